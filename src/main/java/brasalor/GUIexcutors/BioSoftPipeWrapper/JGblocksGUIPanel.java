/*
 * Holds the Gblocks thresholds in form fields. When the job starts, it copies them into a Jgblocks
 * instance, runs process and reports the file that Jgblocks says it wrote. The identical, flank
 * and non-gap shares are read as decimals; CP and the two block lengths are read as integers.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.TrimMSA.Jgblocks;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gblocks (Java): keeps the conserved blocks of a multiple alignment in FASTA format and drops the
 * rest (see Jgblocks). IS and FS are shares of the sequence count while they are at most 1.
 */
public class JGblocksGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Gblocks (Java)");
    private final JTextField inField = form.file("Set the Multiple Alignment (FASTA)", PanelForm.INPUT);
    private final JTextField isField = form.decimal("Identical Share (IS)", 0.5);
    private final JTextField fsField = form.decimal("Flank Share (FS)", 0.85);
    private final JTextField nonGapField = form.decimal("Non-gap Share", 1.0);
    private final JTextField cpField = form.number("Max. Non-conserved Run (CP)", 8);
    private final JTextField bl1Field = form.number("Min. Block (BL1)", 10);
    private final JTextField bl2Field = form.number("Min. Block after Gaps (BL2)", 10);
    private final JTextField outField;

    public JGblocksGUIPanel() {
        // Groups the three share thresholds on one row and the run and block lengths on the next.
        form.row("Conserved Positions", "Identical Share (IS):", isField, "Flank Share (FS):", fsField, "Non-gap Share:", nonGapField);
        form.row("Blocks", "Max. Non-conserved Run (CP):", cpField, "Min. Block (BL1):", bl1Field, "Min. Block after Gaps (BL2):", bl2Field);
        // Assigned here rather than at its declaration so the output row is added after the two
        // option rows.
        outField = form.file("Set the Output Alignment", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Jgblocks jg = new Jgblocks();
                jg.setInMSAfa(PanelForm.fileOf(inField));
                jg.setOutMSAfa(PanelForm.fileOf(outField));
                jg.setIS(PanelForm.doubleOf(isField));
                jg.setFS(PanelForm.doubleOf(fsField));
                jg.setNonGapRatio(PanelForm.doubleOf(nonGapField));
                jg.setCP(PanelForm.intOf(cpField));
                jg.setBL1(PanelForm.intOf(bl1Field));
                jg.setBL2(PanelForm.intOf(bl2Field));
                jg.process();
                // Reports the path held by Jgblocks rather than rereading the text field.
                return PanelForm.done("Gblocks (Java)", jg.getOutMSAfa());
            }
        });
    }
}
