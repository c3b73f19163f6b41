package brasalor.bioDoer.GarteRoToolkit.Hclust;

import java.util.LinkedHashSet;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;

/**
 * A cluster of hierarchical clustering: the names of its leaves and the tree node standing for it.
 */
public class Cluster {

    /**
     * The getter returns this set itself, not a copy, so names added through it change the
     * cluster.
     */
    private final LinkedHashSet<String> nodeHashSet = new LinkedHashSet<String>();
    private PhyloTreeNode reprensentativaNode;

    public LinkedHashSet<String> getNodeHashSet() {
        return nodeHashSet;
    }

    public PhyloTreeNode getReprensentativaNode() {
        return reprensentativaNode;
    }

    public void setReprensentativaNode(PhyloTreeNode reprensentativaNode) {
        this.reprensentativaNode = reprensentativaNode;
    }
}
