/*
 * Builds a stack of heatmap panels from a tab-separated grid of sample names and a gene-by-sample
 * expression table, plus an optional color legend. plot reads the expression table, an optional
 * renaming file and the layout grid, turns each non-NA grid cell into a rectangle tile, folds
 * tiles that share a sample name into one, and keeps the result as a template panel whose first
 * element is a rotated label. It then optionally log-transforms and row-scales the values and fits
 * a three-anchor color mapper to all non-NaN values. Next it copies the template once for a
 * sample-name panel and once per expression row, filling each copy's tiles and stacking the panels
 * downward by panel height plus yGap. Every setting is a field read during plot, so setters take
 * effect only when called before it.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MathTools;

public class LayoutHeatmap {

    /**
     * Tab-separated layout grid: each non-comment line is a row of cells, and each cell holds a
     * sample name or an NA marker for an empty slot. The default is a fixed absolute path, so
     * callers normally set their own before plot.
     */
    private File layoutFile = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\SampleLayout.txt");

    public File getLayoutFile() {
        return layoutFile;
    }

    public void setLayoutFile(File layoutFile) {
        this.layoutFile = layoutFile;
    }

    /**
     * Expression table read with row names and column names; plot treats row names as genes and
     * column names as the samples named in the layout cells, so layout cell text has to match a
     * column name.
     */
    private File inExpFile = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\Exp.txt");

    public File getInExpFile() {
        return inExpFile;
    }

    public void setInExpFile(File inExpFile) {
        this.inExpFile = inExpFile;
    }

    /**
     * Pixel width of one layout column; a panel is cellWidth times the column count of the first
     * layout row, e.g. 60 × 4 columns = 240.
     */
    private int cellWidth = 60;

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    /**
     * Pixel height of one layout row; with 3 layout rows a panel is 3 × 20 = 60 tall.
     */
    private int cellHeight = 20;

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }
    /**
     * Vertical gap between stacked panels; each next panel starts panel height plus yGap lower,
     * e.g. 3 rows × 20 + 15 = 75 pixels further down.
     */
    private int yGap = 15;

    public int getyGap() {
        return yGap;
    }

    public void setyGap(int yGap) {
        this.yGap = yGap;
    }



    ///  color scale  
    private boolean logScale = false;

    /**
     * When set, every value goes through getLog before row scaling and color fitting, and legend
     * tick labels follow legendLabelType.
     */
    public boolean isLogScale() {
        return logScale;
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    /**
     * Base of the log in getLog and of the power in powerLog and in BaseWithPower legend labels.
     */
    private double logBase = 2;

    public double getLogBase() {
        return logBase;
    }

    public void setLogBase(double logBase) {
        this.logBase = logBase;
    }

    /**
     * Offset added before taking the log and subtracted again in powerLog, so zero maps to
     * log(logWithValue), which is 0 for the default 1.
     */
    private double logWithValue = 1;

    public double getLogWithValue() {
        return logWithValue;
    }

    public void setLogWithValue(double logWithValue) {
        this.logWithValue = logWithValue;
    }

    /**
     * Scales each expression row on its own after any log step, so colors compare samples within
     * one gene rather than across genes.
     */
    private boolean rowScale = false;

    public boolean isRowScale() {
        return rowScale;
    }

    public void setRowScale(boolean rowScale) {
        this.rowScale = rowScale;
    }
    /**
     * Only Normalized is tested for; every other value falls through to zero-to-one scaling.
     */
    private heatmap2.scaleMethod rowAndColScaleMethod = heatmap2.scaleMethod.ZeroToOne;


    public heatmap2.scaleMethod getRowAndColScaleMethod() {
        return rowAndColScaleMethod;
    }

    public void setRowAndColScaleMethod(heatmap2.scaleMethod rowAndColScaleMethod) {
        this.rowAndColScaleMethod = rowAndColScaleMethod;
    }

    /**
     * The three colors are handed to the color mapper as its anchors in min, mid, max order.
     */
    private Color minValueColor = new Color(44, 88, 175);

    public Color getMinValueColor() {
        return minValueColor;
    }

    public void setMinValueColor(Color minValueColor) {
        this.minValueColor = minValueColor;
    }

    private Color midColor = new Color(240, 234, 174);

    public Color getMidColor() {
        return midColor;
    }

    public void setMidColor(Color midColor) {
        this.midColor = midColor;
    }

    private Color maxValueColor = new Color(210, 47, 42);

    public Color getMaxValueColor() {
        return maxValueColor;
    }

    public void setMaxValueColor(Color maxValueColor) {
        this.maxValueColor = maxValueColor;
    }

    /**
     * Fill for tiles whose transformed value is NaN, which includes values getLog rejects.
     */
    private Color NaNColor = Color.GRAY;

    public Color getNaNColor() {
        return NaNColor;
    }

    public void setNaNColor(Color NaNColor) {
        this.NaNColor = NaNColor;
    }

    /**
     * When true, tiles get boarderColor and borderStroke as their outline and the legend gets an
     * outline; when false, row tiles are outlined in their own fill color.
     */
    private boolean isBoarderColor = true;

    public boolean isIsBoarderColor() {
        return isBoarderColor;
    }

    public void setIsBoarderColor(boolean isBoarderColor) {
        this.isBoarderColor = isBoarderColor;
    }

    private Color boarderColor = Color.BLACK;

    public Color getBoarderColor() {
        return boarderColor;
    }

    public void setBoarderColor(Color boarderColor) {
        this.boarderColor = boarderColor;
    }

    private float borderStroke = 1f;

    public float getBorderStroke() {
        return borderStroke;
    }

    public void setBorderStroke(float borderStroke) {
        this.borderStroke = borderStroke;
    }


    /// Legend setting 
    private boolean showLegend = true;

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    /**
     * Read only when logScale is set; picks between base-with-exponent, exponent-only, or
     * back-transformed legend labels.
     */
    private heatmap2.logLegendLabelType legendLabelType = heatmap2.logLegendLabelType.PowerOnly;

    public heatmap2.logLegendLabelType getLegendLabelType() {
        return legendLabelType;
    }

    public void setLegendLabelType(heatmap2.logLegendLabelType legendLabelType) {
        this.legendLabelType = legendLabelType;
    }

    private Color legendLabelColor = Color.BLACK;

    public Color getLegendLabelColor() {
        return legendLabelColor;
    }

    public void setLegendLabelColor(Color legendLabelColor) {
        this.legendLabelColor = legendLabelColor;
    }

    private Font legendNameFont = new Font("arial", Font.PLAIN, 14);

    public Font getLegendNameFont() {
        return legendNameFont;
    }

    public void setLegendNameFont(Font legendNameFont) {
        this.legendNameFont = legendNameFont;
    }

    /**
     * Formats legend tick labels and, in BaseWithPower mode, the base itself.
     */
    private DecimalFormat legendDf = new DecimalFormat("0.00");

    public DecimalFormat getLegendDf() {
        return legendDf;
    }

    public void setLegendDf(DecimalFormat legendDf) {
        this.legendDf = legendDf;
    }

    /**
     * Optional tab-separated file mapping layout names to display names; null skips it. Renaming
     * changes only the text in the sample-name panel, since row panels look values up with the
     * layout names.
     */
    private File renamingInfo = new File("I:\\TBtools用户测试数据\\layoutHeatmap\\renamingInfo.txt");

    public File getRenamingInfo() {
        return renamingInfo;
    }

    public void setRenamingInfo(File renamingInfo) {
        this.renamingInfo = renamingInfo;
    }

    private boolean showValue = true;

    public boolean isShowValue() {
        return showValue;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }
    /**
     * Pattern for the DecimalFormat built at the start of each plot call; with 0.00 a value
     * 3.14159 prints as 3.14.
     */
    private String valueDfString = "0.00";

    public void setValueDfString(String valueDfString) {
        this.valueDfString = valueDfString;
    }

    public String getValueDfString() {
        return valueDfString;
    }
    /**
     * When true, value labels show the untransformed table value; when false, the value after log
     * and row scaling that chose the tile color.
     */
    private boolean showOriginValue = true;

    public boolean isShowOriginValue() {
        return showOriginValue;
    }

    public void setShowOriginValue(boolean showOriginValue) {
        this.showOriginValue = showOriginValue;
    }
    /**
     * Left margin of every panel and top margin of the first one.
     */
    private int topLeftSpace = 50;

    public int getTopLeftSpace() {
        return topLeftSpace;
    }

    public void setTopLeftSpace(int topLeftSpace) {
        this.topLeftSpace = topLeftSpace;
    }

    /**
     * Text color of value labels in row panels; sample-name labels in the first panel are set to
     * black after it.
     */
    private Color valueColor = Color.BLACK;

    public Color getValueColor() {
        return valueColor;
    }

    public void setValueColor(Color valueColor) {
        this.valueColor = valueColor;
    }

    private Font valueFont = new Font("arial", Font.PLAIN, 14);

    public Font getValueFont() {
        return valueFont;
    }

    public void setValueFont(Font valueFont) {
        this.valueFont = valueFont;
    }


    public LayoutHeatmap() {

    }

    /**
     * Returns the panels in drawing order: the sample-name panel, one panel per expression row in
     * row-name order, then the legend if showLegend is set. The steps depend on order: both layout
     * loops retitle element 0 and treat every later element as a tile, and the dashed frames are
     * pushed to the front only after those loops. Throws if the layout file has no non-comment
     * line, since the column count comes from its first row.
     */
    public JIGSubPanel[] plot() throws IOException, CloneNotSupportedException {

        DecimalFormat valueDf = new DecimalFormat(valueDfString);

        // Throws IOException if the table can't be read; rows are genes and columns are samples.
        SimpleDataframe originDf = new DataFrameReader()
                .setInFileTable(inExpFile)
                .setIsRowNames(true)
                .setIsColNames(true)
                .loadFromFile();
        // Filled only from renamingInfo; when it stays empty every sample name takes the
        // not-renamed branch in the sample-name panel.
        HashMap< String, String> renamingMap = new HashMap< String, String>();
  
        if(renamingInfo != null){
            BioFileReader_charSet bio = new BioFileReader_charSet(renamingInfo);
            String inLine;
            while( (inLine = bio.readLine() ) != null){
                // Each line needs a tab between the layout name and the display name. A line
                // without one is skipped, and a later line for the same name replaces the
                // earlier one.
                String[] info = inLine.split("\t");
                if (info.length < 2) {
                    continue;
                }
                renamingMap.put(info[0], info[1]);
            }
            bio.close();
        }
        // The log and row-scaling steps change curDf's matrix in place; originDf is what value
        // labels read when showOriginValue is set.
        SimpleDataframe curDf = originDf.fork();

        JIGSubPanel templateSubPanel = new JIGSubPanel();
        BufferedReader br = new BufferedReader(new FileReader(layoutFile));
        String inLine;
        ArrayList<String[]> matrix = new ArrayList<String[]>();
        while ((inLine = br.readLine()) != null) {
            // Lines starting with # are comments in the layout file and add no grid row.
            if (inLine.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so a row ending in tabs still has one cell
            // per column.
            matrix.add(inLine.split("\t", -1));
        }
        br.close();
        int yDim = matrix.size();
        // Rows may differ in length; only the first row sets the column count used for width and
        // scale.
        int xDim = matrix.get(0).length;

        int subPanelHeight = cellHeight * matrix.size();
        int subPanelWidth = cellWidth * matrix.get(0).length;

        // Both scalars are built from the grid range and the panel's pixel range, so element
        // points below are given in grid units, one unit per cell.
        templateSubPanel.setPanelScalarX(new Scalar(0, xDim, 0, subPanelWidth));
        templateSubPanel.setPanelScalarY(new Scalar(0, yDim, 0, subPanelHeight));

        JIGElement geneLabel = new JIGElement();
        geneLabel.setElementType(ElementType.Text);
        geneLabel.setText("Unigene");
        geneLabel.setDrawColor(Color.BLACK);
        // Placed 10 units left of the grid at its vertical middle and rotated -90 degrees about
        // its MidDown anchor; each panel copy later replaces its text with a title or gene name.
        geneLabel.setPoints(new Point2D[]{
            new Point2D.Double(-10, templateSubPanel.getPanelScalarY().getScale(yDim / 2.0))
        });
        geneLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
        geneLabel.setRotateAnchorMode(Anchor.MidDown);
        geneLabel.setAngle(-90);

        // Added before any tile; both layout loops below take element 0 as this label.
        templateSubPanel.addElement(geneLabel, false);


        int curY = 0, curX;
        // Sample name to every tile carrying it, used to find samples that fill more than one
        // cell.
        HashMap< String, ArrayList< JIGElement>> sample2Eles = new HashMap< String, ArrayList< JIGElement>>();
        for (String[] curVar : matrix) {
            curX = 0;
            for (String curSample : curVar) {
                // NA cells leave a hole but still advance curX, so cells to their right stay in
                // their columns.
                if (MathTools.isNA(curSample)) {
                    curX++;
                    continue;
                }
                JIGElement curRect = new JIGElement();
                curRect.setElementType(ElementType.Rectangle);
                // Tiles carry their sample name as text; the row loops read it back to look up the
                // expression value.
                curRect.setText(curSample);
                curRect.setSkipSelection(true);

                // One grid unit square: a cell at column 2, row 1 spans (2,1) to (3,2).
                curRect.setPoints(new Point2D[]{
                    new Point2D.Double(curX, curY),
                    new Point2D.Double(curX + 1, curY + 1)
                });
                templateSubPanel.addElement(curRect);
                if (sample2Eles.containsKey(curSample)) {
                    sample2Eles.get(curSample).add(curRect);
                } else {
                    ArrayList< JIGElement> newList = new ArrayList< JIGElement>();
                    newList.add(curRect);
                    sample2Eles.put(curSample, newList);
                }
                curX++;
            }
            curY++;
        }
        ///////// find Merged Sample 
        for (String curSample : sample2Eles.keySet()) {
            ArrayList< JIGElement> eleArr = sample2Eles.get(curSample);
            // A sample listed in several cells is drawn as one tile: all its tiles are removed and
            // only the first is put back, moved to the mean of their top-left corners, e.g. tiles
            // at (0,0) and (1,0) give (0.5,0). keySet order is unspecified, so merged tiles are
            // appended in no fixed order after the single ones.
            if (eleArr.size() > 1) {
                /// multiple 
        

                templateSubPanel.getElementList().removeAll(eleArr); // remove prev tiles

                //// get average point 
                double midX = 0, midY = 0;
                for (JIGElement curEle : eleArr) {
                    midX += curEle.getPoints()[0].getX();
                    midY += curEle.getPoints()[0].getY();
                }
                midX /= eleArr.size();
                midY /= eleArr.size();

                JIGElement keptEle = eleArr.get(0);
                keptEle.getPoints()[0].setLocation(midX, midY);
                keptEle.getPoints()[1].setLocation(midX + cellWidth, midY + cellHeight); //update the point 
                templateSubPanel.addElement(keptEle, false);         

            }

        }

        //////// get log;
        if (logScale) {
            for (double[] curRow : curDf.getMatrix()) {
                for (int curI = 0; curI < curRow.length; curI++) {
                    // NaN stays NaN through getLog, and values at or below -logWithValue become
                    // NaN, so both are left out of color fitting and painted NaNColor.
                    curRow[curI] = getLog(curRow[curI], logBase);
                }
            }
        }

        ///////////
        /// do scale 
        if (rowScale) {
            // Rows are scaled one at a time and written back by index; no column scaling happens
            // in this method.
            for (int curRowIndex = 0; curRowIndex < curDf.getMatrix().length; curRowIndex++) {
                double[] curRow = curDf.getMatrix()[curRowIndex];
                if (rowAndColScaleMethod == heatmap2.scaleMethod.Normalized) {
                    curDf.getMatrix()[curRowIndex] = MathTools.getNormalized(curRow);
                } else {
                    curDf.getMatrix()[curRowIndex] = MathTools.getZero2OneScaled(curRow);
                }
            }
        }

        ColorMapperContinous gc = new ColorMapperContinous();
        ArrayList< Color> definedColorAnchor = new ArrayList< Color>();
        definedColorAnchor.add(minValueColor);
        definedColorAnchor.add(midColor);
        definedColorAnchor.add(maxValueColor);
        gc.setDefinedColorAnchor(definedColorAnchor);

        // The mapper is fitted to every non-NaN transformed value, so its range matches the values
        // the tiles are colored by, not the raw table.
        ArrayList< Double> curValues = new ArrayList< Double>();
        for (double[] curRows : curDf.getMatrix()) {
            for (double curValue : curRows) {
                if(!Double.isNaN(curValue))
                curValues.add(curValue);
            }
        }
        gc.setInArr(curValues);

        // Called after anchors and values are set and before any getColorOf or getDefinedDataRange
        // call below.
        gc.Init();

        ArrayList< JIGSubPanel> subPanelArr = new ArrayList< JIGSubPanel>();
        //// layout sample from here 

        /// first give the sample label; 
        int curY1 = topLeftSpace, curX1 = topLeftSpace;
        // First panel shows sample names at their layout positions, with its corner at
        // (topLeftSpace, topLeftSpace).
        JIGSubPanel curSubPanel = forkSubPanel(templateSubPanel);
        curSubPanel.getPoints()[0].setLocation(curX1, curY1);
        curSubPanel.getPoints()[1].setLocation(curX1 + subPanelWidth, curY1 + subPanelHeight);
        LinkedList< JIGElement> curEles = curSubPanel.getElementList();
        int i = 0;
        // Element 0 is the rotated label, retitled here; i now points at the first tile.
        curEles.get(i++).setText("Sample Layout");
        /// drawing Region "i" could be diverse in process of making sample 
        ArrayList< JIGElement> labelEles = new ArrayList< JIGElement> ();
        // Labels go into labelEles and are added after the loop because curEles is the panel's own
        // list walked by index; adding inside the loop would grow it and the loop would treat new
        // labels as tiles.
        for (; i < curEles.size(); i++) {
            JIGElement curTile = curEles.get(i);
            if (isBoarderColor) {
                curTile.setDrawColor(boarderColor);
                curTile.setDrawStroke(borderStroke);
            }
            JIGElement curText = curTile.deepClone();
            
            // Unmatched names keep their layout text and are reported on standard error.
            if(renamingMap.containsKey(curText.getText())){
                curText.setText(renamingMap.get(curText.getText()));
            }else{
                System.err.println("Not Renaming:"+curText.getText());
            }
            
            
            curText.setFont(valueFont);
            curText.setDrawColor(valueColor);
            // This second call overrides valueColor, so sample-name labels are always black.
            curText.setDrawColor(Color.BLACK);
            // The label point is the tile's center, e.g. a tile from (2,1) to (3,2) gets
            // (2.5,1.5).
            curText.setPoints(new Point2D[]{
                new Point2D.Double(
                (curText.getPoints()[0].getX() + curText.getPoints()[1].getX()) / 2,
                (curText.getPoints()[0].getY() + curText.getPoints()[1].getY()) / 2)});
            curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
            curText.setElementType(ElementType.Text);
            labelEles.add(curText);
        }
        for(JIGElement curText: labelEles){
               curSubPanel.addElement(curText, false);
        }
        subPanelArr.add(curSubPanel);
        // Each panel starts panel height plus yGap below the previous one.
        curY1 += subPanelHeight;
        curY1 += yGap;  // move down to the next level 

        // Rows follow curDf's row-name order; each gets its own copy of the template, and fill
        // colors and text are set on that copy.
        for (String curRowName : curDf.getRowNames()) {
            curX1 = topLeftSpace;
            curSubPanel = forkSubPanel(templateSubPanel); // deep clone
            curSubPanel.getPoints()[0].setLocation(curX1, curY1);
            curSubPanel.getPoints()[1].setLocation(curX1 + subPanelWidth, curY1 + subPanelHeight);
            LinkedList< JIGElement> rowEles = curSubPanel.getElementList();
            int labelIndex = 0;
            // The rotated label now shows the gene name.
            rowEles.get(labelIndex++).setText(curRowName);
            ArrayList< JIGElement> rowLabelEles = new ArrayList< JIGElement> ();

            for (; labelIndex < rowEles.size(); labelIndex++) {
                JIGElement curTile = rowEles.get(labelIndex);
                String curGene = curRowName;
                // The tile text is the layout name, not the renamed one, so the lookup uses the
                // column name written in the layout.
                String curSample = curTile.getText();

                // Tile colors come from curDf, the transformed values.
                double curValue = curDf.getValueAt(curGene, curSample);
                if(Double.isNaN(curValue)){
                    curTile.setFillColor(NaNColor);
                }else{
                   curTile.setFillColor(gc.getColorOf(curValue));
                }
                
                if (isBoarderColor) {
                    curTile.setDrawColor(boarderColor);
                    curTile.setDrawStroke(borderStroke);
                } else {
                    // Without borders the outline matches the fill, so adjacent tiles show no line
                    // between them.
                    curTile.setDrawColor(curTile.getFillColor());
                }

                if (showValue) {
                    JIGElement curText = curTile.deepClone();
                    if (showOriginValue) {
                        // Looked up again in originDf, so labels show raw numbers, e.g. 7 with log
                        // base 2 and offset 1 prints 7.00 while the tile is colored by 3.
                        curText.setText(valueDf.format(originDf.getValueAt(curGene, curSample)));
                    } else {
                        curText.setText(valueDf.format(curValue));
                    }
                    curText.setFont(valueFont);
                    curText.setDrawColor(valueColor);
                    curText.setPoints(new Point2D[]{
                        new Point2D.Double(
                        (curText.getPoints()[0].getX() + curText.getPoints()[1].getX()) / 2,
                        (curText.getPoints()[0].getY() + curText.getPoints()[1].getY()) / 2)});
                    curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                    curText.setElementType(ElementType.Text);
                    rowLabelEles.add(curText);
                }

            }
            // Added after the loop for the same reason as labelEles above.
            for(JIGElement curText: rowLabelEles){
                curSubPanel.addElement(curText, false);
            }
            
            subPanelArr.add(curSubPanel);
            curY1 += subPanelHeight;
            curY1 += yGap;  // move down to the next level 

        } //// plot with data content  
        



        // Runs over the layout panels only; the legend is appended after this loop and gets no
        // frame.
        for (JIGSubPanel curSubPanel1 : subPanelArr) {
            curSubPanel1.refixedScalar();
            JIGElement curEle = new JIGElement(); 
            curEle.setElementType(ElementType.Rectangle);
            curEle.setDrawColor(Color.LIGHT_GRAY);
            curEle.setDrawStroke(2);
            curEle.setDashPattern(new float[]{5,5});
            // The frame sits 3 pixels outside the panel's corners on every side.
            curEle.setPoints(new Point2D[]{
            new Point2D.Double(curSubPanel1.getPoints()[0].getX()-3,curSubPanel1.getPoints()[0].getY()-3   ) , 
            new Point2D.Double(curSubPanel1.getPoints()[1].getX()+3,curSubPanel1.getPoints()[1].getY()+3) 
             
            });
            curEle.setSkipSelection(true);  // avoid selected at the moment 
            // Put at the front of the element list, which is done only after both layout loops
            // that relied on the label being at index 0.
            curSubPanel1.addFirstElement(curEle, false); // forward , not Shiff
        }

        //// draw legend here///// 
        if (showLegend) {
            JIGSubPanel legendPanel = new JIGSubPanel();
            legendPanel.setComponentType(ComponentType.Panel);
            // Legend sits 20 pixels right of the first panel's right edge and 20 below
            // topLeftSpace, 60 wide and 200 tall.
            legendPanel.setPoints(new Point2D[]{
                new Point2D.Double(subPanelArr.get(0).getPoints()[1].getX() + 20, 20 + topLeftSpace),
                new Point2D.Double(subPanelArr.get(0).getPoints()[1].getX() + 20 + 60, 20 + topLeftSpace + 200)
            });
            legendPanel.setDrawColor(null);

            int totalLegendRect = 100;
            // Legend units: x spans 0 to 2 across the width and y spans 0 to 110 over the height,
            // so the 100 strips use 100 of the 110 units.
            Scalar panelXScalar = new Scalar(0, 2, legendPanel.getPoints()[0].getX(), legendPanel.getPoints()[1].getX());
            Scalar panelYScalar = new Scalar(0, totalLegendRect + 10, legendPanel.getPoints()[0].getY(), legendPanel.getPoints()[1].getY());
            legendPanel.setPanelScalarX(panelXScalar);
            legendPanel.setPanelScalarY(panelYScalar);
            // The mapper's fitted data range gives the first and last values, which AxisUtils
            // turns into tick values.
            double minColorValue = gc.getDefinedDataRange().get(0);
            double maxColorValue = gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);
        
            ArrayList< Double> bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue, 5, 7);

            // The strip range is given as 100 to 0 against the first-to-last tick range; getScale
            // turns a strip index into the value whose color it shows, and getUnScale turns a tick
            // back into a strip position for its label.
            Scalar value2DrawScalar = new Scalar(totalLegendRect, 0, bestArr.get(0), bestArr.get(bestArr.size() - 1));

            int legendGroupId = legendPanel.getNewGroupID(); 
            for (int curI = 0; curI < totalLegendRect; curI++) {
                // Each of the 100 strips is one unit tall and 0.8 wide, leaving x from 1 onward
                // for labels.
                Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));

                JIGElement curLegendRect = new JIGElement();
                curLegendRect.setElementType(ElementType.Rectangle);
                curLegendRect.setFillColor(curColor);
                curLegendRect.setDrawColor(curColor);
                curLegendRect.setPoints(new Point2D[]{
                    new Point2D.Double(0, curI), new Point2D.Double(0.8, curI + 1)
                });
                curLegendRect.setGroupId(legendGroupId);
                legendPanel.addElement(curLegendRect);
            }

            // Outline around all strips, skipped for a white border color; getRGB compares alpha
            // too, so a translucent white still gets an outline.
            if (isBoarderColor && boarderColor.getRGB() != Color.WHITE.getRGB()) {
                JIGElement curLegendRect = new JIGElement();
                curLegendRect.setElementType(ElementType.Rectangle);
                curLegendRect.setDrawColor(boarderColor);
                curLegendRect.setPoints(new Point2D[]{
                    new Point2D.Double(0, 0),
                    new Point2D.Double(0.8, totalLegendRect)
                });
                curLegendRect.setGroupId(legendGroupId);
                legendPanel.addElement(curLegendRect);
            }

            for (double curStep : bestArr) {
                if (logScale) {
                    // Draws the base at the tick and attaches the tick value to it as a smaller
                    // exponent, e.g. base 2 and tick 3 give 2.00 with 3.00 beside it at 0.77 of
                    // the font size, 14 becoming 10.78.
                    if (legendLabelType == heatmap2.logLegendLabelType.BaseWithPower) {
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(ElementType.Text);
                        curLabel.setDrawColor(legendLabelColor);
                        curLabel.setFont(legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                        curLabel.setText(legendDf.format(logBase));
                        curLabel.setGroupId(legendGroupId);
                        legendPanel.addElement(curLabel);

                        JIGElement curPowerLabel = new JIGElement();
                        curPowerLabel.setElementType(ElementType.Text);
                        curPowerLabel.setDrawColor(legendLabelColor);
                        curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                        curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curPowerLabel.setRelativePosArr(new Float[]{0.0f, 0.0f});
                        curPowerLabel.setAttachingEle(curLabel);
                        curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                        curPowerLabel.setText(legendDf.format(curStep));
                        curPowerLabel.setGroupId(legendGroupId);
                        legendPanel.addElement(curPowerLabel);

                    }else if (legendLabelType == heatmap2.logLegendLabelType.PowerOnly) {
                        // Exponent only: the label is the log-space tick itself.
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(ElementType.Text);
                        curLabel.setDrawColor(legendLabelColor);
                        curLabel.setFont(legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                        curLabel.setText(legendDf.format(curStep));
                        curLabel.setGroupId(legendGroupId);
                        legendPanel.addElement(curLabel);

                    } else {
                        // Any other type shows the tick mapped back to the data scale with
                        // powerLog, e.g. tick 3, base 2, logWithValue 1 gives 7.00.
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(ElementType.Text);
                        curLabel.setDrawColor(legendLabelColor);
                        curLabel.setFont(legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                        curLabel.setText(legendDf.format(powerLog(curStep, logBase)));
                        curLabel.setGroupId(legendGroupId);
                        legendPanel.addElement(curLabel);
                    }
                } else {
                    // Each tick value is also printed to standard error.
                    System.err.println("curStep:" + curStep);
                    JIGElement curLabel = new JIGElement();
                    curLabel.setElementType(ElementType.Text);
                    curLabel.setDrawColor(legendLabelColor);
                    curLabel.setFont(legendNameFont);
                    curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                    curLabel.setRelativePosArr(new Float[]{0.0f, 0.5f});
                    curLabel.setText(legendDf.format(curStep));
                    curLabel.setGroupId(legendGroupId);
                    legendPanel.addElement(curLabel);
                }
            }

            // Legend goes last, so it is the final entry in the returned array.
            subPanelArr.add(legendPanel);

        }

        JIGSubPanel[] subPanelArray = new JIGSubPanel[subPanelArr.size()];
        subPanelArr.toArray(subPanelArray);
        return subPanelArray;

    }

    /**
     * Log to the given base after adding logWithValue. Positive input gives log(x +
     * logWithValue)/log(base), e.g. 3 with base 2 and offset 1 gives 2. Zero or negative input
     * whose sum with logWithValue stays positive is treated as zero, so -0.5 and 0 both give 0 for
     * the defaults. When that sum is at or below zero it warns and returns NaN; NaN input takes
     * the positive branch and stays NaN.
     */
    private double getLog(double inDouble, double base) {
        double returnDouble;
        if (inDouble <= 0) { /// zero or negative input
            if (inDouble + logWithValue <= 0) {
                System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
                return Double.NaN;
            } else {
                returnDouble = Math.log(0 + logWithValue) / Math.log(base);
            }
        } else {
            returnDouble = Math.log(inDouble + logWithValue) / Math.log(base);
        }
        return returnDouble;
    }

    /**
     * Inverse of getLog's positive branch: base to the power of the input, minus logWithValue,
     * e.g. 2 with base 2 and offset 1 gives 3.
     */
    private double powerLog(double inDouble, double base) {
        return Math.pow(base, inDouble) - logWithValue;
    }

    /**
     * Builds a new panel from the template: corner points cloned, draw color, stroke and dash
     * pattern copied only when set, both scalars forked, and every element passed through
     * deepClone and added in the template's order, so index 0 in the copy is still the rotated
     * label. The layout loops then set position, colors and text on the copy.
     */
    private JIGSubPanel forkSubPanel(JIGSubPanel subPaneltoFork) throws CloneNotSupportedException {
        JIGSubPanel forkPanel = new JIGSubPanel();
        forkPanel.setPoints(new Point2D[]{
            (Point2D) subPaneltoFork.getPoints()[0].clone(),
            (Point2D) subPaneltoFork.getPoints()[1].clone()
        });
        if (subPaneltoFork.getDrawColor() != null) {
            forkPanel.setDrawColor(subPaneltoFork.getDrawColor());
        }
        if (subPaneltoFork.getDrawStroke() != null) {
            forkPanel.setDrawStroke(subPaneltoFork.getDrawStroke());
        }
        if (subPaneltoFork.getDashPattern() != null) {
            forkPanel.setDashPattern(subPaneltoFork.getDashPattern());
        }
        forkPanel.setPanelScalarX(subPaneltoFork.getPanelScalarX().forkScalar());
        forkPanel.setPanelScalarY(subPaneltoFork.getPanelScalarY().forkScalar());

        for (JIGElement curEle : subPaneltoFork.getElementList()) {
            forkPanel.addElement(curEle.deepClone(), false);
        }

        return forkPanel;

    }

    /**
     * Runs plot with the field defaults and opens the panels with JIGUtils.quickShow, so the
     * default files have to exist for it to run.
     */
    public static void main(String[] args) throws IOException, CloneNotSupportedException {
        LayoutHeatmap lh = new LayoutHeatmap();
        
        JIGSubPanel[] subPanellArr = lh.plot();
        JIGUtils.quickShow(subPanellArr);
    }
}
