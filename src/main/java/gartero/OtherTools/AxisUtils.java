/*
 * Picks a round tick spacing for a numeric axis and lays out tick positions that cover a value
 * range. Candidate spacings are 1, 2, 3 and 5 times powers of ten. predictBestInteveral scores
 * each candidate by how many whole steps fit in the range and keeps the one whose count is closest
 * to either target. predictBestInteveralArr then steps from a multiple of that spacing at or below
 * the minimum until it passes the maximum. The overloads without targets use 5 and 7.
 */
package gartero.OtherTools;

import java.util.ArrayList;
import java.util.HashMap;

public class AxisUtils {
	public static ArrayList<Double> predictBestInteveralArr(double minColorValue,double maxColorValue){
		return predictBestInteveralArr(minColorValue, maxColorValue,5,7);
	}
	public static ArrayList<Double> predictBestInteveralArr(double minColorValue,double maxColorValue,int targetMinTervalCount,int targetMaxIntervalCount)
	{
		double bestInterval	=	predictBestInteveral(maxColorValue-minColorValue, targetMinTervalCount, targetMaxIntervalCount);
		
		// 按最佳间隔切分，切分的区段覆盖[minColorValue,maxColorValue]
		ArrayList<Double> returnArr = new ArrayList<Double>(); 
		// Java's % keeps the sign of the dividend. A positive minimum is therefore rounded down to
		// a multiple (37 with spacing 20 gives 20), while a negative one is rounded toward zero
		// (-37 gives -20), and the next line moves it one more step down to -40.
		double minStart	=	minColorValue-minColorValue%bestInterval;
		if	(minColorValue<0)	minStart	-=	bestInterval;
		// The last value is the first step not below maxColorValue. For min -37 and max 63 (range
		// 100, spacing 20), the list runs from -40 to 80 in steps of 20.
		for(double	curStep	=	minStart;curStep<maxColorValue+bestInterval;curStep+=bestInterval)
		{
			returnArr.add(curStep);
		}
		return	returnArr;
	}
	public static	double predictBestInteveral(double	range)
	{
		return	predictBestInteveral(range,5,7);
	}
	public static	double predictBestInteveral(double	range,boolean onlyInt)
	{
		return	predictBestInteveral(range,5,7,onlyInt);
	}

	//	给定数据范围，尝试给出合适的刻度范围，尽可能保证[min,max]是在[for-nextLoop]中的
	public	static	double predictBestInteveral(double	range,int targetMinTervalCount,int targetMaxIntervalCount)
	{
		return	predictBestInteveral(range,targetMinTervalCount,targetMaxIntervalCount,false);
	}
	
	public	static	double predictBestInteveral(double	range,int targetMinTervalCount,int targetMaxIntervalCount,boolean onlyInt)
	{
		ArrayList<Double>	curIntervals	=	new	ArrayList<Double>();
		double[]	preferIntervals	=	new	double[]{1,2,3,5};
		if(onlyInt)
		{
			// With onlyInt the exponents start at zero, so the smallest candidate spacing is 1.
			for(int	i	=	0;i<=20;i++)	// exceed Integer range
			{
				for(double	curDouble	:	preferIntervals)
				{
					curIntervals.add(curDouble*Math.pow(10,i));
				}
			}
		}else
		{
			for(int	i	=	-20;i<=20;i++)	// exceed Integer range
			{
				for(double	curDouble	:	preferIntervals)
				{
					curIntervals.add(curDouble*Math.pow(10,i));
				}
			}
		}
		
		HashMap<Double,	Integer>	intervalCount	=	new	HashMap<Double, Integer>();
		double	tmpInteveral;
		int			curCount;
		for(Double dou	:	curIntervals)
		{
			tmpInteveral	=	dou;
			// The cast truncates to whole steps: range 100 with spacing 20 gives 5, which matches
			// the lower target exactly.
			curCount	=	(int)(range/tmpInteveral);
			intervalCount.put(tmpInteveral,	curCount);
		}
		
		// 寻找使用batchCount最接近需要的目标的Interval
		double	bestInterval	=	Double.NaN;
		double	curInterval;
		int			minIntervalDist	=	Integer.MAX_VALUE;
		int			curMinDist;
		int			curMaxDist;
		for(Double	dou	:	intervalCount.keySet())
		{
			curInterval	=	dou;
			curMinDist	=	Math.abs(intervalCount.get(curInterval)-targetMinTervalCount);
			curMaxDist	=	Math.abs(intervalCount.get(curInterval)-targetMaxIntervalCount);
			// Only a strictly smaller distance replaces the current best. Ties, including a zero
			// range where every candidate counts 0, are therefore settled by HashMap iteration
			// order.
			if(minIntervalDist>curMinDist)
			{
				minIntervalDist	=	curMinDist;
				bestInterval	=	curInterval;
			}
			if(minIntervalDist>curMaxDist)
			{
				minIntervalDist	=	curMaxDist;
				bestInterval	=	curInterval;
			}
		}
		
		return bestInterval;
	}
	
	public	static	void	main(String	[]	args)
	{
		System.err.println(predictBestInteveralArr(100, -100));
	}
}
