package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawAmazingMetaPlot;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * NCBI CDD Domain Pattern: draws the domains of an NCBI Batch CD-Search result (its hit data
 * table) on the proteins of a fasta file, in a window where the plot can be restyled and saved.
 */
public class NcbiCDDMotifPatternGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "NCBI CDD Domain Pattern");
    private final JTextField cddField = form.file("Batch CD-Search Hit Data (hitdata.txt)", PanelForm.INPUT);
    private final JTextField fastaField = form.file("Protein Sequences (fasta, as searched)", PanelForm.INPUT);
    private final JTextField idListField = form.file("Protein IDs to Draw, in Order (optional; one a line)", PanelForm.OPTIONAL);
    /**
     * Gradient is on by default for this plot.
     */
    private final JCheckBox gradientBox = new JCheckBox("Gradient", true);

    public NcbiCDDMotifPatternGUIPanel() {
        form.options(gradientBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // This uses the same plotter as the sequence viewer, but it is given a CD-Search
                // result and a FASTA file instead of length and region tables.
                DrawAmazingMetaPlot damp = new DrawAmazingMetaPlot();
                damp.setCddResultFile(PanelForm.fileOf(cddField));
                damp.setInFastaFile(PanelForm.fileOf(fastaField));
                // The ID list is optional. When given, it selects the proteins to draw and their
                // order.
                damp.setIdListFile(PanelForm.fileOf(idListField));
                damp.setGradient(gradientBox.isSelected());
                damp.plot();
                return null;
            }
        });
    }
}
