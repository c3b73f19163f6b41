/*
 * Loads a Newick tree and a set of background leaf IDs, then picks the clade around one or more
 * target leaves. For each node the tree is rerooted there, a fork search runs (findNodeForker for
 * one target, findCladeForker for several), optionally followed by extendingClade, and the result
 * is keyed by its sorted non-background leaves. The key reached by the most reroots wins. process
 * prints the targets and chosen leaves, keeps that line in tmpHitArr and can draw the tree to a
 * window or a file. nwkString and backgroundSets must both be set before process.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class FindBestForker {

    private File directOutGraphFile;
    private String nwkString;
    private HashSet<String> backgroundSets;

    public String getNwkString() {
        return nwkString;
    }

    public void setNwkString(String nwkString) {
        this.nwkString = nwkString;
    }

    /**
     * Joins all lines with no separator, so line breaks inside the Newick text vanish rather than
     * becoming spaces.
     */
    public void setNwkString(File nwkString) throws FileNotFoundException, IOException {
        BioFileReader_charSet bio = new BioFileReader_charSet(nwkString);
        StringBuilder sb = new StringBuilder();
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            sb.append(inLine);
        }
        this.nwkString = sb.toString();
    }

    public HashSet<String> getBackgroundSets() {
        return backgroundSets;
    }

    public void setBackgroundSets(HashSet<String> backgroundSets) {
        this.backgroundSets = backgroundSets;
    }

    /**
     * Keeps only the first whitespace-free token of each line, e.g. "geneA 433" gives "geneA"; an
     * empty line or one starting with whitespace does not match the pattern and is added
     * unchanged.
     */
    public void setBackgroundSets(File backgroundSets) throws IOException {
        BioFileReader_charSet bio = new BioFileReader_charSet(backgroundSets);
        HashSet<String> inIDs = new HashSet<>();
        String curLine;
        while ((curLine = bio.readLine()) != null) {
            inIDs.add(curLine.replaceAll("^(\\S+).*$", "$1"));
        }
        bio.close();
        this.backgroundSets = inIDs;
    }

    public boolean isShowTree() {
        return showTree;
    }

    public void setShowTree(boolean showTree) {
        this.showTree = showTree;
    }

    public boolean isExtendClade() {
        return extendClade;
    }

    public void setExtendClade(boolean extendClade) {
        this.extendClade = extendClade;
    }

    public File directOutGraphFile() {
        return directOutGraphFile;
    }

    public void setDirectOutGraphFile(File directOutGraphFile) {
        this.directOutGraphFile = directOutGraphFile;
    }

    /**
     * Holds the summary line written by the last process call; it stays "" until process finds a
     * hit.
     */
    public String getTmpHitArr() {
        return tmpHitArr;
    }

    public void setTmpHitArr(String tmpHitArr) {
        this.tmpHitArr = tmpHitArr;
    }
    
    /**
     * Shared helper that builds, reroots and walks every tree here; plotTree also switches its
     * branch transform to cladogram, and that setting persists for later calls.
     */
    private PhyloTreeMan ptn = new PhyloTreeMan();
    private boolean showTree = true;
    private boolean extendClade = true;
    private String tmpHitArr="";

    /**
     * Returns the winning node's annotation, which both searches rewrite into "maxSize/allNode
     * (old):hits / total", or null when a target is missing from the tree.
     */
    public String process(String... targetID) throws IOException, Exception {
        ArrayList<String> nodeList = new ArrayList<>();
        PhyloTreeNode hitNode;
        // A single ID uses the sibling-based search; two or more IDs need a clade that holds them
        // all.
        if (targetID.length == 1) {
            hitNode = findNode(targetID[0]);
        } else {
            hitNode = findClade(targetID);
        }
        if (hitNode == null) {
            return null;
        }
        // Background leaves are dropped, so the listed hits are only the non-background leaves
        // under the chosen node.
        for (PhyloTreeNode curNode : ptn.parseChildLeaves(hitNode)) {
            if (backgroundSets.contains(curNode.nodeName.trim())) {
                continue;
            }
            nodeList.add(curNode.nodeName.trim());
        }
        StringBuilder sb = new StringBuilder();
        for (String curID : targetID) {
            sb.append(curID).append(",");
        }
        // Removes the trailing comma, so targets A,B with hits C,D print as "A,B ==> C,D"; with no
        // hits the second delete removes the space instead, giving "A,B ==>".
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" ==> ");
        for (String curID : nodeList) {
            sb.append(curID).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        System.out.println(sb.toString());
        tmpHitArr=sb.toString();
        if (showTree) {
            plotTree(nodeList, hitNode.nodeAnno, targetID);
        }
        return hitNode.nodeAnno;
    }

    /**
     * Draws a fresh tree built from nwkString, not the rerooted copy, so the grouping nodes
     * inserted by the fork search do not appear.
     */
    private void plotTree(ArrayList<String> nodeList, String confidentInfo, String... targetID) throws Exception, HeadlessException, IOException {
        File TreeTabFile = File.createTempFile("TBtools", "tree");
        JIGBasePanel jigPanel = new JIGBasePanel(1000, 800);
        PhyloTreeView ptv = new PhyloTreeView();
        ptv.setShowBranchLabel(true);
        ptv.setPlotAxis(true);
        ptv.setShowNodeName(true);
        // The layout is written to a temp file first, and showTree reads it back to create the
        // panel.
        ptn.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        ptn.calcForPlotEignine(ptn.build(nwkString), TreeTabFile);
        JIGSubPanel curTreePanel = ptv.showTree(TreeTabFile, jigPanel);
        List<String> inTargetIDlist = Arrays.asList(targetID);
        for (JIGElement curEle : curTreePanel.getElementList()) {
            if (curEle.getElementType() == JIGConstants.ElementType.Text) {
                // Targets are tested first, so a target that is also a non-background hit stays
                // orange rather than red.
                if (inTargetIDlist.contains(curEle.getText().trim())) {
                    curEle.setDrawColor(Color.ORANGE);
                } else if (nodeList.contains(curEle.getText().trim())) {
                    curEle.setDrawColor(Color.RED);
                }
            }
        }
        // With an output file the sub-panel is saved directly and the list goes to stdout;
        // otherwise the panel is shown in a window.
        if (this.directOutGraphFile != null) {
            System.err.println("directOutGraphFile:" + this.directOutGraphFile.getAbsolutePath());
            StringBuilder sb = new StringBuilder();
            sb.append(confidentInfo).append("\n");
            sb.append("=================").append("\n");
            for (String curId : nodeList) {
                sb.append(curId);
                sb.append("\n");
            }
            System.out.println(sb.toString());
            JIGUtils.quickSave(directOutGraphFile, curTreePanel);
        } else {
            jigPanel.addSubPanel(curTreePanel);
            visulize(jigPanel, confidentInfo, nodeList);
        }
    }

    /**
     * Closing the window only disposes it, so the JVM keeps running; the east text area shows the
     * annotation and then one hit ID per line.
     */
    private void visulize(JIGBasePanel jigPanel, String confidentInfo, ArrayList<String> nodeList) throws HeadlessException {
        JScrollPane jsp = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        JTextArea idListArea = new JTextArea();
        idListArea.setColumns(20);
        curJf.add(new JScrollPane(idListArea), BorderLayout.EAST);
        StringBuilder sb = new StringBuilder();
        sb.append(confidentInfo).append("\n");
        sb.append("=================").append("\n");
        for (String curId : nodeList) {
            sb.append(curId);
            sb.append("\n");
        }
        idListArea.setText(sb.toString());
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * For every node, the tree is rerooted there and the clade search is run again. Results are
     * grouped by leaf list, and the group hit by the most reroots wins. Returns null as soon as
     * one reroot lacks any of the targets.
     */
    private PhyloTreeNode findClade(String[] targetIDs) throws IOException {
        PhyloTreeNode rootNode = ptn.build(nwkString);
        LinkedHashMap<String, ArrayList<PhyloTreeNode>> resultOfNode = new LinkedHashMap<>();
        ArrayList<PhyloTreeNode> allNode = ptn.parseChild(rootNode);
        for (PhyloTreeNode curRootNode : allNode) {
            // reRoot is given the Newick text and a node name rather than the node, so rootNode
            // only supplies the names to try.
            PhyloTreeNode reRootNode = ptn.reRoot(nwkString, curRootNode.nodeName);
            LinkedHashSet<String> targetHashIds = new LinkedHashSet<>();
            targetHashIds.addAll(Arrays.asList(targetIDs));
            ArrayList<PhyloTreeNode> allLeaves = ptn.parseChildLeaves(reRootNode);
            // The first target in leaf order is the starting point from which findCladeForker
            // climbs.
            PhyloTreeNode firstTargetNode = null;
            for (PhyloTreeNode curLeaf : allLeaves) {
                if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                    firstTargetNode = curLeaf;
                    break;
                }
            }
            HashSet<String> foundIds = new HashSet<>();
            for (PhyloTreeNode curLeaf : allLeaves) {
                if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                    foundIds.add(curLeaf.nodeName.trim());
                }
            }
            // Both collections are sets, so a target ID given twice counts once; a single reroot
            // missing any target ends the whole search.
            if (firstTargetNode == null || foundIds.size() < targetHashIds.size()) {
                System.err.println(" Input Newick Tree Do NOT Have Taxon: [" + targetHashIds + "]. ");
                return null;
            }

            //第一个部分,如果感兴趣的叶子节点包含其他叶子节点,如果感兴趣的节点哦包含其他叶子节点那么则判定是本物种的节点,进一步查询感兴趣的节点
            PhyloTreeNode finalNode = findCladeForker(firstTargetNode, targetHashIds);
            
            //是否移动到极大的分支
            if (extendClade) {
                finalNode = extendingClade(finalNode);
            }
            ArrayList<String> nodeList = new ArrayList<>();
            for (PhyloTreeNode curNode : ptn.parseChildLeaves(finalNode)) {
                if (backgroundSets.contains(curNode.nodeName.trim())) {
                    continue;
                }
                nodeList.add(curNode.nodeName.trim());
            }
            // The key is the sorted List.toString, e.g. "[A, B]", so the same leaves in another
            // order fall in the same group.
            Collections.sort(nodeList);
            if (resultOfNode.containsKey(nodeList.toString())) {
                resultOfNode.get(nodeList.toString()).add(finalNode);
            } else {
                ArrayList<PhyloTreeNode> nodeArr = new ArrayList<>();
                nodeArr.add(finalNode);
                resultOfNode.put(nodeList.toString(), nodeArr);
            }
        }
        // The strict less-than keeps the earliest key on ties. With group sizes 3, 5, 5 the first
        // group of 5 wins, and its first stored node represents it.
        int maxSize = 0;
        PhyloTreeNode maxSizeNode = null;
        for (String curKey : resultOfNode.keySet()) {
            if (maxSize < resultOfNode.get(curKey).size()) {
                maxSize = resultOfNode.get(curKey).size();
                maxSizeNode = resultOfNode.get(curKey).get(0);
            }
        }
        System.out.println("maxSize/allNode (" + maxSizeNode.nodeAnno + "):" + maxSize + " / " + allNode.size());
        // The old annotation is wrapped, e.g. "0.9" becomes "maxSize/allNode (0.9):12 / 40" when
        // 12 of 40 reroots agreed.
        maxSizeNode.nodeAnno = "maxSize/allNode (" + maxSizeNode.nodeAnno + "):" + maxSize + " / " + allNode.size();
        return maxSizeNode;
    }

    /**
     * Climbs while the parent adds no background leaf. E.g. the target covers {A,B}; its parent
     * adds non-background C, so it climbs; the grandparent adds background X, so the parent is
     * returned. Climbing also stops at the root or at a parent with a null name.
     */
    public PhyloTreeNode extendingClade(PhyloTreeNode targetNode) {
        PhyloTreeNode parentNode = targetNode.parent;
        if ((parentNode == null) || (parentNode.nodeName == null)) {
            return targetNode;
        }
        ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
        ArrayList<PhyloTreeNode> inclusiveLeaves = ptn.parseChildLeaves(targetNode);
        boolean reachCladeRegion = false;
        for (PhyloTreeNode curLeaf : subLeaves) {
            // PhyloTreeNode does not override equals, so contains compares leaf objects by
            // identity rather than by name.
            if (!inclusiveLeaves.contains(curLeaf) && backgroundSets.contains(curLeaf.nodeName.trim())) {
                reachCladeRegion = true;
            }
        }
        if (!reachCladeRegion) {
            return extendingClade(parentNode);
        } else {
            return targetNode;
        }
    }

    //第一步，找出兄弟Clade路径。 如果兄弟节点中不包含一个同源的叶子节点或者单一背景叶子，那么往上多一层
    public PhyloTreeNode findCladeForker(PhyloTreeNode targetNode, LinkedHashSet<String> targetHashIds) {
        PhyloTreeNode parentNode = targetNode.parent;
        ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
        int curCount = 0;
        int hitCount = 0;
        for (PhyloTreeNode curLeaf : subLeaves) {
            if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                curCount++;
            }
            if (!backgroundSets.contains(curLeaf.nodeName.trim())) {
                hitCount++;
            }
        }
        // E.g. targets {A,B} and parent leaves {A, X}: curCount is 1, less than 2, so the search
        // moves one level up.
        if ((curCount < targetHashIds.size()) || (hitCount == 0)) {
            return findCladeForker(parentNode, targetHashIds);
        } else {
            if (parentNode.children.size() == 2) {
                return parentNode;
            } else {
                LinkedHashMap<PhyloTreeNode, Integer> keepNodes = new LinkedHashMap<>();
                ArrayList<PhyloTreeNode> onlyTargetSpeNodes = new ArrayList<>();
                ArrayList<PhyloTreeNode> mixtureNodes = new ArrayList<>();
                // Children holding a target are always kept; target-free children count as pure
                // when every leaf is non-background and as mixed when only some are;
                // all-background children are never picked.
                for (PhyloTreeNode curNode : parentNode.children) {
                    int targetSpeciesCount = 0;
                    int targetHitNum = 0;
                    for (PhyloTreeNode curLeaf : ptn.parseChildLeaves(curNode)) {
                        if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                            targetHitNum++;
                        }
                        if (!backgroundSets.contains(curLeaf.nodeName.trim())) {
                            targetSpeciesCount++;
                        }
                    }
                    if (targetHitNum > 0) { //如果一个节点的目的物种的节点，那么此节点必须包含
                        keepNodes.put(curNode, targetHitNum);
                    } else if (targetSpeciesCount == ptn.parseChildLeaves(curNode).size()) { //如果这个节点的所有节点都是目标物种，但是它不包含目标节点，那么此节点也需要包含
                        onlyTargetSpeNodes.add(curNode);
                    } else if (targetSpeciesCount != 0) { //此节点是混合节点
                        mixtureNodes.add(curNode);
                    }
                }
                ArrayList<PhyloTreeNode> appendNodes = new ArrayList<>();
                int curHitNum = 0;
                int allLeaveNum = 0;
                for (PhyloTreeNode curKeptNode : keepNodes.keySet()) {
                    curHitNum += keepNodes.get(curKeptNode);
                    allLeaveNum += ptn.parseChildLeaves(curKeptNode).size();
                    appendNodes.add(curKeptNode);
                }
                boolean finished = false;
                // Kept children that already cover all targets and carry at least one extra leaf
                // are enough; e.g. leaves {A,B,C} for targets {A,B} give 3 > 2.
                if ((curHitNum == targetHashIds.size()) && allLeaveNum > curHitNum) {
                    finished = true;
                }
                if (!finished) {
                    // Pure non-background children are preferred; mixed ones are added only when
                    // there are no pure ones.
                    if (!onlyTargetSpeNodes.isEmpty()) {
                        appendNodes.addAll(onlyTargetSpeNodes);
                    } else {
                        appendNodes.addAll(mixtureNodes);
                    }
                }
                // Changes the tree in place: the chosen children move under a new unnamed node,
                // which goes at the end of parentNode's children and is returned.
                PhyloTreeNode appendClade = new PhyloTreeNode();
                appendClade.parent = parentNode;
                parentNode.children.removeAll(appendNodes);
                parentNode.children.add(appendClade);
                appendClade.children = new ArrayList<>();
                appendClade.children.addAll(appendNodes);
                return appendClade;
            }
        }
    }

    /**
     * Follows the same reroot-and-vote scheme as findClade for a single target, comparing trimmed
     * names on both sides.
     */
    private PhyloTreeNode findNode(String targetID) throws IOException {
        PhyloTreeNode rootNode = ptn.build(nwkString);
        LinkedHashMap<String, ArrayList<PhyloTreeNode>> resultOfNode = new LinkedHashMap<>();
        ArrayList<PhyloTreeNode> allNode = ptn.parseChild(rootNode);
        for (PhyloTreeNode curRootNode : allNode) {
            PhyloTreeNode reRootNode = ptn.reRoot(nwkString, curRootNode.nodeName);
            ArrayList<PhyloTreeNode> allLeaves = ptn.parseChildLeaves(reRootNode);
            PhyloTreeNode targetNode = null;
            for (PhyloTreeNode curLeaf : allLeaves) {
                if (curLeaf.nodeName.trim().equals(targetID.trim())) {
                    targetNode = curLeaf;
                    break;
                }
            }
            if (targetNode == null) {
                System.err.println(" Input Newick Tree Do NOT Have Taxon: [" + targetID + "]. ");
                return null;
            }
            // The node returned here may be a grouping node that findNodeForker just inserted into
            // this rerooted tree.
            PhyloTreeNode finalNode = findNodeForker(targetNode);
            if (extendClade) {
                finalNode = extendingClade(finalNode);
            }

            ArrayList<String> nodeList = new ArrayList<>();
            for (PhyloTreeNode curNode : ptn.parseChildLeaves(finalNode)) {
                if (backgroundSets.contains(curNode.nodeName.trim())) {
                    continue;
                }
                nodeList.add(curNode.nodeName.trim());
            }
            Collections.sort(nodeList);
            if (resultOfNode.containsKey(nodeList.toString())) {
                resultOfNode.get(nodeList.toString()).add(finalNode);
            } else {
                ArrayList<PhyloTreeNode> nodeArr = new ArrayList<>();
                nodeArr.add(finalNode);
                resultOfNode.put(nodeList.toString(), nodeArr);
            }
        }
        int maxSize = 0;
        PhyloTreeNode maxSizeNode = null;
        for (String curKey : resultOfNode.keySet()) {
            if (maxSize < resultOfNode.get(curKey).size()) {
                maxSize = resultOfNode.get(curKey).size();
                maxSizeNode = resultOfNode.get(curKey).get(0);
            }
        }
        System.out.println("maxSize/allNode (" + maxSizeNode.nodeAnno + "):" + maxSize + " / " + allNode.size());
        maxSizeNode.nodeAnno = "maxSize/allNode (" + maxSizeNode.nodeAnno + "):" + maxSize + " / " + allNode.size();
        return maxSizeNode;
    }

    //找出分岔节点,第一步是找出我们物种开始混合存在的分岔路径（如果遇到一个节点包含我们感兴趣的物种，那么就直接返回点） 1
    public PhyloTreeNode findNodeForker(PhyloTreeNode targetNode) {
        ArrayList<PhyloTreeNode> forkerLeaves = new ArrayList<>();
        PhyloTreeNode parentNode = targetNode.parent;
        if (parentNode.children.size() == 2) {
            ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
            for (PhyloTreeNode curLeaf : subLeaves) {
                if (!backgroundSets.contains(curLeaf.nodeName.trim())) {
                    forkerLeaves.add(curLeaf);
                }
            }
            if (forkerLeaves.isEmpty()) {
                return findNodeForker(parentNode);
            } else {
                return parentNode;
            }
        } else {
            ArrayList<PhyloTreeNode> bestNode = new ArrayList<>();
            ArrayList<PhyloTreeNode> normalNode = new ArrayList<>();
            // Siblings with no background leaf are best and those partly background are normal;
            // all-background siblings are ignored.
            for (PhyloTreeNode curNode : parentNode.children) {
                if (curNode == targetNode) {
                    continue;
                }
                ArrayList<PhyloTreeNode> backGroundNode = new ArrayList<>();
                ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(curNode);
                for (PhyloTreeNode curLeaf : subLeaves) {
                    if (backgroundSets.contains(curLeaf.nodeName.trim())) {
                        backGroundNode.add(curLeaf);
                    }
                }
                if (backGroundNode.isEmpty()) {
                    bestNode.add(curNode);
                } else if (backGroundNode.size() < subLeaves.size()) {
                    normalNode.add(curNode);
                }
            }
            if (!bestNode.isEmpty()) {
                // The best siblings are grouped under a new node and that node is returned; the
                // target itself stays a direct child of parentNode, outside the group.
                PhyloTreeNode appendNode = new PhyloTreeNode();
                appendNode.parent = parentNode;
                parentNode.children.removeAll(bestNode);
                parentNode.children.add(appendNode);
                appendNode.children = new ArrayList<>();
                appendNode.children.addAll(bestNode);
                return appendNode;
            } else if (!normalNode.isEmpty()) {
                //构建新的PstNode
                PhyloTreeNode appendNode = new PhyloTreeNode();
                appendNode.parent = parentNode;
                parentNode.children.removeAll(normalNode);
                parentNode.children.add(appendNode);
                appendNode.children = new ArrayList<>();
                appendNode.children.addAll(normalNode);
                return appendNode;
            } else {
                // Only all-background siblings remain, so the search moves one level up.
                return findNodeForker(parentNode);
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--nwkFile", "Set input newick tree string");
        ap.addArgs("--background", "Set input background set");
        ap.addArgs("--targetID", "Set input targetID to find its forkers");
        ap.addArgs("--extendClade", "Set whether to extend the clade as much as possible", "false");
        ap.addArgs("--plot", "Set whether to plot tree", "true");
        ap.addArgs("--directGraph", "Set output direct graph file path", "none");

        ap.setValue("--nwkFile", "I:\\Delete\\myb\\tmp\\testTree.txt");
        ap.setValue("--background", "I:\\Delete\\myb\\tmp\\Arabidopsis_thaliana.genome.fna.longest.pep.sim.length");
        ap.setValue("--targetID", "AT5G03280");
        ap.setValue("--extendClade", "true");
        if (ap.parseArgs(args)) {
            FindBestForker fbf = new FindBestForker();
            fbf.setNwkString(new File(ap.getValue("--nwkFile")));
            fbf.setBackgroundSets(new File(ap.getValue("--background")));
            // Boolean.parseBoolean yields true only for "true" in any letter case, and false for
            // every other value.
            fbf.setExtendClade(Boolean.parseBoolean(ap.getValue("--extendClade")));
            fbf.setShowTree(Boolean.parseBoolean(ap.getValue("--plot")));
            String inIDs = ap.getValue("--targetID");
            String outGraph = ap.getValue("--directGraph");
            // "none" is the default and means no output file, so a plot opens in a window instead.
            if (!outGraph.equals("none")) {
                fbf.setDirectOutGraphFile(new File(ap.getValue("--directGraph")));
            }
            // A comma-separated ID list, e.g. "A,B", becomes two targets and goes to the clade
            // search.
            if (inIDs.contains(",")) {
                fbf.process(inIDs.split(","));
            } else {
                fbf.process(inIDs);
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
