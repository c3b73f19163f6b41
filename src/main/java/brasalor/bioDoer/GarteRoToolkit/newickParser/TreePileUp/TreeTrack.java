/*
 * Builds an interactive tree drawing from a tab-separated node table and holds the display
 * settings it reads while building. `showTree` first hands the file to `PhyloTreeMan` to get the
 * root node, then reads the same file twice: once to record leaf positions and once to collect
 * every row and the drawing extents. Every row becomes a small clickable node box, optionally with
 * a branch-label text and a name text. The name text shares the box's group id, which is how the
 * click dialog later finds a leaf's text. Parent-to-child links are added last, so every box
 * exists before any link refers to it.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreePileUp;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;
import sybeLia.GUItools.ShowMessage;

/**
 * Settings such as `vertical`, `textFont`, `lineColor` and `lineStrokeSize` are read only while
 * `showTree` runs, so they must be set before calling it; later changes do not alter a panel
 * already built.
 */
public class TreeTrack {

    /**
     * Maps a taxon name from column 0 to the text shown in its place; names missing from the map
     * are shown unchanged.
     */
    public HashMap<String, String> getGeneNameMapping() {
        return geneNameMapping;
    }

    public void setGeneNameMapping(HashMap<String, String> geneNameMapping) {
        this.geneNameMapping = geneNameMapping;
    }

    /**
     * When true, the drawing swaps axes: column 5 runs along x and column 4 along y, and links use
     * the horizontal-turning style.
     */
    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public float getNodeNameRotateAngle() {
        return nodeNameRotateAngle;
    }

    public void setNodeNameRotateAngle(float nodeNameRotateAngle) {
        this.nodeNameRotateAngle = nodeNameRotateAngle;
    }

    public boolean isShowNodeName() {
        return showNodeName;
    }

    public void setShowNodeName(boolean showNodeName) {
        this.showNodeName = showNodeName;
    }

    public float getLineStrokeSize() {
        return lineStrokeSize;
    }

    public void setLineStrokeSize(float lineStrokeSize) {
        this.lineStrokeSize = lineStrokeSize;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isShowBranchLabel() {
        return showBranchLabel;
    }

    public void setShowBranchLabel(boolean showBranchLabel) {
        this.showBranchLabel = showBranchLabel;
    }

    /**
     * Controls whether names beginning with Leaf_/leaf_ or Node_/node_ are drawn; when false they
     * get empty text but still take a text element.
     */
    public boolean isShowHolderNodeName() {
        return showHolderNodeName;
    }

    public void setShowHolderNodeName(boolean showHolderNodeName) {
        this.showHolderNodeName = showHolderNodeName;
    }

    public PhyloTreeMan getPtm() {
        return ptm;
    }

    public void setPtm(PhyloTreeMan ptm) {
        this.ptm = ptm;
    }

    /**
     * Filled by `showTree` with leaf name to column-5 value; entries from earlier calls are never
     * cleared, so repeated calls accumulate.
     */
    public LinkedHashMap<String, Double> getPosHashMap() {
        return posHashMap;
    }

    public void setPosHashMap(LinkedHashMap<String, Double> posHashMap) {
        this.posHashMap = posHashMap;
    }

    public Font getTextFont() {
        return textFont;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
    }

    /**
     * Width and height set the pixel extent of the panel `showTree` creates, from (0,0) to
     * (panelWidth, panelHeight).
     */
    public int getPanelWidth() {
        return panelWidth;
    }

    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    private boolean showBranchLabel = false;
    private float nodeNameRotateAngle = 0;
    private boolean vertical = false;
    private boolean showNodeName = true;
    private float lineStrokeSize = 1;
    private Color lineColor = Color.GRAY;
    private boolean showHolderNodeName = false;
    /**
     * Every branch-label text created by `showTree` on this instance; the "All Branch Font" button
     * restyles all of them together.
     */
    private ArrayList<JIGElement> branchLabelEleArr = new ArrayList<>();
    /**
     * One highlight rectangle per clicked tree node, so a second colour choice for the same node
     * recolours the existing rectangle instead of stacking a new one.
     */
    private HashMap<PhyloTreeNode, JIGElement> highLightRectMap = new HashMap<>();
    private HashMap<String, String> geneNameMapping = new HashMap<>();
    private PhyloTreeMan ptm = new PhyloTreeMan();
    private LinkedHashMap<String, Double> posHashMap = new LinkedHashMap<>();
    private Font textFont = new Font("arial", Font.PLAIN, 18);
    int panelWidth = 600;
    int panelHeight = 600;

    /**
     * Each row of the file is split on tabs and must have at least six columns, seven when branch
     * labels are shown; column 0 is the node name and column 1 its parent name, and column 3 marks
     * leaves. Columns 4 and 5 must parse as numbers, and a short row or a non-number throws while
     * reading.
     */
    public JIGSubPanel showTree(File treeTabFile) throws IOException, Exception {
        
        // The parsed root node is kept for the click handlers, which look up the clicked node in
        // it by name.
        PhyloTreeNode reInitNode = ptm.readTreeTabFile(treeTabFile);
        
        BufferedReader br = new BufferedReader(new FileReader(treeTabFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] inCols = inLine.split("\t");
            // Only rows whose column 3 is exactly "Leaf" are recorded, keyed by name, so a
            // repeated leaf name keeps the last row's value.
            if (inCols[3].equals("Leaf")) {
                posHashMap.put(inCols[0], Double.parseDouble(inCols[5]));
                System.err.println("CurGene:" + inCols[0]);
            }
        }
        br.close();

        // A `LinkedHashMap` keeps the file's row order, which is the order nodes and links are
        // added to the panel; a duplicate name keeps the last row but its first insertion
        // position.
        LinkedHashMap<String, String[]> nodeInfo = new LinkedHashMap<>();
        BufferedReader br1 = new BufferedReader(new FileReader(treeTabFile));
        float maxHeight = 0;
        float maxDepth = 0;

        // `maxDeepName` becomes the text measured to reserve room for labels on the right in
        // horizontal mode.
        String maxDeepName = "";
        while ((inLine = br1.readLine()) != null) {
            String[] curInfoArr = inLine.split("\t");
            float curHeight = Float.parseFloat(curInfoArr[5]);
            float curDepth = Float.parseFloat(curInfoArr[4]);
            if (maxHeight < curHeight) {
                maxHeight = curHeight;
            }
            if (maxDepth <= curDepth) { // alow maxDepth==curDepth is aimed to make maxDeepName can be found.
                maxDepth = curDepth;
                // Among rows whose depth is at least the running maximum at that moment, only a
                // longer name replaces the current one. For rows depth 1 "abcdef" then depth 2
                // "ab", the result stays "abcdef".
                if (maxDeepName.length() < curInfoArr[0].length()) {
                    maxDeepName = curInfoArr[0];
                }
            }
            System.err.println("[CurLine]:" + inLine);
            nodeInfo.put(curInfoArr[0], curInfoArr);
        }
        System.err.println("nodeInfo:" + nodeInfo.keySet());
        System.err.println("maxDeepName:" + maxDeepName);
        br1.close();

        // Measures a throwaway text element holding the padded name in `textFont`; it is never
        // added to the panel, and only its bounding width is used.
        double maxTextWidth = 0;
        JIGElement fakeText = new JIGElement();
        fakeText.setPoints(new Point2D[]{new Point2D.Double(0, 0)});
        fakeText.setElementType(ElementType.Text);
        fakeText.setFont(textFont);
        fakeText.setText(" " + maxDeepName + " ");
        JIGUtils ju = new JIGUtils();
        maxTextWidth = ju.calcuShape(fakeText).getBounds2D().getWidth();

        // The panel spans from (0,0) to the configured width and height, and both scalars below
        // map onto this span.
        double midPanelStart = 0;
        double midPanelEnd = panelWidth;
        double yStart = 0;
        double yEnd = panelHeight;

        Point2D panelStartPoint = new Point2D.Double(midPanelStart, yStart);
        Point2D panelEndPoint = new Point2D.Double(midPanelEnd, yEnd);
        JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(ComponentType.Panel);
        mainGraphPanel.setPoints(new Point2D[]{panelStartPoint, panelEndPoint});

        Scalar panelScalarX;
        Scalar panelScalarY;
        // Each scalar pairs a value range starting at 0 with a pixel span. The column-5 axis runs
        // to `maxHeight`+1, leaving one unit of room past the last row. In horizontal mode the x
        // span is cut by `maxTextWidth`, so the deepest labels fit inside the panel: with width
        // 600 and text 80 wide, depth 0..`maxDepth` maps onto 0..520.
        if (vertical == true) {
            panelScalarX = new Scalar(0.0, maxHeight + 1, panelStartPoint.getX(), panelEndPoint.getX());
            panelScalarY = new Scalar(0.0, maxDepth, panelStartPoint.getY(), panelEndPoint.getY());
        } else {
            panelScalarX = new Scalar(0.0, maxDepth, panelStartPoint.getX(), panelEndPoint.getX() - maxTextWidth);
            panelScalarY = new Scalar(0.0, maxHeight + 1, panelStartPoint.getY(), panelEndPoint.getY());
        }

        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);
        // Independent scalars let x and y use their own ranges above rather than one shared scale.
        mainGraphPanel.setIndependentScalar(true);

        // End of Scalar

        // Add Nodes
        final HashMap<String, JIGElement> node2Ele = new HashMap<>();
        // Builds one node box per row, plus its optional branch label and name text, all added to
        // the panel in row order.
        for (String curInfo : nodeInfo.keySet()) {
            final String[] curInfoArr = nodeInfo.get(curInfo);

            JIGElement curNodeShape = new JIGElement();
            curNodeShape.setElementType(ElementType.Rectangle);
            // The box is 0.2 units square, centred on the node's (column 4, column 5) point, or
            // (column 5, column 4) when vertical. A row at depth 3, height 7 gives corners (2.9,
            // 6.9) and (3.1, 7.1) in horizontal mode.
            if (vertical) {
                curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]) - 0.1, Double.parseDouble(curInfoArr[4]) - 0.1), new Point2D.Double(Double.parseDouble(curInfoArr[5]) + 0.1, Double.parseDouble(curInfoArr[4]) + 0.1)});
            } else {
                curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]) - 0.1, Double.parseDouble(curInfoArr[5]) - 0.1), new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1, Double.parseDouble(curInfoArr[5]) + 0.1)});
            }

            curNodeShape.setFillColor(null);
            mainGraphPanel.addElement(curNodeShape);

            // `node2Ele` is the bridge from a name to its box: links, group-id lookups and
            // highlight bounds all go through it, so every name used there must be a row in the
            // file.
            node2Ele.put(curInfoArr[0], curNodeShape);

            // A fresh group id per node ties the box to its name text, created later with the same
            // id.
            int curGroupId = mainGraphPanel.getNewGroupID();
            curNodeShape.setGroupId(curGroupId);

            // Clicking a box opens a dialog acting on the tree node of that row. Every edit
            // changes elements already on `mainGraphPanel` in place.
            mainGraphPanel.addAction(curNodeShape, new JIGAction() {

                @Override
                public void run(JIGElement curEle) {
                    System.err.println("Clicked Node:" + curInfoArr[0]);

                    final JDialog changeDialog = new JDialog();
                    changeDialog.setTitle("Modify Clade");
                    changeDialog.setLayout(new GridLayout(9, 1));

                    // The clicked row's name is resolved in the parsed tree from the file, so the
                    // subtree and leaf lists come from that structure, not from the drawing.
                    final PhyloTreeNode curTreeNode = ptm.getNodeByName(reInitNode, curInfoArr[0]);

                    JButton getSubTreeButton = new JButton(" Get SubTree.nwk ");
                    getSubTreeButton.addActionListener(new java.awt.event.ActionListener() {

                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                            try {
                                // Writes the Newick text of the clicked subtree to the system
                                // clipboard; any failure is only logged.
                                String subTree = ptm.nodeToNwk(curTreeNode);
                                Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
                                Transferable tText = new StringSelection(subTree);
                                clip.setContents(tText, null);
                                javax.swing.JOptionPane.showMessageDialog(null, "Newick Text has been send to your clipboard...");
                            } catch (Exception ex) {
                                Logger.getLogger(TreeTrack.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });

                    changeDialog.add(getSubTreeButton);

                    // Leaves are collected once when the dialog opens and shared by the leaf-list,
                    // text-colour and leaf-font controls.
                    final ArrayList<PhyloTreeNode> allLeaves = ptm.parseChildLeaves(curTreeNode);
                    JButton getLeavesButton = new JButton("Get Leaves List");
                    getLeavesButton.addActionListener(new java.awt.event.ActionListener() {

                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                            StringBuilder curSb = new StringBuilder();
                            for (PhyloTreeNode curPtn : allLeaves) {
                                curSb.append(curPtn.nodeName);
                                curSb.append("\n");
                            }
                            ShowMessage sm = new ShowMessage("Curr. Children", curSb.toString());
                            sm.setSize(new Dimension(400, 300));
                            sm.setVisible(true);
                        }
                    });

                    changeDialog.add(getLeavesButton);

                    JPanel textColorPanel = new JPanel();
                    changeDialog.add(textColorPanel);
                    textColorPanel.setLayout(new GridLayout(1, 2));

                    JLabel textColorLabel = new JLabel("Text Color:");
                    final JPanel textColorSelectionPanlel = new JPanel();

                    textColorPanel.add(textColorLabel);
                    textColorPanel.add(textColorSelectionPanlel);

                    textColorSelectionPanlel.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mouseClicked(MouseEvent me) {
                            // Finds each leaf's text by taking the group id of its box and
                            // scanning all panel elements for Text elements with that id. This
                            // assumes every leaf name has a box in `node2Ele`.
                            ArrayList<JIGElement> textEleArr = new ArrayList<>();
                            for (PhyloTreeNode childrenNode : allLeaves) {
                                int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
                                Iterator eleIterator = mainGraphPanel.getElementList().iterator();
                                while (eleIterator.hasNext()) {
                                    JIGElement curHitEle = (JIGElement) eleIterator.next();
                                    if (curHitEle.getElementType() == ElementType.Text && curHitEle.getGroupId() == groupId) {
                                        textEleArr.add(curHitEle);
                                    }
                                }
                            }
                            // The first matching text's colour seeds the chooser, so at least one
                            // leaf text must exist; `get(0)` on an empty list throws.
                            Color curOriginColor = textEleArr.get(0).getDrawColor();

                            ((JPanel) me.getSource()).setBackground(curOriginColor);
                            // The shared `ColorSelector` is shown with the current colour, and its
                            // selected colour is then applied to every collected leaf text.
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color chooseColor = cpda.getSelectedColor();
                            if (chooseColor != curOriginColor) {
                                for (JIGElement curEle : textEleArr) {
                                    curEle.setDrawColor(chooseColor);
                                }

                            }

                            ((JPanel) me.getSource()).setBackground(chooseColor);
                        }
                    });

                    // Applies one font chosen in a modal `FontDialog` to every leaf text under the
                    // clicked node, using the same group-id scan as the colour handler.
                    JButton textFontButton = new JButton("Leaf Text Font");
                    changeDialog.add(textFontButton);
                    textFontButton.addActionListener(new java.awt.event.ActionListener() {

                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent me) {

                            ArrayList<JIGElement> textEleArr = new ArrayList<>();
                            for (PhyloTreeNode childrenNode : allLeaves) {
                                int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
                                Iterator eleIterator = mainGraphPanel.getElementList().iterator();
                                while (eleIterator.hasNext()) {
                                    JIGElement curHitEle = (JIGElement) eleIterator.next();
                                    if (curHitEle.getElementType() == ElementType.Text && curHitEle.getGroupId() == groupId) {
                                        textEleArr.add(curHitEle);
                                    }
                                }
                            }

                            JButton curButton = (JButton) me.getSource();
                            curButton.setFont(curButton.getFont());
                            FontDialog fd = new FontDialog(curButton.getFont());
                            fd.setModal(true);
                            fd.setVisible(true);
                            // The modal dialog blocks until closed, so `selectFont` is read only
                            // after the user has chosen.
                            curButton.setFont(fd.selectFont);

                            for (JIGElement curEle : textEleArr) {
                                curEle.setFont(fd.selectFont);
                            }

                        }
                    });

                    JPanel linkColorPanel = new JPanel();
                    changeDialog.add(linkColorPanel);
                    linkColorPanel.setLayout(new GridLayout(1, 2));

                    JLabel linkColorLabel = new JLabel("Line Color:");
                    final JPanel linkColorSelectionPanlel = new JPanel();

                    linkColorPanel.add(linkColorLabel);
                    linkColorPanel.add(linkColorSelectionPanlel);

                    // Recolours links touching the clicked node's children: a link is taken when
                    // any of its points equals a child box's link point.
                    linkColorSelectionPanlel.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mouseClicked(MouseEvent me) {
                            ArrayList<JIGElement> curLinkEleArr = new ArrayList<>();
                            ArrayList<Point2D> hitPointArr = new ArrayList<>();
                            // Child link points are gathered first because links are matched by
                            // point equality, not by element identity.
                            ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                            for (PhyloTreeNode childrenNode : allChildren) {
                                Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
                                hitPointArr.add(curLinkedPoint);
                            }
                            Iterator eleIterator = mainGraphPanel.getElementList().iterator();
                            while (eleIterator.hasNext()) {
                                JIGElement curHitEle = (JIGElement) eleIterator.next();
                                if (curHitEle.getComponentType() == ComponentType.Link) {
                                    System.err.println("Search Link...");
                                    Point2D[] curPtn = curHitEle.getPoints();
                                    boolean flag = false;
                                    for (Point2D inPtn : curPtn) {
                                        if (hitPointArr.contains(inPtn)) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag) {
                                        System.err.println("Hit Link...");
                                        curLinkEleArr.add(curHitEle);
                                    }
                                }
                            }

                            // The first matched link's colour seeds the chooser, so at least one
                            // link must match or `get(0)` throws.
                            Color curOriginColor = curLinkEleArr.get(0).getDrawColor();

                            ((JPanel) me.getSource()).setBackground(curOriginColor);
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color chooseColor = cpda.getSelectedColor();
                            if (chooseColor != curOriginColor) {
                                for (JIGElement curEle : curLinkEleArr) {
                                    curEle.setDrawColor(chooseColor);
                                }
                            }

                            ((JPanel) me.getSource()).setBackground(chooseColor);
                        }
                    });

                    JPanel linkStrokeSizePanel = new JPanel();
                    changeDialog.add(linkStrokeSizePanel);
                    linkStrokeSizePanel.setLayout(new GridLayout(1, 2));

                    JLabel linkStrokeLabel = new JLabel("Line Stroke:");
                    // Starts at "1" whatever the links' current stroke is; the handler runs when
                    // Enter is pressed in the field.
                    final JTextField linkStokeTextField = new JTextField();
                    linkStokeTextField.setText("1");

                    linkStrokeSizePanel.add(linkStrokeLabel);
                    linkStrokeSizePanel.add(linkStokeTextField);

                    // Uses the same link matching as the line-colour control, then applies the
                    // typed stroke width to all matched links.
                    linkStokeTextField.addActionListener(new java.awt.event.ActionListener() {

                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent ae) {
                            ArrayList<JIGElement> curLinkEleArr = new ArrayList<>();
                            ArrayList<Point2D> hitPointArr = new ArrayList<>();
                            ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                            for (PhyloTreeNode childrenNode : allChildren) {
                                Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
                                hitPointArr.add(curLinkedPoint);
                            }
                            Iterator eleIterator = mainGraphPanel.getElementList().iterator();
                            while (eleIterator.hasNext()) {
                                JIGElement curHitEle = (JIGElement) eleIterator.next();
                                if (curHitEle.getComponentType() == ComponentType.Link) {
                                    System.err.println("Search Link...");
                                    Point2D[] curPtn = curHitEle.getPoints();
                                    boolean flag = false;
                                    for (Point2D inPtn : curPtn) {
                                        if (hitPointArr.contains(inPtn)) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if (flag) {
                                        System.err.println("Hit Link...");
                                        curLinkEleArr.add(curHitEle);
                                    }
                                }
                            }

                            float oldSize = curLinkEleArr.get(0).getDrawStroke();
                            // The field must hold a number parseable as a float, or a
                            // `NumberFormatException` is thrown.
                            float newSize = Float.parseFloat(linkStokeTextField.getText());

                            // Every matched link is updated only when the width differs from the
                            // first link's width. The field is then rewritten in float form, so
                            // "2" becomes "2.0".
                            if (newSize != oldSize) {
                                for (JIGElement curEle : curLinkEleArr) {
                                    System.err.println("new Link Stroke...");
                                    curEle.setDrawStroke(newSize);
                                }
                            }

                            ((JTextField) ae.getSource()).setText(Float.toString(newSize));
                        }
                    });

                    JPanel highlightColorPanel = new JPanel();
                    changeDialog.add(highlightColorPanel);
                    highlightColorPanel.setLayout(new GridLayout(1, 2));

                    JLabel highlightColorLabel = new JLabel("HighLight Color:");
                    final JPanel highlightColorSelectionPanlel = new JPanel();

                    highlightColorPanel.add(highlightColorLabel);
                    highlightColorPanel.add(highlightColorSelectionPanlel);

                    // Draws or recolours a filled rectangle behind the clicked node's children.
                    // The first choice creates it and later choices only change its fill.
                    highlightColorSelectionPanlel.addMouseListener(new MouseAdapter() {

                        @Override
                        public void mouseClicked(MouseEvent me) {

                            // With no existing highlight the chooser starts from null.
                            Color curOriginColor = null;
                            if (highLightRectMap.containsKey(curTreeNode)) {
                                ((JPanel) me.getSource()).setBackground(highLightRectMap.get(curTreeNode).getFillColor());
                                curOriginColor = highLightRectMap.get(curTreeNode).getFillColor();
                            }
                            ((JPanel) me.getSource()).setBackground(curOriginColor);
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color chooseColor = cpda.getSelectedColor();
                            if (chooseColor != curOriginColor) {
                                if (highLightRectMap.containsKey(curTreeNode)) {
                                    highLightRectMap.get(curTreeNode).setFillColor(chooseColor);
                                } else {
                                    // Computes the bounding box of the children's link points,
                                    // with extremes starting at ±`Double.MAX_VALUE` so the first
                                    // point sets all four.
                                    ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                                    double maxX = -Double.MAX_VALUE;
                                    double minX = Double.MAX_VALUE;

                                    double maxY = -Double.MAX_VALUE;
                                    double minY = Double.MAX_VALUE;

                                    for (PhyloTreeNode childrenNode : allChildren) {
                                        Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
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

                                    // The bounds are converted back through each axis scalar's
                                    // `getUnScale` before being used as element points, the same
                                    // units the node boxes were given.
                                    maxX = mainGraphPanel.getPanelScalarX().getUnScale(maxX);
                                    minX = mainGraphPanel.getPanelScalarX().getUnScale(minX);
                                    maxY = mainGraphPanel.getPanelScalarY().getUnScale(maxY);
                                    minY = mainGraphPanel.getPanelScalarY().getUnScale(minY);

                                    JIGElement highLightRect = new JIGElement();
                                    highLightRect.setElementType(ElementType.Rectangle);
                                    // Pads 0.55 on the low x side and on both y sides but not past
                                    // `maxX`. Children at y 3 to 5 give a rectangle from 2.45 to
                                    // 5.55.
                                    highLightRect.setPoints(new Point2D[]{new Point2D.Double(minX - 0.55, minY - 0.55), new Point2D.Double(maxX, maxY + 0.55)});
                                    highLightRect.setFillColor(chooseColor);
                                    // Added as the first element so it sits beneath the tree; it
                                    // is then recorded for this node in `highLightRectMap`.
                                    mainGraphPanel.addFirstElement(highLightRect);
                                    highLightRectMap.put(curTreeNode, highLightRect);
                                }
                            }

                            ((JPanel) me.getSource()).setBackground(chooseColor);
                        }
                    });

                    // Acts only when branch labels exist. It seeds the font dialog with the first
                    // label's font and applies the choice to every label this instance has made.
                    ActionListener fontActionListener = new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent ae) {
                            if (!branchLabelEleArr.isEmpty()) {

                                JButton curButton = (JButton) ae.getSource();
                                curButton.setFont(branchLabelEleArr.get(0).getFont());
                                FontDialog fd = new FontDialog(curButton.getFont());
                                fd.setModal(true);
                                fd.setVisible(true);
                                curButton.setFont(fd.selectFont);

                                for (JIGElement curEle : branchLabelEleArr) {
                                    curEle.setFont(fd.selectFont);
                                }
                            }
                        }
                    };

                    JButton branchLabelFontButton = new JButton("All Branch Font");
                    branchLabelFontButton.addActionListener(fontActionListener);
                    changeDialog.add(branchLabelFontButton);

                    changeDialog.pack();
                    changeDialog.setVisible(true);
                }
            });

            // A branch label is drawn only when enabled and column 6 is not the literal text
            // "null".
            if (showBranchLabel == true && !curInfoArr[6].equals("null")) {

                // The "0" pattern rounds to a whole number with no decimals.
                DecimalFormat df = new DecimalFormat("0");

                JIGElement curBranchLenText = new JIGElement();
                curBranchLenText.setElementType(ElementType.Text);

                // A parse attempt decides between a numeric label and the raw column text;
                // non-numeric text is printed as given.
                boolean isDouble = false;

                try {
                    Double.parseDouble(curInfoArr[6]);
                    isDouble = true;
                } catch (Exception e) {
                    System.err.println(curInfoArr[6] + " is not a double value.");
                }
                if (isDouble == true) {
                    // Values above 1 are printed rounded, and values up to 1 are multiplied by 100
                    // first: 87 gives "87", and 0.95 gives "95".
                    if (Double.parseDouble(curInfoArr[6]) > 1) {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6])));
                    } else {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6]) * 100));
                    }
                } else {
                    curBranchLenText.setText(curInfoArr[6]);
                }
                curBranchLenText.setDrawColor(Color.BLACK);

                if (vertical) {
                    curBranchLenText.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]) - 0.1, Double.parseDouble(curInfoArr[4]) - 0.1), new Point2D.Double(Double.parseDouble(curInfoArr[5]) + 0.1, Double.parseDouble(curInfoArr[4]) + 0.1)});
                } else {
                    curBranchLenText.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]) - 0.1, Double.parseDouble(curInfoArr[5]) - 0.1), new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1, Double.parseDouble(curInfoArr[5]) + 0.1)});
                }
                // Placed on the node's box points, with a relative offset of -1.1 on the first
                // axis and 0 on the second.
                curBranchLenText.setRelativePosArr(new Float[]{-1.1f, 0.0f});
                mainGraphPanel.addElement(curBranchLenText);
                branchLabelEleArr.add(curBranchLenText);
            }

            // Placeholder names are blank unless enabled; any other name is looked up in
            // `geneNameMapping` and padded with spaces to match the measured width text.
            if (showNodeName == true) {
                JIGElement curNode = new JIGElement();
                curNode.setElementType(ElementType.Text);

                curNode.setDrawColor(Color.gray);

                if (curInfoArr[0].startsWith("Leaf_") || curInfoArr[0].startsWith("leaf_")) {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("");
                    }
                } else if (curInfoArr[0].startsWith("Node_") || curInfoArr[0].startsWith("node_")) {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("");
                    }
                } else {
                    String curTaxonName = curInfoArr[0];
                    // A name missing from the mapping keeps its own text.
                    if (geneNameMapping.isEmpty() == false) {
                        if (geneNameMapping.containsKey(curTaxonName)) {
                            curTaxonName = geneNameMapping.get(curTaxonName);
                        }
                    }
                    curNode.setText(" " + curTaxonName + " ");
                }

                if (vertical == true) {
                    curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]), Double.parseDouble(curInfoArr[4]))});
                } else {
                    curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]), Double.parseDouble(curInfoArr[5]))});
                    // Only the horizontal layout sets a relative offset, 0.5 on the second axis.
                    curNode.setRelativePosArr(new Float[]{0f, 0.5f});
                }
                curNode.setFont(textFont);
                // Sharing the box's group id is what lets the click handlers find this text from
                // the tree node.
                curNode.setGroupId(curGroupId);
                mainGraphPanel.addElement(curNode);
            }

        }

        // One style element is shared by every link. Its colour and stroke are the settings at
        // this moment, and its turning direction follows the layout.
        JIGElement linkStyle = new JIGElement();
        linkStyle.setDrawColor(lineColor);
        linkStyle.setDrawStroke(lineStrokeSize);
        if (vertical == true) {
            linkStyle.setElementType(ElementType.HorizonTruningLink);
        } else {
            linkStyle.setElementType(ElementType.VerticalTruningLink);
        }

        for (String curInfo : nodeInfo.keySet()) {
            final String[] curInfoArr = nodeInfo.get(curInfo);
            String parentNode = curInfoArr[1];
            // A row whose parent name is not a row in the file gets no link, which is how a root
            // with no parent row is skipped.
            if (node2Ele.containsKey(parentNode)) {
                JIGElement curNodeEle = node2Ele.get(curInfoArr[0]);
                JIGElement parentNodeEle = node2Ele.get(parentNode);
                mainGraphPanel.addLink(parentNodeEle, curNodeEle, linkStyle);
            }
        }

        // The caller receives the finished panel. Dialog edits keep changing its elements through
        // the handlers registered above.
        return mainGraphPanel;
    }

}
