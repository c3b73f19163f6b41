/*
 * Draws a heatmap from a tab-separated numeric table onto a JIGBasePanel, with optional
 * dendrograms, group annotation strips, colour or size legends and an optional polar layout.
 * Callers set the many drawing options through the setters and then call show(). show() reads the
 * input through fixedDuplicatedId, builds each clustered axis through generateTreePanel, and uses
 * getLog and powerLog as a matched pair: one transforms the data, the other turns legend ticks
 * back into raw units. After show(), curDf and originDf hold the matrices in their final row and
 * column order, and exportCurrDataframe writes them out, so that export needs a prior show().
 * Cached dendrograms, curSubPanelArr and the rewritten input path persist across show() calls on
 * the same instance, while exportConfig only writes options and reads nothing that show()
 * produces.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import brasalor.bioDoer.FileUtils.FileUtils;
import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMapAdvanced;
import brasalor.bioDoer.GarteRoToolkit.Hclust.HclustAdvanced;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.ColorMapper;
import gartero.OtherTools.ColorMapperContinous;
import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.CurrTime;
import sybeLia.DataStructure.DataFrame.Double.DataFrameReader;
import sybeLia.DataStructure.DataFrame.Double.SimpleDataframe;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MathTools;

/**
 * Setters store values exactly as given and check nothing. A value is only interpreted when show()
 * reads it, so a bad DecimalFormat pattern, for example, fails inside show() when the formatter is
 * built.
 */
public class heatmap2 {

    public File getInExpFile() {
        return inExpFile;
    }

    /**
     * show() replaces this field with the path of its rewritten temporary copy. After one show()
     * call the getter returns that temporary file, and a second show() reads the copy, whose
     * duplicate IDs already carry "##" suffixes.
     */
    public void setInExpFile(File inExpFile) {
        this.inExpFile = inExpFile;
    }

    public boolean isRowScale() {
        return rowScale;
    }

    /**
     * If rowScale and columnScale are both true, show() scales rows only, because the column
     * branch is reached through an else-if after the row branch.
     */
    public void setRowScale(boolean rowScale) {
        this.rowScale = rowScale;
    }

    public boolean isShowOriginalValue() {
        return showOriginalValue;
    }

    /**
     * true makes cell labels read originDf, which holds the loaded values after transposition and
     * Newick padding but before clamping, log transform or scaling. false labels each cell with
     * its transformed curDf value instead.
     */
    public void setShowOriginalValue(boolean showOriginalValue) {
        this.showOriginalValue = showOriginalValue;
    }

    public int getTotalGraphWidth() {
        return totalGraphWidth;
    }

    /**
     * Ignored as an input when fixCellWidth is set, because show() then recomputes and overwrites
     * it. Otherwise the tiles end at 80% of it after integer division: the default 333 gives 333 /
     * 10 * 8 = 264 pixels.
     */
    public void setTotalGraphWidth(int totalGraphWidth) {
        this.totalGraphWidth = totalGraphWidth;
    }

    public int getTotalGraphHeight() {
        return totalGraphHeight;
    }

    /**
     * Also overwritten by show() when fixCellHeight is set; otherwise tiles end at 90% of it, so
     * 555 gives 555 / 10 * 9 = 495 pixels. fixedDuplicatedId also divides it by the data row count
     * to decide whether to offer dropping cell borders.
     */
    public void setTotalGraphHeight(int totalGraphHeight) {
        this.totalGraphHeight = totalGraphHeight;
    }

    public Color getMinValueColor() {
        return minValueColor;
    }

    /**
     * minValueColor, midColor and maxValueColor are passed, in that order, as the three anchors of
     * the continuous colour mapper in show().
     */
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

    public boolean isClusterRow() {
        return clusterRow;
    }

    /**
     * Ignored when rowTreeNwk is set, since a supplied Newick tree takes priority over clustering.
     * With neither set, rows keep their input order.
     */
    public void setClusterRow(boolean clusterRow) {
        this.clusterRow = clusterRow;
    }

    public boolean isClusterCol() {
        return clusterCol;
    }

    /**
     * Ignored when colTreeNwk is set, with the same priority as for rows. Clustering uses
     * distMethod and clusterMethod only when generateTreePanel does not reuse a cached tree.
     */
    public void setClusterCol(boolean clusterCol) {
        this.clusterCol = clusterCol;
    }

    public boolean isShowRowNames() {
        return showRowNames;
    }

    public void setShowRowNames(boolean showRowNames) {
        this.showRowNames = showRowNames;
    }

    public boolean isShowColNames() {
        return showColNames;
    }

    public void setShowColNames(boolean showColNames) {
        this.showColNames = showColNames;
    }

    public Color getBoarderColor() {
        return boarderColor;
    }

    /**
     * Colour of tile outlines, bar frames, size-legend circle outlines and the colour-bar frame.
     * The colour-bar frame is only drawn when this colour is not pure white.
     */
    public void setBoarderColor(Color boarderColor) {
        this.boarderColor = boarderColor;
    }

    public boolean isIsBoarderColor() {
        return isBoarderColor;
    }

    /**
     * show() may switch this off itself when the user accepts the dense-rows prompt in
     * fixedDuplicatedId, and that change stays on the object for later calls.
     */
    public void setIsBoarderColor(boolean isBoarderColor) {
        this.isBoarderColor = isBoarderColor;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public boolean isShowlegend() {
        return showlegend;
    }

    /**
     * When false, neither the colour bar nor the circle size legend is drawn. The row and column
     * group legends are drawn either way.
     */
    public void setShowlegend(boolean showlegend) {
        this.showlegend = showlegend;
    }

    public int getRowTreeHeight() {
        return rowTreeHeight;
    }

    /**
     * show() uses this as the y pixel where tiles start, which makes it the height of the band
     * above the tiles that holds the column dendrogram.
     */
    public void setRowTreeHeight(int rowTreeHeight) {
        this.rowTreeHeight = rowTreeHeight;
    }

    public int getColTreeWidth() {
        return colTreeWidth;
    }

    /**
     * show() uses this as the x pixel where tiles start, which makes it the width of the band on
     * the left that holds the row dendrogram.
     */
    public void setColTreeWidth(int colTreeWidth) {
        this.colTreeWidth = colTreeWidth;
    }

    public Font getRowNameFont() {
        return rowNameFont;
    }

    public void setRowNameFont(Font rowNameFont) {
        this.rowNameFont = rowNameFont;
    }

    public Font getColNameFont() {
        return colNameFont;
    }

    public void setColNameFont(Font colNameFont) {
        this.colNameFont = colNameFont;
    }

    public Font getLegendNameFont() {
        return legendNameFont;
    }

    public void setLegendNameFont(Font legendNameFont) {
        this.legendNameFont = legendNameFont;
    }

    public float getLineStrokeSize() {
        return lineStrokeSize;
    }

    public void setLineStrokeSize(float lineStrokeSize) {
        this.lineStrokeSize = lineStrokeSize;
    }

    public Color getTreeLineColor() {
        return treeLineColor;
    }

    public void setTreeLineColor(Color treeLineColor) {
        this.treeLineColor = treeLineColor;
    }

    public double getRowNameAngle() {
        return rowNameAngle;
    }

    /**
     * show() applies this angle to the column-name labels. At 0 they stay flat. At 90 they rotate
     * by -90 about the mid-right anchor. Any other value rotates them by the negated angle about
     * the up-right anchor.
     */
    public void setRowNameAngle(double rowNameAngle) {
        this.rowNameAngle = rowNameAngle;
    }

    public JIGConstants.ElementType getTileShape() {
        return tileShape;
    }

    /**
     * Circle and Rectangle get special handling in show(). Any other element type is drawn as a
     * full unit cell of that type, and the size-scaling flag has no effect on it.
     */
    public void setTileShape(JIGConstants.ElementType tileShape) {
        this.tileShape = tileShape;
    }

    public ArrayList<JIGSubPanel> getCurSubPanelArr() {
        return curSubPanelArr;
    }

    public void setCurSubPanelArr(ArrayList<JIGSubPanel> curSubPanelArr) {
        this.curSubPanelArr = curSubPanelArr;
    }

    public boolean isTransposition() {
        return transposition;
    }

    /**
     * The transpose happens right after loading and before Newick padding, so rowTreeNwk leaf
     * names must match the rows of the transposed table.
     */
    public void setTransposition(boolean transposition) {
        this.transposition = transposition;
    }

    public boolean isColumnScale() {
        return columnScale;
    }

    /**
     * Columns are scaled by transposing, scaling each resulting row with the same method used for
     * row scaling, and transposing back.
     */
    public void setColumnScale(boolean columnScale) {
        this.columnScale = columnScale;
    }

    public boolean isScaleAreaBySize() {
        return scaleAreaBySize;
    }

    /**
     * With Circle tiles, each circle's area follows the absolute cell value. With Rectangle tiles,
     * each cell becomes a bar whose height follows the absolute value. Other shapes ignore this
     * flag.
     */
    public void setScaleAreaBySize(boolean scaleAreaBySize) {
        this.scaleAreaBySize = scaleAreaBySize;
    }

    public int getMaxPointSize() {
        return maxPointSize;
    }

    /**
     * An area in pixels: show() takes sqrt(maxPointSize / PI) as the largest circle radius, so the
     * default 300 allows about 9.8 pixels. That radius is further capped at 0.45 of a cell unless
     * freeCircleSize is set.
     */
    public void setMaxPointSize(int maxPointSize) {
        this.maxPointSize = maxPointSize;
    }

    public int getZeroCircleSize() {
        return zeroCircleSize;
    }

    /**
     * An area in pixels given to a size-scaled circle whose computed radius is exactly zero. The
     * default 0 leaves such cells empty, and NaN cells always get radius 0 regardless.
     */
    public void setZeroCircleSize(int zeroCircleSize) {
        this.zeroCircleSize = zeroCircleSize;
    }

    public double getFixedLegendMinValue() {
        return fixedLegendMinValue;
    }

    /**
     * fixedLegendMinValue and fixedLegendMaxValue only take effect when both are non-NaN. The
     * colour mapper then sees just these two values instead of every matrix value, so the gradient
     * range no longer depends on the data.
     */
    public void setFixedLegendMinValue(double fixedLegendMinValue) {
        this.fixedLegendMinValue = fixedLegendMinValue;
    }

    public double getFixedLegendMaxValue() {
        return fixedLegendMaxValue;
    }

    /**
     * Both legend bounds are used in the units of curDf, that is after log transform and scaling,
     * because they go to the mapper unconverted. fixedMidColorValue, by contrast, is converted
     * through getLog.
     */
    public void setFixedLegendMaxValue(double fixedLegendMaxValue) {
        this.fixedLegendMaxValue = fixedLegendMaxValue;
    }

    public Color getNaNColor() {
        return NaNColor;
    }

    /**
     * Fill colour for NaN cells, for zero cells in rows or columns that have a colour-file
     * override, and for the background rectangle behind size-scaled bars.
     */
    public void setNaNColor(Color NaNColor) {
        this.NaNColor = NaNColor;
    }

    public boolean isLogScale() {
        return logScale;
    }

    /**
     * show() can switch this off on its own. fixedDuplicatedId clears it, after a message dialog,
     * when no input value is zero or positive.
     */
    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    public double getLogBase() {
        return logBase;
    }

    /**
     * Base used by getLog: each log is Math.log(x + logWithValue) / Math.log(logBase). With base
     * 2, an input of 7 and the default pseudo-count 1 give log(8) / log(2) = 3.
     */
    public void setLogBase(double logBase) {
        this.logBase = logBase;
    }

    public double getFixCellWidth() {
        return fixCellWidth;
    }

    /**
     * When non-NaN, show() sets the tile end to colTreeWidth + fixCellWidth * column count, then
     * sets totalGraphWidth to that end / 8 * 10 with integer division. Example: 80 + 20 * 10 =
     * 280, and 280 / 8 * 10 = 350.
     */
    public void setFixCellWidth(double fixCellWidth) {
        this.fixCellWidth = fixCellWidth;
    }

    public double getFixCellHeight() {
        return fixCellHeight;
    }

    /**
     * When non-NaN, the tile end becomes rowTreeHeight + fixCellHeight * row count and
     * totalGraphHeight becomes that end / 9 * 10. Example: 80 + 20 * 15 = 380, and 380 / 9 = 42,
     * so the height becomes 420.
     */
    public void setFixCellHeight(double fixCellHeight) {
        this.fixCellHeight = fixCellHeight;
    }

    public Color getValueColor() {
        return valueColor;
    }

    public void setValueColor(Color valueColor) {
        this.valueColor = valueColor;
    }

    public Font getValueFont() {
        return valueFont;
    }

    public void setValueFont(Font valueFont) {
        this.valueFont = valueFont;
    }

    public double getFixedMidColorValue() {
        return fixedMidColorValue;
    }

    /**
     * Given in raw input units. Under logScale, show() converts it with getLog before handing it
     * to the colour mapper, so with base 2 and pseudo-count 1 a raw midpoint of 3 becomes 2.
     */
    public void setFixedMidColorValue(double fixedMidColorValue) {
        this.fixedMidColorValue = fixedMidColorValue;
    }

    public boolean isHorizonLegend() {
        return horizonLegend;
    }

    /**
     * Selects a horizontal colour bar and a left-to-right size legend instead of the vertical
     * layouts.
     */
    public void setHorizonLegend(boolean horizonLegend) {
        this.horizonLegend = horizonLegend;
    }

    public boolean isLogAndNegative() {
        return LogAndNegative;
    }

    /**
     * Makes getLog return the negated logarithm. Under logScale it also makes legend labels carry
     * a "-" prefix, or, for Normal labels, be inverted by powerLog with the negative exponent.
     */
    public void setLogAndNegative(boolean LogAndNegative) {
        this.LogAndNegative = LogAndNegative;
    }

    public double getLogWithValue() {
        return logWithValue;
    }

    /**
     * Pseudo-count added before taking the log and subtracted again by powerLog. It also decides
     * which non-positive inputs survive: with 1, zero and -0.5 both map to log(1) = 0, while any
     * value at or below -1 becomes NaN.
     */
    public void setLogWithValue(double logWithValue) {
        this.logWithValue = logWithValue;
    }

    public double getFixedMinValue() {
        return FixedMinValue;
    }

    /**
     * FixedMinValue and FixedMaxValue clamp the data before log and scaling. Either may be set
     * alone, and NaN leaves that side open. With 0 and 10, a cell of -3 becomes 0 and 12 becomes
     * 10, while NaN cells stay NaN because both comparisons are false.
     */
    public void setFixedMinValue(double FixedMinValue) {
        this.FixedMinValue = FixedMinValue;
    }

    public double getFixedMaxValue() {
        return FixedMaxValue;
    }

    /**
     * Clamping is applied to a fork of originDf, so cell labels shown with showOriginalValue still
     * carry the unclamped numbers.
     */
    public void setFixedMaxValue(double FixedMaxValue) {
        this.FixedMaxValue = FixedMaxValue;
    }

    public String getValueFormatString() {
        return valueFormatString;
    }

    /**
     * DecimalFormat pattern for cell labels; the default "0.00" prints 3.14159 as "3.14".
     */
    public void setValueFormatString(String valueFormatString) {
        this.valueFormatString = valueFormatString;
    }

    public int getDownSpace() {
        return downSpace;
    }

    /**
     * Extra pixels added below totalGraphHeight when show() creates the base panel.
     */
    public void setDownSpace(int downSpace) {
        this.downSpace = downSpace;
    }

    public int getLeftSpace() {
        return leftSpace;
    }

    public void setLeftSpace(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    /**
     * Controls how legend ticks read under log scale: PowerOnly shows the exponent, BaseWithPower
     * shows base and superscript exponent, and Normal shows the value before the log as a number.
     */
    public enum logLegendLabelType {

        Normal,
        PowerOnly,
        BaseWithPower;
    }

    public logLegendLabelType getLegendLabelType() {
        return legendLabelType;
    }

    /**
     * Only consulted when logScale is on; the default is PowerOnly.
     */
    public void setLegendLabelType(logLegendLabelType legendLabelType) {
        this.legendLabelType = legendLabelType;
    }

    public String getRowTreeNwk() {
        return rowTreeNwk;
    }

    /**
     * Each leaf of this tree that is not a row name gets an all-NaN row appended before any
     * transform. The tree then sets row order, ahead of clusterRow.
     */
    public void setRowTreeNwk(String rowTreeNwk) {
        this.rowTreeNwk = rowTreeNwk;
    }

    public String getColTreeNwk() {
        return colTreeNwk;
    }

    /**
     * Takes priority over clusterCol for the column dendrogram and the column order.
     */
    public void setColTreeNwk(String colTreeNwk) {
        this.colTreeNwk = colTreeNwk;
    }

    public float getRowNameSpace() {
        return rowNameSpace;
    }

    /**
     * Pixel gap between the right edge of the last tile column and the row-name labels.
     */
    public void setRowNameSpace(float rowNameSpace) {
        this.rowNameSpace = rowNameSpace;
    }

    public float getColNameSpace() {
        return colNameSpace;
    }

    /**
     * Pixel gap between the bottom edge of the last tile row and the column-name labels.
     */
    public void setColNameSpace(float colNameSpace) {
        this.colNameSpace = colNameSpace;
    }

    public File getRowGroupFile() {
        return rowGroupFile;
    }

    /**
     * Tab-separated lines of type, class and row name; parseGroupFile skips "#" lines and blank
     * lines. When the file's first line has more than three fields, a fourth column supplies the
     * colour for that type and class.
     */
    public void setRowGroupFile(File rowGroupFile) {
        this.rowGroupFile = rowGroupFile;
    }

    public File getColGroupFile() {
        return colGroupFile;
    }

    /**
     * Same format as rowGroupFile, with the third field matched against column names.
     */
    public void setColGroupFile(File colGroupFile) {
        this.colGroupFile = colGroupFile;
    }

    public int getAnnoWidth() {
        return annoWidth;
    }

    /**
     * Pixel thickness of each annotation strip. The matching legend keys are annoWidth high and
     * annoWidth / 6 * 10 wide, so the default 10 gives keys of about 16.7 by 10 pixels.
     */
    public void setAnnoWidth(int annoWidth) {
        this.annoWidth = annoWidth;
    }

    public Font getGroupLegendKeyFont() {
        return groupLegendKeyFont;
    }

    public void setGroupLegendKeyFont(Font groupLegendKeyFont) {
        this.groupLegendKeyFont = groupLegendKeyFont;
    }

    public Font getGroupLegendLabelFont() {
        return groupLegendLabelFont;
    }

    public void setGroupLegendLabelFont(Font groupLegendLabelFont) {
        this.groupLegendLabelFont = groupLegendLabelFont;
    }

    public GetDistanceMapAdvanced.DistMethod getDistMethod() {
        return distMethod;
    }

    /**
     * Only used when generateTreePanel computes a new tree. A tree cached by an earlier show() is
     * kept even if this changes, unless ReCluster is set.
     */
    public void setDistMethod(GetDistanceMapAdvanced.DistMethod distMethod) {
        this.distMethod = distMethod;
    }

    public HclustAdvanced.Method getClusterMethod() {
        return clusterMethod;
    }

    /**
     * Follows the same caching rule as distMethod: a change reaches the drawing only through a
     * fresh clustering.
     */
    public void setClusterMethod(HclustAdvanced.Method clusterMethod) {
        this.clusterMethod = clusterMethod;
    }

    public scaleMethod getRowAndColScaleMethod() {
        return rowAndColScaleMethod;
    }

    /**
     * Normalized sends each row (or transposed column) to MathTools.getNormalized, and ZeroToOne
     * to MathTools.getZero2OneScaled. It only matters when rowScale or columnScale is on.
     */
    public void setRowAndColScaleMethod(scaleMethod rowAndColScaleMethod) {
        this.rowAndColScaleMethod = rowAndColScaleMethod;
    }

    public ArrayList<Double> getPredefinedBreaks() {
        return predefinedBreaks;
    }

    /**
     * Used as colour breaks only when breakColorNum is non-zero. Whenever non-null, it also
     * replaces the tick values of both colour-bar layouts and the entry list of the vertical size
     * legend.
     */
    public void setPredefinedBreaks(ArrayList<Double> predefinedBreaks) {
        this.predefinedBreaks = predefinedBreaks;
    }

    public String getLegendValueFormatString() {
        return legendValueFormatString;
    }

    /**
     * DecimalFormat pattern for every legend number, including the log base printed by
     * BaseWithPower labels.
     */
    public void setLegendValueFormatString(String legendValueFormatString) {
        this.legendValueFormatString = legendValueFormatString;
    }

    public boolean isShowTreeBrachLabel() {
        return showTreeBrachLabel;
    }

    /**
     * Passed to PhyloTreeView for every dendrogram drawn by generateTreePanel.
     */
    public void setShowTreeBrachLabel(boolean showTreeBrachLabel) {
        this.showTreeBrachLabel = showTreeBrachLabel;
    }

    public File getColColorFile() {
        return colColorFile;
    }

    /**
     * Tab-separated lines of column name and colour. A listed column is painted in that colour for
     * non-zero cells and in NaNColor for zeros, unless the row also has an override, which wins.
     */
    public void setColColorFile(File colColorFile) {
        this.colColorFile = colColorFile;
    }

    public File getRowColorFile() {
        return rowColorFile;
    }

    /**
     * Same format, keyed by row name, and checked before column overrides. Every line is read,
     * with no comment or blank-line skipping.
     */
    public void setRowColorFile(File rowColorFile) {
        this.rowColorFile = rowColorFile;
    }

    public PhyloTreeMan.TreeBranchTranForm getTreeBranchForm() {
        return treeBranchForm;
    }

    /**
     * Passed to PhyloTreeMan before layout in generateTreePanel; the default is Cladogram.
     */
    public void setTreeBranchForm(PhyloTreeMan.TreeBranchTranForm treeBranchForm) {
        this.treeBranchForm = treeBranchForm;
    }

    public float getBorderStroke() {
        return borderStroke;
    }

    /**
     * Stroke width for tile outlines, bar frames and size-legend circles when borders are on.
     */
    public void setBorderStroke(float borderStroke) {
        this.borderStroke = borderStroke;
    }

    public boolean isRmDupNameFlag() {
        return rmDupNameFlag;
    }

    /**
     * When true, row and column labels drop everything from the first "##", so "GeneA##1" created
     * by fixedDuplicatedId is shown as "GeneA". Data lookups still use the suffixed name.
     */
    public void setRmDupNameFlag(boolean rmDupNameFlag) {
        this.rmDupNameFlag = rmDupNameFlag;
    }

    public double getFixedLegendInterval() {
        return fixedLegendInterval;
    }

    /**
     * Tick spacing for the vertical colour bar when both fixed legend bounds are set; NaN lets
     * AxisUtils choose it. The horizontal bar never reads this value.
     */
    public void setFixedLegendInterval(double fixedLegendInterval) {
        this.fixedLegendInterval = fixedLegendInterval;
    }
    private boolean rmDupNameFlag = false;
    private boolean showTreeBrachLabel = true;
    private File colGroupFile;
    private File rowGroupFile;
    private File inExpFile;
    private File colColorFile;
    private File rowColorFile;

    /**
     * NaN marks every double option in this class as unset, and show() tests each of them with
     * Double.isNaN.
     */
    private double fixedLegendMinValue = Double.NaN;
    private double fixedLegendMaxValue = Double.NaN;
    private logLegendLabelType legendLabelType = logLegendLabelType.PowerOnly;
    private int downSpace = 50;
    private int leftSpace = 50;
    private String valueFormatString = "0.00";
    private String legendValueFormatString = "0.00";
    private Color valueColor = Color.BLACK;
    /**
     * While this is null, exportConfig writes no valueFontButton line.
     */
    private Font valueFont = null;
    private Color NaNColor = Color.GRAY;
    private float lineStrokeSize = 1;
    private Color treeLineColor = Color.GRAY;
    private boolean rowScale = false;
    private boolean columnScale = false;
    private boolean showlegend = true;
    private boolean showValue = true;
    private boolean showOriginalValue = true;
    private int totalGraphWidth = 333;
    private int totalGraphHeight = 555;
    private Color minValueColor = new Color(44, 88, 175);
    private Color midColor = new Color(240, 234, 174);
    private Color maxValueColor = new Color(210, 47, 42);
    private Color boarderColor = Color.WHITE;
    private boolean isBoarderColor = true;
    private float borderStroke = 1;
    private boolean clusterRow = false;
    private boolean clusterCol = false;
    private boolean showRowNames = true;
    private boolean showColNames = true;
    private Font rowNameFont = new Font("Arial", Font.PLAIN, 14);
    private Font colNameFont = new Font("Arial", Font.PLAIN, 14);
    private Font legendNameFont = new Font("Arial", Font.PLAIN, 12);
    private int rowTreeHeight = 80;
    private int colTreeWidth = 80;
    private double rowNameAngle = 45;
    private JIGConstants.ElementType tileShape = JIGConstants.ElementType.Rectangle;
    private boolean transposition = false;
    private int maxPointSize = 300;
    private int zeroCircleSize = 0;
    /**
     * show() appends the dendrogram, tile and colour-bar sub-panels here on every call and never
     * clears the list, so repeated calls accumulate panels from earlier figures. Size and group
     * legend panels are not added.
     */
    protected ArrayList<JIGSubPanel> curSubPanelArr = new ArrayList<JIGSubPanel>();
    private boolean logScale = false;
    private boolean LogAndNegative = false;
    private double logBase = 2;
    private double logWithValue = 1;
    private double FixedMinValue = Double.NaN;
    private double FixedMaxValue = Double.NaN;
    private boolean scaleAreaBySize = false;
    private double fixCellWidth = Double.NaN;
    private double fixCellHeight = Double.NaN;
    private double fixedMidColorValue = Double.NaN;
    private double fixedLegendInterval = Double.NaN;
    private boolean horizonLegend = false;
    private float rowNameSpace = 5;
    private float colNameSpace = 10;
    private String rowTreeNwk = null;
    private String colTreeNwk = null;
    private PhyloTreeMan.TreeBranchTranForm treeBranchForm = PhyloTreeMan.TreeBranchTranForm.Cladogram;
    private int annoWidth = 10;
    private Font groupLegendKeyFont = new Font("Arial", Font.BOLD, 12);
    private Font groupLegendLabelFont = new Font("Arial", Font.PLAIN, 8);
    private GetDistanceMapAdvanced.DistMethod distMethod = GetDistanceMapAdvanced.DistMethod.Euclidean;
    private HclustAdvanced.Method clusterMethod = HclustAdvanced.Method.Complete;
    private scaleMethod rowAndColScaleMethod = scaleMethod.Normalized;
    private boolean freeCircleSize = false;
    private Color legendLabelColor = Color.BLACK;
    /**
     * 0 keeps the gradient continuous. Any other value makes show() call breakColor on the mapper
     * and, in the vertical bar, take ticks from the mapper's defined data range.
     */
    private int breakColorNum = 0;

    /**
     * @return the breakColorNum
     */
    public int getBreakColorNum() {
        return breakColorNum;
    }

    /**
     * @param breakColorNum the breakColorNum to set
     */
    public void setBreakColorNum(int breakColorNum) {
        this.breakColorNum = breakColorNum;
    }

    /**
     * @return the legendLabelColor
     */
    public Color getLegendLabelColor() {
        return legendLabelColor;
    }

    /**
     * @param legendLabelColor the legendLabelColor to set
     */
    public void setLegendLabelColor(Color legendLabelColor) {
        this.legendLabelColor = legendLabelColor;
    }

    /**
     * @return the freeCircleSize
     */
    public boolean isFreeCircleSize() {
        return freeCircleSize;
    }

    /**
     * @param freeCircleSize the freeCircleSize to set
     */
    public void setFreeCircleSize(boolean freeCircleSize) {
        // true lifts the 0.45-cell radius cap on fixed-size circles, leaving only the maxPointSize
        // limit.
        this.freeCircleSize = freeCircleSize;
    }

    /**
     * Selects the MathTools routine that show() applies to each row, or to each column through a
     * transpose.
     */
    public enum scaleMethod {

        Normalized, ZeroToOne;
    }
    /**
     * null means no user breaks, which leaves breakColor to split by breakColorNum and leaves
     * legend ticks to AxisUtils.
     */
    private ArrayList<Double> predefinedBreaks = null;

    public boolean isAutoPolar() {
        return autoPolar;
    }

    /**
     * After tiles and names are added, show() merges every sub-panel present at that point into
     * one panel and bends it into polar form. Legends added afterwards stay Cartesian.
     */
    public void setAutoPolar(boolean autoPolar) {
        this.autoPolar = autoPolar;
    }

    public int getInnerStep() {
        return innerStep;
    }

    /**
     * Copied into the merged panel's polarRStep before the polar call.
     */
    public void setInnerStep(int innerStep) {
        this.innerStep = innerStep;
    }

    public double getStartAngle() {
        return startAngle;
    }

    /**
     * startAngle and endAngle are handed to polar(); the defaults 120 and 420 sweep 300 degrees.
     */
    public void setStartAngle(double startAngle) {
        this.startAngle = startAngle;
    }

    public double getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(double endAngle) {
        this.endAngle = endAngle;
    }

    public JIGConstants.ElementType getRowNamePolar() {
        return rowNamePolar;
    }

    /**
     * rowNamePolar, colNamePolar and valueTextPolar are the element types of row names, column
     * names and cell labels in every layout, not only when autoPolar is on.
     */
    public void setRowNamePolar(JIGConstants.ElementType rowNamePolar) {
        this.rowNamePolar = rowNamePolar;
    }

    public JIGConstants.ElementType getColNamePolar() {
        return colNamePolar;
    }

    public void setColNamePolar(JIGConstants.ElementType colNamePolar) {
        this.colNamePolar = colNamePolar;
    }

    public JIGConstants.ElementType getValueTextPolar() {
        return valueTextPolar;
    }

    public void setValueTextPolar(JIGConstants.ElementType valueTextPolar) {
        this.valueTextPolar = valueTextPolar;
    }
    private boolean autoPolar = false;
    private int innerStep = 10;
    private double startAngle = 120;
    private double endAngle = 420;
    private JIGConstants.ElementType rowNamePolar = JIGConstants.ElementType.Text;
    private JIGConstants.ElementType colNamePolar = JIGConstants.ElementType.TextTangent;
    private JIGConstants.ElementType valueTextPolar = JIGConstants.ElementType.TextPolarIn;

    public void loadConfig(File inConfig) {
    }

    /**
     * Writes a bracketed header line, then one key=value line per option. The keys follow
     * settings-form control names rather than field names. Colours are written as red,green,blue
     * without alpha, fonts as family,style,size, and unset NaN doubles as "NaN". FileWriter
     * replaces any existing file and uses the platform default charset.
     */
    public void exportConfig(File outConfig) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outConfig));
        bw.write("[TBtools Heatmap2]");
        bw.newLine();

        // treeWidth carries colTreeWidth and treeHeight carries rowTreeHeight.
        bw.write("treeWidth");
        bw.write("=");
        bw.write(Integer.toString(this.getColTreeWidth()));
        bw.newLine();
        bw.write("treeHeight");
        bw.write("=");
        bw.write(Integer.toString(this.getRowTreeHeight()));
        bw.newLine();
        bw.write("width");
        bw.write("=");
        bw.write(Integer.toString(this.getTotalGraphWidth()));
        bw.newLine();
        bw.write("height");
        bw.write("=");
        bw.write(Integer.toString(this.getTotalGraphHeight()));
        bw.newLine();
        bw.write("isRowScale");
        bw.write("=");
        bw.write(Boolean.toString(this.isRowScale()));
        bw.newLine();
        bw.write("isColScale");
        bw.write("=");
        bw.write(Boolean.toString(this.isColumnScale()));
        bw.newLine();
        bw.write("isShowOriginValue");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowOriginalValue()));
        bw.newLine();
        bw.write("isShowValue");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowValue()));
        bw.newLine();
        bw.write("isClusterRow");
        bw.write("=");
        bw.write(Boolean.toString(this.isClusterRow()));
        bw.newLine();
        bw.write("isClusterCol");
        bw.write("=");
        bw.write(Boolean.toString(this.isClusterCol()));
        bw.newLine();
        bw.write("isShowRowName");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowRowNames()));
        bw.newLine();
        bw.write("isShowColName");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowColNames()));
        bw.newLine();

        bw.write("isLegend");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowlegend()));
        bw.newLine();

        bw.write("minColor");
        bw.write("=");
        // The default minValueColor is written as "44,88,175".
        bw.write(this.getMinValueColor().getRed()
                + "," + this.getMinValueColor().getGreen()
                + "," + this.getMinValueColor().getBlue());
        bw.newLine();
        bw.write("midColor");
        bw.write("=");
        bw.write(this.getMidColor().getRed()
                + "," + this.getMidColor().getGreen()
                + "," + this.getMidColor().getBlue());
        bw.newLine();
        bw.write("maxColor");
        bw.write("=");
        bw.write(this.getMaxValueColor().getRed()
                + "," + this.getMaxValueColor().getGreen()
                + "," + this.getMaxValueColor().getBlue());
        bw.newLine();

        bw.write("boarderColor");
        bw.write("=");
        bw.write(this.getBoarderColor().getRed()
                + "," + this.getBoarderColor().getGreen()
                + "," + this.getBoarderColor().getBlue());
        bw.newLine();
        bw.write("isBoarderColor");
        bw.write("=");
        bw.write(Boolean.toString(this.isIsBoarderColor()));
        bw.newLine();

        bw.write("rowNameFontButton");
        bw.write("=");
        bw.write(this.getColNameFont().getFamily()
                + "," + this.getColNameFont().getStyle()
                + "," + this.getColNameFont().getSize());
        bw.newLine();
        bw.write("colNameFontButton");
        bw.write("=");
        bw.write(this.getRowNameFont().getFamily()
                + "," + this.getRowNameFont().getStyle()
                + "," + this.getRowNameFont().getSize());
        bw.newLine();
        bw.write("legendNameFontButton");
        bw.write("=");
        // The default legend font is written as "Arial,0,12", where 0 is the Font.PLAIN style
        // constant.
        bw.write(this.getLegendNameFont().getFamily()
                + "," + this.getLegendNameFont().getStyle()
                + "," + this.getLegendNameFont().getSize());
        bw.newLine();
        bw.write("logScaleCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isLogScale()));
        bw.newLine();
        bw.write("logbaseTextField");
        bw.write("=");
        bw.write(Double.toString(this.getLogBase()));
        bw.newLine();
        bw.write("lineSizeTextField");
        bw.write("=");
        bw.write(Float.toString(this.getLineStrokeSize()));
        bw.newLine();
        bw.write("lineColorButton");
        bw.write("=");
        bw.write(this.getTreeLineColor().getRed()
                + "," + this.getTreeLineColor().getGreen()
                + "," + this.getTreeLineColor().getBlue());
        bw.newLine();

        bw.write("angleSpinner");
        bw.write("=");
        bw.write(Double.toString(this.getRowNameAngle()));
        bw.newLine();
        bw.write("tileShapeCombo");
        bw.write("=");
        bw.write(this.getTileShape().toString());
        bw.newLine();
        bw.write("transpositionCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isTransposition()));
        bw.newLine();
        bw.write("scaleSizeByAreaCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isScaleAreaBySize()));
        bw.newLine();
        bw.write("circlrMaxSizeTextField");
        bw.write("=");
        bw.write(Integer.toString(this.getMaxPointSize()));
        bw.newLine();
        bw.write("circlrZeroSizeTextField");
        bw.write("=");
        bw.write(Integer.toString(this.getZeroCircleSize()));
        bw.newLine();
        bw.write("legendMaxValueTextField");
        bw.write("=");
        // Double.toString writes an unset bound as "NaN", so this line is present even when the
        // option is off.
        bw.write(Double.toString(this.getFixedLegendMaxValue()));
        bw.newLine();
        bw.write("legendMinValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixedLegendMinValue()));
        bw.newLine();
        bw.write("fixedIntervalColorValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixedLegendInterval()));
        bw.newLine();
        bw.write("naColorButton");
        bw.write("=");
        bw.write(this.getNaNColor().getRed()
                + "," + this.getNaNColor().getGreen()
                + "," + this.getNaNColor().getBlue());
        bw.newLine();
        bw.write("fixedCellWidthTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixCellWidth()));
        bw.newLine();
        bw.write("fixedCellHeightTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixCellHeight()));
        bw.newLine();
        bw.write("colorButton");
        bw.write("=");
        bw.write(this.getValueColor().getRed()
                + "," + this.getValueColor().getGreen()
                + "," + this.getValueColor().getBlue());
        bw.newLine();
        // The line is left out entirely while no value font has been set.
        if (this.getValueFont() != null) {
            bw.write("valueFontButton");
            bw.write("=");
            bw.write(this.getValueFont().getFamily()
                    + "," + this.getValueFont().getStyle()
                    + "," + this.getValueFont().getSize());
            bw.newLine();
        }
        bw.write("fixedMidColorValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixedMidColorValue()));
        bw.newLine();
        bw.write("horizonLegendCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isHorizonLegend()));
        bw.newLine();
        bw.write("negativeVauleCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isLogAndNegative()));
        bw.newLine();
        bw.write("logWithValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getLogWithValue()));
        bw.newLine();
        bw.write("maxValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixedMaxValue()));
        bw.newLine();
        bw.write("minValueTextField");
        bw.write("=");
        bw.write(Double.toString(this.getFixedMinValue()));
        bw.newLine();
        bw.write("valueFormatText");
        bw.write("=");
        bw.write(this.getValueFormatString());
        bw.newLine();
        bw.write("downSpaceText");
        bw.write("=");
        bw.write(Integer.toString(this.getDownSpace()));
        bw.newLine();
        bw.write("loglegendTextTypeComboBox");
        bw.write("=");
        bw.write(this.getLegendLabelType().toString());
        bw.newLine();
        bw.write("colNameSpaceJTextField");
        bw.write("=");
        bw.write(Float.toString(this.getColNameSpace()));
        bw.newLine();
        bw.write("rowNameSpaceJTextField");
        bw.write("=");
        bw.write(Float.toString(this.getRowNameSpace()));
        bw.newLine();
        bw.write("annoWidthJTextField");
        bw.write("=");
        bw.write(Integer.toString(this.getAnnoWidth()));
        bw.newLine();
        bw.write("groupLegendKeyFontButton");
        bw.write("=");
        bw.write(this.getGroupLegendKeyFont().getFamily()
                + "," + this.getGroupLegendKeyFont().getStyle()
                + "," + this.getGroupLegendKeyFont().getSize());
        bw.newLine();
        bw.write("groupLegendLabelFontButton");
        bw.write("=");
        bw.write(this.getGroupLegendLabelFont().getFamily()
                + "," + this.getGroupLegendLabelFont().getStyle()
                + "," + this.getGroupLegendLabelFont().getSize());
        bw.newLine();
        bw.write("distMethodComboBox");
        bw.write("=");
        bw.write(this.getDistMethod().toString());
        bw.newLine();
        bw.write("clustMethodComboBox");
        bw.write("=");
        bw.write(this.getClusterMethod().toString());
        bw.newLine();
        bw.write("scaleMethodCombo");
        bw.write("=");
        bw.write(this.getRowAndColScaleMethod().toString());
        bw.newLine();
        bw.write("legendValueFormatTextField");
        bw.write("=");
        bw.write(this.getLegendValueFormatString());
        bw.newLine();
        bw.write("isShowTreeBrachLabel");
        bw.write("=");
        bw.write(Boolean.toString(this.isShowTreeBrachLabel()));
        bw.newLine();
        bw.write("polarCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isAutoPolar()));
        bw.newLine();
        bw.write("innerStepText");
        bw.write("=");
        bw.write(Integer.toString(this.getInnerStep()));
        bw.newLine();
        bw.write("startAngleTextField");
        bw.write("=");
        bw.write(Double.toString(this.getStartAngle()));
        bw.newLine();
        bw.write("endAngleTextField");
        bw.write("=");
        bw.write(Double.toString(this.getEndAngle()));
        bw.newLine();
        bw.write("freeCircleSizeCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isFreeCircleSize()));
        bw.newLine();
        bw.write("legendLabelColorButton");
        bw.write("=");
        bw.write(this.getLegendLabelColor().getRed()
                + "," + this.getLegendLabelColor().getGreen()
                + "," + this.getLegendLabelColor().getBlue());
        bw.newLine();
        bw.write("branchFormComboBox");
        bw.write("=");
        bw.write(this.getTreeBranchForm().toString());
        bw.newLine();
        bw.write("breakColorNumTextField");
        bw.write("=");
        bw.write(Integer.toString(this.getBreakColorNum()));
        bw.newLine();
        bw.write("rowNamePolarJCB");
        bw.write("=");
        bw.write(this.getRowNamePolar().toString());
        bw.newLine();
        bw.write("colNamePolarJCB");
        bw.write("=");
        bw.write(this.getColNamePolar().toString());
        bw.newLine();
        bw.write("valueTextPolarJCB");
        bw.write("=");
        bw.write(this.getValueTextPolar().toString());
        bw.newLine();
        bw.write("borderStrokeTextField");
        bw.write("=");
        bw.write(Float.toString(this.getBorderStroke()));
        bw.newLine();
        bw.write("rmDupNameFlagCheckBox");
        bw.write("=");
        bw.write(Boolean.toString(this.isRmDupNameFlag()));
        bw.newLine();

        // close flushes the buffered writer; lines still in the buffer would not reach the file
        // without it.
        bw.close();
    }

    /**
     * Writes originDf and curDf as left by the last show() call; both are null until show() has
     * run. If outDir is an existing directory the files go there with prefix "HeatMap.". Otherwise
     * outDir's parent is used and outDir's name becomes the prefix, so "/x/run1" yields
     * "/x/run1.Curr.HeatMap.Sorted.Data.tab.xls".
     */
    public void exportCurrDataframe(File outDir)
            throws IOException {
        String prefix = "HeatMap.";
        File outDirectory;
        if (outDir.exists() && outDir.isDirectory()) {
            outDirectory = outDir;
        } else {
            outDirectory = outDir.getParentFile();
            prefix = outDir.getName() + ".";
        }
        File sortedDfFile = new File(outDirectory.getAbsolutePath()
                + File.separator
                + prefix
                + "Curr.HeatMap.Sorted.Data.tab.xls");
        // originDf holds the loaded values after transposition and Newick padding, reordered to
        // the drawn row and column order but not clamped, logged or scaled.
        originDf.toFile(sortedDfFile);
        File sortedScaledDfFile = new File(outDirectory.getAbsolutePath()
                + File.separator
                + prefix
                + "Curr.HeatMap.Sorted.Scaled.Data"
                + ".tab.xls");
        // curDf holds the same cells after clamping, log transform and scaling, in the same order.
        curDf.toFile(sortedScaledDfFile);
    }

    /**
     * Overload with no Newick string, so the tree comes from the cache or from clustering curDf.
     */
    private JIGSubPanel generateTreePanel(JIGBasePanel jigPanel, LinkedHashMap<String, Double> posHashMap, boolean isVertical) throws IOException, Exception {
        return generateTreePanel(jigPanel, posHashMap, null, isVertical);
    }

    public boolean isReCluster() {
        return ReCluster;
    }

    /**
     * true forces generateTreePanel to cluster again instead of reusing a cached tree. It resets
     * itself after two fresh clusterings, counted by reclustFlag.
     */
    public void setReCluster(boolean ReCluster) {
        this.ReCluster = ReCluster;
    }
    private boolean ReCluster = false;
    /**
     * Working matrix after clamping, log transform and scaling, reordered at the end of show().
     * generateTreePanel clusters this matrix, so clustering sees transformed values.
     */
    private SimpleDataframe curDf;
    /**
     * Matrix as loaded, transposed and padded. Original-value labels and exportCurrDataframe read
     * it.
     */
    private SimpleDataframe originDf;

    /**
     * Picks a root node, then lays it out and draws it. With a Newick string the tree is parsed
     * fresh on each call. Without one, the cached root for this orientation is reused unless
     * ReCluster is true; otherwise distances from curDf (vertical) or its transposition
     * (horizontal) are clustered and the result is cached. show() passes an empty posHashMap and
     * afterwards reads the leaf positions for its tiles from it.
     */
    private JIGSubPanel generateTreePanel(JIGBasePanel jigPanel, LinkedHashMap<String, Double> posHashMap,
                                          String nwkString, boolean isVertical) throws IOException, Exception {
        System.err.println("ReCluster:" + ReCluster);
        PhyloTreeNode rootNode;
        if (nwkString == null) {
            // The cache is keyed only by orientation, so new data, distMethod or clusterMethod
            // reach the tree only through ReCluster.
            if (!ReCluster && isVertical && preVerticalRootNode != null) {
                rootNode = preVerticalRootNode;
            } else if (!ReCluster && !isVertical && preHoritionalRootNode != null) {
                rootNode = preHoritionalRootNode;
            } else {
                // In show(), vertical trees belong to columns (clusterCol or colTreeNwk) and
                // horizontal trees to rows.
                GetDistanceMapAdvanced gdm = new GetDistanceMapAdvanced();
                gdm.setUseMethod(distMethod);
                LinkedHashMap<String, LinkedHashMap<String, Double>> distMap;
                if (isVertical) {
                    distMap = gdm.getDistanceMap(curDf);
                } else {
                    distMap = gdm.getDistanceMap(curDf.transposition());
                }
                HclustAdvanced hc = new HclustAdvanced();
                hc.setUseClusteringMethod(clusterMethod);
                hc.setDistanceMap(distMap);
                // Stored so that a later show() with ReCluster false draws the same tree without
                // recomputing distances.
                rootNode = hc.buildDendrogram();
                if (isVertical) {
                    preVerticalRootNode = rootNode;
                } else {
                    preHoritionalRootNode = rootNode;
                }
                // the recluster request is cleared after two fresh clusterings
                reclustFlag--;
                // With only clusterRow on, one show() lowers the counter from 2 to 1, so ReCluster
                // stays true and the next show() clusters again, reaching 0 and resetting. With
                // both axes clustered, one call uses up both steps.
                if (reclustFlag == 0) {
                    ReCluster = false;
                    reclustFlag = 2;
                }
            }
        } else {
            PhyloTreeMan ptn = new PhyloTreeMan();
            // Newick trees are neither cached nor counted toward the recluster reset.
            rootNode = ptn.build(nwkString);
        }
        PhyloTreeMan ptm = new PhyloTreeMan();
        // Layout data passes through a temporary file that PhyloTreeMan writes and PhyloTreeView
        // reads; the file is removed when the JVM exits.
        File tmpPlotFile = File.createTempFile("TBtools", "treePlotInfo");
        ptm.setTranFormType(treeBranchForm);
        tmpPlotFile.deleteOnExit();
        // Leaf layout starts at 0.5, the same offset show() gives the first leaf when no tree is
        // drawn.
        ptm.setStartPlotY(0.5f);
        // Must run before showTree, which reads the layout written to tmpPlotFile.
        ptm.calcForPlotEignine(rootNode, tmpPlotFile);

        PhyloTreeView ptv = new PhyloTreeView();
        ptv.setPtm(ptm);
        ptv.setPosHashMap(posHashMap);
        ptv.setVertical(isVertical);
        ptv.setShowNodeName(false);
        ptv.setLineStrokeSize(lineStrokeSize);
        ptv.setLineColor(treeLineColor);
        ptv.setShowBranchLabel(showTreeBrachLabel);
        JIGSubPanel treePanel = ptv.showTree(tmpPlotFile, jigPanel);
        // A null draw colour leaves the tree panel without a frame.
        treePanel.setDrawColor(null);
        return treePanel;
    }
    /**
     * Last vertical and horizontal roots built by clustering, kept for reuse across show() calls.
     */
    private PhyloTreeNode preVerticalRootNode;
    private PhyloTreeNode preHoritionalRootNode;
    /**
     * Counts down fresh clusterings while ReCluster is true; reaching 0 clears ReCluster and
     * restores the count to 2.
     */
    private int reclustFlag = 2;

    /**
     * Copies the table to a temporary file with unique header and row names, cleaned value cells
     * and no trailing tabs, and returns that file. Repeats of a name get "##" and a running
     * number, so A, A, A becomes A, A##1, A##2. It also records whether any value is zero or
     * positive, may turn logScale off, and may ask about dropping cell borders or cancel the task.
     */
    private File fixedDuplicatedId(File inFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        File tmpOutFile = File.createTempFile("TBtools", "tmpExp");
        tmpOutFile.deleteOnExit();
        BufferedWriter bw = new BufferedWriter(new FileWriter(tmpOutFile));
        HashMap<String, Integer> dupCount = new HashMap<String, Integer>();
        int Count = 0;
        // The first line is the header; on an empty file readLine returns null and the split
        // throws a NullPointerException. The -1 split limit keeps trailing empty fields, so the
        // column count is preserved.
        String inLine = br.readLine();
        //fix colName duplicated
        String[] curCols = inLine.split("\t", -1);
        StringBuilder curSb = new StringBuilder();
        HashMap<String, Integer> dupColCount = new HashMap<String, Integer>();
        int curCount;
        // The header's first cell, the title of the row-name column, goes through the same
        // duplicate check as the sample names.
        for (String curCol : curCols) {
            if (dupColCount.containsKey(curCol)) {
                curCount = dupColCount.get(curCol);
                curCount++;
                dupColCount.put(curCol, curCount);
                // The stored count is the number of occurrences so far, so the second copy, with
                // the count now 2, gets suffix 1.
                curCol = curCol + "##" + (curCount - 1);
            } else {
                dupColCount.put(curCol, 1);
            }
            curSb.append(curCol);
            curSb.append("\t");
        }
        // deleteCharAt drops the tab left after the last cell. split always returns at least one
        // element, so the builder is never empty here.
        bw.write(curSb.deleteCharAt(curSb.length() - 1).toString());
        bw.newLine();
        boolean containPositiveValue = false;
        while ((inLine = br.readLine()) != null) {
            curCols = inLine.split("\t", -1);
            // Only the ID cell is trimmed before the duplicate check.
            curCols[0] = curCols[0].trim();
            if (dupCount.containsKey(curCols[0])) {
                curCount = dupCount.get(curCols[0]);
                curCount++;
                System.err.println("Fount Dup ID: [ " + curCols[0] + " ], Fixed It...");
                dupCount.put(curCols[0], curCount);
                curCols[0] = curCols[0] + "##" + (curCount - 1);
            } else {
                dupCount.put(curCols[0], 1);
            }

            StringBuilder curSb1 = new StringBuilder();
            curSb1.append(curCols[0]).append("\t");
            for (int curI = 1; curI < curCols.length; curI++) {
                String curCol = curCols[curI];
                // Double quotes, single quotes and commas are removed, so a cell written as
                // "1,234" becomes 1234.
                curCol = curCol.replaceAll("[\"',]", "");
                curSb1.append(curCol);
                // Any cell that MathTools.isNA does not flag goes to Double.parseDouble, so other
                // non-numeric text throws NumberFormatException and aborts show().
                if (!MathTools.isNA(curCol)) {
                    // Zero counts here, so a table of zeros and negatives keeps log scaling
                    // enabled.
                    if (Double.parseDouble(curCol) >= 0) {
                        containPositiveValue = true;
                    }
                }
                curSb1.append("\t");
            }
            bw.write(curSb1.deleteCharAt(curSb1.length() - 1).toString());
            Count++;
            bw.newLine();
        }
        // When no non-NA cell is zero or positive, logScale is cleared on the object itself after
        // a message dialog, and stays cleared for later calls.
        if (!containPositiveValue && logScale) {
            JOptionPane.showMessageDialog(null, "All input values are negative number or NaN, \n Auto log scale is disable. \n");
            this.logScale = false;
        }
        bw.close();
        br.close();
        // Count holds data rows only; the header is excluded.
        System.err.println("Cur Gene 2 Graphs Ratio:" + ((double) this.totalGraphHeight / Count));
        // The prompt appears when there are fewer than 5 pixels of total height per row, for
        // example 555 / 200 rows = 2.775. With no data rows the double division yields Infinity
        // and no prompt appears.
        if ((double) this.totalGraphHeight / Count < 5 && this.isBoarderColor) {
            // YES turns borders off on this object, CANCEL aborts show() with an IOException, and
            // NO or closing the dialog keeps the borders.
            int rmBorader = JOptionPane.showConfirmDialog(null, "There too much gene,\nRemove Cell Boarder?");

            if (rmBorader == JOptionPane.YES_OPTION) {
                this.setIsBoarderColor(false);
            } else if (rmBorader == JOptionPane.CANCEL_OPTION) {
                throw new IOException("...Task Cancel...");
            }
        }

        return tmpOutFile;
    }

    /**
     * Returns the log of inDouble + logWithValue in the given base, negated when isGetNegative is
     * true. Inputs at or below zero are replaced by zero before the pseudo-count is added, and
     * give NaN when the sum is not positive. With base 2 and logWithValue 1: 3 gives 2, 0 and -0.5
     * give 0, and -1 gives NaN. A NaN input fails the <= 0 test and comes back as NaN.
     */
    private double getLog(double inDouble, double base, boolean isGetNegative) {
        double returnDouble;
        if (inDouble <= 0) {
            if ((inDouble + logWithValue) <= 0) {
                System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
                return Double.NaN;
            } else {//non-positive input is treated as zero before adding logWithValue
                returnDouble = Math.log(0 + logWithValue) / Math.log(base);
            }
        } else {
            returnDouble = Math.log(inDouble + logWithValue) / Math.log(base);
        }
        if (isGetNegative) {
            return -returnDouble;
        } else {
            return returnDouble;
        }
    }

    /**
     * Inverse of getLog for positive inputs: base raised to inDouble, or to -inDouble when
     * isNegative, minus logWithValue. With base 2 and pseudo-count 1, a raw 3 becomes -2 under
     * getLog with negation, and powerLog(-2, 2, true) = 2^2 - 1 = 3.
     */
    private double powerLog(double inDouble, double base, boolean isNegative) {
        if (isNegative) {
            return Math.pow(base, -inDouble) - logWithValue;
        } else {
            return Math.pow(base, inDouble) - logWithValue;
        }
    }

    /**
     * Reads a group file into type -> (name -> class), keeping first-seen order for types and
     * names. A null file gives an empty map, "#" and whitespace-only lines are skipped, and lines
     * with fewer than three tab fields are ignored. A name repeated within one type keeps its
     * first position but takes the class from its last line. The line "Tissue\tLeaf\tGeneA" yields
     * Tissue -> {GeneA -> Leaf}; a fourth colour field is ignored here.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> parseGroupFile(File GroupFile)
            throws FileNotFoundException, IOException {
        LinkedHashMap<String, LinkedHashMap<String, String>> GroupMap = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        if (GroupFile != null) {
            BufferedReader rowGroupBr = new BufferedReader(new FileReader(GroupFile));
            String inLine;
            while ((inLine = rowGroupBr.readLine()) != null) {
                if (inLine.startsWith("#") || inLine.matches("\\s*")) {
                    continue;
                }
                // split("\t") without a limit drops trailing empty fields, so a line whose third
                // field is empty ends up with fewer than three fields and is skipped.
                String[] curInfo = inLine.split("\t");
                HashSet<String> curRowNameArr = new HashSet<String>();
                if (curInfo.length >= 3) {
                    //needs at least 3 columns: type, class, name
                    for (int curIndex = 1; curIndex < curInfo.length; curIndex++) {
                        curRowNameArr.add(curInfo[curIndex]);
                    }
                    if (GroupMap.containsKey(curInfo[0])) {
                        GroupMap.get(curInfo[0]).put(curInfo[2], curInfo[1]);
                    } else {
                        LinkedHashMap<String, String> classMap = new LinkedHashMap<String, String>();
                        classMap.put(curInfo[2], curInfo[1]);
                        GroupMap.put(curInfo[0], classMap);
                    }
                }
            }
            rowGroupBr.close();
        }
        return GroupMap;
    }

    /**
     * Builds the whole heatmap panel. The order of steps is: group and color files, duplicate-ID
     * fixing, matrix load, optional transposition, padding with Newick leaves, clamping, log
     * transform, row or column scaling, layout, trees, annotation strips, tiles, names, optional
     * polar merge, legends. The object keeps state between calls: curDf, originDf, cached trees,
     * curSubPanelArr, and the possibly rewritten inExpFile, logScale and isBoarderColor.
     */
    public JIGBasePanel show() throws IOException, Exception {
        DevTools.recordLog("Start Showing...");
        DevTools.recordLog("Parsing Group Annotation...");
        // Colour keys are "type_class" strings, each collected once, row types first and then
        // column types, and passed to ColorMapper in that order.
        ArrayList<String> annArr = new ArrayList<String>();
        HashMap<String, Integer> colorKey2grp = new HashMap<String, Integer>();
        // Each map is empty when its file is null, and the strip and legend steps below then draw
        // nothing for it.
        LinkedHashMap<String, LinkedHashMap<String, String>> rowGroupMap = parseGroupFile(rowGroupFile);
        LinkedHashMap<String, LinkedHashMap<String, String>> colGroupMap = parseGroupFile(colGroupFile);
        for (String curType : rowGroupMap.keySet()) {
            for (String curClass : rowGroupMap.get(curType).values()) {
                if (!annArr.contains(curType + "_" + curClass)) {
                    annArr.add(curType + "_" + curClass);
                }
            }
        }
        for (String curType : colGroupMap.keySet()) {
            for (String curClass : colGroupMap.get(curType).values()) {
                if (!annArr.contains(curType + "_" + curClass)) {
                    annArr.add(curType + "_" + curClass);
                }
            }
        }
        // Colours for these keys come from ColorMapper; user colours from the group files are
        // written over them below.
        ColorMapper annoColorMap = new ColorMapper(annArr);
        if (rowGroupFile != null) {
            // The file's first line alone decides whether colours are read. When it has more than
            // three tab fields, the fourth field of every non-"#" line is parsed with
            // ColorPalette.parseRGBString.
            if (FileUtils.head(rowGroupFile, 1)[0].split("\t").length > 3) {
                HashMap<String, Color> definedColorMap = new HashMap<String, Color>();
                BioFileReader_charSet br = new BioFileReader_charSet(rowGroupFile);
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    // Comment lines are skipped, as in parseGroupFile.
                    if (inLine.startsWith("#")) {
                        continue;
                    }
                    String[] cols = inLine.split("\t");
                    // The first colour given for a type_class key wins; later lines for the same
                    // key are skipped.
                    if (definedColorMap.containsKey(cols[0] + "_" + cols[1])) {
                        continue;
                    }
                    definedColorMap.put(cols[0] + "_" + cols[1],
                            ColorPalette.parseRGBString(cols[3]));
                }
                br.close();
                // putAll replaces the automatically assigned colours for matching keys and leaves
                // the other keys alone.
                annoColorMap.getColorHashMap().putAll(definedColorMap);
            }
        }
        if (colGroupFile != null) {
            // Column groups are read the same way; a column key with the same type_class text as a
            // row key overwrites the row colour.
            if (FileUtils.head(colGroupFile, 1)[0].split("\t").length > 3) {
                HashMap<String, Color> definedColorMap = new HashMap<String, Color>();
                BioFileReader_charSet br = new BioFileReader_charSet(colGroupFile);
                String inLine;
                while ((inLine = br.readLine()) != null) {
                    if (inLine.startsWith("#")) {
                        continue;
                    }
                    String[] cols = inLine.split("\t");
                    if (definedColorMap.containsKey(cols[0] + "_" + cols[1])) {
                        continue;
                    }
                    definedColorMap.put(cols[0] + "_" + cols[1],
                            ColorPalette.parseRGBString(cols[3]));
                }
                br.close();
                annoColorMap.getColorHashMap().putAll(definedColorMap);
            }
        }

        // In both colour-override files, a later line for the same name overwrites an earlier one.
        LinkedHashMap<String, Color> colName2Color = new LinkedHashMap<String, Color>();
        LinkedHashMap<String, Color> rowName2Color = new LinkedHashMap<String, Color>();
        // Each line's first field is a row name and its second a colour for
        // ColorPalette.parseRGBString; further fields are ignored.
        if (this.rowColorFile != null) {
            BioFileReader_charSet br = new BioFileReader_charSet(this.rowColorFile);
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t");
                rowName2Color.put(cols[0], ColorPalette.parseRGBString(cols[1]));
            }
            br.close();
        }
        if (this.colColorFile != null) {
            BioFileReader_charSet br = new BioFileReader_charSet(this.colColorFile);
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t");
                colName2Color.put(cols[0], ColorPalette.parseRGBString(cols[1]));
            }
            br.close();
        }
        DevTools.recordLog("Fixing Duplicated Names...");
        // Replaces inExpFile with the cleaned temporary copy. This step may also clear logScale or
        // isBoarderColor, or throw to cancel, before any matrix is loaded.
        inExpFile = fixedDuplicatedId(inExpFile);
        DevTools.recordLog("Importing Matrix...");
        // The first column supplies row names and the first row supplies column names.
        originDf = new DataFrameReader().setInFileTable(inExpFile).setIsRowNames(true)
                .setIsColNames(true).loadFromFile();

        // Applied to originDf itself, so every later step, including labels and export, sees the
        // transposed table.
        if (transposition) {
            originDf = originDf.transposition();
        }
        // Each tree leaf whose name is not a row gets an all-NaN row, so every leaf has a row to
        // draw. rowLength is the column-name array, read only for its length.
        if (rowTreeNwk != null) {
            PhyloTreeMan ptm = new PhyloTreeMan();
            PhyloTreeNode ptNode = ptm.build(rowTreeNwk);
            ArrayList<PhyloTreeNode> allLeaves = ptm.parseChildLeaves(ptNode);
            String[] rowNames = originDf.getRowNames();
            String[] rowLength = originDf.getColNames();
            for (PhyloTreeNode curLeaf : allLeaves) {
                String curName = curLeaf.nodeName;
                boolean isContain = false;
                for (String curRowName : rowNames) {
                    if (curRowName.equals(curName)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    double[] naRow = new double[rowLength.length];
                    for (int i = 0; i < rowLength.length; i++) {
                        naRow[i] = Double.NaN;
                    }
                    // addRow appends after the loaded rows, so padded leaves come last until the
                    // tree order is applied near the end of show().
                    originDf.addRow(naRow, curName);
                }
            }
        }

        // Clamping runs on a fork so originDf keeps its raw values. The curDf set here is an
        // intermediate result that the steps below replace.
        if (!Double.isNaN(FixedMinValue) || !Double.isNaN(FixedMaxValue)) {
            SimpleDataframe logScaledDf = originDf.fork();
            double curValue;
            for (double[] curRow : logScaledDf.getMatrix()) {

                for (int curI = 0; curI < curRow.length; curI++) {
                    curValue = curRow[curI];
                    if (!Double.isNaN(FixedMinValue) && curValue < FixedMinValue) {
                        curValue = FixedMinValue;
                        curRow[curI] = curValue;
                    } else if (!Double.isNaN(FixedMaxValue) && curValue > FixedMaxValue) {
                        curValue = FixedMaxValue;
                        curRow[curI] = curValue;
                    }
                }
            }
            curDf = logScaledDf;
            System.err.println("curDf fixs min or max:" + curDf);
        }

        // toModeDf is the input to the next stage: the clamped fork when a bound is set, originDf
        // otherwise.
        SimpleDataframe toModeDf;
        if (Double.isNaN(FixedMinValue) && Double.isNaN(FixedMaxValue)) {
            toModeDf = originDf;
        } else {
            toModeDf = curDf;
        }

        // Every cell passes through getLog. NaN cells stay NaN, and negatives can turn into NaN
        // depending on logWithValue.
        if (logScale) {
            SimpleDataframe logScaledDf = toModeDf.fork();
            double curValue;
            for (double[] curRow : logScaledDf.getMatrix()) {
                for (int curI = 0; curI < curRow.length; curI++) {
                    curValue = getLog(curRow[curI], this.logBase, LogAndNegative);
                    curRow[curI] = curValue;
                }
            }
            curDf = logScaledDf;
        } else {
            curDf = toModeDf;
        }

        // After a log transform, scaling works on the logged values.
        if (logScale) {
            toModeDf = curDf;
        }

        // Each row is replaced by the array MathTools returns, on a fork, so toModeDf keeps its
        // values.
        if (rowScale) {

            SimpleDataframe rowScaledDf = toModeDf.fork();

            double[] curRow;
            for (int curRowIndex = 0; curRowIndex < rowScaledDf.getMatrix().length; curRowIndex++) {
                curRow = rowScaledDf.getMatrix()[curRowIndex];
                if (rowAndColScaleMethod == scaleMethod.Normalized) {
                    rowScaledDf.getMatrix()[curRowIndex] = MathTools.getNormalized(curRow);
                } else {
                    rowScaledDf.getMatrix()[curRowIndex] = MathTools.getZero2OneScaled(curRow);
                }
            }
            curDf = rowScaledDf;
        } else if (columnScale) {
            // Columns are scaled as rows of a transposed fork, which is transposed back so curDf
            // keeps its original orientation.
            SimpleDataframe columnScaledDf = toModeDf.fork().transposition();
            double[] curRow;
            ArrayList<String> dfRowNames = new ArrayList<String>();
            for (int curRowIndex = 0; curRowIndex < columnScaledDf.getMatrix().length; curRowIndex++) {
                curRow = columnScaledDf.getMatrix()[curRowIndex];
                if (rowAndColScaleMethod == scaleMethod.Normalized) {
                    columnScaledDf.getMatrix()[curRowIndex] = MathTools.getNormalized(curRow);
                } else {
                    columnScaledDf.getMatrix()[curRowIndex] = MathTools.getZero2OneScaled(curRow);
                }
            }
            curDf = columnScaledDf.transposition();
        } else {
            curDf = toModeDf;
        }

        // Layout is in pixels: tiles start to the right of the row-tree band and below the
        // column-tree band.
        int tileStartX = this.colTreeWidth;
        int tileStartY = this.rowTreeHeight;

        int titleEndX;
        if (!Double.isNaN(this.fixCellWidth)) {
            // Uses the column count after transposition, so each column gets exactly fixCellWidth
            // pixels whatever totalGraphWidth was.
            titleEndX = (int) (tileStartX + this.fixCellWidth * curDf.getColNames().length);
            this.totalGraphWidth = titleEndX / 8 * 10;

        } else {
            titleEndX = this.totalGraphWidth / 10 * 8;
        }
        int tileEndY;
        if (!Double.isNaN(this.fixCellHeight)) {
            tileEndY = (int) (tileStartY + this.fixCellHeight * curDf.getRowNames().length);
            this.totalGraphHeight = tileEndY / 9 * 10;

        } else {
            tileEndY = this.totalGraphHeight / 10 * 9;
        }

        // The colour bar starts 80 pixels right of the tile end, with 30 more added before
        // drawing, and 20 pixels below the tile top.
        int legendX = titleEndX + 80;
        int legendY = tileStartY + 20;
        // Each group type adds one strip of annoWidth pixels. Two row types with width 10 shift
        // the column tree and tiles 20 pixels right.
        int rowAnnoStep = rowGroupMap.size() * annoWidth;
        int colAnnoStep = colGroupMap.size() * annoWidth;

        // The drawing surface is totalGraphWidth wide and totalGraphHeight plus downSpace high,
        // both read after any fixed-cell override.
        JIGBasePanel jigPanel = new JIGBasePanel(this.totalGraphWidth, this.totalGraphHeight + downSpace);
        // Trees and tiles share one group id.
        int treeAndTileGrpId = jigPanel.getNewGroupID();
        LinkedHashMap<String, Double> geneXPos = new LinkedHashMap<String, Double>();
        // Default box for the column dendrogram band, shifted right by the row strips. It also
        // gives the tile panel its x range when no column tree is drawn.
        Point2D[] rowTreePanelSize = {new Point2D.Double(tileStartX + rowAnnoStep, 0),
                                          new Point2D.Double(titleEndX + rowAnnoStep, tileStartY)};
        // Column order comes from colTreeNwk first, clustering second, and input order otherwise.
        // Both tree branches move the tree panel's corners onto this same layout box.
        if (colTreeNwk != null) {
            JIGSubPanel rowPanel = generateTreePanel(jigPanel, geneXPos, colTreeNwk, true);
            rowTreePanelSize = rowPanel.getPoints();
            rowTreePanelSize[0].setLocation(tileStartX + rowAnnoStep, 0);
            rowTreePanelSize[1].setLocation(titleEndX + rowAnnoStep, tileStartY);
            curSubPanelArr.add(rowPanel);
            jigPanel.addSubPanel(rowPanel);
            rowPanel.setGroupId(treeAndTileGrpId);
        } else if (clusterCol) {
            // The clustered column tree is built from curDf after clamping, log and scaling.
            JIGSubPanel rowPanel = generateTreePanel(jigPanel, geneXPos, true);
            rowTreePanelSize = rowPanel.getPoints();
            rowTreePanelSize[0].setLocation(tileStartX + rowAnnoStep, 0);
            rowTreePanelSize[1].setLocation(titleEndX + rowAnnoStep, tileStartY);
            curSubPanelArr.add(rowPanel);
            jigPanel.addSubPanel(rowPanel);
            rowPanel.setGroupId(treeAndTileGrpId);

        } else {
            // Unclustered columns sit at 0.5, 1.5, 2.5 and so on in input order, so each column's
            // cell spans its position plus or minus 0.5.
            LinkedHashMap<String, Double> curXPosHashMap = new LinkedHashMap<String, Double>();
            double curY = 0.5;
            for (String curCols : curDf.getColNames()) {
                curXPosHashMap.put(curCols, curY);
                curY++;
            }
            geneXPos = curXPosHashMap;
        }
        //geneYPos initilization
        LinkedHashMap<String, Double> geneYPos = new LinkedHashMap<String, Double>();
        // Default box for the row dendrogram, from x = 20 to the tile start, shifted down by the
        // column strips. It gives the tile panel its y range.
        Point2D[] colTreePanelSize = {new Point2D.Double(20, tileStartY + colAnnoStep),
                                          new Point2D.Double(tileStartX, tileEndY + colAnnoStep)};
        // Rows follow the same priority as columns: rowTreeNwk, then clusterRow, then input order.
        if (rowTreeNwk != null) {
            JIGSubPanel colPanel = generateTreePanel(jigPanel, geneYPos, rowTreeNwk, false);
            colTreePanelSize = colPanel.getPoints();
            colTreePanelSize[0].setLocation(20, tileStartY + colAnnoStep);
            colTreePanelSize[1].setLocation(tileStartX, tileEndY + colAnnoStep);
            jigPanel.addSubPanel(colPanel);
            this.curSubPanelArr.add(colPanel);
            colPanel.setGroupId(treeAndTileGrpId);
        } else if (clusterRow) {
            System.err.println("clusterRow:Start " + CurrTime.fetchPretty());
            // Row clustering works on the transposition of curDf, as generateTreePanel does for
            // every horizontal tree.
            JIGSubPanel colPanel = generateTreePanel(jigPanel, geneYPos, false);
            System.err.println("clusterRow:End " + CurrTime.fetchPretty());
            colTreePanelSize = colPanel.getPoints();
            colTreePanelSize[0].setLocation(20, tileStartY + colAnnoStep);
            colTreePanelSize[1].setLocation(tileStartX, tileEndY + colAnnoStep);

            jigPanel.addSubPanel(colPanel);
            this.curSubPanelArr.add(colPanel);
            colPanel.setGroupId(treeAndTileGrpId);
        } else {
            LinkedHashMap<String, Double> curYPosHashMap = new LinkedHashMap<String, Double>();
            double curY = 0.5;
            for (String curRow : curDf.getRowNames()) {
                curYPosHashMap.put(curRow, curY);
                curY++;
            }
            geneYPos = curYPosHashMap;
        }
        DevTools.recordLog("Enter Tile Panel Part...");
        // Tiles, strips, cell labels and names are all added to this single sub-panel.
        JIGSubPanel tilePanel = new JIGSubPanel();
        tilePanel.setComponentType(JIGConstants.ComponentType.Panel);
        // The tile panel takes its x range from the column-tree box and its y range from the
        // row-tree box, which lines the tiles up with both dendrograms.
        tilePanel.setPoints(new Point2D[]{new Point2D.Double(rowTreePanelSize[0].getX(), colTreePanelSize[0].getY()),
                                              new Point2D.Double(rowTreePanelSize[1].getX(), colTreePanelSize[1].getY())});
        tilePanel.setDrawColor(Color.gray);
        // Data coordinates run from 0 to count + 0.5 on each axis. With 3 columns, the centres
        // 0.5, 1.5 and 2.5 sit inside 0 to 3.5.
        Scalar xScalar = new Scalar(0.0, curDf.getColNames().length + 0.5, tilePanel.getPoints()[0].getX(), tilePanel.getPoints()[1].getX());
        Scalar yScalar = new Scalar(0.0, curDf.getRowNames().length + 0.5, tilePanel.getPoints()[0].getY(), tilePanel.getPoints()[1].getY());
        tilePanel.setPanelScalarX(xScalar);
        tilePanel.setPanelScalarY(yScalar);
        tilePanel.setGroupId(treeAndTileGrpId);

        DevTools.recordLog("Preparing Color Scalar...");
        // Values the colour mapper is built from: the two fixed legend bounds when both are set,
        // otherwise every non-NaN transformed cell.
        ArrayList<Double> curValues = new ArrayList<Double>();
        if (!Double.isNaN(this.fixedLegendMaxValue) && !Double.isNaN(this.fixedLegendMinValue)) {
            curValues.add(this.fixedLegendMinValue);
            curValues.add(this.fixedLegendMaxValue);
        } else {
            for (double[] curRows : curDf.getMatrix()) {
                for (double curValue : curRows) {
                    if (Double.isNaN(curValue)) {
                        continue;
                    }
                    curValues.add(curValue);
                }
            }
        }
        System.err.println("Init Mapped:" + CurrTime.fetchPretty());
        ColorMapperContinous gc;
        // A fixed midpoint is given in raw units. Under log scale it is converted into a local
        // value, and the field keeps its raw value for later calls.
        if (!Double.isNaN(fixedMidColorValue)) {
            double curMidValue = this.fixedMidColorValue;
            if (logScale) {
                curMidValue = this.getLog(this.fixedMidColorValue, logBase, LogAndNegative);
                System.err.println("Trans FixedValue for Log-Tran...");
            }
            gc = new ColorMapperContinous();
            gc.setFixedMidValue(curMidValue);
            ArrayList<Color> definedColorAnchor = new ArrayList<Color>();
            definedColorAnchor.add(minValueColor);
            definedColorAnchor.add(midColor);
            definedColorAnchor.add(maxValueColor);
            gc.setDefinedColorAnchor(definedColorAnchor);
            gc.setInArr(curValues);
        } else {
            // Without a fixed midpoint, the mapper gets the same three anchors and values but no
            // midpoint value.
            gc = new ColorMapperContinous();
            ArrayList<Color> definedColorAnchor = new ArrayList<Color>();
            definedColorAnchor.add(minValueColor);
            definedColorAnchor.add(midColor);
            definedColorAnchor.add(maxValueColor);
            gc.setDefinedColorAnchor(definedColorAnchor);
            gc.setInArr(curValues);
        }

        // Init runs after anchors, values and midpoint are set, and before breakColor or any
        // colour lookup.
        gc.Init();
        System.err.println("Init Mapped:" + CurrTime.fetchPretty());
        // When breakColorNum is non-zero, a non-null predefinedBreaks list is used as the break
        // list in place of the count.
        if (breakColorNum != 0) {
            if (predefinedBreaks != null) {
                gc.breakColor(predefinedBreaks);
            } else {
                gc.breakColor(breakColorNum);
            }
        }

        DevTools.recordLog("Circlize MaxSize Preset...");
        // Range of absolute non-NaN values, used for circle areas, bar heights and the size
        // legend; isCircleBySizeNegative records whether any value was negative. If every cell is
        // NaN, minSize stays Double.MAX_VALUE and maxSize stays -Double.MAX_VALUE.
        double minSize = Double.MAX_VALUE;
        double maxSize = -Double.MAX_VALUE;
        boolean isCircleBySizeNegative = false;
        for (double[] curRows : curDf.getMatrix()) {
            for (double curValue : curRows) {
                if (Double.isNaN(curValue)) {
                    continue;
                }
                if (curValue < 0) {
                    isCircleBySizeNegative = true;
                }
                // Sizes use absolute values, so -5 and 5 give the same circle or bar; only the
                // colour tells them apart.
                curValue = Math.abs(curValue);
                if (minSize > curValue) {
                    minSize = curValue;
                }
                if (maxSize < curValue) {
                    maxSize = curValue;
                }
            }
        }
        // df formats cell labels and legendDf formats legend numbers.
        DecimalFormat df = new DecimalFormat(valueFormatString);
        DecimalFormat legendDf = new DecimalFormat(legendValueFormatString);
        double maxTileY = -Double.MAX_VALUE;

        DevTools.recordLog("Ploting Annotation..");
        // Each colour key gets its own group id, shared by its strip tiles and its legend key.
        for (String curColorKey : annArr) {
            colorKey2grp.put(curColorKey, jigPanel.getNewGroupID());
        }
        // Row strips run left from the tiles' x = 0 edge, one column per group type in map order.
        // With two types and annoWidth 10, the first type spans 10 to 20 pixels left of the edge
        // and the second spans 0 to 10.
        for (String curGene : geneYPos.keySet()) {

            double curY = geneYPos.get(curGene);
            int curAnnoGroupCount = 0;
            int totoalRowAnnoSize = rowGroupMap.keySet().size();
            for (String curGroup : rowGroupMap.keySet()) {

                if (rowGroupMap.get(curGroup).containsKey(curGene)) {
                    JIGElement curTile = new JIGElement();
                    curTile.setElementType(JIGConstants.ElementType.Rectangle);
                    curTile.setFillColor(annoColorMap.getColorOf(curGroup + "_" + rowGroupMap.get(curGroup).get(curGene)));
                    curTile.setPoints(new Point2D[]{
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * (totoalRowAnnoSize - curAnnoGroupCount - 1), tilePanel.getPanelScalarY().getScale(curY - 0.5)),
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * (totoalRowAnnoSize - curAnnoGroupCount), tilePanel.getPanelScalarY().getScale(curY + 0.5))
                    });

                    tilePanel.addElement(curTile, false);

                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);
                    curTile.setGroupId(colorKey2grp.get(curGroup + "_" + rowGroupMap.get(curGroup).get(curGene)));
                }
                // The index advances even when this row has no class for the type, so each type
                // keeps its own strip column and missing entries stay empty.
                curAnnoGroupCount++;
            }

        }
        // When at least one row group type was read, an unselectable sub-panel covering the
        // row-strip area is added in the tile panel's group.
        if (rowGroupMap.keySet().size() > 0) {
            int totoalRowAnnoSize = rowGroupMap.keySet().size();
            JIGSubPanel tmpSubPanel = new JIGSubPanel();
            tmpSubPanel.setSkipSelection(true);
            tmpSubPanel.setGroupId(tilePanel.getGroupId());
            tmpSubPanel.setPoints(new Point2D[]{
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(0),
                        tilePanel.getPanelScalarY().getOutMin()),
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * totoalRowAnnoSize,
                        tilePanel.getPanelScalarY().getOutMax())
                    });
            jigPanel.addSubPanel(tmpSubPanel);
        }
        // Column strips stack upward from the tiles' y = 0 edge by the same scheme, with y offsets
        // in place of x.
        for (String curSample : geneXPos.keySet()) {

            double curX = geneXPos.get(curSample);
            int curAnnoGroupCount = 0;
            int totoalColAnnoSize = colGroupMap.keySet().size();
            for (String curGroup : colGroupMap.keySet()) {
                if (colGroupMap.get(curGroup).containsKey(curSample)) {
                    JIGElement curTile = new JIGElement();
                    curTile.setElementType(JIGConstants.ElementType.Rectangle);
                    curTile.setFillColor(annoColorMap.getColorOf(curGroup + "_" + colGroupMap.get(curGroup).get(curSample)));
                    curTile.setPoints(new Point2D[]{
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX - 0.5), tilePanel.getPanelScalarY().getScale(0) - annoWidth * (totoalColAnnoSize - curAnnoGroupCount - 1)),
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX + 0.5), tilePanel.getPanelScalarY().getScale(0) - annoWidth * (totoalColAnnoSize - curAnnoGroupCount))
                    });

                    tilePanel.addElement(curTile, false);

                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);
                    curTile.setGroupId(colorKey2grp.get(curGroup + "_" + colGroupMap.get(curGroup).get(curSample)));
                }
                curAnnoGroupCount++;
            }
        }

        DevTools.recordLog("Ploting Tiles..");

        double xRealR;
        double yRealR;
        double maxXR;
        double maxYR;

        // Pixel length of one data unit on each axis; the smaller one decides whether circles are
        // sized along x or y.
        xRealR = tilePanel.getPanelScalarX().getZeroScale(1);
        yRealR = tilePanel.getPanelScalarY().getZeroScale(1);
        // The largest radius allowed by maxPointSize, sqrt(maxPointSize / PI) pixels, expressed in
        // data units on each axis.
        maxXR = tilePanel.getPanelScalarX().getUnZeroScale(Math.sqrt(maxPointSize / Math.PI));
        maxYR = tilePanel.getPanelScalarY().getUnZeroScale(Math.sqrt(maxPointSize / Math.PI));

        // Fixed circles use a radius of 0.45 cell unless freeCircleSize lifts that cap, and the
        // maxPointSize radius on the chosen axis caps it further. With 30-pixel columns, 40-pixel
        // rows and area 300, the x axis is used and 9.77 / 30 ≈ 0.33 replaces 0.45.
        double maxR = 0.45;
        if (freeCircleSize) {
            maxR = Double.MAX_VALUE;
        }
        boolean useXR;
        if (xRealR < yRealR) {
            useXR = true;

            if (maxR > maxXR) {
                maxR = maxXR;
            }
        } else {
            useXR = false;
            if (maxR > maxYR) {
                maxR = maxYR;
            }
        }

        // maxR converted back to pixels. Its circle area is the largest area any size-scaled cell
        // can get.
        double maxRealR;
        if (useXR) {
            maxRealR = tilePanel.getPanelScalarX().getZeroScale(maxR);
        } else {
            maxRealR = tilePanel.getPanelScalarY().getZeroScale(maxR);
        }
        double maxCurPointSize = maxRealR * maxRealR * Math.PI;

        // Maps absolute values 0 to maxSize onto circle areas 0 to maxCurPointSize, and the radius
        // is sqrt(area / PI), so area grows linearly with value. With maxSize 10 and
        // maxCurPointSize 300, a value of -5 gets area 150 and a radius of about 6.9 pixels.
        Scalar circleSizeScalar = new Scalar(0, maxSize, 0, maxCurPointSize);
        // Maps minSize to maxSize onto a bar height of 0 to 1 cell, so the smallest value gets an
        // empty bar. This uses absolute values for the range, and cells below pass absolute
        // values as well.
        Scalar rectAreaSizeScalar = new Scalar(minSize, maxSize, 0, 1);

        // Both matrices are reordered to the key order of the position maps, which is the tree
        // leaf order when a tree was drawn. The cell loop and the export then follow the drawn
        // order.
        String[] rowNameOrder = new String[curDf.getRowNames().length];
        geneYPos.keySet().toArray(rowNameOrder);
        String[] colNameOrder = new String[curDf.getColNames().length];
        geneXPos.keySet().toArray(colNameOrder);
        curDf = curDf.orderedBy(rowNameOrder, colNameOrder);
        originDf = originDf.orderedBy(rowNameOrder, colNameOrder);
        int curRowI = 0;
        for (double[] curRow : curDf.getMatrix()) {

            int curColI = 0;
            String curGene = curDf.getRowNames()[curRowI++];

            double curY = geneYPos.get(curGene);

            for (double curValue : curRow) {
                String curSample = curDf.getColNames()[curColI++];
                // Each position is looked up by name, so tiles follow the tree order on each axis
                // independently.
                double curX = geneXPos.get(curSample);
                try {
                    JIGElement curTile = new JIGElement();
                    // Fixed-size circles get the two ends of a diameter in data units along the
                    // smaller axis.
                    if (tileShape == JIGConstants.ElementType.Circle) {
                        curTile.setElementType(JIGConstants.ElementType.Circle);
                        if (!scaleAreaBySize) {

                            if (useXR) {
                                curTile.setPoints(new Point2D[]{
                                    new Point2D.Double(curX - maxR, curY),
                                    new Point2D.Double(curX + maxR, curY)
                                });
                            } else {
                                curTile.setPoints(new Point2D[]{
                                    new Point2D.Double(curX, curY - maxR),
                                    new Point2D.Double(curX, curY + maxR)
                                });
                            }

                        } else {
                            // Size-scaled circles are placed in pixels around the cell centre: NaN
                            // cells get radius 0, and zero-radius cells get zeroCircleSize when it
                            // is positive. Like the other pixel-placed elements here, they are
                            // added with false.
                            double cur_d;
                            if (Double.isNaN(curValue)) {
                                cur_d = 0;
                            } else {
                                cur_d = Math.sqrt(circleSizeScalar.getScale(Math.abs(curValue)) / Math.PI);
                                if (cur_d == 0 && this.zeroCircleSize > 0) {
                                    cur_d = Math.sqrt(this.zeroCircleSize / Math.PI);
                                }

                            }
                            if (useXR) {

                                curTile.setPoints(new Point2D[]{
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX) - cur_d, tilePanel.getPanelScalarY().getScale(curY)),
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX) + cur_d, tilePanel.getPanelScalarY().getScale(curY))
                                });
                            } else {
                                curTile.setPoints(new Point2D[]{
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX), tilePanel.getPanelScalarY().getScale(curY) - cur_d),
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX), tilePanel.getPanelScalarY().getScale(curY) + cur_d)
                                });
                            }

                        }

                    } else if (tileShape == JIGConstants.ElementType.Rectangle && scaleAreaBySize) {
                        curTile.setElementType(tileShape);

                        // Bars stand on the cell's curY + 0.5 edge and extend by the scaled height
                        // in cell units. With minSize 0 and maxSize 10, a value of -5 gets height
                        // 0.5 and spans curY to curY + 0.5.
                        double height;
                        if (Double.isNaN(curValue)) {
                            height = 0;
                        } else {
                            height = rectAreaSizeScalar.getScale(Math.abs(curValue));
                        }
                        height = Math.abs(height);
                        curTile.setPoints(new Point2D[]{
                            new Point2D.Double(curX - 0.5, curY + 0.5 - height),
                            new Point2D.Double(curX + 0.5, curY + 0.5)
                        });

                    } else {
                        curTile.setElementType(tileShape);
                        curTile.setPoints(new Point2D[]{
                            new Point2D.Double(curX - 0.5, curY - 0.5),
                            new Point2D.Double(curX + 0.5, curY + 0.5)
                        });

                    }

                    if (maxTileY < curY + 0.5) {
                        maxTileY = curY + 0.5;
                    }

                    // Fill priority: NaN cells get NaNColor, then a row colour override applies,
                    // then a column override, then the gradient. In override rows and columns,
                    // cells equal to zero get NaNColor.
                    if (Double.isNaN(curValue)) {
                        curTile.setFillColor(this.NaNColor);
                    } else if (rowName2Color.containsKey(curGene)) {
                        if (curValue != 0) {
                            curTile.setFillColor(rowName2Color.get(curGene));
                        } else {
                            curTile.setFillColor(this.NaNColor);
                        }
                    } else if (colName2Color.containsKey(curSample)) {
                        if (curValue != 0) {
                            curTile.setFillColor(colName2Color.get(curSample));
                        } else {
                            curTile.setFillColor(this.NaNColor);
                        }
                    } else {
                        curTile.setFillColor(gc.getColorOf(curValue));
                    }
                    // Without borders the outline is drawn in the tile's own fill colour instead
                    // of boarderColor.
                    if (isBoarderColor) {
                        curTile.setDrawColor(boarderColor);
                        curTile.setDrawStroke(borderStroke);
                    } else {
                        curTile.setDrawColor(curTile.getFillColor());
                    }
                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);
                    if (this.tileShape != JIGConstants.ElementType.Circle) {
                        // A bar is built from three layers added in this order: a full cell in
                        // NaNColor, the bar itself without outline, and, with borders on, a
                        // frame-only cell on top.
                        if (this.tileShape == JIGConstants.ElementType.Rectangle && this.scaleAreaBySize) {
                            JIGElement curBorder = new JIGElement();
                            curBorder.setElementType(JIGConstants.ElementType.Rectangle);
                            curBorder.setPoints(new Point2D[]{
                                new Point2D.Double(curX - 0.5, curY - 0.5),
                                new Point2D.Double(curX + 0.5, curY + 0.5)
                            });
                            curBorder.setFillColor(this.NaNColor);
                            tilePanel.addElement(curBorder);
                            // The bar's outline is cleared, so the border comes only from the
                            // separate frame.
                            curTile.setDrawColor(null);
                            tilePanel.addElement(curTile);
                            if (isBoarderColor) {
                                JIGElement curBorder1 = new JIGElement();
                                curBorder1.setElementType(JIGConstants.ElementType.Rectangle);
                                curBorder1.setPoints(new Point2D[]{
                                    new Point2D.Double(curX - 0.5, curY - 0.5),
                                    new Point2D.Double(curX + 0.5, curY + 0.5)
                                });
                                curBorder1.setDrawColor(boarderColor);
                                curBorder1.setDrawStroke(borderStroke);
                                tilePanel.addElement(curBorder1);
                                curTile.setDrawColor(null);
                            }
                        } else {
                            tilePanel.addElement(curTile);
                        }
                    } else if (this.tileShape == JIGConstants.ElementType.Circle) {
                        if (!this.scaleAreaBySize) {
                            tilePanel.addElement(curTile);
                        } else {
                            tilePanel.addElement(curTile, false);
                        }
                    }

                    if (showValue) {
                        JIGElement curText = new JIGElement();
                        curText.setElementType(valueTextPolar);
                        if (showOriginalValue) {
                            // Original values are looked up by row and column name, which works
                            // because originDf was reordered like curDf. A NaN original prints as
                            // an empty string.
                            if (Double.isNaN(originDf.getValueAt(curGene, curSample))) {
                                curText.setText("");
                            } else {
                                curText.setText(df.format(originDf.getValueAt(curGene, curSample)));
                            }
                        } else {
                            // A NaN transformed value goes straight to DecimalFormat, which prints
                            // its NaN symbol rather than an empty string.
                            curText.setText(df.format(curValue));
                        }
                        curText.setPoints(new Point2D[]{
                            new Point2D.Double(curX, curY)
                        });
                        curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                        curText.setFont(valueFont);
                        curText.setDrawColor(valueColor);
                        curText.setFixedPosX(true);
                        curText.setFixedPosY(true);
                        tilePanel.addElement(curText);

                    }

                } catch (Exception e) {
                    System.err.println("Exception occurs while ploting:" + curGene + "\t" + curSample);
                    throw e;
                }

            }
        }
        DevTools.recordLog("Ploting Rownames..");
        // maxTextWidth is the character count of the longest row name, used later to push the
        // legend right. It stays 0 when row names are hidden.
        int maxTextWidth = 0;
        ArrayList<String> curRowNames = new ArrayList<String>();
        if (this.showRowNames) {
            for (String curGene : geneYPos.keySet()) {
                double curY = geneYPos.get(curGene);
                JIGElement curText = new JIGElement();
                curText.setElementType(rowNamePolar);
                if (this.rmDupNameFlag) {
                    // "##.*$" removes everything from the first "##" to the end, so a name that
                    // itself contains "##" is shortened too.
                    curText.setText(curGene.replaceAll("##.*$", ""));
                } else {
                    curText.setText((curGene));
                }
                curText.setRelativePosArr(new Float[]{0f, 0.5f});
                curText.setDrawColor(Color.BLACK);
                curText.setFont(rowNameFont);
                // Row names start rowNameSpace pixels right of the last column edge, level with
                // each row's centre.
                curText.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curDf.getColNames().length) + rowNameSpace,
                                                       tilePanel.getPanelScalarY().getScale(curY))});
                tilePanel.addElement(curText, false);
                // The length counts the suffixed name, even when rmDupNameFlag hides the suffix.
                if (maxTextWidth < curGene.length()) {
                    maxTextWidth = curGene.length();
                }
                curRowNames.add(curGene);
            }
        }

        ArrayList<String> curColNames = new ArrayList<String>();
        DevTools.recordLog("Ploting Colnames..");
        //Print Col names
        if (this.showColNames) {
            for (String curSample : geneXPos.keySet()) {
                double curX = geneXPos.get(curSample);
                JIGElement curText = new JIGElement();
                curText.setElementType(this.colNamePolar);
                if (this.rmDupNameFlag) {
                    curText.setText(curSample.replaceAll("##.*$", ""));
                } else {
                    curText.setText((curSample));
                }
                curText.setDrawColor(Color.BLACK);
                // The angle picks one of three anchor and offset setups: 0, exactly 90, or any
                // other value.
                if (rowNameAngle == 0) {
                    curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                } else if (rowNameAngle == 90) {
                    curText.setRelativePosArr(new Float[]{-1f, 0.3f});
                    curText.setAngle(-(float) rowNameAngle);
                    curText.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
                } else {
                    curText.setRelativePosArr(new Float[]{-1f, 0.5f});
                    curText.setAngle(-(float) rowNameAngle);
                    curText.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
                }
                curText.setFont(colNameFont);
                curText.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX),
                                                       tilePanel.getPanelScalarY().getScale(curDf.getRowNames().length) + colNameSpace)});
                tilePanel.addElement(curText, false);
                curColNames.add(curSample);
            }
        }
        tilePanel.setDrawColor(null);
        DevTools.recordLog("Add Tile Panel..");
        jigPanel.addSubPanel(tilePanel);
        // The merge covers every sub-panel in the base panel's map at this point: trees, the
        // row-strip panel and tiles. The map is cleared and then holds only the merged panel.
        if (autoPolar) {
            JIGSubPanel[] panelToMerge = new JIGSubPanel[jigPanel.getSubPanelMap().keySet().size()];
            jigPanel.getSubPanelMap().values().toArray(panelToMerge);
            JIGSubPanel mergeSubPanel = JIGUtils.mergedPanel(panelToMerge);
            jigPanel.getSubPanelMap().clear();
            jigPanel.addSubPanel(mergeSubPanel);
            mergeSubPanel.polarRStep = this.innerStep;
            // polarRStep is set just before this call, so polar() sees the chosen inner step.
            mergeSubPanel.polar(JIGConstants.Direction.Left, startAngle, endAngle);
        }
        // The tile panel is recorded after the merge, so with autoPolar the list still holds the
        // unmerged tile panel.
        curSubPanelArr.add(tilePanel);

        DevTools.recordLog("Preparing Legend Panel..");
        if (showlegend) {

            // Together with the earlier 80, the colour bar starts 110 pixels right of the tile
            // end.
            legendX += 30;
            // Size-scaled circles get a size legend further down instead of this colour bar; every
            // other shape and mode draws the bar.
            if (tileShape != JIGConstants.ElementType.Circle || !scaleAreaBySize) {
                if (!this.horizonLegend) {
                    JIGSubPanel legendPanel = new JIGSubPanel();
                    legendPanel.setComponentType(JIGConstants.ComponentType.Panel);
                    legendPanel.setPoints(new Point2D[]{
                        new Point2D.Double(0, 0),
                        new Point2D.Double(jigPanel.getWidth(), jigPanel.getHeight())
                    });
                    legendPanel.setDrawColor(null);
                    // The bar is made of 100 thin rectangles, each filled with the colour of its
                    // value.
                    int totalLegendRect = 100;

                    // The panel's data space is 0 to 2 across and 0 to 200 down. The bar uses x
                    // 0.2 to 0.8 and y 0 to 100, ticks run from 0.83 to 0.93, and labels start at
                    // x = 1.
                    Scalar panelXScalar = new Scalar(0, 2, legendX, legendX + 80);
                    Scalar panelYScalar = new Scalar(0, totalLegendRect * 2, legendY, legendY + 80);
                    legendPanel.setPanelScalarX(panelXScalar);
                    legendPanel.setPanelScalarY(panelYScalar);
                    ArrayList<Double> bestArr;
                    // The bar's ends are the first and last entries of the mapper's defined data
                    // range.
                    double minColorValue = gc.getDefinedDataRange().get(0);
                    double maxColorValue = gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);
                    System.err.println("minColorValue:" + minColorValue);
                    System.err.println("maxColorValue:" + maxColorValue);
                    // Tick values come from the mapper's break list when breakColorNum is set,
                    // from a regular series starting at the range minimum when both fixed legend
                    // bounds are set, and from AxisUtils otherwise.
                    if (breakColorNum != 0) {

                        bestArr = gc.getDefinedDataRange();
                    } else if (!Double.isNaN(this.fixedLegendMaxValue) && !Double.isNaN(this.fixedLegendMinValue)) {
                        double curInterval;
                        if (Double.isNaN(fixedLegendInterval)) {
                            curInterval = AxisUtils.predictBestInteveral(maxColorValue - minColorValue);
                        } else {
                            curInterval = fixedLegendInterval;
                        }
                        bestArr = new ArrayList<Double>();
                        // With range -2 to 2 and interval 1 the loop yields -2, -1, 0, 1, 2.
                        for (double curD = minColorValue; curD <= maxColorValue; curD += curInterval) {
                            bestArr.add(curD);
                        }
                    } else {
                        // AxisUtils picks rounded tick values spanning the colour range.
                        bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
                    }

                    // Maps rectangle index 100 to the first tick and 0 to the last, so high values
                    // sit at the top. With ticks 0 to 10, index 0 is 10, index 50 is 5 and index
                    // 99 is 0.1.
                    Scalar value2DrawScalar = new Scalar(totalLegendRect, 0, bestArr.get(0), bestArr.get(bestArr.size() - 1));
                    int legendGroupId = jigPanel.getNewGroupID();
                    for (int curI = 0; curI < totalLegendRect; curI++) {
                        // The lookup passes the value's string form to the String overload of
                        // getColorOf.
                        Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                        curLegendRect.setFillColor(curColor);
                        curLegendRect.setDrawColor(curColor);
                        curLegendRect.setPoints(new Point2D[]{
                            new Point2D.Double(0.2, curI),
                            new Point2D.Double(0.8, curI + 1)
                        });
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }
                    JIGElement curLegendTickAxisLine = new JIGElement();
                    curLegendTickAxisLine.setElementType(JIGConstants.ElementType.Line);
                    curLegendTickAxisLine.setDrawColor(Color.BLACK);
                    curLegendTickAxisLine.setPoints(new Point2D[]{
                        new Point2D.Double(0.83, 0),
                        new Point2D.Double(0.83, totalLegendRect)
                    });
                    curLegendTickAxisLine.setGroupId(legendGroupId);
                    legendPanel.addElement(curLegendTickAxisLine);
                    // The frame around the bar is skipped when borders are off or the border
                    // colour is pure white.
                    if (isBoarderColor && boarderColor.getRGB() != Color.WHITE.getRGB()) {
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                        curLegendRect.setDrawColor(boarderColor);
                        curLegendRect.setPoints(new Point2D[]{
                            new Point2D.Double(0.2, 0),
                            new Point2D.Double(0.83, totalLegendRect)
                        });
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }

                    // A non-null predefinedBreaks list replaces the tick values, whichever branch
                    // produced bestArr.
                    ArrayList<Double> breakArr = bestArr;
                    if (predefinedBreaks != null) {
                        breakArr = predefinedBreaks;
                    }
                    for (double curStep : breakArr) {
                        JIGElement curTickSeg = new JIGElement();
                        curTickSeg.setElementType(JIGConstants.ElementType.Line);
                        curTickSeg.setDrawColor(this.legendLabelColor);
                        // Tick lines are placed in pixels through the panel scalars and added with
                        // false, while labels use the panel's data units.
                        curTickSeg.setPoints(new Point2D[]{
                            new Point2D.Double(legendPanel.getPanelScalarX().getScale(0.83),
                                           legendPanel.getPanelScalarY().getScale(value2DrawScalar.getUnScale(curStep))),
                            new Point2D.Double(legendPanel.getPanelScalarX().getScale(0.93),
                                           legendPanel.getPanelScalarY().getScale(value2DrawScalar.getUnScale(curStep)))
                        });
                        curTickSeg.setGroupId(legendGroupId);
                        legendPanel.addElement(curTickSeg, false);
                        // Under log scale, the tick values are log values. BaseWithPower draws
                        // base^x as two texts, PowerOnly draws x, and Normal draws base^x less
                        // the pseudo-count. With base 2 and logWithValue 1, a tick at 3 shows "2"
                        // with superscript "3", "3" or "7".
                        if (logScale) {
                            if (this.legendLabelType == logLegendLabelType.BaseWithPower) {

                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                // BaseWithPower labels show the base, formatted with legendDf, as
                                // the main text, with the tick value as a smaller attached
                                // exponent.
                                curLabel.setText(legendDf.format(logBase));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);

                                JIGElement curPowerLabel = new JIGElement();
                                curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                                curPowerLabel.setDrawColor(this.legendLabelColor);
                                // The exponent uses 77% of the legend font size, so 12 points
                                // become 9.24.
                                curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                                curPowerLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                                });
                                curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                curPowerLabel.setAttachingEle(curLabel);
                                curPowerLabel.setAttachingRelativePosArr(new Float[]{1.1f, 0.3f});
                                if (this.LogAndNegative) {
                                    curPowerLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curPowerLabel.setText(legendDf.format(curStep));
                                }

                                curPowerLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curPowerLabel);
                            } else if (this.legendLabelType == logLegendLabelType.PowerOnly) {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                if (this.LogAndNegative) {
                                    curLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curLabel.setText(legendDf.format(curStep));
                                }
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            } else {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                // Normal labels show powerLog of the tick, which is the raw value
                                // before the log.
                                curLabel.setText(legendDf.format(this.powerLog(curStep, this.logBase, this.LogAndNegative)));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            }
                        } else {
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(JIGConstants.ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(legendNameFont);
                            curLabel.setPoints(new Point2D[]{
                                new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                            });
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curLabel.setText(legendDf.format(curStep));
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                        }

                    }
                    // The legend moves right by 0.15 × the longest row-name length × the
                    // column-name font size, so 12 characters at 14 points add 25 pixels.
                    legendX += (int) (0.15 * maxTextWidth
                            * this.getColNameFont().getSize());
                    Point2D[] legendPanelSize = legendPanel.getPoints();
                    legendPanelSize[0].setLocation(legendX, legendY);
                    // The panel box is then reset to 60 by 300 pixels at the legend origin.
                    legendPanelSize[1].setLocation(legendX + 60, legendY + 300);
                    jigPanel.addSubPanel(legendPanel);
                    // The colour-bar panel goes into curSubPanelArr; the size and group legends do
                    // not.
                    this.curSubPanelArr.add(legendPanel);

                } else {
                    // In the horizontal bar the axes are swapped: index 0 is the first tick at the
                    // left and index 100 the last at the right.
                    JIGSubPanel legendPanel = new JIGSubPanel();
                    legendPanel.setComponentType(JIGConstants.ComponentType.Panel);
                    legendPanel.setPoints(new Point2D[]{
                        new Point2D.Double(0, 0),
                        new Point2D.Double(jigPanel.getWidth(), jigPanel.getHeight())
                    });
                    legendPanel.setDrawColor(null);
                    int totalLegendRect = 100;

                    Scalar panelXScalar = new Scalar(0, totalLegendRect * 2, legendX, legendX + 80);
                    Scalar panelYScalar = new Scalar(0, 2, legendY, legendY + 80);
                    legendPanel.setPanelScalarX(panelXScalar);
                    legendPanel.setPanelScalarY(panelYScalar);
                    ArrayList<Double> bestArr;
                    double minColorValue = gc.getDefinedDataRange().get(0);
                    double maxColorValue = gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);
                    // This layout ignores breakColorNum and fixedLegendInterval when choosing
                    // ticks. With both fixed bounds set, it always lets AxisUtils choose the
                    // interval.
                    if (!Double.isNaN(this.fixedLegendMaxValue) && !Double.isNaN(this.fixedLegendMinValue)) {
                        double curInterval = AxisUtils.predictBestInteveral(maxColorValue - minColorValue);
                        bestArr = new ArrayList<Double>();
                        for (double curD = minColorValue; curD <= maxColorValue; curD += curInterval) {
                            bestArr.add(curD);
                        }
                    } else {
                        bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
                    }

                    // With ticks 0 to 10, index 0 maps to 0 and index 50 to 5.
                    Scalar value2DrawScalar = new Scalar(0, totalLegendRect, bestArr.get(0), bestArr.get(bestArr.size() - 1));
                    int legendGroupId = jigPanel.getNewGroupID();
                    for (int curI = 0; curI < totalLegendRect; curI++) {
                        Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                        curLegendRect.setFillColor(curColor);
                        curLegendRect.setDrawColor(curColor);
                        curLegendRect.setPoints(new Point2D[]{
                            new Point2D.Double(curI, 0.2),
                            new Point2D.Double(curI + 1, 0.8)
                        });
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }
                    if (isBoarderColor && boarderColor.getRGB() != Color.WHITE.getRGB()) {
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(JIGConstants.ElementType.Rectangle);
                        curLegendRect.setDrawColor(boarderColor);

                        curLegendRect.setPoints(new Point2D[]{
                            new Point2D.Double(0, 0.2),
                            new Point2D.Double(totalLegendRect, 0.8)
                        });
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }

                    ArrayList<Double> breakArr = bestArr;
                    if (predefinedBreaks != null) {
                        breakArr = predefinedBreaks;
                    }
                    for (double curStep : breakArr) {
                        JIGElement curTickSeg = new JIGElement();
                        curTickSeg.setElementType(JIGConstants.ElementType.Line);
                        curTickSeg.setDrawColor(this.legendLabelColor);
                        curTickSeg.setPoints(new Point2D[]{
                            new Point2D.Double(value2DrawScalar.getUnScale(curStep), 0.83),
                            new Point2D.Double(value2DrawScalar.getUnScale(curStep), 0.93)
                        });
                        curTickSeg.setGroupId(legendGroupId);
                        legendPanel.addElement(curTickSeg);
                        if (logScale) {
                            if (this.legendLabelType == logLegendLabelType.BaseWithPower) {

                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(value2DrawScalar.getUnScale(curStep), 1)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 1f});
                                curLabel.setText(legendDf.format(logBase));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);

                                JIGElement curPowerLabel = new JIGElement();
                                curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                                curPowerLabel.setDrawColor(this.legendLabelColor);
                                curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                                curPowerLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))
                                });
                                curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                curPowerLabel.setAttachingEle(curLabel);
                                curPowerLabel.setAttachingRelativePosArr(new Float[]{1.1f, 0.3f});
                                if (this.LogAndNegative) {
                                    curPowerLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curPowerLabel.setText(legendDf.format(curStep));
                                }
                                curPowerLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curPowerLabel);
                            } else if (this.legendLabelType == logLegendLabelType.PowerOnly) {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(value2DrawScalar.getUnScale(curStep), 1)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 1f});
                                if (this.LogAndNegative) {
                                    curLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curLabel.setText(legendDf.format(curStep));
                                }
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            } else {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(value2DrawScalar.getUnScale(curStep), 1)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 1f});
                                curLabel.setText(legendDf.format(this.powerLog(curStep, this.logBase, this.LogAndNegative)));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            }
                        } else {
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(JIGConstants.ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(legendNameFont);
                            curLabel.setPoints(new Point2D[]{
                                new Point2D.Double(value2DrawScalar.getUnScale(curStep), 1)
                            });
                            curLabel.setRelativePosArr(new Float[]{-0.5f, 1f});
                            curLabel.setText(legendDf.format(curStep));
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                        }

                    }
                    legendX += (int) (0.15 * maxTextWidth
                            * this.getColNameFont().getSize());
                    Point2D[] legendPanelSize = legendPanel.getPoints();
                    legendPanelSize[0].setLocation(legendX, legendY);
                    // The horizontal panel box is reset to 400 by 80 pixels.
                    legendPanelSize[1].setLocation(legendX + 400, legendY + 80);
                    jigPanel.addSubPanel(legendPanel);
                    this.curSubPanelArr.add(legendPanel);
                }
            }
            // legendX moves 30 pixels further right before any size legend. curLegendY starts 20
            // pixels below legendY and advances by step for each vertical entry.
            legendX += 30;
            double curLegendX = legendX + 30;
            double curLegendY = legendY + 20;
            ArrayList<Double> bestSizeArr;
            int sizeLegendGroup = jigPanel.getNewGroupID();
            // Only size-scaled circles get a size legend.
            if ((tileShape == JIGConstants.ElementType.Circle && scaleAreaBySize)) {

                if (!this.horizonLegend) {
                    JIGSubPanel circleLegendPanel = new JIGSubPanel();
                    circleLegendPanel.setPoints(new Point2D[]{
                        new Point2D.Double(legendX, legendY + 200),
                        new Point2D.Double(legendX + 30, legendY + 500)
                    });
                    // AxisUtils supplies the size tick values between the smallest and largest
                    // absolute cell values.
                    bestSizeArr = AxisUtils.predictBestInteveralArr(minSize, maxSize, 4, 6);
                    if (predefinedBreaks != null) {
                        bestSizeArr = predefinedBreaks;
                    }
                    // step is the diameter of the circle for the last size tick plus 5 pixels and
                    // spaces the entries. An area of 300 gives a radius of about 9.77 and a step
                    // of about 24.5.
                    double step = Math.sqrt(circleSizeScalar.getScale(bestSizeArr.get(bestSizeArr.size() - 1)) / Math.PI) * 2 + 5;
                    double curSize;
                    double cur_d;
                    // When any cell was negative, negative entries come first, running down from
                    // the last tick value, each coloured and labelled as the negated value.
                    if (isCircleBySizeNegative) {
                        for (int curI = bestSizeArr.size() - 1; curI > 0; curI--) {
                            curSize = bestSizeArr.get(curI);
                            if (curSize == 0) {
                                continue;
                            }
                            JIGElement curSizeEle = new JIGElement();
                            curSizeEle.setElementType(JIGConstants.ElementType.Circle);
                            cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                            curSizeEle.setPoints(
                                    new Point2D[]{
                                        new Point2D.Double(legendX - cur_d, curLegendY),
                                        new Point2D.Double(legendX + cur_d, curLegendY)
                                    }
                            );
                            // The colour is taken at the negated tick, matching a negative cell of
                            // that size, because the mapper works on signed values while sizes use
                            // absolute values.
                            curSizeEle.setFillColor(gc.getColorOf(Double.toString(-curSize)));
                            curSizeEle.setGroupId(sizeLegendGroup);
                            if (this.isBoarderColor) {
                                curSizeEle.setDrawColor(boarderColor);
                                curSizeEle.setDrawStroke(borderStroke);
                            }
                            circleLegendPanel.addElement(curSizeEle, false);
                            JIGElement curSizeLabel = new JIGElement();
                            curSizeLabel.setElementType(JIGConstants.ElementType.Text);
                            curSizeLabel.setDrawColor(this.legendLabelColor);
                            if (this.logScale) {
                                // The negative labels are converted back to raw units with
                                // powerLog. The positive entries below follow the legend label
                                // type instead.
                                curSize = this.powerLog(curSize, this.logBase, this.LogAndNegative);
                            }
                            // The label is the negated tick, so these entries read as negative
                            // values.
                            curSizeLabel.setText(legendDf.format(-curSize));
                            curSizeLabel.setFont(legendNameFont);
                            curSizeLabel.setPoints(new Point2D[]{
                                new Point2D.Double(legendX + step / 2, curLegendY)
                            });
                            curSizeLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curSizeLabel.setGroupId(sizeLegendGroup);
                            circleLegendPanel.addElement(curSizeLabel, false);
                            curLegendY += step;
                        }
                    }
                    if (predefinedBreaks != null) {
                        bestSizeArr = predefinedBreaks;
                    }
                    // Positive entries follow in list order, coloured at the tick value. Zero
                    // ticks are skipped, since their circle would have radius 0.
                    for (double curSize1 : bestSizeArr) {
                        curSize = curSize1;
                        if (curSize == 0) {
                            continue;
                        }
                        JIGElement curSizeEle = new JIGElement();
                        curSizeEle.setElementType(JIGConstants.ElementType.Circle);
                        // The same area scalar as the tiles is used, so a legend circle matches a
                        // cell circle of equal absolute value.
                        cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                        curSizeEle.setPoints(
                                new Point2D[]{
                                    new Point2D.Double(legendX - cur_d, curLegendY),
                                    new Point2D.Double(legendX + cur_d, curLegendY)
                                }
                        );
                        curSizeEle.setFillColor(gc.getColorOf(Double.toString(curSize)));
                        curSizeEle.setGroupId(sizeLegendGroup);
                        if (isBoarderColor) {
                            curSizeEle.setDrawColor(boarderColor);
                            curSizeEle.setDrawStroke(borderStroke);
                        }
                        circleLegendPanel.addElement(curSizeEle, false);
                        // Labels follow legendLabelType as in the colour bar: base with exponent,
                        // exponent only, or powerLog back to raw units.
                        if (this.logScale) {
                            if (this.legendLabelType == logLegendLabelType.BaseWithPower) {

                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX + step / 2, curLegendY)
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                curLabel.setText(legendDf.format(logBase));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);

                                JIGElement curPowerLabel = new JIGElement();
                                curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                                curPowerLabel.setDrawColor(this.legendLabelColor);
                                curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                                curPowerLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX + step / 2, curLegendY)
                                });
                                curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                curPowerLabel.setAttachingEle(curLabel);
                                curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                if (this.LogAndNegative) {
                                    curPowerLabel.setText("-" + legendDf.format(curSize));
                                } else {
                                    curPowerLabel.setText(legendDf.format(curSize));
                                }
                                curPowerLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curPowerLabel, false);
                            } else if (this.legendLabelType == logLegendLabelType.PowerOnly) {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX + step / 2, curLegendY)
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                if (this.LogAndNegative) {
                                    curLabel.setText("-" + legendDf.format(curSize));
                                } else {
                                    curLabel.setText(legendDf.format(curSize));
                                }
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);
                            } else {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX + step / 2, curLegendY)
                                });
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                curLabel.setText(legendDf.format(this.powerLog(curSize, this.logBase, this.LogAndNegative)));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);
                            }
                        } else {
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(JIGConstants.ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(legendNameFont);
                            curLabel.setPoints(new Point2D[]{
                                new Point2D.Double(legendX + step / 2, curLegendY)
                            });
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curLabel.setText(legendDf.format(curSize));
                            curLabel.setGroupId(sizeLegendGroup);
                            circleLegendPanel.addElement(curLabel);
                        }
                        curLegendY += step;
                    }
                    jigPanel.addSubPanel(circleLegendPanel);
                } else {
                    // Horizontal size legend: entries run left to right as legendX advances by
                    // step, with labels placed half a step above each circle's centre line.
                    JIGSubPanel circleLegendPanel = new JIGSubPanel();
                    circleLegendPanel.setPoints(new Point2D[]{
                        new Point2D.Double(legendX, legendY + 200),
                        new Point2D.Double(legendX + 30, legendY + 500)
                    });
                    bestSizeArr = AxisUtils.predictBestInteveralArr(minSize, maxSize, 4, 6);
                    double step = Math.sqrt(circleSizeScalar.getScale(bestSizeArr.get(bestSizeArr.size() - 1)) / Math.PI) * 2 + 5;
                    double curSize;
                    double cur_d;
                    if (isCircleBySizeNegative) {
                        for (int curI = bestSizeArr.size() - 1; curI > 0; curI--) {
                            curSize = bestSizeArr.get(curI);
                            if (curSize == 0) {
                                continue;
                            }
                            JIGElement curSizeEle = new JIGElement();
                            curSizeEle.setElementType(JIGConstants.ElementType.Circle);
                            cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                            curSizeEle.setPoints(
                                    new Point2D[]{
                                        new Point2D.Double(legendX - cur_d, curLegendY),
                                        new Point2D.Double(legendX + cur_d, curLegendY)
                                    }
                            );
                            curSizeEle.setFillColor(gc.getColorOf(Double.toString(-curSize)));
                            curSizeEle.setGroupId(sizeLegendGroup);
                            if (isBoarderColor) {
                                curSizeEle.setDrawColor(boarderColor);
                                curSizeEle.setDrawStroke(borderStroke);
                            }
                            circleLegendPanel.addElement(curSizeEle, false);
                            if (this.logScale) {
                                if (this.legendLabelType == logLegendLabelType.BaseWithPower) {

                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(JIGConstants.ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(legendNameFont);
                                    curLabel.setPoints(new Point2D[]{
                                        new Point2D.Double(legendX, curLegendY - step / 2)
                                    });
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(logBase));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);

                                    JIGElement curPowerLabel = new JIGElement();
                                    curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                                    curPowerLabel.setDrawColor(this.legendLabelColor);
                                    curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                                    curPowerLabel.setPoints(new Point2D[]{
                                        new Point2D.Double(legendX, curLegendY - step / 2)
                                    });
                                    curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                    curPowerLabel.setAttachingEle(curLabel);
                                    curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                    if (this.LogAndNegative) {
                                        curPowerLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curPowerLabel.setText(legendDf.format(curSize));
                                    }
                                    curPowerLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curPowerLabel, false);
                                } else if (this.legendLabelType == logLegendLabelType.PowerOnly) {
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(JIGConstants.ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(legendNameFont);
                                    curLabel.setPoints(new Point2D[]{
                                        new Point2D.Double(legendX, curLegendY - step / 2)
                                    });
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    if (this.LogAndNegative) {
                                        curLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curLabel.setText(legendDf.format(curSize));
                                    }
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);
                                } else {
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(JIGConstants.ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(legendNameFont);
                                    curLabel.setPoints(new Point2D[]{
                                        new Point2D.Double(legendX, curLegendY - step / 2)
                                    });
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(this.powerLog(curSize, this.logBase, this.LogAndNegative)));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);
                                }
                            } else {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX, curLegendY - step / 2)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                curLabel.setText(legendDf.format(curSize));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);
                            }
                            // Because legendX advances here, the group legends below start to the
                            // right of the last circle.
                            legendX += step;
                        }
                    }
                    for (double curSize1 : bestSizeArr) {
                        curSize = curSize1;
                        if (curSize == 0) {
                            continue;
                        }
                        JIGElement curSizeEle = new JIGElement();
                        curSizeEle.setElementType(JIGConstants.ElementType.Circle);
                        cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                        curSizeEle.setPoints(
                                new Point2D[]{
                                    new Point2D.Double(legendX - cur_d, curLegendY),
                                    new Point2D.Double(legendX + cur_d, curLegendY)
                                }
                        );
                        curSizeEle.setFillColor(gc.getColorOf(Double.toString(curSize)));
                        curSizeEle.setGroupId(sizeLegendGroup);
                        // Here the stroke is set even when borders are off.
                        curSizeEle.setDrawStroke(this.borderStroke);
                        if (isBoarderColor) {
                            curSizeEle.setDrawColor(boarderColor);
                            curSizeEle.setDrawStroke(borderStroke);
                        }
                        circleLegendPanel.addElement(curSizeEle, false);
                        if (this.logScale) {
                            if (this.legendLabelType == logLegendLabelType.BaseWithPower) {

                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX, curLegendY - step / 2)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                curLabel.setText(legendDf.format(logBase));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);

                                JIGElement curPowerLabel = new JIGElement();
                                curPowerLabel.setElementType(JIGConstants.ElementType.Text);
                                curPowerLabel.setDrawColor(this.legendLabelColor);
                                curPowerLabel.setFont(legendNameFont.deriveFont((float) (legendNameFont.getSize() * 0.77)));
                                curPowerLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX, curLegendY - step / 2)
                                });
                                curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                curPowerLabel.setAttachingEle(curLabel);
                                curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                if (this.LogAndNegative) {
                                    curPowerLabel.setText("-" + legendDf.format(curSize));
                                } else {
                                    curPowerLabel.setText(legendDf.format(curSize));
                                }
                                curPowerLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curPowerLabel, false);
                            } else if (this.legendLabelType == logLegendLabelType.PowerOnly) {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX, curLegendY - step / 2)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                if (this.LogAndNegative) {
                                    curLabel.setText("-" + legendDf.format(curSize));
                                } else {
                                    curLabel.setText(legendDf.format(curSize));
                                }
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);
                            } else {
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(JIGConstants.ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(legendNameFont);
                                curLabel.setPoints(new Point2D[]{
                                    new Point2D.Double(legendX, curLegendY - step / 2)
                                });
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                curLabel.setText(legendDf.format(this.powerLog(curSize, this.logBase, this.LogAndNegative)));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);
                            }
                        } else {
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(JIGConstants.ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(legendNameFont);
                            curLabel.setPoints(new Point2D[]{
                                new Point2D.Double(legendX, curLegendY - step / 2)
                            });
                            curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                            curLabel.setText(legendDf.format(curSize));
                            curLabel.setGroupId(sizeLegendGroup);
                            circleLegendPanel.addElement(curLabel);
                        }
                        legendX += step;
                    }
                    jigPanel.addSubPanel(circleLegendPanel);
                }
            }
        }
        // Row group legends: legendX moves 50 pixels further right. Each type then gets a title
        // and one key and label per distinct class, with legendY advancing by 5 after the title,
        // by annoWidth per key and by 30 after the type.
        if (rowGroupMap != null) {
            System.err.println("Plot Row Group Map...");
            legendX += 50;
            JIGSubPanel rowGroupSubPanel = new JIGSubPanel();
            rowGroupSubPanel.setPoints(new Point2D[]{
                new Point2D.Double(legendX, legendY),
                new Point2D.Double(legendX + 100, legendY + 100)
            });
            // The panel is added even when the map is empty, in which case it holds no elements.
            jigPanel.addSubPanel(rowGroupSubPanel);
            for (String curType : rowGroupMap.keySet()) {
                JIGElement curTypeLabel = new JIGElement();
                curTypeLabel.setElementType(JIGConstants.ElementType.Text);
                curTypeLabel.setFont(this.groupLegendKeyFont);
                curTypeLabel.setText(curType);
                curTypeLabel.setDrawColor(Color.BLACK);
                curTypeLabel.setPoints(new Point2D[]{
                    new Point2D.Double(legendX, legendY)
                });
                rowGroupSubPanel.addElement(curTypeLabel, false);
                // values() holds one class per name, so classes repeat and are deduplicated per
                // type.
                HashSet<String> plotedColor = new HashSet<String>();
                legendY += 5;
                for (String curGroup : rowGroupMap.get(curType).values()) {
                    String curColorS = curType + "_" + curGroup;
                    if (plotedColor.contains(curColorS)) {
                        continue;
                    }
                    plotedColor.add(curColorS);
                    JIGElement curGroupRect = new JIGElement();
                    curGroupRect.setElementType(JIGConstants.ElementType.Rectangle);
                    curGroupRect.setFillColor(annoColorMap.getColorOf(curColorS));
                    // Keys are annoWidth / 6 * 10 wide and annoWidth high, placed at the running
                    // legendY.
                    curGroupRect.setPoints(new Point2D[]{
                        new Point2D.Double(legendX, legendY),
                        new Point2D.Double(legendX + (double) annoWidth / 6 * 10, legendY + annoWidth)
                    });
                    // The key shares its group id with the strip tiles of the same class.
                    curGroupRect.setGroupId(colorKey2grp.get(curColorS));
                    rowGroupSubPanel.addElement(curGroupRect, false);

                    JIGElement curGroupText = new JIGElement();
                    curGroupText.setElementType(JIGConstants.ElementType.Text);
                    // Labels sit 2 pixels right of the key, at its vertical middle.
                    curGroupText.setPoints(new Point2D[]{
                        new Point2D.Double(legendX + (double) annoWidth / 6 * 10 + 2,
                                           legendY + annoWidth / 2)
                    });
                    curGroupText.setFont(this.groupLegendLabelFont);
                    curGroupText.setRelativePosArr(new Float[]{0f, 0.4f});
                    curGroupText.setDrawColor(Color.DARK_GRAY);
                    curGroupText.setText(curGroup);
                    rowGroupSubPanel.addElement(curGroupText, false);
                    legendY += annoWidth;
                }
                legendY += 30;
            }
        }
        // Column group legends keep the same x and continue down from where the row legends ended.
        if (colGroupMap != null) {
            System.err.println("Plot Col Group Map...");
            JIGSubPanel colGroupSubPanel = new JIGSubPanel();
            colGroupSubPanel.setPoints(new Point2D[]{
                new Point2D.Double(legendX, legendY),
                new Point2D.Double(legendX + 100, legendY + 100)
            });
            jigPanel.addSubPanel(colGroupSubPanel);
            for (String curType : colGroupMap.keySet()) {
                JIGElement curTypeLabel = new JIGElement();
                curTypeLabel.setElementType(JIGConstants.ElementType.Text);
                curTypeLabel.setFont(this.groupLegendKeyFont);
                curTypeLabel.setText(curType);
                curTypeLabel.setDrawColor(Color.BLACK);
                curTypeLabel.setPoints(new Point2D[]{
                    new Point2D.Double(legendX, legendY)
                });
                colGroupSubPanel.addElement(curTypeLabel, false);
                HashSet<String> plotedColor = new HashSet<String>();
                legendY += 5;
                for (String curGroup : colGroupMap.get(curType).values()) {
                    String curColorS = curType + "_" + curGroup;
                    if (plotedColor.contains(curColorS)) {
                        continue;
                    }
                    plotedColor.add(curColorS);
                    JIGElement curGroupRect = new JIGElement();
                    curGroupRect.setElementType(JIGConstants.ElementType.Rectangle);
                    curGroupRect.setFillColor(annoColorMap.getColorOf(curColorS));
                    curGroupRect.setPoints(new Point2D[]{
                        new Point2D.Double(legendX, legendY),
                        new Point2D.Double(legendX + (double) annoWidth / 6 * 10, legendY + annoWidth)
                    });
                    curGroupRect.setGroupId(colorKey2grp.get(curColorS));
                    colGroupSubPanel.addElement(curGroupRect, false);

                    JIGElement curGroupText = new JIGElement();
                    curGroupText.setElementType(JIGConstants.ElementType.Text);
                    curGroupText.setPoints(new Point2D[]{
                        new Point2D.Double(legendX + (double) annoWidth / 6 * 10 + 2,
                                           legendY + annoWidth / 2)
                    });
                    curGroupText.setFont(this.groupLegendLabelFont);
                    curGroupText.setRelativePosArr(new Float[]{0f, 0.4f});
                    curGroupText.setDrawColor(Color.DARK_GRAY);
                    curGroupText.setText(curGroup);
                    colGroupSubPanel.addElement(curGroupText, false);
                    legendY += annoWidth;
                }
                legendY += 30;
            }
        }

        DevTools.recordLog("Return JIGPanel..");
        return jigPanel;
    }

    /**
     * Entry point that hands a fixed local table to HeatmapControl and asks it to show the
     * heatmap.
     */
    public static void main(String[] args) throws IOException, Exception {
        String inFile = "E:\\Download\\热图分析表 (1).Sheet1.tab.txt";
        HeatmapControl hc = new HeatmapControl();
        hc.setInFile(new File(inFile));
        hc.showMeTheHeatMap();
    }

    /**
     * Runs show() directly on a fixed local table, displays all resulting sub-panels with
     * JIGUtils.quickShow, then writes the current options beside the input with exportConfig.
     */
    public static void main1(String[] arg) throws Exception {
        File inFile = new File("E:\\Download\\热图分析表 (1).Sheet1.tab.txt");
        heatmap2 ht2 = new heatmap2();
        ht2.setInExpFile(inFile);
        JIGBasePanel jigPanel1 = ht2.show();
        JIGSubPanel[] panelToMerge = new JIGSubPanel[jigPanel1.getSubPanelMap().keySet().size()];
        jigPanel1.getSubPanelMap().values().toArray(panelToMerge);
        JIGUtils.quickShow(panelToMerge);
        ht2.exportConfig(new File("E:\\Download\\热图分析表 (1).Sheet1.tab.config"));
    }
}
