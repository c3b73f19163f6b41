package brasalor.bioIO.GeneOntology.EnrichMent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Walks the GO graph (is_a and part_of parents) of a parsed obo hash: the ancestors of terms and
 * the level of a term. A root term (no parent) is at level 1, its children at level 2, and a term
 * reached through several paths takes the shortest one.
 */
public class GOLevelGetter {

    private HashMap<Integer, GOoboTerm> goHashDb;
    private HashMap<Integer, Integer> levelCache = new HashMap<>();

    public GOLevelGetter(HashMap<Integer, GOoboTerm> goHashDb) {
        this.goHashDb = goHashDb;
    }

    public HashMap<Integer, GOoboTerm> getGoHashDb() {
        return goHashDb;
    }

    /**
     * the given terms together with all their ancestors; a term missing from the obo hash is kept
     * but has no ancestors
     *
     * @param goIds
     * @return
     */
    public HashSet<Integer> getAncestor(ArrayList<Integer> goIds) {
        HashSet<Integer> ancestors = new HashSet<>();
        ArrayDeque<Integer> toVisit = new ArrayDeque<>(goIds);
        while (!toVisit.isEmpty()) {
            // A term already in the set is skipped, which also stops cycles in the graph.
            int curGo = toVisit.poll();
            if (!ancestors.add(curGo)) {
                continue;
            }
            GOoboTerm curTerm = goHashDb.get(curGo);
            if (curTerm != null) {
                // Parents missing from the hash are still added to the result, but they are not
                // expanded.
                toVisit.addAll(curTerm.getParents());
            }
        }
        return ancestors;
    }

    /**
     * level of a term: 1 for a root, else 1 + the length of the shortest path up to a root;
     * -1 for a term missing from the obo hash
     *
     * @param goId
     * @return
     */
    public int getLevel(int goId) {
        if (!goHashDb.containsKey(goId)) {
            return -1;
        }
        // Only the asked term is cached; terms met along the way are not.
        Integer cached = levelCache.get(goId);
        if (cached != null) {
            return cached;
        }
        // Breadth-first upwards: the first term without known parents closes the shortest path.
        HashSet<Integer> seen = new HashSet<>();
        ArrayList<Integer> curLayer = new ArrayList<>();
        curLayer.add(goId);
        seen.add(goId);
        int level = 1;
        while (!curLayer.isEmpty()) {
            ArrayList<Integer> nextLayer = new ArrayList<>();
            for (int curGo : curLayer) {
                boolean hasParent = false;
                for (int parent : goHashDb.get(curGo).getParents()) {
                    // A parent missing from the hash is ignored, so a term whose parents are all
                    // missing counts as a root.
                    if (!goHashDb.containsKey(parent)) {
                        continue;
                    }
                    hasParent = true;
                    if (seen.add(parent)) {
                        nextLayer.add(parent);
                    }
                }
                if (!hasParent) {
                    // Term A whose only parent B is a root: layer {A} leads to {B}, level becomes
                    // 2, and B, having no parent, returns 2.
                    levelCache.put(goId, level);
                    return level;
                }
            }
            curLayer = nextLayer;
            level++;
        }
        // only reached when every path runs into a cycle
        levelCache.put(goId, level);
        return level;
    }
}
