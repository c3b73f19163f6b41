/*
 * Draws a phylogenetic tree from a tab-separated node table onto a graph sub-panel and gives each
 * node a click menu for editing its clade. showTree reads the table twice. The first pass records
 * each leaf's value at index 5 in posHashMap. The second keeps every row and the largest values at
 * indices 4 and 5, which size the panel and set both axis scalars. Each node then gets a small
 * rectangle, optional branch-label and name text, a link to its parent and, optionally, a depth
 * axis. Flipping a clade rebuilds the tree into a temporary table and redraws it by calling
 * showTree again, then swaps the sub-panels on the base panel.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGAction;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ComponentType;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;
import sybeLia.GUItools.ShowMessage;

/**
 * Holds drawing options plus state kept across redraws: the tree manager, leaf positions,
 * branch-label elements and clade highlight rectangles. Options must be set before showTree, which
 * reads them while drawing.
 */
public class PhyloTreeView {

	/**
	 * The mapping is consulted only for names that are not Leaf_/Node_ placeholder names; a name
	 * missing from the map is drawn as it stands.
	 */
	public HashMap<String, String> getGeneNameMapping() {
		return geneNameMapping;
	}

	public void setGeneNameMapping(HashMap<String, String> geneNameMapping) {
		this.geneNameMapping = geneNameMapping;
	}

	public boolean isVertical() {
		return vertical;
	}

	/**
	 * Read by showTree. True puts the index-5 value on X and the index-4 value on Y, and switches
	 * the link type. Changing it later does not alter a panel that is already drawn.
	 */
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

	/**
	 * Applied to the shared link style at the end of showTree, so it affects only links drawn
	 * after it is set.
	 */
	public float getLineStrokeSize() {
		return lineStrokeSize;
	}

	public void setLineStrokeSize(float lineStrokeSize) {
		this.lineStrokeSize = lineStrokeSize;
	}

	/**
	 * Like the stroke size, this is applied to the link style when links are added in showTree.
	 */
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
	 * Controls whether placeholder names starting with Leaf_/leaf_ or Node_/node_ get a text
	 * element at all.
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
	 * Keyed by leaf name, with the leaf's index-5 value from the most recently read table.
	 */
	public LinkedHashMap<String, Double> getPosHashMap() {
		return posHashMap;
	}

	public void setPosHashMap(LinkedHashMap<String, Double> posHashMap) {
		this.posHashMap = posHashMap;
	}

	/**
	 * The event's action runs only after a flip has replaced the drawn panel; null means no
	 * notification is sent.
	 */
	public PhyloTreeEvent getPhyloTreeEvent() {
		return phyloTreeEvent;
	}

	public void setPhyloTreeEvent(PhyloTreeEvent phyloTreeEvent) {
		this.phyloTreeEvent = phyloTreeEvent;
	}

	/**
	 * The axis is drawn only in horizontal layout, even when this is true.
	 */
	public boolean isPlotAxis() {
		return plotAxis;
	}

	public void setPlotAxis(boolean plotAxis) {
		this.plotAxis = plotAxis;
	}

	private boolean plotAxis = false;
	private boolean showBranchLabel = false;
	private float nodeNameRotateAngle = 0;
	private boolean vertical = false;
	private boolean showNodeName = true;
	private float lineStrokeSize = 1;
	private Color lineColor = Color.GRAY;
	private boolean showHolderNodeName = false;
	/**
	 * Collects every branch-label text this view has added, across all showTree calls. The "All
	 * Branch Font" button restyles the whole list.
	 */
	private ArrayList<JIGElement> branchLabelEleArr = new ArrayList<JIGElement>();
	/**
	 * One highlight rectangle per clicked clade node, so a second colour choice refills the
	 * existing rectangle instead of adding another.
	 */
	private HashMap<PhyloTreeNode, JIGElement> highLightRectMap = new HashMap<PhyloTreeNode, JIGElement>();
	private HashMap<String,String> geneNameMapping = new HashMap<String,String>();
	/**
	 * Root of the tree rebuilt from Newick after the most recent flip.
	 */
	private PhyloTreeNode flipRootNode;
	/**
	 * Shared tree manager used to read tables, look up nodes, flip, serialize to Newick and write
	 * plotting tables. A flip changes the tree the manager was given.
	 */
	private PhyloTreeMan ptm = new PhyloTreeMan();
	/**
	 * Insertion order is kept, and re-putting an existing leaf name replaces its value without
	 * moving its position.
	 */
	private LinkedHashMap<String, Double> posHashMap = new LinkedHashMap<String, Double>();
	private PhyloTreeEvent phyloTreeEvent;

	/**
	 * Graph the phylogenetic tree
	 * @param treeTabFile
	 * @param jigPanel
	 * @return the panel holding the drawn tree
	 * @throws IOException
	 * @throws Exception
	 */
	public JIGSubPanel showTree(File treeTabFile,JIGBasePanel jigPanel) throws IOException, Exception {
                // Parses the same table into node objects. Click handlers search the returned root
                // by name, so flips act on this tree.
                PhyloTreeNode reInitNode = ptm.readTreeTabFile(treeTabFile);
                
        	// First pass keeps only rows whose field at index 3 is "Leaf", storing the value at
        	// index 5.
        	BufferedReader br = new BufferedReader(new FileReader(treeTabFile));
		String inLine;	
		while((inLine = br.readLine()) != null){
			// Split without a limit drops trailing empty fields, so every row needs a field at
			// index 3, and leaf rows need one at index 5.
			String[] inCols = inLine.split("\t");
			if(inCols[3].equals("Leaf")){
				posHashMap.put(inCols[0], Double.parseDouble(inCols[5]));
			}
		}
		br.close();
		

		// Initial the Node Position


		LinkedHashMap<String,String[]> nodeInfo = new LinkedHashMap<String,String[]>();
		// Second pass keeps every row keyed by its name at index 0; a repeated name overwrites the
		// earlier row.
		BufferedReader br1 = new BufferedReader(new FileReader(treeTabFile));
		float maxHeight = 0;
		float maxDepth = 0;
		int fakeLeafCount = 0;
		String inLine1;
		while((inLine1 = br1.readLine()) != null){
			// The -1 limit keeps trailing empty fields, so index 6 exists even when the branch
			// label is empty: "A\tR\t\tLeaf\t1\t2\t" still yields seven fields.
			String[] curInfoArr = inLine1.split("\t", -1);
			float curHeight = Float.parseFloat(curInfoArr[5]);
			float curDepth = Float.parseFloat(curInfoArr[4]);
			// Both maxima start at 0, so negative values never pull the ranges below 0.
			if(maxHeight < curHeight){
				maxHeight = curHeight;
			}
			if(maxDepth < curDepth){
				maxDepth = curDepth;
			}
			nodeInfo.put(curInfoArr[0], curInfoArr);
		}
		System.err.println("nodeInfo:"+nodeInfo.keySet());
		br1.close();

		// The original width and height of the JSubPanel
		final int totalWidth = 600;
		// Height grows by 28 pixels per unit of the index-5 maximum. For example, maxHeight 9.4
		// gives 28 * (9 + 1) = 280, with the drawing area from y 7 to y 273.
		final int totalHeight = 28 * ((int)maxHeight + 1);
		final double midPanelStart = 50;
		// The horizontal drawing area runs from 50 to 550 pixels inside the 600-pixel width.
		final double midPanelEnd = totalWidth - 50;
		final double yStart = 7;
		final double yEnd = totalHeight - 7;
		final Point2D panelStartPoint = new Point2D.Double(midPanelStart, yStart);
		final Point2D panelEndPoint = new Point2D.Double(midPanelEnd, yEnd);

		// Register the main graph panel
		final JIGSubPanel mainGraphPanel = new JIGSubPanel();
		mainGraphPanel.setComponentType(ComponentType.Panel);
		mainGraphPanel.setPoints(new Point2D[]{panelStartPoint,panelEndPoint});

		Scalar panelScalarX;
		Scalar panelScalarY;
		// The index-5 axis spans 0 to maxHeight + 1, leaving one unit of margin after the last row
		// for the depth axis. The index-4 axis spans 0 to maxDepth.
		if(vertical){
			panelScalarX = new Scalar(0, maxHeight + 1, panelStartPoint.getX(), panelEndPoint.getX());
			panelScalarY = new Scalar(0, maxDepth, panelStartPoint.getY(), panelEndPoint.getY());
		}else{
			panelScalarX = new Scalar(0, maxDepth, panelStartPoint.getX(), panelEndPoint.getX());
			panelScalarY = new Scalar(0, maxHeight + 1, panelStartPoint.getY(), panelEndPoint.getY());		
		}

		mainGraphPanel.setPanelScalarX(panelScalarX);
		mainGraphPanel.setPanelScalarY(panelScalarY);

		final HashMap<String,JIGElement> node2Ele = new HashMap<String,JIGElement>();

		// For each row this adds a clickable node rectangle, its click menu, and the optional
		// branch label and name text.
		for(final String curInfo : nodeInfo.keySet()){
			final String[] curInfoArr = nodeInfo.get(curInfo);
			JIGElement curNodeShape = new JIGElement();
			curNodeShape.setElementType(ElementType.Rectangle);
			if(vertical){
				// The rectangle is 0.2 data units square around the node position and has no fill.
				// It is the click target and the element that links attach to.
				curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]) - 0.1, Double.parseDouble(curInfoArr[4]) - 0.1),new Point2D.Double(Double.parseDouble(curInfoArr[5]) + 0.1, Double.parseDouble(curInfoArr[4]) + 0.1)});
			}else{
				curNodeShape.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]) - 0.1, Double.parseDouble(curInfoArr[5]) - 0.1),new Point2D.Double(Double.parseDouble(curInfoArr[4]) + 0.1, Double.parseDouble(curInfoArr[5]) + 0.1)});
			}
			curNodeShape.setFillColor(null);
			mainGraphPanel.addElement(curNodeShape);
			// node2Ele lets later steps find a node's element by name: for links, leaf-text lookup
			// and child link points.
			node2Ele.put(curInfoArr[0], curNodeShape);

			// Each node gets a fresh group ID, which its name text below also receives. The text
			// colour and font handlers use it to find a leaf's label.
			final int curGroupId = jigPanel.getNewGroupID();
			curNodeShape.setGroupId(curGroupId);
                        
			// Clicking the node opens a nine-row dialog of actions on the clade rooted at that
			// node.
			mainGraphPanel.addAction(curNodeShape, 
				new JIGAction(){
				@Override
				public void run(final JIGElement curEle) {
					System.err.println("Clicked Node:" + curInfoArr[0]);
					final JDialog changeDialog = new JDialog();
					changeDialog.setTitle("Modify Clade");
					changeDialog.setLayout(new GridLayout(9,1));
					// The lookup uses the tree from readTreeTabFile, not the rows read from the
					// table.
					final PhyloTreeNode curTreeNode = ptm.getNodeByName(reInitNode, curInfoArr[0]);
					JButton flipNodeButton = new JButton(" Flip ");
					flipNodeButton.addActionListener(
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								try {
									System.err.println("curTreeNode:"+curTreeNode);
									System.err.println("Before Fltp:" + ptm.nodeToNwk(reInitNode));
                                                                        System.err.println("StartY:" + ptm.getStartPlotY());
									// flipNode changes the tree under reInitNode in place, so the
									// Newick written next already includes the flip.
									ptm.flipNode(curTreeNode);
                                                                        
									System.err.println("After Flip:" + ptm.nodeToNwk(reInitNode));
									// Rebuilding from Newick gives a fresh tree, which is laid out
									// as a cladogram into a temporary table.
									flipRootNode = ptm.build(ptm.nodeToNwk(reInitNode));

									File tmpTreeFile = File.createTempFile("TBtools.", ".flipTree");
									System.err.println("tmpTreeFile:" + tmpTreeFile.getAbsolutePath());

									// Plot the flipped tree
									ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
									ptm.calcForPlotEignine(flipRootNode, tmpTreeFile);
									// The recursive call draws the flipped tree with this view's
									// current settings. It also adds its branch labels and leaf
									// positions to this view's shared fields.
									JIGSubPanel flipSubPanel = showTree(tmpTreeFile, jigPanel);
                                                                        
                                                                        // Leaf positions from the flipped table overwrite
                                                                        // the previous values for the same names.
                                                                        BufferedReader br = new BufferedReader(new FileReader(tmpTreeFile));
									String inLine;
									while((inLine = br.readLine()) != null){
										String[] inCols = inLine.split("\t");
										if(inCols[3].equals("Leaf")){
											posHashMap.put(inCols[0], Double.parseDouble(inCols[5]));
										}
									}
									br.close();                                                                        
                                                                        
									// The old sub-panel is removed before the new one is added.
									// The new one then takes the old one's corner points so it
									// sits in the same place.
									jigPanel.removeSubPanel(mainGraphPanel);
									jigPanel.addSubPanel(flipSubPanel);
									
									flipSubPanel.setPoints(mainGraphPanel.getPoints());

									refresh(jigPanel);
									changeDialog.dispose();
									// Listeners are notified only after the panel has been swapped
									// and refreshed.
									if(phyloTreeEvent != null){
										phyloTreeEvent.action();
									}									
								} catch (IOException ex) {
									Logger.getLogger(PhyloTreeView.class.getName()).log(Level.SEVERE, null, ex);
								} catch (Exception ex) {
									Logger.getLogger(PhyloTreeView.class.getName()).log(Level.SEVERE, null, ex);
								}

							}
						}
					);

					changeDialog.add(flipNodeButton);

					JButton getSubTreeButton = new JButton(" Get SubTree.nwk ");
					getSubTreeButton.addActionListener(
						new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ae) {
								try {
									// Serializes only the clicked clade to Newick and places the
									// text on the system clipboard.
									String subTree = ptm.nodeToNwk(curTreeNode);
									Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
									Transferable tText = new StringSelection(subTree);
									clip.setContents(tText, null);
									JOptionPane.showMessageDialog(null, "Newick Text has been send to your clipboard...");
								}catch (Exception ex) {
									Logger.getLogger(PhyloTreeView.class.getName()).log(Level.SEVERE, null, ex);
								}

							}
						}
					);

					changeDialog.add(getSubTreeButton);

					// Leaves are collected once, when the dialog opens, so every leaf-based
					// control acts on the same list.
					final ArrayList<PhyloTreeNode> allLeaves = ptm.parseChildLeaves(curTreeNode);


					JButton getLeavesButton = new JButton("Get Leaves List");
					getLeavesButton.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							StringBuilder curSb = new StringBuilder();
							for(PhyloTreeNode curPtn : allLeaves){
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
					textColorPanel.setLayout(new GridLayout(1,2));
					JLabel textColorLabel = new JLabel("Text Color:");
					final JPanel textColorSelectionPanlel = new JPanel();
					textColorPanel.add(textColorLabel);
					textColorPanel.add(textColorSelectionPanlel);

					textColorSelectionPanlel.addMouseListener(
						new MouseAdapter(){
							@Override
							public void mouseClicked(MouseEvent me) {
								// Finds each leaf's name text by scanning all base-panel elements
								// for Text elements carrying the leaf's group ID. Leaves whose
								// names were hidden contribute nothing.
								ArrayList<JIGElement> textEleArr = new ArrayList<JIGElement>();
								for(PhyloTreeNode childrenNode : allLeaves){
									int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
									Iterator eleIterator = jigPanel.elementIterator();
									while(eleIterator.hasNext()){
										JIGElement curHitEle = (JIGElement)eleIterator.next();
										if(curHitEle.getElementType() == ElementType.Text && curHitEle.getGroupId() == groupId){
											textEleArr.add(curHitEle);
										}
									}
								}
								// The first matching text's colour seeds the chooser. All
								// collected texts are recoloured only when a different colour
								// comes back.
								Color curOriginColor = textEleArr.get(0).getDrawColor();
								((JPanel)me.getSource()).setBackground(curOriginColor);
								ColorSelector cpda = ColorSelector.getInstance();
								cpda.display(curOriginColor);
								Color chooseColor = cpda.getSelectedColor();
								if (chooseColor != curOriginColor) {
									for(JIGElement curEle : textEleArr){
										curEle.setDrawColor(chooseColor);
									}
									refresh(jigPanel);
								}
								((JPanel) me.getSource()).setBackground(chooseColor);
							}					
						}
					);

					JButton textFontButton = new JButton("Leaf Text Font");
					changeDialog.add(textFontButton);
					textFontButton.addActionListener(
						new ActionListener(){
							@Override
							public void actionPerformed(ActionEvent me) {
								ArrayList<JIGElement> textEleArr = new ArrayList<JIGElement>();
								for(PhyloTreeNode childrenNode : allLeaves){
									int groupId = node2Ele.get(childrenNode.nodeName).getGroupId();
									Iterator eleIterator = jigPanel.elementIterator();
									while(eleIterator.hasNext()){
										JIGElement curHitEle = (JIGElement)eleIterator.next();
										if(curHitEle.getElementType() == ElementType.Text && curHitEle.getGroupId() == groupId){
											textEleArr.add(curHitEle);
										}
									}
								}

								// The font dialog is modal, so setVisible blocks until a font is
								// chosen. The chosen font is then applied to the button and to
								// every leaf text.
								JButton curButton = (JButton)me.getSource();
								curButton.setFont(((JButton)me.getSource()).getFont());
								FontDialog fd = new FontDialog(curButton.getFont());
								fd.setModal(true);
								fd.setVisible(true);
								curButton.setFont(fd.selectFont);
								for(JIGElement curEle : textEleArr){
									curEle.setFont(fd.selectFont);
								}
								refresh(jigPanel);
							}
						}
					);


					JPanel linkColorPanel = new JPanel();
					changeDialog.add(linkColorPanel);
					linkColorPanel.setLayout(new GridLayout(1,2));
					JLabel linkColorLabel = new JLabel("Line Color:");
					final JPanel linkColorSelectionPanlel = new JPanel();
					linkColorPanel.add(linkColorLabel);
					linkColorPanel.add(linkColorSelectionPanlel);									
					linkColorSelectionPanlel.addMouseListener(
						new MouseAdapter(){
							@Override
							public void mouseClicked(MouseEvent me) {
								// The link points of the clade's child nodes, as listed by
								// ptm.parseChild, are the keys used to pick out links.
								ArrayList<JIGElement> curLinkEleArr = new ArrayList<JIGElement>();
								ArrayList<Point2D> hitPointArr = new ArrayList<Point2D>();
								ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
								for(PhyloTreeNode childrenNode : allChildren){
									Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
									hitPointArr.add(curLinkedPoint);								
								}

								Iterator eleIterator = jigPanel.elementIterator();
								while(eleIterator.hasNext()){
									JIGElement curHitEle = (JIGElement)eleIterator.next();
									if(curHitEle.getComponentType() == ComponentType.Link){
										System.err.println("Search Link...");
										Point2D[] curPtn = curHitEle.getPoints();
										boolean flag = false;
										for(Point2D inPtn : curPtn){
											// A link is selected when any of its points equals one
											// of those link points; Point2D equality compares
											// coordinates.
											if(hitPointArr.contains(inPtn)){
												flag = true;
												break;
											}
										}
										if(flag == true){
											System.err.println("Hit Link...");
											curLinkEleArr.add(curHitEle);
										}
									}
								}

								// The first matched link's colour seeds the chooser, and all
								// matched links are recoloured when a different colour is chosen.
								Color curOriginColor = curLinkEleArr.get(0).getDrawColor();
								((JPanel)me.getSource()).setBackground(curOriginColor);
								ColorSelector cpda = ColorSelector.getInstance();
								cpda.display(curOriginColor);
								Color chooseColor = cpda.getSelectedColor();
								if (chooseColor != curOriginColor) {
									for(JIGElement curEle : curLinkEleArr){
										curEle.setDrawColor(chooseColor);
									}
									refresh(jigPanel);
								}
								((JPanel) me.getSource()).setBackground(chooseColor);

							}					
						}
					);

					JPanel linkStrokeSizePanel = new JPanel();
					changeDialog.add(linkStrokeSizePanel);
					linkStrokeSizePanel.setLayout(new GridLayout(1,2));
					JLabel linkStrokeLabel = new JLabel("Line Stroke:");
					final JTextField linkStokeTextField = new JTextField();
					linkStokeTextField.setText("1");
					linkStrokeSizePanel.add(linkStrokeLabel);
					linkStrokeSizePanel.add(linkStokeTextField);

					// Fires when Enter is pressed in the field, whose text must parse as a float.
					linkStokeTextField.addActionListener(
						new ActionListener(){
							@Override
							public void actionPerformed(ActionEvent ae) {
								ArrayList<JIGElement> curLinkEleArr = new ArrayList<JIGElement>();
								ArrayList<Point2D> hitPointArr = new ArrayList<Point2D>();
								ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
								for(PhyloTreeNode childrenNode : allChildren){
									Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
									hitPointArr.add(curLinkedPoint);								
								}

								Iterator eleIterator = jigPanel.elementIterator();
								while(eleIterator.hasNext()){
									JIGElement curHitEle = (JIGElement)eleIterator.next();
									if(curHitEle.getComponentType() == ComponentType.Link){
										System.err.println("Search Link...");
										Point2D[] curPtn = curHitEle.getPoints();
										boolean flag = false;
										for(Point2D inPtn : curPtn){
											if(hitPointArr.contains(inPtn)){
												flag = true;
												break;
											}
										}
										if(flag == true){
											System.err.println("Hit Link...");
											curLinkEleArr.add(curHitEle);
										}
									}
								}

								// The first matched link's stroke is the reference, and links
								// change only when the typed size differs. The field is then
								// rewritten in float form, so "2" becomes "2.0".
								float oldSize = curLinkEleArr.get(0).getDrawStroke();
								float newSize = Float.parseFloat(linkStokeTextField.getText());
								if(newSize != oldSize){
									for(JIGElement curEle : curLinkEleArr){
										System.err.println("new Link Stroke...");
										curEle.setDrawStroke(newSize);
									}
									refresh(jigPanel);
								}
								((JTextField)ae.getSource()).setText(Float.toString(newSize));
							}					
						}
					);

					JPanel highlightColorPanel = new JPanel();
					changeDialog.add(highlightColorPanel);
					highlightColorPanel.setLayout(new GridLayout(1,2));
					JLabel highlightColorLabel = new JLabel("HighLight Color:");
					final JPanel highlightColorSelectionPanlel = new JPanel();
					highlightColorPanel.add(highlightColorLabel);
					highlightColorPanel.add(highlightColorSelectionPanlel);
					highlightColorSelectionPanlel.addMouseListener(
						new MouseAdapter(){
							@Override
							public void mouseClicked(MouseEvent me){
								// With no highlight yet for this node, the chooser starts from
								// null.
								Color curOriginColor = null;
								if(highLightRectMap.containsKey(curTreeNode)){
									((JPanel)me.getSource()).setBackground(highLightRectMap.get(curTreeNode).getFillColor());
									curOriginColor = highLightRectMap.get(curTreeNode).getFillColor();
								}

								((JPanel)me.getSource()).setBackground(curOriginColor);
								ColorSelector cpda = ColorSelector.getInstance();
								cpda.display(curOriginColor);
								Color chooseColor = cpda.getSelectedColor();
								if (chooseColor != curOriginColor) {
									// An existing highlight is only refilled. Otherwise a new
									// rectangle is sized from the children's positions.
									if(highLightRectMap.containsKey(curTreeNode)){
										highLightRectMap.get(curTreeNode).setFillColor(chooseColor);
									}else{
										ArrayList<PhyloTreeNode> allChildren = ptm.parseChild(curTreeNode);
										// Builds the bounding box of the children's link points in
										// pixel coordinates. Starting from the extreme doubles
										// lets the first point set both min and max.
										double maxX = -Double.MAX_VALUE;
										double minX = Double.MAX_VALUE;
										double maxY = -Double.MAX_VALUE;
										double minY = Double.MAX_VALUE;
										for(PhyloTreeNode childrenNode : allChildren){
											Point2D curLinkedPoint = node2Ele.get(childrenNode.nodeName).getLinkPoint();
											if(maxX < curLinkedPoint.getX()){
												maxX = curLinkedPoint.getX();
											}
											if(minX > curLinkedPoint.getX()){
												minX = curLinkedPoint.getX();
											}
											if(maxY < curLinkedPoint.getY()){
												maxY = curLinkedPoint.getY();
											}

											if(minY > curLinkedPoint.getY()){
												minY = curLinkedPoint.getY();
											}
										}									
										// You shoud add a HightLight Rectangle in the mainMeshGraghPanel
										// The draw location should be based on unScale...
										maxX = mainGraphPanel.getPanelScalarX().getUnScale(maxX);
										minX = mainGraphPanel.getPanelScalarX().getUnScale(minX);

										maxY = mainGraphPanel.getPanelScalarY().getUnScale(maxY);
										minY = mainGraphPanel.getPanelScalarY().getUnScale(minY);
										JIGElement highLightRect = new JIGElement();
										highLightRect.setElementType(ElementType.Rectangle);
										// Pads 0.55 data units on the left, top and bottom but not
										// on the right. Children spanning x 2 to 5 and y 3 to 7
										// give a rectangle from (1.45, 2.45) to (5, 7.55).
										highLightRect.setPoints(new Point2D[]{new Point2D.Double(minX - 0.55, minY - 0.55),new Point2D.Double(maxX, maxY + 0.55)});
										highLightRect.setFillColor(chooseColor);
										// Added at the front of the panel's element list, then
										// recorded so later choices reuse it.
										mainGraphPanel.addFirstElement(highLightRect);									
										highLightRectMap.put(curTreeNode, highLightRect);
									}
									refresh(jigPanel);
								}
								((JPanel) me.getSource()).setBackground(chooseColor);
								refresh(jigPanel);
							}					
						}
					);

					// Restyles every branch label this view has drawn, not only those in the
					// clicked clade, and does nothing when there are none.
					ActionListener fontActionListener = new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent ae) {
							if(!branchLabelEleArr.isEmpty()){
								JButton curButton = (JButton)ae.getSource();
								curButton.setFont(branchLabelEleArr.get(0).getFont());
								FontDialog fd = new FontDialog(curButton.getFont());
								fd.setModal(true);
								fd.setVisible(true);
								curButton.setFont(fd.selectFont);
								for(JIGElement curEle : branchLabelEleArr){
									curEle.setFont(fd.selectFont);
								}
								refresh(jigPanel);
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
			
			// The branch label comes from index 6; the literal text "null" means no label is
			// drawn.
			if(showBranchLabel && !curInfoArr[6].equals("null")){
				DecimalFormat df = new DecimalFormat("0");
				JIGElement curBranchLenText = new JIGElement();
				curBranchLenText.setElementType(ElementType.Text);
				// Numeric labels are formatted below, and any other text is shown unchanged.
				boolean isDouble = false;
				try{
					Double.parseDouble(curInfoArr[6]);
					isDouble = true;
				}catch(Exception e){
					System.err.println(curInfoArr[6] + " is not a double value.");
				}
				if(isDouble){
					// Values above 1 are rounded to whole numbers; others are multiplied by 100
					// first. So 0.87 shows as 87, 1 as 100, and 95.4 as 95.
					if(Double.parseDouble(curInfoArr[6]) > 1){
						curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6])));						
					}else{
						curBranchLenText.setText(df.format(Double.parseDouble(curInfoArr[6]) * 100));
					}
				}else{
					curBranchLenText.setText(curInfoArr[6]);
				}


				curBranchLenText.setDrawColor(Color.BLACK);
				// Placed in pixels through the scalars, as a 10-pixel box around the node with
				// relative offset (-1, 0).
				curBranchLenText.setPoints(new Point2D[]{
											new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(Double.parseDouble(vertical ? curInfoArr[5] : curInfoArr[4])) - 5,mainGraphPanel.getPanelScalarY().getScale(Double.parseDouble(vertical ? curInfoArr[4] : curInfoArr[5])) - 5),
											new Point2D.Double(mainGraphPanel.getPanelScalarX().getScale(Double.parseDouble(vertical ? curInfoArr[5] : curInfoArr[4])) + 5,mainGraphPanel.getPanelScalarY().getScale(Double.parseDouble(vertical ? curInfoArr[4] : curInfoArr[5])) + 5)
										});
				curBranchLenText.setRelativePosArr(new Float[]{-1F,0F});
				mainGraphPanel.addElement(curBranchLenText, false);
				branchLabelEleArr.add(curBranchLenText);
			}

			// Name text is added only when names are enabled and the name at index 0 is non-empty.
			if(showNodeName && !curInfoArr[0].isEmpty()){
				boolean showFlag = true;
				JIGElement curNode = new JIGElement();
				curNode.setElementType(ElementType.Text);

				curNode.setDrawColor(Color.gray);

				// Leaf
				if(curInfoArr[0].startsWith("Leaf_") || curInfoArr[0].startsWith("leaf_")){
					if(showHolderNodeName){
						curNode.setText(curInfoArr[0]);
					}else{
						curNode.setText("");
						showFlag = false;
					}
				}else if(!curInfoArr[0].contains("*LOST") && (curInfoArr[0].startsWith("Node_") || curInfoArr[0].startsWith("node_"))){
					if(showHolderNodeName){
						curNode.setText(curInfoArr[0]);
					}else{
						curNode.setText("");
						showFlag = false;
					}
				}else{
					String curTaxonName = curInfoArr[0];
					// Taxon names are replaced through geneNameMapping when present, and padded
					// with one space on each side.
					if(!geneNameMapping.isEmpty() && geneNameMapping.containsKey(curTaxonName)){
						curTaxonName = geneNameMapping.get(curTaxonName);
					}				
					curNode.setText(" " + curTaxonName + " ");
				}

				if(showFlag){
                    			if(vertical){
						// Name text sits at the node's data coordinates. Only the horizontal
						// layout adds the relative offset (0, 0.5).
						curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[5]),Double.parseDouble(curInfoArr[4]))});                        
					}else{
						curNode.setPoints(new Point2D[]{new Point2D.Double(Double.parseDouble(curInfoArr[4]),Double.parseDouble(curInfoArr[5]))});
						curNode.setRelativePosArr(new Float[]{0F,0.5F});
					}


                    			curNode.setGroupId(curGroupId);		
                    			mainGraphPanel.addElement(curNode);
				}

			}//end of Show Node Name

		}//end of nodeInfo.keySet()

		// Add Links
		JIGElement linkStyle = new JIGElement();
		linkStyle.setDrawColor(lineColor);
		linkStyle.setDrawStroke(lineStrokeSize);
		if(vertical){
			linkStyle.setElementType(ElementType.HorizonTruningLink);
		}else{
			linkStyle.setElementType(ElementType.VerticalTruningLink);						
		}
		for(String curInfo : nodeInfo.keySet()){
			String[] curInfoArr = nodeInfo.get(curInfo);
			String parentNode = curInfoArr[1];
			// A link runs from parent to child only when the parent name at index 1 has a node
			// element. Rows whose parent is not in the table, such as the root, get no link.
			if(node2Ele.containsKey(parentNode)){
				JIGElement curNodeEle = node2Ele.get(curInfoArr[0]);
				JIGElement parentNodeEle = node2Ele.get(parentNode);
				mainGraphPanel.addLink(parentNodeEle, curNodeEle, linkStyle);						
			}
		}

		// Draw the axis
		if(plotAxis && !vertical){
			DecimalFormat df = new DecimalFormat("##.##");
			JIGElement axisLine = new JIGElement();
			axisLine.setElementType(ElementType.Line);
			axisLine.setDrawColor(Color.BLACK);
			axisLine.setPoints(new Point2D[]{new Point2D.Double(0, maxHeight + 1), new Point2D.Double(maxDepth, maxHeight + 1)});
			mainGraphPanel.addElement(axisLine);
			double curValue = 0;							
			double bestInterval = AxisUtils.predictBestInteveral(maxDepth - 0);
			// Ticks start at 0 and step by the interval while not exceeding maxDepth. For example,
			// an interval of 2 with maxDepth 9 gives ticks at 0, 2, 4, 6 and 8. Each tick line
			// extends 5 pixels past the axis, and its label sits 3 pixels beyond that.
			while(curValue <= maxDepth){
				// Add tick line
				JIGElement tickLine = new JIGElement();
				tickLine.setElementType(ElementType.Line);
				tickLine.setDrawColor(Color.BLACK);
				tickLine.setPoints(new Point2D[]{new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1)), new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1) + 5)});
				mainGraphPanel.addElement(tickLine, false);
				// Add tick value
				JIGElement tickText = new JIGElement();
				tickText.setElementType(ElementType.Text);
				tickText.setText(df.format(curValue));
				tickText.setDrawColor(Color.BLACK);
				tickText.setRelativePosArr(new Float[]{-0.5f,1f});
				tickText.setPoints(new Point2D[]{new Point2D.Double(panelScalarX.getScale(curValue), panelScalarY.getScale(maxHeight + 1) + 5 + 3)});
				mainGraphPanel.addElement(tickText, false);                                

				curValue += bestInterval;								
			}
		}
                        
		return mainGraphPanel;
}
        
        /**
         * Requires the base panel to sit in a viewport inside a JScrollPane. It re-sets the view
         * and repaints immediately using the panel's graphics.
         */
        private void refresh(JIGBasePanel jbp){
            JScrollPane jscorllP = (JScrollPane)(jbp.getParent().getParent());
            jscorllP.setViewportView(jbp);
            jscorllP.update(jbp.getGraphics());            
        }

	/**
	 * Delegates straight to PhyloTreeMan.main with the same arguments.
	 */
	public static void main(String[] args)throws IOException, Exception {
		PhyloTreeMan.main(args);
	}
}
