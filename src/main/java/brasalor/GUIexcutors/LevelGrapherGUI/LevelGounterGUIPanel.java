package brasalor.GUIexcutors.LevelGrapherGUI;

import brasalor.GUIexcutors.PanelForm;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GO Level Counter: the number of genes under each GO term at one level of the GO graph (level 1
 * holds the three namespace roots), GO ancestors added.
 */
public class LevelGounterGUIPanel extends JPanel {

    /**
     * Field initializers run in this order, so they give the order of the file rows.
     */
    private final PanelForm form = new PanelForm(this, "GO Level Counter");
    private final JTextField oboField = form.file("GO Database (go-basic.obo)", PanelForm.INPUT);
    private final JTextField gene2GoField = form.file("Gene-to-GO Table (gene<TAB>GO IDs)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);
    private final JTextField levelField = form.number("GO level", 2);

    public LevelGounterGUIPanel() {
        // A number field only registers its check. It shows once it is put in a row like this.
        form.options("GO Level:", levelField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outField);
                // The empty map makes GoLevelTable count every gene of the table in one
                // "GeneCount" column.
                GoLevelTable.write(PanelForm.fileOf(oboField), PanelForm.fileOf(gene2GoField), PanelForm.intOf(levelField),
                        new LinkedHashMap<String, HashSet<String>>(), out);
                return "GO Level Counting Finished:\n" + out.getAbsolutePath();
            }
        });
    }
}
