package brasalor.GUIexcutors.LevelGrapherGUI;

import brasalor.bioIO.GeneOntology.EnrichMent.GOLevelGetter;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichment;
import brasalor.bioIO.GeneOntology.EnrichMent.GObasicOboDatabase;
import brasalor.bioIO.GeneOntology.EnrichMent.GOoboTerm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The table of GO Level Counter and GO Level Compare: for each GO term at the given level (1 for
 * the three roots), the number of genes of each gene set that carry it or one of its descendants.
 * Rows go by namespace, then GO ID; terms that no gene carries are left out.
 */
class GoLevelTable {

    /**
     * @param sets gene sets by name; an empty map counts all genes of the table as "GeneCount"
     */
    static void write(File obo, File gene2Go, int level, LinkedHashMap<String, HashSet<String>> sets, File out) throws IOException {
        // The GO graph is read fresh from the obo file on every call.
        GObasicOboDatabase db = new GObasicOboDatabase();
        db.setDatabaseFile(obo);
        final HashMap<Integer, GOoboTerm> terms = db.makeDB().getDbHash();
        GOTermEnrichment gte = new GOTermEnrichment(new GOLevelGetter(terms));
        // The table has to be parsed before getParsedLevelAt can answer.
        gte.readGene2GoFile(gene2Go).parseAllGO();
        // This is the GO Level Counter mode. It fills the caller's map, which is then one column
        // of every gene of the table.
        if (sets.isEmpty()) {
            sets.put("GeneCount", new HashSet<String>(gte.getParsedGene2Go().keySet()));
        }
        // The map goes from a GO ID at the given level to the genes that carry it or one of its
        // descendants.
        HashMap<Integer, HashSet<String>> atLevel = gte.getParsedLevelAt(level);
        ArrayList<Integer> ids = new ArrayList<Integer>(atLevel.keySet());
        // Rows are sorted by namespace text first, then by the numeric GO ID.
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Every ID at the level is expected to be in terms; one that is missing fails
                // here.
                int bySpace = terms.get(a).getNameSpace().compareTo(terms.get(b).getNameSpace());
                return bySpace != 0 ? bySpace : a.compareTo(b);
            }
        });
        BufferedWriter bw = new BufferedWriter(new FileWriter(out));
        // The header columns and the counts below both follow sets' iteration order, so they line
        // up.
        bw.write("GO_ID\tNamespace\tGO_Name\t" + String.join("\t", sets.keySet()));
        bw.newLine();
        for (int id : ids) {
            StringBuilder counts = new StringBuilder();
            int total = 0;
            for (HashSet<String> set : sets.values()) {
                // retainAll works on a copy so that atLevel keeps all its genes for the next set.
                // For example, a term with {g1, g2, g3} and a set {g1, g4} counts 1.
                HashSet<String> hits = new HashSet<String>(atLevel.get(id));
                hits.retainAll(set);
                counts.append('\t').append(hits.size());
                total += hits.size();
            }
            // A term whose count is 0 in every set gets no row.
            if (total > 0) {
                bw.write(gte.formatGoNum(id) + "\t" + terms.get(id).getNameSpace() + "\t" + terms.get(id).getName() + counts);
                bw.newLine();
            }
        }
        bw.close();
    }
}
