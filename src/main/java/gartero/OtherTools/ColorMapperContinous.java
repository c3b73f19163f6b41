/*
 * Maps numbers to colors by placing anchor colors at sorted breakpoints and blending linearly
 * between the two anchors around each value. Init fills in missing anchors (three automatically
 * chosen colors) and missing breakpoints from the input list's summary statistics, or sorts
 * breakpoints that were supplied. Init must run, or both lists be set, before any lookup.
 * getColorOf finds the segment holding a value and either interpolates its RGB channels or, once
 * breakColor has run, returns the nearer anchor's color. breakColor samples the current gradient
 * at new breakpoints and swaps them in, so later lookups give stepped colors.
 */
package gartero.OtherTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

import sybeLia.EightNumbers;
import sybeLia.MathTools;

public class ColorMapperContinous
{

      /**
       * The values the automatic breakpoints are computed from; only Init and breakColor(int) read
       * it.
       */
      private ArrayList<? extends Number> inArr;
      /**
       * Anchor colors, paired by index with definedDataRange; getColorOf reads both lists at the
       * same indices, so each breakpoint index must have a color.
       */
      private ArrayList<Color> definedColorAnchor;
      /**
       * Breakpoints in ascending order; getColorOf's end checks and segment search assume the
       * first is the lowest and the last the highest.
       */
      private ArrayList<Double> definedDataRange;

      public ArrayList<? extends Number> getInArr()
      {
            return inArr;
      }

      public void setInArr(ArrayList<? extends Number> inArr)
      {
            this.inArr = inArr;
      }

      public ArrayList<Color> getDefinedColorAnchor()
      {
            return definedColorAnchor;
      }

      public void setDefinedColorAnchor(ArrayList<Color> definedColorAnchor)
      {
            this.definedColorAnchor = definedColorAnchor;
      }

      public ArrayList<Double> getDefinedDataRange()
      {
            return definedDataRange;
      }

      public void setDefinedDataRange(ArrayList<Double> definedDataRange)
      {
            this.definedDataRange = definedDataRange;
      }

      public double getFixedMidValue()
      {
            return fixedMidValue;
      }

      public void setFixedMidValue(double fixedMidValue)
      {
            this.fixedMidValue = fixedMidValue;
      }

      public boolean isMedianAsMid()
      {
            return medianAsMid;
      }

      public void setMedianAsMid(boolean medianAsMid)
      {
            this.medianAsMid = medianAsMid;
      }

      public boolean isQualtileMapping()
      {
            return qualtileMapping;
      }

      public void setQualtileMapping(boolean qualtileMapping)
      {
            this.qualtileMapping = qualtileMapping;
      }
      /**
       * NaN means unset; when set it overrides both the median and the halfway midpoint, but only
       * in Init's three-anchor, non-quantile case.
       */
      private double fixedMidValue = Double.NaN;
      /**
       * Only consulted when fixedMidValue is NaN.
       */
      private boolean medianAsMid = false;
      /**
       * Selects Init's summary-statistic breakpoints instead of the min-to-max split.
       */
      private boolean qualtileMapping = false;
      /**
       * Set by breakColor; when true getColorOf snaps to the nearer segment end instead of
       * blending, and nothing here resets it.
       */
      private boolean groupColors = false;

      /**
       * When breakpoints are left null it must run after setInArr, since they are computed from
       * inArr; anchors are filled first because their count sets how many breakpoints are made.
       */
      public void Init()
      {
            if (this.definedColorAnchor == null)
            {
                  this.definedColorAnchor = ColorPalette.autoSelect(3);
            }
            if (this.definedDataRange == null)
            {
                  //automathically make data range
                  this.definedDataRange = new ArrayList<>();
                  // One segment fewer than anchors. The two-segment and even-split branches add
                  // curDiv + 1 breakpoints so every anchor gets one; the quantile branch adds
                  // two, three, four or five.
                  int curDiv = this.definedColorAnchor.size() - 1;
                  EightNumbers en = MathTools.eightNum(this.inArr);
                  if (this.qualtileMapping == true)
                  {
                        // Quantile breakpoints come straight from the summary fields, in the order
                        // lowIQR, lowQuantile, median, highQuantile, highIQR as far as the anchor
                        // count allows; any curDiv other than 1, 2 or 3 takes the five-value
                        // branch.
                        if (curDiv == 2)
                        {
                              //use IQR low and IQR high, plus median
                              this.definedDataRange.add(en.lowIQR);
                              this.definedDataRange.add(en.median);
                              this.definedDataRange.add(en.highIQR);
                        }
                        else if (curDiv == 1)
                        {
                              //use IQR low and IQR high only
                              this.definedDataRange.add(en.lowIQR);
                              this.definedDataRange.add(en.highIQR);
                        }
                        else if (curDiv == 3)
                        {
                              //use IQR low and IQR high, plus quantile low and quantile high
                              this.definedDataRange.add(en.lowIQR);
                              this.definedDataRange.add(en.lowQuantile);
                              this.definedDataRange.add(en.highQuantile);
                              this.definedDataRange.add(en.highIQR);
                        }
                        else
                        {
                              //use IQR low and IQR high, plus quantile low , median and quantile high
                              this.definedDataRange.add(en.lowIQR);
                              this.definedDataRange.add(en.lowQuantile);
                              this.definedDataRange.add(en.median);
                              this.definedDataRange.add(en.highQuantile);
                              this.definedDataRange.add(en.highIQR);
                        }
                  }
                  else
                  {
                        // Three anchors give breakpoints min, mid and max, where mid is
                        // fixedMidValue if set, else the median if medianAsMid, else the halfway
                        // point; for example, min 2 and max 10 give mid 6.
                        if (curDiv == 2)
                        {
                              double Min = en.min;
                              double Max = en.max;
                              double Median = en.median;
                              double Mean = en.mean;
                              double Mid;

                              if (Double.isNaN(this.fixedMidValue))
                              {
                                    if (this.medianAsMid)
                                    {
                                          Mid = Median;
                                    }
                                    else
                                    {
                                          Mid = (Max + Min) / 2;
                                    }
                              }
                              else
                              {
                                    Mid = this.fixedMidValue;
                              }
                              this.definedDataRange.add(Min);
                              this.definedDataRange.add(Mid);
                              this.definedDataRange.add(Max);
                        }
                        else
                        {
                              // Other anchor counts split min..max evenly: with 5 anchors, min 0
                              // and max 10, curDiv is 4, step is 2.5 and the breakpoints are 0,
                              // 2.5, 5, 7.5 and 10. The loop adds only interior points, so max is
                              // stored exactly rather than as min + step * curDiv.
                              this.definedDataRange.add(en.min);
                              double step = (en.max - en.min) / curDiv;
                              int curI;
                              for (curI = 1; curI < curDiv; curI++)
                              {
                                    this.definedDataRange.add(en.min + (step * curI));
                              }
                              this.definedDataRange.add(en.max);
                        }
                  }

            }
            else
            {
                  // Sorting reorders only the breakpoints; the anchor colors keep their given
                  // order, so the index pairing is the one after sorting.
                  Collections.sort(this.definedDataRange);
            }
      }

      /**
       * Gets break values for the input's min and max from AxisUtils.predictBestInteveralArr,
       * passing divNum twice, and applies them through breakColor(ArrayList).
       */
      public void breakColor(int divNum)
      {
            EightNumbers en = MathTools.eightNum(this.inArr);
            breakColor(AxisUtils.predictBestInteveralArr(en.min, en.max, divNum, divNum));
      }

      /**
       * Each new anchor is the color the current mapping gives at that break, so this must follow
       * Init or the setting of both lists, and if breakColor already ran those colors are
       * themselves snapped. The fields are replaced only after the loop because getColorOf still
       * needs the old lists. The breaks are not sorted here, and getColorOf expects them
       * ascending.
       */
      public void breakColor(ArrayList<Double> definedBreaks)
      {
            // Copies into a new list, so later changes to the caller's list do not alter the
            // breakpoints.
            ArrayList<Double> reDefinedDataRange = new ArrayList<>();
            for (double curDouble : definedBreaks)
            {
                  reDefinedDataRange.add(curDouble);
            }
            ArrayList<Color> reDefinedColorAnchor = new ArrayList<>();
            for (double curDouble : reDefinedDataRange)
            {
                  reDefinedColorAnchor.add(getColorOf(curDouble));
            }

            this.definedDataRange = reDefinedDataRange;
            this.definedColorAnchor = reDefinedColorAnchor;

            this.groupColors = true;
      }

      /**
       * Double.parseDouble throws NumberFormatException for text that is not a number.
       */
      public Color getColorOf(String curNumber)
      {
            return getColorOf(Double.parseDouble(curNumber));
      }

      /**
       * Returns null with a warning for NaN. Values at or below the first breakpoint use the first
       * segment and values at or above the last use the last one, so outside values extrapolate
       * along the end segment. Needs at least two breakpoints.
       */
      public Color getColorOf(Number curNumber)
      {
            double curDouble = curNumber.doubleValue();
            if (Double.isNaN(curDouble))
            {
                  System.err.println("Warning: NaN Value");
                  return null;
            }
            int startRangeIndex;
            int endRangeIndex;
            if (curDouble <= this.definedDataRange.get(0))
            {
                  startRangeIndex = 0;
                  endRangeIndex = 1;
            }
            else if (curDouble >= this.definedDataRange.get(this.definedDataRange.size() - 1))
            {
                  startRangeIndex = this.definedDataRange.size() - 2;
                  endRangeIndex = this.definedDataRange.size() - 1;
            }
            else
            {
                  //should belong to a colorspace 
                  int curI;
                  // Segments are closed at both ends, so a value equal to an interior breakpoint
                  // matches the lower segment first.
                  for (curI = 0; curI < this.definedDataRange.size() - 1; curI++)
                  {
                        if (curDouble >= this.definedDataRange.get(curI) && curDouble <= this.definedDataRange.get(curI + 1))
                        {
                              break;
                        }
                  }
                  startRangeIndex = curI;
                  endRangeIndex = curI + 1;
            }

            double startValue = this.definedDataRange.get(startRangeIndex);
            double endValue = this.definedDataRange.get(endRangeIndex);

            Color startColor = this.definedColorAnchor.get(startRangeIndex);
            Color endColor = this.definedColorAnchor.get(endRangeIndex);

            // In stepped mode a value exactly halfway returns the end color, because only a
            // strictly larger distance to the end picks the start.
            if (this.groupColors)
            {
                  //find which end is closer
                  if (Math.abs(curDouble - endValue) > Math.abs(curDouble - startValue))
                  {
                        //this means start is nearer
                        return startColor;
                  }
                  else
                  {
                        //this means end is nearer
                        return endColor;
                  }
            }
            else
            {
                  int startR = startColor.getRed();
                  int startG = startColor.getGreen();
                  int startB = startColor.getBlue();

                  int endR = endColor.getRed();
                  int endG = endColor.getGreen();
                  int endB = endColor.getBlue();

                  // Fraction of the way through the segment: 2.5 on segment 0..10 gives 0.25, so
                  // anchors (0,0,0) and (200,100,50) give (50,25,12), the cast truncating 12.5.
                  // Outside the end breakpoints it falls below 0 or above 1.
                  double ratio = (curDouble - startValue) / (endValue - startValue);

                  int curRed = (int) (ratio * (endR - startR) + startR);
                  int curGreen = (int) (ratio * (endG - startG) + startG);
                  int curBlue = (int) (ratio * (endB - startB) + startB);

                  // Clamping is needed because extrapolated ratios can push channels past 0..255,
                  // which the Color constructor rejects; for example, -5 on 0..10 gives a ratio of
                  // -0.5.
                  if (curRed < 0)
                  {
                        curRed = 0;
                  }
                  if (curGreen < 0)
                  {
                        curGreen = 0;
                  }
                  if (curBlue < 0)
                  {
                        curBlue = 0;
                  }

                  if (curRed >255) {
                        curRed = 255;
                  }
                  if (curGreen >255) {
                        curGreen = 255;
                  }
                  if (curBlue >255) {
                        curBlue = 255;
                  }
                  return new Color(curRed, curGreen, curBlue);
            }
      }

}
