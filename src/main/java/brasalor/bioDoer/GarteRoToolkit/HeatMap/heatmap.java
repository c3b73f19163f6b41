/*
 * Builds a heatmap drawing from a tab-separated matrix file. show() first rewrites the file so
 * that names are unique, then loads it into originDf. It then clamps, log-transforms and row- or
 * column-scales the values into curDf, and lays out trees, annotation strips, tiles, name labels
 * and legends on one JIGBasePanel. Row and column order come from position maps, filled either by
 * a dendrogram (from a Newick string or from clustering curDf) or by plain matrix order, and every
 * later drawing step walks those maps. Settings are fields set through the accessors before
 * show(), which also writes back to several of them: inExpFile, curDf, originDf, logScale,
 * isBoarderColor, the total size, the cached trees and curSubPanelArr.
 */
package brasalor.bioDoer.GarteRoToolkit.HeatMap;

import QuataRel.dataframe.DataFrame;
import gartero.dataframe.DfMaker;

import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMap;
import brasalor.bioDoer.GarteRoToolkit.Dist.GetDistanceMap.DistMethod;
import brasalor.bioDoer.GarteRoToolkit.Hclust.HclustAdvanced;
import brasalor.bioDoer.GarteRoToolkit.Hclust.HclustAdvanced.Method;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan.TreeBranchTranForm;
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
import gartero.engine.JIGConstants.Anchor;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.Direction;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.CurrTime;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MathTools;

/**
 * Draws a heatmap from an expression matrix, with optional clustering trees,
 * group annotations and legends.
 */
public class heatmap {

    public File getInExpFile() {
        return inExpFile;
    }

    /**
     * show() replaces this field with a temporary copy whose duplicate names carry ##n suffixes,
     * so after a show() the getter returns that copy, not the file set here.
     */
    public void setInExpFile(File inExpFile) {
        this.inExpFile = inExpFile;
    }

    public boolean isRowScale() {
        return rowScale;
    }

    /**
     * When true, show() rescales every row of the working matrix with rowAndColScaleMethod, and
     * columnScale is then ignored even if it is also set.
     */
    public void setRowScale(boolean rowScale) {
        this.rowScale = rowScale;
    }

    public boolean isShowOriginalValue() {
        return showOriginalValue;
    }

    /**
     * Chooses where cell labels come from: true prints originDf values (before clamping, log and
     * scaling), false prints the transformed curDf values; labels only appear while showValue is
     * true.
     */
    public void setShowOriginalValue(boolean showOriginalValue) {
        this.showOriginalValue = showOriginalValue;
    }

    public int getTotalGraphWidth() {
        return totalGraphWidth;
    }

    /**
     * In the default layout the tile area ends at width/10*8 in integer steps (333 gives 264);
     * when fixCellWidth is set, show() overwrites this value from the cell width.
     */
    public void setTotalGraphWidth(int totalGraphWidth) {
        this.totalGraphWidth = totalGraphWidth;
    }

    public int getTotalGraphHeight() {
        return totalGraphHeight;
    }

    /**
     * The tile area ends at height/10*9 (555 gives 495); fixCellHeight overrides it, and the base
     * panel is created downSpace pixels taller than this value.
     */
    public void setTotalGraphHeight(int totalGraphHeight) {
        this.totalGraphHeight = totalGraphHeight;
    }

    public Color getMinValueColor() {
        return minValueColor;
    }

    /**
     * The min, mid and max colours are passed to ColorMapperContinous in that order as its three
     * anchors, and the same mapper colours tiles, the colour bar and size-legend circles.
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
     * Ignored when rowTreeNwk is set, because a given Newick tree is drawn at the left instead of
     * clustering rows.
     */
    public void setClusterRow(boolean clusterRow) {
        this.clusterRow = clusterRow;
    }

    public boolean isClusterCol() {
        return clusterCol;
    }

    /**
     * Ignored when colTreeNwk is set, because a given Newick tree is drawn above the tiles instead
     * of clustering columns.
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

    public DataFrame getCurDf() {
        return curDf;
    }

    /**
     * show() reassigns curDf from the loaded file before any tree or tile is built, so a frame set
     * here does not survive a show() call.
     */
    public void setCurDf(DataFrame curDf) {
        this.curDf = curDf;
    }

    public DataFrame getOriginDf() {
        return originDf;
    }

    /**
     * show() reloads originDf from inExpFile, so a frame set here is replaced on the next show().
     */
    public void setOriginDf(DataFrame originDf) {
        this.originDf = originDf;
    }

    public Color getBoarderColor() {
        return boarderColor;
    }

    public void setBoarderColor(Color boarderColor) {
        this.boarderColor = boarderColor;
    }

    public boolean isIsBoarderColor() {
        return isBoarderColor;
    }

    /**
     * When false, each tile is outlined in its own fill colour. fixedDuplicatedId can switch this
     * off after a confirm dialog when there are fewer than 5 pixels of total height per data row.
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
     * Gates only the colour bar and the circle size legend; the row and column group keys are
     * drawn whatever this flag is.
     */
    public void setShowlegend(boolean showlegend) {
        this.showlegend = showlegend;
    }

    public int getRowTreeHeight() {
        return rowTreeHeight;
    }

    /**
     * Used as the y where the tile area starts, so it is the height of the strip above the tiles
     * that holds the tree from clusterCol or colTreeNwk.
     */
    public void setRowTreeHeight(int rowTreeHeight) {
        this.rowTreeHeight = rowTreeHeight;
    }

    public int getColTreeWidth() {
        return colTreeWidth;
    }

    /**
     * Used as the x where the tile area starts; the tree from clusterRow or rowTreeNwk is drawn
     * between x 20 and this value.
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

    /**
     * BaseWithPower legend labels draw their exponent with this font scaled to 0.77 of its size.
     */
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
     * This angle rotates the column labels drawn under the tiles: 0 leaves them flat, 90 rotates
     * by -90 about the middle right, and any other value rotates by its negative about the upper
     * right.
     */
    public void setRowNameAngle(double rowNameAngle) {
        this.rowNameAngle = rowNameAngle;
    }

    public ElementType getTileShape() {
        return tileShape;
    }

    /**
     * Circle and Rectangle have their own sizing rules in show(); any other ElementType fills the
     * whole cell through the generic branch.
     */
    public void setTileShape(ElementType tileShape) {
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
     * When true, the loaded matrix is transposed right after loading, before Newick padding,
     * clamping, log and scaling, so rows and columns trade roles everywhere after.
     */
    public void setTransposition(boolean transposition) {
        this.transposition = transposition;
    }

    public boolean isColumnScale() {
        return columnScale;
    }

    /**
     * Only read when rowScale is false; each column is scaled on its own with
     * rowAndColScaleMethod.
     */
    public void setColumnScale(boolean columnScale) {
        this.columnScale = columnScale;
    }

    public boolean isScaleAreaBySize() {
        return scaleAreaBySize;
    }

    /**
     * For circles, area follows the absolute value. For rectangles, bar height follows the
     * absolute value between the smallest and largest one. With circle tiles it also replaces the
     * colour bar with the circle size legend.
     */
    public void setScaleAreaBySize(boolean scaleAreaBySize) {
        this.scaleAreaBySize = scaleAreaBySize;
    }

    public int getMaxPointSize() {
        return maxPointSize;
    }

    /**
     * Pixel area that caps the largest circle; show() turns it into a radius of sqrt(area/π), so
     * the default 300 gives about 9.8 pixels.
     */
    public void setMaxPointSize(int maxPointSize) {
        this.maxPointSize = maxPointSize;
    }

    public int getZeroCircleSize() {
        return zeroCircleSize;
    }

    /**
     * Pixel area given to size-scaled circles whose value maps to zero radius; the default 0
     * leaves such circles with no area.
     */
    public void setZeroCircleSize(int zeroCircleSize) {
        this.zeroCircleSize = zeroCircleSize;
    }

    public double getFixedLegendMinValue() {
        return fixedLegendMinValue;
    }

    /**
     * Only when both fixed legend bounds are set do they replace the matrix values as the colour
     * mapper's input, so values outside them no longer widen the colour range.
     */
    public void setFixedLegendMinValue(double fixedLegendMinValue) {
        this.fixedLegendMinValue = fixedLegendMinValue;
    }

    public double getFixedLegendMaxValue() {
        return fixedLegendMaxValue;
    }

    public void setFixedLegendMaxValue(double fixedLegendMaxValue) {
        this.fixedLegendMaxValue = fixedLegendMaxValue;
    }

    public Color getNaNColor() {
        return NaNColor;
    }

    /**
     * Also fills tiles whose value is exactly 0 when a row or column colour entry applies to them,
     * and the background cell behind size-scaled rectangles.
     */
    public void setNaNColor(Color NaNColor) {
        this.NaNColor = NaNColor;
    }

    public boolean isLogScale() {
        return logScale;
    }

    /**
     * fixedDuplicatedId turns this off on the object when the input holds no value at or above
     * zero, and it stays off until set again.
     */
    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    public double getLogBase() {
        return logBase;
    }

    /**
     * Base used by getLog and its inverse powerLog, and printed as the base in BaseWithPower
     * labels.
     */
    public void setLogBase(double logBase) {
        this.logBase = logBase;
    }

    public double getFixCellWidth() {
        return fixCellWidth;
    }

    /**
     * A non-NaN value fixes each column's pixel width and makes show() recompute totalGraphWidth
     * from it; NaN keeps the width-driven layout.
     */
    public void setFixCellWidth(double fixCellWidth) {
        this.fixCellWidth = fixCellWidth;
    }

    public double getFixCellHeight() {
        return fixCellHeight;
    }

    /**
     * A non-NaN value fixes each row's pixel height and makes show() recompute totalGraphHeight as
     * tile end y /9*10; NaN keeps the height-driven layout.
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
     * Raw-unit value pinned to midColor; NaN leaves the midpoint to ColorMapperContinous.
     */
    public void setFixedMidColorValue(double fixedMidColorValue) {
        this.fixedMidColorValue = fixedMidColorValue;
    }

    public boolean isHorizonLegend() {
        return horizonLegend;
    }

    /**
     * Switches both the colour bar and the circle size legend to their horizontal layouts.
     */
    public void setHorizonLegend(boolean horizonLegend) {
        this.horizonLegend = horizonLegend;
    }

    public boolean isLogAndNegative() {
        return LogAndNegative;
    }

    /**
     * Negates every log-transformed value and puts a minus sign before legend exponents; powerLog
     * takes the same flag so the Normal labels undo the negation.
     */
    public void setLogAndNegative(boolean LogAndNegative) {
        this.LogAndNegative = LogAndNegative;
    }

    public double getLogWithValue() {
        return logWithValue;
    }

    /**
     * Offset added before the log and subtracted again in powerLog; inputs at or below minus this
     * offset become NaN in the log pass.
     */
    public void setLogWithValue(double logWithValue) {
        this.logWithValue = logWithValue;
    }

    public double getFixedMinValue() {
        return FixedMinValue;
    }

    /**
     * Cells below this value are clamped to it before log and scaling; NaN turns the lower clamp
     * off.
     */
    public void setFixedMinValue(double FixedMinValue) {
        this.FixedMinValue = FixedMinValue;
    }

    public double getFixedMaxValue() {
        return FixedMaxValue;
    }

    /**
     * Cells above this value are clamped to it before log and scaling; NaN turns the upper clamp
     * off.
     */
    public void setFixedMaxValue(double FixedMaxValue) {
        this.FixedMaxValue = FixedMaxValue;
    }

    public String getValueFormatString() {
        return valueFormatString;
    }

    /**
     * DecimalFormat pattern for cell labels only; legend labels use legendValueFormatString.
     */
    public void setValueFormatString(String valueFormatString) {
        this.valueFormatString = valueFormatString;
    }

    public int getDownSpace() {
        return downSpace;
    }

    /**
     * Extra pixels added under totalGraphHeight when show() creates the base panel, leaving room
     * for the column labels.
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
     * Label styles read only while logScale is true; without log scale every legend prints plain
     * formatted values.
     */
    public enum logLegendLabelType{
        Normal,PowerOnly,BaseWithPower
    };
    
    public logLegendLabelType getLegendLabelType() {
        return legendLabelType;
    }

    public void setLegendLabelType(logLegendLabelType legendLabelType) {
        this.legendLabelType = legendLabelType;
    }

    public String getRowTreeNwk() {
        return rowTreeNwk;
    }

    /**
     * A Newick tree drawn at the left in place of row clustering. show() first adds an all-NA row
     * for each leaf whose name is not among the row names, so every leaf has a row.
     */
    public void setRowTreeNwk(String rowTreeNwk) {
        this.rowTreeNwk = rowTreeNwk;
    }

    public String getColTreeNwk() {
        return colTreeNwk;
    }

    /**
     * A Newick tree drawn above the tiles in place of column clustering; its leaf names are not
     * checked against the column names.
     */
    public void setColTreeNwk(String colTreeNwk) {
        this.colTreeNwk = colTreeNwk;
    }

    public float getRowNameSpace() {
        return rowNameSpace;
    }

    /**
     * Pixel gap between the far edge of the last column and the start of the row labels.
     */
    public void setRowNameSpace(float rowNameSpace) {
        this.rowNameSpace = rowNameSpace;
    }

    public float getColNameSpace() {
        return colNameSpace;
    }

    /**
     * Pixel gap between the far edge of the last row and the column labels.
     */
    public void setColNameSpace(float colNameSpace) {
        this.colNameSpace = colNameSpace;
    }

    public File getRowGroupFile() {
        return rowGroupFile;
    }

    /**
     * Tab file read by parseGroupFile; each type it lists adds one annoWidth-wide strip to the
     * left of the tiles and one block to the group keys.
     */
    public void setRowGroupFile(File rowGroupFile) {
        this.rowGroupFile = rowGroupFile;
    }

    public File getColGroupFile() {
        return colGroupFile;
    }

    /**
     * Tab file read by parseGroupFile; each type it lists adds one annoWidth-high strip above the
     * tiles and one block to the group keys.
     */
    public void setColGroupFile(File colGroupFile) {
        this.colGroupFile = colGroupFile;
    }

    public int getAnnoWidth() {
        return annoWidth;
    }

    /**
     * Pixel thickness of each annotation strip, and the height of each key swatch, whose width is
     * annoWidth*10/6.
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

    /**
     * Font of the class names beside the swatches; type titles use groupLegendKeyFont, and their
     * colours are fixed at black and dark grey.
     */
    public void setGroupLegendLabelFont(Font groupLegendLabelFont) {
        this.groupLegendLabelFont = groupLegendLabelFont;
    }

    public DistMethod getDistMethod() {
        return distMethod;
    }

    /**
     * Distance used only when a tree is actually clustered, not when a Newick string is given or a
     * cached tree is reused.
     */
    public void setDistMethod(DistMethod distMethod) {
        this.distMethod = distMethod;
    }

    public HclustAdvanced.Method getClusterMethod() {
        return clusterMethod;
    }

    /**
     * Linkage passed to HclustAdvanced for fresh clustering; a cached tree keeps the method it was
     * built with until ReCluster forces a rebuild.
     */
    public void setClusterMethod(HclustAdvanced.Method clusterMethod) {
        this.clusterMethod = clusterMethod;
    }

    public scaleMethod getRowAndColScaleMethod() {
        return rowAndColScaleMethod;
    }

    public void setRowAndColScaleMethod(scaleMethod rowAndColScaleMethod) {
        this.rowAndColScaleMethod = rowAndColScaleMethod;
    }

    public ArrayList<Double> getPredefinedBreaks() {
        return predefinedBreaks;
    }

    /**
     * Used as the label positions of the colour bar and the size legend, and as colour break
     * values when breakColorNum is non-zero.
     */
    public void setPredefinedBreaks(ArrayList<Double> predefinedBreaks) {
        this.predefinedBreaks = predefinedBreaks;
    }

    public String getLegendValueFormatString() {
        return legendValueFormatString;
    }

    public void setLegendValueFormatString(String legendValueFormatString) {
        this.legendValueFormatString = legendValueFormatString;
    }

    public boolean isShowTreeBrachLabel() {
        return showTreeBrachLabel;
    }

    public void setShowTreeBrachLabel(boolean showTreeBrachLabel) {
        this.showTreeBrachLabel = showTreeBrachLabel;
    }

    public File getColColorFile() {
        return colColorFile;
    }

    /**
     * Each line "name<TAB>colour" gives every non-zero cell of that column one fixed colour;
     * rowColorFile entries are checked first and win when both apply.
     */
    public void setColColorFile(File colColorFile) {
        this.colColorFile = colColorFile;
    }

    public File getRowColorFile() {
        return rowColorFile;
    }

    /**
     * Each line "name<TAB>colour" gives every non-zero cell of that row one fixed colour, ahead of
     * any column colour and of the continuous scale.
     */
    public void setRowColorFile(File rowColorFile) {
        this.rowColorFile = rowColorFile;
    }

    public TreeBranchTranForm getTreeBranchForm() {
        return treeBranchForm;
    }

    /**
     * Branch layout handed to PhyloTreeMan for both the top and the left tree.
     */
    public void setTreeBranchForm(TreeBranchTranForm treeBranchForm) {
        this.treeBranchForm = treeBranchForm;
    }

    public float getBorderStroke() {
        return borderStroke;
    }

    public void setBorderStroke(float borderStroke) {
        this.borderStroke = borderStroke;
    }
    
    private boolean showTreeBrachLabel=true;
    private File colGroupFile;
    private File rowGroupFile;
    private File inExpFile;
    private File colColorFile;
    private File rowColorFile;
    /**
     * NaN marks these double settings as unset; show() tests each with Double.isNaN before using
     * it.
     */
    private double fixedLegendMinValue=Double.NaN;
    private double fixedLegendMaxValue=Double.NaN;
    private logLegendLabelType legendLabelType= logLegendLabelType.PowerOnly;
    private int downSpace=50;
    private int leftSpace=50;

    private String valueFormatString="0.00";
    private String legendValueFormatString="0.00";
    private Color valueColor=Color.BLACK;
    private Font valueFont=null;
    private Color NaNColor=Color.GRAY;
    private float lineStrokeSize=1.0f;
    private Color treeLineColor=Color.GRAY;

    private boolean rowScale = false;
    private boolean columnScale = false;
    private boolean showlegend = true;
    private boolean showValue = true;
    private boolean showOriginalValue = true;
    /**
     * With these defaults the tile area ends at x 264 (333/10*8) and y 495 (555/10*9), leaving
     * room at the right for legends.
     */
    private int totalGraphWidth =333;
    private int totalGraphHeight =555;
    private Color minValueColor = new Color(44, 88, 175);
    private Color midColor = new Color(240, 234, 174);
    private Color maxValueColor = new Color(210, 47, 42);
    private Color boarderColor = Color.WHITE;
    private boolean isBoarderColor=true;
    private float borderStroke=1;
    private boolean clusterRow = false;
    private boolean clusterCol = false;
    private boolean showRowNames = true;
    private boolean showColNames = true;
    private Font rowNameFont=new Font("Arial", Font.PLAIN, 14);
    private Font colNameFont=new Font("Arial", Font.PLAIN, 14);
    private Font legendNameFont=new Font("Arial", Font.PLAIN, 12);

    private int rowTreeHeight=80;
    private int colTreeWidth=80;
    private double rowNameAngle=45;
    private ElementType tileShape=ElementType.Rectangle;
    private boolean transposition=false;
    private int maxPointSize=300;
    private int zeroCircleSize=0;
    /**
     * show() appends the tree panels, the tile panel and the colour legend on every call; only
     * setCurSubPanelArr replaces the list, so repeated calls keep older panels here.
     */
    protected ArrayList<JIGSubPanel> curSubPanelArr=new ArrayList<>();
    private boolean logScale=false;
    private boolean LogAndNegative=false;
    /**
     * With base 2 and offset 1, a raw value of 3 becomes log2(3 + 1) = 2.
     */
    private double logBase=2;
    private double logWithValue=1;
    private double FixedMinValue=Double.NaN;
    private double FixedMaxValue=Double.NaN;
    private boolean scaleAreaBySize=false;
    private double fixCellWidth=Double.NaN;
    private double fixCellHeight=Double.NaN;
    private double fixedMidColorValue=Double.NaN;
    private boolean horizonLegend=false;
    private float rowNameSpace=5;
    private float colNameSpace=10;
    private String rowTreeNwk=null;
    private String colTreeNwk=null;
    private TreeBranchTranForm treeBranchForm=TreeBranchTranForm.Cladogram;

    /**
     * If outDir is an existing directory, both files go into it with the prefix "HeatMap.".
     * Otherwise its parent directory is used and its name becomes the prefix, so a non-directory
     * named run1 gives run1.Curr.HeatMap.Sorted.Data.tab.xls beside it. The first file holds
     * originDf values and the second the transformed curDf values, both in drawn order.
     */
    public void exportCurrDataframe(File outDir) throws IOException{  /*
         Valid after show()
         */

        String prefix="HeatMap.";
        File outDirectory;
        if (outDir.exists() && outDir.isDirectory()){
            outDirectory=outDir;
        }else{
            outDirectory=outDir.getParentFile();
            prefix=outDir.getName()+".";
        }
        
        File sortedDfFile=new File(outDirectory.getAbsolutePath()+File.separator+prefix+"Curr.HeatMap.Sorted.Data.tab.xls");
        sortedDf.toFile(sortedDfFile);


        File sortedScaledDfFile=new File(outDirectory.getAbsolutePath()+File.separator+prefix+"Curr.HeatMap.Sorted.Scaled.Data.tab.xls");
        sortedScaledDf.toFile(sortedScaledDfFile);

    }
    
    /**
     * Both frames are replaced inside show(). Their row and column names follow the drawn order,
     * whether or not showRowNames or showColNames is on.
     */
    private DataFrame sortedDf=new DataFrame(); /*
     Sorted by Cluster Result and changed the order
     */

    
    private DataFrame sortedScaledDf=new DataFrame();
    private int annoWidth=10;
    private Font groupLegendKeyFont=new Font("Arial", Font.BOLD, 12);
    private Font groupLegendLabelFont=new Font("Arial", Font.PLAIN, 8);
    private DistMethod distMethod=DistMethod.Euclidean;
    private Method clusterMethod=Method.Complete;

    public static enum scaleMethod{
        Normalized,ZeroToOne
    }
    
    private scaleMethod rowAndColScaleMethod=scaleMethod.Normalized;
    /**
     * When true, the 0.45-cell cap on circle radius is lifted, so only maxPointSize limits circle
     * size.
     */
    private boolean freeCircleSize=false;
    private Color legendLabelColor =Color.BLACK;
    /**
     * 0 keeps a continuous colour scale; any other value makes show() call breakColor on the
     * mapper, preferring predefinedBreaks when they are set.
     */
    private int breakColorNum=0;
   

    public int getBreakColorNum() {
        return breakColorNum;
    }

    public void setBreakColorNum(int breakColorNum) {
        this.breakColorNum = breakColorNum;
    }

    public Color getLegendLabelColor() {
        return legendLabelColor;
    }

    public void setLegendLabelColor(Color legendLabelColor) {
        this.legendLabelColor = legendLabelColor;
    }

    public boolean isFreeCircleSize() {
        return freeCircleSize;
    }

    public void setFreeCircleSize(boolean freeCircleSize) {
        this.freeCircleSize = freeCircleSize;
    }
    
    /**
     * null means label steps come from AxisUtils or from the colour mapper's own range.
     */
    private ArrayList<Double> predefinedBreaks=null;

    public boolean isAutoPolar() {
        return autoPolar;
    }

    public void setAutoPolar(boolean autoPolar) {
        this.autoPolar = autoPolar;
    }

    public int getInnerStep() {
        return innerStep;
    }

    /**
     * Copied into the merged panel's polarRStep just before polar() is called.
     */
    public void setInnerStep(int innerStep) {
        this.innerStep = innerStep;
    }

    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Passed with endAngle to polar() with Direction.Left; the defaults 120 and 420 span 300
     * degrees.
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

    public ElementType getRowNamePolar() {
        return rowNamePolar;
    }

    /**
     * ElementType for the row labels, Text by default; column labels use colNamePolar, TextTangent
     * by default.
     */
    public void setRowNamePolar(ElementType rowNamePolar) {
        this.rowNamePolar = rowNamePolar;
    }

    public ElementType getColNamePolar() {
        return colNamePolar;
    }

    public void setColNamePolar(ElementType colNamePolar) {
        this.colNamePolar = colNamePolar;
    }
    /**
     * After the tiles are placed, autoPolar merges every sub-panel added so far into one and bends
     * it into a polar layout; legends and keys are added afterwards and stay outside that layout.
     */
    private boolean autoPolar=false;
    private int innerStep=10;
    private double startAngle=120;
    private double endAngle=420;
    private ElementType rowNamePolar=ElementType.Text;
    private ElementType colNamePolar=ElementType.TextTangent;
    

    /**
     * Passes a null Newick string, so the other overload takes the path that reuses a cached
     * dendrogram or clusters curDf.
     */
    private JIGSubPanel generateTreePanel(JIGBasePanel jigPanel,  LinkedHashMap<String, Double> posHashMap, boolean isVertical) throws IOException, Exception {
        
        return generateTreePanel(jigPanel,posHashMap,null,isVertical);
        
    }
    
    public boolean isReCluster() {
        return ReCluster;
    }
    
    /**
     * Forces the next tree builds to recluster instead of reusing cached roots; generateTreePanel
     * sets it back to false after two fresh builds.
     */
    public void setReCluster(boolean ReCluster) {
        this.ReCluster = ReCluster;
    }
    
    private boolean ReCluster=false;
    /**
     * Roots from the last clustering, one per orientation. Later show() calls reuse them while
     * ReCluster is false, even if the data or the distance settings changed in between.
     */
    private PhyloTreeNode preVerticalRootNode;
    private PhyloTreeNode preHoritionalRootNode;
    /**
     * Counts fresh builds while ReCluster is on. It starts at 2, and when it reaches 0 ReCluster
     * goes false and the count resets. If only one orientation clusters per show(), a ReCluster
     * request therefore lasts through two show() calls.
     */
    private int reclustFlag=2;
    private DataFrame curDf;
    private DataFrame originDf;
    
    /**
     * Gets a root node, from the parsed Newick string, a cached dendrogram or fresh hierarchical
     * clustering of curDf. It writes the root's plot layout to a temp file through PhyloTreeMan
     * and returns the JIGSubPanel that PhyloTreeView draws from it. posHashMap is handed to the
     * view, and show() reads it afterwards as the leaf order and positions for its axis.
     */
    private JIGSubPanel generateTreePanel(JIGBasePanel jigPanel, LinkedHashMap<String, Double> posHashMap, String nwkString, boolean isVertical) throws IOException, Exception {
        
        
        PhyloTreeNode rootNode;
        System.err.println("ReCluster:"+(ReCluster));
        // A Newick string bypasses both the cache and clustering and leaves the cached roots
        // unchanged.
        if (nwkString==null){
            // The cache is checked first: a stored root for this orientation is reused unless
            // ReCluster is set.
            if(!ReCluster && (isVertical && preVerticalRootNode!=null)){
                rootNode=preVerticalRootNode;
            }else if(!ReCluster && (!isVertical && preHoritionalRootNode!=null)){
                rootNode=preHoritionalRootNode;
            }else{
                
                GetDistanceMap gdm = new GetDistanceMap();
                gdm.setUseMethod(distMethod);
                LinkedHashMap<String, LinkedHashMap<String, Double>> distMap;
                // Vertical trees cluster on curDf as it is, horizontal ones on its transpose;
                // which axis GetDistanceMap compares is decided by that class.
                if (isVertical) {
                    distMap = gdm.getDistanceMap(curDf);
                } else {
                    distMap = gdm.getDistanceMap(curDf.transposition());
                }

                HclustAdvanced hc = new HclustAdvanced();
                hc.setUseClusteringMethod(clusterMethod);
                hc.setDistanceMap(distMap);
                rootNode = hc.buildDendrogram();
                
                // Stores the fresh root so the next show() can skip clustering for this
                // orientation.
                if (isVertical){
                    preVerticalRootNode=rootNode;
                }else{
                    preHoritionalRootNode=rootNode;
                }
                // Example: with ReCluster true and both clusterCol and clusterRow on, the vertical
                // build drops the count to 1 and the horizontal build to 0, which clears ReCluster
                // and resets the count to 2.
                reclustFlag--;
                if (reclustFlag==0){
                    ReCluster=false;
                    reclustFlag=2;
                }
            }
        }else {
            PhyloTreeMan ptn = new PhyloTreeMan();
            rootNode=ptn.build(nwkString);
        }
        
        
        PhyloTreeMan ptm = new PhyloTreeMan();
        // The layout passes from PhyloTreeMan to PhyloTreeView through this temp file, which is
        // removed when the JVM exits.
        File tmpPlotFile = File.createTempFile("TBtools", "treePlotInfo");
        ptm.setTranFormType(treeBranchForm);
        tmpPlotFile.deleteOnExit();
        // 0.5 is the same start offset show() uses for positions when no tree is drawn.
        ptm.setStartPlotY(0.5f);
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
        treePanel.setDrawColor(null);
        return treePanel;
    }
    
    

    /**
     * Copies the matrix to a temp file, making header fields and row IDs unique and removing
     * quotes, apostrophes and commas from value cells. On the way it decides whether logScale can
     * stay on and whether cell borders should be dropped for very tall matrices. The input needs
     * at least a header line. The returned file is deleted when the JVM exits, and show() loads it
     * in place of the original.
     */
    private File fixedDuplicatedId(File inFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        File tmpOutFile = File.createTempFile("TBtools", "tmpExp");
        tmpOutFile.deleteOnExit();
        BufferedWriter bw = new BufferedWriter(new FileWriter(tmpOutFile));

        HashMap<String, Integer> dupCount = new HashMap<>();
        int Count = 0;
        String inLine = br.readLine();
        // A limit of -1 keeps trailing empty fields, so a blank last header still counts as a
        // column.
        String curCols[] = inLine.split("\t", -1);
        StringBuilder curSb = new StringBuilder();
        HashMap<String, Integer> dupColCount = new HashMap<>();
        // A repeated header gets ##k, where k counts earlier copies, so A, A, A becomes A, A##1,
        // A##2. The first field, above the row IDs, is treated like any other header.
        for (String curCol : curCols) {
            if (dupColCount.containsKey(curCol)) {
                int curCount = dupColCount.get(curCol);
                curCount++;
                dupColCount.put(curCol, curCount);
                curCol = curCol + "##" + (curCount - 1);
            } else {
                dupColCount.put(curCol, 1);
            }
            curSb.append(curCol).append("\t");
        }
        // Removes the tab appended after the last field before writing the line.
        bw.write(curSb.deleteCharAt(curSb.length() - 1).toString());
        bw.newLine();

        boolean containPositiveValue = false;
        while ((inLine = br.readLine()) != null) {
            String[] curCols1 = inLine.split("\t", -1);
            // IDs are trimmed before the duplicate check, so "g1" and "g1 " count as the same ID
            // and the second becomes g1##1.
            curCols1[0] = curCols1[0].trim();
            if (dupCount.containsKey(curCols1[0])) {
                int curCount = dupCount.get(curCols1[0]);
                curCount++;
                System.err.println("Fount Dup ID: [ " + curCols1[0] + " ], Fixed It...");
                dupCount.put(curCols1[0], curCount);
                // Same ##k scheme as the header, with a notice on stderr for each repeat.
                curCols1[0] = curCols1[0] + "##" + (curCount - 1);
            } else {
                dupCount.put(curCols1[0], 1);
            }
            StringBuilder curSb1 = new StringBuilder();
            curSb1.append(curCols1[0]).append("\t");
            for (int curI = 1; curI < curCols1.length; curI++) {

                
                // Removing commas turns 1,234 into 1234 before it is parsed.
                String curCol = curCols1[curI].replaceAll("[\"',]", "");
                curSb1.append(curCol);
                // Any non-NA cell must parse as a double or parseDouble throws. Zero counts as
                // non-negative, so a single 0 keeps logScale on.
                if (!MathTools.isNA(curCol)) {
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
        // Only decide once every row has been read
        if (Count > 0 && !containPositiveValue && logScale) {
            JOptionPane.showMessageDialog(null, "All input values are negative number or NaN, \n Auto log scale is disable. \n");
            // The flag is cleared on the object itself, so later show() calls also run without log
            // scale.
            logScale = false;
        }
        bw.close();
        br.close();
        System.err.println("Cur Gene 2 Graphs Ratio:" + (double) totalGraphHeight / Count);
        // Pixels of total height per data row: 555 over 200 rows is 2.775, below 5, so the user is
        // asked whether to drop borders. With no data rows the double division gives Infinity and
        // no prompt appears.
        if ((double) totalGraphHeight / Count < 5 && isBoarderColor) {
            int rmBorader = JOptionPane.showConfirmDialog(null, "There too much gene,\nRemove Cell Boarder?");
            if (rmBorader == JOptionPane.YES_OPTION) {
                this.setIsBoarderColor(false);
            }
        }
        return tmpOutFile;
    }

    /**
     * Returns the log to base "base" of inDouble + logWithValue, negated when isGetNegative is
     * true. Every input in (-logWithValue, 0] maps to the same value, log(logWithValue), and
     * inputs at or below -logWithValue give NaN. With base 2 and offset 1: 3 gives 2, -0.5 gives
     * 0, and -1 gives NaN.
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

        if (isGetNegative) {
            return -returnDouble;
        } else {
            return returnDouble;
        }

    }

    /**
     * Inverse of getLog used for legend labels: base^value - logWithValue, with the value negated
     * first when isNegative is true. Example with base 2 and offset 1: getLog(3, 2, true) is -2,
     * and powerLog(-2, 2, true) = 2^2 - 1 = 3.
     */
    private double powerLog(double inDouble, double base, boolean isNegative) {
        if (isNegative) {
            return Math.pow(base, -inDouble) - logWithValue;
        } else {
            return Math.pow(base, inDouble) - logWithValue;
        }
    }
    
    /**
     * Reads a type<TAB>class<TAB>name file into type -> (name -> class), keeping first-seen order
     * of types and names. Lines starting with # or holding only whitespace are skipped, and so is
     * any line that does not split into exactly three fields. A null file gives an empty map, so
     * callers never test for null.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> parseGroupFile(File GroupFile) throws FileNotFoundException, IOException {
        LinkedHashMap<String, LinkedHashMap<String, String>> GroupMap = new LinkedHashMap<>();

        if (GroupFile != null) {
            BufferedReader rowGroupBr = new BufferedReader(new FileReader(GroupFile));

            String inLine;
            while ((inLine = rowGroupBr.readLine()) != null) {
                if (!inLine.startsWith("#") && !inLine.matches("\\s*")) {
                    // Split without a limit drops trailing empty fields, so a line ending in a tab
                    // yields fewer than three fields and is skipped.
                    String[] curInfo = inLine.split("\t");
                    HashSet<String> curRowNameArr = new HashSet<>();
                    if (curInfo.length == 3) {
                        for (int curIndex=1;curIndex<curInfo.length;curIndex++) {
                            curRowNameArr.add(curInfo[curIndex]);
                        }
                        // Example: "Tissue<TAB>Leaf<TAB>g1" gives Tissue -> {g1 -> Leaf}. A
                        // repeated name within one type overwrites its class but keeps its first
                        // position.
                        if (GroupMap.containsKey(curInfo[0])) {
                            GroupMap.get(curInfo[0]).put(curInfo[2], curInfo[1]);
                        } else {
                            LinkedHashMap<String, String> classMap = new LinkedHashMap<>();
                            classMap.put(curInfo[2], curInfo[1]);
                            GroupMap.put(curInfo[0], classMap);
                        }
                    }

                }
            }
            rowGroupBr.close();
        }

        return GroupMap;
    }
    
    public JIGBasePanel show() throws IOException, Exception {
        DevTools.recordLog("Start Showing...");
        
        DevTools.recordLog("Parsing Group Annotation...");
        // Group files are parsed first because their type counts shift the tile area by one
        // annoWidth per type.
        LinkedHashMap<String, LinkedHashMap<String, String>> rowGroupMap = parseGroupFile(rowGroupFile);
        LinkedHashMap<String, LinkedHashMap<String, String>> colGroupMap = parseGroupFile(colGroupFile);

        // Filled once the base panel exists; maps each type_class key to a group id shared by its
        // strip tiles and its key swatch.
        HashMap<String, Integer> colorKey2grp = new HashMap<>();

        // Colour keys are type_class strings, unique over row types first and then column types,
        // so a type and class used on both axes share one colour.
        ArrayList<String> annArr = new ArrayList<>();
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
        // This one mapper colours both the annotation strips and the group key swatches, so a
        // key's swatch always matches its strips.
        ColorMapper annoColorMap = new ColorMapper(annArr);

        // Optional per-name colour overrides read from rowColorFile and colColorFile.
        LinkedHashMap<String, Color> colName2Color = new LinkedHashMap<>();
        LinkedHashMap<String, Color> rowName2Color = new LinkedHashMap<>();

        // Each line needs at least a name and a colour field; the colour text goes to
        // ColorPalette.parseRGBString, and a later line for the same name replaces the earlier
        // colour.
        if (rowColorFile != null) {
            BioFileReader_charSet br = new BioFileReader_charSet(rowColorFile);
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String cols[] = inLine.split("\t");
                rowName2Color.put(cols[0], ColorPalette.parseRGBString(cols[1]));
            }
            br.close();
        }

        if (colColorFile != null) {
            BioFileReader_charSet br = new BioFileReader_charSet(colColorFile);
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String cols[] = inLine.split("\t");
                colName2Color.put(cols[0], ColorPalette.parseRGBString(cols[1]));
            }
            br.close();
        }

        DevTools.recordLog("Fixing Duplicated Names...");
        // The field now points at the rewritten temp copy, which is what DfMaker loads next.
        this.inExpFile = this.fixedDuplicatedId(this.inExpFile);

        DevTools.recordLog("Importing Matrix...");
        originDf = new DfMaker().setInFileTable(inExpFile).setIsRowNames(true).setIsColNames(true).loadFromFile();

        // Transposing here, before every transform and tree, means all later row logic works on
        // the swapped matrix, originDf included.
        if (this.transposition) {
            originDf = originDf.transposition();
        }

        if (rowTreeNwk != null) {
            PhyloTreeMan ptm = new PhyloTreeMan();
            PhyloTreeNode ptNode = ptm.build(rowTreeNwk);
            ArrayList<PhyloTreeNode> allLeaves = ptm.parseChildLeaves(ptNode);

            // rowLength is the column count, so each padding row has one NA per column and is
            // drawn in NaNColor.
            ArrayList<String> rowNames = originDf.rowNames;
            int rowLength = originDf.colNums();

            for (PhyloTreeNode curLeaf : allLeaves) {
                String curName = curLeaf.nodeName;
                if (!rowNames.contains(curName)) {
                    ArrayList<String> naRow = new ArrayList<>();
                    for (int i = 0; i < rowLength; i++) {
                        naRow.add("NA");
                    }

                    originDf.addRow(naRow, curName);
                }
            }

        }

        // Clamps into a new frame: with FixedMinValue 0 and FixedMaxValue 5, the row -2, 3, 8
        // becomes 0.0, 3.0, 5.0. originDf keeps the unclamped values for labels and export.
        if (!Double.isNaN(FixedMinValue) || !Double.isNaN(FixedMaxValue)) {
            DataFrame logScaledDf = new DataFrame();
            ArrayList<ArrayList<String>> rowArr = new ArrayList<>();
            for (ArrayList<String> curRow : originDf.getDf()) {
                ArrayList<String> newRow = new ArrayList<>();
                for (double curDouble : MathTools.formatStringArrayList(curRow)) {
                    if (!Double.isNaN(FixedMinValue) && curDouble < FixedMinValue) {
                        newRow.add(Double.toString(FixedMinValue));
                        continue;
                    }
                    if (!Double.isNaN(FixedMaxValue) && curDouble > FixedMaxValue) {
                        newRow.add(Double.toString(FixedMaxValue));
                        continue;
                    }
                    newRow.add(Double.toString(curDouble));
                }

                rowArr.add(newRow);
            }

            logScaledDf.setDf(rowArr);
            // The clamped frame keeps originDf's names, so later lookups by row and column name
            // still line up with originDf.
            logScaledDf.setRowNames(originDf.rowNames);
            logScaledDf.setColNames(originDf.colNames);
            curDf = logScaledDf;
        }

        DataFrame toModeDf;
        
        // toModeDf is the frame the next steps read: the clamped frame when any bound is set,
        // otherwise originDf.
        if (Double.isNaN(FixedMinValue) && Double.isNaN(FixedMaxValue)) {
            toModeDf = originDf;
        } else {
            toModeDf = curDf;
        }

        // The log pass reads toModeDf and writes a new frame; cells at or below -logWithValue
        // become the string NaN.
        if (logScale) {
            DataFrame logScaledDf = new DataFrame();
            ArrayList<ArrayList<String>> rowArr = new ArrayList<>();
            for (ArrayList<String> curRow : toModeDf.getDf()) {
                ArrayList<String> newRow = new ArrayList<>();
                for (double curDouble : MathTools.formatStringArrayList(curRow)) {
                    newRow.add(Double.toString(getLog(curDouble, logBase, LogAndNegative)));
                }
                rowArr.add(newRow);
            }

            logScaledDf.setDf(rowArr);
            logScaledDf.setRowNames(toModeDf.rowNames);
            logScaledDf.setColNames(toModeDf.colNames);

            curDf = logScaledDf;
        } else {
            curDf = toModeDf;
        }

        // Points the scaling step at the log output; without it rowScale or columnScale would
        // scale the unlogged values.
        if (logScale) {
            toModeDf = curDf;
        }

        // rowScale wins when both flags are set. Each row goes through MathTools.getNormalized or
        // getZero2OneScaled according to rowAndColScaleMethod.
        if (rowScale) {
            DataFrame rowScaledDf = new DataFrame();
            ArrayList<ArrayList<String>> rowArr = new ArrayList<>();
            for (ArrayList<String> curRow : toModeDf.getDf()) {
                ArrayList<String> newRow = new ArrayList<>();
                ArrayList<Double> curDoubleArr;
                if (rowAndColScaleMethod==scaleMethod.Normalized){
                    curDoubleArr = MathTools.getNormalized(MathTools.formatStringArrayList(curRow));
                }else{
                    curDoubleArr = MathTools.getZero2OneScaled(MathTools.formatStringArrayList(curRow));
                }
                for (double curDouble : curDoubleArr) {
                    newRow.add(Double.toString(curDouble));
                }
                rowArr.add(newRow);
            }

            rowScaledDf.setDf(rowArr);
            rowScaledDf.setRowNames(toModeDf.rowNames);
            rowScaledDf.setColNames(toModeDf.colNames);

            curDf = rowScaledDf;
        } else if (columnScale) {

            // Columns are scaled by collecting each one as a row of a temporary frame, with row
            // and column names swapped to match.
            DataFrame columnScaledDf = new DataFrame();
            ArrayList<ArrayList<String>> rowArr = new ArrayList<>();
            for (String curColNames : toModeDf.colNames) {
                ArrayList<String> newRow = new ArrayList<>();
                ArrayList<String> curCols = toModeDf.getColAt(curColNames);
                ArrayList<Double> curDoubleArr;
                if (rowAndColScaleMethod==scaleMethod.Normalized){
                    curDoubleArr = MathTools.getNormalized(MathTools.formatStringArrayList(curCols));
                }else{
                    curDoubleArr = MathTools.getZero2OneScaled(MathTools.formatStringArrayList(curCols));
                }
                for (double curDouble : curDoubleArr) {
                    newRow.add(Double.toString(curDouble));
                }
                rowArr.add(newRow);
            }

            columnScaledDf.setDf(rowArr);
            columnScaledDf.setRowNames(toModeDf.colNames);
            columnScaledDf.setColNames(toModeDf.rowNames);

            // Transposing back restores the row and column layout of toModeDf with scaled values.
            curDf = columnScaledDf.transposition();
        } else {
            curDf = toModeDf;
        }

        // Tile area geometry in pixels: the left colTreeWidth pixels hold the tree from clusterRow
        // or rowTreeNwk, and the top rowTreeHeight pixels hold the tree from clusterCol or
        // colTreeNwk.
        int tileStartX = this.colTreeWidth;
        int tileStartY = this.rowTreeHeight;

        int titleEndX;
        // Integer arithmetic throughout: with colTreeWidth 80, fixCellWidth 20 and 10 columns,
        // titleEndX is 280 and totalGraphWidth becomes 280/8*10 = 350.
        if (!Double.isNaN(fixCellWidth)) {
            titleEndX = (int) (tileStartX + fixCellWidth * curDf.colNums());
            this.totalGraphWidth = titleEndX / 8 * 10;
        } else {
            titleEndX = this.totalGraphWidth / 10 * 8;
        }

        int tileEndY;
        // Same rule with ninths: rowTreeHeight 80, fixCellHeight 15 and 20 rows give tileEndY 380
        // and totalGraphHeight 380/9*10 = 420.
        if (!Double.isNaN(fixCellHeight)) {
            tileEndY = (int) (tileStartY + fixCellHeight * curDf.rowNums());
            this.totalGraphHeight = tileEndY / 9 * 10;

        } else {
            tileEndY = this.totalGraphHeight / 10 * 9;
        }
        

        // Legends start 80 pixels right of the tile end and 20 below its top; later blocks move
        // legendX and legendY as they add items.
        int legendX = titleEndX + 80;
        int legendY = tileStartY + 20;

        // Row types push the tile area right and column types push it down, one annoWidth each:
        // two row types at width 10 move it 20 pixels.
        int rowAnnoStep = rowGroupMap.size() * annoWidth;
        int colAnnoStep = colGroupMap.size() * annoWidth;

        
        JIGBasePanel jigPanel = new JIGBasePanel(this.totalGraphWidth, this.totalGraphHeight+downSpace);

        // Both trees and the tile panel share this group id; annotation tiles and legends get ids
        // of their own.
        int treeAndTileGrpId = jigPanel.getNewGroupID();
        LinkedHashMap<String, Double> geneXPos = new LinkedHashMap<>();

        // Bounds of the top tree strip; its x range also becomes the tile panel's x range whether
        // or not a tree is drawn there.
        Point2D rowTreePanelSize[] = new Point2D[]{new Point2D.Double(tileStartX + rowAnnoStep, 0), new Point2D.Double(titleEndX + rowAnnoStep, tileStartY)};
        // A Newick string for columns takes precedence over clusterCol. The tree panel fills
        // geneXPos with column positions, and its corners are then forced onto the tile area's x
        // range and the top strip.
        if (colTreeNwk != null) {
            JIGSubPanel rowPanel = generateTreePanel(jigPanel, geneXPos,colTreeNwk,true);
            rowTreePanelSize = rowPanel.getPoints();
            rowTreePanelSize[0].setLocation(tileStartX + rowAnnoStep, 0);
            rowTreePanelSize[1].setLocation(titleEndX + rowAnnoStep, tileStartY);

            curSubPanelArr.add(rowPanel);
            jigPanel.addSubPanel(rowPanel);
            rowPanel.setGroupId(treeAndTileGrpId);
        } else if (clusterCol) {
            JIGSubPanel rowPanel = generateTreePanel(jigPanel, geneXPos, true);
            rowTreePanelSize = rowPanel.getPoints();
            rowTreePanelSize[0].setLocation(tileStartX + rowAnnoStep, 0);
            rowTreePanelSize[1].setLocation(titleEndX + rowAnnoStep, tileStartY);

            curSubPanelArr.add(rowPanel);
            jigPanel.addSubPanel(rowPanel);
            rowPanel.setGroupId(treeAndTileGrpId);
        } else {
            // Without a tree, columns keep matrix order at positions 0.5, 1.5, 2.5, and so on, so
            // column i is centred at i + 0.5 in cell units.
            LinkedHashMap<String, Double> curXPosHashMap = new LinkedHashMap<>();
            double curY = 0.5;
            for (String curCols : curDf.getColNames()) {
                curXPosHashMap.put(curCols, curY);
                curY++;
            }
            geneXPos = curXPosHashMap;
        }

        LinkedHashMap<String, Double> geneYPos = new LinkedHashMap<>();
        // Bounds of the left tree strip, from x 20 to the tile start; its y range also becomes the
        // tile panel's y range.
        Point2D colTreePanelSize[] = new Point2D[]{new Point2D.Double(20, tileStartY + colAnnoStep), new Point2D.Double(tileStartX, tileEndY + colAnnoStep)};

        // Same precedence for rows: rowTreeNwk over clusterRow, with geneYPos filled by the tree
        // panel and read as row order and positions.
        if (rowTreeNwk != null) {
            JIGSubPanel colPanel = generateTreePanel(jigPanel, geneYPos, rowTreeNwk,false);
            colTreePanelSize = colPanel.getPoints();
            colTreePanelSize[0].setLocation(20, tileStartY + colAnnoStep);
            colTreePanelSize[1].setLocation(tileStartX, tileEndY + colAnnoStep);

            jigPanel.addSubPanel(colPanel);
            curSubPanelArr.add(colPanel);
            colPanel.setGroupId(treeAndTileGrpId);
            
        } else if (clusterRow) {

            System.err.println("clusterRow:Start " + CurrTime.fetchPretty());
            JIGSubPanel colPanel = generateTreePanel(jigPanel, geneYPos, false);
            System.err.println("clusterRow:End " + CurrTime.fetchPretty());
            colTreePanelSize = colPanel.getPoints();
            colTreePanelSize[0].setLocation(20, tileStartY + colAnnoStep);
            colTreePanelSize[1].setLocation(tileStartX, tileEndY + colAnnoStep);

            jigPanel.addSubPanel(colPanel);
            curSubPanelArr.add(colPanel);
            colPanel.setGroupId(treeAndTileGrpId);

        } else {
            // Without a tree, rows keep matrix order at positions 0.5, 1.5, and so on.
            LinkedHashMap<String, Double> curYPosHashMap = new LinkedHashMap<>();
            double curY = 0.5;
            for (String curRow : curDf.getRowNames()) {
                curYPosHashMap.put(curRow, curY);
                curY++;
            }
            geneYPos = curYPosHashMap;
        }

        DevTools.recordLog("Enter Tile Panel Part...");
        JIGSubPanel tilePanel = new JIGSubPanel();
        tilePanel.setComponentType(ComponentType.Panel);
        // The corners combine the top strip's x range with the left strip's y range, so both tree
        // panels line up with the tiles.
        tilePanel.setPoints(new Point2D[]{new Point2D.Double(rowTreePanelSize[0].getX(), colTreePanelSize[0].getY()),
            new Point2D.Double(rowTreePanelSize[1].getX(), colTreePanelSize[1].getY())});

        tilePanel.setDrawColor(Color.gray);

        // Both scalars run from 0 to count + 0.5 on the data side and over the tile panel's pixel
        // bounds on the other; every cell coordinate below is converted with getScale.
        Scalar xScalar = new Scalar(0, (double) curDf.colNums() + 0.5, tilePanel.getPoints()[0].getX(), tilePanel.getPoints()[1].getX());
        Scalar yScalar = new Scalar(0, (double) curDf.rowNums() + 0.5, tilePanel.getPoints()[0].getY(), tilePanel.getPoints()[1].getY());

        tilePanel.setPanelScalarX(xScalar);
        tilePanel.setPanelScalarY(yScalar);
        tilePanel.setGroupId(treeAndTileGrpId);

        DevTools.recordLog("Preparing Color Scalar...");
        ArrayList<String> curValues = new ArrayList<>();
        // Only when both fixed legend bounds are set do they alone define the colour range;
        // otherwise every non-NA curDf value is used, with commas removed.
        if (!Double.isNaN(fixedLegendMaxValue) && !Double.isNaN(fixedLegendMinValue)) {
            curValues.add(Double.toString(fixedLegendMinValue));
            curValues.add(Double.toString(fixedLegendMaxValue));
        } else {
            for (ArrayList<String> curRows : curDf.getDf()) {
                for (String curValue : curRows) {
                    if (MathTools.isNA(curValue)) {
                        continue;
                    }
                    if (curValue.contains(",")) {
                        curValues.add(curValue.replaceAll(",", ""));
                    } else {
                        curValues.add(curValue);
                    }
                }
            }

        }
        System.err.println("Init Mapped:" + CurrTime.fetchPretty());

        // Both branches give the mapper the same three anchors and the same inputs; they differ
        // only in the fixed midpoint.
        ColorMapperContinous gc;
        if (!Double.isNaN(fixedMidColorValue)) {
            double curMidColorValue = fixedMidColorValue;
            if (this.logScale) {
                // The fixed midpoint is given in raw units, so it is moved into log space to match
                // curDf. The field keeps the raw value, so each show() converts it once.
                curMidColorValue = this.getLog(fixedMidColorValue, logBase, LogAndNegative);
                System.err.println("Trans FixedValue for Log-Tran...");
            }
            gc = new ColorMapperContinous();
            gc.setFixedMidValue(curMidColorValue);
            ArrayList<Color> definedColorAnchor = new ArrayList<>();
            definedColorAnchor.add(this.minValueColor);
            definedColorAnchor.add(this.midColor);
            definedColorAnchor.add(this.maxValueColor);
            gc.setDefinedColorAnchor(definedColorAnchor);
            gc.setInArr(MathTools.formatStringArrayList(curValues));
        } else {
            gc = new ColorMapperContinous();
            ArrayList<Color> definedColorAnchor = new ArrayList<>();
            definedColorAnchor.add(this.minValueColor);
            definedColorAnchor.add(this.midColor);
            definedColorAnchor.add(this.maxValueColor);
            gc.setDefinedColorAnchor(definedColorAnchor);
            gc.setInArr(MathTools.formatStringArrayList(curValues));
        }
        // Init runs after anchors and inputs are set; breakColor is applied only after Init.
        gc.Init();
        
        System.err.println("Init Mapped:" + CurrTime.fetchPretty());
        
        // With breaks on, predefinedBreaks take priority over the plain count.
        if (breakColorNum!=0){
            if (predefinedBreaks!=null){
                gc.breakColor(predefinedBreaks);
            }else{
                gc.breakColor(breakColorNum);
            }
        }
        
        DevTools.recordLog("Circlize MaxSize Preset...");
        // minSize and maxSize are the smallest and largest absolute non-NA values in curDf; they
        // drive circle areas, bar heights and the size legend. If every cell is NA they stay at
        // Double.MAX_VALUE and -Double.MAX_VALUE.
        double minSize = Double.MAX_VALUE;
        double maxSize = -Double.MAX_VALUE;

        boolean isCircleBySizeNegative = false;
        for (ArrayList<String> curRows : curDf.getDf()) {
            for (String curNum : curRows) {
                if (MathTools.isNA(curNum)) {
                    continue;
                }
                double curValue = Double.parseDouble(curNum);
                
                // Sizes use absolute values, so this flag alone tells the size legend to add a
                // pass for negative breaks.
                if (curValue<0){
                    isCircleBySizeNegative=true;
                }
                
                curValue=Math.abs(curValue);
                
                if (minSize > curValue) {
                    minSize = curValue;
                }
                if (maxSize < curValue) {
                    maxSize = curValue;
                }
            }
        }

        DecimalFormat df = new DecimalFormat(valueFormatString);
        DecimalFormat legendDf=new DecimalFormat(legendValueFormatString);
        

        double maxTileY = -Double.MAX_VALUE;
        ArrayList<ArrayList<String>> sortedDfRowArr = new ArrayList<>();
        ArrayList<ArrayList<String>> sortedScaledDfRowArr = new ArrayList<>();

        DevTools.recordLog("Ploting Annotation..");
        // One fresh group id per colour key, created before any strip tile so strips and key
        // swatches can look it up.
        for (String curColorKey : annArr) {
            colorKey2grp.put(curColorKey, jigPanel.getNewGroupID());
        }

        
        // Row strips: with n types, type k spans x0 - annoWidth*(n-k-1) to x0 - annoWidth*(n-k),
        // where x0 is the tile area's left edge. With n = 2 and width 10, type 0 spans x0-20 to
        // x0-10 and type 1 spans x0-10 to x0, so the last type sits against the tiles.
        for (String curGene : geneYPos.keySet()) {
            double curY = geneYPos.get(curGene);
            int curAnnoGroupCount = 0;
            int totoalRowAnnoSize = rowGroupMap.keySet().size();

            for (String curGroup : rowGroupMap.keySet()) {
                if (rowGroupMap.get(curGroup).containsKey(curGene)) {
                    JIGElement curTile = new JIGElement();
                    curTile.setElementType(ElementType.Rectangle);
                    curTile.setFillColor(annoColorMap.getColorOf(curGroup + "_" + rowGroupMap.get(curGroup).get(curGene)));
                    curTile.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * (totoalRowAnnoSize - curAnnoGroupCount - 1), tilePanel.getPanelScalarY().getScale(curY - 0.5)),
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * (totoalRowAnnoSize - curAnnoGroupCount), tilePanel.getPanelScalarY().getScale(curY + 0.5))});
                    tilePanel.addElement(curTile, false);
                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);
                    curTile.setGroupId(colorKey2grp.get(curGroup + "_" + rowGroupMap.get(curGroup).get(curGene)));
                }
                // The counter advances even when this row is not listed under a type, so each type
                // keeps its own column of strips.
                curAnnoGroupCount++;
            }
        }
        
        // An unselectable sub-panel covering the row-strip area, sharing the tile group id.
        if (rowGroupMap.keySet().size() > 0) {
            int totoalRowAnnoSize = rowGroupMap.keySet().size();
            JIGSubPanel tmpSubPanel = new JIGSubPanel();
            tmpSubPanel.setSkipSelection(true);
            tmpSubPanel.setGroupId(tilePanel.getGroupId());
            tmpSubPanel.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(0), tilePanel.getPanelScalarY().getOutMin()),
                new Point2D.Double(tilePanel.getPanelScalarX().getScale(0) - annoWidth * totoalRowAnnoSize, tilePanel.getPanelScalarY().getOutMax())});
            jigPanel.addSubPanel(tmpSubPanel);
        }

        // Column strips mirror the row ones along y, stacked upward from the y of cell position 0
        // in type order.
        for (String curSample : geneXPos.keySet()) {
            double curX = geneXPos.get(curSample);
            int curAnnoGroupCount = 0;
            int totoalColAnnoSize = colGroupMap.keySet().size();

            for (String curGroup : colGroupMap.keySet()) {
                if (colGroupMap.get(curGroup).containsKey(curSample)) {
                    JIGElement curTile = new JIGElement();
                    curTile.setElementType(ElementType.Rectangle);
                    curTile.setFillColor(annoColorMap.getColorOf(curGroup + "_" + colGroupMap.get(curGroup).get(curSample)));
                    curTile.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX - 0.5), tilePanel.getPanelScalarY().getScale(0) - annoWidth * (totoalColAnnoSize - curAnnoGroupCount - 1)),
                        new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX + 0.5), tilePanel.getPanelScalarY().getScale(0) - annoWidth * (totoalColAnnoSize - curAnnoGroupCount))});
                    tilePanel.addElement(curTile, false);
                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);
                    curTile.setGroupId(colorKey2grp.get(curGroup + "_" + colGroupMap.get(curGroup).get(curSample)));
                }
                curAnnoGroupCount++;
            }
        }

        DevTools.recordLog("Ploting Tiles..");
        
        // getZeroScale(1.0) gives the length of one cell unit on each axis; getUnZeroScale turns
        // the radius sqrt(maxPointSize/π), about 9.8 for 300, back into cell units.
        double xRealR = tilePanel.getPanelScalarX().getZeroScale(1.0);
        double yRealR = tilePanel.getPanelScalarY().getZeroScale(1.0);
        double maxXR = tilePanel.getPanelScalarX().getUnZeroScale(Math.sqrt(maxPointSize / Math.PI));
        double maxYR = tilePanel.getPanelScalarY().getUnZeroScale(Math.sqrt(maxPointSize / Math.PI));
        
        // A radius of 0.45 cells gives a diameter of 0.9, so a default circle stays within its
        // cell; freeCircleSize removes this cap.
        double maxR = 0.45;
        
        if (freeCircleSize){
            maxR=Double.MAX_VALUE;
        }
        
        boolean useXR;
        double maxRealR;
        // The narrower cell side decides the radius. The cap drops to the maxPointSize radius when
        // that is smaller, and maxRealR is the resulting radius on that axis.
        if (xRealR < yRealR) {
            useXR = true;
            if (maxR > maxXR) {
                maxR = maxXR;
            }
            maxRealR = tilePanel.getPanelScalarX().getZeroScale(maxR);
        } else {
            useXR = false;
            if (maxR > maxYR) {
                maxR = maxYR;
            }
            maxRealR = tilePanel.getPanelScalarY().getZeroScale(maxR);
        }
        
        // circleSizeScalar maps |value| from 0..maxSize onto an area of 0..maxCurPointSize, and
        // radius = sqrt(area/π), so area grows linearly with |value|. Example: maxRealR 9 gives a
        // top area of about 254.5, and half of maxSize maps to about 127.2, a radius near 6.4.
        double maxCurPointSize = maxRealR * maxRealR * Math.PI;
        Scalar circleSizeScalar = new Scalar(0, maxSize, 0, maxCurPointSize);
        // rectAreaSizeScalar maps |value| from minSize..maxSize onto a bar height of 0..1 cell:
        // with min 2 and max 10, a value of 6 gives 0.5, and the smallest value gives an empty
        // bar.
        Scalar rectAreaSizeScalar = new Scalar(minSize, maxSize, 0, 1);
        
        // Main cell loop in drawn order, rows by geneYPos and columns by geneXPos; the same loop
        // fills the rows of the export frames, so their order matches the picture.
        for (String curGene : geneYPos.keySet()) {
            double curY = geneYPos.get(curGene);
            ArrayList<String> sortedDfCurRowArr = new ArrayList<>();
            ArrayList<String> sortedScaledDfCurRowArr = new ArrayList<>();
            for (String curSample : geneXPos.keySet()) {
                try {
                    double curX = geneXPos.get(curSample);
                    JIGElement curTile = new JIGElement();
                    if (this.tileShape == ElementType.Circle) {
                        curTile.setElementType(ElementType.Circle);
                        if (!scaleAreaBySize) {

                            // Fixed-size circles are given in cell units as centre plus or minus
                            // maxR along the narrower axis, and are added with the one-argument
                            // addElement like full-cell rectangles.
                            if (useXR) {
                                curTile.setPoints(new Point2D[]{new Point2D.Double(curX - maxR, curY), new Point2D.Double(curX + maxR, curY)});
                            } else {
                                curTile.setPoints(new Point2D[]{new Point2D.Double(curX, curY - maxR), new Point2D.Double(curX, curY + maxR)});
                            }

                        } else {
                            // Size-scaled circles are given in pixels around the scaled centre and
                            // are added with addElement(..., false) further down; NA cells get
                            // radius 0.
                            double cur_d;
                            if (MathTools.isNA(curDf.getValueAt(curGene, curSample))) {
                                cur_d = 0.0;
                            } else {
                                
                                DevTools.VarPrint("circleSizeScalar", circleSizeScalar.toString());
                                cur_d = Math.sqrt(circleSizeScalar.getScale(Math.abs(Double.parseDouble(curDf.getValueAt(curGene, curSample)))) / Math.PI);
                                
                                // A value that maps to zero area would leave no circle; a positive
                                // zeroCircleSize gives it that minimum area instead.
                                if (cur_d==0 && this.zeroCircleSize>0){
                                    
                                    cur_d=Math.sqrt(zeroCircleSize/Math.PI);
                                }
                                
                            }

                            if (useXR) {
                                curTile.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX) - cur_d, tilePanel.getPanelScalarY().getScale(curY)),
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX) + cur_d, tilePanel.getPanelScalarY().getScale(curY))});
                            } else {
                                curTile.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX), tilePanel.getPanelScalarY().getScale(curY) - cur_d),
                                    new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX), tilePanel.getPanelScalarY().getScale(curY) + cur_d)});
                            }
                        }

                    } else if (tileShape == ElementType.Rectangle && scaleAreaBySize) {

                        curTile.setElementType(tileShape);

                        // Bars span from the cell edge at curY + 0.5 toward curY - 0.5 by the
                        // scaled height, so 0.5 covers half the cell from that edge.
                        double height;
                        if (MathTools.isNA(curDf.getValueAt(curGene, curSample))) {
                            height = 0.0;
                        } else {
                            // This uses the absolute value, as minSize comes from absolute values.
                            height = rectAreaSizeScalar.getScale(Math.abs(Double.parseDouble(curDf.getValueAt(curGene, curSample))));
                        }
                        height = Math.abs(height);
                        curTile.setPoints(new Point2D[]{new Point2D.Double(curX - 0.5, (curY + 0.5) - (height)), new Point2D.Double(curX + 0.5, (curY + 0.5))});

                    } else {
                        // Any other shape, or a rectangle without size scaling, fills the whole
                        // cell from curX - 0.5 to curX + 0.5 and likewise in y.
                        curTile.setElementType(tileShape);
                        curTile.setPoints(new Point2D[]{new Point2D.Double(curX - 0.5, curY - 0.5), new Point2D.Double(curX + 0.5, curY + 0.5)});
                    }


                    if (maxTileY < curY + 0.5) {
                        maxTileY = curY + 0.5;
                    }

                    // Fill priority: an NA cell gets NaNColor, then a row colour entry applies,
                    // then a column colour entry, each giving NaNColor for a value of exactly 0;
                    // otherwise the continuous mapper decides.
                    if (MathTools.isNA(curDf.getValueAt(curGene, curSample))) {
                        curTile.setFillColor(this.NaNColor);
                    } else {
                        if (rowName2Color.containsKey(curGene)) {
                            if (Double.parseDouble(curDf.getValueAt(curGene, curSample)) != 0) {
                                curTile.setFillColor(rowName2Color.get(curGene));
                            } else {
                                curTile.setFillColor(NaNColor);
                            }

                        } else if (colName2Color.containsKey(curSample)) {
                            if (Double.parseDouble(curDf.getValueAt(curGene, curSample)) != 0) {
                                curTile.setFillColor(colName2Color.get(curSample));
                            } else {
                                curTile.setFillColor(NaNColor);
                            }
                        } else {
                            curTile.setFillColor(gc.getColorOf(curDf.getValueAt(curGene, curSample)));
                        }
                    }

                    // Without borders the outline takes the fill colour, so no separate border
                    // colour shows between tiles.
                    if (this.isBoarderColor) {
                        curTile.setDrawColor(this.boarderColor);
                        curTile.setDrawStroke(borderStroke);
                    } else {
                        curTile.setDrawColor(curTile.getFillColor());
                    }

                    curTile.setFixedPosX(true);
                    curTile.setFixedPosY(true);

                    if (tileShape != ElementType.Circle) {

                        // A size-scaled bar is added as up to three elements in this order: a
                        // full-cell NaNColor background, the bar without outline, and, with
                        // borders on, a full-cell outline.
                        if (tileShape == ElementType.Rectangle && scaleAreaBySize) {
                            JIGElement curBorder = new JIGElement();
                            curBorder.setElementType(ElementType.Rectangle);
                            curBorder.setPoints(new Point2D[]{new Point2D.Double(curX - 0.5, curY - 0.5), new Point2D.Double(curX + 0.5, curY + 0.5)});
                            curBorder.setFillColor(NaNColor);
                            tilePanel.addElement(curBorder);
                            curTile.setDrawColor(null);
                            tilePanel.addElement(curTile);
                            if (this.isBoarderColor) {
                                JIGElement curBorder1 = new JIGElement();
                                curBorder1.setElementType(ElementType.Rectangle);
                                curBorder1.setPoints(new Point2D[]{new Point2D.Double(curX - 0.5, curY - 0.5), new Point2D.Double(curX + 0.5, curY + 0.5)});
                                curBorder1.setDrawColor(this.boarderColor);
                                curBorder1.setDrawStroke(borderStroke);
                                tilePanel.addElement(curBorder1);
                                curTile.setDrawColor(null);

                            }

                        } else {
                            tilePanel.addElement(curTile);
                        }
                    } else if (tileShape == ElementType.Circle) {
                        if (!scaleAreaBySize) {
                            tilePanel.addElement(curTile);
                        } else {
                            tilePanel.addElement(curTile, false);
                        }

                    }

                    // NA cells get empty label text, and the text is centred on the cell position
                    // in cell units.
                    if (showValue) {
                        JIGElement curText = new JIGElement();
                        curText.setElementType(ElementType.Text);
                        if (showOriginalValue) {

                            if (MathTools.isNA(originDf.getValueAt(curGene, curSample))) {
                                curText.setText("");
                            } else {
                                curText.setText(df.format(Double.parseDouble(originDf.getValueAt(curGene, curSample))));
                            }

                        } else {

                            // An empty string or any other NA marker in curDf gives no label.
                            if (curDf.getValueAt(curGene, curSample).isEmpty() || MathTools.isNA(curDf.getValueAt(curGene, curSample))) {
                                curText.setText("");

                            } else {
                                curText.setText(df.format(Double.parseDouble(curDf.getValueAt(curGene, curSample))));
                            }
                        }
                        curText.setPoints(new Point2D[]{new Point2D.Double(curX, curY)});
                        curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                        curText.setFont(this.valueFont);
                        curText.setDrawColor(this.valueColor);
                        curText.setFixedPosX(true);
                        curText.setFixedPosY(true);
                        tilePanel.addElement(curText);
                    }

                    // Both frames take the same cell: sortedDf the raw originDf string,
                    // sortedScaledDf the transformed curDf string.
                    sortedDfCurRowArr.add(originDf.getValueAt(curGene, curSample));
                    sortedScaledDfCurRowArr.add(curDf.getValueAt(curGene, curSample));

                } catch (Exception e) {
                    System.err.println("Exception occurs while ploting:" + curGene + "\t" + curSample);
                    throw e;
                }
            }
            sortedDfRowArr.add(sortedDfCurRowArr);
            sortedScaledDfRowArr.add(sortedScaledDfCurRowArr);
        }

        
        DevTools.recordLog("Ploting Rownames..");
        
        // Both export frames are rebuilt on every show(); their names are attached after the label
        // loops below.
        sortedDf = new DataFrame();
        sortedDf.setDf(sortedDfRowArr);

        sortedScaledDf = new DataFrame();
        sortedScaledDf.setDf(sortedScaledDfRowArr);

        int maxTextWidth = 0;
        ArrayList<String> curRowNames=new ArrayList<>();
        if (showRowNames) {

            for (String curGene : geneYPos.keySet()) {
                double curY = geneYPos.get(curGene);

                JIGElement curText = new JIGElement();
                curText.setElementType(rowNamePolar);
                curText.setText(curGene);
                curText.setRelativePosArr(new Float[]{0.0f, 0.5f});
                curText.setDrawColor(Color.BLACK);
                curText.setFont(this.rowNameFont);
                // Row labels start rowNameSpace pixels past the far edge of the last column, at
                // the scaled centre of each row.
                curText.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curDf.colNums()) + rowNameSpace, tilePanel.getPanelScalarY().getScale(curY))});

                tilePanel.addElement(curText, false);

                // maxTextWidth is a character count, used later to move the colour legend clear of
                // long row labels.
                if (maxTextWidth < curGene.length()) {
                    maxTextWidth = curGene.length();
                }
                
                curRowNames.add(curGene);
            }
        }
        sortedDf.setRowNames(new ArrayList<>(geneYPos.keySet()));
        sortedScaledDf.setRowNames(new ArrayList<>(geneYPos.keySet()));
        
        ArrayList<String> curColNames=new ArrayList<>();
        
        DevTools.recordLog("Ploting Colnames..");
        
        if (showColNames) {
            for (String curSample : geneXPos.keySet()) {
                double curX = geneXPos.get(curSample);

                JIGElement curText = new JIGElement();
                curText.setElementType(colNamePolar);
                curText.setText(curSample);
                curText.setDrawColor(Color.BLACK);
                if (this.rowNameAngle == 0) {
                    curText.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                } else if (this.rowNameAngle == 90) {
                    curText.setRelativePosArr(new Float[]{-1f, 0.3f});
                    curText.setAngle((float) (-this.rowNameAngle));
                    curText.setRotateAnchorMode(Anchor.MidRight);
                } else {
                    curText.setRelativePosArr(new Float[]{-1.0f, 0.5f});
                    curText.setAngle((float) (-this.rowNameAngle));
                    curText.setRotateAnchorMode(Anchor.UpRight);
                }
                curText.setFont(this.colNameFont);
                // Column labels sit colNameSpace pixels past the scaled far edge of the last row.
                curText.setPoints(new Point2D[]{new Point2D.Double(tilePanel.getPanelScalarX().getScale(curX), tilePanel.getPanelScalarY().getScale(curDf.rowNums()) + colNameSpace)});

                tilePanel.addElement(curText, false);
                
                curColNames.add(curSample);
            }
        }
        
        sortedDf.setColNames(new ArrayList<>(geneXPos.keySet()));
        sortedScaledDf.setColNames(new ArrayList<>(geneXPos.keySet()));
        
        tilePanel.setDrawColor(null);

        DevTools.recordLog("Add Tile Panel..");
        jigPanel.addSubPanel(tilePanel);

        // Merges every sub-panel in the base panel so far (trees, strip panel and tiles) into one
        // and bends it into a polar layout; legends and group keys are added later and stay
        // outside the merge.
        if (autoPolar){
            JIGSubPanel[] panelToMerge = new JIGSubPanel[jigPanel.getSubPanelMap().keySet().size()];
            jigPanel.getSubPanelMap().values().toArray(panelToMerge);
            JIGSubPanel mergeSubPanel = JIGUtils.mergedPanel(panelToMerge);

            jigPanel.getSubPanelMap().clear();
            jigPanel.addSubPanel(mergeSubPanel);

            mergeSubPanel.polarRStep = innerStep;
            mergeSubPanel.polar(Direction.Left, startAngle, endAngle);
        }

        // The tile panel is recorded even when autoPolar has replaced it in the base panel with
        // the merged panel.
        this.curSubPanelArr.add(tilePanel);

        
       
        
        DevTools.recordLog("Preparing Legend Panel..");
        // legendX keeps growing across the colour bar, the size legend and the group keys, so each
        // block starts right of the one before.
        if (showlegend) {
            legendX = legendX + 30;

            // The colour bar is drawn unless tiles are size-scaled circles, which get the size
            // legend instead.
            if (this.tileShape != ElementType.Circle || this.scaleAreaBySize == false) {
                if (horizonLegend==false){
                JIGSubPanel legendPanel = new JIGSubPanel();
                legendPanel.setComponentType(ComponentType.Panel);
                legendPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(jigPanel.getWidth(), jigPanel.getHeight())});
                legendPanel.setDrawColor(null);

                // The bar is built from 100 one-unit rectangles in scalar units; the panel is
                // later moved into a 60 by 300 pixel box.
                int totalLegendRect = 100;

                Scalar panelXScalar = new Scalar(0, 2, legendX, legendX + 80);
                Scalar panelYScalar = new Scalar(0, totalLegendRect * 2, legendY, legendY + 80);

                legendPanel.setPanelScalarX(panelXScalar);
                legendPanel.setPanelScalarY(panelYScalar);

                double minColorValue = gc.getDefinedDataRange().get(0);
                double maxColorValue = gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);

                ArrayList<Double> bestArr;
                
                // Label steps: the mapper's own data range when breaks are on; AxisUtils intervals
                // unless both fixed legend bounds are set; otherwise equal steps from the range's
                // lower end, so 0 to 10 with interval 2 gives 0, 2, 4, 6, 8, 10.
                if (this.breakColorNum!=0){
                    bestArr= gc.getDefinedDataRange();
                }else if (Double.isNaN(fixedLegendMaxValue) || (Double.isNaN(fixedLegendMinValue))) {
                    bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
                } else {
                    double curInterval = AxisUtils.predictBestInteveral(maxColorValue - minColorValue);
                    bestArr = new ArrayList<>();
                    for (double curD = minColorValue; curD <= maxColorValue; curD += curInterval) {
                        bestArr.add(curD);
                    }
                }

                // Index 100 pairs with the first step and index 0 with the last: getScale gives
                // each rectangle's value, and getUnScale places a label at the index of its value.
                Scalar value2DrawScalar = new Scalar(totalLegendRect, 0, bestArr.get(0), bestArr.get(bestArr.size() - 1));

                int legendGroupId = jigPanel.getNewGroupID();
                for (int curI = 0; curI < totalLegendRect; curI++) {

                    Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
                    JIGElement curLegendRect = new JIGElement();
                    curLegendRect.setElementType(ElementType.Rectangle);
                    curLegendRect.setFillColor(curColor);
                    curLegendRect.setDrawColor(curColor);
                    curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, curI), new Point2D.Double(0.8, curI + 1)});
                    curLegendRect.setGroupId(legendGroupId);
                    legendPanel.addElement(curLegendRect);
                }

                // getRGB() of -1 is opaque white, so with the default white border no outline is
                // drawn around the bar.
                if (this.isBoarderColor && this.boarderColor.getRGB() != -1) {
                    JIGElement curLegendRect = new JIGElement();
                    curLegendRect.setElementType(ElementType.Rectangle);
                    curLegendRect.setDrawColor(this.boarderColor);

                    curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0.2, 0), new Point2D.Double(0.8, totalLegendRect)});
                    curLegendRect.setGroupId(legendGroupId);
                    legendPanel.addElement(curLegendRect);
                }
                // predefinedBreaks only change where labels go; the bar's colour range still comes
                // from bestArr.
                ArrayList<Double> breakArr=bestArr;
                if (predefinedBreaks!=null){
                    breakArr=predefinedBreaks;
                }
                for (double curStep : breakArr) {
                    
                    
                    // With log scale, the legend values are exponents. BaseWithPower draws base
                    // with a superscript exponent, PowerOnly the exponent alone, and Normal
                    // the value before the log (base^step - logWithValue) as a plain number.
                    if (this.logScale) {
                        if (this.legendLabelType==logLegendLabelType.BaseWithPower){
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(this.legendNameFont);
                            curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curLabel.setText(legendDf.format(this.logBase));
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                            
                            JIGElement curPowerLabel=new JIGElement();
                            curPowerLabel.setElementType(ElementType.Text);
                            curPowerLabel.setDrawColor(this.legendLabelColor);
                            curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                            curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                            curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                            curPowerLabel.setAttachingEle(curLabel);
                            curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                            if (LogAndNegative) {
                                curPowerLabel.setText("-" + legendDf.format(curStep));
                            } else {
                                curPowerLabel.setText(legendDf.format(curStep));
                            }
                            curPowerLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curPowerLabel);

                        }else if (this.legendLabelType==logLegendLabelType.PowerOnly){
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(this.legendNameFont);
                            curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});

                            if (LogAndNegative) {
                                curLabel.setText("-" + legendDf.format(curStep));
                            } else {
                                curLabel.setText(legendDf.format(curStep));
                            }
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                            
                        }else{
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(this.legendNameFont);
                            curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curLabel.setText(legendDf.format(powerLog(curStep,this.logBase,LogAndNegative)));
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                                   
                        } 

                    } else {
                        JIGElement curLabel = new JIGElement();
                        curLabel.setElementType(ElementType.Text);
                        curLabel.setDrawColor(this.legendLabelColor);
                        curLabel.setFont(this.legendNameFont);
                        curLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                        curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                        curLabel.setText(legendDf.format(curStep));
                        curLabel.setGroupId(legendGroupId);
                        legendPanel.addElement(curLabel);
                    }
                }

                // Moves the bar right by 0.15 × longest row name in characters × column font size:
                // 12 characters at size 14 adds 25 pixels.
                legendX = (int) (legendX + 0.15 * maxTextWidth * this.getColNameFont().getSize());

                Point2D legendPanelSize[] = legendPanel.getPoints();
                legendPanelSize[0].setLocation(legendX, legendY);
                legendPanelSize[1].setLocation(legendX + 60, legendY + 300);

                jigPanel.addSubPanel(legendPanel);
                
                this.curSubPanelArr.add(legendPanel);
                
                }else{
                    // Horizontal bar: the same pieces with x and y swapped, and index 0 paired
                    // with the first step, so low values come first along x.
                    JIGSubPanel legendPanel = new JIGSubPanel();
                    legendPanel.setComponentType(ComponentType.Panel);
                    legendPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(jigPanel.getWidth(), jigPanel.getHeight())});
                    
                    
                    legendPanel.setDrawColor(null);

                    int totalLegendRect = 100;

                    Scalar panelXScalar = new Scalar(0, totalLegendRect * 2, legendX, legendX + 80);
                    Scalar panelYScalar = new Scalar(0, 2, legendY, legendY + 80);

                    legendPanel.setPanelScalarX(panelXScalar);
                    legendPanel.setPanelScalarY(panelYScalar);
                    double minColorValue = gc.getDefinedDataRange().get(0);
                    double maxColorValue = gc.getDefinedDataRange().get(gc.getDefinedDataRange().size() - 1);

                    ArrayList<Double> bestArr;
                    // Step choice in this layout depends only on the fixed legend bounds.
                    if (Double.isNaN(fixedLegendMaxValue) || (Double.isNaN(fixedLegendMinValue))) {
                        bestArr = AxisUtils.predictBestInteveralArr(minColorValue, maxColorValue);
                    } else {
                        double curInterval = AxisUtils.predictBestInteveral(maxColorValue - minColorValue);
                        bestArr = new ArrayList<>();
                        for (double curD = minColorValue; curD <= maxColorValue; curD += curInterval) {
                            bestArr.add(curD);
                        }
                    }

                    Scalar value2DrawScalar = new Scalar(0, totalLegendRect, bestArr.get(0), bestArr.get(bestArr.size() - 1));

                    int legendGroupId = jigPanel.getNewGroupID();
                    for (int curI = 0; curI < totalLegendRect; curI++) {

                        Color curColor = gc.getColorOf(Double.toString(value2DrawScalar.getScale(curI)));
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(ElementType.Rectangle);
                        curLegendRect.setFillColor(curColor);
                        curLegendRect.setDrawColor(curColor);

                        curLegendRect.setPoints(new Point2D[]{new Point2D.Double(curI, 0.2), new Point2D.Double(curI + 1, 0.8)});
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }

                    if (this.isBoarderColor && this.boarderColor.getRGB() != -1) {
                        JIGElement curLegendRect = new JIGElement();
                        curLegendRect.setElementType(ElementType.Rectangle);
                        curLegendRect.setDrawColor(this.boarderColor);

                        curLegendRect.setPoints(new Point2D[]{new Point2D.Double(0, 0.2), new Point2D.Double(totalLegendRect, 0.8)});
                        curLegendRect.setGroupId(legendGroupId);
                        legendPanel.addElement(curLegendRect);
                    }

                    ArrayList<Double> breakArr=bestArr;
                    if (predefinedBreaks!=null){
                        breakArr=predefinedBreaks;
                    }
                    
                    for (double curStep : breakArr) {
                        if (this.logScale) {
                            if (this.legendLabelType==logLegendLabelType.BaseWithPower){
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(this.legendNameFont);
                                curLabel.setPoints(new Point2D[]{new Point2D.Double(value2DrawScalar.getUnScale(curStep),0)});
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                                curLabel.setText(legendDf.format(this.logBase));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                                
                                JIGElement curPowerLabel=new JIGElement();
                                curPowerLabel.setElementType(ElementType.Text);
                                curPowerLabel.setDrawColor(this.legendLabelColor);
                                curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                                curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(1, value2DrawScalar.getUnScale(curStep))});
                                curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                curPowerLabel.setAttachingEle(curLabel);
                                curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                if (LogAndNegative) {
                                    curPowerLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curPowerLabel.setText(legendDf.format(curStep));
                                }
                                curPowerLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curPowerLabel);

                            }else if (this.legendLabelType==logLegendLabelType.PowerOnly){
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(this.legendNameFont);
                                curLabel.setPoints(new Point2D[]{new Point2D.Double(value2DrawScalar.getUnScale(curStep),0)});
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0.5f});

                                if (LogAndNegative) {
                                    curLabel.setText("-" + legendDf.format(curStep));
                                } else {
                                    curLabel.setText(legendDf.format(curStep));
                                }
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            }else{
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(this.legendNameFont);
                                curLabel.setPoints(new Point2D[]{new Point2D.Double(value2DrawScalar.getUnScale(curStep),0)});
                                curLabel.setRelativePosArr(new Float[]{-0.5f, 0.5f});
                                curLabel.setText(legendDf.format(powerLog(curStep,this.logBase,LogAndNegative)));
                                curLabel.setGroupId(legendGroupId);
                                legendPanel.addElement(curLabel);
                            }

                        } else {
                            JIGElement curLabel = new JIGElement();
                            curLabel.setElementType(ElementType.Text);
                            curLabel.setDrawColor(this.legendLabelColor);
                            curLabel.setFont(this.legendNameFont);
                            curLabel.setPoints(new Point2D[]{new Point2D.Double(value2DrawScalar.getUnScale(curStep), 1)});
                            curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curLabel.setText(legendDf.format(curStep));
                            curLabel.setGroupId(legendGroupId);
                            legendPanel.addElement(curLabel);
                        }
                    }

                    legendX = (int) (legendX + 0.15 * maxTextWidth * this.getColNameFont().getSize());

                    Point2D legendPanelSize[] = legendPanel.getPoints();
                    legendPanelSize[0].setLocation(legendX, legendY);
                    // The horizontal bar's box is 400 by 80 pixels from the shifted legendX.
                    legendPanelSize[1].setLocation(legendX + 400, legendY + 80);

                    jigPanel.addSubPanel(legendPanel);
                    
                    this.curSubPanelArr.add(legendPanel);

                }
                
            }
            
            /* Size legend for circle tiles */

            legendX = legendX + 30;
            double curLegendX=legendX+30;
            double curLegendY=legendY+20;
            // Size legend: circles stack downward by step pixels from legendY + 20, or in the
            // horizontal form sit side by side as legendX advances; all of them share this group
            // id.
            int sizeLegendGroup=jigPanel.getNewGroupID();

            // Only size-scaled circles get a size legend.
            if (this.tileShape == ElementType.Circle && this.scaleAreaBySize) {
                if (horizonLegend==false){
                JIGSubPanel circleLegendPanel = new JIGSubPanel();
                circleLegendPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY + 200), new Point2D.Double(legendX + 30, legendY + 500)});

                // Break values between minSize and maxSize from AxisUtils, replaced by
                // predefinedBreaks when those are set.
                ArrayList<Double> bestSizeArr = AxisUtils.predictBestInteveralArr(minSize, maxSize, 4, 6);

                if (predefinedBreaks!=null){
                    bestSizeArr=predefinedBreaks;
                }
                
                // step is the diameter of the circle for the last break plus 5 pixels of spacing;
                // it sets both the stacking distance and the label offset.
                double step = 2 * (Math.sqrt(circleSizeScalar.getScale(bestSizeArr.get(bestSizeArr.size() - 1)) / Math.PI)) + 5;

                // With negative cells present, a first pass draws breaks from the last down to
                // index 1 as negatives, coloured at -value and labelled with a minus, before the
                // positive pass. Breaks equal to 0 are skipped in both passes because their circle
                // has no area.
                if (isCircleBySizeNegative){
                    for (int curI=bestSizeArr.size()-1;curI>0;curI--){
                        double curSize=bestSizeArr.get(curI);
                        if (curSize==0){
                            
                        }else{
                            JIGElement curSizeEle = new JIGElement();
                            curSizeEle.setElementType(ElementType.Circle);
                            double cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                            curSizeEle.setPoints(new Point2D[]{new Point2D.Double(legendX - cur_d, curLegendY), new Point2D.Double(legendX + cur_d, curLegendY)});

                            curSizeEle.setFillColor(gc.getColorOf(Double.toString(-curSize)));
                            curSizeEle.setGroupId(sizeLegendGroup);
                            if (this.isBoarderColor) {
                               curSizeEle.setDrawColor(this.boarderColor);
                               curSizeEle.setDrawStroke(borderStroke);
                            }
                            
                            circleLegendPanel.addElement(curSizeEle, false);
                            
                            JIGElement curSizeLabel = new JIGElement();
                            curSizeLabel.setElementType(ElementType.Text);
                            curSizeLabel.setDrawColor(this.legendLabelColor);
                            // Under logScale the label shows the value before the log, then
                            // negated for display.
                            if (this.logScale){
                                curSize=powerLog(curSize,logBase,LogAndNegative);
                            }
                            curSizeLabel.setText(legendDf.format(-curSize));
                            curSizeLabel.setFont(this.legendNameFont);
                            curSizeLabel.setPoints(new Point2D[]{new Point2D.Double(legendX +step / 2, curLegendY)});
                            curSizeLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                            curSizeLabel.setGroupId(sizeLegendGroup);

                            circleLegendPanel.addElement(curSizeLabel, false);

                            curLegendY = curLegendY + step;
                         
                            
                        }  
                    }
                }
                
                if (predefinedBreaks!=null){
                    bestSizeArr=predefinedBreaks;
                
                }
                
                
                // Positive pass: each non-zero break gets a circle coloured at its own value and a
                // label step/2 to its right, in the style set by legendLabelType.
                for (double curSize : bestSizeArr) {
                    if (curSize==0){
                            
                    }else{
                        JIGElement curSizeEle = new JIGElement();
                        curSizeEle.setElementType(ElementType.Circle);

                        double cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                        curSizeEle.setPoints(new Point2D[]{new Point2D.Double(legendX - cur_d, curLegendY), new Point2D.Double(legendX + cur_d, curLegendY)});
                        curSizeEle.setFillColor(gc.getColorOf(Double.toString(curSize)));
                        curSizeEle.setGroupId(sizeLegendGroup);
                        
                        if (this.isBoarderColor) {
                               curSizeEle.setDrawColor(this.boarderColor);
                               curSizeEle.setDrawStroke(borderStroke);
                        }
                        circleLegendPanel.addElement(curSizeEle, false);
                        
                        if (this.logScale){
                                if (this.legendLabelType==logLegendLabelType.BaseWithPower){
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX + step / 2, curLegendY)});
                                    curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                    curLabel.setText(legendDf.format(this.logBase));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);

                                    JIGElement curPowerLabel=new JIGElement();
                                    curPowerLabel.setElementType(ElementType.Text);
                                    curPowerLabel.setDrawColor(this.legendLabelColor);
                                    curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                                    curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(legendX + step / 2, curLegendY)});
                                    curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                    curPowerLabel.setAttachingEle(curLabel);
                                    curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                    if (LogAndNegative) {
                                        curPowerLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curPowerLabel.setText(legendDf.format(curSize));
                                    }
                                    curPowerLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curPowerLabel, false);
                                }else if (this.legendLabelType==logLegendLabelType.PowerOnly){
                                    
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX + step / 2, curLegendY)});
                                    curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                    
                                    if (LogAndNegative) {
                                        curLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curLabel.setText(legendDf.format(curSize));
                                    }
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);
                                    
                                    
                                }else{
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX + step / 2, curLegendY)});
                                    curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                    curLabel.setText(legendDf.format(powerLog(curSize,this.logBase,LogAndNegative)));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);
                                    
                                }
                        }else{
                                JIGElement curLabel = new JIGElement();
                                curLabel.setElementType(ElementType.Text);
                                curLabel.setDrawColor(this.legendLabelColor);
                                curLabel.setFont(this.legendNameFont);
                                curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX + step / 2, curLegendY)});
                                curLabel.setRelativePosArr(new Float[]{0f, 0.5f});
                                curLabel.setText(legendDf.format(curSize));
                                curLabel.setGroupId(sizeLegendGroup);
                                circleLegendPanel.addElement(curLabel);                            
                        }
                        curLegendY = curLegendY + step;
                    }
                }
                jigPanel.addSubPanel(circleLegendPanel);

            }else{
                    // Horizontal size legend: circles advance along x by step, and each label is
                    // placed step/2 above its circle's centre.
                    JIGSubPanel circleLegendPanel = new JIGSubPanel();
                    circleLegendPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY + 200), new Point2D.Double(legendX + 30, legendY + 500)});

                    ArrayList<Double> bestSizeArr = AxisUtils.predictBestInteveralArr(minSize, maxSize, 4, 6);

                    double step = 2 * (Math.sqrt(circleSizeScalar.getScale(bestSizeArr.get(bestSizeArr.size() - 1)) / Math.PI)) + 5;

                    if (isCircleBySizeNegative){
                        for (int curI=bestSizeArr.size()-1;curI>0;curI--){
                            double curSize=bestSizeArr.get(curI);
                            if (curSize==0){

                            }else{
                                JIGElement curSizeEle = new JIGElement();
                                curSizeEle.setElementType(ElementType.Circle);
                                double cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                                curSizeEle.setPoints(new Point2D[]{new Point2D.Double(legendX - cur_d, curLegendY), new Point2D.Double(legendX + cur_d, curLegendY)});

                                curSizeEle.setFillColor(gc.getColorOf(Double.toString(-curSize)));
                                curSizeEle.setGroupId(sizeLegendGroup);
                                if (this.isBoarderColor) {
                                   curSizeEle.setDrawColor(this.boarderColor);
                                   curSizeEle.setDrawStroke(borderStroke);
                                }

                                circleLegendPanel.addElement(curSizeEle, false);


                                if (this.logScale){
                                if (this.legendLabelType==logLegendLabelType.BaseWithPower){
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(this.logBase));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);

                                    JIGElement curPowerLabel=new JIGElement();
                                    curPowerLabel.setElementType(ElementType.Text);
                                    curPowerLabel.setDrawColor(this.legendLabelColor);
                                    curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                                    curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(legendX , curLegendY-step / 2)});
                                    curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                    curPowerLabel.setAttachingEle(curLabel);
                                    curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                    if (LogAndNegative) {
                                        curPowerLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curPowerLabel.setText(legendDf.format(curSize));
                                    }
                                    curPowerLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curPowerLabel, false);

                                }else if (this.legendLabelType==logLegendLabelType.PowerOnly){

                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});

                                    if (LogAndNegative) {
                                        curLabel.setText("-" + legendDf.format(curSize));
                                    } else {
                                        curLabel.setText(legendDf.format(curSize));
                                    }
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);


                                }else{
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(powerLog(curSize,this.logBase,LogAndNegative)));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);

                                    }
                                }else{
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(curSize));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);      

                                }
                                legendX=(int) (legendX+ step);
                            }  
                        }
                    }

                    for (double curSize : bestSizeArr) {
                        if (curSize==0){

                        }else{
                            JIGElement curSizeEle = new JIGElement();
                            curSizeEle.setElementType(ElementType.Circle);

                            double cur_d = Math.sqrt(circleSizeScalar.getScale(curSize) / Math.PI);
                            curSizeEle.setPoints(new Point2D[]{new Point2D.Double(legendX - cur_d, curLegendY), new Point2D.Double(legendX + cur_d, curLegendY)});
                            curSizeEle.setFillColor(gc.getColorOf(Double.toString(curSize)));
                            curSizeEle.setGroupId(sizeLegendGroup);
                            curSizeEle.setDrawStroke(borderStroke);
                            
                            if (this.isBoarderColor) {
                                   curSizeEle.setDrawColor(this.boarderColor);
                                   curSizeEle.setDrawStroke(borderStroke);
                            }
                            
                            circleLegendPanel.addElement(curSizeEle, false);

                            if (this.logScale){
                                    if (this.legendLabelType==logLegendLabelType.BaseWithPower){
                                        JIGElement curLabel = new JIGElement();
                                        curLabel.setElementType(ElementType.Text);
                                        curLabel.setDrawColor(this.legendLabelColor);
                                        curLabel.setFont(this.legendNameFont);
                                        curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                        curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                        curLabel.setText(legendDf.format(this.logBase));
                                        curLabel.setGroupId(sizeLegendGroup);
                                        circleLegendPanel.addElement(curLabel);

                                        JIGElement curPowerLabel=new JIGElement();
                                        curPowerLabel.setElementType(ElementType.Text);
                                        curPowerLabel.setDrawColor(this.legendLabelColor);
                                        curPowerLabel.setFont(this.legendNameFont.deriveFont((float) (this.legendNameFont.getSize() * 0.77)));
                                        curPowerLabel.setPoints(new Point2D[]{new Point2D.Double(legendX , curLegendY-step / 2)});
                                        curPowerLabel.setRelativePosArr(new Float[]{0f, 0f});
                                        curPowerLabel.setAttachingEle(curLabel);
                                        curPowerLabel.setAttachingRelativePosArr(new Float[]{1f, 0f});
                                        if (LogAndNegative) {
                                            curPowerLabel.setText("-" + legendDf.format(curSize));
                                        } else {
                                            curPowerLabel.setText(legendDf.format(curSize));
                                        }
                                        curPowerLabel.setGroupId(sizeLegendGroup);
                                        circleLegendPanel.addElement(curPowerLabel, false);

                                    }else if (this.legendLabelType==logLegendLabelType.PowerOnly){

                                        JIGElement curLabel = new JIGElement();
                                        curLabel.setElementType(ElementType.Text);
                                        curLabel.setDrawColor(this.legendLabelColor);
                                        curLabel.setFont(this.legendNameFont);
                                        curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                        curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});

                                        if (LogAndNegative) {
                                            curLabel.setText("-" + legendDf.format(curSize));
                                        } else {
                                            curLabel.setText(legendDf.format(curSize));
                                        }
                                        curLabel.setGroupId(sizeLegendGroup);
                                        circleLegendPanel.addElement(curLabel);


                                    }else{
                                        JIGElement curLabel = new JIGElement();
                                        curLabel.setElementType(ElementType.Text);
                                        curLabel.setDrawColor(this.legendLabelColor);
                                        curLabel.setFont(this.legendNameFont);
                                        curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                        curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                        curLabel.setText(legendDf.format(powerLog(curSize,this.logBase,LogAndNegative)));
                                        curLabel.setGroupId(sizeLegendGroup);
                                        circleLegendPanel.addElement(curLabel);

                                    }
                            }else{
                                    JIGElement curLabel = new JIGElement();
                                    curLabel.setElementType(ElementType.Text);
                                    curLabel.setDrawColor(this.legendLabelColor);
                                    curLabel.setFont(this.legendNameFont);
                                    curLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, curLegendY-step / 2)});
                                    curLabel.setRelativePosArr(new Float[]{-0.5f, 0f});
                                    curLabel.setText(legendDf.format(curSize));
                                    curLabel.setGroupId(sizeLegendGroup);
                                    circleLegendPanel.addElement(curLabel);                            
                            }
                            legendX=(int) (legendX+ step);
                        }  
                    }
                    jigPanel.addSubPanel(circleLegendPanel);

                }
                
            }

        }

        // Group keys: each row annotation type gets a bold title and one swatch per distinct
        // class, coloured and grouped like its strips; legendY grows by annoWidth per class and by
        // 30 per type.
        if (rowGroupMap != null) {

            System.err.println("Plot Row Group Map...");
            legendX = legendX + 50;
            JIGSubPanel rowGroupSubPanel = new JIGSubPanel();
            // The key panel's box is a fixed 100 by 100 pixels from the current legend position.
            rowGroupSubPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX + 100, legendY + 100)});
            
            jigPanel.addSubPanel(rowGroupSubPanel);
            for (String curType : rowGroupMap.keySet()) {
                JIGElement curTypeLabel = new JIGElement();
                curTypeLabel.setElementType(ElementType.Text);
                curTypeLabel.setFont(groupLegendKeyFont);
                curTypeLabel.setText(curType);
                curTypeLabel.setDrawColor(Color.BLACK);
                curTypeLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY)});

                rowGroupSubPanel.addElement(curTypeLabel, false);

                // Many names with the same class yield only one swatch per type.
                HashSet<String> plotedColor = new HashSet<>();
                legendY = legendY + 5;
                for (String curGroup : rowGroupMap.get(curType).values()) {
                    String curColorS = curType + "_" + curGroup;
                    if (plotedColor.contains(curColorS)) {
                        continue;
                    }
                    plotedColor.add(curColorS);

                    JIGElement curGroupRect = new JIGElement();
                    curGroupRect.setElementType(ElementType.Rectangle);
                    curGroupRect.setFillColor(annoColorMap.getColorOf(curColorS));
                    // The swatch is annoWidth*10/6 wide and annoWidth high, so width 10 gives
                    // about 16.7 by 10 pixels.
                    curGroupRect.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX + annoWidth / 6.0 * 10, legendY + annoWidth)});
                    curGroupRect.setGroupId(colorKey2grp.get(curColorS));
                    rowGroupSubPanel.addElement(curGroupRect, false);

                    JIGElement curGroupText = new JIGElement();
                    curGroupText.setElementType(ElementType.Text);
                    curGroupText.setPoints(new Point2D[]{new Point2D.Double(legendX + annoWidth / 6.0 * 10 + 2, legendY + annoWidth / 2)});
                    curGroupText.setFont(this.groupLegendLabelFont);
                    curGroupText.setRelativePosArr(new Float[]{0f, 0.4f});
                    curGroupText.setDrawColor(Color.DARK_GRAY);
                    curGroupText.setText(curGroup);
                    rowGroupSubPanel.addElement(curGroupText, false);

                    legendY = legendY + annoWidth;
                }

                legendY = legendY + 30;
            }
        }

        // Column keys continue below the row keys at the same legendX, because legendY was left
        // where the row keys ended.
        if (colGroupMap != null) {

            System.err.println("Plot Col Group Map...");
            JIGSubPanel colGroupSubPanel = new JIGSubPanel();
            colGroupSubPanel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX + 100, legendY + 100)});
            jigPanel.addSubPanel(colGroupSubPanel);
            for (String curType : colGroupMap.keySet()) {
                JIGElement curTypeLabel = new JIGElement();
                curTypeLabel.setElementType(ElementType.Text);
                curTypeLabel.setFont(groupLegendKeyFont);
                curTypeLabel.setText(curType);
                curTypeLabel.setDrawColor(Color.BLACK);
                curTypeLabel.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY)});

                colGroupSubPanel.addElement(curTypeLabel, false);

                HashSet<String> plotedColor = new HashSet<>();
                legendY = legendY + 5;
                for (String curGroup : colGroupMap.get(curType).values()) {
                    String curColorS = curType + "_" + curGroup;

                    if (plotedColor.contains(curColorS)) {
                        continue;
                    }
                    plotedColor.add(curColorS);

                    JIGElement curGroupRect = new JIGElement();
                    curGroupRect.setElementType(ElementType.Rectangle);
                    curGroupRect.setFillColor(annoColorMap.getColorOf(curColorS));
                    curGroupRect.setPoints(new Point2D[]{new Point2D.Double(legendX, legendY), new Point2D.Double(legendX + annoWidth / 6.0 * 10, legendY + annoWidth)});
                    curGroupRect.setGroupId(colorKey2grp.get(curColorS));
                    colGroupSubPanel.addElement(curGroupRect, false);

                    JIGElement curGroupText = new JIGElement();
                    curGroupText.setElementType(ElementType.Text);
                    curGroupText.setPoints(new Point2D[]{new Point2D.Double(legendX + annoWidth / 6.0 * 10 + 2, legendY + annoWidth / 2)});
                    curGroupText.setFont(this.groupLegendLabelFont);
                    curGroupText.setRelativePosArr(new Float[]{0f, 0.4f});
                    curGroupText.setDrawColor(Color.DARK_GRAY);
                    curGroupText.setText(curGroup);
                    colGroupSubPanel.addElement(curGroupText, false);

                    legendY = legendY + annoWidth;
                }

                legendY = legendY + 30;
            }
        }

       
        DevTools.recordLog("Return JIGPanel..");
        
        return jigPanel;
        
    }
    
    
    /**
     * Runs a heatmap through HeatmapControl from a fixed local input file.
     */
    public static void main(String[] args) throws IOException, Exception {
        String inFile = "C:\\Users\\sample_user\\Documents\\FileRecv\\pvalue热图数据.txt";
        HeatmapControl hc=new HeatmapControl();
        hc.setInFile(new File(inFile));
        hc.showMeTheHeatMap();

    }
}
