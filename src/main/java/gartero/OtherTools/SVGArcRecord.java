/*
 * Holds an arc's center point, start and end angles and drawing direction as public mutable
 * fields, printed together by toString.
 */
package gartero.OtherTools;

public class SVGArcRecord
{

      public double cx;
      public double cy;
      public double startAngle;
      public double endAngle;
      public boolean clockwise;

      @Override
      public String toString()
      {
            return "SVGArcRecord{" + "cx=" + cx + ", cy=" + cy + ", startAngle=" + startAngle + ", endAngle=" + endAngle + ", clockwise=" + clockwise + '}';
      }
      
}
