package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GXFUtils.GXFRenamer;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Rename: renames the ID, Parent, gene_id, transcript_id and name values of a GFF3/GTF file
 * through a two-column (old name, new name) tab-separated map (see GXFRenamer).
 */
public class GXFRenameJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Rename");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField mapTextField = form.file("Set the Rename Map (old name<TAB>new name)", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);

    public GXFRenameJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The order here is input, output, map, not the order of the fields on the panel;
                // swapping two arguments would read the output path as the map.
                GXFRenamer.process(PanelForm.fileOf(inTextField), PanelForm.fileOf(outTextField), PanelForm.fileOf(mapTextField));
                return PanelForm.done("GXF Rename", PanelForm.fileOf(outTextField));
            }
        });
    }
}
