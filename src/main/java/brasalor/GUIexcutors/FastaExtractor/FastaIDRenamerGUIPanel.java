package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaIndex.FastaIDRenamer;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta ID Renamer: renames the records of a FASTA file by a two-column list (old ID, new name)
 * through FastaIDRenamer; records not in the list keep their bare ID.
 */
public class FastaIDRenamerGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta ID Renamer");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField mapField = form.file("Rename List (old ID, tab, new name a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);

    public FastaIDRenamerGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The files go in as input FASTA, rename list, then output. A plain Callable has
                // no check step, so nothing is validated before the run.
                FastaIDRenamer.process(PanelForm.fileOf(inField), PanelForm.fileOf(mapField), PanelForm.fileOf(outField));
                // The message names the output file.
                return PanelForm.done("Fasta ID Rename", PanelForm.fileOf(outField));
            }
        });
    }
}
