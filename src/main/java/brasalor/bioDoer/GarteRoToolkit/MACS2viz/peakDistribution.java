/*
 * Draws a genome-wide peak density map. Chromosome lengths are read, sorted longest first and
 * trimmed to the top topLenRank. Each kept chromosome becomes a horizontal bar on its own row of a
 * JIGSubPanel, with its name drawn in pixel space to the left. The panel is then shifted right by
 * the widest name. MACS2 summits are counted in fixed binSize bins per chromosome. Each bin is
 * drawn as a bar inside the chromosome row, scaled so that the chromosome's busiest bin fills the
 * full row height. A 0 label and a maximum-count label mark that scale beside the chromosome's
 * end. process is private, so main is the only caller here.
 */
package brasalor.bioDoer.GarteRoToolkit.MACS2viz;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;

public class peakDistribution {

    private File inChrLen;

    public File getInChrLen() {
        return inChrLen;
    }

    public void setInChrLen(File inChrLen) {
        this.inChrLen = inChrLen;
    }

    public File getInMACS2Peak() {
        return inMACS2Peak;
    }

    public void setInMACS2Peak(File inMACS2Peak) {
        this.inMACS2Peak = inMACS2Peak;
    }

    public double getChrHeight() {
        return chrHeight;
    }

    public void setChrHeight(double chrHeight) {
        this.chrHeight = chrHeight;
    }

    public int getTopLenRank() {
        return topLenRank;
    }

    public void setTopLenRank(int topLenRank) {
        this.topLenRank = topLenRank;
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
    private File inMACS2Peak;
    /**
     * Half the height of a chromosome bar in row units; each row is one unit tall, so 0.3 gives
     * bars 0.6 tall with a 0.4 gap.
     */
    private double chrHeight = 0.3;
    /**
     * How many of the longest chromosomes are drawn; 0 draws all of them.
     */
    private int topLenRank = 25;
    /**
     * Summit-counting bin width in bases; it has no setter, so it stays 50000.
     */
    private int binSize = 50000;
    /**
     * width and height are the pixel sizes that the x and y data ranges are mapped onto.
     */
    private int width = 1200;
    private int height = 800;
    private Color chrBorderColor = Color.BLACK;
    private Color chrFillColor = Color.WHITE;
    private float chrBorderWidth = 1.2f;
    private Font chrLabelFont = new Font("arial", Font.BOLD, 24);
    private Color chrLabelColor = Color.BLACK;

    /**
     * Builds the whole panel in one pass and returns it without displaying it; elements given in
     * data units are added plainly, while labels and ticks that are already converted to pixels
     * with getScale are added with false.
     */
    private JIGSubPanel process() throws IOException {
        /*
         * 0. 读取染色体长度信息
         * 1. 选出最长的前n个染色体
         * 2. 计算坐标轴相关常量
         * 3. 绘制染色体及其标签，并按标签宽度移动面板
         * 4. 统计每个bin内的peak数，绘制峰簇
         */

        LinkedHashMap<String, Long> chr2Len = getChrLen(inChrLen);
        List<Map.Entry<String, Long>> chr2LenSorted = new ArrayList<Map.Entry<String, Long>>(chr2Len.entrySet());

        // The comparator sorts by length in descending order; Collections.sort is stable, so
        // chromosomes of equal length keep their file order.
        Collections.sort(chr2LenSorted, new Comparator<Map.Entry<String, Long>>() {
            public int compare(Map.Entry<String, Long> t, Map.Entry<String, Long> t1) {
                if (t.getValue() > t1.getValue()) {
                    return -1;
                } else if (t.getValue() < t1.getValue()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        //多余的染色体信息给剪切掉，只保留最长的前n位
        if (topLenRank != 0 && chr2LenSorted.size() > topLenRank) {
            chr2LenSorted = (chr2LenSorted.subList(0, topLenRank));
        }


        /*
         * 用于定位刻度index的，需要知道最大染色体长度
         */
        double maxChrLen = 0;
        JIGUtils ju = new JIGUtils();
        for (Map.Entry<String, Long> curChr2Len : chr2LenSorted) {
            if (maxChrLen < curChr2Len.getValue()) {
                maxChrLen = curChr2Len.getValue();
            }
        }

        // The x axis ends at the last value that predictBestInteveralArr gives for 0 to the
        // longest kept length, not at that length itself.
        ArrayList<Double> bestIntervals = AxisUtils.predictBestInteveralArr(0, maxChrLen);
        double startLen = 0;
        double maxLen = bestIntervals.get(bestIntervals.size() - 1);

        double startY = 0;
        // One y unit per chromosome; for example, 25 rows over 800 pixels gives 32 pixels per row.
        double endY = chr2LenSorted.size();

        Scalar xScalar = new Scalar(startLen, maxLen, 0, width);
        Scalar yScalar = new Scalar(startY, endY, 0, height);

        JIGSubPanel subPanel = new JIGSubPanel();
        subPanel.setPanelScalarX(xScalar);
        subPanel.setPanelScalarY(yScalar);

        // Rows are centred at 0.5, 1.5, 2.5 and so on, so a bar spanning ±chrHeight around a
        // centre never leaves its unit row.
        double curIndex = 0.5;
        double chrNameSpace = 0;
        double textSpace = 8;//标签与染色体之间的像素间距
        LinkedHashMap<String, Double> chr2yPos = new LinkedHashMap<String, Double>();
        for (Map.Entry<String, Long> curChr2Len : chr2LenSorted) {
            String chrId = curChr2Len.getKey();
            long curLen = curChr2Len.getValue();

            //存储染色体矩形
            JIGElement curChrBar = new JIGElement();
            curChrBar.setElementType(JIGConstants.ElementType.Rectangle);
            curChrBar.setPoints(new Point2D[]{new Point2D.Double(startLen, curIndex - chrHeight), new Point2D.Double(curLen, curIndex + chrHeight)});
            curChrBar.setDrawColor(chrBorderColor);
            curChrBar.setFillColor(chrFillColor);
            curChrBar.setDrawStroke(chrBorderWidth);
            subPanel.addElement(curChrBar);

            //存储染色体标签
            JIGElement curChrLabel = new JIGElement();
            curChrLabel.setElementType(JIGConstants.ElementType.Text);
            // The anchor sits textSpace pixels left of x = 0, in pixel coordinates at the row
            // centre.
            curChrLabel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(startLen) - textSpace, yScalar.getScale(curIndex))});
            curChrLabel.setRelativePosArr(new Float[]{-1f, 0.5f});
            curChrLabel.setText(chrId);
            curChrLabel.setFont(chrLabelFont);
            curChrLabel.setDrawColor(chrLabelColor);
            subPanel.addElement(curChrLabel, false);

            //计算当前名字的像素占用量，若比之前的大，则更新之前的值
            double curTextWidth = ju.calcuShape(curChrLabel).getBounds2D().getWidth();
            if (chrNameSpace < curTextWidth) {
                chrNameSpace = curTextWidth;
            }

            chr2yPos.put(chrId, curIndex);

            curIndex++;
        }

        // The panel's output rectangle is moved right by the widest label plus 10 pixels, so names
        // drawn left of x = 0 stay inside it.
        chrNameSpace += 10;//空余10个像素点的空间
        subPanel.setPoints(new Point2D[]{new Point2D.Double(xScalar.getOutMin() + chrNameSpace, yScalar.getOutMin()), new Point2D.Double(xScalar.getOutMax() + chrNameSpace, yScalar.getOutMax())});

        LinkedHashMap<String, LinkedHashMap<Long, Double>> chr2BinPeakSum = getBinPeakSum();
        for (String chr : chr2BinPeakSum.keySet()) {
            //跳过未被绘制的染色体
            if (!chr2yPos.containsKey(chr)) {
                continue;
            }
            LinkedHashMap<Long, Double> bin2Counts = chr2BinPeakSum.get(chr);
            double maxHeight = 0;
            for (double curValue : bin2Counts.values()) {
                if (maxHeight < curValue) {
                    maxHeight = curValue;
                }
            }
            // Each chromosome gets its own scale from 0 to its busiest bin count, so bar heights
            // can be compared within a chromosome only.
            Scalar heightScalar = new Scalar(0, maxHeight, 0, chrHeight);

            for (long curBIN : bin2Counts.keySet()) {
                // Bin n covers n*binSize to (n+1)*binSize; the last bin may reach past the
                // chromosome's length.
                long startPos = curBIN * binSize;
                long endPos = (curBIN + 1) * binSize;
                double curValue = bin2Counts.get(curBIN);
                JIGElement peakBar = new JIGElement();
                peakBar.setElementType(JIGConstants.ElementType.Rectangle);
                // Each bar starts at the row's outer edge, chrY + chrHeight, and its height is
                // twice the scaled value. For a maximum of 10, a count of 5 scales to 0.15, giving
                // 0.3, which is half of the 0.6 row.
                peakBar.setPoints(new Point2D[]{new Point2D.Double(startPos, chr2yPos.get(chr) + chrHeight - heightScalar.getScale(curValue) * 2), new Point2D.Double(endPos, chr2yPos.get(chr) + chrHeight)});
                peakBar.setFillColor(new Color(172, 17, 40));
                subPanel.addElement(peakBar);
            }


            JIGElement curMaxText = new JIGElement();
            curMaxText.setElementType(JIGConstants.ElementType.Text);
            // The maximum count is printed as an integer at the chrY - chrHeight edge, which is
            // where a full-height bar ends.
            curMaxText.setText(Integer.toString((int)maxHeight));
            curMaxText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(chr2Len.get(chr)) + textSpace, yScalar.getScale(chr2yPos.get(chr) - chrHeight))});
            curMaxText.setRelativePosArr(new Float[]{0f, 0.5f});
            curMaxText.setDrawColor(Color.BLACK);
            curMaxText.setFont(new Font("arial", Font.PLAIN, 12));
            subPanel.addElement(curMaxText, false);

            JIGElement curTick = new JIGElement();
            curTick.setElementType(JIGConstants.ElementType.Line);
            // Each tick is a 3-pixel horizontal line starting at the chromosome's end, drawn in
            // pixel coordinates.
            curTick.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(chr2Len.get(chr)), yScalar.getScale(chr2yPos.get(chr) - chrHeight)), new Point2D.Double(xScalar.getScale(chr2Len.get(chr)) + 3, yScalar.getScale(chr2yPos.get(chr) - chrHeight))});
            curTick.setDrawColor(Color.BLACK);
            subPanel.addElement(curTick, false);


            JIGElement curMaxText1 = new JIGElement();
            curMaxText1.setElementType(JIGConstants.ElementType.Text);
            // Marks the baseline edge, chrY + chrHeight, where every bar starts.
            curMaxText1.setText("0");
            curMaxText1.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(chr2Len.get(chr)) + textSpace, yScalar.getScale(chr2yPos.get(chr) + chrHeight))});
            curMaxText1.setRelativePosArr(new Float[]{0f, 0.5f});
            curMaxText1.setDrawColor(Color.BLACK);
            curMaxText1.setFont(new Font("arial", Font.PLAIN, 12));
            subPanel.addElement(curMaxText1, false);

            JIGElement curTick1 = new JIGElement();
            curTick1.setElementType(JIGConstants.ElementType.Line);
            curTick1.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(chr2Len.get(chr)), yScalar.getScale(chr2yPos.get(chr) + chrHeight)), new Point2D.Double(xScalar.getScale(chr2Len.get(chr)) + 3, yScalar.getScale(chr2yPos.get(chr) + chrHeight))});
            curTick1.setDrawColor(Color.BLACK);
            subPanel.addElement(curTick1, false);

        }


        return subPanel;
    }

    /**
     * Returns chromosome to (bin index to summit count); bins with no summits have no entry, so
     * they draw no bar.
     */
    private LinkedHashMap<String, LinkedHashMap<Long, Double>> getBinPeakSum() throws IOException {
        LinkedHashMap<String, LinkedHashMap<Long, Double>> chr2BinSum = new LinkedHashMap<String, LinkedHashMap<Long, Double>>();
        BioFileReader_charSet bio = new BioFileReader_charSet(inMACS2Peak);
        String inLine = null;
        while ((inLine = bio.readLine()) != null) {
            String[] info = inLine.split("\t");
            // Skips comment, blank and header rows, and counts summits from column 4 into bins, matching peakAnno.
            if (info.length < 5 || info[1].equals("start")) {
                continue;
            }
            String chr = info[0];
            long curStartPos = Long.parseLong(info[4]);
            if (chr2BinSum.containsKey(chr)) {
                LinkedHashMap<Long, Double> binCount = chr2BinSum.get(chr);
                // For example, a summit at 123456 with binSize 50000 falls into bin 2, which
                // covers 100000 to 150000.
                long curBIN = curStartPos / binSize;
                if (binCount.containsKey(curBIN)) {
                    binCount.put(curBIN, binCount.get(curBIN)+1);
                } else {
                    binCount.put(curBIN, 1.0);
                }
            } else {
                LinkedHashMap<Long, Double> binCount = new LinkedHashMap<Long, Double>();
                binCount.put((curStartPos / binSize),1.0);
                chr2BinSum.put(chr, binCount);
            }
        }
        bio.close();
        return chr2BinSum;
    }

    /**
     * Expects the name and length as the first two tab-separated columns of each line; a repeated
     * name keeps its first position but takes the last length.
     */
    private LinkedHashMap<String, Long> getChrLen(File inChrLen) throws IOException {
        LinkedHashMap<String, Long> chr2len = new LinkedHashMap<String, Long>();
        BioFileReader_charSet bio = new BioFileReader_charSet(inChrLen);
        String inLine = null;
        while ((inLine = bio.readLine()) != null) {
            String[] info = inLine.split("\t");
            chr2len.put(info[0], Long.parseLong(info[1]));
        }
        bio.close();
        return chr2len;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        File inGxf = new File("C:\\Users\\user\\Desktop\\其他人的项目\\张三\\BZR1\\Litchi.chrLen.info.xls");
        File inSummitBed = new File("C:\\Users\\user\\Desktop\\其他人的项目\\张三\\ERF3\\R_peaks.xls");

        peakDistribution pdt = new peakDistribution();
        pdt.setInChrLen(inGxf);
        pdt.setInMACS2Peak(inSummitBed);

        // main reads a length file and a peak table from fixed local paths, with all other
        // settings at their defaults.
        JIGSubPanel curPeakPanel = pdt.process();

        // The panel is built first and then passed to quickShow for display.
        JIGUtils.quickShow(new JIGSubPanel[]{curPeakPanel});

    }
}
