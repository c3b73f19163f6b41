package brasalor.GUIexcutors.GoAnanlysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GeneOntology.EnrichMent.GOLevelGetter;
import brasalor.bioIO.GeneOntology.EnrichMent.GOTermEnrichment;
import brasalor.bioIO.GeneOntology.EnrichMent.GObasicOboDatabase;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GO Term Parser: adds the ancestors of each gene's GO terms (is_a and part_of) and writes one row
 * per GO term: its number, namespace, name and the genes that carry it.
 */
public class GoTermparserGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GO Term Parser");
    private final JTextField oboField = form.file("GO Database (go-basic.obo)", PanelForm.INPUT);
    private final JTextField gene2GoField = form.file("Gene-to-GO Table (gene<TAB>GO IDs)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);

    public GoTermparserGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GObasicOboDatabase obo = new GObasicOboDatabase();
                obo.setDatabaseFile(PanelForm.fileOf(oboField));
                // The level getter is built from the term table of the parsed OBO file, so the
                // database file has to be set before makeDB is called.
                GOTermEnrichment gte = new GOTermEnrichment(new GOLevelGetter(obo.makeDB().getDbHash()));
                // The gene table is read before parsing, and the result is written only after
                // parseAllGO has run on it.
                gte.readGene2GoFile(PanelForm.fileOf(gene2GoField)).parseAllGO();
                File out = PanelForm.fileOf(outField);
                gte.writeOutParsedGOFile(out);
                // The absolute path is reported, so a relative output name shows where the file
                // was actually written.
                return "GO Term Parsing Finished:\n" + out.getAbsolutePath();
            }
        });
    }
}
