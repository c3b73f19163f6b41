/*
 * Draws a phylogenetic tree from a tab-separated layout file onto a JIG sub-panel and lets the
 * user edit clades by clicking nodes. showTree reads the file twice. PhyloTreeMan reads it into a
 * node tree that the click actions use, and a plain line-by-line pass places each node's square,
 * optional branch-label text and name text, then links each node to its parent. Clicking a node
 * opens a dialog whose actions restyle that clade's leaf text, links or highlight, or flip it,
 * which writes a new layout to a temp file and calls showTree again to replace the panel. Display
 * flags, line style and the name mapping are instance fields read during a build, so changing them
 * affects only later builds.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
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
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;
import sybeLia.GUItools.ShowMessage;

/**
 * State on an instance outlives a single showTree call: the branch-label list and highlight map
 * are filled during a build and read later by dialog actions, and a flip reuses the same instance
 * to build the replacement panel.
 */
public class PhyloTreeViewBackUp {

    /**
     * @return the geneNameMapping
     */
    public HashMap<String, String> getGeneNameMapping() {
        // Returns the stored map itself, so callers can add entries that the next showTree build
        // will use.
        return geneNameMapping;
    }

    /**
     * @param geneNameMapping the geneNameMapping to set
     */
    public void setGeneNameMapping(HashMap<String, String> geneNameMapping) {
        // The map must not be null, because showTree calls isEmpty on it for every node name that
        // is neither a leaf nor an internal placeholder. Keys are matched against column 0 of the
        // layout file.
        this.geneNameMapping = geneNameMapping;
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
        // When true, showTree puts height on the X axis and depth on the Y axis, swaps the point
        // order for every element, and draws links as HorizonTruningLink instead of
        // VerticalTruningLink.
        this.vertical = vertical;
    }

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
        // When false, showTree creates no name text elements at all. The leaf text color and font
        // actions then find no text to restyle.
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
        // Read once per build into the shared link style, so a change takes effect only for panels
        // built afterwards.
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
        // Controls only names starting with Leaf_, leaf_, Node_ or node_. When false, those nodes
        // still get a text element, but its text is empty.
        this.showHolderNodeName = showHolderNodeName;
    }

    private boolean showBranchLabel = false;
    private float nodeNameRotateAngle = 0f;
    private boolean vertical = false;

    private boolean showNodeName = true;
    private float lineStrokeSize = 1f;
    private Color lineColor = Color.GRAY;

    private boolean showHolderNodeName = false;

    /**
     * Collects every branch-length text element created by showTree on this instance. The All
     * Branch Font action restyles the whole list and takes its starting font from the first entry.
     */
    private ArrayList<JIGElement> branchLabelEleArr = new ArrayList();

    /**
     * Maps a clicked clade's tree node to the highlight rectangle made for it, so a second color
     * choice recolors the existing rectangle instead of adding another one.
     */
    private HashMap<PhyloTreeNode, JIGElement> highLightRectMap = new HashMap();

    /**
     * Display names for taxa, keyed by the raw name in column 0. Names with no entry are shown
     * unchanged.
     */
    private HashMap<String, String> geneNameMapping = new HashMap();

    /**
     * Holds the tree rebuilt from Newick after the latest flip. The flipped layout file is
     * computed from this tree.
     */
    private PhyloTreeNode flipRootNode;

    /**
     * Expects each line to hold at least six tab-separated columns: the node name in 0, the parent
     * name in 1, depth in 4 and height in 5. Column 6, the branch label, is read only when branch
     * labels are shown. A non-numeric depth or height makes parseFloat throw, and the exception
     * propagates to the caller. Returns a new sub-panel that the caller must add to jigPanel
     * itself.
     */
    public JIGSubPanel showTree(File treeTabFile, JIGBasePanel jigPanel) throws IOException, Exception {
        PhyloTreeMan ptm = new PhyloTreeMan();
        // This tree is captured by every node's click action, and flipping a node changes this
        // same tree in place.
        PhyloTreeNode reInitNode = ptm.readTreeTabFile(treeTabFile);

        LinkedHashMap<String, String[]> nodeInfo = new LinkedHashMap();

        BufferedReader br = new BufferedReader(new FileReader(treeTabFile));
        String inLine;
        float maxHeight = 0;
        float maxDepth = 0;
        while ((inLine = br.readLine()) != null) {
            String[] curInfoArr = inLine.split("\t");
            // Column 5 is treated as height (row position) and column 4 as depth (distance from
            // the root). The maxima start at 0, so negative values never widen the range.
            float curHeight = Float.parseFloat(curInfoArr[5]);
            float curDepth = Float.parseFloat(curInfoArr[4]);
            if (maxHeight < curHeight) {
                maxHeight = curHeight;
            }
            if (maxDepth < curDepth) {
                maxDepth = curDepth;
            }
            System.err.println("[CurLine]:" + inLine);
            // Keyed by node name with file order preserved. A name that appears twice keeps only
            // its last line, so only one square is drawn for it.
            nodeInfo.put(curInfoArr[0], curInfoArr);
        }
        System.err.println("nodeInfo:" + nodeInfo.keySet());
        br.close();

        //canvas
        int totalWidth = 600;
        // Gives each height unit 28 pixels plus one spare row. For example, a maximum height of
        // 9.0 yields 28 * 10 = 280 pixels tall, with the plot spanning y from 7 to 273.
        int totalHeight = 28 * ((int) maxHeight + 1);

        // Leaves a 50-pixel margin on the left and right and a 7-pixel margin at the top and
        // bottom of the 600 by totalHeight canvas.
        double midPanelStart = 50;
        double midPanelEnd = totalWidth - 50;
        double yStart = 7;
        double yEnd = totalHeight - 7;

        Point2D panelStartPoint = new Point2D.Double(midPanelStart, yStart);
        Point2D panelEndPoint = new Point2D.Double(midPanelEnd, yEnd);

        JIGSubPanel mainGraphPanel = new JIGSubPanel();
        mainGraphPanel.setComponentType(JIGConstants.ComponentType.Panel);

        mainGraphPanel.setPoints(new Point2D[]{panelStartPoint, panelEndPoint});

        Scalar panelScalarX;
        Scalar panelScalarY;
        if (vertical) {
            // The height range runs to maxHeight + 1, so the last row keeps a gap before the panel
            // edge. Depth maps from 0 to maxDepth exactly.
            panelScalarX = new Scalar(0, maxHeight + 1, panelStartPoint.getX(), panelEndPoint.getX());
            panelScalarY = new Scalar(0, maxDepth, panelStartPoint.getY(), panelEndPoint.getY());
        } else {
            panelScalarX = new Scalar(0, maxDepth, panelStartPoint.getX(), panelEndPoint.getX());
            panelScalarY = new Scalar(0, maxHeight + 1, panelStartPoint.getY(), panelEndPoint.getY());
        }
        mainGraphPanel.setPanelScalarX(panelScalarX);
        mainGraphPanel.setPanelScalarY(panelScalarY);

        // Maps node name to its square. Later code uses it to find a clade member's group id or
        // link point, so every leaf and child name must be a key here, or the lookup returns null
        // and the action fails.
        HashMap<String, JIGElement> node2Ele = new HashMap();

        for (String curInfo : nodeInfo.keySet()) {
            final String[] curInfoArr = nodeInfo.get(curInfo);
            JIGElement curNodeShape = new JIGElement();
            curNodeShape.setElementType(JIGConstants.ElementType.Rectangle);

            if (vertical) {
                // The square spans 0.1 data units on each side of the node position. For example,
                // depth 2 and height 5 in horizontal mode give corners (1.9, 4.9) and (2.1, 5.1).
                curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]) - 0.1, Double.parseDouble(curInfoArr[4]) - 0.1),
                    new Point2D.Double(Double.parseDouble(curInfoArr[5]) + 0.1, Double.parseDouble(curInfoArr[4]) + 0.1)});
            } else {
                curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]) - 0.1, Double.parseDouble(curInfoArr[5]) - 0.1),
                    new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1, Double.parseDouble(curInfoArr[5]) + 0.1)});
            }
            // With no fill color, the square acts mainly as a click target and as a link anchor.
            curNodeShape.setFillColor(null);

            mainGraphPanel.addElement(curNodeShape);
            node2Ele.put(curInfoArr[0], curNodeShape);

            // The same group id is given to this node's name text further down. The leaf text
            // color and font actions rely on this shared id to find a leaf's label.
            final int curGroupId = jigPanel.getNewGroupID();
            curNodeShape.setGroupId(curGroupId);

            // The action captures this line's columns and the tree from readTreeTabFile. It looks
            // up the clicked tree node only when the click happens, and it builds a new dialog on
            // every click.
            mainGraphPanel.addAction(curNodeShape, new JIGAction() {
                public void run(final JIGElement curEle) {

                    System.err.println("Clicked Node:" + curInfoArr[0]);

                    final JDialog changeDialog = new JDialog();
                    changeDialog.setTitle("Modify Clade");
                    // Eight rows, one for each control added below, in the order they are added.
                    changeDialog.setLayout(new GridLayout(8, 1));

                    // Resolves the clicked square back to its tree node by name. All the dialog
                    // actions below work on this node.
                    final PhyloTreeNode curTreeNode = ptm.getNodeByName(reInitNode, curInfoArr[0]);

                    JButton flipNodeButton = new JButton(" Flip ");
                    flipNodeButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            try {
                                System.err.println("curTreeNode:" + curTreeNode);
                                // Flipping mutates the shared tree. It is then written to Newick
                                // and parsed again so the layout is recomputed as a cladogram into
                                // a temporary file.
                                ptm.flipNode(curTreeNode);
                                System.err.println(ptm.nodeToNwk(reInitNode));
                                flipRootNode = ptm.build(ptm.nodeToNwk(reInitNode));
                                File tmpTreeFile = File.createTempFile("TBtools.", ".flipTree");
                                System.err.println("tmpTreeFile:" + tmpTreeFile.getAbsolutePath());
                                ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
                                ptm.calcForPlotEignine(flipRootNode, tmpTreeFile);
                                // Recursive build using this instance's current flags. The new
                                // panel replaces the old one in jigPanel and takes over its
                                // placement points, so it appears where the old tree was.
                                JIGSubPanel flipSubPanel = showTree(tmpTreeFile, jigPanel);
                                jigPanel.removeSubPanel(mainGraphPanel);
                                jigPanel.addSubPanel(flipSubPanel);
                                flipSubPanel.setPoints(mainGraphPanel.getPoints());
                                jigPanel.repaint();
                                changeDialog.dispose();
                            } catch (IOException ex) {
                                Logger.getLogger(PhyloTreeViewBackUp.class.getName()).log(Level.SEVERE, null, ex);
                            } catch (Exception ex) {
                                Logger.getLogger(PhyloTreeViewBackUp.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                    changeDialog.add(flipNodeButton);

                    // Leaves are collected once, when the dialog opens. The leaf list, text color
                    // and text font actions all reuse this list.
                    ArrayList<PhyloTreeNode> allLeaves = ptm.parseChildLeaves(curTreeNode);
                    JButton getLeavesButton = new JButton("Get Leaves List");
                    getLeavesButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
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
                    JPanel textColorSelectionPanlel = new JPanel();
                    textColorPanel.add(textColorLabel);
                    textColorPanel.add(textColorSelectionPanlel);
                    textColorSelectionPanlel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent me) {
                            ArrayList<JIGElement> textEleArr = new ArrayList();
                            for (PhyloTreeNode childrenNode : allLeaves) {
                                // For each leaf, takes the group id of its square and collects
                                // every Text element in the whole base panel with that id. This
                                // picks up the leaf's name text but not its branch label, which
                                // has no group id set.
                                int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
                                Iterator eleIterator = jigPanel.elementIterator();
                                while (eleIterator.hasNext()) {
                                    JIGElement curHitEle = (JIGElement) eleIterator.next();
                                    if (curHitEle.getElementType() == JIGConstants.ElementType.Text && curHitEle.getGroupId() == groupId) {
                                        textEleArr.add(curHitEle);
                                    }
                                }
                            }
                            // Uses the first matched text's color as the starting color. If no
                            // name text exists, for example when showNodeName is false, the list
                            // is empty and get(0) throws.
                            Color curOriginColor = textEleArr.get(0).getDrawColor();
                            ((JPanel) me.getSource()).setBackground(curOriginColor);
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color chooseColor = cpda.getSelectedColor();
                            // Colors are compared by reference, so an equal but distinct Color
                            // instance still triggers the update and repaint.
                            if (chooseColor != curOriginColor) {
                                for (JIGElement curEle : textEleArr) {
                                    curEle.setDrawColor(chooseColor);
                                }
                                jigPanel.repaint();
                            }
                            ((JPanel) me.getSource()).setBackground(chooseColor);
                        }
                    });

                    JButton textFontButton = new JButton("Leaf Text Font");
                    changeDialog.add(textFontButton);
                    textFontButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent me) {
                            ArrayList<JIGElement> textEleArr = new ArrayList();
                            for (PhyloTreeNode childrenNode : allLeaves) {
                                int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
                                Iterator eleIterator = jigPanel.elementIterator();
                                while (eleIterator.hasNext()) {
                                    JIGElement curHitEle = (JIGElement) eleIterator.next();
                                    if (curHitEle.getElementType() == JIGConstants.ElementType.Text && curHitEle.getGroupId() == groupId) {
                                        textEleArr.add(curHitEle);
                                    }
                                }
                            }

                            JButton curButton = (JButton) me.getSource();
                            Font originFont = curButton.getFont();
                            curButton.setFont(originFont);
                            // The dialog is modal, so the font is read only after the user closes
                            // it. The chosen font is applied to the button and to every matched
                            // leaf label.
                            FontDialog fd = new FontDialog(curButton.getFont());
                            fd.setModal(true);
                            fd.setVisible(true);
                            curButton.setFont(fd.selectFont);

                            for (JIGElement curEle : textEleArr) {
                                curEle.setFont(fd.selectFont);
                            }
                            jigPanel.repaint();

                        }
                    });

                    JPanel linkColorPanel = new JPanel();
                    changeDialog.add(linkColorPanel);

                    linkColorPanel.setLayout(new GridLayout(1, 2));
                    JLabel linkColorLabel = new JLabel("Line Color:");
                    JPanel linkColorSelectionPanlel = new JPanel();
                    linkColorPanel.add(linkColorLabel);
                    linkColorPanel.add(linkColorSelectionPanlel);
                    linkColorSelectionPanlel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent me) {
                            ArrayList<JIGElement> curLinkEleArr = new ArrayList();
                            ArrayList<Point2D> hitPointArr = new ArrayList();
                            // Gathers the link point of each child node's square as returned by
                            // parseChild. These points identify which links belong to the clade.
                            ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                            for (PhyloTreeNode childrenNode : allChildren) {
                                Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
                                hitPointArr.add(curLinkedPoint);
                            }
                            Iterator eleIterator = jigPanel.elementIterator();
                            while (eleIterator.hasNext()) {
                                JIGElement curHitEle = (JIGElement) eleIterator.next();
                                if (curHitEle.getComponentType() == JIGConstants.ComponentType.Link) {
                                    System.err.println("Search Link...");
                                    Point2D[] curPtn = curHitEle.getPoints();
                                    boolean flag = false;
                                    for (Point2D inPtn : curPtn) {
                                        // Point2D equality compares coordinates, so a link is
                                        // matched when any of its end points equals a child's link
                                        // point. Only components of type Link are tested.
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
                            // Starts from the first matched link's color. If no link touches a
                            // child, the list is empty and get(0) throws.
                            Color curOriginColor = curLinkEleArr.get(0).getDrawColor();
                            ((JPanel) me.getSource()).setBackground(curOriginColor);
                            ColorSelector cpda = ColorSelector.getInstance();
                            cpda.display(curOriginColor);
                            Color chooseColor = cpda.getSelectedColor();
                            if (chooseColor != curOriginColor) {
                                for (JIGElement curEle : curLinkEleArr) {
                                    curEle.setDrawColor(chooseColor);
                                }
                                jigPanel.repaint();
                            }
                            ((JPanel) me.getSource()).setBackground(chooseColor);
                        }
                    });

                    JPanel linkStrokeSizePanel = new JPanel();
                    changeDialog.add(linkStrokeSizePanel);

                    linkStrokeSizePanel.setLayout(new GridLayout(1, 2));
                    JLabel linkStrokeLabel = new JLabel("Line Stroke:");
                    JTextField linkStokeTextField = new JTextField();
                    linkStokeTextField.setText("1");
                    linkStrokeSizePanel.add(linkStrokeLabel);
                    linkStrokeSizePanel.add(linkStokeTextField);
                    // Runs when Enter is pressed in the field. It uses the same child-link
                    // matching as the line color action and then applies the typed width.
                    linkStokeTextField.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            ArrayList<JIGElement> curLinkEleArr = new ArrayList();
                            ArrayList<Point2D> hitPointArr = new ArrayList();
                            ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                            for (PhyloTreeNode childrenNode : allChildren) {
                                Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
                                hitPointArr.add(curLinkedPoint);
                            }
                            Iterator eleIterator = jigPanel.elementIterator();
                            while (eleIterator.hasNext()) {
                                JIGElement curHitEle = (JIGElement) eleIterator.next();
                                if (curHitEle.getComponentType() == JIGConstants.ComponentType.Link) {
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
                            // The typed text must parse as a float, or parseFloat throws. After a
                            // successful update the field shows the parsed value in float form,
                            // for example "2" becomes "2.0".
                            float oldSize = curLinkEleArr.get(0).getDrawStroke();
                            float newSize = Float.parseFloat(linkStokeTextField.getText());
                            if (newSize != oldSize) {
                                for (JIGElement curEle : curLinkEleArr) {
                                    System.err.println("new Link Stroke...");
                                    curEle.setDrawStroke(newSize);
                                }
                                jigPanel.repaint();
                            }
                            ((JTextField) ae.getSource()).setText(Float.toString(newSize));
                        }
                    });

                    JPanel highlightColorPanel = new JPanel();
                    changeDialog.add(highlightColorPanel);

                    highlightColorPanel.setLayout(new GridLayout(1, 2));
                    JLabel highlightColorLabel = new JLabel("HighLight Color:");
                    JPanel highlightColorSelectionPanlel = new JPanel();
                    highlightColorPanel.add(highlightColorLabel);
                    highlightColorPanel.add(highlightColorSelectionPanlel);
                    highlightColorSelectionPanlel.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent me) {
                            Color curOriginColor = null;
                            // An existing highlight supplies the starting color. Otherwise the
                            // selector opens with null.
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
                                    ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
                                    // Starts with the bounds inverted so that the first child
                                    // point sets all four bounds. The box is then grown to cover
                                    // every child's link point.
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
                                    // The link points are in panel pixels, so they are converted
                                    // back to data units before being used as rectangle corners.
                                    maxX = mainGraphPanel.getPanelScalarX().getUnScale(maxX);
                                    minX = mainGraphPanel.getPanelScalarX().getUnScale(minX);
                                    maxY = mainGraphPanel.getPanelScalarY().getUnScale(maxY);
                                    minY = mainGraphPanel.getPanelScalarY().getUnScale(minY);
                                    JIGElement highLightRect = new JIGElement();
                                    highLightRect.setElementType(JIGConstants.ElementType.Rectangle);
                                    // Pads the box by 0.55 units on the low X side and on both Y
                                    // sides, but not past maxX. For example, in horizontal mode,
                                    // children spanning depth 2 to 4 and height 3 to 5 give a
                                    // rectangle from (1.45, 2.45) to (4, 5.55).
                                    highLightRect.setPoints(new Point2D[]{new Point2D.Double(minX - 0.55, minY - 0.55), new Point2D.Double(maxX, maxY + 0.55)});
                                    highLightRect.setFillColor(chooseColor);
                                    // Inserted at the front of the element list so that the fill
                                    // sits beneath the tree lines and labels.
                                    mainGraphPanel.addFirstElement(highLightRect);
                                    highLightRectMap.put(curTreeNode, highLightRect);
                                }
                                jigPanel.repaint();
                            }
                            ((JPanel) me.getSource()).setBackground(chooseColor);
                            jigPanel.repaint();
                        }
                    });

                    final ActionListener fontActionListener = new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // Does nothing when no branch labels were built. Otherwise it starts
                            // the font dialog from the first label's font and applies the chosen
                            // font to every label in the list.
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
                                jigPanel.repaint();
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

            // Skips the label when the column holds the literal text null. Any other value becomes
            // a text element.
            if (showBranchLabel && !curInfoArr[6].equals("null")) {
                DecimalFormat df = new DecimalFormat("0");
                JIGElement curBranchLenText = new JIGElement();
                curBranchLenText.setElementType(JIGConstants.ElementType.Text);
                // Non-numeric labels are shown as the raw text. Numeric ones are formatted below.
                boolean isDouble = false;
                try {
                    Double.parseDouble(curInfoArr[6]);
                    isDouble = true;
                } catch (Exception e) {
                    System.err.println(curInfoArr[6] + " is not a double value.");
                }

                if (isDouble) {
                    // Values above 1 are rounded to whole numbers, and values up to 1 are scaled
                    // by 100 first. For example, 12.6 shows as 13 and 0.87 shows as 87.
                    if (Double.parseDouble(curInfoArr[6]) > 1) {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6])));
                    } else {
                        curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6]) * 100) + "");
                    }
                } else {
                    curBranchLenText.setText(curInfoArr[6]);
                }

                curBranchLenText.setDrawColor(Color.BLACK);
                // Placed like the node square: depth, height, swapped to height, depth in vertical
                // mode.
                if (vertical) {
                    curBranchLenText.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]) - 0.1, Double.parseDouble(curInfoArr[4]) - 0.1),
                        new Point2D.Double(Double.parseDouble(curInfoArr[5]) + 0.1, Double.parseDouble(curInfoArr[4]) + 0.1)});
                } else {
                    curBranchLenText.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]) - 0.1, Double.parseDouble(curInfoArr[5]) - 0.1),
                        new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1, Double.parseDouble(curInfoArr[5]) + 0.1)});
                }

                // Offsets the label by -1.1 on X from its square, which places the label beside
                // the node rather than on top of it.
                curBranchLenText.setRelativePosArr(new Float[]{-1.1f, 0f});

                mainGraphPanel.addElement(curBranchLenText);
                branchLabelEleArr.add(curBranchLenText);
            }

            if (showNodeName) {
                JIGElement curNode = new JIGElement();
                curNode.setElementType(JIGConstants.ElementType.Text);
                curNode.setDrawColor(Color.gray);
                // Names with these prefixes are shown only when showHolderNodeName is true.
                // Otherwise they get an empty text element that still takes part in group-id
                // lookups.
                if (curInfoArr[0].startsWith("Leaf_") || curInfoArr[0].startsWith("leaf_")) {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("");
                    }
                } else if (curInfoArr[0].startsWith("Node_") | curInfoArr[0].startsWith("node_")) {
                    if (showHolderNodeName) {
                        curNode.setText(curInfoArr[0]);
                    } else {
                        curNode.setText("");
                    }
                } else {
                    String curTaxonName = curInfoArr[0];
                    // Only plain taxon names are mapped through geneNameMapping. The leading space
                    // keeps the text clear of the node square.
                    if (!geneNameMapping.isEmpty()) {
                        if (geneNameMapping.containsKey(curTaxonName)) {
                            curTaxonName = geneNameMapping.get(curTaxonName);
                        }
                    }
                    curNode.setText(" " + curTaxonName);
                }

                if (vertical) {
                    curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]), Double.parseDouble(curInfoArr[4]))});
                } else {
                    curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]), Double.parseDouble(curInfoArr[5]))});
                    // Only horizontal mode sets a relative position, which offsets the text by
                    // half on Y from its anchor point. Vertical mode anchors the text at the node
                    // position with no offset.
                    curNode.setRelativePosArr(new Float[]{0f, 0.5f});
                }
                // Shares the square's group id so that the leaf text actions can find this label.
                curNode.setGroupId(curGroupId);

                mainGraphPanel.addElement(curNode);
            }

        }

        // One style element is passed to every addLink call in this build, so all links start with
        // the same color, stroke and turning shape.
        JIGElement linkStyle = new JIGElement();
        linkStyle.setDrawColor(lineColor);
        linkStyle.setDrawStroke(lineStrokeSize);
        // The turning shape is chosen to match the axis swap, so the elbow follows the orientation
        // of the tree.
        if (vertical) {
            linkStyle.setElementType(JIGConstants.ElementType.HorizonTruningLink);
        } else {
            linkStyle.setElementType(JIGConstants.ElementType.VerticalTruningLink);
        }
        for (String curInfo : nodeInfo.keySet()) {
            String[] curInfoArr = nodeInfo.get(curInfo);
            String parentNode = curInfoArr[1];
            // Links are added in a second pass so that every parent's square already exists. A
            // node whose parent name has no square, such as the root, gets no link.
            if (node2Ele.containsKey(parentNode)) {
                JIGElement curNodeEle = node2Ele.get(curInfoArr[0]);
                JIGElement parentNodeEle = node2Ele.get(parentNode);

                mainGraphPanel.addLink(parentNodeEle, curNodeEle, linkStyle);

            }
        }

        // The panel is not yet attached to jigPanel. The caller adds it, while a flip swaps it in
        // directly.
        return mainGraphPanel;
    }

    public static void main(String[] args) throws IOException, Exception {
        // Running this class directly hands its arguments to PhyloTreeMan.main and does not open a
        // tree view.
        PhyloTreeMan.main(args);
    }
}
