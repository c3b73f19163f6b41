/*
 * Draws a pseudo-3D "cube" heat map from an expression table and a sample-grouping file, and shows
 * it in a window. plot() reads the grouping file into two ordered lists of group labels and a map
 * from each label pair to a sample column. It then loads the table, optionally log-transforms it
 * with getLog, and fits one continuous color mapper to all values. Three faces are built and
 * sheared to look like a cube: top, front and right. A legend is placed from their measured
 * extents, and tooltips and legend labels are turned back to raw values with powerLog. The input
 * files and any settings must be set before plot() is called.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import QuataRel.dataframe.DataFrame;
import gartero.dataframe.DfMaker;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MathTools;
import sybeLia.Pair;

/**
 * Holds the input files, the log settings and the four colors that plot() reads.
 */
public class CubeHeatMap {
    public File getInExpFile() {
        return inExpFile;
    }

    public void setInExpFile(File inExpFile) {
        this.inExpFile = inExpFile;
    }

    public File getInGroupFile() {
        return inGroupFile;
    }

    public void setInGroupFile(File inGroupFile) {
        this.inGroupFile = inGroupFile;
    }

    public boolean isLogScale() {
        return logScale;
    }

    /**
     * Read only when plot() runs, so it must be set before that call; the field defaults to true.
     */
    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    public Color getMinValueColor() {
        return minValueColor;
    }

    public void setMinValueColor(Color minValueColor) {
        this.minValueColor = minValueColor;
    }

    public Color getMidColor() {
        return midColor;
    }

    public void setMidColor(Color midColor) {
        this.midColor = midColor;
    }

    public Color getMaxValueColor() {
        return maxValueColor;
    }

    public void setMaxValueColor(Color maxValueColor) {
        this.maxValueColor = maxValueColor;
    }

    public Color getBoarderColor() {
        return boarderColor;
    }

    public void setBoarderColor(Color boarderColor) {
        this.boarderColor = boarderColor;
    }

    private File inExpFile;
    private File inGroupFile;
    boolean logScale = true;

    //Adjust parameters if log scale is applied
    private double logWithValue = 1;
    /**
     * logBase is the log base used by getLog and by its inverse powerLog, and logWithValue above
     * is the pseudo-count both add or subtract, so log mode maps a value v to log10(v + 1).
     */
    private double logBase = 10;
    /**
     * Passed to getLog as isGetNegative; when true, every log value is negated before coloring.
     */
    private boolean LogAndNegative = false;

    /**
     * The three colors are given to the mapper in the order min, mid, max.
     */
    private Color minValueColor = new Color(44, 88, 175);
    private Color midColor = new Color(240, 234, 174);
    private Color maxValueColor = new Color(210, 47, 42);

    /**
     * Outline color of each cube cell and of the legend frame.
     */
    private Color boarderColor = Color.BLACK;

    /**
     * Builds and shows the whole figure in a single pass; state such as startCenterY and the shear
     * sizes is handed from one face's block to the next, so the blocks must stay in this order.
     */
    public void plot() throws IOException {
        ArrayList<String> firstArrange = new ArrayList<>();
        ArrayList<String> secondArrange = new ArrayList<>();
        LinkedHashMap<Pair<String>, String> pair2sampleName = new LinkedHashMap<>();

        // The grouping file has no header handling: every line must have at least three
        // tab-separated columns (sample, first group, second group), or indexing cols[2] throws.
        BioFileReader_charSet br = new BioFileReader_charSet(inGroupFile);
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            // Group labels keep their first-seen order without duplicates; this order sets the row
            // and column order of the cube faces.
            if (!firstArrange.contains(cols[1]))
                firstArrange.add(cols[1]);
            if (!secondArrange.contains(cols[2]))
                secondArrange.add(cols[2]);
            // A repeated (first, second) pair replaces the earlier sample name, so only the last
            // sample listed for a pair is drawn.
            pair2sampleName.put(new Pair<String>(cols[1], cols[2]), cols[0]);
        }
        br.close();

        // Rows are genes and columns are samples, so the sample names from the grouping file must
        // match the column names here.
        DataFrame df = new DfMaker().setInFileTable(inExpFile).setIsRowNames(true).setIsColNames(true).loadFromFile();

        // Values are replaced by their logs before coloring, so the color scale and legend ticks
        // are in log space. With base 10 and pseudo-count 1: 99 becomes 2, 0 becomes 0, and -0.5
        // becomes 0 (clamped). -1 and lower become NaN and trigger a warning.
        if (logScale) {
            DataFrame logScaledDf = new DataFrame();
            ArrayList<ArrayList<String>> rowArr = new ArrayList<ArrayList<String>>();
            for (ArrayList<String> curRow : df.getDf()) {
                ArrayList<String> newRow = new ArrayList<String>();
                for (double curDouble : MathTools.formatStringArrayList(curRow)) {
                    newRow.add(Double.toString(getLog(curDouble, logBase, LogAndNegative)));
                }
                rowArr.add(newRow);
            }
            logScaledDf.setDf(rowArr);
            logScaledDf.setRowNames(df.rowNames);
            logScaledDf.setColNames(df.colNames);
            df = logScaledDf;
        }

        // Collects every non-NA cell, with thousands separators removed, so the color mapper sees
        // the full value range of the table.
        ArrayList<String> curValues = new ArrayList<String>();
        for (ArrayList<String> curRows : df.getDf())
            for (String curValue : curRows) {
                if (MathTools.isNA(curValue))
                    continue;
                curValues.add(curValue.replaceAll(",", ""));
            }
        // Adds a zero so that 0, or raw 0 in log mode, is always among the values the mapper is
        // fitted to.
        curValues.add(0, "0");
        ColorMapperContinous gc = new ColorMapperContinous();

        ArrayList<Color> definedColorAnchor = new ArrayList<Color>();
        definedColorAnchor.add(minValueColor);
        definedColorAnchor.add(midColor);
        definedColorAnchor.add(maxValueColor);

        gc.setDefinedColorAnchor(definedColorAnchor);
        gc.setInArr(MathTools.formatStringArrayList(curValues));

        //Begin to draw

        JIGSubPanel centerPanel = new JIGSubPanel();
        JIGSubPanel upPanel = new JIGSubPanel();
        JIGSubPanel rightPanel = new JIGSubPanel();
        JIGSubPanel legendPanel = new JIGSubPanel();


        // Called after the anchors and input values are set, because the data range read below and
        // the colors of every cell come from this initialised mapper.
        gc.Init();

        System.err.println("gc:" + gc.getDefinedDataRange());

        // Each grid unit is drawn as a 20-pixel square, and shearRatio sets how deep the top and
        // right faces appear relative to the front width.
        int cellSize = 20;
        float shearRatio = 0.45f;

        double startCenterY = 0;
        double startRightX = 0;
        double startRightY = 0;
        double shearRightWidth = 0;
        double shearRightHeight = 0;

        Font defaultFont = new Font("arial", Font.PLAIN, 14);

        DecimalFormat valueformat = new DecimalFormat("0.00");

        //region Up Panel
        {
            int rowNum = firstArrange.size();
            int colNum = secondArrange.size();
            // Top face: rows are first-level groups and columns are second-level groups, all for
            // the first gene only; an empty table makes geneNames.get(0) throw.
            ArrayList<String> geneNames = df.rowNames;

            Scalar panleScalarX = new Scalar(0, colNum, 0, colNum * cellSize);
            Scalar panelScalarY = new Scalar(0, rowNum, 0, rowNum * cellSize);


            upPanel.setPanelScalarX(panleScalarX);
            upPanel.setPanelScalarY(panelScalarY);

            int curY = 0;
            String curGene = geneNames.get(0);

            for (String curFirst : firstArrange) {
                int curX = 0;
                for (String curSecond : secondArrange) {
                    JIGElement curRect = new JIGElement();
                    curRect.setElementType(JIGConstants.ElementType.Rectangle);
                    curRect.setDrawColor(boarderColor);
                    double curValue;
                    // Pairs with no sample get NaN, so a missing group combination still takes a
                    // cell position.
                    if (pair2sampleName.get(new Pair<String>(curFirst, curSecond)) == null)
                        curValue = Double.NaN;
                    else
                        curValue = parseCell(df.getValueAt(curGene, pair2sampleName.get(new Pair<String>(curFirst, curSecond))));
                    curRect.setFillColor(gc.getColorOf(curValue));
                    curRect.setSkipSelection(true);
                    // Points are given in grid units (cell corner to corner + 1), which the
                    // panel's scalars convert to pixels.
                    curRect.setPoints(new Point2D[]{new Point2D.Double(curX, curY), new Point2D.Double(curX + 1, curY + 1)});
                    // The tooltip shows the raw value. For example, a stored log value 2 becomes
                    // 10^2 - 1 = 99, while the fill color above stays in log space.
                    if (logScale) curValue = powerLog(curValue, logBase, false);
                    String valueText = valueformat.format(curValue);
                    curRect.setInfo(curFirst + " - " + curSecond + ":" + valueText);
                    upPanel.addElement(curRect);
                    curX++;
                }
                curY++;
            }

            for (int curYpos = 0; curYpos < firstArrange.size(); curYpos++) {
                String curFirst = firstArrange.get(curYpos);
                JIGElement curEle = new JIGElement();
                curEle.setElementType(JIGConstants.ElementType.Text);
                curEle.setDrawColor(Color.BLACK);
                curEle.setText(curFirst);
                // Each first-group label sits 5 pixels left of its row's center, tilted 45 degrees
                // to follow the sheared top face.
                curEle.setPoints(new Point2D[]{new Point2D.Double(panleScalarX.getScale(0) - 5, panelScalarY.getScale(curYpos + 0.5))});
                curEle.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
                curEle.setRotateBeforeMove(false);
                curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                curEle.setAngle(45f);
                curEle.setFont(defaultFont);
                upPanel.addElement(curEle, false);
            }

            for (int curXpos = 0; curXpos < secondArrange.size(); curXpos++) {
                String curSecond = secondArrange.get(curXpos);
                JIGElement curEle = new JIGElement();
                curEle.setElementType(JIGConstants.ElementType.Text);
                curEle.setDrawColor(Color.BLACK);
                curEle.setText(curSecond);
                // Each second-group label sits 5 pixels above its column's center, turned upright
                // by the -90 degree angle.
                curEle.setPoints(new Point2D[]{new Point2D.Double(panleScalarX.getScale(curXpos + 0.5), panelScalarY.getScale(0) - 5)});
                curEle.setRotateAnchorMode(JIGConstants.Anchor.MidLeft);
                curEle.setRotateBeforeMove(false);
                curEle.setRelativePosArr(new Float[]{0f, 0.5f});
                curEle.setAngle(-90f);
                curEle.setFont(defaultFont);
                upPanel.addElement(curEle, false);
            }

            // The face starts 200 pixels from the left, leaving room for the gene names of the
            // front face below it.
            upPanel.setPoints(new Point2D[]{new Point2D.Double(200, 0), new Point2D.Double(200 + colNum * cellSize, 0 + rowNum * cellSize)});
            double originHeight = rowNum * cellSize;
            double originWidth = colNum * cellSize;
            // Picks the vertical factor so the sheared depth equals width times shearRatio. For
            // example, 4 second groups and 3 first groups give width 80 and height 60, so the
            // factor is 80 * 0.45 / 60 = 0.6.
            double yScaleFactor = originWidth * shearRatio / originHeight;
            upPanel.shear(JIGConstants.Direction.Up, shearRatio, (float) yScaleFactor);

            // The front face starts at the unsheared height of the top face, so the two faces meet
            // along the same edge.
            startCenterY = originHeight;

            // Both depth sizes equal width * shearRatio (36 in the 4×3 example), so the right face
            // is sheared by the same depth as the top.
            shearRightWidth = originWidth * shearRatio;
            shearRightHeight = originWidth * shearRatio;
        }
        //endregion
        //region center Panel


        {
            // Front face: rows are genes and columns are second-level groups, all taken from the
            // last first-level group, the row nearest this face on the top.
            int numberOfGenes = df.rowNums();
            int rowNum = numberOfGenes;
            int colNum = secondArrange.size();

            ArrayList<String> geneNames = df.rowNames;

            Scalar panleScalarX = new Scalar(0, colNum, 0, colNum * cellSize);
            Scalar panelScalarY = new Scalar(0, rowNum, 0, rowNum * cellSize);


            centerPanel.setPanelScalarX(panleScalarX);
            centerPanel.setPanelScalarY(panelScalarY);


            String curFirst = firstArrange.get(firstArrange.size() - 1);


            int curY = 0;
            for (String curGene : geneNames) {
                int curX = 0;
                for (String curSecond : secondArrange) {
                    JIGElement curRect = new JIGElement();
                    curRect.setElementType(JIGConstants.ElementType.Rectangle);
                    curRect.setDrawColor(boarderColor);
                    double curValue;
                    if (pair2sampleName.get(new Pair<String>(curFirst, curSecond)) == null)
                        curValue = Double.NaN;
                    else
                        curValue = parseCell(df.getValueAt(curGene, pair2sampleName.get(new Pair<String>(curFirst, curSecond))));
                    curRect.setFillColor(gc.getColorOf(curValue));
                    curRect.setSkipSelection(true);
                    curRect.setPoints(new Point2D[]{new Point2D.Double(curX, curY), new Point2D.Double(curX + 1, curY + 1)});
                    if (logScale) curValue = powerLog(curValue, logBase, false);
                    String valueText = valueformat.format(curValue);
                    curRect.setInfo(curFirst + " - " + curSecond + ":" + valueText);
                    centerPanel.addElement(curRect);
                    curX++;
                }
                curY++;
            }

            for (int curYpos = 0; curYpos < geneNames.size(); curYpos++) {
                String curGene = geneNames.get(curYpos);
                JIGElement curEle = new JIGElement();
                curEle.setElementType(JIGConstants.ElementType.Text);
                curEle.setDrawColor(Color.BLACK);
                curEle.setText(curGene);
                curEle.setPoints(new Point2D[]{new Point2D.Double(panleScalarX.getScale(0) - 5, panelScalarY.getScale(curYpos + 0.5))});
                curEle.setRelativePosArr(new Float[]{-1f, 0.5f});
                curEle.setFont(defaultFont);
                centerPanel.addElement(curEle, false);
            }

            // Aligned with the top face at x 200 and placed directly below it; the right edge
            // computed next is where the right face begins.
            centerPanel.setPoints(new Point2D[]{new Point2D.Double(200, startCenterY), new Point2D.Double(200 + colNum * cellSize, startCenterY + rowNum * cellSize)});
            centerPanel.refixedScalar();

            startRightX = 200 + colNum * cellSize;
            startRightY = startCenterY;
        }
        //endregion
        //region rightPanel

        {
            // Right face: rows are genes and columns are first-level groups, all taken from the
            // last second-level group, the column at the front face's right edge.
            int numberOfGenes = df.rowNums();
            int rowNum = numberOfGenes;
            int colNum = firstArrange.size();
            ArrayList<String> geneNames = df.rowNames;

            Scalar panleScalarX = new Scalar(0, colNum, 0, colNum * cellSize);
            Scalar panelScalarY = new Scalar(0, rowNum, 0, rowNum * cellSize);


            rightPanel.setPanelScalarX(panleScalarX);
            rightPanel.setPanelScalarY(panelScalarY);


            String curSecond = secondArrange.get(secondArrange.size() - 1);

            int curY = 0;
            // Reverses firstArrange in place, so the first column of this face is the last
            // first-level group, the same group the front face shows. Any later code reading
            // firstArrange sees the reversed order.
            Collections.reverse(firstArrange);
            for (String curGene : geneNames) {
                int curX = 0;
                for (String curFirst : firstArrange) {
                    JIGElement curRect = new JIGElement();
                    curRect.setElementType(JIGConstants.ElementType.Rectangle);
                    curRect.setDrawColor(boarderColor);
                    double curValue;
                    if (pair2sampleName.get(new Pair<String>(curFirst, curSecond)) == null)
                        curValue = Double.NaN;
                    else
                        curValue = parseCell(df.getValueAt(curGene, pair2sampleName.get(new Pair<String>(curFirst, curSecond))));
                    curRect.setFillColor(gc.getColorOf(curValue));
                    curRect.setSkipSelection(true);
                    curRect.setPoints(new Point2D[]{new Point2D.Double(curX, curY), new Point2D.Double(curX + 1, curY + 1)});
                    if (logScale) curValue = powerLog(curValue, logBase, false);
                    String valueText = valueformat.format(curValue);
                    curRect.setInfo(curFirst + " - " + curSecond + ":" + valueText);
                    rightPanel.addElement(curRect);
                    curX++;
                }
                curY++;
            }

            rightPanel.setPoints(new Point2D[]{new Point2D.Double(startRightX, startRightY), new Point2D.Double(startRightX + colNum * cellSize, startRightY + rowNum * cellSize)});
            double originHeight = rowNum * cellSize;
            double originWidth = colNum * cellSize;
            // Scales this face so its sheared width and height both equal the top face's depth.
            // For example, 3 first groups (60 px) and 10 genes (200 px) with depth 36 give factors
            // 0.6 and 0.18.
            double xScaleFactor = shearRightWidth / originWidth;
            double ratioHeight = shearRightHeight;
            double yScaleFactor = ratioHeight / originHeight;
            rightPanel.shear(JIGConstants.Direction.Right, (float) xScaleFactor, (float) yScaleFactor);
        }
        //endregion
        //region legend
        double rightMost = -Double.MAX_VALUE;
        double upMost = Double.MAX_VALUE;
        double downMost = -Double.MAX_VALUE;

        for (JIGElement curEle : rightPanel.getElementList())
            for (Point2D curP : curEle.getPoints()) {
                if (rightMost < curP.getX()) rightMost = curP.getX();
            }

        for (JIGElement curEle : upPanel.getElementList())
            for (Point2D curP : curEle.getPoints()) {
                if (upMost > curP.getY()) upMost = curP.getY();
            }

        for (JIGElement curEle : centerPanel.getElementList())
            for (Point2D curP : curEle.getPoints()) {
                if (downMost < curP.getY()) downMost = curP.getY();
            }

        // A 50-pixel-wide legend column placed 50 pixels right of the figure, spanning its full
        // height; the panel itself has no outline.
        legendPanel.setPoints(new Point2D[]{new Point2D.Double(rightMost + 50, upMost), new Point2D.Double(rightMost + 50 + 50, downMost)});
        legendPanel.setDrawColor(null);

        int totalLegendRect = 100;

        // Legend space: x runs from 0 to 1 across 50 pixels, and y runs from 0 to 100 strips over
        // the figure height.
        Scalar panelXScalar = new Scalar(0, 1, 0, 50);
        Scalar panelYScalar = new Scalar(0, totalLegendRect, 0, downMost - upMost);
        legendPanel.setPanelScalarX(panelXScalar);
        legendPanel.setPanelScalarY(panelYScalar);

        // The first and last entries of the mapper's fitted range are taken as the lowest and
        // highest values the legend can show.
        double minColorValue = (double) gc.getDefinedDataRange().get(0);
        double maxColorValue = (double) gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);

        double curInterval = AxisUtils.predictBestInteveral(maxColorValue - minColorValue);

        // Ticks start exactly at the minimum and step by the predicted interval up to the maximum.
        // For example, min 0, max 2.3 and interval 0.5 give 0, 0.5, 1.0, 1.5 and 2.0, so the last
        // tick may fall short of the maximum.
        ArrayList<Double> bestArr = new ArrayList<Double>();
        {
            double curD = minColorValue;
            while (curD <= maxColorValue) {
                bestArr.add(curD);
                curD += curInterval;
            }
        }

        // Maps strip index 100 to the first tick and 0 to the last, so the highest value is drawn
        // at the top and the bar spans only the tick range.
        Scalar value2DrawScalar = new Scalar(totalLegendRect, 0, bestArr.get(0), bestArr.get(bestArr.size() - 1));

        for (int curI = 0; curI < totalLegendRect; curI++) {
            // Each strip is filled with the mapper's color for the value at its index; here the
            // value is passed as a string.
            Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
            JIGElement curLegendRect = new JIGElement();
            curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
            curLegendRect.setFillColor(curColor);
            curLegendRect.setDrawColor(curColor);
            curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, curI), new Point2D.Double(0.8, curI + 1)});
            curLegendRect.setSkipSelection(true);
            legendPanel.addElement(curLegendRect);
        }

        {
            // A single unfilled frame drawn over the 100 strips, giving the color bar one outline.
            JIGElement curLegendRect = new JIGElement();
            curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
            curLegendRect.setDrawColor(boarderColor);
            curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, 0), new Point2D.Double(0.8, totalLegendRect)});
            curLegendRect.setSkipSelection(true);
            legendPanel.addElement(curLegendRect);
        }

        // Labels sit at x = 1, just right of the bar (which spans 0.2–0.8), at the strip position
        // getUnScale gives back for each tick value.
        for (double curStep : bestArr) {
            if (logScale) {
                JIGElement curLabel = new JIGElement();
                curLabel.setElementType(JIGConstants.ElementType.Text);
                curLabel.setDrawColor(Color.BLACK);
                curLabel.setFont(defaultFont);
                curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                // In log mode the ticks are in log space. Labels show base^tick minus
                // logWithValue, matching the cell tooltips.
                curLabel.setText(valueformat.format(powerLog(curStep, logBase, false)));
                curLabel.setSkipSelection(true);
                legendPanel.addElement(curLabel);
            } else {
                JIGElement curLabel = new JIGElement();
                curLabel.setElementType(JIGConstants.ElementType.Text);
                curLabel.setDrawColor(Color.BLACK);
                curLabel.setFont(defaultFont);
                curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                // Without log mode the tick value is already a raw value and is printed as is.
                curLabel.setText(valueformat.format(curStep));
                curLabel.setSkipSelection(true);
                legendPanel.addElement(curLabel);
            }
        }
        //endregion

        upPanel.setGroupId(-100);
        // The three cube faces share group id -100, and the legend is left out of that group.
        centerPanel.setGroupId(-100);
        rightPanel.setGroupId(-100);
        JIGUtils.quickShow(upPanel, centerPanel, rightPanel, legendPanel);
    }

    /**
     * Turns one table cell into a number: null or NA gives NaN, and separators are removed first,
     * so "1,234.5" gives 1234.5. Any other non-numeric text throws NumberFormatException.
     */
    private double parseCell(String inValue) {
        if (inValue == null || MathTools.isNA(inValue))
            return Double.NaN;
        return Double.parseDouble(inValue.replaceAll(",", ""));
    }

    /**
     * Returns log base `base` of (value + logWithValue). Non-positive values are clamped to zero
     * first, so any value in (-1, 0] gives log(1) = 0. Values where value + logWithValue <= 0 (-1
     * or below with the default) give NaN and a warning. The result is negated when isGetNegative
     * is set.
     */
    private double getLog(double inDouble, double base, boolean isGetNegative) {
        double returnDouble;
        if (inDouble <= 0) {
            if (inDouble + logWithValue <= 0) {
                System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
                return Double.NaN;
            }
            returnDouble = Math.log(0 + logWithValue) / Math.log(base);
        } else {
            returnDouble = Math.log(inDouble + logWithValue) / Math.log(base);
        }
        return isGetNegative ? -returnDouble : returnDouble;
    }

    /**
     * Reverses getLog for positive input: base^x - logWithValue, with x negated when isNegative is
     * set. For example, getLog(99) = 2 and powerLog(2) = 99, but clamped negatives come back as 0.
     */
    private double powerLog(double inDouble, double base, boolean isNegative) {
        return isNegative ? Math.pow(base, -inDouble) - logWithValue : Math.pow(base, inDouble) - logWithValue;
    }

    /**
     * Sets the two input files on a new instance and runs plot() with the default log scale and
     * colors.
     */
    public static void main(String[] args) throws IOException {
        File inExpFile = new File("C:\\Users\\user\\Documents\\data\\cubic heatmap-matrix.txt");
        File inGroupFile = new File("C:\\Users\\user\\Documents\\data\\cubic heatmap-sample arragements.txt");

        CubeHeatMap chm = new CubeHeatMap();
        chm.setInExpFile(inExpFile);
        chm.setInGroupFile(inGroupFile);
        chm.plot();
    }
}
