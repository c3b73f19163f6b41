/*
 * Parses a Newick tree string into linked PhyloTreeNode objects, lays the tree out as numeric
 * coordinates, and turns those coordinates into drawing elements on a JIGSubPanel. init must run
 * first: it creates a temporary tab-separated file, calls build to parse the string, then calls
 * calcForPlotEignine, which writes a row for each node that has a parent (name, parent, length,
 * type, X, Y, annotation). showTree reads those rows back and draws node markers, labels and
 * parent-child links. It then applies each clade style, which depends on the node2Ele map filled
 * during that same call. flipNode reorders children and rewrites the file, so it must come before
 * showTree to affect the drawing.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;

import java.awt.BorderLayout;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.FontStyle;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Keeps the parsed tree, the layout counters and all drawing options in instance fields, so one
 * instance handles one tree and its calls build on the same shared state.
 */
public class TreeBase {

    //--Calcualte for engine
    private float startPlotY = (float) 1;

    /**
     * Y value for the next leaf during calcForPlot; each leaf takes the current value and then
     * advances it by 1, so leaves sit on rows startPlotY, startPlotY + 1, and so on.
     * calcForPlotEignine resets it to startPlotY before every layout.
     */
    private float plotY = startPlotY;
    /**
     * Counters behind the generated names "N<n>" for internal nodes and "Leaf_<n>" for leaves with
     * a blank name. They are never reset, so parsing again on the same instance continues the
     * numbering instead of starting again from 0.
     */
    private int unnamedNodeCount = 0;
    private int unnameLeafCount = 0;
    /**
     * NaN marks a branch with no length; getCumBranchLen counts it as 0, and builtNwk leaves out
     * the ":length" part for it.
     */
    private double defalutLen = Double.NaN;

    /**
     * Chooses how calcForPlot places nodes along X. Origin uses the summed branch lengths from the
     * top, and Equal uses the depth in edges. Cladogram puts every leaf at the maximum depth while
     * internal nodes keep their depth. Proportional puts leaves at the leaf count and an internal
     * node at the leaf count minus the leaves under it.
     */
    public static enum TreeBranchTranForm {
        Origin,
        Equal,
        Cladogram,
        Proportional
    };

    private TreeBranchTranForm TranFormType = TreeBranchTranForm.Cladogram;
    /**
     * Both are set by calcForPlotEignine before calcForPlot runs, and calcForPlot reads them for
     * the Cladogram and Proportional modes; the MIN_VALUE starting values are only placeholders
     * until the first layout.
     */
    private int maxDepth = Integer.MIN_VALUE;
    private int totalLeaf = Integer.MIN_VALUE;
    /**
     * Top node of the parsed tree, set by init through build. Name lookups, flipping, layout and
     * clade styling all start from it.
     */
    private PhyloTreeNode curRootNode;
    private boolean showBranchLabel = false;
    private float nodeNameRotateAngle = 0;

    /**
     * @return the nodeNameRotateAngle
     */
    public float getNodeNameRotateAngle() {
        return nodeNameRotateAngle;
    }

    /**
     * @param nodeNameRotateAngle the nodeNameRotateAngle to set
     */
    public void setNodeNameRotateAngle(float nodeNameRotateAngle) {
        this.nodeNameRotateAngle = nodeNameRotateAngle;
    }

    /**
     * @return the showNodeName
     */
    public boolean isShowNodeName() {
        return showNodeName;
    }

    /**
     * @param showNodeName the showNodeName to set
     */
    public void setShowNodeName(boolean showNodeName) {
        this.showNodeName = showNodeName;
    }

    /**
     * @return the lineStrokeSize
     */
    public float getLineStrokeSize() {
        return lineStrokeSize;
    }

    /**
     * @param lineStrokeSize the lineStrokeSize to set
     */
    public void setLineStrokeSize(float lineStrokeSize) {
        this.lineStrokeSize = lineStrokeSize;
    }

    /**
     * @return the lineColor
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * @return the showBranchLabel
     */
    public boolean isShowBranchLabel() {
        return showBranchLabel;
    }

    /**
     * @param showBranchLabel the showBranchLabel to set
     */
    public void setShowBranchLabel(boolean showBranchLabel) {
        this.showBranchLabel = showBranchLabel;
    }
    private boolean showNodeName = true;
    private float lineStrokeSize = 1;
    private Color lineColor = Color.BLACK;

    /**
     * @return the showHolderNodeName
     */
    public boolean isShowHolderNodeName() {
        return showHolderNodeName;
    }

    /**
     * @param showHolderNodeName the showHolderNodeName to set
     */
    public void setShowHolderNodeName(boolean showHolderNodeName) {
        this.showHolderNodeName = showHolderNodeName;
    }
    private boolean showHolderNodeName = false;
    /**
     * showTree appends each branch-label text element it creates; the list is never cleared, so
     * repeated showTree calls keep adding to it.
     */
    private ArrayList<JIGElement> branchLabelEleArr = new ArrayList<JIGElement>();

    /**
     * @return the posHashMap
     */
    public LinkedHashMap<String, Double> getPosHashMap() {
        return posHashMap;
    }

    /**
     * @param posHashMap the posHashMap to set
     */
    public void setPosHashMap(LinkedHashMap<String, Double> posHashMap) {
        this.posHashMap = posHashMap;
    }
    private HashMap<PhyloTreeNode, JIGElement> highLightRectMap
            = new HashMap<PhyloTreeNode, JIGElement>();
    /**
     * Optional display names for leaves: when a taxon name is a key here, showTree draws the
     * mapped value instead. The lookup is skipped for the generated Leaf_ and N<digits> names.
     */
    private HashMap<String, String> geneNameMapping = new HashMap<String, String>();

    /**
     * @return the geneNameMapping
     */
    public HashMap<String, String> getGeneNameMapping() {
        return geneNameMapping;
    }

    /**
     * @param geneNameMapping the geneNameMapping to set
     */
    public void setGeneNameMapping(HashMap<String, String> geneNameMapping) {
        this.geneNameMapping = geneNameMapping;
    }
    /**
     * Maps each leaf name to its Y row and is refreshed by each calcForPlotEignine. Names already
     * present are overwritten and other entries stay. On the first layout the insertion order is
     * the left-to-right leaf order of the tree.
     */
    private LinkedHashMap<String, Double> posHashMap = new LinkedHashMap<String, Double>();
    private Font textFont = new Font("arial", Font.PLAIN, 18);

    /**
     * @return the textFont
     */
    public Font getTextFont() {
        return textFont;
    }

    /**
     * @param textFont the textFont to set
     */
    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    /**
     * @return the vertical
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * @param vertical the vertical to set
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Demonstration run. It parses a fixed Newick string with bracketed annotations, styles the
     * clades N12 and N21 with one shared style and flips N19 and N13. It then shows the result in
     * a scrolling window. These names are the "N<n>" names that parseLen generates, so they depend
     * on its post-order numbering.
     */
    public static void main(String[] args) throws IOException, Exception {
        CladeStyle ns = new CladeStyle();
        LinkedHashMap<String, CladeStyle> node2Style = new LinkedHashMap<String, CladeStyle>();
        ns.setHightlightColor(Color.RED);
        ns.setHightlightAlpha((float) 0.6);
        ns.setLineColor(Color.BLUE);
        ns.setLineStroke((float) 2.0);
        ns.setLeaveFont(new Font("arial", Font.ITALIC, 24));
        ns.setLeaveFontColor(Color.ORANGE);
        // Both clades get the same CladeStyle object, so any change to ns after this point affects
        // both.
        node2Style.put("N12", ns);
        node2Style.put("N21", ns);
        ArrayList<String> flipNodeArr = new ArrayList<String>();
        flipNodeArr.add("N19");
        flipNodeArr.add("N13");
        String newickString =
                "((((('AT3G46600.1':0.21078,'AT5G59450.1':0.17031)[&label=1.0]:0.32216,('AT1G07520.1':0.5509,('AT2G37650.1':0.49985,('AT1G07530.1':0.14256,'AT2G29060.1':0.22986)[&label=1.0]:0.22638)[&label=0.096]:0.07441)[&label=0.945]:0.12601)[&label=1.0]:0.62181,(('AT4G37650.1':0.85731,('AT3G13840.1':1.29927,'AT3G49950.1':0.91881)[&label=0.275]:0.17291)[&label=0.998]:0.45128,(('AT4G17230.1':0.51195,('AT1G50600.1':0.34142,('AT2G04890.1':0.29075,'AT5G48150.1':0.17391)[&label=0.97]:0.11898)[&label=0.972]:0.14433)[&label=0.971]:0.18723,('AT1G21450.1':0.45982,'AT5G52510.1':1.12127)[&label=0.935]:0.1654)[&label=0.994]:0.29341)[&label=0.194]:0.04628)[&label=0.987]:0.24836,(('AT4G36710.1':1.00153,('AT4G00150.1':0.54535,('AT2G45160.1':0.20183,'AT3G60630.1':0.25969)[&label=0.982]:0.31826)[&label=0.975]:0.40413)[&label=0.999]:0.83802,('AT3G50650.1':0.21979,'AT5G66770.1':0.18373)[&label=1.0]:0.75662)[&label=0.876]:0.16928)[&label=0.856,!color=#ff3333]:0.09772,('AT1G55580.1':0.97017,(('AT3G03450.1':0.126,'AT5G17490.1':0.14989)[&label=0.971]:0.10783,('AT1G66350.1':0.26771,('AT1G14920.1':0.11323,'AT2G01570.1':0.09721)[&label=1.0]:0.20923)[&label=0.69]:0.0289)HelloWorld[&label=1.0]:0.69646)[&label=0.469]:0.08423,(('AT3G54220.1':0.36709,'AT5G41920.1':0.45761)[&label=1.0]:0.56871,('AT1G63100.1':1.05385,'AT1G50420.1':0.74905)[&label=0.821]:0.11833)[&label=0.034,!color=#000099]:0.02196);";
        TreeBase tb = new TreeBase();
        tb.setInNewickStringS(newickString);
        tb.setShowHolderNodeName(true);
        tb.setShowBranchLabel(true);
        tb.setTranFormType(TreeBranchTranForm.Origin);
        tb.setAlignLeafName(true);
        tb.setAlignDashPattern(new float[]{3, 2, 1});
        tb.setClade2Style(node2Style);
        // This order is required. init parses and lays out, flipNode needs the parsed tree and the
        // temporary file, and showTree draws from the file that flipNode has just rewritten.
        tb.init();
        tb.flipNode(flipNodeArr);
        JIGSubPanel curSubPanel = tb.showTree();
        JIGBasePanel jigPanel = new JIGBasePanel(800, 600);
        jigPanel.addSubPanel(curSubPanel);
        JScrollPane jsp = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * Call after setInNewickStringS and before flipNode, showTree or calcForPlotEignine, because
     * those read curRootNode and treeTabFile, which are first set here. Each call creates a new
     * temporary file and parses the string again.
     */
    public void init() throws IOException {
        // Temporary file that carries the layout rows from calcForPlotEignine to showTree;
        // File.createTempFile puts it in the default temporary directory.
        treeTabFile = File.createTempFile("TBtools", "treeBase");
        curRootNode = build();
        calcForPlotEignine();
    }

    /**
     * @return the leafFontDefaultColor
     */
    public Color getLeafFontDefaultColor() {
        return leafFontDefaultColor;
    }

    /**
     * @param leafFontDefaultColor the leafFontDefaultColor to set
     */
    public void setLeafFontDefaultColor(Color leafFontDefaultColor) {
        this.leafFontDefaultColor = leafFontDefaultColor;
    }

    /**
     * @return the leafDefaultFontStyle
     */
    public FontStyle getLeafDefaultFontStyle() {
        return leafDefaultFontStyle;
    }

    /**
     * @param leafDefaultFontStyle the leafDefaultFontStyle to set
     */
    public void setLeafDefaultFontStyle(FontStyle leafDefaultFontStyle) {
        this.leafDefaultFontStyle = leafDefaultFontStyle;
    }

    /**
     * @return the alignLeafName
     */
    public boolean isAlignLeafName() {
        return alignLeafName;
    }

    /**
     * @param alignLeafName the alignLeafName to set
     */
    public void setAlignLeafName(boolean alignLeafName) {
        this.alignLeafName = alignLeafName;
    }

    /**
     * @return the alignDashPattern
     */
    public float[] getAlignDashPattern() {
        return alignDashPattern;
    }

    /**
     * @param alignDashPattern the alignDashPattern to set
     */
    public void setAlignDashPattern(float[] alignDashPattern) {
        this.alignDashPattern = alignDashPattern;
    }
    private Color leafFontDefaultColor = Color.BLACK;
    private Color branchFontDefaultColor = Color.BLACK;
    private boolean alignLeafName;
    private float[] alignDashPattern;
    private FontStyle leafDefaultFontStyle = new FontStyle();
    private FontStyle branchDefaultFontStyle = new FontStyle();
    /**
     * Per-node marker style keyed by node name; showTree reads it to choose the shape, colors and
     * size of a node's marker. Nodes without an entry get an unfilled rectangle with a half-size
     * of 0.3.
     */
    LinkedHashMap<String, NodeStyle> node2Style = new LinkedHashMap<String, NodeStyle>();

    /**
     * @return the node2Style
     */
    public LinkedHashMap<String, NodeStyle> getNode2Style() {
        return node2Style;
    }

    /**
     * @param node2Style the node2Style to set
     */
    public void setNode2Style(LinkedHashMap<String, NodeStyle> node2Style) {
        this.node2Style = node2Style;
    }

    /**
     * @return the branchDefaultFontStyle
     */
    public FontStyle getBranchDefaultFontStyle() {
        return branchDefaultFontStyle;
    }

    /**
     * @param branchDefaultFontStyle the branchDefaultFontStyle to set
     */
    public void setBranchDefaultFontStyle(FontStyle branchDefaultFontStyle) {
        this.branchDefaultFontStyle = branchDefaultFontStyle;
    }

    /**
     * @return the branchFontDefaultColor
     */
    public Color getBranchFontDefaultColor() {
        return branchFontDefaultColor;
    }

    /**
     * @param branchFontDefaultColor the branchFontDefaultColor to set
     */
    public void setBranchFontDefaultColor(Color branchFontDefaultColor) {
        this.branchFontDefaultColor = branchFontDefaultColor;
    }

    /**
     * @return the plotAxis
     */
    public boolean isPlotAxis() {
        return plotAxis;
    }

    /**
     * @param plotAxis the plotAxis to set
     */
    public void setPlotAxis(boolean plotAxis) {
        this.plotAxis = plotAxis;
    }
    private boolean plotAxis;

    /**
     * Builds a panel for the current layout. It reads every row of the tab file and sizes the
     * scales from the largest X and Y. It adds a marker, an optional branch label and optional
     * name text for each node, then links each node to its parent, adds the optional axis and
     * applies the clade styles last. It refills node2Ele, so applyNodeStyle works only against the
     * panel from the latest call.
     */
    public JIGSubPanel showTree() throws IOException, Exception {
        /**
         * treeInfo col1: curNodeName col2: parentNode col3: branchLen col4:
         * NodeType col5: X col6: Y col7: nodeAnno
         */
        LinkedHashMap<String, String[]> nodeInfo = new LinkedHashMap<String, String[]>();
        BufferedReader br = new BufferedReader(new FileReader(treeTabFile));
        String inLine;

        float maxHeight = 0.0f;
        float maxDepth = 0.0f;
        String maxDeepName = "";
        // Column 4 holds X (depth, summed length or a leaf-count value) and column 5 holds Y (a
        // leaf row, or the mean of the child rows), as written by calcForPlot.
        while ((inLine = br.readLine()) != null) {
            String[] curInfoArr = inLine.split("\t");
            float curHeight = Float.parseFloat(curInfoArr[5]);
            float curDepth = Float.parseFloat(curInfoArr[4]);

            if (maxHeight < curHeight) {
                maxHeight = curHeight;
            }

            // Only rows whose X is at least the largest X seen so far take part, and among them
            // the longest name is kept. The chosen name therefore depends on file order as well as
            // on length. Its width is later reserved on the right so that names at the far end
            // fit.
            if (maxDepth <= curDepth) {
                maxDepth = curDepth;
                if (maxDeepName.length() < curInfoArr[0].length()) {
                    maxDeepName = curInfoArr[0];
                }
            }
            nodeInfo.put(curInfoArr[0], curInfoArr);
        }
        br.close();

        //Get longest text width
        double maxTextWidth = 0;
        // The width is measured in the leaf default font with one space of padding on each side,
        // matching how taxon names are drawn below. With names hidden, no room is reserved.
        if (showNodeName) {
            JIGElement fakeText = new JIGElement();
            fakeText.setPoints(new Point2D[]{new Point2D.Double(0, 0)});
            fakeText.setElementType(JIGConstants.ElementType.Text);
            fakeText.setFont(this.leafDefaultFontStyle.getFont());
            fakeText.setText(" " + maxDeepName + " ");
            JIGUtils ju = new JIGUtils();
            maxTextWidth = ju.calcuShape(fakeText).getBounds2D().getWidth();
        }

        //Plot it
        double midPanelStart = 0d;
        double midPanelEnd = panelWidth;
        double yStart = 0d;
        double yEnd = panelHeight;
        Point2D panelStartPoint = new Point2D.Double(midPanelStart,
                yStart);
        Point2D panelEndPoint = new Point2D.Double(midPanelEnd,
                yEnd);
        JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);
        mainGraphPanel.setPoints(new Point2D[]{panelStartPoint, panelEndPoint});
        Scalar panelScalarX, panelScalarY;

        // Data ranges map onto the whole panel. Y runs from 0 to maxHeight + 1, so with the
        // default start of 1 the first and last leaves stay one unit away from the panel edges. In
        // vertical mode the axes swap, with leaf rows along X and depth along Y.
        if (vertical) {
            panelScalarX = new Scalar(0, maxHeight + 1,
                    panelStartPoint.getX(), panelEndPoint.getX());
            panelScalarY = new Scalar(0, maxDepth,
                    panelStartPoint.getY(), panelEndPoint.getY());
        } else {
            // In horizontal mode X stops maxTextWidth pixels short of the right edge. Example: a
            // panel width of 600 and a measured name width of 120 put the largest X at pixel 480.
            panelScalarX = new Scalar(0, maxDepth,
                    panelStartPoint.getX(), panelEndPoint.getX() - maxTextWidth);
            panelScalarY = new Scalar(0, maxHeight + 1,
                    panelStartPoint.getY(), panelEndPoint.getY());
        }
        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);
        mainGraphPanel.setIndependentScalar(true);

        // Rebuilt on each call with one marker per row, keyed by node name. The parent links below
        // and applyNodeStyle both find elements through it.
        node2Ele = new HashMap<String, JIGElement>();
        for (String curInfo : nodeInfo.keySet()) {
            String[] curInfoArr = nodeInfo.get(curInfo);

            JIGElement curNodeShape = new JIGElement();
            // Half-width of the marker; a NodeStyle entry replaces it, together with the shape and
            // colors.
            float size = (float) 0.3;
            if (this.node2Style.containsKey(curInfoArr[0])) {
                NodeStyle curNodeStyle = this.node2Style.get(curInfoArr[0]);

                curNodeShape.setElementType(curNodeStyle.getShape());

                curNodeShape.setFillColor(curNodeStyle.getFillcolor());

                curNodeShape.setDrawColor(curNodeStyle.getDrawcolor());
                size = curNodeStyle.getSize();
            } else {
                curNodeShape.setElementType(JIGConstants.ElementType.Rectangle);
                curNodeShape.setFillColor(null);
            }

            // Vertical markers are given in data coordinates, with the row as X and the depth as
            // Y. Horizontal markers are converted to panel pixels here with getScale. Their
            // half-size comes from getZeroScale of the Y scalar and is used on both axes, so the
            // marker is square in pixels.
            if (vertical) {
                curNodeShape.setPoints(new Point2D[]{new Point2D.Double(
                    Double.parseDouble(curInfoArr[5]) - size,
                    Double.parseDouble(curInfoArr[4]) - size),
                    new Point2D.Double(Double.parseDouble(curInfoArr[5]) + size,
                    Double.parseDouble(curInfoArr[4]) + size)});
                mainGraphPanel.addElement(curNodeShape);
            } else {

                double x = panelScalarX.getScale(Double.parseDouble(curInfoArr[4]));
                double y = panelScalarY.getScale(Double.parseDouble(curInfoArr[5]));
                double step = panelScalarY.getZeroScale(size);
                curNodeShape.setPoints(new Point2D[]{
                    new Point2D.Double(x - step, y - step),
                    new Point2D.Double(x + step, y + step)
                });
                mainGraphPanel.addElement(curNodeShape, false);
            }

            node2Ele.put(curInfoArr[0], curNodeShape);

            // Each node gets a fresh group id, shared by its marker and its name text;
            // applyNodeStyle uses it to find a leaf's name text.
            int curGroupId = mainGraphPanel.getNewGroupID();
            curNodeShape.setGroupId(curGroupId);

            // The annotation column holds the text "null" when a node has no annotation, because
            // calcForPlot writes it by string concatenation; such rows get no label.
            if (showBranchLabel && !curInfoArr[6].equals("null")) {
                DecimalFormat df = new DecimalFormat("0");
                JIGElement curBranchLenText = new JIGElement();
                curBranchLenText.setElementType(JIGConstants.ElementType.Text);

                boolean isDouble = false;
                try {
                    Double.parseDouble(curInfoArr[6]);
                    isDouble = true;
                } catch (Exception e) {
                    System.err.println(curInfoArr[6] + " is not a double value.");
                }

                // Values above 1 are printed as whole numbers, and values up to 1 are multiplied
                // by 100 first, so 0.97 shows as 97 and 12.6 as 13. Text that is not a number is
                // shown unchanged, after the message printed on standard error.
                if (isDouble) {
                    if (Double.parseDouble(curInfoArr[6]) > 1) {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6])));
                    } else {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6]) * 100));
                    }
                } else {
                    curBranchLenText.setText(curInfoArr[6]);
                }

                curBranchLenText.setDrawColor(this.branchFontDefaultColor);
                // The label box is centered on the node's raw X and Y from the file, with a margin
                // of 0.1 on each side.
                curBranchLenText.setPoints(new Point2D[]{new Point2D.Double(
                    Double.parseDouble(curInfoArr[4]) - 0.1,
                    Double.parseDouble(curInfoArr[5]) - 0.1),
                    new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1,
                    Double.parseDouble(curInfoArr[5]) + 0.1)});
                curBranchLenText.setRelativePosArr(new Float[]{-1.1f, 0f});
                mainGraphPanel.addElement(curBranchLenText);

                curBranchLenText.setFont(this.branchDefaultFontStyle.getFont());
                branchLabelEleArr.add(curBranchLenText);
            }

            if (showNodeName) {
                //Set Node
                JIGElement curNode = new JIGElement();
                curNode.setElementType(JIGConstants.ElementType.Text);
                curNode.setDrawColor(this.leafFontDefaultColor);
                // Names starting with "Leaf_" or "leaf_" and names of the form N followed by
                // digits are the ones parseLen generates. They are drawn only when
                // showHolderNodeName is set; otherwise the text is "NA" with no draw color. Every
                // other name is drawn as a padded taxon name.
                if (curInfoArr[0].startsWith("Leaf_") || curInfoArr[0].startsWith("leaf_")) {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("NA");
                        curNode.setDrawColor(null);
                    }
                } else if (!curInfoArr[0].matches("N\\d+") && !curInfoArr[0].startsWith("n\\d+")) {
                    String curTaxonName = curInfoArr[0];

                    if (!geneNameMapping.isEmpty() && geneNameMapping.containsKey(curTaxonName)) {
                        curTaxonName = geneNameMapping.get(curTaxonName);
                    }
                    curNode.setText(" " + curTaxonName + " ");
                } else {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("NA");
                        curNode.setDrawColor(null);
                    }
                }

                // With alignment on, each leaf name is placed at the largest X, so the names line
                // up in one column. A line drawn with alignDashPattern joins the marker to the
                // name, and continue skips the unaligned placement below.
                if (alignLeafName && curInfoArr[3].equals("Leaf")) {
                    if (vertical) {
                        curNode.setPoints(new Point2D[]{new Point2D.Double(
                            Double.parseDouble(curInfoArr[5]), maxDepth)});
                    } else {
                        curNode.setPoints(new Point2D[]{new Point2D.Double(
                            maxDepth, Double.parseDouble(curInfoArr[5]))});
                        curNode.setRelativePosArr(new Float[]{0f, 0.5f});
                    }

                    curNode.setFont(this.leafDefaultFontStyle.getFont());
                    curNode.setGroupId(curGroupId);
                    mainGraphPanel.addElement(curNode);
                    curNode.setLinkPointAnchorMode(JIGConstants.Anchor.FirstPoint);

                    //Set linker
                    JIGElement linkStyle = new JIGElement();
                    linkStyle.setElementType(JIGConstants.ElementType.Line);
                    linkStyle.setDrawColor(this.lineColor);
                    linkStyle.setDrawStroke(this.lineStrokeSize);
                    linkStyle.setDashPattern(alignDashPattern);
                    mainGraphPanel.addLink(curNodeShape, curNode, linkStyle);
                    continue;
                }

                // Unaligned names sit at the node's own position; in horizontal mode the same
                // relative position of 0.5 along Y is applied as for aligned names.
                if (vertical) {
                    curNode.setPoints(new Point2D[]{new Point2D.Double(
                        Double.parseDouble(curInfoArr[5]),
                        Double.parseDouble(curInfoArr[4]))});
                } else {

                    curNode.setPoints(new Point2D[]{new Point2D.Double(
                        Double.parseDouble(curInfoArr[4]),
                        Double.parseDouble(curInfoArr[5]))});
                    curNode.setRelativePosArr(new Float[]{0f, 0.5f});
                }

                curNode.setFont(this.leafDefaultFontStyle.getFont());
                curNode.setGroupId(curGroupId);
                mainGraphPanel.addElement(curNode);
            }
        }

        //Set linker
        JIGElement linkStyle = new JIGElement();
        // One link style object is shared by all parent-child links. Vertical trees use the
        // horizontal turning link and horizontal trees use the vertical one.
        linkStyle.setDrawColor(this.lineColor);
        linkStyle.setDrawStroke(this.lineStrokeSize);
        if (vertical) {
            linkStyle.setElementType(JIGConstants.ElementType.HorizonTruningLink);
        } else {
            linkStyle.setElementType(JIGConstants.ElementType.VerticalTruningLink);
        }

        // A row whose parent has no marker gets no link; this includes the top row, whose parent
        // is the internal holder and is never written as a row.
        for (String curInfo : nodeInfo.keySet()) {
            String[] curInfoArr = nodeInfo.get(curInfo);

            String parentNode = curInfoArr[1];
            if (this.node2Ele.containsKey(parentNode)) {
                JIGElement curNodeEle = this.node2Ele.get(curInfoArr[0]);
                JIGElement parentNodeEle = this.node2Ele.get(parentNode);

                mainGraphPanel.addLink(parentNodeEle, curNodeEle, linkStyle);
            }
        }

        // The axis is drawn only for horizontal trees. The base line uses data coordinates at Y
        // maxHeight + 1, while ticks and tick labels are computed in pixels: each tick is 5 pixels
        // long, and its label sits 3 pixels below the tick's end.
        if (plotAxis && !vertical) {
            JIGElement axisLine = new JIGElement();
            axisLine.setElementType(JIGConstants.ElementType.Line);
            axisLine.setDrawColor(Color.BLACK);
            axisLine.setPoints(new Point2D[]{new Point2D.Double(0, maxHeight + 1), new Point2D.Double(maxDepth, maxHeight + 1)});
            mainGraphPanel.addElement(axisLine);

            // Ticks run from 0 up to maxDepth, in steps chosen by AxisUtils.predictBestInteveral,
            // and each tick is labelled with its data value.
            double bestInterval = AxisUtils.predictBestInteveral(maxDepth - 0);
            for (double curValue = 0; curValue <= maxDepth; curValue += bestInterval) {
                JIGElement tickLine = new JIGElement();
                tickLine.setElementType(JIGConstants.ElementType.Line);
                tickLine.setDrawColor(Color.BLACK);
                tickLine.setPoints(new Point2D[]{
                    new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1)),
                    new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1) + 5)
                });
                mainGraphPanel.addElement(tickLine, false);

                JIGElement tickText = new JIGElement();
                tickText.setElementType(JIGConstants.ElementType.Text);
                tickText.setText(Double.toString(curValue));
                tickText.setDrawColor(Color.BLACK);
                tickText.setRelativePosArr(new Float[]{-0.5f, 1f});
                tickText.setPoints(new Point2D[]{
                    new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1) + 5 + 3)
                });
                mainGraphPanel.addElement(tickText, false);
            }
        }
        //Set other clade Style
        for (String curNodeName : clade2Style.keySet()) {
            // Clade styles run last because they look up markers, links and text elements that
            // must already be on the panel.
            applyNodeStyle(curNodeName, clade2Style.get(curNodeName), mainGraphPanel);
        }
        return mainGraphPanel;
    }

    private boolean vertical = false;
    /**
     * Maps node names to marker elements. showTree sets it and applyNodeStyle reads it; it stays
     * null until showTree has run.
     */
    HashMap<String, JIGElement> node2Ele;

    /**
     * Styles one clade on a panel that is already built. It can draw a highlight rectangle around
     * the clade, restyle the links that touch any clade node, and change the font and color of the
     * clade's leaf names. showTree must have built mainGraphPanel, and nodeName must name a node
     * under curRootNode.
     */
    public void applyNodeStyle(String nodeName, CladeStyle nodeStyle, JIGSubPanel mainGraphPanel) {
        // parseChild returns the node itself plus all its descendants, so the highlight and the
        // link restyling include the clade's top node.
        ArrayList<PhyloTreeNode> allChildren = parseChild(getNodeByName(curRootNode, nodeName));

        //Draw rect
        if (nodeStyle.getHightlightColor() != null) {
            // Bounding box of the link points of all clade nodes, in panel coordinates; the
            // extreme starting values let the first point set all four bounds.
            double maxX = -Double.MAX_VALUE;
            double minX = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            for (PhyloTreeNode childrenNode : allChildren) {
                Point2D curLinkedPoint = this.node2Ele.get(childrenNode.nodeName).getLinkPoint();
                if (maxX < curLinkedPoint.getX()) {
                    maxX = curLinkedPoint.getX();
                }
                if (minX > curLinkedPoint.getX()) {
                    minX = curLinkedPoint.getX();
                }

                if (maxY < curLinkedPoint.getY()) {
                    maxY = curLinkedPoint.getY();
                }
                if (minY > curLinkedPoint.getY()) {
                    minY = curLinkedPoint.getY();
                }
            }

            // The box is converted back into data units so that the rectangle is placed by the
            // panel's scalars, like the other data-coordinate elements.
            maxX = mainGraphPanel.getPanelScalarX().getUnScale(maxX);
            minX = mainGraphPanel.getPanelScalarX().getUnScale(minX);
            maxY = mainGraphPanel.getPanelScalarY().getUnScale(maxY);
            minY = mainGraphPanel.getPanelScalarY().getUnScale(minY);

            JIGElement highLightRect = new JIGElement();
            highLightRect.setElementType(JIGConstants.ElementType.Rectangle);
            // Leaves are one Y unit apart, so padding of 0.55 above and below reaches just past
            // halfway to the neighbouring rows. Example: leaves on rows 4 to 6 give a band from
            // 3.45 to 6.55.
            highLightRect.setPoints(new Point2D[]{new Point2D.Double(minX, minY - 0.55),
                new Point2D.Double(maxX, maxY + 0.55)});
            highLightRect.setFillColor(nodeStyle.getHightlightColor());
            if (nodeStyle.getHightlightAlpha() != 0) {
                highLightRect.setFillAlpha(nodeStyle.getHightlightAlpha());
            }
            // Added at the start of the element list, ahead of all markers, links and text. A
            // highlight alpha of 0 leaves the fill alpha at its default.
            mainGraphPanel.addFirstElement(highLightRect);
        }

        //Draw it link in and out
        if (nodeStyle.getLineColor() != null || nodeStyle.getLineStroke() != 0) {
            // A stroke of 0 and a null color both mean "leave unchanged", so this block runs when
            // at least one line property is set.
            ArrayList<JIGElement> curLinkEleArr = new ArrayList<JIGElement>();
            ArrayList<Point2D> hitPointArr = new ArrayList<Point2D>();
            for (PhyloTreeNode childrenNode : allChildren) {
                Point2D curLinkedPoint = this.node2Ele.get(childrenNode.nodeName).getLinkPoint();
                hitPointArr.add(curLinkedPoint);
            }

            Iterator eleIterator = mainGraphPanel.getElementList().iterator();
            while (eleIterator.hasNext()) {
                JIGElement curHitEle = (JIGElement) eleIterator.next();
                if (curHitEle.getComponentType() == JIGConstants.ComponentType.Link) {
                    Point2D[] curPtn = curHitEle.getPoints();
                    boolean flag = false;
                    for (Point2D inPtn : curPtn) {
                        // A link is selected when any of its points equals one of the collected
                        // link points by coordinates (Point2D.equals). This also catches the link
                        // from the clade's top node up to its parent.
                        if (hitPointArr.contains(inPtn)) {
                            flag = true;
                            break;
                        }
                    }

                    if (flag) {
                        curLinkEleArr.add(curHitEle);
                    }
                }
            }

            for (JIGElement curEle : curLinkEleArr) {
                if (nodeStyle.getLineStroke() != 0) {
                    curEle.setDrawStroke(nodeStyle.getLineStroke());
                }
                if (nodeStyle.getLineColor() != null) {
                    curEle.setDrawColor(nodeStyle.getLineColor());
                }
                // A line alpha of 0 leaves the link's alpha unchanged.
                if (nodeStyle.getLineAlpha() != 0) {
                    curEle.setDrawAlpha(nodeStyle.getLineAlpha());
                }
            }
        }

        //Draw it leave's font
        if (nodeStyle.getLeaveFont() != null || nodeStyle.getLeaveFontColor() != null) {
            ArrayList<JIGElement> textEleArr = new ArrayList<JIGElement>();
            // Only the clade's leaves are used here. For each leaf, every Text element that shares
            // the leaf marker's group id is collected, and this includes the leaf's name text.
            for (PhyloTreeNode childrenNode : parseChildLeaves(getNodeByName(curRootNode, nodeName))) {
                int groupId = this.node2Ele.get(childrenNode.nodeName).getGroupId();
                Iterator eleIterator = mainGraphPanel.getElementList().iterator();
                while (eleIterator.hasNext()) {
                    JIGElement curHitEle = (JIGElement) eleIterator.next();
                    if (curHitEle.getElementType() == JIGConstants.ElementType.Text && curHitEle.getGroupId() == groupId) {
                        textEleArr.add(curHitEle);
                    }
                }
            }

            for (JIGElement curEle : textEleArr) {
                if (nodeStyle.getLeaveFont() != null) {
                    curEle.setFont(nodeStyle.getLeaveFont());
                }

                if (nodeStyle.getLeaveFontColor() != null) {
                    curEle.setDrawColor(nodeStyle.getLeaveFontColor());
                }
            }
        }
    }

    /**
     * Serializes a subtree back to Newick text without a closing semicolon; internal nodes write
     * their annotation rather than their generated name.
     */
    public String nodeToNwk(PhyloTreeNode rootNode) {
        return builtNwk(rootNode).toString();
    }

    /**
     * Reverses the child order of each named node, then recomputes the whole layout, which
     * rewrites the tab file and the leaf rows. It needs init to have run and must come before
     * showTree to change the drawing. Flipping the same name twice restores the original order.
     */
    public void flipNode(ArrayList<String> nodeNameArr) throws IOException {

        for (String nodeName : nodeNameArr) {
            PhyloTreeNode curNode = this.getNodeByName(curRootNode, nodeName);
            flipNode(curNode);
        }
        this.calcForPlotEignine();

    }

    /**
     * Reversing the children changes which subtree gets the lower leaf rows in the next layout.
     * Example: children A, B, C become C, B, A.
     */
    private void flipNode(PhyloTreeNode curNode) {
        Collections.reverse(curNode.children);
    }

    /**
     * Removes chains of single-child nodes. A node with exactly one internal child takes over that
     * child's children and is checked again, so a chain of any length collapses into the upper
     * node. A single child that is a leaf is kept. The removed child's name, length and annotation
     * are dropped.
     */
    public void filterOneChildNode(PhyloTreeNode ptn) {
        if (ptn.children == null) {
            return;
        }
        if (ptn.children.size() == 1) {
            if (ptn.children.get(0).children != null) {
                for (PhyloTreeNode curChild : ptn.children.get(0).children) {
                    curChild.parent = ptn;
                }
                // Parents are reassigned before the list is swapped, so each grandchild points to
                // its new parent.
                ptn.children = ptn.children.get(0).children;
                filterOneChildNode(ptn);
            }
        } else {
            for (PhyloTreeNode curNode : ptn.children) {
                filterOneChildNode(curNode);
            }
        }
    }

    /**
     * Recursive worker for nodeToNwk. Example: a node annotated X with length 3 and leaf children
     * A (length 1) and B (length 2) gives "(A:1.0,B:2.0)X:3.0"; a NaN length writes no colon part.
     */
    private StringBuilder builtNwk(PhyloTreeNode curNode) {
        if (curNode.children == null) {
            StringBuilder curSb = new StringBuilder();
            curSb.append(curNode.nodeName);

            if (!Double.isNaN(curNode.branchLen)) {
                curSb.append(":");
                curSb.append(curNode.branchLen);
            }
            return curSb;
        }

        StringBuilder curSb = new StringBuilder();
        curSb.append("(");
        for (PhyloTreeNode curChildNode : curNode.children) {
            StringBuilder curChildSb = builtNwk(curChildNode);
            curSb.append(curChildSb);
            curSb.append(",");
        }
        // Removes the comma that was appended after the last child.
        curSb.deleteCharAt(curSb.length() - 1);
        curSb.append(")");

        if (curNode.nodeAnno != null) {
            curSb.append(curNode.nodeAnno);
        }
        if (!Double.isNaN(curNode.branchLen)) {
            curSb.append(":");
            curSb.append(curNode.branchLen);
        }
        return curSb;
    }

    private String inNewickStringS;
    private File treeTabFile;
    /**
     * Size of the drawing area in pixels, used by showTree for the panel corners and scales.
     */
    int panelWidth = 600, panelHeight = 600;

    /**
     * @return the panelWidth
     */
    public int getPanelWidth() {
        return panelWidth;
    }

    /**
     * @param panelWidth the panelWidth to set
     */
    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    /**
     * @return the panelHeight
     */
    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * @param panelHeight the panelHeight to set
     */
    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    /**
     * @return the startPlotY
     */
    public float getStartPlotY() {
        return startPlotY;
    }

    /**
     * @param startPlotY the startPlotY to set
     */
    public void setStartPlotY(float startPlotY) {
        this.startPlotY = startPlotY;
    }

    /**
     * @return the inNewickStringS
     */
    public String getInNewickStringS() {
        return inNewickStringS;
    }

    /**
     * @param inNewickStringS the inNewickStringS to set
     */
    public void setInNewickStringS(String inNewickStringS) {
        this.inNewickStringS = inNewickStringS;
    }

    public PhyloTreeNode build() throws IOException {

        // Bracketed comments are overwritten with the same number of underscores. Commas or
        // parentheses inside them then no longer split the tree, and every character position
        // still matches the original string that parseLen reads later. An opening bracket with no
        // closing one is left unchanged.
        StringBuilder inNewickString = new StringBuilder(this.inNewickStringS);
        //Clean Old annotation:
        for (int curPos = 0; curPos < inNewickString.length(); curPos++) {
            char curStatus = inNewickString.charAt(curPos);
            if (curStatus == '[') {
                int startPos = curPos;
                StringBuilder replaceSb = new StringBuilder();
                while (curPos < inNewickString.length()) {
                    curStatus = inNewickString.charAt(curPos);
                    replaceSb.append('_');
                    if (curStatus == ']') {
                        inNewickString.replace(startPos, curPos + 1, replaceSb.toString());
                        break;
                    }
                    curPos++;
                }
            }
        }

        // The stack holds the nodes of the currently open parentheses. Its bottom is a holder
        // node, and the holder's first child becomes the tree's top node at the end.
        Stack<PhyloTreeNode> bracketStack = new Stack<PhyloTreeNode>();
        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.children = new ArrayList<PhyloTreeNode>();
        rootNode.Lpos = 0;
        rootNode.Rpos = inNewickString.length() - 1;
        bracketStack.push(rootNode);
        int size = inNewickString.length();

        // Lpos and Rpos record each node's span in the string. A leaf runs from just after the
        // preceding '(' or ',' up to, but not including, the following ',' or ')'. An internal
        // node runs from its '(' to just before the next delimiter after its ')', so its span
        // includes its label and length.
        for (int curPos = 0; curPos < size; curPos++) {
            char curStatus = inNewickString.charAt(curPos);

            if (curStatus == '(') {
                PhyloTreeNode curNode = new PhyloTreeNode();
                curNode.Lpos = curPos;
                bracketStack.push(curNode);
            } else if (curStatus == ',') {
                // A comma ends the previous sibling inside the innermost open parenthesis; curP is
                // the text from just after that parenthesis up to this comma.
                PhyloTreeNode parentNode = bracketStack.peek();
                String curP = inNewickString.substring(parentNode.Lpos + 1, curPos);
                int curLastCommaIndex = curP.lastIndexOf(",");
                if (curLastCommaIndex == -1) {
                    // Here the first child ended with ')', so it is an internal node, and it was
                    // already attached when that ')' was read.
                    if (curP.contains(")")) {//Current is a internal node
                        continue;
                    } else {
                        PhyloTreeNode curNode = new PhyloTreeNode();
                        // With no earlier comma, the leaf starts right after the parent's '('.
                        // Example: in "(A:1,B:2)" the comma at index 4 creates a leaf spanning
                        // indices 1 to 4, which is the text "A:1".
                        curNode.Lpos = parentNode.Lpos + inNewickString.substring(parentNode.Lpos, curPos).lastIndexOf('(') + 1;
                        curNode.Rpos = curPos;
                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<PhyloTreeNode>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                        continue;
                    }
                } else {

                    // Otherwise only the text after the previous comma belongs to the sibling that
                    // just ended. If that text contains ')', the sibling is an internal node that
                    // was attached earlier.
                    String lastCommaString = curP.substring(curLastCommaIndex + 1);
                    if (lastCommaString.indexOf(')') == -1) {
                        PhyloTreeNode curNode = new PhyloTreeNode();
                        curNode.Lpos = parentNode.Lpos + 1 + curLastCommaIndex + 1;
                        curNode.Rpos = curPos;
                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<PhyloTreeNode>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                    }
                }
            } else if (curStatus == ')') {//Defined internal Node's length
                // The closing parenthesis ends the innermost open node. If its last child is a
                // leaf, that child is still unattached, so it is added here.
                PhyloTreeNode curNode = bracketStack.pop();
                String curP = inNewickString.substring(curNode.Lpos + 1, curPos);
                if (curP.contains(",")) {
                    // The text from the last comma before this ')' up to it contains a ')' only
                    // when the final child is internal. Example: at the outer ')' of "(a,(b,c))"
                    // that text is ",c)", so nothing is added, because c was attached at the inner
                    // ')'.
                    if (inNewickString.substring(inNewickString.substring(0, curPos).lastIndexOf(','), curPos).lastIndexOf(')') == -1) {//In current Node, if last edge don't conatin a sub node
                        PhyloTreeNode lastNode = new PhyloTreeNode();
                        lastNode.Lpos = inNewickString.substring(0, curPos).lastIndexOf(',') + 1;
                        lastNode.Rpos = curPos;
                        if (curNode.children == null) {
                            curNode.children = new ArrayList<PhyloTreeNode>();
                        }
                        curNode.children.add(lastNode);
                        lastNode.parent = curNode;
                    }
                } else if (!(curP.contains("(") && curP.contains(")"))) {
                    PhyloTreeNode singleNode = new PhyloTreeNode();
                    singleNode.Lpos = curNode.Lpos + 1;
                    singleNode.Rpos = curPos;
                    if (curNode.children == null) {
                        curNode.children = new ArrayList<PhyloTreeNode>();
                    }
                    curNode.children.add(singleNode);
                    singleNode.parent = curNode;
                }
                // Rpos first points just past ')', then moves forward to the next '(', ',' or ')',
                // so the span takes in the label and length after the parenthesis. When no
                // delimiter follows, as after the outermost ')', it stays just past ')'.
                curNode.Rpos = curPos + 1;

                int endPos = 0;
                String curRightP = inNewickString.substring(curNode.Rpos);
                for (int curI = 0; curI < curRightP.length(); curI++) {
                    char curChar = curRightP.charAt(curI);
                    if (curChar == '(' || curChar == ',' || curChar == ')') {
                        endPos = curI;
                        break;
                    }
                }
                curNode.Rpos += endPos;

                // The node is attached to the enclosing open node; for the outermost parenthesis
                // that is the holder.
                PhyloTreeNode parentNode = bracketStack.peek();

                if (parentNode.children == null) {
                    parentNode.children = new ArrayList<PhyloTreeNode>();
                }

                parentNode.children.add(curNode);
                curNode.parent = parentNode;
            }
        }
        // The holder is dropped from the returned value, but the top node's parent field still
        // refers to it. So the top node has a non-null parent and is written as a row by
        // calcForPlot.
        rootNode = rootNode.children.get(0);

        // Names, lengths and annotations are read from the original string, not the blanked copy;
        // this works because blanking kept every position. This is also how bracketed parts reach
        // nodeStyle.
        parseLen(rootNode, this.inNewickStringS);

        return rootNode;
    }

    /**
     * Rebuilds a tree from tab-separated rows of name, parent and optional columns, echoing each
     * line to standard error. Rows are grouped by parent name. The tree grows from a parent name
     * that never appears as a row name; if several qualify, whichever the HashMap yields first is
     * used.
     */
    public PhyloTreeNode readTreeTabFile(File inTreeTabFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inTreeTabFile));
        String inLine;
        HashMap<String, String[]> nodeInfo = new HashMap<String, String[]>();
        HashMap<String, ArrayList<String>> parent2Children = new HashMap<String, ArrayList<String>>();
        while ((inLine = br.readLine()) != null) {
            System.err.println("curLine:" + inLine);
            String[] curInfoArr = inLine.split("\t");
            nodeInfo.put(curInfoArr[0], curInfoArr);

            if (parent2Children.containsKey(curInfoArr[1])) {
                parent2Children.get(curInfoArr[1]).add(curInfoArr[0]);
            } else {
                ArrayList<String> newChildRen = new ArrayList<String>();
                newChildRen.add(curInfoArr[0]);
                parent2Children.put(curInfoArr[1], newChildRen);
            }
        }
        br.close();

        String rootNodeName = null;
        for (String curParent : parent2Children.keySet()) {
            if (!nodeInfo.containsKey(curParent)) {
                rootNodeName = curParent;
                break;
            }
        }

        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.nodeName = rootNodeName;
        buildTreeFromHashMap(rootNode, parent2Children, nodeInfo);
        // The holder named after that parent is dropped, and its first child becomes the returned
        // top node, so with several such children only the first is kept.
        rootNode = rootNode.children.get(0);
        return rootNode;
    }

    /**
     * Recursively attaches the rows listed under each node's name as that node's children, in file
     * order. Column 2 gives the length (the text NaN parses back to NaN), column 3 the type and
     * column 6 the annotation. A missing length column gives defalutLen.
     */
    public void buildTreeFromHashMap(PhyloTreeNode rootNode,
            HashMap<String, ArrayList<String>> parent2Children,
            HashMap<String, String[]> nodeInfo) {

        if (parent2Children.containsKey(rootNode.nodeName)) {
            for (String curChild : parent2Children.get(rootNode.nodeName)) {
                PhyloTreeNode newChildNode = new PhyloTreeNode();
                newChildNode.nodeName = curChild;

                if (nodeInfo.get(curChild).length > 2) {
                    newChildNode.branchLen = Double.parseDouble(nodeInfo.get(curChild)[2]);
                } else {
                    newChildNode.branchLen = defalutLen;
                }

                if (nodeInfo.get(curChild).length > 3) {
                    newChildNode.nodeType = nodeInfo.get(curChild)[3];
                }

                if (nodeInfo.get(curChild).length > 6) {
                    newChildNode.nodeAnno = nodeInfo.get(curChild)[6];
                }

                newChildNode.parent = rootNode;
                if (rootNode.children == null) {
                    ArrayList<PhyloTreeNode> newChildArr = new ArrayList<PhyloTreeNode>();
                    newChildArr.add(newChildNode);
                    rootNode.children = newChildArr;
                } else {
                    rootNode.children.add(newChildNode);
                }
                buildTreeFromHashMap(newChildNode, parent2Children, nodeInfo);
            }
        }
    }

    /**
     * Writes the subtree's rows to the given file, replacing any earlier content.
     */
    public void parse2TabEngine(PhyloTreeNode curNode, File outTreeTabFile) throws IOException {
        BufferedWriter tabBw = new BufferedWriter(new FileWriter(outTreeTabFile));
        parse2Tab(curNode, tabBw);
        tabBw.close();
    }

    /**
     * Writes one row for this node and then rows for its children in pre-order, each as name,
     * parent name, length and annotation. The node passed in must have a parent, because that
     * parent's name is written.
     */
    public void parse2Tab(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {

        bw.write(curNode.nodeName
                + "\t" + curNode.parent.nodeName
                + "\t" + curNode.branchLen
                + "\t" + curNode.nodeAnno);
        bw.newLine();
        if (curNode.children != null) {
            for (PhyloTreeNode curChildNode : curNode.children) {
                parse2Tab(curChildNode, bw);
            }
        }

    }

    /**
     * Depth-first search that returns the first node with the given name in pre-order, or null
     * when none matches. Every visited node must have a non-null name, because equals is called on
     * it.
     */
    public PhyloTreeNode getNodeByName(PhyloTreeNode curNode, String nodeName) {
        if (curNode.nodeName.equals(nodeName)) {
            return curNode;
        } else {
            if (curNode.children != null) {
                for (PhyloTreeNode curInNode : curNode.children) {
                    PhyloTreeNode currFoundNode = getNodeByName(curInNode, nodeName);
                    if (currFoundNode != null) {
                        return currFoundNode;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Collects the leaves under a node from left to right; a leaf passed in gives a list holding
     * just itself.
     */
    public ArrayList<PhyloTreeNode> parseChildLeaves(PhyloTreeNode curNode) {
        ArrayList<PhyloTreeNode> ptnArr = new ArrayList<PhyloTreeNode>();
        getLeaves(curNode, ptnArr);
        return ptnArr;
    }

    protected void getLeaves(PhyloTreeNode curNode, ArrayList<PhyloTreeNode> returnLeaves) {
        if (curNode.children != null) {
            for (PhyloTreeNode ptn : curNode.children) {
                getLeaves(ptn, returnLeaves);
            }
        } else {
            returnLeaves.add(curNode);
        }
    }

    /**
     * Collects the node and all its descendants in pre-order, so the list always holds at least
     * the node itself.
     */
    public ArrayList<PhyloTreeNode> parseChild(PhyloTreeNode curNode) {
        ArrayList<PhyloTreeNode> ptnArr = new ArrayList<PhyloTreeNode>();
        getChildren(curNode, ptnArr);
        return ptnArr;
    }

    protected void getChildren(PhyloTreeNode curNode, ArrayList<PhyloTreeNode> returnChild) {
        returnChild.add(curNode);
        if (curNode.children != null) {
            for (PhyloTreeNode ptn : curNode.children) {
                getChildren(ptn, returnChild);
            }
        }
    }

    /**
     * Recomputes the layout of curRootNode. It sets the depths, the deepest depth and the leaf
     * count that calcForPlot reads, writes one row per node to the tab file, and then copies the
     * leaf rows into posHashMap. It overwrites the file each time and needs init to have created
     * it.
     */
    public void calcForPlotEignine() throws IOException {
        // Without this reset, a second layout, for example after flipNode, would continue
        // numbering leaf rows where the previous layout stopped.
        plotY = startPlotY;
        calcDepth(curRootNode);

        maxDepth = getMaxDeepNode(curRootNode).depthX;
        totalLeaf = parseChildLeaves(curRootNode).size();

        BufferedWriter bw = new BufferedWriter(new FileWriter(this.treeTabFile));
        calcForPlot(curRootNode, bw);

        bw.close();

        // Only leaf rows are copied, each mapping a name to its Y value.
        BufferedReader br = new BufferedReader(new FileReader(this.treeTabFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] inCols = inLine.split("\t");
            if (inCols[3].equals("Leaf")) {
                posHashMap.put(inCols[0], Double.parseDouble(inCols[5]));
            }
        }
        br.close();
    }

    /**
     * @return the clade2Style
     */
    public LinkedHashMap<String, CladeStyle> getClade2Style() {
        return clade2Style;
    }

    /**
     * @param clade2Style the clade2Style to set
     */
    public void setClade2Style(LinkedHashMap<String, CladeStyle> clade2Style) {
        this.clade2Style = clade2Style;
    }
    /**
     * Clade styles keyed by node name, applied in insertion order at the end of showTree; each key
     * must name a node of the tree.
     */
    LinkedHashMap<String, CladeStyle> clade2Style = new LinkedHashMap<String, CladeStyle>();

    /**
     * Sums branch lengths from the node up through its ancestors, counting NaN as 0. Example: a
     * leaf of length 0.2 under a node of length 0.3, whose ancestors have no length, gives 0.5.
     */
    private double getCumBranchLen(PhyloTreeNode curNode) {

        if (curNode.parent == null) {
            if (Double.isNaN(curNode.branchLen)) {
                return (double) 0;
            } else {
                return curNode.branchLen;
            }
        } else {
            if (Double.isNaN(curNode.branchLen)) {
                return getCumBranchLen(curNode.parent);
            } else {
                return curNode.branchLen + getCumBranchLen(curNode.parent);
            }
        }
    }

    /**
     * Post-order layout. Leaves take consecutive rows from plotY, and each internal node's row is
     * the mean of its children's rows. A row is written for every node that has a parent, children
     * before parents, and the return value feeds the caller's mean. Example: leaves on rows 1 and
     * 2 give their parent 1.5; with a sibling leaf on row 3, the grandparent gets (1.5 + 3) / 2 =
     * 2.25.
     */
    private float calcForPlot(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {
        if (curNode.children == null) {
            curNode.nodeType = "Leaf";
            float curPlotX = curNode.depthX;
            // Chooses a leaf's X by mode, and Equal keeps depthX. Example with Cladogram: when the
            // deepest leaf has depth 4, a leaf of depth 2 is still placed at X 4.
            if (TranFormType == TreeBranchTranForm.Origin) {
                curPlotX = (float) (getCumBranchLen(curNode));
            } else if (TranFormType == TreeBranchTranForm.Equal) {
            } else if (TranFormType == TreeBranchTranForm.Cladogram) {
                curPlotX = maxDepth;
            } else if (TranFormType == TreeBranchTranForm.Proportional) {
                curPlotX = totalLeaf;
            }
            bw.write(curNode.nodeName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + this.plotY + "\t" + curNode.nodeAnno);
            bw.newLine();
            // The local copy keeps the current row for the return value while the field moves on
            // to the next leaf.
            float plotY = this.plotY;
            this.plotY = plotY + 1;
            return plotY;
        } else {
            ArrayList<Float> curIntArr = new ArrayList<Float>();
            for (PhyloTreeNode inNode : curNode.children) {
                curIntArr.add(calcForPlot(inNode, bw));
            }

            float SUM = 0.0f;
            for (float curInt : curIntArr) {
                SUM += curInt;
            }
            if (curNode.parent != null) {

                curNode.nodeType = "Node";
                float curPlotX = curNode.depthX;
                if (TranFormType == TreeBranchTranForm.Origin) {
                    curPlotX = (float) (getCumBranchLen(curNode));
                } else if (TranFormType == TreeBranchTranForm.Equal) {
                } else if (TranFormType == TreeBranchTranForm.Cladogram) {
                } else if (TranFormType == TreeBranchTranForm.Proportional) {
                    // Example: with 5 leaves in all, a node over 2 of them is placed at X 3, so
                    // nodes with fewer leaves sit further right.
                    curPlotX = totalLeaf - parseChildLeaves(curNode).size();
                }
                bw.write(curNode.nodeName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + SUM / curIntArr.size() + "\t" + curNode.nodeAnno);
                bw.newLine();
            }
            return SUM / curIntArr.size();
        }
    }

    /**
     * @return the TranFormType
     */
    public TreeBranchTranForm getTranFormType() {
        return TranFormType;
    }

    /**
     * @param TranFormType the TranFormType to set
     */
    public void setTranFormType(TreeBranchTranForm TranFormType) {
        this.TranFormType = TranFormType;
    }
    /**
     * Matches a length followed by a bracketed number, as in "0.5[90]": group 1 becomes the branch
     * length and group 2 the annotation.
     */
    Pattern p = Pattern.compile("(.*)\\[([\\d.]+)\\]");

    /**
     * Fills in names, lengths, annotations and styles bottom-up from the spans that build
     * recorded. Leaves keep their written name, without surrounding quotes, and get "Leaf_<n>"
     * when the name is blank. Internal nodes always get a generated name "N<n>", numbered in
     * post-order because children are handled first; their label text goes to nodeAnno.
     */
    public void parseLen(PhyloTreeNode curNode, String inNewickString) throws IOException {

        if (curNode.children == null) {
            // A leaf's text is its whole span, such as 'AT3G46600.1':0.21078, and the last colon
            // separates the name from the length.
            String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);
            int lenIndex = curNodeInfo.lastIndexOf(':');
            if (lenIndex == -1) {
                curNode.branchLen = defalutLen;
                // Single quotes around a name are removed only when they open and close the whole
                // token. An empty token is kept as it is and named below.
                if (!curNodeInfo.isEmpty() && curNodeInfo.charAt(0) == '\'' && curNodeInfo.charAt(curNodeInfo.length() - 1) == '\'') {
                    curNodeInfo = curNodeInfo.substring(1, curNodeInfo.length() - 1);
                }
                curNode.nodeName = curNodeInfo;
            } else {
                String branchLenInfo = curNodeInfo.substring(lenIndex + 1);
                // Example: "0.21078" does not match the pattern and is parsed directly, while
                // "0.5[90]" gives a length of 0.5 and the annotation "90".
                Matcher curMatcher = p.matcher(branchLenInfo);

                if (curMatcher.matches()) {

                    curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                    curNode.nodeAnno = curMatcher.group(2);

                    String curNodeName = curNodeInfo.substring(0, lenIndex);
                    if (!curNodeName.isEmpty() && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                        curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                    }
                    curNode.nodeName = curNodeName;
                } else {
                    curNode.branchLen = Double.parseDouble(branchLenInfo);
                    String curNodeName = curNodeInfo.substring(0, lenIndex);
                    if (!curNodeName.isEmpty() && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                        curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                    }
                    curNode.nodeName = curNodeName;
                }
            }

            // A name that is empty or only whitespace, as for the first leaf in "(,A)", is
            // replaced by a generated one.
            if (curNode.nodeName.matches("\\s*")) {
                curNode.nodeName = "Leaf_" + (unnameLeafCount++);
            }
        } else {
            // Children are named first, so on a fresh instance the inner node of "((A,B),C)"
            // becomes N0 and the outer node N1.
            for (PhyloTreeNode inNode : curNode.children) {
                parseLen(inNode, inNewickString);
            }

            if (curNode.parent != null) {
                // The text after the last ')' of the span is the node's own label and length, for
                // example "HelloWorld[&label=1.0]:0.69646".
                String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);
                int lastBractIndex = curNodeInfo.lastIndexOf(')');
                String curAnnoInfo = curNodeInfo.substring(lastBractIndex + 1);

                boolean containLen = false;
                if (curAnnoInfo.contains(":")) {
                    containLen = true;
                }

                // Splitting on ':' gives two parts for "label:length", and text with no colon
                // gives a single part, the label alone. Example: "HelloWorld[&label=1.0]:0.69646"
                // splits into a label and the length 0.69646. The label's bracketed part becomes
                // nodeStyle and "HelloWorld" becomes nodeAnno.
                String[] curInfo = curNodeInfo.substring(lastBractIndex + 1).split(":");
                curNode.nodeName = "N" + (unnamedNodeCount++);

                if (curInfo.length == 2) {
                    if (!curInfo[0].matches("\\s*")) {
                        StringBuilder nodeAnnoSb = new StringBuilder();
                        StringBuilder nodeStyleSb = new StringBuilder();

                        // Bracketed parts go to the node style, the rest to the annotation
                        for (int curPos = 0; curPos < curInfo[0].length(); curPos++) {
                            char curChar = curInfo[0].charAt(curPos);

                            if (curChar == '[') {
                                while (curPos < curInfo[0].length()) {
                                    curChar = curInfo[0].charAt(curPos);
                                    nodeStyleSb.append(curChar);
                                    if (curChar == ']') {
                                        break;
                                    }
                                    curPos++;
                                }
                            } else {
                                nodeAnnoSb.append(curChar);
                            }
                        }

                        if (nodeAnnoSb.length() > 0) {
                            curNode.nodeAnno = nodeAnnoSb.toString();
                        }
                        if (nodeStyleSb.length() > 0) {
                            curNode.nodeStyle = nodeStyleSb.toString();
                        }
                    }

                    // A length that is blank after the colon keeps the default NaN.
                    if (curInfo[1].matches("\\s*")) {
                        curNode.branchLen = defalutLen;
                    } else {
                        String branchLenInfo = curInfo[1];
                        Matcher curMatcher = p.matcher(branchLenInfo);
                        if (curMatcher.matches()) {
                            curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                            curNode.nodeAnno = curMatcher.group(2);
                        } else {
                            curNode.branchLen = Double.parseDouble(branchLenInfo);
                        }
                    }
                } else if (containLen) {
                    // Reached when a colon is present but the split does not give exactly two
                    // parts; only the part after the first colon is read as the length.
                    String branchLenInfo = curInfo[1];
                    Matcher curMatcher = p.matcher(branchLenInfo);
                    if (curMatcher.matches()) {
                        curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                        curNode.nodeAnno = curMatcher.group(2);
                    } else {
                        curNode.branchLen = Double.parseDouble(branchLenInfo);
                    }
                } else {
                    if (!curInfo[0].matches("\\s*")) {
                        StringBuilder nodeAnnoSb = new StringBuilder();
                        StringBuilder nodeStyleSb = new StringBuilder();

                        for (int curPos = 0; curPos < curInfo[0].length(); curPos++) {
                            char curChar = curInfo[0].charAt(curPos);

                            if (curChar == '[') {
                                while (curPos < curInfo[0].length()) {
                                    curChar = curInfo[0].charAt(curPos);
                                    nodeStyleSb.append(curChar);
                                    if (curChar == ']') {
                                        break;
                                    }
                                    curPos++;
                                }
                            } else {
                                nodeAnnoSb.append(curChar);
                            }
                        }

                        if (nodeAnnoSb.length() > 0) {
                            curNode.nodeAnno = nodeAnnoSb.toString();
                        }
                        if (nodeStyleSb.length() > 0) {
                            curNode.nodeStyle = nodeStyleSb.toString();
                        }
                    }
                    // With no colon the node has no length, so it gets NaN.
                    curNode.branchLen = defalutLen;
                }
            }
        }
    }

    int printDepth = 0;

    /**
     * Debug printing to standard error. For each child it shows the text before it back to the
     * previous comma, its own span, and the text after it up to the next comma, then descends into
     * internal children. printDepth grows by one on each call and is never reset.
     */
    private void printPhyloTrace(PhyloTreeNode curNode, String inNewickString) {
        printDepth++;
        for (PhyloTreeNode inNode : curNode.children) {
            String leftS = inNewickString.substring(inNode.parent.Lpos, inNode.Lpos);
            int leftStart = leftS.lastIndexOf(',');
            String rightS = inNewickString.substring(inNode.Rpos, inNode.parent.Rpos + 1);
            int rightEnd = rightS.indexOf(',');
            if (leftStart != -1) {
                System.err.println("Left: " + leftS.substring(leftStart + 1));
            } else {
                System.err.println("Left: " + leftS);
            }
            System.err.println(printDepth + " " + inNewickString.substring(inNode.Lpos, inNode.Rpos + 1));
            if (rightEnd != -1) {
                System.err.println("Right: " + rightS.substring(0, rightEnd));
            } else {
                System.err.println("Right: " + rightS);
            }

            if (inNode.children != null) {
                printPhyloTrace(inNode, inNewickString);
            }
        }
    }

    /**
     * Sets depthX to one more than the parent's depth, and a node with no parent gets 0. Leaf
     * children are set directly without a recursive call. The node passed in must have a children
     * list.
     */
    private void calcDepth(PhyloTreeNode curNode) {
        if (curNode.parent == null) {//Root
            curNode.depthX = 0;
        } else {
            curNode.depthX = curNode.parent.depthX + 1;
        }

        for (PhyloTreeNode inNode : curNode.children) {
            if (inNode.children != null) {
                calcDepth(inNode);
            } else {
                inNode.depthX = curNode.depthX + 1;
            }
        }
    }

    /**
     * Returns the deepest leaf under the node; on ties the first leaf found wins, because the
     * comparison is strict. A node that is itself a leaf returns itself.
     */
    private PhyloTreeNode getMaxDeepNode(PhyloTreeNode curNode) {
        if (curNode.children == null) {
            return curNode;
        }

        ArrayList<PhyloTreeNode> allLeafNode = new ArrayList<PhyloTreeNode>();
        for (PhyloTreeNode inNode : curNode.children) {
            if (inNode.children != null) {
                allLeafNode.add(getMaxDeepNode(inNode));
            } else {
                allLeafNode.add(inNode);
            }
        }

        int curMaxDepth = 0;
        PhyloTreeNode maxNode = new PhyloTreeNode();
        for (PhyloTreeNode curLeafNode : allLeafNode) {
            if (curMaxDepth < curLeafNode.depthX) {
                curMaxDepth = curLeafNode.depthX;
                maxNode = curLeafNode;
            }
        }
        return maxNode;
    }
}
