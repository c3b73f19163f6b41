/*
 * Builds a sequence logo from aligned sequences, or from ready-made per-position character
 * frequencies. Each column becomes a frequency map and gets an information score in bits.
 * makeGraph then stacks letter shapes, axes and labels on a JIGSubPanel. Callers set inputs and
 * options through the setters and must call process() before makeGraph(), because makeGraph reads
 * pos2BaseRatio, pos2BitScore and isNucletide, which process fills. main reads FASTA or
 * one-sequence-per-line text, applies command-line options, and either saves the panel to a file
 * or shows it in a window.
 */
package brasalor.bioDoer.seqLogo;

import brasalor.bioIO.FastX.CheckFxType;
import brasalor.bioIO.FastX.FastaReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;

public class makeSeqLogo {
    /**
     * Pixel size of the plotting area. A value of 0 tells makeGraph to derive it from the column
     * count and baseWidth/baseHeight, and the derived value is stored back here.
     */
    private int width, height;

    /**
     * Returns null until a map is set or makeGraph has installed a default palette or random
     * colors.
     */
    public HashMap<Character, Color> getCurColorMap() {
        return curColorMap;
    }

    /**
     * A map set here replaces the default palette. Characters it lacks get a random color in
     * makeGraph, and that color is put into this same map object.
     */
    public void setCurColorMap(HashMap<Character, Color> curColorMap) {
        this.curColorMap = curColorMap;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isScaleIC() {
        return scaleIC;
    }

    public void setScaleIC(boolean scaleIC) {
        this.scaleIC = scaleIC;
    }

    public boolean isRandomColor() {
        return randomColor;
    }

    public void setRandomColor(boolean randomColor) {
        randomColor = false;
        this.randomColor = randomColor;
    }

    public float getBorderSize() {
        return borderSize;
    }

    /**
     * Stroke width for letter outlines, used when onlyBorder is true or a fixed border color is
     * set.
     */
    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }

    public Color getFixedborderColor() {
        return fixedborderColor;
    }

    /**
     * Left null, filled letters get no outline, and onlyBorder letters are outlined in their own
     * character color.
     */
    public void setFixedborderColor(Color fixedborderColor) {
        this.fixedborderColor = fixedborderColor;
    }

    public boolean isOnlyBorder() {
        return onlyBorder;
    }

    /**
     * When true, letters are drawn as outlines only, with no fill.
     */
    public void setOnlyBorder(boolean onlyBorder) {
        this.onlyBorder = onlyBorder;
    }

    public double getxInterval() {
        return xInterval;
    }

    /**
     * Horizontal gap in pixels between neighbouring columns. Half is trimmed from each side of a
     * letter box, so 1 leaves one pixel between boxes.
     */
    public void setxInterval(double xInterval) {
        this.xInterval = xInterval;
    }

    public double getyInterval() {
        return yInterval;
    }

    /**
     * Vertical gap in pixels between stacked letters, trimmed half from the bottom and half from
     * the top of each box.
     */
    public void setyInterval(double yInterval) {
        this.yInterval = yInterval;
    }

    public Font getTextShapeFont() {
        return textShapeFont;
    }

    public void setTextShapeFont(Font textShapeFont) {
        this.textShapeFont = textShapeFont;
    }

    public Font getxAxisFont() {
        return xAxisFont;
    }

    public void setxAxisFont(Font xAxisFont) {
        this.xAxisFont = xAxisFont;
    }

    public Font getyAxisFont() {
        return yAxisFont;
    }

    public void setyAxisFont(Font yAxisFont) {
        this.yAxisFont = yAxisFont;
    }

    public boolean isShowPos() {
        return showPos;
    }

    /**
     * When true, column labels are running numbers starting at startPos instead of the most
     * frequent character.
     */
    public void setShowPos(boolean showPos) {
        this.showPos = showPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public boolean isShowXaxis() {
        return showXaxis;
    }

    public void setShowXaxis(boolean showXaxis) {
        this.showXaxis = showXaxis;
    }

    public boolean isShowYaxis() {
        return showYaxis;
    }

    public void setShowYaxis(boolean showYaxis) {
        this.showYaxis = showYaxis;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    /**
     * Pixels per column, used only when width is 0.
     */
    public void setBaseWidth(int baseWidth) {
        this.baseWidth = baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    /**
     * Pixels per unit of the y-axis maximum, used only when height is 0. For example, scaled
     * nucleotides give 2 * 50 = 100 pixels.
     */
    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }
    private int baseWidth = 30;
    private int baseHeight = 50;
    private boolean showPos = false;
    private int startPos = 1;

    //设置是否按信息量缩放
    private boolean scaleIC = true;
    //设置是否随机颜色
    private boolean randomColor = false;

    private float borderSize = 2f;
    private java.awt.Color fixedborderColor;
    private boolean onlyBorder = false;

    private double xInterval = 1;
    private double yInterval = 1;

    private Font textShapeFont = new Font("Arial", Font.BOLD, 18);
    private Font xAxisFont = new Font("Arial", Font.BOLD, 18);
    private Font yAxisFont = new Font("Arial", Font.BOLD, 14);

    //设置是否显示X轴
    private boolean showXaxis = true;
    //设置是否显示Y轴
    private boolean showYaxis = true;
    /**
     * Maps each character to its fill or outline color.
     */
    HashMap<Character, Color> curColorMap;

    /**
     * Input sequences. When frequencies are counted here, every sequence must have the length of
     * the first.
     */
    private ArrayList<String> inSeqArr;
    /**
     * Maps a 0-based column index to a map of character to fraction of sequences. makeGraph looks
     * up keys 0 to size-1, so a map supplied from outside must use exactly those keys.
     */
    private LinkedHashMap<Integer, LinkedHashMap<Character, Double>> pos2BaseRatio;
    
    /**
     * Bits per column, never below 0, filled by calcBitScore.
     */
    LinkedHashMap<Integer, Double> pos2BitScore;
    private String title;

    public ArrayList<String> getInSeqArr() {
        return inSeqArr;
    }

    /**
     * Counted only when pos2BaseRatio is null at process(). Otherwise only the number of sequences
     * is used, in the bit-score correction.
     */
    public void setInSeqArr(ArrayList<String> inSeqArr) {
        this.inSeqArr = inSeqArr;
    }

    public LinkedHashMap<Integer, LinkedHashMap<Character, Double>> getPos2BaseRatio() {
        return pos2BaseRatio;
    }

    /**
     * Supplying frequencies makes process() skip counting; the sequence type is then judged from
     * the character keys.
     */
    public void setPos2BaseRatio(LinkedHashMap<Integer, LinkedHashMap<Character, Double>> pos2BaseRatio) {
        this.pos2BaseRatio = pos2BaseRatio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new map on each call. T and U share a color, and keys are upper case to match the
     * upper-casing in calcBaseRatio. Other characters, such as N, get a random color in makeGraph.
     */
    public HashMap<Character, Color> nucBaseColorPaltte() {
        HashMap<Character, Color> curColorMap = new HashMap<Character, Color>();
        curColorMap.put('C', new Color(9, 105, 162));
        curColorMap.put('T', new Color(251, 10, 13));
        curColorMap.put('U', new Color(251, 10, 13));
        curColorMap.put('A', new Color(16, 209, 0));
        curColorMap.put('G', new Color(255, 140, 0));
        return curColorMap;
    }

    /**
     * The twenty residues cycle through the same four colors in insertion order, so each color is
     * shared by five residues.
     */
    public HashMap<Character, Color> aminoBaseColorPaltte() {
        HashMap<Character, Color> curColorMap = new HashMap<Character, Color>();
        curColorMap.put('A', new Color(9, 105, 162));
        curColorMap.put('R', new Color(251, 10, 13));
        curColorMap.put('D', new Color(16, 209, 0));
        curColorMap.put('C', new Color(255, 140, 0));
        curColorMap.put('Q', new Color(9, 105, 162));
        curColorMap.put('E', new Color(251, 10, 13));
        curColorMap.put('H', new Color(16, 209, 0));
        curColorMap.put('I', new Color(255, 140, 0));
        curColorMap.put('G', new Color(9, 105, 162));
        curColorMap.put('N', new Color(251, 10, 13));
        curColorMap.put('L', new Color(16, 209, 0));
        curColorMap.put('K', new Color(255, 140, 0));
        curColorMap.put('M', new Color(9, 105, 162));
        curColorMap.put('F', new Color(251, 10, 13));
        curColorMap.put('P', new Color(16, 209, 0));
        curColorMap.put('S', new Color(255, 140, 0));
        curColorMap.put('T', new Color(9, 105, 162));
        curColorMap.put('W', new Color(251, 10, 13));
        curColorMap.put('Y', new Color(16, 209, 0));
        curColorMap.put('V', new Color(255, 140, 0));
        return curColorMap;
    }

    /**
     * Set by process(). It selects 4 or 20 letters for the score, and the y maximum and default
     * palette in makeGraph.
     */
    boolean isNucletide;

    /**
     * Ensures frequencies exist, decides nucleotide versus protein, then computes bits per column.
     * An empty inSeqArr with no preset frequencies fails at get(0) in calcBaseRatio.
     */
    public void process() throws Exception {
        //是否需要计算碱基出现频率
        if (pos2BaseRatio == null) {
            // A length mismatch throws here, before any type detection.
            calcBaseRatio();
            this.isNucletide = isNucl(inSeqArr);
        } else {     //判定原料是否为氨基酸序列
            // A preset map counts as nucleotide if no column has five or more distinct characters,
            // or if every character is one of A, C, G, T, U, N or gap. A column of A, C, G, T and
            // N passes the second test; a protein set whose widest column holds four residues
            // passes the first.
            int maxType = 0;  //核酸的碱基类型最多5-->ATCGN
            boolean allNucChars = true;
            for (int curPos : pos2BaseRatio.keySet()) {
                for (char curKey : pos2BaseRatio.get(curPos).keySet()) {
                    if ("ACGTUN-".indexOf(Character.toUpperCase(curKey)) < 0) {
                        allNucChars = false;
                    }
                }
                int curSize = pos2BaseRatio.get(curPos).keySet().size();
                if (maxType < curSize) {
                    maxType = curSize;
                }
            }
            if (maxType < 5 || allNucChars) {
                isNucletide = true;
            } else {
                isNucletide = false;
            }
        }
        // The divisor for the correction is the sequence count when sequences are present,
        // otherwise the number of columns.
        calcBitScore(isNucletide, inSeqArr != null && !inSeqArr.isEmpty() ? inSeqArr.size() : pos2BaseRatio.size());
    }

    //计算碱基的出现频率
    private void calcBaseRatio() throws Exception {
        // Rebuilds the map from scratch, discarding any earlier frequencies.
        pos2BaseRatio = new LinkedHashMap<Integer, LinkedHashMap<Character, Double>>();
        int curLen = inSeqArr.get(0).length();
        for (String curSeq : inSeqArr) {
            if (curSeq.length() != curLen) {
                throw new Exception("Input sequences should possess equal length");
            }
        }

        int seqNum = inSeqArr.size();
        // Columns form the outer loop, so each inner map lists characters in the order they first
        // appear down the sequences. Upper-casing merges lower- and upper-case counts.
        for (int curPos = 0; curPos < curLen; curPos++) {
            for (String curSeq : inSeqArr) {
                curSeq = curSeq.toUpperCase();
                char curChar = curSeq.charAt(curPos);
                if (pos2BaseRatio.containsKey(curPos)) {
                    LinkedHashMap<Character, Double> curBaseRatio = pos2BaseRatio.get(curPos);
                    if (curBaseRatio.containsKey(curChar)) {
                        curBaseRatio.put(curChar, curBaseRatio.get(curChar) + 1);
                    } else {
                        curBaseRatio.put(curChar, 1d);
                    }
                } else {
                    LinkedHashMap<Character, Double> curBaseRatio = new LinkedHashMap<Character, Double>();
                    curBaseRatio.put(curChar, 1d);
                    pos2BaseRatio.put(curPos, curBaseRatio);
                }
            }
        }

        // Counts become fractions of all sequences, gaps included, so each column sums to 1. For
        // example, 7 A and 3 G out of 10 give A 0.7 and G 0.3.
        for (int curPos : pos2BaseRatio.keySet()) {
            LinkedHashMap<Character, Double> baseRatio = pos2BaseRatio.get(curPos);
            for (char curChar : baseRatio.keySet()) {
                baseRatio.put(curChar, baseRatio.get(curChar) / seqNum);
            }
        }
    }

    //计算信息分数
    private void calcBitScore(boolean isNucletide, int curLen) {
        // Scores each column as log2 of the alphabet size minus its Shannon entropy and the
        // small-sample correction, then floors the result at 0.
        pos2BitScore = new LinkedHashMap<Integer, Double>();
        // The alphabet size gives maxBits of 2 for nucleotides and about 4.32 for 20 amino acids.
        double n = isNucletide ? 4 : 20;
        // This correction term is subtracted from every column. Its divisor is the value passed as
        // curLen, which process() sets to the number of sequences when they are known. For example,
        // nucleotides from 10 sequences give 3 / (2 * 0.693 * 10), about 0.216 bits.
        double en = (n - 1) / (2 * Math.log(2) * curLen);
        double maxBits = Math.log(n) / Math.log(2);
        for (int curPos : pos2BaseRatio.keySet()) {
            LinkedHashMap<Character, Double> baseRatio = pos2BaseRatio.get(curPos);
            double curUncertainty = 0;
            for (char curChar : baseRatio.keySet()) {
                double curRatio = baseRatio.get(curChar);
                // Skipping zero avoids 0 * log(0), which is NaN in Java and would spread into the
                // sum.
                if (curRatio == 0) {
                    continue;
                }
                // A gap character counts as one more symbol in the entropy.
                curUncertainty += curRatio * (Math.log(curRatio) / Math.log(2));
            }
            curUncertainty = -curUncertainty;   //取负得到该位置的香农熵
            // With A 0.7 and G 0.3 from 10 nucleotide sequences, entropy is 0.7*0.515 + 0.3*1.737
            // ≈ 0.881, so bits = 2 - (0.881 + 0.216) ≈ 0.903.
            double curBit = maxBits - (curUncertainty + en);

            // A uniform A/C/G/T column has entropy 2, so the correction pushes it below zero; it
            // is stored as 0 with a warning on standard error.
            if (curBit < 0) {
                System.err.println("[Warning]:position " + curPos + " has BitScore [" + curBit + "], I have set it to 0.");
                curBit = 0;
            }
            pos2BitScore.put(curPos, curBit);
        }
    }

    /**
     * Requires process() first. It may write derived values into width, height and curColorMap,
     * and returns a panel with every element added.
     */
    public JIGSubPanel makeGraph() {
        int numBaseCount = pos2BaseRatio.size();    //待分析的序列的碱基位置数，也就是Logo图的长度
        boolean isNuc = this.isNucletide;           //序列是否为碱基
        double n;                                   //Y轴的最大值(bits)
        // The y-axis maximum is 2 or 4 bits when scaling by information. Unscaled letter heights
        // are raw frequencies, whose stack never exceeds 1.
        if (scaleIC) {
            n = isNuc ? 2 : 4;
        } else {
            n = 1;
        }
        
        // For example, 12 columns at the default baseWidth give 360 pixels.
        if (width == 0) {
            width = numBaseCount * baseWidth;
        }

        if (height == 0) {
            height = (int) n * baseHeight;
        }

        // With randomColor true, no palette is installed here, so the map stays null and every
        // character gets a random color in the drawing loop.
        if (!randomColor) {
            if (isNuc) {
                if (curColorMap == null) {
                    curColorMap = nucBaseColorPaltte();
                }
            } else {
                if (curColorMap == null) {
                    curColorMap = aminoBaseColorPaltte();
                }
            }
        }

        // The panel's corners sit 100 pixels in from the origin; main reads these points to size
        // the outer panel.
        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{
            new Point2D.Double(100, 100), new Point2D.Double(100 + width, 100 + height)
        });

        // char2Color keys only mark which characters have been seen. char2grp gives each character
        // one random group id, shared by all its shapes across columns.
        HashMap<Character, Integer> char2Color = new HashMap<Character, Integer>();
        HashMap<Character, Integer> char2grp = new HashMap<Character, Integer>();
        int curColorIndex = 0;
        // Column i spans xScale(i) to xScale(i + 1). The extra 0.1 in the domain leaves a small
        // margin after the last column.
        Scalar xScalar = new Scalar(0, numBaseCount + 0.1, 0, width);
        Scalar yScalar = new Scalar(n, 0, 0, height);
        curSubPanel.setPanelScalarX(xScalar);
        curSubPanel.setPanelScalarY(yScalar);

        //设置X坐标轴,绘制X轴线
        if (showXaxis) {
            JIGElement axisLine = new JIGElement();
            axisLine.setElementType(JIGConstants.ElementType.Line);
            axisLine.setDrawColor(Color.BLACK);
            // The x axis runs 3 pixels left of and below the plotting area, across the full x
            // range.
            axisLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 3, height + 3), new Point2D.Double(xScalar.getScale(numBaseCount + 0.1) - 3, height + 3)});
            curSubPanel.addElement(axisLine, false);
            //X轴短刻线
            for (int curI = 0; curI < numBaseCount; curI++) {
                JIGElement tickLine = new JIGElement();
                tickLine.setElementType(JIGConstants.ElementType.Line);
                tickLine.setDrawColor(Color.BLACK);
                // One 5-pixel tick sits under each column centre, at i + 0.5.
                tickLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curI + 0.5), height + 3), new Point2D.Double(xScalar.getScale(curI + 0.5), height + 3 + 5)});
                curSubPanel.addElement(tickLine, false);
            }
        }

        //设置Y坐标轴，绘制Y轴线
        if (showYaxis) {
            JIGElement axisLine = new JIGElement();
            axisLine.setElementType(JIGConstants.ElementType.Line);
            axisLine.setDrawColor(Color.BLACK);
            axisLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 3, 0), new Point2D.Double(xScalar.getScale(0) - 3, height + 3)});
            curSubPanel.addElement(axisLine, false);
            //Y轴段刻线
            DecimalFormat df = new DecimalFormat("0.0");
            // Tick spacing comes from AxisUtils for the range 0 to n. Labels use one decimal
            // place.
            double interval = AxisUtils.predictBestInteveral(n, 2, 4);
            for (double curI = 0; curI <= n; curI += interval) {
                JIGElement tickLine = new JIGElement();     //刻度线
                tickLine.setElementType(JIGConstants.ElementType.Line);
                tickLine.setDrawColor(Color.BLACK);
                tickLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 3, yScalar.getScale(curI)), new Point2D.Double(xScalar.getScale(0) - 3 - 5, yScalar.getScale(curI))});
                curSubPanel.addElement(tickLine, false);

                JIGElement tickText = new JIGElement();     //绘制刻度值
                tickText.setElementType(JIGConstants.ElementType.Text);
                tickText.setText(df.format(curI));
                tickText.setDrawColor(Color.BLACK);
                tickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 3 - 5 - 3, yScalar.getScale(curI))});
                tickText.setRelativePosArr(new Float[]{-1f, 0.5f});
                tickText.setFont(yAxisFont);
                curSubPanel.addElement(tickText, false);
            }
        }

        //绘制Logo图的标题
        if (title != null) {
            JIGElement titleText = new JIGElement();
            titleText.setElementType(JIGConstants.ElementType.Text);
            titleText.setText(title);
            titleText.setDrawColor(Color.BLACK);
            // The title sits 50 pixels beyond the tick labels at mid-height, rotated -90 degrees
            // and 1.5 times the y-axis font size.
            titleText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0) - 3 - 5 - 50, height / 2)});
            titleText.setAngle(-90);
            titleText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
            titleText.setFont(yAxisFont.deriveFont((float)(yAxisFont.getSize() * 1.5)));
            curSubPanel.addElement(titleText, false);
        }

        // Sorts ascending by frequency, so the most frequent character is drawn last, at the top
        // of the stack, and is the last entry read for the column label. Collections.sort is
        // stable, so ties keep first-seen order.
        Comparator<Map.Entry<Character, Double>> curCmp = new Comparator<Map.Entry<Character, Double>>() {

            @Override
            public int compare(Map.Entry<Character, Double> t, Map.Entry<Character, Double> t1) {
                if (t.getValue() > t1.getValue()) {
                    return 1;
                } else if (t.getValue() < t1.getValue()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        // A local copy, so the startPos field is unchanged when makeGraph runs again.
        int curStartPos = this.startPos;
        for (int curPos = 0; curPos < numBaseCount; curPos++) {      //取每个氨基酸位置进行碱基或氨基酸的频率分布制图
            LinkedHashMap<Character, Double> curBaseRatio = pos2BaseRatio.get(curPos);
            List<Map.Entry<Character, Double>> sortedBaseRatio = new ArrayList<Map.Entry<Character, Double>>(curBaseRatio.entrySet());
            Collections.sort(sortedBaseRatio, curCmp);
            Iterator<Map.Entry<Character, Double>> curIter = sortedBaseRatio.iterator();
            // Running top of the stack in y-axis units, starting at the baseline.
            double curY = 0;
            double infoContent;
            // Each letter's height is its frequency times the column's bits. In a 0.903-bit
            // column, G 0.3 spans 0 to 0.271, then A 0.7 spans 0.271 to 0.903.
            if (scaleIC) {
                infoContent = pos2BitScore.get(curPos);
            } else {
                infoContent = 1;    //scaleIC取决于各个位点的信息分数，如果不是则信息分数为1
            }

            while (curIter.hasNext()) {
                Map.Entry<Character, Double> curMap = curIter.next();
                // A gap adds nothing to curY, so gap fractions leave no space in the stack.
                if(curMap.getKey() == '-'){//跳过GAP字符
                    continue;
                }
                JIGElement curTextShape = new JIGElement();
                curTextShape.setElementType(JIGConstants.ElementType.TextShape);
                curTextShape.setText(curMap.getKey().toString());

                //为每个碱基或氨基酸分配一个分组ID
                if (char2Color.containsKey(curMap.getKey())) {
                    curTextShape.setGroupId(char2grp.get(curMap.getKey()));
                } else {
                    char2Color.put(curMap.getKey(), curColorIndex);
                    char2grp.put(curMap.getKey(), (int) (Math.random() * 1000000));
                    curTextShape.setGroupId(char2grp.get(curMap.getKey()));
                    curColorIndex++;
                }

                // The map is created here if none exists. Each missing character is given a random
                // color once, so a letter keeps that color in every column.
                if (this.curColorMap == null) {
                    this.curColorMap = new HashMap<Character, Color>();
                }
                if (!this.curColorMap.containsKey(curMap.getKey())) {
                    this.curColorMap.put(curMap.getKey(), ColorPalette.getRandColor());
                }

                // Outline mode uses the fixed color if set, else the letter's own color. Fill mode
                // adds an outline only when a fixed border color exists.
                if (onlyBorder) {
                    if (fixedborderColor != null) {
                        curTextShape.setDrawColor(fixedborderColor);
                    } else {
                        curTextShape.setDrawColor(this.curColorMap.get(curMap.getKey()));
                    }
                    curTextShape.setDrawStroke(borderSize);
                } else {
                    curTextShape.setFillColor(curColorMap.get(curMap.getKey()));
                    if (fixedborderColor != null) {
                        curTextShape.setDrawColor(fixedborderColor);
                        curTextShape.setDrawStroke(borderSize);
                    }
                }

                curTextShape.setFont(textShapeFont);
                // The box runs from curY to curY plus the letter height, inset by half of
                // xInterval at each side and half of yInterval at top and bottom.
                curTextShape.setPoints(new Point2D[]{
                    new Point2D.Double(xScalar.getScale(curPos) + xInterval / 2, yScalar.getScale(curY) - yInterval / 2),
                    new Point2D.Double(xScalar.getScale(curPos + 1) - xInterval / 2, yScalar.getScale(curY + curMap.getValue() * infoContent) + yInterval / 2)
                }
                );
                curTextShape.setFixedPosX(true);
                curTextShape.setFixedPosY(true);
                curY += (curMap.getValue()) * infoContent;
                curSubPanel.addElement(curTextShape, false);
            }
            // Column labels sit 11 pixels below the plotting area, centred on each column.
            if (showXaxis) {
                JIGElement tickText = new JIGElement();
                tickText.setElementType(JIGConstants.ElementType.Text);
                tickText.setDrawColor(Color.BLACK);
                tickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curPos + 0.5), height + 3 + 5 + 3)});
                if (showPos) {
                    tickText.setText(Integer.toString(curStartPos++));
                    tickText.setRelativePosArr(new Float[]{-0.5f, 1f});
                } else {
                    // The last sorted entry is the most frequent character. On a tie, the
                    // character seen later wins, and a gap is shown as '?'.
                    char maxChar = sortedBaseRatio.get(sortedBaseRatio.size() - 1).getKey();
                    if (maxChar == '-') {
                        maxChar = '?';
                    }
                    tickText.setText(Character.toString(maxChar));
                    tickText.setRelativePosArr(new Float[]{-0.38f, 1f});
                }
                tickText.setFont(xAxisFont);
                curSubPanel.addElement(tickText, false);
            }
        }
        return curSubPanel;
    }

    /**
     * Returns true when at least 80% of non-gap characters, in either case, are A, C, G, T, U or
     * N. For example, 85 of 100 gives true. If every character is a gap, 0/0 is NaN, the
     * comparison fails and the result is false.
     */
    public boolean isNucl(ArrayList<String> inSeqArr) {
        int atcgnCounts = 0;
        int totalCount = 0;
        for (String curSeq : inSeqArr) {
            for (int index = 0; index < curSeq.length(); index++) {
                char cc = curSeq.charAt(index);
                if(cc == '-'){
                    continue;
                }else{
                    totalCount++;
                }
                if (cc == 'A' || cc == 'a' || cc == 'C' || cc == 'c' || cc == 'G' || cc == 'g' || cc == 'T'
                        || cc == 't' || cc == 'U' || cc == 'u' || cc == 'N' || cc == 'n') {
                    atcgnCounts++;
                }
            }
        }

        if ((double) atcgnCounts / totalCount >= 0.8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses options, loads sequences, runs process and makeGraph, then saves or displays the
     * result.
     */
    public static void main(String[] args) throws FileNotFoundException, IOException, Exception {
        sybeLia.ArgsParser ap = new sybeLia.ArgsParser();
        ap.addArgs("--inFile", "Set input sequence in PlainText (One sequence per line) or in Fasta Format");
        ap.addArgs("--scaleIC", "Set whether to scaleIC", "false");
        ap.addArgs("--OutGraph", "Set output graph file", "");
        ap.addArgs("--showPos", "Show Position instead of concentsus character", "false");
        ap.addArgs("--startPos", "Set start position", "1");
        ap.addArgs("--borderColor", "Set border color", "255,255,255");
        ap.addArgs("--borderSize", "Set border stroke size", "2");
        ap.addArgs("--onlyBorder", "Only Show Border", "false");
        ap.addArgs("--xInterval", "Set x Interval", "1");
        ap.addArgs("--yInterval", "Set y Interval", "1");
        ap.setValue("--inFile", "C:\\Users\\user\\Documents\\FileRecv\\dicots-MYB.domain.filter.seq");
        if (ap.parseArgs(args)) {
            String inFile = ap.getValue("--inFile");
            String outGraph = ap.getValue("--OutGraph");
            // Any input not detected as FASTA is read as one sequence per line.
            boolean isFa = CheckFxType.check(inFile) == CheckFxType.FxType.Fasta ? true : false;

            ArrayList<String> inArr = new ArrayList<String>();
            if (isFa) {
                FastaReader fr = new FastaReader(inFile);
                while (fr.hasNext()) {
                    // Line breaks inside a FASTA record are removed so each record is one
                    // continuous sequence.
                    inArr.add(fr.getNext().getSeq().replaceAll("[\r\n]+", "").trim());
                }
            } else {
                BufferedReader br = new BufferedReader(new FileReader(inFile));
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    // Lines are kept as they are. A blank line has a different length and makes
                    // process() throw.
                    inArr.add(inLine);
                }
                br.close();
            }
            makeSeqLogo msl = new makeSeqLogo();
            msl.setInSeqArr(inArr);
            msl.setScaleIC(Boolean.parseBoolean(ap.getValue("--scaleIC")));
            boolean showPos = Boolean.parseBoolean(ap.getValue("--showPos"));
            int startPos = Integer.parseInt(ap.getValue("--startPos"));

            String colorString = ap.getValue("--borderColor");
            // The default string means no border. Any other value, even an explicit 255,255,255,
            // is parsed as an RGB color.
            if (!colorString.equals("255,255,255")) {
                msl.setFixedborderColor(ColorPalette.parseRGBString(colorString));
            }

            // Parsed as an integer, so a fractional value throws NumberFormatException.
            int borderSize = Integer.parseInt(ap.getValue("--borderSize"));
            boolean isOnlyBorder = Boolean.parseBoolean(ap.getValue("--onlyBorder"));

            msl.setBorderSize((float) borderSize);
            msl.setOnlyBorder(isOnlyBorder);

            double xInterval = Double.parseDouble(ap.getValue("--xInterval"));
            double yInterval = Double.parseDouble(ap.getValue("--yInterval"));

            msl.setxInterval(xInterval);
            msl.setyInterval(yInterval);
            msl.setBorderSize(borderSize);
            msl.setOnlyBorder(isOnlyBorder);
            msl.setShowPos(showPos);
            msl.setStartPos(startPos);
            // Must run before makeGraph, which reads the frequencies and scores computed here.
            msl.process();

            JIGSubPanel curSubPanel = msl.makeGraph();
            // The outer panel adds 200 pixels to each dimension, matching the 100-pixel offset of
            // the sub-panel's first corner.
            int curWidth = (int) Math.abs(curSubPanel.getPoints()[0].getX() - curSubPanel.getPoints()[1].getX());
            int curHeight = (int) Math.abs(curSubPanel.getPoints()[0].getY() - curSubPanel.getPoints()[1].getY());
            JIGBasePanel jg = new JIGBasePanel(curWidth + 200, curHeight + 200);
            jg.addSubPanel(curSubPanel);
            // An empty OutGraph, the default, opens a window with a save button; otherwise the
            // graph is written to the given file.
            if (!outGraph.isEmpty()) {
                jg.save2Graph(new File(outGraph));
            } else {
                JScrollPane jsp = new JScrollPane(jg);
                JFrame curJf = new JFrame();
                curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                curJf.setLayout(new BorderLayout());
                curJf.add(jsp, BorderLayout.CENTER);
                curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
                curJf.pack();
                curJf.setVisible(true);
            }
        } else {
            // When parsing fails, the parser's error and help text are printed instead.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
