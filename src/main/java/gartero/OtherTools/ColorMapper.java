/*
 * Assigns a Color to each distinct string in a list, either as categories taken from fixed
 * palettes or as numbers placed on a three-color gradient. Every constructor first removes
 * duplicates while keeping first-seen order, then fills ColorHashMap once. getColorOf reads that
 * map, and for numbers not in it reuses the per-channel Scalar pairs and the Min, Mean and Max
 * that makeContinousColorHash leaves in the fields. Colors set before the continuous build take
 * part in it; setting them later changes only what the single-entry case of getColorOf returns.
 */
package gartero.OtherTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import sybeLia.MathTools;

public class ColorMapper {
	private double	Max	;
	public double	getMax()
	{
		return Max;
	}
	public void	setMax(double	Max)	
	{
		this.Max	=	Max;
	} 
	private double	Mean;
	public double	getMean()
	{
		return Mean;
	}
	public void	setMean(double	Mean)
	{
		this.Mean	=	Mean;
	} 
	
	private double	Min	;	
	public double	getMin()
	{
		return Min;
	}
	public void	setMin(double	Min)
	{
		this.Min	=	Min;
	}
	public HashMap<String,	Color>	getColorHashMap()
	{
		return ColorHashMap;
	}
	public void	setColorHashMap(HashMap<String,	Color>	ColorHashMap)
	{
		this.ColorHashMap	=	ColorHashMap;
	}
	private ArrayList<String>	inArr	=	new	ArrayList<String>();
	private HashMap<String,	Color>		ColorHashMap	=	new	HashMap<String,	Color>();
	private ArrayList<String>	inArrUniq	=	new	ArrayList<String>();
	/**
	 * Each channel has one Scalar for values from Min up to Mean (start to middle color) and one
	 * for values from Mean to Max (middle to end color).
	 */
	Scalar	redScalrUp;
	Scalar	redScalrDown;
	Scalar	greenScalarUp;
	Scalar	greenScalarDown;
	Scalar	blueScalarUp;
	Scalar	blueScalarDown;
	
	public	ColorMapper(ArrayList<String>	inArr)
	{
		this.inArr	=	inArr;
		for	(String	inFactor	:	inArr)
		{
			if	(inArrUniq.contains(inFactor))	continue;
			inArrUniq.add(inFactor);
		}
		makeDiscreteColorHash();
	}
	
	public	ColorMapper(ArrayList<String>	inArr,	boolean	isContinue)
	{
		this.inArr	=	inArr;
		for	(String	inFactor	:	inArr)
		{
			if	(inArrUniq.contains(inFactor))	continue;
			inArrUniq.add(inFactor);
		}
		makeContinousColorHash();
	}
	
	public	ColorMapper(ArrayList<String>	inArr,Color	startColor,Color	middleColor,Color	endColor)
	{
		// The colors are set before the build because makeContinousColorHash reads them and
		// substitutes yellow, white and blue only for those left null.
		setStartColor( startColor);
		setMiddleColor(	middleColor);
		setEndColor(endColor);
		
		this.inArr	=	inArr;
		for	(String	inFactor	:	inArr)
		{
			if	(inArrUniq.contains(inFactor))	continue;
			inArrUniq.add(inFactor);
		}
		makeContinousColorHash();
	}
	
	public	void	makeDiscreteColorHash()
	{
		ArrayList<Color> colorPutater	=	new	ArrayList<Color>();
		int	needColorNum	=	inArrUniq.size();
		// The palette is chosen by the number of distinct values alone: 1, up to 3, up to 5, up to
		// 8, exactly 9, or more than 9.
		if(needColorNum	==	1)	colorPutater	=	ColorPalette.getBlack();
		else if	(needColorNum	<=	3)	colorPutater	=	ColorPalette.getTBtools3();
		else if	(needColorNum	<=	5)	colorPutater	=	ColorPalette.getClassic5();
		else if	(needColorNum	<=	8)	colorPutater	=	ColorPalette.accent_8();
		else if	(needColorNum	<=	9)	colorPutater	=	ColorPalette.set1_9();
		else	{colorPutater	=	ColorPalette.selfdefined_26();}
		
		// 颜色不够时循环使用
		int colorIndex	=	0;
		for	(String	uniqClass	:	inArrUniq)
		{
			ColorHashMap.put(uniqClass,	colorPutater.get(colorIndex));
			colorIndex++;
			// Wrapping the index makes colors repeat when there are more classes than palette
			// entries, so class n+1 reuses the first color.
			if	(colorIndex	>=	colorPutater.size())	colorIndex	=	0;
		}
	}
	
	public	void	makeContinousColorHash()
	{
		makeContinousColorHash(Double.NaN);
	}
	
	public	void	makeContinousColorHash(double	fixedMean)
	{
		if	(startColor	==	null)
		{
			// The defaults are written into the fields, so they stay in effect for later builds
			// and for the getters.
			startColor	=	Color.yellow;
		}
		if	(middleColor	==	null)
		{
			middleColor	=	Color.white;
		}
		if	(endColor	==	null)
		{
			endColor	=	Color.blue;
		}
		
		ArrayList<Double>	inDoubleUniq	=	MathTools.formatStringArrayList(inArrUniq);
		Max	=	MathTools.getMax(inDoubleUniq);
		Min	=	MathTools.getMin(inDoubleUniq);
		if	(Double.isNaN(fixedMean))
		{
			// Without a fixed mean, the middle color sits halfway: values from 0 to 10 put it at
			// 5. A fixed mean moves that point.
			Mean	=	(Max+Min)/2;
		}else
		{
			Mean	=	fixedMean;
		}
		
		int	redMin,	redMean,	renMax;
		int	greenMin,	greenMean,	greenMax;
		int	blueMin,	blueMean,	blueMax;
		redMin	=	startColor.getRed();
		redMean	=	middleColor.getRed();
		renMax	=	endColor.getRed();
		
		greenMin	=	startColor.getGreen();
		greenMean	=	middleColor.getGreen();
		greenMax	=	endColor.getGreen();
		
		blueMin	=	startColor.getBlue();
		blueMean	=	middleColor.getBlue();
		blueMax	=	endColor.getBlue();

		redScalrUp		=	new	Scalar(Min,	Mean,	redMin,	redMean);
		redScalrDown	=	new	Scalar(Mean,	Max,	redMean,	renMax);
		
		greenScalarUp		=	new	Scalar(Min,	Mean,	greenMin,	greenMean);
		greenScalarDown	=	new	Scalar(Mean,	Max,	greenMean,	greenMax);
		
		blueScalarUp		=	new	Scalar(Min,	Mean,	blueMin,	blueMean);
		blueScalarDown	=	new	Scalar(Mean,	Max,	blueMean,	blueMax);
		
		
		double curDouble;
		for	(String	uniqClass	:	inArrUniq)
		{
			// Empty and NaN entries are reported and get no map entry. Text that is not a number
			// makes Double.parseDouble throw NumberFormatException.
			if	(uniqClass.isEmpty())
			{
				System.err.println("Warning: Contain Unknow value.");
				continue;
			}
			curDouble	=	Double.parseDouble(uniqClass);
			if(Double.isNaN(curDouble))
			{
				System.err.println("Warning: Contain NaN value.");
				continue;
			}
			
			int curRed=0,curGreen=0,curBlue=0;
			// A value equal to Mean takes the lower Scalar, so Mean itself is mapped through the
			// start-to-middle half.
			if	(curDouble	<=	Mean )	
				{
					curRed		=	(int)redScalrUp.getScale(curDouble);
					curGreen	=	(int)greenScalarUp.getScale(curDouble);
					curBlue	=	(int)blueScalarUp.getScale(curDouble);
				}
			else
				{
					curRed		=	(int)redScalrDown.getScale(curDouble);
					curGreen	=	(int)greenScalarDown.getScale(curDouble);
					curBlue		=	(int)blueScalarDown.getScale(curDouble);
				}
			
			Color curColor	=	new	Color(curRed,curGreen,curBlue);
			ColorHashMap.put(uniqClass,	curColor);
		}		
	}
	private Color	startColor;
	public Color	getStartColor()
	{
		return	startColor;
	}
	public void	setStartColor(Color	startColor)
	{
		this.startColor	=	startColor;
	}
	private Color	middleColor;
	public Color	getMiddleColor()
	{
		return	middleColor;
	}
	public void	setMiddleColor(Color	middleColor)
	{
		this.middleColor	=	middleColor;
	}
	
	private Color	endColor;
	public Color	getEndColor()
	{
		return	endColor;
	}
	public void	setEndColor(Color	endColor)
	{
		this.endColor	=	endColor;
	}

	public	ColorMapper(ArrayList<String>	inArr,double	fixedMean,Color	startColor,Color	middleColor,Color	endColor)
	{
		setStartColor( startColor);
		setMiddleColor(	middleColor);
		setEndColor(endColor);
		
		this.inArr	=	inArr;
		for	(String	inFactor	:	inArr)
		{
			if	(inArrUniq.contains(inFactor))	continue;
			inArrUniq.add(inFactor);
		}

		makeContinousColorHash(fixedMean);
	}
	
	public	Color	getColorOf(String	inName)
	{
		// With exactly one stored entry, every name, known or not, gets middleColor. In discrete
		// mode, unless setMiddleColor was called, the single stored color is returned instead.
		if (ColorHashMap.size()==1)
		{
			System.err.println("middleColor："+middleColor);
			if	(middleColor	==	null)	return	ColorHashMap.values().iterator().next();
			return	middleColor;
		}
		// Names not in the map are computed on the spot with the Scalars built by
		// makeContinousColorHash, so this path relies on a continuous constructor having run.
		if	(ColorHashMap.containsKey(inName)){return	ColorHashMap.get(inName);}
		else
		{
			if (inName.isEmpty())
			{
				System.err.println("Warning: Contain Empty Value");
				return	null;
			}
			
			double	curDouble	=	Double.parseDouble(inName);
			if	(Double.isNaN(curDouble))
			{
				System.err.println("Warning: Contain NaN Value");
				return	null;
			}
			
			int curRed=0,curGreen=0,curBlue=0;
			if	(curDouble	<=	Mean )	
			{
				curRed		=	(int)redScalrUp.getScale(curDouble);
				curGreen	=	(int)greenScalarUp.getScale(curDouble);
				curBlue		=	(int)blueScalarUp.getScale(curDouble);
			}
			else
			{
				curRed		=	(int)redScalrDown.getScale(curDouble);
				curGreen	=	(int)greenScalarDown.getScale(curDouble);
				curBlue		=	(int)blueScalarDown.getScale(curDouble);
			}
			// Each channel is clamped to 0-255, the range the Color constructor accepts, because
			// names reaching this point were not among the values the gradient was built from.
			if(curRed<0)	curRed	=	0;
			if(curGreen<0)	curGreen	=	0;
			if(curBlue<0)		curBlue	=	0;
			if(curRed>255)	curRed	=	255;
			if(curGreen>255)	curGreen	=	255;
			if(curBlue>255)	curBlue	=	255;
			return	new	Color(curRed,curGreen,curBlue);
		}
	}
}
