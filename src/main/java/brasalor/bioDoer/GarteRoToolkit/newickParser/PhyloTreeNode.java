/*
 * Mutable tree node that links to its parent and children and stores a name, annotation, type,
 * branch length and layout integers. It has no equals override, so list lookups and removals match
 * by identity.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.util.ArrayList;

public class PhyloTreeNode {
    public PhyloTreeNode parent;
    public String nodeName;
    public String nodeAnno;
    public String nodeType;
    public double branchLen;
    public ArrayList<PhyloTreeNode> children;
    public String nodeStyle;
    public int Lpos;
    public int Rpos;
    public int depthX;

    /**
     * Prints only the parent's name, so printing recurses down through the children but never back
     * up.
     */
    @Override
    public String toString() {
        String parentName;
        if (parent == null) {
            parentName = "NA";
        } else {
            parentName = parent.nodeName;
        }
        return "PhyloTreeNode{"
                + "parent=" + parentName
                + " nodeAnno=" + nodeAnno
                + ", depthX=" + depthX
                + ", nodeName=" + nodeName
                + ", nodeType=" + nodeType
                + ", branchLen=" + branchLen
                + ", children=" + children
                + '}';
    }

}
