/*
 * Reads a tab-separated table of gene name, fold change and p-value and turns it into a
 * volcano-style scatter plot built from gartero drawing elements, returned as two sub-panels: the
 * plot and a colour legend. Settings live in fields with defaults, changed through setters, and
 * show() reads them all when it runs. show() parses the file, sorts rows by absolute fold change,
 * finds the axis ranges, places rows with infinite fold change just past the x edges, then adds
 * points, labels, cut-off lines, axes, ticks and the legend. Clicking a point rescans the file and
 * appends that gene's row to a dialog. main reads command-line options, calls show() and puts both
 * sub-panels in a frame.
 */
package brasalor.bioDoer.GarteRoToolkit.VocanoPlot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import java.util.LinkedHashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;

/**
 * Holds every plot setting as a field; because show() reads the fields only while it runs, setters
 * must be called before show().
 */
public class vocanoPlot {

    /**
     * @return the inData
     */
    public File getInData() {
        return inData;
    }

    /**
     * @param inData the inData to set
     */
    public void setInData(File inData) {
        this.inData = inData;
    }

    /**
     * @return the log2FoldChange
     */
    public boolean isLog2FoldChange() {
        return log2FoldChange;
    }

    /**
     * @param log2FoldChange the log2FoldChange to set
     */
    public void setLog2FoldChange(boolean log2FoldChange) {
        this.log2FoldChange = log2FoldChange;
    }

    /**
     * @return the minimumPvalue
     */
    public double getMinimumPvalue() {
        return minimumPvalue;
    }

    /**
     * @param minimumPvalue the minimumPvalue to set
     */
    public void setMinimumPvalue(double minimumPvalue) {
        this.minimumPvalue = minimumPvalue;
    }

    /**
     * @return the negLogPvalue
     */
    public boolean isNegLogPvalue() {
        return negLogPvalue;
    }

    /**
     * @param negLogPvalue the negLogPvalue to set
     */
    public void setNegLogPvalue(boolean negLogPvalue) {
        this.negLogPvalue = negLogPvalue;
    }

    /**
     * @return the geneNameIndex
     */
    public int getGeneNameIndex() {
        return geneNameIndex;
    }

    /**
     * @param geneNameIndex the geneNameIndex to set
     */
    public void setGeneNameIndex(int geneNameIndex) {
        this.geneNameIndex = geneNameIndex;
    }

    /**
     * @return the foldChangeIndex
     */
    public int getFoldChangeIndex() {
        return foldChangeIndex;
    }

    /**
     * @param foldChangeIndex the foldChangeIndex to set
     */
    public void setFoldChangeIndex(int foldChangeIndex) {
        this.foldChangeIndex = foldChangeIndex;
    }

    /**
     * @return the pvalueIndex
     */
    public int getPvalueIndex() {
        return pvalueIndex;
    }

    /**
     * @param pvalueIndex the pvalueIndex to set
     */
    public void setPvalueIndex(int pvalueIndex) {
        this.pvalueIndex = pvalueIndex;
    }

    /**
     * @return the normPointSize
     */
    public double getNormPointSize() {
        return normPointSize;
    }

    /**
     * @param normPointSize the normPointSize to set
     */
    public void setNormPointSize(double normPointSize) {
        this.normPointSize = normPointSize;
    }

    /**
     * @return the pvalueCutOff
     */
    public double getPvalueCutOff() {
        return pvalueCutOff;
    }

    /**
     * @param pvalueCutOff the pvalueCutOff to set
     */
    public void setPvalueCutOff(double pvalueCutOff) {
        this.pvalueCutOff = pvalueCutOff;
    }

    /**
     * @return the foldChangeCutOff
     */
    public double getFoldChangeCutOff() {
        return foldChangeCutOff;
    }

    /**
     * @param foldChangeCutOff the foldChangeCutOff to set
     */
    public void setFoldChangeCutOff(double foldChangeCutOff) {
        this.foldChangeCutOff = foldChangeCutOff;
    }

    /**
     * @return the noSigColor
     */
    public Color getNoSigColor() {
        return noSigColor;
    }

    /**
     * @param noSigColor the noSigColor to set
     */
    public void setNoSigColor(Color noSigColor) {
        this.noSigColor = noSigColor;
    }

    /**
     * @return the downChangeColor
     */
    public Color getDownChangeColor() {
        return downChangeColor;
    }

    /**
     * @param downChangeColor the downChangeColor to set
     */
    public void setDownChangeColor(Color downChangeColor) {
        this.downChangeColor = downChangeColor;
    }

    /**
     * @return the upChangeColor
     */
    public Color getUpChangeColor() {
        return upChangeColor;
    }

    /**
     * @param upChangeColor the upChangeColor to set
     */
    public void setUpChangeColor(Color upChangeColor) {
        this.upChangeColor = upChangeColor;
    }

    /**
     * @return the sigPointSize
     */
    public double getSigPointSize() {
        return sigPointSize;
    }

    /**
     * @param sigPointSize the sigPointSize to set
     */
    public void setSigPointSize(double sigPointSize) {
        this.sigPointSize = sigPointSize;
    }

    /**
     * @return the mainPanelEndX
     */
    public int getMainPanelEndX() {
        return mainPanelEndX;
    }

    /**
     * @param mainPanelEndX the mainPanelEndX to set
     */
    public void setMainPanelEndX(int mainPanelEndX) {
        this.mainPanelEndX = mainPanelEndX;
    }

    /**
     * @return the mainPanelEndY
     */
    public int getMainPanelEndY() {
        return mainPanelEndY;
    }

    /**
     * @param mainPanelEndY the mainPanelEndY to set
     */
    public void setMainPanelEndY(int mainPanelEndY) {
        this.mainPanelEndY = mainPanelEndY;
    }

    /**
     * @return the mainPanelStartX
     */
    public int getMainPanelStartX() {
        return mainPanelStartX;
    }

    /**
     * @param mainPanelStartX the mainPanelStartX to set
     */
    public void setMainPanelStartX(int mainPanelStartX) {
        this.mainPanelStartX = mainPanelStartX;
    }

    /**
     * @return the mainPanelStartY
     */
    public int getMainPanelStartY() {
        return mainPanelStartY;
    }

    /**
     * @param mainPanelStartY the mainPanelStartY to set
     */
    public void setMainPanelStartY(int mainPanelStartY) {
        this.mainPanelStartY = mainPanelStartY;
    }

    /**
     * @return the xLabText
     */
    public String getxLabText() {
        return xLabText;
    }

    /**
     * @param xLabText the xLabText to set
     */
    public void setxLabText(String xLabText) {
        this.xLabText = xLabText;
    }

    /**
     * @return the yLabText
     */
    public String getyLabText() {
        return yLabText;
    }

    /**
     * @param yLabText the yLabText to set
     */
    public void setyLabText(String yLabText) {
        this.yLabText = yLabText;
    }

    /**
     * @return the tickTextFormat
     */
    public String getTickTextFormat() {
        return tickTextFormat;
    }

    /**
     * @param tickTextFormat the tickTextFormat to set
     */
    public void setTickTextFormat(String tickTextFormat) {
        this.tickTextFormat = tickTextFormat;
    }

    /**
     * @return the labFont
     */
    public Font getLabFont() {
        return labFont;
    }

    /**
     * @param labFont the labFont to set
     */
    public void setLabFont(Font labFont) {
        this.labFont = labFont;
    }

    /**
     * @return the legendFont
     */
    public Font getLegendFont() {
        return legendFont;
    }

    /**
     * @param legendFont the legendFont to set
     */
    public void setLegendFont(Font legendFont) {
        this.legendFont = legendFont;
    }

    /**
     * @return the showGeneLabelArr
     */
    public LinkedHashSet<String> getShowGeneLabelArr() {
        // Returns the live set rather than a copy, and show() may have added top-ranked gene names
        // to it.
        return showGeneLabelArr;
    }

    /**
     * @param showGeneLabelArr the showGeneLabelArr to set
     */
    public void setShowGeneLabelArr(LinkedHashSet<String> showGeneLabelArr) {
        // Stores the caller's set itself, so when showTopChangeNum is positive, show() adds names
        // directly into the set the caller passed in.
        this.showGeneLabelArr = showGeneLabelArr;
    }

    /**
     * @return the showTopChangeNum
     */
    public int getShowTopChangeNum() {
        return showTopChangeNum;
    }

    /**
     * @param showTopChangeNum the showTopChangeNum to set
     */
    public void setShowTopChangeNum(int showTopChangeNum) {
        this.showTopChangeNum = showTopChangeNum;
    }

    /**
     * @return the isSizeAreaPoint
     */
    public boolean isIsSizeAreaPoint() {
        return isSizeAreaPoint;
    }

    /**
     * @param isSizeAreaPoint the isSizeAreaPoint to set
     */
    public void setIsSizeAreaPoint(boolean isSizeAreaPoint) {
        // Chooses between area-scaled circles (true) and the two fixed sizes picked by
        // significance (false).
        this.isSizeAreaPoint = isSizeAreaPoint;
    }

    /**
     * Opened once in show() and again on every point click, so it must still be readable while the
     * plot is on screen.
     */
    private File inData;

    /**
     * When true, the fold-change column is treated as a plain ratio and passed through log2TranF;
     * when false, values are plotted as read.
     */
    private boolean log2FoldChange = false;
    private double minimumPvalue = 1e-30;
    /**
     * When true, y is -log10(p), so p = 0.001 plots at y = 3; when false, the raw p-value is
     * plotted.
     */
    private boolean negLogPvalue = true;
    /**
     * Zero-based column positions in each tab-split line; the same indices are used again by the
     * click action.
     */
    private int geneNameIndex = 0;
    private int foldChangeIndex = 1;
    private int pvalueIndex = 2;
    /**
     * Circle size for non-significant points; the code adds it to the centre x to form the
     * circle's second defining point.
     */
    private double normPointSize = 2.0;
    /**
     * Rows whose p-value is above this are coloured noSigColor; a p-value exactly equal to it
     * counts as significant.
     */
    private double pvalueCutOff = 0.01;
    /**
     * Given as a ratio; show() takes its log2, so the default 2.0 yields thresholds at x = -1 and
     * x = +1.
     */
    private double foldChangeCutOff = 2.0;
    private Color noSigColor = Color.GRAY;
    private Color downChangeColor = Color.BLUE;
    private Color upChangeColor = Color.RED;
    /**
     * Size for significant points and for the legend circles; in area mode it is the radius
     * reached at the largest |x|.
     */
    private double sigPointSize = 5.0;
    /**
     * Pixel frame of the plot: x runs from StartX to EndX, and data y runs from EndY at the bottom
     * up to StartY at the top.
     */
    private int mainPanelStartX = 100;
    private int mainPanelEndX = 450;
    private int mainPanelEndY = 600;
    private int mainPanelStartY = 100;
    private String xLabText = "log2(FoldChange)";
    private String yLabText = "-log10(pvalue)";
    /**
     * DecimalFormat pattern for tick labels; "0.0" prints 2.5 as "2.5" and 3 as "3.0".
     */
    private String tickTextFormat = "0.0";
    private Font labFont = new Font("arial", Font.BOLD, 18);
    private Font legendFont = new Font("arial", Font.BOLD, 14);
    private boolean isSizeAreaPoint = true;
    /**
     * Names of genes that get a text label; null means no labels unless showTopChangeNum fills it.
     */
    private LinkedHashSet<String> showGeneLabelArr;
    /**
     * How many of the largest-|fold change| genes to label; 0 or less adds none.
     */
    private int showTopChangeNum = 0;
    /**
     * Set after the first zero fold change is met, so the warning prints at most once per
     * instance.
     */
    boolean isZeroReport = false;

    /**
     * Computes log2 as ln(x)/ln(2), for example 8 gives 3. Zero gives 0 instead of -Infinity, and
     * a negative input gives NaN because Math.log of a negative number is NaN.
     */
    private double log2TranF(double inDouble) {

        if (inDouble == 0) {
            if (!isZeroReport) {
                System.err.println("Maybe some Exception found(Warning): some fold change is 0, And its log2Foldchane value is set to 0 BUT NOT infinity!\n"
                        + "please Ensure that this gene have no change...");
                isZeroReport = true;
            }

            return 0;
        }

        return Math.log(inDouble) / Math.log(2);
    }

    /**
     * Returns the plot sub-panel at index 0 and the legend at index 1. Each call re-reads inData
     * and rebuilds every element from the current field values.
     */
    public JIGSubPanel[] show() throws FileNotFoundException, IOException, Exception {
        BufferedReader br = new BufferedReader(new FileReader(inData));
        String inLine;

        ArrayList<geneInfo> geneInfoArr = new ArrayList<>();
        HashMap<String, String> infChangeMap = new HashMap<>();
        // Any line whose fold change or p-value does not parse, such as a header row, is caught
        // below and skipped.
        while ((inLine = br.readLine()) != null) {
            try {
                String[] curCols = inLine.split("\t");
                // This check looks for three fields whatever indices are configured.
                if (curCols.length < 3) {
                    System.err.println("Line:" + inLine + " does not possess 3 columns...");
                    continue;
                }

                // Rows with "inf" or "-inf" fold change (any case) are set aside, keyed by gene
                // name, because their x position depends on the finite range found later. A
                // repeated name keeps only its last line.
                if (curCols[foldChangeIndex].toLowerCase().equals("inf") || curCols[foldChangeIndex].toLowerCase().equals("-inf")) {

                    infChangeMap.put(curCols[geneNameIndex], inLine);
                } else {

                    geneInfo newGene = new geneInfo();
                    newGene.geneName = curCols[geneNameIndex];
                    newGene.FoldChange = Double.parseDouble(curCols[foldChangeIndex]);
                    newGene.pvalue = Double.parseDouble(curCols[pvalueIndex]);

                    geneInfoArr.add(newGene);
                }
            } catch (NumberFormatException e) {
                System.err.println("Line:" + inLine + " is Skipped...");
            }

        }

        // Sorts the list by descending absolute fold change, applying log2 first when enabled.
        // With log2 on, ratios 0.25 and 3 become |-2| and |1.58|, so 0.25 comes first. Infinite
        // rows are not in the list yet, so they never count as top changes.
        Collections.sort(geneInfoArr, new Comparator<geneInfo>() {
            @Override
            public int compare(geneInfo t, geneInfo t1) {
                double curFoldChange_1, curFoldChange_2;
                if (log2FoldChange) {
                    curFoldChange_1 = log2TranF(t.FoldChange);
                    curFoldChange_2 = log2TranF(t1.FoldChange);
                } else {
                    curFoldChange_1 = t.FoldChange;
                    curFoldChange_2 = t1.FoldChange;
                }

                //对绝对值排序
                curFoldChange_1 = Math.abs(curFoldChange_1);
                curFoldChange_2 = Math.abs(curFoldChange_2);

                return -Double.compare(curFoldChange_1, curFoldChange_2);
            }
        });

        System.err.println("Sorted Finished...");

        //添加显示给定Top的基因的基因名称
        if (showTopChangeNum > 0) {
            if (showGeneLabelArr == null) {
                showGeneLabelArr = new LinkedHashSet<>();
            }
            for (int i = 0; i < showTopChangeNum && i < geneInfoArr.size(); i++) {
                showGeneLabelArr.add(geneInfoArr.get(i).geneName);
            }
        }

        br.close();

//        先分析最大最小值:
        double minY = 0;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        boolean isInfinityY = false;
        for (geneInfo curGene : geneInfoArr) {
            double curX;
            if (log2FoldChange) {
                curX = log2TranF(curGene.FoldChange);
            } else {
                curX = curGene.FoldChange;
            }
            if (minX > curX) {
                minX = curX;
            }
            if (maxX < curX) {
                maxX = curX;
            }

//            处理y:
            double curY;
            if (negLogPvalue) {
                curY = -Math.log10(curGene.pvalue);
            } else {
                curY = curGene.pvalue;
            }
            if (minY > curY) {
                minY = curY;
            }

            // A p-value of 0 under -log10 gives +Infinity; such rows are flagged and left out of
            // maxY so the axis stays finite.
            if (Double.isInfinite(curY)) {
                isInfinityY = true;
            } else {
                if (maxY < curY) {
                    maxY = curY;
                }
            }
        }

        System.err.println("Analysis Finished...");

        //以maxx和minx中最大者为界限，把无穷大的基因归为上调或者下调。
        if (Math.abs(maxX) > Math.abs(minX)) {
            minX = -maxX;
        } else {
            maxX = -minX;
        }

        // Places each infinite row 2% beyond the symmetric edge, so with maxX = 5 an "inf" row
        // sits at x = 5.1. With log2 on, the stored value is 2^5.1, so log2TranF later returns it
        // to 5.1.
        for (String curLine : infChangeMap.values()) {

            String[] curCols = curLine.split("\t");

            geneInfo newGene = new geneInfo();

            newGene.geneName = curCols[geneNameIndex];

            if (curCols[foldChangeIndex].toLowerCase().equals("inf")) {
                newGene.FoldChange = maxX * 1.02;
            } else {
                newGene.FoldChange = minX * 1.02;
            }
            if (log2FoldChange) {
                newGene.FoldChange = Math.pow(2, newGene.FoldChange);
            }

            // The p-value of an infinite row is parsed only here, so an unparseable one drops just
            // that row.
            try {
                newGene.pvalue = Double.parseDouble(curCols[pvalueIndex]);
            } catch (NumberFormatException e) {
                System.err.println("Line:" + curLine + " is Skipped...");
                continue;
            }

            geneInfoArr.add(newGene);

        }

        // Raises maxY by 1 when any y was infinite, giving the pinned points a row above all
        // finite ones.
        if (isInfinityY) {
            maxY = maxY + 1;
        }

        JIGSubPanel curJs = new JIGSubPanel();

        curJs.setPoints(new Point2D[]{
            new Point2D.Double(0 + mainPanelStartX, mainPanelEndY),
            new Point2D.Double(mainPanelEndX, 0 + mainPanelStartY)
        });

        // Maps data x, widened 5% each side, onto StartX..EndX, and data y from minY to maxY*1.05
        // onto EndY..StartY. Larger y therefore gets a smaller pixel y and appears higher.
        Scalar xScalar = new Scalar(minX * 1.05, maxX * 1.05, mainPanelStartX, mainPanelEndX);
        Scalar yScalar = new Scalar(minY, maxY * 1.05, mainPanelEndY, mainPanelStartY);
        curJs.setPanelScalarX(xScalar);
        curJs.setPanelScalarY(yScalar);

        // Always log2 of the ratio cut-off; with the default 2.0 this is 1, used as a symmetric
        // threshold on x.
        double logCutOffFc = Math.log(foldChangeCutOff) / Math.log(2);

        // One hidden dialog is shared by all clicks, so the rows of every clicked gene pile up in
        // the same text area.
        JDialog infoDialog = new JDialog();
        infoDialog.setTitle("Recorded Info");
        final JTextArea recordTextArea = new JTextArea();
        infoDialog.setLayout(new BorderLayout());
        infoDialog.add(new JScrollPane(recordTextArea));
        infoDialog.setPreferredSize(new Dimension(400, 200));
        infoDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        infoDialog.pack();

        // On click, rescans inData for the first line whose name column equals the clicked
        // element's text, echoes it to stderr, appends it to the dialog and shows the dialog if
        // hidden. An IOException is logged rather than thrown.
        JIGAction jia = new JIGAction() {

            @Override
            public void run(JIGElement curEle) {

                try {
                    String hitLine = null;
                    BufferedReader br = new BufferedReader(new FileReader(inData));
                    String inLine;
                    while ((inLine = br.readLine()) != null) {
                        String[] curCols = inLine.split("\t");
                        geneInfo newGene = new geneInfo();

                        newGene.geneName = curCols[geneNameIndex];
                        if (newGene.geneName.equals(curEle.getText())) {
                            hitLine = inLine;
                            break;
                        }
                    }
                    br.close();
                    if (hitLine != null) {
                        System.err.println(hitLine);
                        recordTextArea.append(hitLine + "\n");
                        if (!infoDialog.isVisible()) {
                            infoDialog.setVisible(true);
                        }
                    }
                } catch (IOException ex) {
                    Logger.getLogger(vocanoPlot.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        };

        // Builds a scale from |x| in 0..maxX to circle areas between π·normPointSize² and
        // π·sigPointSize². The loop turns the scaled area back into a radius with sqrt(area/π), so
        // point area, not radius, follows |x|.
        double maxRealR = sigPointSize;
        double maxCurPointSize = maxRealR * maxRealR * Math.PI;

        double minRealR = normPointSize;
        double minCurPointSize = minRealR * minRealR * Math.PI;
        Scalar circleSizeScalar = new Scalar(0.0, maxX,
                minCurPointSize, maxCurPointSize);

        System.err.println("circleSizeScalar:" + circleSizeScalar);

        // Second pass over all genes, now including the infinite rows. minX and maxX widen here to
        // cover rows at ±1.02 of the edge. The tick loops and axis lines below use these widened
        // values, while xScalar keeps the range fixed above.
        for (geneInfo curGene : geneInfoArr) {
            double curX;
            if (log2FoldChange) {
                curX = log2TranF(curGene.FoldChange);
            } else {
                curX = curGene.FoldChange;
            }
            if (minX > curX) {
                minX = curX;
            }
            if (maxX < curX) {
                maxX = curX;
            }

//            处理y:
            double curY;
            if (negLogPvalue) {
                curY = -Math.log10(curGene.pvalue);
            } else {
                curY = curGene.pvalue;
            }

            double curPointSize;

            if (isSizeAreaPoint) {
                curPointSize = Math.sqrt(circleSizeScalar.getScale(Math.abs(curX)) / Math.PI);
            } else {
                // Outside area mode, only points that pass the p-value cut-off and lie beyond
                // ±logCutOffFc get sigPointSize.
                if (curGene.pvalue > pvalueCutOff) {
                    curPointSize = normPointSize;

                } else if (curX < -logCutOffFc) {
                    curPointSize = sigPointSize;
                } else if (curX > logCutOffFc) {
                    curPointSize = sigPointSize;
                } else {
                    curPointSize = normPointSize;
                }
            }

            Color curColor;
            // Colour rule: with a cut-off of 2.0, p = 0.001 and x = -1.5 gives downChangeColor; p
            // = 0.05 gives noSigColor whatever x is; x = 0.5 gives noSigColor even when
            // significant.
            if (curGene.pvalue > pvalueCutOff) {
                curColor = noSigColor;
            } else if (curX < -logCutOffFc) {
                curColor = downChangeColor;
            } else if (curX > logCutOffFc) {
                curColor = upChangeColor;
            } else {
                curColor = noSigColor;
            }

            /*            
             添加点 :
             */
            JIGElement curPoint = new JIGElement();
            curPoint.setElementType(JIGConstants.ElementType.Circle);

            // Points with infinite y and rows read as infinite fold change are both pinned to y =
            // maxY and drawn only as outlines. All other points are filled.
            if (Double.isInfinite(curY) || infChangeMap.containsKey(curGene.geneName)) {
                curY = maxY;
                curPoint.setDrawColor(curColor);
            } else {
                curPoint.setFillColor(curColor);
            }

            curPoint.setRelativePosArr(new Float[]{-0.5f, 0.0f});

            // Both points are already in pixels: the centre, and a point curPointSize pixels to
            // its right that sets the circle's size.
            curPoint.setPoints(
                    new Point2D[]{
                        new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(curY)),
                        new Point2D.Double(xScalar.getScale(curX) + curPointSize, yScalar.getScale(curY))
                    }
            );

            // The element text is the gene name, which the click action matches against the file's
            // name column.
            curPoint.setInfo(curGene);
            curPoint.setText(curGene.geneName);

            // Elements added with false receive coordinates already mapped through the scalars,
            // while the one-argument calls below pass data-space values.
            curJs.addElement(curPoint, false);

            /*
             添加显示geneLabelText:
             */
            if (showGeneLabelArr != null && showGeneLabelArr.contains(curGene.geneName)) {
                JIGElement geneNameText = new JIGElement();
                geneNameText.setElementType(JIGConstants.ElementType.Text);
                geneNameText.setText(curGene.geneName);
                geneNameText.setDrawColor(Color.DARK_GRAY);

                /*  Text的放置位置，如果是负向，则相对位置为右侧；如果为正向，相对位置为左侧 */
                if (curX < 0) {
                    geneNameText.setPoints(
                            new Point2D[]{new Point2D.Double(xScalar.getScale(curX) + 10, yScalar.getScale(curY))}
                    );
                    geneNameText.setRelativePosArr(new Float[]{0.0f, 0.5f});
                    geneNameText.setLinkPointAnchorMode(JIGConstants.Anchor.MidLeft);

                } else {
                    geneNameText.setPoints(
                            new Point2D[]{new Point2D.Double(xScalar.getScale(curX) + curPointSize - 10,
                                yScalar.getScale(curY))}
                    );
                    geneNameText.setRelativePosArr(new Float[]{-1.0f, 0.5f});
                    geneNameText.setLinkPointAnchorMode(JIGConstants.Anchor.MidRight);
                }
                curJs.addElement(geneNameText, false);

                //添加连接点与线的情况，方便拖动：
                curJs.addLink(curPoint, geneNameText);
            }

            // 添加抽出信息的方法
            curJs.addAction(curPoint, jia);
        }

        System.err.println("Elements Added...");

        /*
         先添加PvalueCutOff的横线：
         */
        JIGElement curPvalueCutOffLine = new JIGElement();
        curPvalueCutOffLine.setElementType(JIGConstants.ElementType.Line);
        curPvalueCutOffLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getInMin(), -Math.log10(pvalueCutOff)),
            new Point2D.Double(xScalar.getInMax(), -Math.log10(pvalueCutOff))
        });
        curPvalueCutOffLine.setDrawColor(Color.BLACK);
        curJs.addElement(curPvalueCutOffLine);

        /*
         添加FoldChangeCutOff的竖线:
         */
        JIGElement curFoldChangeCutOffLine = new JIGElement();
        curFoldChangeCutOffLine.setElementType(JIGConstants.ElementType.Line);
        curFoldChangeCutOffLine.setPoints(new Point2D[]{
            new Point2D.Double(-Math.log(foldChangeCutOff) / Math.log(2), yScalar.getInMin()),
            new Point2D.Double(-Math.log(foldChangeCutOff) / Math.log(2), yScalar.getInMax())
        });
        curFoldChangeCutOffLine.setDrawColor(Color.BLACK);
        curJs.addElement(curFoldChangeCutOffLine);

        JIGElement curFoldChangeCutOffLine2 = new JIGElement();
        curFoldChangeCutOffLine2.setElementType(JIGConstants.ElementType.Line);
        curFoldChangeCutOffLine2.setPoints(new Point2D[]{
            new Point2D.Double(Math.log(foldChangeCutOff) / Math.log(2), yScalar.getInMin()),
            new Point2D.Double(Math.log(foldChangeCutOff) / Math.log(2), yScalar.getInMax())
        });
        curFoldChangeCutOffLine2.setDrawColor(Color.BLACK);
        curJs.addElement(curFoldChangeCutOffLine2);

        /*
         添加坐标轴:
         */
        System.err.println("Axis Added...");
        System.err.println("maxX:" + maxX);
        System.err.println("maxY:" + maxY);
        // Tick spacing comes from AxisUtils using only the positive maxima, and the same spacing
        // serves both sides of 0.
        double bestXinterval = AxisUtils.predictBestInteveral(maxX, 2, 4);
        double bestYinterval = AxisUtils.predictBestInteveral(maxY);
        System.err.println("Predict Finished...");
        System.err.println("bestXinterval:" + bestXinterval);
        System.err.println("bestYinterval:" + bestYinterval);

        /*
         添加y轴:
         */
        JIGElement curYaxisLine = new JIGElement();
        curYaxisLine.setElementType(JIGConstants.ElementType.Line);
        // The y axis sits at the left plot edge, minX*1.05, using the widened minX, and spans minY
        // up to maxY*1.05.
        curYaxisLine.setPoints(new Point2D[]{new Point2D.Double(minX * 1.05, minY),
            new Point2D.Double(minX * 1.05, maxY * 1.05)
        }
        );
        curYaxisLine.setDrawColor(Color.BLACK);

        curJs.addElement(curYaxisLine);

        DecimalFormat df = new DecimalFormat(tickTextFormat);

        // Ticks start at y = 0 and step by bestYinterval up to maxY. Each draws a 5 px mark left
        // of the axis, with its label 10 px further left and right-aligned by the -1.0 relative x.
        for (double curY = 0; curY <= maxY; curY += bestYinterval) {
            JIGElement curTick = new JIGElement();
            curTick.setElementType(JIGConstants.ElementType.Line);
            curTick.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(minX * 1.05), yScalar.getScale(curY)),
                new Point2D.Double(xScalar.getScale(minX * 1.05) - 5, yScalar.getScale(curY))
            });
            curTick.setDrawColor(Color.BLACK);
            curJs.addElement(curTick, false);

            JIGElement curYtickText = new JIGElement();
            curYtickText.setElementType(JIGConstants.ElementType.Text);
            curYtickText.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(minX * 1.05) - 10, yScalar.getScale(curY))
            });
            curYtickText.setRelativePosArr(new Float[]{-1.0f, 0.5f});
            curYtickText.setText(df.format(curY));
            curYtickText.setDrawColor(Color.BLACK);
            curJs.addElement(curYtickText, false);

        }

        /*
         添加y轴标签:
         */
        System.err.println("yAxis Finished...");
        // The y label is centred on the middle of the data y range, 60 px left of the axis, and
        // rotated -90 degrees so it reads bottom to top.
        JIGElement curYlabText = new JIGElement();
        curYlabText.setElementType(JIGConstants.ElementType.Text);
        curYlabText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(minX * 1.05) - 60,
            yScalar.getScale((minY + maxY) / 2))
        }
        );
        curYlabText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
        curYlabText.setText(yLabText);
        curYlabText.setFont(labFont);
        curYlabText.setDrawColor(Color.BLACK);
        curYlabText.setRotateAnchorMode(JIGConstants.Anchor.MidDown);
        curYlabText.setRotateBeforeMove(true);
        curYlabText.setAngle(-90.0f);

        curJs.addElement(curYlabText, false);

        JIGElement curXaxisLine = new JIGElement();
        curXaxisLine.setElementType(JIGConstants.ElementType.Line);
        // The x axis runs along y = minY, which is 0 unless some plotted y was negative.
        curXaxisLine.setPoints(new Point2D[]{new Point2D.Double(minX * 1.05, minY),
            new Point2D.Double(maxX * 1.05, minY)
        }
        );
        curXaxisLine.setDrawColor(Color.BLACK);

        curJs.addElement(curXaxisLine);

        // Positive ticks run from 0 up to maxX. The negative loop starts one interval below 0, so
        // the zero tick is drawn only once. Tick marks hang 5 px below the pixel position of y =
        // 0.
        for (double curX = 0.0; curX <= maxX; curX += bestXinterval) {
            JIGElement curTick = new JIGElement();
            curTick.setElementType(JIGConstants.ElementType.Line);
            curTick.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0)),
                new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0) + 5)
            });
            curTick.setDrawColor(Color.BLACK);
            curJs.addElement(curTick, false);

            JIGElement curXtickText = new JIGElement();
            curXtickText.setElementType(JIGConstants.ElementType.Text);
            curXtickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0) + 10)});
            curXtickText.setRelativePosArr(new Float[]{-0.5f, 1.0f});
            curXtickText.setText(df.format(curX));
            curXtickText.setDrawColor(Color.BLACK);
            curJs.addElement(curXtickText, false);

        }

        for (double curX = 0.0 - bestXinterval; curX >= minX; curX -= bestXinterval) {
            JIGElement curTick = new JIGElement();
            curTick.setElementType(JIGConstants.ElementType.Line);
            curTick.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0)),
                new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0) + 5)
            });
            curTick.setDrawColor(Color.BLACK);
            curJs.addElement(curTick, false);

            JIGElement curXtickText = new JIGElement();
            curXtickText.setElementType(JIGConstants.ElementType.Text);
            curXtickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(curX), yScalar.getScale(0) + 10)});
            curXtickText.setRelativePosArr(new Float[]{-0.5f, 1.0f});
            curXtickText.setText(df.format(curX));
            curXtickText.setDrawColor(Color.BLACK);
            curJs.addElement(curXtickText, false);

        }

        // The x label is centred at x = 0, 30 px below the zero line, which puts it under the tick
        // labels.
        JIGElement curXlabText = new JIGElement();
        curXlabText.setElementType(JIGConstants.ElementType.Text);
        curXlabText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.0), yScalar.getScale(0) + 10 + 20)});
        curXlabText.setRelativePosArr(new Float[]{-0.5f, 1.0f});
        curXlabText.setText(xLabText);
        curXlabText.setFont(labFont);
        curXlabText.setDrawColor(Color.BLACK);

        curJs.addElement(curXlabText, false);

        /*
         创建另一个JIGsubPanel作为legend:
         */
        System.err.println("Start Legend...");
        // Legend rows start 50 px right of the plot and 100 px below its top, each row 20 px below
        // the last: up, no change, down. Each row's circle uses sigPointSize and its text starts
        // 10 px to the right.
        int curX = mainPanelEndX + 50;
        int curY = mainPanelStartY + 100;
        JIGSubPanel curLegendSubPanel = new JIGSubPanel();
        // The legend sub-panel covers 200 × 300 px starting at the plot's top-right corner.
        curLegendSubPanel.setPoints(new Point2D[]{
            new Point2D.Double(mainPanelEndX, mainPanelStartY),
            new Point2D.Double(mainPanelEndX + 200, mainPanelStartY + 300)});

        int legendInterval = 20;

        //添加上调的legend
        JIGElement curUpRegulatedCircle = new JIGElement();
        curUpRegulatedCircle.setElementType(JIGConstants.ElementType.Circle);
        curUpRegulatedCircle.setFillColor(upChangeColor);
        curUpRegulatedCircle.setPoints(new Point2D[]{new Point2D.Double(curX, curY),
            new Point2D.Double(curX + sigPointSize, curY)});
        curLegendSubPanel.addElement(curUpRegulatedCircle, false);

        JIGElement curUpRegulatedText = new JIGElement();
        curUpRegulatedText.setElementType(JIGConstants.ElementType.Text);
        curUpRegulatedText.setText("Up-regulated");
        curUpRegulatedText.setPoints(new Point2D[]{new Point2D.Double(curX + sigPointSize + 10, curY)});
        curUpRegulatedText.setRelativePosArr(new Float[]{0.0f, 0.3f});
        curUpRegulatedText.setDrawColor(Color.BLACK);
        curUpRegulatedText.setFont(legendFont);
        curLegendSubPanel.addElement(curUpRegulatedText, false);

        curY += legendInterval;
        //添加无影响基因的legend:
        JIGElement curUpRegulatedCircle1 = new JIGElement();
        curUpRegulatedCircle1.setElementType(JIGConstants.ElementType.Circle);
        curUpRegulatedCircle1.setFillColor(noSigColor);

        curUpRegulatedCircle1.setPoints(new Point2D[]{new Point2D.Double(curX, curY),
            new Point2D.Double(curX + sigPointSize, curY)});
        curLegendSubPanel.addElement(curUpRegulatedCircle1, false);

        JIGElement curUpRegulatedText1 = new JIGElement();
        curUpRegulatedText1.setElementType(JIGConstants.ElementType.Text);
        curUpRegulatedText1.setText("No-changed");
        curUpRegulatedText1.setPoints(new Point2D[]{new Point2D.Double(curX + sigPointSize + 10, curY)});
        curUpRegulatedText1.setRelativePosArr(new Float[]{0.0f, 0.3f});
        curUpRegulatedText1.setDrawColor(Color.BLACK);
        curUpRegulatedText1.setFont(legendFont);
        curLegendSubPanel.addElement(curUpRegulatedText1, false);

        curY += legendInterval;
        //添加下调的legend:
        JIGElement curUpRegulatedCircle2 = new JIGElement();
        curUpRegulatedCircle2.setElementType(JIGConstants.ElementType.Circle);
        curUpRegulatedCircle2.setFillColor(downChangeColor);
        curUpRegulatedCircle2.setPoints(new Point2D[]{new Point2D.Double(curX, curY),
            new Point2D.Double(curX + sigPointSize, curY)});
        curLegendSubPanel.addElement(curUpRegulatedCircle2, false);

        JIGElement curUpRegulatedText2 = new JIGElement();
        curUpRegulatedText2.setElementType(JIGConstants.ElementType.Text);
        curUpRegulatedText2.setText("Down-regulated");
        curUpRegulatedText2.setPoints(new Point2D[]{new Point2D.Double(curX + sigPointSize + 10, curY)});
        curUpRegulatedText2.setRelativePosArr(new Float[]{0.0f, 0.3f});
        curUpRegulatedText2.setDrawColor(Color.BLACK);
        curUpRegulatedText2.setFont(legendFont);
        curLegendSubPanel.addElement(curUpRegulatedText2, false);

        // main depends on this order: index 0 is the plot and index 1 is the legend.
        return new JIGSubPanel[]{curJs, curLegendSubPanel};

    }

    /**
     * Options must be typed exactly as registered, some with one dash and some with two; every
     * option except --inData has a default.
     */
    public static void main(String[] args) throws IOException, Exception {

        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inData", "Set input tab-delimited data, formated as \"GeneID\\tLog2Fc\\tpvalue\"");
        ap.addArgs("--geneNameColIndex", "Set column index of geneName", "0");
        ap.addArgs("--foldChangeIndex", "Set column index of foldChange", "1");
        ap.addArgs("--pvalueColIndex", "Set column index of pvalue", "2");
        ap.addArgs("--log2Fc", "Whether to log-2 tranformed foldchange value [true|false]", "false");
        ap.addArgs("--negativeLogPvalue", "Whether to negative log-tranformed Pvalue", "true");
        ap.addArgs("-pvalueThread", "Set cut-off pvalue", "0.01");
        ap.addArgs("--foldChangeThread", "Set cut-off foldChange", "2.0");
        ap.addArgs("-xLab", "set text for x lab", "log2(FoldChange)");
        ap.addArgs("-yLab", "set text for y lab", "-log10(pvalue)");
        // On a parse failure, the error and usage text are printed and the program exits without
        // plotting.
        if (!ap.parseArgs(args)) {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
            return;
        }

        File inDataFile = new File(ap.getValue("--inData"));

        vocanoPlot vp = new vocanoPlot();
        vp.setInData(inDataFile);
        vp.setGeneNameIndex(Integer.parseInt(ap.getValue("--geneNameColIndex")));
        vp.setFoldChangeIndex(Integer.parseInt(ap.getValue("--foldChangeIndex")));
        vp.setPvalueIndex(Integer.parseInt(ap.getValue("--pvalueColIndex")));
        vp.setLog2FoldChange(Boolean.parseBoolean(ap.getValue("--log2Fc")));
        vp.setNegLogPvalue(Boolean.parseBoolean(ap.getValue("--negativeLogPvalue")));
        vp.setPvalueCutOff(Double.parseDouble(ap.getValue("-pvalueThread")));
        vp.setFoldChangeCutOff(Double.parseDouble(ap.getValue("--foldChangeThread")));
        vp.setxLabText(ap.getValue("-xLab"));
        vp.setyLabText(ap.getValue("-yLab"));

        // An anonymous subclass that behaves like a plain LinkedHashSet. This fixed name gets a
        // label only if it appears in the input.
        LinkedHashSet<String> curHashSet = new LinkedHashSet<String>() {
        };
        curHashSet.add("Aco005286");

        vp.setShowGeneLabelArr(curHashSet);

        JIGBasePanel jigPanel = new JIGBasePanel();
        jigPanel.setPreferredSize(new Dimension(600, 800));

        // show() must run before the sub-panels are added. Its exceptions, such as a missing input
        // file, leave main uncaught.
        JIGSubPanel[] curSubPanelArr = vp.show();
        jigPanel.addSubPanel(curSubPanelArr[0]);
        jigPanel.addSubPanel(curSubPanelArr[1]);

        JFrame curJf = new JFrame();
        curJf.add(new JScrollPane(jigPanel));
        curJf.setTitle("Vocano Plot by XY (author@mail.example)");
        curJf.setPreferredSize(jigPanel.getPreferredSize());
        curJf.pack();

        // Closing the window disposes only this frame.
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setVisible(true);

    }
}
