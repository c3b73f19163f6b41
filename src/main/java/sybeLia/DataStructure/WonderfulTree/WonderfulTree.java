package sybeLia.DataStructure.WonderfulTree;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Parent to child relations between named nodes, children kept in the order they were added.
 */
public class WonderfulTree {

    private LinkedHashMap<String, LinkedHashSet<String>> parent2children = new LinkedHashMap<String, LinkedHashSet<String>>();
    private LinkedHashSet<String> allNodes = new LinkedHashSet<String>();
    /**
     * Every node ever named as a child; basal nodes are the ones not in it.
     */
    private HashSet<String> childNodes = new HashSet<String>();

    /**
     * A node may get several parents. With a cycle such as a->b and b->a, neither node is basal.
     */
    public void addRelation(String parent, String child) {
        LinkedHashSet<String> children = parent2children.get(parent);
        if (children == null) {
            children = new LinkedHashSet<String>();
            parent2children.put(parent, children);
        }
        // Adding a relation twice is ignored by the set.
        children.add(child);
        allNodes.add(parent);
        allNodes.add(child);
        childNodes.add(child);
    }

    /**
     * Nodes that are nobody's child, in the order they were first seen.
     */
    public LinkedHashSet<String> getBasalNodes() {
        LinkedHashSet<String> basalNodes = new LinkedHashSet<String>();
        for (String curNode : allNodes) {
            if (!childNodes.contains(curNode)) {
                basalNodes.add(curNode);
            }
        }
        return basalNodes;
    }

    /**
     * The children of the node, or null when it has none.
     */
    public LinkedHashSet<String> getDirectChildrenList(String node) {
        // The returned set is the tree's own, so changing it changes the tree.
        return parent2children.get(node);
    }
}
