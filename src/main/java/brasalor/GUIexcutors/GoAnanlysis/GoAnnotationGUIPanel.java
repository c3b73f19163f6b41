package brasalor.GUIexcutors.GoAnanlysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GeneOntology.Annotation.idmappingFormat2Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GO Annotation: gives each gene the GO terms of its ID, or of its BLAST hit, in UniProt's ID
 * mapping. The ID-to-GO table is prepared once from idmapping_selected.tab(.gz) and kept beside it
 * as "&lt;file&gt;.GO.table.gz" (that table may also be given itself). The output is a gene-to-GO
 * table, "gene&lt;TAB&gt;GO:...,GO:...", as GO Enrichment reads it; genes without GO terms are
 * left out.
 */
public class GoAnnotationGUIPanel extends JPanel {

    private static final String TABLE_SUFFIX = ".GO.table.gz";

    private final PanelForm form = new PanelForm(this, "GO Annotation");
    private final JTextField idmappingField = form.file("UniProt ID Mapping (idmapping_selected.tab.gz) or its prepared " + TABLE_SUFFIX, PanelForm.INPUT);
    private final JTextField genesField = form.file("Gene IDs (one a line) or BLAST Hits (gene<TAB>hit ID<TAB>...)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Gene-to-GO Table", PanelForm.OUTPUT);

    public GoAnnotationGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File idmapping = PanelForm.fileOf(idmappingField);
                // A file already ending in the suffix is used as the table itself; otherwise the
                // table sits beside the source, as idmapping_selected.tab.gz.GO.table.gz.
                File table = idmapping.getName().endsWith(TABLE_SUFFIX) ? idmapping : new File(idmapping.getPath() + TABLE_SUFFIX);
                // An existing table is always reused and never rebuilt, so it stays as first
                // prepared even if the source file is replaced.
                if (!table.isFile()) {
                    new idmappingFormat2Table().format2MapDb(idmapping, table);
                }
                File out = PanelForm.fileOf(outField);
                int annotated = annotate(table, PanelForm.fileOf(genesField), out);
                return "GO Annotation Finished: " + annotated + " genes annotated.\n" + out.getAbsolutePath();
            }
        });
    }

    /**
     * Streams the ID-to-GO table ("ID; ID; ...&lt;TAB&gt;GO:...; GO:...") and gives each gene the GO
     * terms of its hit (the ID itself in a one-column list; the accession of "sp|P12345|NAME").
     */
    private static int annotate(File table, File genes, File out) throws Exception {
        HashMap<String, LinkedHashSet<String>> hit2Genes = new HashMap<String, LinkedHashSet<String>>();
        LinkedHashMap<String, LinkedHashSet<String>> gene2Go = new LinkedHashMap<String, LinkedHashSet<String>>();
        BufferedReader br = new BufferedReader(new FileReader(genes));
        String line;
        while ((line = br.readLine()) != null) {
            // A blank or all-space line leaves cols[0] empty and is skipped.
            String[] cols = line.trim().split("\t");
            if (cols[0].isEmpty()) {
                continue;
            }
            // With only one column the gene ID is itself the ID looked up.
            String hit = cols.length > 1 ? cols[1].trim() : cols[0];
            if (hit.contains("|")) {
                // Takes the second field, so "sp|P12345|NAME" gives P12345; a hit needs text after
                // its first "|", or the index is out of range.
                hit = hit.split("\\|")[1];
            }
            // Several genes can share one hit, and all of them get its terms.
            if (!hit2Genes.containsKey(hit)) {
                hit2Genes.put(hit, new LinkedHashSet<String>());
            }
            hit2Genes.get(hit).add(cols[0]);
            // A gene listed twice only gets a fresh empty set, which is harmless before any terms
            // are added; it keeps its first place in the output order.
            gene2Go.put(cols[0], new LinkedHashSet<String>());
        }
        br.close();
        br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(table)), StandardCharsets.UTF_8));
        while ((line = br.readLine()) != null) {
            // Every table line needs a second, tab-separated column; the first holds IDs split on
            // ";", the second GO terms split on ";" and any spaces.
            String[] cols = line.split("\t");
            for (String id : cols[0].split(";")) {
                if (hit2Genes.containsKey(id.trim())) {
                    for (String gene : hit2Genes.get(id.trim())) {
                        // Never null: every gene in hit2Genes was also put into gene2Go. Terms
                        // reached through several IDs are kept once by the set.
                        gene2Go.get(gene).addAll(Arrays.asList(cols[1].split(";\\s*")));
                    }
                }
            }
        }
        br.close();
        int annotated = 0;
        BufferedWriter bw = new BufferedWriter(new FileWriter(out));
        for (String gene : gene2Go.keySet()) {
            // Genes without any GO term are left out and not counted.
            if (!gene2Go.get(gene).isEmpty()) {
                // Terms are joined with commas, the format GO Enrichment reads.
                bw.write(gene + "\t" + String.join(",", gene2Go.get(gene)));
                bw.newLine();
                annotated++;
            }
        }
        bw.close();
        return annotated;
    }
}
