/*
 * Builds a form with three file fields and, on start, passes them to TransValueSum and runs its
 * sum. It registers a plain Callable rather than a PanelForm.Job, so no check() method is
 * supplied.
 */
package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.PanelForm.fileOf;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.LinuxPipe.TransValueSum;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Trans Value Sum: sums the TPM values of each gene's transcripts, sample by sample (see
 * TransValueSum; not meant for FPKM or RPKM values).
 */
public class TranValueSumGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Trans Value Sum");
    private final JTextField inTextField = form.file("Set the Transcript TPM Table (header: id and samples)", PanelForm.INPUT);
    private final JTextField mapTextField = form.file("Set the Transcript to Gene File (transcript<tab>gene)", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output Gene Table", PanelForm.OUTPUT);

    public TranValueSumGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                TransValueSum tvs = new TransValueSum();
                tvs.setInTab(fileOf(inTextField));
                tvs.setInTran2GeneMap(fileOf(mapTextField));
                tvs.setOutTab(fileOf(outTextField));
                // Reads both inputs and writes the output gene table. The result message is built
                // only after this returns.
                tvs.sum();
                return PanelForm.done("Trans Value Sum", fileOf(outTextField));
            }
        });
    }
}
