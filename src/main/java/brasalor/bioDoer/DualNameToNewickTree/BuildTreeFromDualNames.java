/*
 * Turns a list of species names into a Newick tree by placing each name under its genus, family
 * and order, using the gzip tab database that PrepareDB writes. process() reads both inputs into
 * maps and writes child-tab-parent edges to a temporary file. Names it cannot place are logged to
 * a separate file. The edge file then goes to PhyloTreeMan to be parsed, trimmed and serialised to
 * the output file. The same tree is also laid out as a cladogram and shown in a window. The input,
 * database, output and unplaced files must all be set before process() runs.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.zip.GZIPInputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.DevTools;

public class BuildTreeFromDualNames {

	public File getOutNwkTreeFile() {
		return outNwkTreeFile;
	}

	public void setOutNwkTreeFile(File outNwkTreeFile) {
		this.outNwkTreeFile = outNwkTreeFile;
	}

	public File getUnplaceDualNamesFile() {
		return unplaceDualNamesFile;
	}

	public void setUnplaceDualNamesFile(File unplaceDualNamesFile) {
		this.unplaceDualNamesFile = unplaceDualNamesFile;
	}

	public File getInDualNameFile() {
		return inDualNameFile;
	}

	public void setInDualNameFile(File inDualNameFile) {
		this.inDualNameFile = inDualNameFile;
	}

	public File getInDBFile() {
		return inDBFile;
	}

	public void setInDBFile(File inDBFile) {
		this.inDBFile = inDBFile;
	}

	public boolean isRmIntermediaNode() {
		return rmIntermediaNode;
	}

	public void setRmIntermediaNode(boolean rmIntermediaNode) {
		this.rmIntermediaNode = rmIntermediaNode;
	}

	public boolean isAddRandomNodeLabel() {
		return addRandomNodeLabel;
	}

	public void setAddRandomNodeLabel(boolean addRandomNodeLabel) {
		this.addRandomNodeLabel = addRandomNodeLabel;
	}

	/**
	 * One species name per line; the leading letters of each line name the genus.
	 */
	private File inDualNameFile;
	private File inDBFile;
	private final int bufferedSize = 8192;
	/**
	 * Any non-letter ends the genus, so "Oryza sativa" and "Oryza_sativa" both yield "Oryza"
	 * before lowercasing.
	 */
	String splitPattern = "[^a-zA-Z]";
	private File outNwkTreeFile;
	private File unplaceDualNamesFile;
	/**
	 * True by default, which makes process() call pruneSingleChildNode before serialising.
	 */
	private boolean rmIntermediaNode = true;
	private boolean addRandomNodeLabel = false;

	public void process() throws FileNotFoundException, IOException, Exception {
		LinkedHashMap<String, ArrayList<String>> genus2DualNames = new LinkedHashMap<String, ArrayList<String>>();
		BufferedReader dualNameBr = new BufferedReader(new FileReader(
				inDualNameFile));
		String inLine;
		// bulid genus-species map;
		while ((inLine = dualNameBr.readLine()) != null) {
			// Lines that share a genus collect under one key in input order, and the linked map
			// keeps genera in first-seen order for the edge file.
			String[] curCols = inLine.split(splitPattern);
			String curGenus = curCols[0].toLowerCase();
			if (genus2DualNames.containsKey(curGenus)) {
				genus2DualNames.get(curGenus).add(inLine);
			} else {
				ArrayList<String> species = new ArrayList<String>();
				species.add(inLine);
				genus2DualNames.put(curGenus, species);
			}
		}
		dualNameBr.close();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new GZIPInputStream(new FileInputStream(inDBFile))),
				bufferedSize);
		// bulid genus-family map;
		LinkedHashMap<String, String> genus2Family = new LinkedHashMap<String, String>();
		// bulid family-order map;
		LinkedHashMap<String, String> family2Order = new LinkedHashMap<String, String>();
		// build order-tree map;
		LinkedHashMap<String, String> order2Tree = new LinkedHashMap<String, String>();
		while ((inLine = br.readLine()) != null) {
			String[] curCols = inLine.split("\t");
			// Lines need exactly three tab fields (level tag, child, parent); any other line is
			// echoed and skipped. Both names are lowercased so they match the genera, and a
			// repeated child keeps the parent from its last line.
			if(curCols.length==3){
				String curKey = curCols[1].toLowerCase();
				curCols[2]=curCols[2].toLowerCase();
				
				if (curCols[0].equals(PrepareDB.ORDER_TO_TREE)) {
					order2Tree.put(curKey, curCols[2]);
				} else if (curCols[0].equals(PrepareDB.FAMILY_TO_ORDER)) {
					family2Order.put(curKey, curCols[2]);
				} else if (curCols[0].equals(PrepareDB.GENUS_TO_FAMILY)) {
					genus2Family.put(curKey,curCols[2]);
					
				}
			}else{
				System.err.println(inLine);
			}		
		}
		br.close();

		// create temp file to store Tab form tree;
		File tmpTabFile = File.createTempFile("TBtools", "TmpTreeTab");
		tmpTabFile.deleteOnExit();
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpTabFile));
		BufferedWriter unplacedBw = new BufferedWriter(new FileWriter(
				unplaceDualNamesFile));
		// Each placed species becomes an edge from its whole input line to its genus, e.g. "Oryza
		// sativa\toryza"; a genus with no family sends its species list to the unplaced file
		// instead.
		for (String curGenus : genus2DualNames.keySet()) {
			if (genus2Family.containsKey(curGenus)) {
				ArrayList<String> curSpeciesList = genus2DualNames.get(curGenus);
				for (String curSepcies : curSpeciesList) {
					System.err.println(curSepcies +"\t"+curGenus);
					bw.write(curSepcies +"\t"+curGenus);
					bw.newLine();
				}

			} else {
				System.err.println("Unplaced Species:" + curGenus + "=>"
						+ genus2DualNames.get(curGenus));
				unplacedBw.write("Unplaced Species:" + curGenus + "=>"
						+ genus2DualNames.get(curGenus) + "\n");
			}
		}
		// get seen family
		LinkedHashSet<String> seenFamilies = new LinkedHashSet<String>();
		// Writes genus-to-family edges and records the families used; an unplaced genus is logged
		// here a second time.
		for (String curGenus : genus2DualNames.keySet()) {
			if (genus2Family.containsKey(curGenus)) {
				System.err.println(curGenus +"\t"+genus2Family.get(curGenus));
				bw.write(curGenus +"\t"+genus2Family.get(curGenus));
				bw.newLine();
				seenFamilies.add(genus2Family.get(curGenus));
			} else {
				System.err.println("Unplaced Genus:" + curGenus);
				unplacedBw.write("Unplaced Genus:" + curGenus + "\n");
			}
		}
		LinkedHashSet<String> seenOrders = new LinkedHashSet<String>();
		// Every database family is visited, so each one the input does not use goes to the
		// unplaced file, and a used family missing from family2Order gets no edge upward.
		for (String curFamily : family2Order.keySet()) {
			if (seenFamilies.contains(curFamily)) {
				System.err.println(curFamily +"\t"+family2Order.get(curFamily));
				bw.write(curFamily +"\t"+family2Order.get(curFamily));
				bw.newLine();
				seenOrders.add(family2Order.get(curFamily));
			} else {
				System.err.println("Unhandle Family:" + curFamily);
				unplacedBw.write("Unplaced Family:" + curFamily + "\n");
			}
		}
		// Gathers each used order and its ancestors once, child before parent; any order reached
		// must be a key in order2Tree, or get returns null and the equals call throws.
		LinkedHashSet<String> needOrders = new LinkedHashSet<String>();
		for (String curOrder : seenOrders) {
			iteractiveAddOrder(curOrder, order2Tree, needOrders);
		}
		for (String curOrder : needOrders) {
			// A parent given as the text "null" becomes "basenode", the shared top node; with A ->
			// B -> "null" the lines are "A\tB" and "B\tbasenode".
			if (order2Tree.get(curOrder).equals("null")) {
				bw.write(curOrder + "\tbasenode");
			} else {
				bw.write(curOrder + "\t" + order2Tree.get(curOrder));
			}
			bw.newLine();
		}
		bw.close();
		unplacedBw.close();
		// bulid tree;
		PhyloTreeMan ptm = new PhyloTreeMan();
		System.err.println("print file");
		DevTools.FilePrint(tmpTabFile);
		PhyloTreeNode ptn = ptm.readTreeTabFile(tmpTabFile);
		// Pruning depends on the flag (default true), but filterOneChildNode always runs. It runs
		// below the parse root, which must keep its single child for nodeToNwk.
		if (rmIntermediaNode) {
			ptm.pruneSingleChildNode(ptn);
		}
		ptm.filterOneChildNode(ptn.children.get(0));
		System.err.println("ptn:"+ptn);
		String curNewickTree;
		if (addRandomNodeLabel) {
			curNewickTree = ptm.nodeToComplexNwk(ptn);
		} else {
			curNewickTree = ptm.nodeToNwk(ptn);
		}
		FileWriter fw = new FileWriter(outNwkTreeFile);
		// The semicolon that ends a Newick statement is appended to the serialised tree.
		fw.write(curNewickTree + ";");
		fw.close();
		File tmpPlotInfo = File.createTempFile("TBtools", "plotTreeInfo");
		ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
		ptm.calcForPlotEignine(ptn, tmpPlotInfo);

		JIGBasePanel jigPanel = new JIGBasePanel(800, 600);

		PhyloTreeView ptv = new PhyloTreeView();
		ptv.setShowBranchLabel(true);
		JIGSubPanel curTreePanel = ptv.showTree(tmpPlotInfo, jigPanel);
		jigPanel.addSubPanel(curTreePanel);

		JScrollPane jsp = new JScrollPane(jigPanel);
		JFrame curJf = new JFrame();
		curJf.setSize(jigPanel.getSize());
		curJf.setPreferredSize(jigPanel.getSize());
		// Disposing only this window lets a caller of process() keep running after the window
		// closes.
		curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.pack();
		curJf.setVisible(true);
	}

	// walks up the order hierarchy, collecting each order and its parent until "null" is reached
	private void iteractiveAddOrder(String curOrder,
			LinkedHashMap<String, String> order2Tree, LinkedHashSet<String> needOrder) {

		// order2Tree must hold every order on the chain, and the chain must end in "null". A cycle
		// would recurse without end. An order whose parent is "null" is added as the top of the
		// chain.
		if (order2Tree.get(curOrder).equals("null")) {
			needOrder.add(curOrder);
			return;
		} else {
			// Adding the parent here keeps child-before-parent order; the repeat add in the next
			// call has no effect on the set.
			needOrder.add(curOrder);
			needOrder.add(order2Tree.get(curOrder));
			iteractiveAddOrder(order2Tree.get(curOrder), order2Tree, needOrder);
		}
	}

	/**
	 * Sample run with fixed local paths and default flags, so pruneSingleChildNode runs and
	 * nodeToNwk writes the text.
	 */
	public static void main(String[] args) throws IOException, Exception {
		BuildTreeFromDualNames btfd = new BuildTreeFromDualNames();
		btfd.setInDBFile(new File(
				"C:\\Users\\exampleuser\\Desktop\\TBtools.PhytoTreeBackEnd"));
		btfd.setInDualNameFile(new File(
				"C:\\Users\\exampleuser\\Desktop\\Notung-2.9.1.5\\基因家族扩展与收缩分析\\dualname.list.txt"));
		btfd.setOutNwkTreeFile(new File(
				"C:\\Users\\exampleuser\\Desktop\\Notung-2.9.1.5\\基因家族扩展与收缩分析\\dualname.list.txt.nwk"));
		btfd.setUnplaceDualNamesFile(new File(
				"C:\\Users\\exampleuser\\Desktop\\Notung-2.9.1.5\\基因家族扩展与收缩分析\\dualname.list.UnplaceSpes.txt"));
		btfd.process();

	}
}
