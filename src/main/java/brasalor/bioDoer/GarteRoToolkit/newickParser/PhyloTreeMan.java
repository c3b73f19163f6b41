/*
 * Parses Newick text into a tree of PhyloTreeNode objects hung under a holder root that has no
 * text of its own, edits that tree, writes it back as Newick text, and lays it out for drawing.
 * build scans the text with a stack of open parentheses to give each node start and end positions,
 * then parseLen reads names, branch lengths and annotations from those spans. Subtree extraction,
 * collapsing, rerooting and flipping change child lists and parent pointers, and three writers
 * turn the result into Newick text at different levels of detail. For drawing, calcForPlotEignine
 * writes a tab-separated table of coordinates that a view reads, and readTreeTabFile rebuilds a
 * tree from such a table. An instance keeps name counters, a match flag and layout state between
 * calls, so results depend on what ran on it before.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import brasalor.bioDoer.FileUtils.FileUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.DevTools;
import sybeLia.GUItools.ShowMessage;

public class PhyloTreeMan {

    /**
     * Exact-name form: a leaf survives only if its whole name is in the set.
     */
    public PhyloTreeNode getSubTree(String nwkString, HashSet<String> keptTaxonName) throws IOException {
        return getSubTree(nwkString, keptTaxonName, false);
    }

    /**
     * Builds a fresh tree from the text on every call, then keeps only matching leaves; in
     * containNameMode a leaf is kept when its name contains any set entry as a substring, so entry
     * "ab" keeps leaf "xaby". Internal nodes left with no children are dropped and nodes left with
     * one child are spliced out. The returned node is the parentless holder from build, which the
     * Newick writers skip. An IOException is thrown when no leaf matched.
     */
    public PhyloTreeNode getSubTree(String nwkString, HashSet<String> keptTaxonName, boolean containNameMode) throws IOException {
        PhyloTreeNode rootNode = build(nwkString);
        // nodeHit lives on the instance and filterNode only ever sets it to true, so it has to be
        // cleared before each filter run.
        nodeHit = false;
        filterNode(rootNode, keptTaxonName, containNameMode);
        if (!nodeHit) {
            throw new IOException("All Requeted Phylonode is NOT found in the input tree.");
        }
        // Splicing runs after filtering because removal is what leaves nodes with a single child.
        pruneSingleChildNode(rootNode);
        return rootNode;
    }

    /**
     * Internal nodes are written with their generated Node_N names rather than the labels from the
     * text, which shows the name build gave each clade.
     */
    public String getNodeLabelTree(String nwkString) throws IOException {
        PhyloTreeNode rootNode = build(nwkString);
        return builtComplexNwk(rootNode).toString();
    }

    /**
     * Leaves (null child list) are left alone. A node with a parent and an empty child list is
     * removed from its parent. A node with exactly one child and a parent is replaced by that
     * child, and the walk continues into that child. A parentless node is never spliced, even with
     * one child; its children are visited instead.
     */
    public void pruneSingleChildNode(PhyloTreeNode iterNode) {
        if (iterNode.children == null) {
            return;
        }

        if (iterNode.children.isEmpty()) {
            iterNode.parent.children.remove(iterNode);
        } else if (iterNode.children.size() == 1 && iterNode.parent != null) {
            PhyloTreeNode curChildNode = iterNode.children.get(0);

            // A NaN length on the removed node means it had no length, so the child's own length
            // stays; otherwise they add, e.g. 0.2 above a child of 0.3 gives the child 0.5.
            if (!Double.isNaN(iterNode.branchLen)) {
                curChildNode.branchLen = curChildNode.branchLen + iterNode.branchLen;
            }
            // Adding at index 0 and then removing the node keeps the parent's list the same size,
            // so the caller's loop does not step back and moves on to the item that followed the
            // removed node. Example: [a, X, c] processed at index 1 becomes [x, a, c], where x is
            // X's child, and the loop goes on to c at index 2.
            iterNode.parent.children.add(0, curChildNode);
            // The parent pointer has to follow the move, because the recursive call on this child
            // may splice it again through its parent.
            curChildNode.parent = iterNode.parent;
            iterNode.parent.children.remove(iterNode);
            pruneSingleChildNode(curChildNode);
        } else {
            // Indexing by position instead of with an iterator is needed because the recursive
            // calls may remove elements from this same list; the index steps back after a removal
            // so the child that shifts into the removed slot is still visited.
            for (int i = 0; i < iterNode.children.size(); i++) {
                PhyloTreeNode curNode = iterNode.children.get(i);
                int sizeBefore = iterNode.children.size();
                pruneSingleChildNode(curNode);
                if (iterNode.children.size() < sizeBefore) {
                    i--;
                }
            }
        }
    }

    /**
     * Set by filterNode when any leaf passes the filter; getSubTree reads it to tell an empty
     * result.
     */
    private boolean nodeHit = false;

    /**
     * Exact-name form of the filter below.
     */
    private boolean filterNode(PhyloTreeNode iterNode, HashSet<String> keptTaxonName) throws IOException {
        return filterNode(iterNode, keptTaxonName, false);
    }

    /**
     * Walks one level of children: leaves (null child list) are kept or queued for removal by the
     * name test, internal nodes with children are filtered recursively, and internal nodes whose
     * list is empty are queued. Removal happens after each pass over the list, so the for-each
     * loop never sees the list change. The pass repeats while a child's recursive call removed
     * something, since that may have emptied the child, which the next pass then drops. Returns
     * whether this level queued any removal.
     */
    private boolean filterNode(PhyloTreeNode iterNode, HashSet<String> keptTaxonName, boolean nameContainMode) throws IOException {

        ArrayList<PhyloTreeNode> allChildren = iterNode.children;
        ArrayList<PhyloTreeNode> node2rm = new ArrayList<>();
        boolean checkAgain = true;
        while (checkAgain) {
            checkAgain = false;
            for (PhyloTreeNode curNode : allChildren) {
                if (curNode.children == null) {
                    if (nameContainMode) {
                        boolean kept = false;
                        // Every entry is tested, even after a match; one substring match is enough
                        // to keep the leaf.
                        for (String curName : keptTaxonName) {
                            if (curNode.nodeName.contains(curName)) {
                                nodeHit = true;
                                kept = true;
                            }
                        }
                        if (!kept) {
                            node2rm.add(curNode);
                        } else {
                            nodeHit = true;
                        }
                    } else {

                        if (!keptTaxonName.contains(curNode.nodeName)) {
                            node2rm.add(curNode);
                        } else {
                            nodeHit = true;
                        }
                    }
                } else if (!curNode.children.isEmpty()) {
                    // A true result means something below was removed, which may have left curNode
                    // with an empty list; another pass over this list catches that.
                    checkAgain |= filterNode(curNode, keptTaxonName, nameContainMode);
                } else if (curNode.children.isEmpty()) {
                    node2rm.add(curNode);
                } else if (!keptTaxonName.contains(curNode.nodeName)) {
                    node2rm.add(curNode);
                }
            }
            if (!node2rm.isEmpty()) {
                // node2rm is not cleared between passes, so the return value reports removals from
                // any pass.
                allChildren.removeAll(node2rm);
            }
        }

        return !node2rm.isEmpty();
    }

    /**
     * Test driver: plots an inline tree with branch lengths.
     */
    public static void main444(String[] args) throws IOException, Exception {
        PhyloTreeMan ptm = new PhyloTreeMan();
        String newickString = "(AT1G62640.1:2.0645134887,((((((AT1G71160.1:0.5971604814,AT1G25450.1:0.1813474145)62:0.2114146958,AT1G19440.1:0.0660941056)51:0.0590837792,AT4G34510.1:0.1175651562)60:0.1001683296,AT4G34520.1:0.1653377864)60:0.1713149959,AT2G15090.1:0.0987466561)37:0.0450439064,AT4G34250.1:0.0636240942)100:1.5480361540,(((RchiOBHmChr6g0245621:0.1247090271,(AT4G34850.1:0.0000021609,AT4G34850.2:0.0000025424)100:0.1109941279)96:0.1273669221,((AT4G00040.1:0.1547112173,AT1G02050.1:0.0715172033)76:0.0464213833,RchiOBHmChr1g0346291:0.1002020619)100:0.1611856117)95:0.4135312118,((AT5G13930.1:0.0568257853,(RchiOBHmChr6g0296951:0.0528972492,RchiOBHmChr6g0297001:0.2433888363)100:0.3594844209)58:0.0373141781,((RchiOBHmChr4g0399981:0.0524858306,RchiOBHmChr1g0316451:0.0000022694)64:0.0034801002,(RchiOBHmChr1g0316461:0.0066163282,RchiOBHmChr1g0316441:0.0000020731)41:0.0000022424)66:0.0194289496)100:0.5344529861)92:0.5728071705);";
        ptm.setTranFormType(TreeBranchTranForm.Origin);
        ptm.quickPlotTree(newickString);
    }

    /**
     * Test driver: reads a tree from a local file and plots it; it needs that file to exist.
     */
    public static void main123(String[] args) throws Exception {
        String newickString = FileUtils.fileToString(new File("C:\\Users\\user01\\Desktop\\Notung-2.9.1.5\\基因家族扩展与收缩分析\\TBtools.IQtree.treefile.rooting.0"));
        PhyloTreeMan ptm = new PhyloTreeMan();
        ptm.setTranFormType(TreeBranchTranForm.Origin);
        ptm.quickPlotTree(newickString);
    }

    /**
     * Test driver for clade labels: the labels inside the text go to nodeAnno, and
     * getNodeLabelTree prints generated Node_N names instead. The same instance already built the
     * tree once for the plot, so the numbering continues from that build.
     */
    public static void main222(String[] args) throws Exception {
        String newickString = "(Amborella_trichopoda,(((Brassica_napus,Arabidopsis_thaliana)brassicaceae,Citrus_sinensis),(Ananas_comosus,Oryza_sativa)poales));";
        PhyloTreeMan ptm = new PhyloTreeMan();
        ptm.quickPlotTree(newickString);

        System.err.println(ptm.getNodeLabelTree(newickString));
    }

    /**
     * Test driver for exact-name subtree extraction. Repeated add calls on the HashSet leave one
     * entry each. getSubTree is called twice, so the printed and the plotted subtree are separate
     * trees, and the second build's internal nodes get higher Node_N numbers.
     */
    public static void main123123(String[] args) throws Exception {
        String newickString = "((((mRNA:Solyc11g018530.2.1:0.00000000,Solyc11g018535.1.1:0.07306090)1.0000:0.35222520,mRNA:Solyc03g116900.3.1:0.32166585)0.9910:0.75416657,(mRNA:Solyc04g078250.3.1:0.12238782,(mRNA:Solyc02g092800.3.1:0.14988356,mRNA:Solyc04g078230.1.1:0.48500688)0.1770:0.03335350)0.7130:0.09718176)1.0000:1.83927316,(mRNA:Solyc09g005523.1.1:0.60343741,(mRNA:Solyc09g007870.3.1:0.00972915,mRNA:Solyc09g005490.1.1:0.09451570)0.9990:0.34626898)1.0000:2.41528842);";
        PhyloTreeMan ptm = new PhyloTreeMan();
        ptm.quickPlotTree(newickString);
        HashSet<String> keptNode = new HashSet<>();
        keptNode.add("mRNA:Solyc11g018530.2.1");
        keptNode.add("mRNA:Solyc03g116900.3.1");
        keptNode.add("mRNA:Solyc09g005490.1.1");
        keptNode.add("mRNA:Solyc09g005523.1.1");
        keptNode.add("mRNA:Solyc09g005523.1.1");
        keptNode.add("mRNA:Solyc09g007870.3.1");
        keptNode.add("mRNA:Solyc09g005490.1.1");
        System.err.println("subtree nwk:" + ptm.nodeToNwk(ptm.getSubTree(newickString, keptNode)));
        ptm.quickPlotTree(ptm.getSubTree(newickString, keptNode));
    }

    /**
     * Test driver for substring-mode extraction: each trimmed line of a local list file is one
     * kept name fragment.
     */
    public static void main2222(String[] args) throws Exception {
        String newickString = FileUtils.fileToString(new File("C:\\Users\\user01\\Desktop\\2023\\GuangXi_Workshop\\intree.txt"));
        PhyloTreeMan ptm = new PhyloTreeMan();

        HashSet<String> keptNode = new HashSet<>();
        BufferedReader br = new BufferedReader(new FileReader("C:\\Users\\user01\\Desktop\\2023\\GuangXi_Workshop\\list.txt"));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            keptNode.add(inLine.trim());
        }
        br.close();
        System.err.println("subtree nwk:" + ptm.nodeToNwk(ptm.getSubTree(newickString, keptNode, true)));
        ptm.quickPlotTree(ptm.getSubTree(newickString, keptNode, true));
    }

    /**
     * Runs one build and then every test driver in turn; each plotting driver opens its own
     * window, and the file-based ones throw when their local files are absent. On a fresh instance
     * the internal nodes here close in the order of their labels, so the generated Node_N names
     * match the labels in the text.
     */
    public static void main(String[] args) throws IOException, Exception {
        String newickString = "(Amborella_trichopoda,(((Brassica_napus,Arabidopsis_thaliana)Node_0,Citrus_sinensis)Node_1,(Ananas_comosus,Oryza_sativa)Node_2)Node_3)Node_4;";

        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rootNode = ptm.build(newickString);
        System.err.println("rootNode:" + rootNode);
        main1(args);
        main123(args);
        main123123(args);
        main222(args);
        main2222(args);
        main444(args);
    }

    public static void main1(String[] args) throws IOException, Exception {
        String newickString = "((((mRNA:Solyc11g018530.2.1:0.00000000,Solyc11g018535.1.1:0.07306090)1.0000:0.35222520,mRNA:Solyc03g116900.3.1:0.32166585)0.9910:0.75416657,(mRNA:Solyc04g078250.3.1:0.12238782,(mRNA:Solyc02g092800.3.1:0.14988356,mRNA:Solyc04g078230.1.1:0.48500688)0.1770:0.03335350)0.7130:0.09718176)1.0000:1.83927316,(mRNA:Solyc09g005523.1.1:0.60343741,(mRNA:Solyc09g007870.3.1:0.00972915,mRNA:Solyc09g005490.1.1:0.09451570)0.9990:0.34626898)1.0000:2.41528842);";
        PhyloTreeMan ptn = new PhyloTreeMan();
        ptn.quickPlotTree(newickString);
    }

    /**
     * How calcForPlot picks each node's X: Origin uses the summed branch lengths from the root,
     * Equal uses depth in edges, Cladogram puts every leaf at the deepest leaf's depth, and
     * Proportional places nodes by leaf counts.
     */
    public enum TreeBranchTranForm {
        Origin, Equal, Cladogram, Proportional
    };

    public JIGSubPanel quickPlotTree(String newickString) throws IOException, Exception {
        return quickPlotTree(build(newickString));
    }

    public JIGSubPanel quickPlotTree(PhyloTreeNode rootNode) throws IOException, Exception {
        // The layout table goes through a temp file because the view reads the tree from a file;
        // the file is deleted once the window is built.
        File TreeTabFile = File.createTempFile("TBtools", ".tmpTreeTab");

        // This forces Origin whatever was set before, so a tree without branch lengths, where
        // every leaf sums to 0, makes calcForPlotEignine throw.
        setTranFormType(TreeBranchTranForm.Origin);
        calcForPlotEignine(rootNode, TreeTabFile);

        // Fixed panel size in pixels; the frame takes its size from the panel.
        JIGBasePanel jigPanel = new JIGBasePanel(800, 1400);

        PhyloTreeView ptv = new PhyloTreeView();
        ptv.setShowBranchLabel(true);
        ptv.setPlotAxis(true);
        ptv.setShowNodeName(true);
        ptv.setShowHolderNodeName(false);
        JIGSubPanel curTreePanel = ptv.showTree(TreeTabFile, jigPanel);
        jigPanel.addSubPanel(curTreePanel);

        JScrollPane jsp = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2));
        buttonPanel.add(jigPanel.getSaveGraphButton());
        JButton exportTreeButton = new JButton("Get Newick Tree");

        // The Newick text is built once here, so the dialog shows the tree as it was when the
        // window opened, with leaf lengths and internal annotations.
        final String curTree = ptv.getPtm().builtNwk(rootNode).toString();
        exportTreeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ShowMessage sm = new ShowMessage("Curr. Tree Text", curTree);
                sm.setVisible(true);
            }
        });
        buttonPanel.add(exportTreeButton);

        curJf.add(buttonPanel, BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
        // The view has already read the table in showTree, so the file is no longer needed.
        TreeTabFile.delete();

        return curTreePanel;
    }

    /**
     * Newick with lengths and internal annotations; no trailing semicolon is added.
     */
    public String nodeToNwk(PhyloTreeNode rootNode) {
        return builtNwk(rootNode).toString();
    }

    /**
     * Like nodeToNwk, but internal nodes carry their generated names instead of annotations.
     */
    public String nodeToComplexNwk(PhyloTreeNode rootNode) {
        return builtComplexNwk(rootNode).toString();
    }

    /**
     * Topology and leaf names only: no lengths and no internal labels.
     */
    public String nodeToCleanNwk(PhyloTreeNode rootNode) {
        return builtCleanNwk(rootNode).toString();
    }

    /**
     * Reversing the child order mirrors the clade in later drawings and written Newick; the
     * topology is unchanged.
     */
    public void flipNode(PhyloTreeNode curNode) {
        Collections.reverse(curNode.children);
    }

    /**
     * Builds on a new manager, so Node_N and Leaf_N numbering starts at zero whatever this
     * instance has counted, matching names from any fresh build of the same text. The found node
     * and its old parent become the two sides of a new root named Node_000; revDirect reverses the
     * path up to the old top node, which is dissolved with its other children merged in. If the
     * name is not found, or the node has no parent or a parent with no name, the original tree is
     * returned.
     */
    public PhyloTreeNode reRoot(String newickString, String nodeName) throws IOException {
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode oriNode = ptm.build(newickString);
        System.err.println("oriNode:" + oriNode);
        System.err.println("nodeName:" + nodeName);
        PhyloTreeNode curNode = ptm.getNodeByName(oriNode, nodeName);

        if (curNode == null) {
            System.err.println("...Do not find node with name: " + nodeName + " ...");
            return oriNode;
        }
        if (curNode.parent == null || curNode.parent.nodeName == null) {
            System.err.println("...Nothing to do. ReRoot on Root...");
            return oriNode;
        }
        PhyloTreeNode reRootNode = new PhyloTreeNode();
        reRootNode.nodeName = "Node_000";
        reRootNode.children = new ArrayList<>();
        reRootNode.children.add(curNode);

        curNode.parent.children.remove(curNode);

        // When the old parent sits under an unnamed node, it is not kept: its remaining children
        // are attached to the new root directly in its place.
        if (curNode.parent.parent == null || curNode.parent.parent.nodeName != null) {
            reRootNode.children.add(curNode.parent);
        } else {
            reRootNode.children.addAll(curNode.parent.children);
        }
        // revDirect has to run before fixParent: it climbs through the old parent pointers, which
        // fixParent then rewrites from the new root downward.
        ptm.revDirect(curNode.parent);
        ptm.fixParent(reRootNode);
        // An unnamed holder above the new root, like the parse root from build, so the writers
        // skip the holder and still write every branch of the new root.
        PhyloTreeNode holderNode = new PhyloTreeNode();
        holderNode.children = new ArrayList<>();
        holderNode.children.add(reRootNode);
        reRootNode.parent = holderNode;

        return reRootNode;
    }

    /**
     * Rewrites every parent pointer below curNode to match the child lists, needed after edits
     * that move nodes between lists without updating pointers.
     */
    private void fixParent(PhyloTreeNode curNode) {
        if (curNode.children == null || curNode.children.isEmpty()) {
            return;
        }
        for (PhyloTreeNode curChild : curNode.children) {
            curChild.parent = curNode;
            fixParent(curChild);
        }
    }

    /**
     * Climbs from curNode toward the old root, making each former parent a child of the node below
     * it. Parent pointers are read but not changed here, so each step still finds the old
     * grandparent. A former parent left with no children gets a null list and so becomes a leaf.
     * When the parent's own parent has no name, that parent is dropped and its other children are
     * merged into curNode, ending the climb.
     */
    private void revDirect(PhyloTreeNode curNode) {
        PhyloTreeNode parentNode = curNode.parent;
        if (parentNode == null || parentNode.parent == null) {
            return;
        }
        parentNode.children.remove(curNode);

        if (parentNode.parent.nodeName == null) {
            curNode.children.addAll(parentNode.children);
        } else {
            if (parentNode.children.isEmpty()) {
                parentNode.children = null;
            }
            if (curNode.children == null) {
                curNode.children = new ArrayList<>();
            }
            curNode.children.add(parentNode);
            revDirect(parentNode);
        }
    }

    /**
     * Unlike pruneSingleChildNode, this keeps the node and replaces its only child with that
     * child's children, repeating until the node has a leaf child or several children. The removed
     * child's branch length is not carried over. Example: X whose only child Y has children a and
     * b becomes X with children a and b, both pointing to X. A single leaf child is kept, and the
     * walk does not go below it.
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
     * A parentless node is taken as the holder from build, and only its first child is written.
     * Leaves write their name; internal nodes write their children in parentheses with no label or
     * length.
     */
    private StringBuilder builtCleanNwk(PhyloTreeNode curNode) {

        if (curNode.parent == null) {
            return builtCleanNwk(curNode.children.get(0));
        }

        if (curNode.children == null) {
            StringBuilder curSb = new StringBuilder();

            curSb.append(curNode.nodeName);

            return curSb;
        }
        StringBuilder curSb = new StringBuilder();

        curSb.append("(");

        for (PhyloTreeNode curChildNode : curNode.children) {
            StringBuilder curChildSb = builtCleanNwk(curChildNode);
            curSb.append(curChildSb);
            curSb.append(",");
        }

        // Drops the comma after the last child.
        curSb.deleteCharAt(curSb.length() - 1);

        curSb.append(")");

        return curSb;
    }

    /**
     * Example: leaves A (0.1) and B (0.3) under a node with annotation 95 and length 0.2 give
     * (A:0.1,B:0.3)95:0.2. NaN lengths are left out together with their colon. Lengths go through
     * StringBuilder.append(double), which formats like Double.toString, so 0.00001 comes out as
     * 1.0E-5.
     */
    public StringBuilder builtNwk(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            return builtNwk(curNode.children.get(0));
        }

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
        curSb.deleteCharAt(curSb.length() - 1);
        curSb.append(")");
        // nodeAnno carries what parseLen took from the text after the closing parenthesis, such as
        // a support value or clade label.
        if (curNode.nodeAnno != null) {
            curSb.append(curNode.nodeAnno);
        }
        if (!Double.isNaN(curNode.branchLen)) {
            curSb.append(":");
            curSb.append(curNode.branchLen);
        }

        return curSb;
    }

    /**
     * Same layout as builtNwk, except that after each closing parenthesis it writes the node's
     * name instead of its annotation, so Node_N names appear in the text.
     */
    private StringBuilder builtComplexNwk(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            return builtComplexNwk(curNode.children.get(0));
        }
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
            StringBuilder curChildSb = builtComplexNwk(curChildNode);
            curSb.append(curChildSb);
            curSb.append(",");
        }
        curSb.deleteCharAt(curSb.length() - 1);
        curSb.append(")");
        curSb.append(curNode.nodeName);
        if (!Double.isNaN(curNode.branchLen)) {
            curSb.append(":");
            curSb.append(curNode.branchLen);
        }
        return curSb;
    }

    //Mostly for newick string parsing
    public PhyloTreeNode build(String inNewickStringS) throws IOException {
        // Parsing works in two stages. A working copy of the text is scanned with a stack of open
        // parentheses, and every node is created with Lpos and Rpos bounds into that copy; no
        // names or lengths are read yet. parseLen then reads each node's text from the trimmed
        // input at those bounds, which works only because each masking step below replaces text
        // with the same number of characters.
        inNewickStringS = inNewickStringS.trim();
        StringBuilder inNewickString = new StringBuilder(inNewickStringS);

        //Mask each [...] block with underscores of the same length, so positions still match the original string
        for (int curPos = 0; curPos < inNewickString.length(); curPos++) {
            char curStatus = inNewickString.charAt(curPos);
            if (curStatus == '[') {
                int startPos = curPos;
                StringBuilder replaceSb = new StringBuilder();
                // An unclosed '[' leaves the text from it onward unmasked, as the replacement
                // happens only at ']'.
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

        //Mod name: quotes and separators inside quoted names become underscores
        for (int curPos = 0; curPos < inNewickString.length(); curPos++) {
            char curStatus = inNewickString.charAt(curPos);
            // Inside a quoted name, parentheses, commas and blanks become '_' so the scanner does
            // not read them as structure, and the quotes become '_' too; for example 'a,b' becomes
            // _a_b_, still five characters.
            if (curStatus == '\'') {
                int startPos = curPos;
                StringBuilder replaceSb = new StringBuilder();
                replaceSb.append('_');
                curPos++;
                while (curPos < inNewickString.length()) {
                    curStatus = inNewickString.charAt(curPos);
                    if (curStatus == '\'') {
                        replaceSb.append('_');
                        inNewickString.replace(startPos, curPos + 1, replaceSb.toString());
                        break;
                    } else if (curStatus == '(' || curStatus == ')' || curStatus == ',' || curStatus == ' ' || curStatus == '\t') {
                        replaceSb.append('_');
                    } else {
                        replaceSb.append(curStatus);
                    }
                    curPos++;
                }
            }
        }

        System.err.println("Mod:" + inNewickString);

        Stack<PhyloTreeNode> bracketStack = new Stack<>();
        // The holder root has no text span; the top-level parenthesised node becomes its child,
        // and the writers descend through it.
        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.children = new ArrayList<>();
        rootNode.Lpos = 0;
        // The semicolon goes only into the working copy, where the scan uses it as a stop
        // character; parseLen reads the input without it.
        if (inNewickString.charAt(inNewickString.length() - 1) != ';') {
            inNewickString.append(';');
        }
        bracketStack.push(rootNode);
        final int size = inNewickString.length();
        for (int curPos = 0; curPos < size; curPos++) {

            char curStatus = inNewickString.charAt(curPos);
            // Each '(' opens a node whose Lpos is the parenthesis itself; the node is attached to
            // its parent only when its ')' is reached.
            if (curStatus == '(') {
                PhyloTreeNode curNode = new PhyloTreeNode();
                curNode.Lpos = curPos;
                bracketStack.push(curNode);
            } else if (curStatus == ',') {
                PhyloTreeNode parentNode = bracketStack.peek();
                String curP = inNewickString.substring(parentNode.Lpos + 1, curPos);

                int curLastCommaIndex = curP.lastIndexOf(",");

                if (curLastCommaIndex == -1) {
                    if (!curP.contains(")")) {
                        PhyloTreeNode curNode = new PhyloTreeNode();
                        // lastIndexOf('(') is relative to the enclosing '(' position, so adding it
                        // and 1 gives the first character after the last '('.
                        curNode.Lpos = parentNode.Lpos + inNewickString.substring(parentNode.Lpos, curPos).lastIndexOf('(') + 1;
                        curNode.Rpos = curPos;
                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                    }
                } else {
                    String lastCommaString = curP.substring(curLastCommaIndex + 1);
                    if (lastCommaString.indexOf(')') == -1) {
                        PhyloTreeNode curNode = new PhyloTreeNode();
                        // Enclosing '(' + 1 + last comma index in curP + 1 is the character after
                        // that comma; for B in (A,B,C) this is 0+1+1+1 = 3.
                        curNode.Lpos = parentNode.Lpos + 1 + curLastCommaIndex + 1;
                        curNode.Rpos = curPos;
                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                    }
                }
            }
            // A ')' closes the node on top of the stack: its last child is added if it is a leaf,
            // its Rpos is moved past the label and length that follow, and it is attached to the
            // node now on top of the stack.
            if (curStatus == ')') {

                PhyloTreeNode curNode = bracketStack.pop();

                System.err.println("Check:\t==>" + inNewickString.substring(0, curPos));
                System.err.println("Check:\t==>" + inNewickString.substring(curNode.Lpos + 1, curPos));
                String curP = inNewickString.substring(curNode.Lpos + 1, curPos);
                // No comma inside: the node has one child, either a parenthesised node already
                // attached, or a single leaf created here, as in (A).
                if (!curP.contains(",")) {
                    if (curP.contains("(") && curP.contains(")")) {

                    } else {
                        PhyloTreeNode singleNode = new PhyloTreeNode();
                        singleNode.Lpos = curNode.Lpos + 1;
                        singleNode.Rpos = curPos;
                        if (curNode.children == null) {
                            curNode.children = new ArrayList<>();
                        }
                        curNode.children.add(singleNode);
                        singleNode.parent = curNode;
                    }

                    curNode.Rpos = curPos + 1;
                    int endPos = 0;
                    String curRightP = inNewickString.substring(curNode.Rpos);
                    System.err.println("curRightP:" + curRightP);
                    // Rpos moves forward to the next structural character, so the span covers the
                    // label and length written after the ')'.
                    for (int curI = 0; curI < curRightP.length(); curI++) {
                        char curChar = curRightP.charAt(curI);
                        if (curChar == ',' || curChar == '(' || curChar == ')') {
                            endPos = curI;
                            break;
                        }
                    }

                    curNode.Rpos += endPos;

                    PhyloTreeNode parentNode = bracketStack.peek();
                    if (parentNode.children == null) {
                        parentNode.children = new ArrayList<>();
                    }
                    parentNode.children.add(curNode);
                    curNode.parent = parentNode;

                } else {
                    // The last comma before this ')' may belong to a nested child; if a ')' lies
                    // between it and here, the last child is a parenthesised node already
                    // attached, so no leaf is made. Example: for the outer ')' in (A,(B,C)), the
                    // last comma is inside (B,C) and ",C)" holds a ')'.
                    if (inNewickString.substring(inNewickString.substring(0, curPos).lastIndexOf(','), curPos).lastIndexOf(')') == -1) {
                        PhyloTreeNode lastNode = new PhyloTreeNode();
                        lastNode.Lpos = inNewickString.substring(0, curPos).lastIndexOf(',') + 1;
                        lastNode.Rpos = curPos;
                        if (curNode.children == null) {
                            curNode.children = new ArrayList<>();
                        }
                        curNode.children.add(lastNode);
                        lastNode.parent = curNode;
                    }

                    curNode.Rpos = curPos + 1;
                    PhyloTreeNode parentNode = bracketStack.peek();
                    int endPos = 0;
                    String curRightP = inNewickString.substring(curNode.Rpos);
                    System.err.println("Up curRightP:" + curRightP);
                    for (int curI = 0; curI < curRightP.length(); curI++) {
                        char curChar = curRightP.charAt(curI);
                        // Here ';' also ends the scan, so a node followed by the terminator gets a
                        // span that stops before it.
                        if (curChar == ',' || curChar == '(' || curChar == ')' || curChar == ';') {
                            endPos = curI;
                            break;
                        }
                    }
                    System.err.println("endPos:" + endPos);
                    curNode.Rpos += endPos;

                    if (parentNode.children == null) {
                        parentNode.children = new ArrayList<>();
                    }
                    parentNode.children.add(curNode);
                    curNode.parent = parentNode;
                }

            }

            if (curStatus == ';') {
                System.err.println("OMG！！！！！");
            }
        }

        // Names and lengths are read from the trimmed input, so bracketed and quoted text reaches
        // parseLen as written.
        parseLen(rootNode, inNewickStringS);
        return rootNode;
    }

    /**
     * Reads tab-separated rows of name, parent name, branch length and type, in the layout
     * calcForPlot writes, with the annotation in the seventh column. Rows are indexed by name, so
     * a repeated name keeps only its last row; calcForPlot gives repeated leaf names a #n suffix,
     * which keeps them apart. A length written as NaN parses back to NaN.
     */
    public PhyloTreeNode readTreeTabFile(File inTreeTabFile) throws FileNotFoundException, IOException {

        BufferedReader br = new BufferedReader(new FileReader(inTreeTabFile));

        String inLine;

        HashMap<String, String[]> nodeInfo = new HashMap<>();

        HashMap<String, ArrayList<String>> parent2Children = new HashMap<>();

        while ((inLine = br.readLine()) != null) {
            String[] curInfoArr = inLine.split("\t");
            nodeInfo.put(curInfoArr[0], curInfoArr);

            if (parent2Children.containsKey(curInfoArr[1])) {
                parent2Children.get(curInfoArr[1]).add(curInfoArr[0]);
            } else {
                ArrayList<String> newChildRen = new ArrayList<>();
                newChildRen.add(curInfoArr[0]);
                parent2Children.put(curInfoArr[1], newChildRen);
            }
        }
        br.close();

        //Find Root
        String rootNodeName = null;
        // The root is a parent name that never appears as a node name, such as "Root" in
        // calcForPlot output; if several exist, HashMap iteration order decides which is used.
        for (String curParent : parent2Children.keySet()) {
            if (!nodeInfo.containsKey(curParent)) {
                rootNodeName = curParent;
                break;
            }
        }

        // The root gets only its name; no length, type or annotation is read for it.
        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.nodeName = rootNodeName;
        buildTreeFromHashMap(rootNode, parent2Children, nodeInfo);

        return rootNode;
    }

    /**
     * Creates children depth-first in the order their rows appeared. A node named as no row's
     * parent keeps a null child list, which the rest of the class treats as a leaf. A row with
     * only two columns gets the NaN default length; the type needs four columns and the annotation
     * seven.
     */
    public void buildTreeFromHashMap(PhyloTreeNode rootNode, HashMap<String, ArrayList<String>> parent2Children, HashMap<String, String[]> nodeInfo) {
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
                    ArrayList<PhyloTreeNode> newChildArr = new ArrayList<>();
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
     * Opens the file, writes the whole tree and closes it; FileWriter overwrites an existing file.
     */
    public void parse2TabEngine(PhyloTreeNode curNode, File outTreeTabFile) throws IOException {
        BufferedWriter tabBw = new BufferedWriter(new FileWriter(outTreeTabFile));
        parse2Tab(curNode, tabBw);
        tabBw.close();
    }

    /**
     * Writes one row per node before its children: name, parent name, length and annotation.
     * String concatenation turns a missing parent or annotation into the text "null" and a missing
     * length into "NaN".
     */
    public void parse2Tab(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {
        String parentNodeName = null;
        if (curNode.parent != null) {
            parentNodeName = curNode.parent.nodeName;
        }
        bw.write(curNode.nodeName + "\t" + parentNodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeAnno);
        bw.newLine();
        if (curNode.children != null) {
            for (PhyloTreeNode curChildNode : curNode.children) {
                parse2Tab(curChildNode, bw);
            }
        }
    }

    /**
     * Depth-first search from curNode returning the first node whose name equals nodeName, or
     * null. Every visited node needs a non-null name, since equals is called on it.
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
        }
        return null;
    }

    /**
     * Leaves are nodes with a null child list, returned left to right; an internal node with an
     * empty list adds nothing.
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
     * Every node of the subtree in pre-order, curNode first.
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

    public TreeBranchTranForm getTranFormType() {
        return TranFormType;
    }

    public void setTranFormType(TreeBranchTranForm TranFormType) {
        this.TranFormType = TranFormType;
    }

    public float getStartPlotY() {
        return startPlotY;
    }

    /**
     * Y given to the first leaf of the next layout; later leaves count up by 1.
     */
    public void setStartPlotY(float startPlotY) {
        this.startPlotY = startPlotY;
    }

    private float startPlotY = 1;

    /**
     * Next leaf row; calcForPlotEignine resets it from startPlotY before each layout.
     */
    private float plotY = startPlotY;

    /**
     * Counters behind Node_N and Leaf_N names; they are never reset, so repeated builds on one
     * instance keep counting instead of starting again at Node_0.
     */
    private int unnamedNodeCount = 0;
    private int unnameLeafCount = 0;
    /**
     * NaN marks a missing branch length: writers leave it out and getCumBranchLen counts it as 0.
     */
    private double defalutLen = Double.NaN;

    /**
     * Layout mode for calcForPlot; Equal unless set, and quickPlotTree sets Origin.
     */
    private TreeBranchTranForm TranFormType = TreeBranchTranForm.Equal;

    /**
     * Set by calcForPlotEignine before calcForPlot reads them for Cladogram and Proportional.
     */
    private int maxDepth = Integer.MIN_VALUE;
    private int totalLeaf = Integer.MIN_VALUE;

    /**
     * Lays out the tree and writes one row per node to the file. calcDepth has to come before
     * getMaxDeepNode, which reads the depths it sets, and the maximum depth and leaf count are
     * needed before calcForPlot runs. The root needs a non-null child list, as calcDepth iterates
     * it directly. plotY and the duplicate-name map are reset so each layout starts from the same
     * state.
     */
    public void calcForPlotEignine(PhyloTreeNode curNode, File TreePlotFile) throws IOException {
        plotY = startPlotY;
        calcDepth(curNode);
        maxDepth = getMaxDeepNode(curNode).depthX;
        totalLeaf = parseChildLeaves(curNode).size();
        BufferedWriter bw = new BufferedWriter(new FileWriter(TreePlotFile));
        dupLeafNameFix.clear();
        calcForPlot(curNode, bw);
        bw.close();
    }

    /**
     * Sum of branch lengths from this node up to the root, with NaN counted as 0. Example: a leaf
     * of 0.1 under a node of 0.2 under a root with no length gives 0.3.
     */
    private double getCumBranchLen(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            if (Double.isNaN(curNode.branchLen)) {
                return 0;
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
     * Counts leaf names seen in the current layout so repeats get a #n suffix: the second leaf
     * named A is written as A#2, the third as A#3.
     */
    HashMap<String, Integer> dupLeafNameFix = new HashMap<String, Integer>();

    /**
     * Post-order layout. Leaves take consecutive Y values from plotY, and each internal node takes
     * the mean Y of its children. Example: leaves at 1 and 2 give their parent 1.5, and that
     * parent with a sibling leaf at 3 gives the grandparent 2.25. The node's Y is returned for the
     * parent to average. Each row holds name, parent name, length, type, X, Y and annotation.
     */
    private float calcForPlot(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {
        if (curNode.children == null) {
            curNode.nodeType = "Leaf";
            float curPlotX = curNode.depthX;
            if (TranFormType == TreeBranchTranForm.Origin) {
                curPlotX = (float) getCumBranchLen(curNode);
                // In Origin mode a leaf whose summed length is 0 cannot be placed, so the layout
                // stops with an exception.
                if (curPlotX == 0) {
                    throw new IOException("Encounter Branch Length=0, which is NOT suitable for TreeBranchTranForm.Origin. \n Please use other TreeBranchTranForm");
                }
            } else if (TranFormType == TreeBranchTranForm.Equal) {

            } else if (TranFormType == TreeBranchTranForm.Cladogram) {
                // Cladogram lines every leaf up at the deepest leaf's depth; internal nodes keep
                // their own depth.
                curPlotX = maxDepth;
            } else if (TranFormType == TreeBranchTranForm.Proportional) {
                // Proportional puts every leaf at the total leaf count.
                curPlotX = totalLeaf;
            }
            String plotName = curNode.nodeName;
            if (dupLeafNameFix.containsKey(curNode.nodeName)) {
                dupLeafNameFix.put(curNode.nodeName, dupLeafNameFix.get(curNode.nodeName) + 1);
                plotName = curNode.nodeName + "#" + dupLeafNameFix.get(curNode.nodeName);
            } else {
                dupLeafNameFix.put(curNode.nodeName, 1);
            }
            // plotY++ writes the current value and then advances, so plotY - 1 below is the value
            // just written.
            bw.write(plotName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + (plotY++) + "\t" + curNode.nodeAnno);
            bw.newLine();

            return (plotY - 1);
        }
        ArrayList<Float> curIntArr = new ArrayList<Float>();
        for (PhyloTreeNode inNode : curNode.children) {
            curIntArr.add(calcForPlot(inNode, bw));
        }
        float SUM = 0;
        for (Float curInt : curIntArr) {
            SUM += curInt;
        }
        curNode.nodeType = "Node";

        float curPlotX = curNode.depthX;

        if (TranFormType == TreeBranchTranForm.Origin) {
            curPlotX = (float) getCumBranchLen(curNode);
        } else if (TranFormType == TreeBranchTranForm.Equal) {

        } else if (TranFormType == TreeBranchTranForm.Cladogram) {

        } else if (TranFormType == TreeBranchTranForm.Proportional) {
            // An internal node sits at the total leaf count minus its own leaves, e.g. 3 for a
            // node over 2 of 5 leaves.
            curPlotX = (totalLeaf - parseChildLeaves(curNode).size());
        }

        // The parentless root writes "Root" as its parent, which readTreeTabFile then picks out as
        // the root name.
        if (curNode.parent != null) {
            bw.write(curNode.nodeName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + (SUM / curIntArr.size()) + "\t" + curNode.nodeAnno);
        } else {
            bw.write(curNode.nodeName + "\t" + "Root" + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + (SUM / curIntArr.size()) + "\t" + curNode.nodeAnno);
        }
        bw.newLine();
        return (SUM / curIntArr.size());

    }

    /**
     * A length followed by a bracketed decimal, as in 0.5[95]: group 1 is the length 0.5 and group
     * 2, 95, becomes the annotation.
     */
    Pattern p = Pattern.compile("(.*)\\[([\\d.]+)\\]");

    /**
     * Characters that can make up a plain or exponent-form number; text after the last ':' that
     * does not match is taken as part of the name.
     */
    Pattern valuePattern = Pattern.compile("[.eE\\d-+]+");

    /**
     * Fills names, lengths and annotations from each node's bounds, children before parents. For a
     * leaf, text after the last ':' is its length when numeric, so a:b:0.5 gives name a:b and
     * length 0.5, while a:b gives name a:b and no length. Outer quotes are stripped and a blank
     * name becomes Leaf_n. An internal node always gets a generated Node_n name; the text after
     * its last ')' is split into nodeAnno, nodeStyle and branchLen.
     */
    public void parseLen(PhyloTreeNode curNode, String inNewickString) throws IOException {

        if (curNode.children == null) {
            String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);

            // A trailing NHX block is split off first, so its colons are not taken for the length
            // separator.
            if (curNodeInfo.endsWith("]") && curNodeInfo.contains("[&&NHX:")) {
                int annoIndex = curNodeInfo.indexOf("[");
                curNode.nodeAnno = curNodeInfo.substring(annoIndex);
                curNodeInfo = curNodeInfo.substring(0, annoIndex);
            }

            int lenIndex = curNodeInfo.lastIndexOf(':');
            if (lenIndex == -1) {
                curNode.branchLen = defalutLen;
                if (curNodeInfo.length() > 1 && curNodeInfo.charAt(0) == '\'' && curNodeInfo.charAt(curNodeInfo.length() - 1) == '\'') {
                    curNodeInfo = curNodeInfo.substring(1, curNodeInfo.length() - 1);
                }
                curNode.nodeName = curNodeInfo;
            } else {
                String branchLenInfo = curNodeInfo.substring(lenIndex + 1);
                Matcher curMatcher = p.matcher(branchLenInfo);
                if (curMatcher.matches()) {

                    curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                    curNode.nodeAnno = curMatcher.group(2);

                    String curNodeName = curNodeInfo.substring(0, lenIndex);
                    if (curNodeName.length() > 1 && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                        curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                    }
                    curNode.nodeName = curNodeName;
                } else {
                    Matcher curValueMatcher = valuePattern.matcher(branchLenInfo);
                    if (curValueMatcher.matches()) {
                        curNode.branchLen = Double.parseDouble(branchLenInfo);
                        String curNodeName = curNodeInfo.substring(0, lenIndex);
                        if (curNodeName.length() > 1 && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                            curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                        }
                        curNode.nodeName = curNodeName;
                    } else {
                        curNode.branchLen = defalutLen;
                        if (curNodeInfo.length() > 1 && curNodeInfo.charAt(0) == '\'' && curNodeInfo.charAt(curNodeInfo.length() - 1) == '\'') {
                            curNodeInfo = curNodeInfo.substring(1, curNodeInfo.length() - 1);
                        }
                        curNode.nodeName = curNodeInfo;
                    }

                }
            }
            // Whitespace-only names, as in (,), get Leaf_n numbers from the instance counter.
            if (curNode.nodeName.matches("\\s*")) {
                curNode.nodeName = "Leaf_" + (unnameLeafCount++);
            }

            return;
        }
        // Children are handled first, so generated numbers follow closing-parenthesis order: in
        // ((A,B),C) the inner node is Node_0 and the outer Node_1.
        for (PhyloTreeNode inNode : curNode.children) {
            parseLen(inNode, inNewickString);
        }
        // The span starts at the node's '(', so the text after the last ')' is this node's own
        // label and length, e.g. 95:0.2 from (A,B)95:0.2.
        String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);
        int lastBractIndex = curNodeInfo.lastIndexOf(')');
        String curAnnoInfo = curNodeInfo.substring(lastBractIndex + 1);

        if (curAnnoInfo.endsWith("]") && curAnnoInfo.contains("[&&NHX:")) {
            int annoIndex = curAnnoInfo.indexOf("[");
            curNode.nodeAnno = curAnnoInfo.substring(annoIndex);
            curAnnoInfo = curAnnoInfo.substring(0, annoIndex);
            System.err.println("Encounter Anno:" + curAnnoInfo);
            System.err.println("Encounter curNode.nodeAnno:" + curNode.nodeAnno);
        }

        boolean containLen = false;

        if (curAnnoInfo.contains(":")) {
            containLen = true;
        }

        // split drops trailing empty strings; label:length and :length both give the label in
        // curInfo[0] and the length in curInfo[1].
        String[] curInfo = curAnnoInfo.split(":");

        // The label text never becomes the node name; it is kept in nodeAnno below.
        curNode.nodeName = "Node_" + (unnamedNodeCount++);
        System.err.println("curNode.nodeName:" + curNode.nodeName);
        DevTools.VarPrint("curNode.curInfo:", curInfo);
        if (curInfo.length == 2) {

            if (!curInfo[0].matches("\\s*")) {

                StringBuilder nodeAnnoSb = new StringBuilder();
                StringBuilder nodeStyleSb = new StringBuilder();

                // Text in square brackets goes to nodeStyle with the brackets; everything else
                // goes to nodeAnno, so 95[red] gives annotation 95 and style [red].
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

            // An empty length after ':' leaves the NaN default.
            if (curInfo[1].matches("^\\s*$")) {

                curNode.branchLen = defalutLen;
            } else {
                String branchLenInfo = curInfo[1];
                Matcher curMatcher = p.matcher(branchLenInfo);
                // A bracketed value after the length replaces any annotation taken from the label.
                if (curMatcher.matches()) {
                    curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                    curNode.nodeAnno = curMatcher.group(2);
                } else {
                    curNode.branchLen = Double.parseDouble(branchLenInfo);
                }
            }

        } else if (containLen) {
            String branchLenInfo = curInfo[1];
            Matcher curMatcher = p.matcher(branchLenInfo);
            if (curMatcher.matches()) {

                curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                curNode.nodeAnno = curMatcher.group(2);
            } else {
                curNode.branchLen = Double.parseDouble(branchLenInfo);
            }
        } else {
            DevTools.VarPrint("curInfo:", curInfo);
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
            curNode.branchLen = defalutLen;
        }

    }

    int printDepth = 0;

    /**
     * Debug trace of the parse bounds: for each child it prints the text after the last comma
     * between the parent's start and the child's start, the child's span, and the text after it up
     * to the next comma, then recurses into internal children.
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
     * Sets depthX to the number of edges from the root, which gets 0. curNode needs a non-null
     * child list; leaf children are set here rather than by a call, since they have no list to
     * iterate.
     */
    private void calcDepth(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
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
     * Returns the leaf with the greatest depthX below curNode, the first found on ties; depthX has
     * to be set by calcDepth beforehand.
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
