/*
 * Loads a tree already stored as child-to-parent tab lines from a fixed temporary path and
 * collapses nodes that have one child. It lays the tree out as a cladogram into a new temp file
 * and shows that layout in a scrollable 800 by 600 Swing window. The layout file must be written
 * before PhyloTreeView.showTree reads it, and the returned sub-panel must be added to the base
 * panel to appear.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeView;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

public class BuildTree {

	public static void main(String[] args) throws IOException, Exception {
		File inTreeTabFile = new File(
				"C:\\Users\\exampleuser\\AppData\\Local\\Temp\\TBtools8702761866252589589TmpTreeTab");

		PhyloTreeMan ptm = new PhyloTreeMan();
		PhyloTreeNode ptn = ptm.readTreeTabFile(inTreeTabFile);

		ptm.filterOneChildNode(ptn);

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
		// EXIT_ON_CLOSE ends the whole JVM when this window closes, which suits a standalone entry
		// point.
		curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		curJf.setLayout(new BorderLayout());
		curJf.add(jsp, BorderLayout.CENTER);
		curJf.pack();
		System.err.println(curJf.getSize());
		curJf.setVisible(true);
	}

}
