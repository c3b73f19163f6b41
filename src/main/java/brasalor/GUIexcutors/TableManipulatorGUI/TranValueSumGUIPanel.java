package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.LinuxPipe.TransValueSum;

import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Trans Value Sum: sums the TPM values of each gene's transcripts, sample by sample (see
 * TransValueSum; not meant for FPKM or RPKM values).
 */
public class TranValueSumGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField mapTextField = new JTextField();
    private final JTextField outTextField = new JTextField();

    public TranValueSumGUIPanel() {
        SimpleToolPanels.layOut(this, "Trans Value Sum", new SimpleToolPanels.Job(outTextField, inTextField, mapTextField) {
            @Override
            public String call() throws Exception {
                TransValueSum tvs = new TransValueSum();
                tvs.setInTab(file(inTextField));
                tvs.setInTran2GeneMap(file(mapTextField));
                tvs.setOutTab(file(outTextField));
                tvs.sum();
                return SimpleToolPanels.finished("Trans Value Sum", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Transcript TPM Table (header: id and samples)", inTextField, false),
                GUItools.fileRow(this, "Set the Transcript to Gene File (transcript<tab>gene)", mapTextField, false),
                GUItools.fileRow(this, "Set the Output Gene Table", outTextField, true));
    }
}
