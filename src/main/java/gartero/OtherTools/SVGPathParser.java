/*
 * Converts an SVG path data string into the step text and point array of a JIGElement. process
 * cuts the string at command letters into SVGPathRecord objects, splitting numbers with
 * processStep, or processArcStep for arcs. injectPath2Element then walks the records in order,
 * resolving relative coordinates against the last point it emitted, and appends one letter per
 * segment plus that segment's points to a flat list. Points per letter vary (one for M, L, H, V, T
 * and Z, two for S and Q, three for C, eight for A), so the letters are needed to read the points
 * back. Unsupported forms throw IOException; malformed numbers throw NumberFormatException.
 */
package gartero.OtherTools;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gartero.engine.JIGElement;

public class SVGPathParser {
    
    /********************************************************************************
     * 将SVG的path内容写入JIGElement中的点阵信息
     * 
     * 坐标原点在最左上角，正方向向右向下
     * 
     * @param curJIGEle JIGElement元素
     * @param pathStr 点阵字符串
     * @throws IOException 
     ********************************************************************************/
    public static void injectPath2Element(String pathStr, JIGElement curJIGEle) throws IOException {
        
        // Records come back in string order; an empty or blank string yields no records, so the
        // element gets empty text and an empty point array.
        ArrayList<SVGPathRecord> curRecordArr = process(pathStr.trim());
        
        StringBuilder stepInfo = new StringBuilder();
        // Every point here is absolute, and after each step its last entry is that step's end
        // point, which relative steps are measured from.
        ArrayList<Point2D> curPointArr = new ArrayList();
        double preX = 0;
        double preY = 0;
        // Start of the current subpath, set by M or m and reused by Z or z.
        double closePathX = 0;
        double closePathY = 0;
        
        for (SVGPathRecord spr : curRecordArr) {
            char curStep = spr.curStep;
            // The pen position is re-read from the last point at the start of each record; before
            // any point exists preX and preY stay 0, so a leading relative m is measured from the
            // origin.
            if (curPointArr.size() > 0) {
                preX = curPointArr.get(curPointArr.size() - 1).getX();
                preY = curPointArr.get(curPointArr.size() - 1).getY();
            }
            
            ArrayList<Double> doubleArr = spr.doubleArr;
            
            if (curStep == 'M') {
                stepInfo.append('M');
                curPointArr.add(new Point2D.Double(doubleArr.get(0), doubleArr.get(1)));
                closePathX = doubleArr.get(0);
                closePathY = doubleArr.get(1);
                // Extra pairs after the first M pair are implicit line-tos, recorded as L; an odd
                // number count makes get(i + 1) throw IndexOutOfBoundsException.
                for (int i = 2; i < doubleArr.size(); i += 2) {
                    if (i % 2 == 0) { // 之后都是直线形式处理
                        stepInfo.append('L');
                        curPointArr.add(new Point2D.Double(doubleArr.get(i), doubleArr.get(i + 1)));
                    }
                }
            } else if (curStep == 'm') {
                stepInfo.append('m');
                // The first pair is offset from the pen position, so m 10 20 after a point at
                // (5,5) emits (15,25).
                curPointArr.add(new Point2D.Double(doubleArr.get(0) + preX, doubleArr.get(1) + preY));
                closePathX = doubleArr.get(0) + preX;
                closePathY = doubleArr.get(1) + preY;
                for (int i = 2; i < doubleArr.size(); i += 2) {
                    // Each further pair is relative to the point just added, not to the m start: m
                    // 0 0 5 5 5 5 from the origin emits (0,0), (5,5) and (10,10).
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    if (i % 2 == 0) { // 之后都是直线形式处理
                        stepInfo.append('l');
                        curPointArr.add(new Point2D.Double(doubleArr.get(i) + preX, doubleArr.get(i + 1) + preY));
                    }
                }
            } else if (curStep == 'L') {
                stepInfo.append('L');
                curPointArr.add(new Point2D.Double(doubleArr.get(0), doubleArr.get(1)));
                for (int i = 2; i < doubleArr.size(); i += 2) {
                    if (i % 2 == 0) {
                        stepInfo.append('L');
                        curPointArr.add(new Point2D.Double(doubleArr.get(i), doubleArr.get(i + 1)));
                    }
                }
            } else if (curStep == 'l') {
                stepInfo.append('l');
                // Chained relative pairs accumulate the same way as the extra pairs of m.
                curPointArr.add(new Point2D.Double(doubleArr.get(0) + preX, doubleArr.get(1) + preY));
                for (int i = 2; i < doubleArr.size(); i += 2) {
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    if (i % 2 == 0) { // 之后都是直线形式处理
                        stepInfo.append('l');
                        curPointArr.add(new Point2D.Double(doubleArr.get(i) + preX, doubleArr.get(i + 1) + preY));
                    }
                }
            } else if (curStep == 'H') {
                stepInfo.append('H');
                // Horizontal steps keep the current Y; only one number per H, h, V or v is
                // accepted, and a second one throws IOException.
                curPointArr.add(new Point2D.Double(doubleArr.get(0), preY));
                if (doubleArr.size() > 1) {
                    throw new IOException("Unhandle multiple H in SVG path");
                }
                
            } else if (curStep == 'h') {
                stepInfo.append('h');
                curPointArr.add(new Point2D.Double(doubleArr.get(0) + preX, preY));
                if (doubleArr.size() > 1) {
                    throw new IOException("Unhandle multiple h in SVG path");
                }
                
            } else if (curStep == 'V') {
                stepInfo.append('V');
                // Vertical steps keep the current X.
                curPointArr.add(new Point2D.Double(preX, doubleArr.get(0)));
                if (doubleArr.size() > 1) {
                    throw new IOException("Unhandle multiple V in SVG path");
                }
                
            } else if (curStep == 'v') {
                stepInfo.append('v');
                curPointArr.add(new Point2D.Double(preX, doubleArr.get(0) + preY));
                if (doubleArr.size() > 1) {
                    throw new IOException("Unhandle multiple v in SVG path");
                }
                
            } else if (curStep == 'S' || curStep == 'Q') {
                // S and Q are each read as groups of four numbers and add two points per step
                // letter.
                for (int i = 0; i < doubleArr.size(); i += 4) {
                    stepInfo.append(curStep);
                    // Each letter records the first pair and then the second, both absolute, so
                    // the second pair is the segment's end point.
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0), doubleArr.get(i + 1)));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 2), doubleArr.get(i + 3)));
                }
            } else if (curStep == 'T') {
                // T takes one pair per letter and emits one point each.
                for (int i = 0; i < doubleArr.size(); i += 2) {
                    stepInfo.append(curStep);
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0), doubleArr.get(i + 1)));
                }
            } else if (curStep == 's' || curStep == 'q') {
                for (int i = 0; i < doubleArr.size(); i += 4) {
                    // Each relative s or q group is offset from the previous group's end point,
                    // re-read on every pass; an earlier point must exist, since an empty list
                    // makes get(-1) throw.
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    stepInfo.append(curStep);
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0) + preX, doubleArr.get(i + 1) + preY));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 2) + preX, doubleArr.get(i + 3) + preY));
                }
            } else if (curStep == 't') {
                // Each relative t pair is offset from the point emitted just before it.
                for (int i = 0; i < doubleArr.size(); i += 2) {
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    stepInfo.append(curStep);
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0) + preX, doubleArr.get(i + 1) + preY));
                }
            } else if (curStep == 'C') {
                // Six numbers per C letter give three points, the third being the end point that
                // later relative steps use.
                for (int i = 0; i < doubleArr.size(); i += 6) {
                    stepInfo.append('C');
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0), doubleArr.get(i + 1)));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 2), doubleArr.get(i + 3)));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 4), doubleArr.get(i + 5)));
                }
            } else if (curStep == 'c') {
                for (int i = 0; i < doubleArr.size(); i += 6) {
                    // All three points of a c group share one offset, the end of the prior group,
                    // so c 1 1 2 2 3 3 from (10,10) emits (11,11), (12,12) and (13,13).
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    stepInfo.append('c');
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 0) + preX, doubleArr.get(i + 1) + preY));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 2) + preX, doubleArr.get(i + 3) + preY));
                    curPointArr.add(new Point2D.Double(doubleArr.get(i + 4) + preX, doubleArr.get(i + 5) + preY));
                }
            } else if (curStep == 'A' || curStep == 'a') {
                // 如果不是7的倍数，报错
                if (doubleArr.size() % 7 != 0) {
                    throw new IOException("Unhandle unmatch A/a in SVG path");
                }
                for (int i = 0; i < doubleArr.size(); i += 7) {
                    stepInfo.append(curStep);
                    /************************************************************************
                     * A 参数1-7：可使用逗号、负号、空格间隔；
                     * 参数1、2：X、Y方向的半径；
                     * 参数3：倾斜角度，以X轴为参考；
                     * 参数4：大于0为大角度圆弧，否则为小角度圆弧；
                     * 参数5：大于0为顺时针方向；
                     * 参数6、7：终点
                     ************************************************************************/
                    double rx = doubleArr.get(i + 0);
                    double ry = doubleArr.get(i + 1);
                    double angle = doubleArr.get(i + 2);
                    double fA = doubleArr.get(i + 3);
                    double fS = doubleArr.get(i + 4);
                    double x2 = 0;
                    double y2 = 0;
                    // 起点为上一段圆弧的终点
                    preX = curPointArr.get(curPointArr.size() - 1).getX();
                    preY = curPointArr.get(curPointArr.size() - 1).getY();
                    if (curStep == 'A') {
                        // Uppercase takes the end point as absolute; lowercase offsets it from the
                        // current pen position.
                        x2 = doubleArr.get(i + 5);
                        y2 = doubleArr.get(i + 6);
                    } else {
                        x2 = doubleArr.get(i + 5) + preX;
                        y2 = doubleArr.get(i + 6) + preY;
                    }
                    
                    // The flags become booleans where any value above 0 counts as set, and the
                    // Arc2D returned by SVGArcTo.computeArc supplies the stored geometry.
                    Arc2D curArc = SVGArcTo.computeArc(preX, preY, rx, ry, angle, fA > 0, fS > 0, x2, y2);
                    // Each arc letter emits a fixed block of eight points read back by position;
                    // the two constant points fill slots six and seven, and the end point comes
                    // last so later relative steps start from it.
                    curPointArr.add(new Point2D.Double(curArc.getX(), curArc.getY()));       // 外接矩形左上角
                    curPointArr.add(new Point2D.Double(curArc.getWidth(), curArc.getHeight())); // 宽高
                    curPointArr.add(new Point2D.Double(curArc.getAngleStart(), curArc.getAngleExtent())); // 起始角度,跨度角度
                    curPointArr.add(new Point2D.Double(angle, Double.NaN));                  // 倾斜角度,占位
                    curPointArr.add(new Point2D.Double(curArc.getCenterX(), curArc.getCenterY())); // 圆心
                    curPointArr.add(new Point2D.Double(1,1));
                    curPointArr.add(new Point2D.Double(0,0));
                    curPointArr.add(new Point2D.Double(x2,y2));                              // 圆弧终点
                }
                
                
            } else if (curStep == 'Z' || curStep == 'z') {
                // Z adds the subpath start as an explicit point, so relative steps after it begin
                // there.
                stepInfo.append(curStep);
                preX = closePathX;
                preY = closePathY;
                curPointArr.add(new Point2D.Double(closePathX, closePathY));
            } else {
                // Only a leading segment that does not begin with a command letter gets here,
                // since process splits on exactly the twenty letters handled above.
                throw new IOException("Unhandle unmatch " + curStep + " in SVG path");
            }
        }
        
        // The letters and points are stored only after the whole path converts, so any exception
        // leaves the element untouched.
        curJIGEle.setText(stepInfo.toString());
                
        Point2D[] pArr = new Point2D[curPointArr.size()];
        for (int curI = 0; curI < pArr.length; curI++) {
            pArr[curI] = curPointArr.get(curI);
        }
        curJIGEle.setPoints(pArr);
    }

    /**
     * Cuts the path at each command letter so every segment holds one letter and its number text,
     * then parses each segment; text before the first letter forms a segment of its own. The
     * letter e is not a separator, so exponents such as 1e-3 stay inside a number.
     */
    private static ArrayList<SVGPathRecord> process(String pathStr) {

        ArrayList<SVGPathRecord> sprArr = new ArrayList();

        char[] charArr = pathStr.toCharArray();
        ArrayList<String> stepStr = new ArrayList();
        StringBuilder sb = new StringBuilder();
        for (char curC : charArr) {
            // 遇上了新指令，记录之前的
            if (curC == 'M'
                    || curC == 'L'
                    || curC == 'H'
                    || curC == 'V'
                    || curC == 'C'
                    || curC == 'S'
                    || curC == 'Q'
                    || curC == 'T'
                    || curC == 'A'
                    || curC == 'Z'
                    || curC == 'm'
                    || curC == 'l'
                    || curC == 'h'
                    || curC == 'v'
                    || curC == 'c'
                    || curC == 's'
                    || curC == 'q'
                    || curC == 't'
                    || curC == 'a'
                    || curC == 'z') {
                // The previous segment is closed only when it has content, so the first letter
                // does not create an empty segment.
                if (sb.length() != 0) {
                    stepStr.add(sb.toString().trim());
                    sb.delete(0, sb.length());
                }
                sb.append(curC);
            } else {
                sb.append(curC);
            }
        }

        // Flush the final segment, which no following letter closes.
        if (sb.length() != 0) {
            stepStr.add(sb.toString().trim());
            sb.delete(0, sb.length());
        }

        for (String curStep : stepStr) {
            SVGPathRecord spr = new SVGPathRecord(); // 每个单独路径一个spr
            spr.curStep = curStep.charAt(0);
            // Arc segments use the flag-aware splitter because their one-digit flags may be
            // written without separators.
            spr.doubleArr = spr.curStep == 'A' || spr.curStep == 'a' ? processArcStep(curStep.substring(1)) : processStep(curStep.substring(1));
            sprArr.add(spr);
        }

        return sprArr;
    }

    /**
     * Scans characters and ends the current number at a separator, a minus sign or a second
     * decimal point; only a non-empty buffer is parsed, so repeated or trailing separators add
     * nothing. Text that Double.parseDouble rejects throws NumberFormatException.
     */
    public static ArrayList<Double> processStep(String posStepStr) {

        // 一个小步骤内分点处理
        /**
         * 可以使用点号作为小数分隔点，负号表示反向减，空格、逗号、制表符都表示间隔
         * 0.6.5,连续点需要区分
         */
        char[] charArr = posStepStr.toCharArray();
        StringBuilder numSb = new StringBuilder();
        // True once the current number already holds a decimal point.
        boolean pointCount = false;
        ArrayList<Double> doubleArr = new ArrayList();
        for (char curChar : charArr) {

            boolean newNum = false;

            if (curChar == ',' || curChar == ' ' || curChar == '\t') {
                newNum = true;
                pointCount = false;
            } else if (curChar == '-') {
                // A minus sign starts a new number unless it directly follows e, where it is an
                // exponent sign, so 1e-3 stays one number while 5-3 gives 5 and -3.
                if (numSb.length() == 0) {
                    newNum = true;
                    pointCount = false;
                } else {
                    // 负号之前是e代表指数，所以需要忽略
                    if (numSb.charAt(numSb.length() - 1) != 'e') {
                        newNum = true;
                        pointCount = false;
                    }
                }
            } else if (curChar == '.') {
                // A second dot begins a new number starting with the dot: 2.36.21 gives 2.36 and
                // 0.21.
                if (pointCount == true) {
                    newNum = true;
                    pointCount = false;
                }
                pointCount = true;
            }

            if (newNum == true) {
                if (numSb.length() > 0) {
                    double curNum = Double.parseDouble(numSb.toString());
                    doubleArr.add(curNum);
                    numSb.delete(0, numSb.length());
                }
                // The minus sign or dot that began the new number is kept as its first character;
                // separators are dropped.
                if (curChar != ',' && curChar != ' ' && curChar != '\t') {
                    numSb.append(curChar);
                }
            } else {
                numSb.append(curChar);
            }
        }
        
        // 处理最后一个数字，和上面操作一样
        if (numSb.length() > 0) {
            double curNum = Double.parseDouble(numSb.toString());
            doubleArr.add(curNum);
            numSb.delete(0, numSb.length());
        }
        
        return doubleArr;

    }

    /**
     * Splits the numbers of an A or a step. The two flags of each arc are one digit, 0 or 1, and
     * may run into the next number, so "0 0110,10" gives 0, 0, 1, 10 and 10. Other text throws
     * NumberFormatException, as in processStep.
     */
    private static ArrayList<Double> processArcStep(String posStepStr) {
        // Trailing separators are removed first because the number pattern needs a value after any
        // separators, so a trailing comma would fail to match and throw.
        String arcStr = posStepStr.replaceAll("[\\s,]+$", "");
        ArrayList<Double> doubleArr = new ArrayList();
        // Both patterns skip leading spaces or commas and capture one value; the flag pattern
        // takes a single 0 or 1 digit.
        Matcher numM = Pattern.compile("[\\s,]*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)").matcher(arcStr);
        Matcher flagM = Pattern.compile("[\\s,]*([01])").matcher(arcStr);
        int pos = 0;
        while (pos < arcStr.length()) {
            // Slots 3 and 4 of each group of seven are the large-arc and sweep flags, so those
            // slots use the one-digit pattern.
            Matcher curM = doubleArr.size() % 7 == 3 || doubleArr.size() % 7 == 4 ? flagM : numM;
            // region plus lookingAt anchors the match at pos, so text that fits neither pattern
            // throws instead of being skipped.
            if (!curM.region(pos, arcStr.length()).lookingAt()) {
                throw new NumberFormatException("For input string: \"" + arcStr.substring(pos).trim() + "\"");
            }
            doubleArr.add(Double.parseDouble(curM.group(1)));
            // Continue right after the matched value and its leading separators.
            pos = curM.end();
        }
        return doubleArr;
    }

    /**
     * Prints two sample splits to standard error: the first gives 10.69, 10.69, 0.0, 0.0, 1.0,
     * 2.36 and 0.21; the second gives six numbers, its trailing spaces and tabs adding none.
     */
    public static void main(String[] args) {
        System.err.println(processStep("10.69,10.69,0,0,1,2.36.21"));
        System.err.println(processStep("818.8,358.9 811.2,330.3 810.6,328.2 \t\t"));
    }
}
