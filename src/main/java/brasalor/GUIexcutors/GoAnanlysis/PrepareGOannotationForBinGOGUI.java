package brasalor.GUIexcutors.GoAnanlysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Prepare GO Annotation for BiNGO: writes a gene-to-GO table (gene, then its GO IDs separated by
 * "," or ";", or one per column) as a BiNGO custom annotation file: a header line
 * "(species=...)(type=Full)(curator=GO)", then one "gene = GO number" line per gene and term,
 * e.g. "AT1G01010 = 0003700".
 */
public class PrepareGOannotationForBinGOGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "Prepare GO Annotation for BiNGO");
    private final JTextField gene2GoField = form.file("Gene-to-GO Table (gene<TAB>GO IDs)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output BiNGO Annotation File", PanelForm.OUTPUT);
    private final JTextField speciesField = new JTextField("Custom", 16);

    public PrepareGOannotationForBinGOGUI() {
        form.options("Species:", speciesField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GOTermEnrichment gte = new GOTermEnrichment().readGene2GoFile(PanelForm.fileOf(gene2GoField));
                // Copying into a TreeMap sorts the genes by name, so the file's line order does
                // not depend on the map that getGene2Go returns.
                TreeMap<String, HashSet<Integer>> gene2Go = new TreeMap<String, HashSet<Integer>>(gte.getGene2Go());
                File out = PanelForm.fileOf(outField);
                BufferedWriter bw = new BufferedWriter(new FileWriter(out));
                // The species text is trimmed. An empty field gives "(species=)".
                bw.write("(species=" + speciesField.getText().trim() + ")(type=Full)(curator=GO)");
                bw.newLine();
                for (String gene : gene2Go.keySet()) {
                    // A TreeSet lists each gene's GO numbers in ascending order. Duplicates are
                    // already merged in the HashSet.
                    for (int goId : new TreeSet<Integer>(gene2Go.get(gene))) {
                        // This drops the first three characters of formatGoNum's result, so a term
                        // formatted as "GO:0003700" is written as "0003700", as in the class
                        // example.
                        bw.write(gene + " = " + gte.formatGoNum(goId).substring(3));
                        bw.newLine();
                    }
                }
                bw.close();
                return "BiNGO Annotation File Written:\n" + out.getAbsolutePath();
            }
        });
    }
}
