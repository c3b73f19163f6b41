/*
 * Maps numbers to colors by interpolating between color anchors placed at ascending data
 * breakpoints. The breakpoints are either passed in with the anchors or derived from the summary
 * statistics that MathTools.eightNum returns, as evenly spaced points over [min, max] or as
 * quantile-style points. getColorOf finds the segment that holds a value and blends that segment's
 * two end colors; with groupColors set, it returns the nearer one instead. Breakpoint i pairs with
 * anchor i, so the two lists must line up index for index.
 */
package gartero.OtherTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sybeLia.EightNumbers;
import sybeLia.MathTools;

public class ColorMapperAdvanced {
	private	ArrayList<Color>	definedColorAnchor;
	private	ArrayList<Double>	definedDataRange;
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
	public boolean	isGroupColors()
	{
		return groupColors;
	}
	public void	setGroupColors(boolean	groupColors)
	{
		this.groupColors	=	groupColors;
	}
	private boolean	groupColors	=	false;
	public ColorMapperAdvanced(List<? extends Number>	inArr)
	{
		this(inArr,	false);
	}

	public ColorMapperAdvanced(List<? extends Number>	inArr,boolean	qualtileMapping)
	{
		if (definedColorAnchor==null)
		{
			definedColorAnchor = ColorPalette.autoSelect(3); 
		}
		if (definedDataRange==null)
		{
			
			definedDataRange	=	new	ArrayList<Double>();
			// One segment lies between each pair of adjacent anchors, so n anchors call for n
			// breakpoints and n-1 segments.
			int	curDiv	=	definedColorAnchor.size()-1;
			EightNumbers	en;
			en	=	MathTools.eightNum(inArr);
			System.err.println(ColorMapperAdvanced.class+":"+en);
			
			if	(qualtileMapping)
			{
				
				if	(curDiv	==	2)
				{
					definedDataRange.add(en.lowIQR);
					definedDataRange.add(en.median);

					definedDataRange.add(en.highIQR);
				}else if	(curDiv	==	3)
				{
					definedDataRange.add(en.lowIQR);
					definedDataRange.add(en.lowQuantile);
					definedDataRange.add(en.highQuantile);
					definedDataRange.add(en.highIQR);	
				}else
				{
					definedDataRange.add(en.lowIQR);
					definedDataRange.add(en.lowQuantile);
					definedDataRange.add(en.median);
					definedDataRange.add(en.highQuantile);
					definedDataRange.add(en.highIQR);	
				}
			}else
			{
				if	(curDiv	==	2)
				{
					double Min;
					double Max;
					double Median;
					double Mid;
					Min	=	en.min;
					Max	=	en.max;
					Median	=	en.median;
					Mid	=	(Max+Min)/2;
					definedDataRange.add(Min);
					definedDataRange.add(Mid);
					definedDataRange.add(Max);
				}else
				{
					// 等分[min,max]
					definedDataRange.add(en.min);
					// With min 0, max 10 and four segments, the step is 2.5 and the breakpoints
					// are 0, 2.5, 5, 7.5 and 10.
					double	step	=	(en.max-en.min)/curDiv;
					for(int	curI	=	1	;curI	<	curDiv;curI++)
					{
						definedDataRange.add(en.min+step*curI);
					}
					definedDataRange.add(en.max);
				}
			}
		}else
		{
			Collections.sort(definedDataRange);
			System.err.println("definedDataRange:"+definedDataRange);
		}

	}
	public ColorMapperAdvanced(ArrayList<Color>	definedColorAnchor,ArrayList<Double>	definedDataRange)
	{
		// The lists are stored as given, without sorting, so definedDataRange must already be
		// ascending and hold at least two values.
		this.definedColorAnchor	=	definedColorAnchor;
		this.definedDataRange	=	definedDataRange;
	}

	public Color	getColorOf(Number curNumber)
	{

		double curDouble	=	curNumber.doubleValue();
		if(Double.isNaN(curDouble))
		{
			System.err.println("Warning: NaN Value");
			return	null;
		}
		
		int	startRangeIndex;
		int	endRangeIndex;
		// Values at or beyond either end use the outer segment, so the ratio below can fall
		// outside [0, 1] and extrapolates before the channels are clamped.
		if	(curDouble	<=	definedDataRange.get(0))
		{
			startRangeIndex	=	0;
			endRangeIndex	=	1;
		}else if	(curDouble	>=	definedDataRange.get(definedDataRange.size()-1))
		{

			startRangeIndex	=	definedDataRange.size()-2;
			endRangeIndex	=	definedDataRange.size()-1;

		}else
		{
			int	curI;
			// The first segment containing the value wins, so a value equal to an inner breakpoint
			// takes the segment that ends there.
			for(curI	=	0;curI<definedDataRange.size()-1;curI++)
			{
				if	((curDouble	>=	definedDataRange.get(curI)) && (curDouble	<=	definedDataRange.get(curI+1)))
				{
					break;
				}
			}
			startRangeIndex	=	curI;
			endRangeIndex	=	curI+1;
		}
		
		double	startValue	=	definedDataRange.get(startRangeIndex);
		double	endValue	=	definedDataRange.get(endRangeIndex);
		
		Color	startColor	=	definedColorAnchor.get(startRangeIndex);
		Color	endColor	=	definedColorAnchor.get(endRangeIndex);
		
		if	(this.groupColors)
		{
			// A value exactly halfway between the two breakpoints gets endColor.
			if	(Math.abs(curDouble-endValue)	>	Math.abs(curDouble-startValue))	return	startColor;
			else	return	endColor;
		}
		
		int	startR,	startG,	startB,	endR,	endG,	endB;
		startR	=	startColor.getRed();
		startG	=	startColor.getGreen();
		startB	=	startColor.getBlue();
		endR	=	endColor.getRed();
		endG	=	endColor.getGreen();
		endB	=	endColor.getBlue();
		
		// 在区段两端颜色之间线性插值
		double	ratio;
		// With breakpoints 0 and 10 and black and white anchors, a value of 4 gives ratio 0.4, so
		// each channel is (int)(0.4*255) = 102. A value of -5 gives -127, which is clamped to 0.
		ratio	=	(curDouble-startValue)/(endValue-startValue);
		int	curRed,	curGreen,	curBlue;
		curRed	=	(int)(ratio*(endR-startR)+startR);
		curGreen	=	(int)(ratio*(endG-startG)+startG);
		curBlue	=	(int)(ratio*(endB-startB)+startB);
		if(curRed<0)	curRed	=	0;
		if(curGreen<0)	curGreen	=	0;
		if(curBlue<0)		curBlue	=	0;
		if(curRed>255)	curRed	=	255;
		if(curGreen>255)	curGreen	=	255;
		if(curBlue>255)	curBlue	=	255;
		return	new	Color(curRed,curGreen,curBlue);

	}
}
