package brasalor.bioIO.GeneOntology.EnrichMent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * GO enrichment restricted to the terms of one GO slim subset (an obo "subset:" name such as
 * goslim_plant). The background genes are expanded with all their ancestors over the whole GO
 * graph; after that only the terms of the subset are tested and reported.
 */
public class GOTermEnrichmentGOslim extends GOTermEnrichment {

    private String goSlimSelected = "goslim_generic";

    public void setGoSlimSelected(String goSlimSelected) {
        this.goSlimSelected = goSlimSelected;
    }

    @Override
    public void prepareForEnrichMent(File goBasicOboFile, File Gene2GoFile) throws IOException {
        // The full obo hash is built first; the slim getter replaces it only afterwards.
        super.prepareForEnrichMent(goBasicOboFile, Gene2GoFile);
        HashMap<Integer, GOoboTerm> fullHash = this.getGoDb().getGoHashDb();
        HashMap<Integer, GOoboTerm> slimHash = new HashMap<>();
        for (int goId : fullHash.keySet()) {
            // A term is in the slim only when its subsets name goSlimSelected exactly. An unknown
            // name gives an empty slim and prints 0.
            if (fullHash.get(goId).getSubsets().contains(goSlimSelected)) {
                slimHash.put(goId, fullHash.get(goId));
            }
        }
        System.err.println(goSlimSelected + " terms: " + slimHash.size());
        this.setGoDb(new SlimLevelGetter(fullHash, slimHash));
    }

    /**
     * Levels come from the whole graph. The hash that picks the tested terms holds the slim terms
     * only, and later ancestor expansions add slim ancestors only.
     */
    private static class SlimLevelGetter extends GOLevelGetter {

        private final HashMap<Integer, GOoboTerm> slimHash;

        SlimLevelGetter(HashMap<Integer, GOoboTerm> fullHash, HashMap<Integer, GOoboTerm> slimHash) {
            super(fullHash);
            this.slimHash = slimHash;
        }

        @Override
        public HashMap<Integer, GOoboTerm> getGoHashDb() {
            return slimHash;
        }

        @Override
        public HashSet<Integer> getAncestor(ArrayList<Integer> goIds) {
            HashSet<Integer> ancestors = super.getAncestor(goIds);
            // Slim terms reached through non-slim ones are kept, since the walk covers the whole
            // graph before filtering.
            ancestors.retainAll(slimHash.keySet());
            // The given terms stay in the result even when they lie outside the slim.
            ancestors.addAll(goIds);
            return ancestors;
        }
    }
}
