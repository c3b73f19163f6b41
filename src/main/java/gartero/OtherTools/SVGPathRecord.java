/*
 * Holds one path command letter and its parsed numbers.
 */
package gartero.OtherTools;

import java.util.ArrayList;

public class SVGPathRecord {

    // 单步内容记录
    public char curStep;

    // 点阵信息记录
    public ArrayList<Double> doubleArr;
    
}
