/*
 * Converts a point to its counterclockwise angle from the positive x axis in degrees; for y <= 0
 * it takes 360 minus the arccosine angle, so (0, -1) gives 270.
 */
package gartero.OtherTools;

public class CalcUtils {
	/**
	 * 根据点的x、y值，计算它相对于X轴正方向的角度
	 * @param x1
	 * @param y1
	 * @return double 角度值
	 */
	public static double getAngle (double x1,double y1){ 
		double angle;
		double xa = x1;
		double ya = y1;
		angle =Math.acos(xa/(Math.sqrt(xa*xa + ya*ya))); 
		angle   =   Math.toDegrees(ya   >   0?angle:   Math.PI   *   2   -   angle);
		return angle;
	}
	
	public static	void	main(String[] args) {
		 System.err.println(getAngle(0, -1));
	}

}
