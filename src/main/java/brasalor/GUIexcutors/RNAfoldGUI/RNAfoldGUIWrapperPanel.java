package brasalor.GUIexcutors.RNAfoldGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.miRCoverage.RNAplotAdvance;
import brasalor.bioIO.RNAfold.FoldInfo;
import brasalor.bioIO.RNAfold.RNAfoldInvoker;
import brasalor.bioIO.RNAfold.RNAplotInvoker;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

/**
 * RNAfold Wrapper: folds an RNA (or DNA) sequence with ViennaRNA's RNAfold, lays the structure
 * out with RNAplot and draws it (see RNAfoldInvoker, RNAplotInvoker and RNAplotAdvance): in a
 * window, where clicking the plot opens its highlight settings, or saved to the output graph.
 * RNAfold and RNAplot are taken from the bin folder, or from the PATH when it is left empty.
 */
public class RNAfoldGUIWrapperPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "RNAfold Wrapper");
    private final JTextArea seqArea = form.area("Paste the Sequence");
    private final JCheckBox verticalBox = new JCheckBox("Vertical", false);
    /**
     * The OPTIONAL_OUTPUT kind lets the form accept an empty field or a missing path; check()
     * below requires an existing folder. The Vertical box sits in this row.
     */
    private final JTextField binField = form.file("Set the ViennaRNA bin Folder (optional; empty: on the PATH)", PanelForm.OPTIONAL_OUTPUT, verticalBox);
    /**
     * When this field is left empty, the plot goes to a window instead of a file.
     */
    private final JTextField graphField = form.file("Set the Output Graph (optional; empty: shown in a window)", PanelForm.OPTIONAL_OUTPUT);

    public RNAfoldGUIWrapperPanel() {
        seqArea.setLineWrap(true);
        form.onStart(new PanelForm.Job() {

            // check fills these on the event thread, and call reads them afterwards, since Start
            // runs check first.
            private String seq;
            private String bin;

            @Override
            public String check() {
                // All whitespace is removed, line breaks included: "ACG U\nGA" becomes "ACGUGA".
                seq = seqArea.getText().replaceAll("\\s+", "");
                // A null bin means RNAfold and RNAplot are taken from the PATH.
                bin = binField.getText().trim().isEmpty() ? null : binField.getText().trim();
                if (seq.isEmpty() || (bin != null && !new File(bin).isDirectory())) {
                    return "Please paste a sequence, and set an existing bin folder or none.";
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                File graph = PanelForm.fileOf(graphField);
                FoldInfo fi = RNAfoldInvoker.fold(seq, bin);
                File psFile = File.createTempFile("TBtools", ".rnaplot.ps");
                RNAplotInvoker.generatePlotPsFile(fi, psFile, bin);
                RNAplotAdvance rpa = new RNAplotAdvance();
                // The plot is interactive only when it is shown in a window.
                rpa.setIsInteractive(graph == null);
                JIGSubPanel plot = rpa.transformat(psFile, verticalBox.isSelected());
                // The temporary PostScript file is dropped once the plot has been read from it.
                psFile.delete();
                String saved = PanelForm.showOrSave("RNAfold Wrapper", graph, plot);
                // With a window, only the fold result is returned. With a saved graph, the saved
                // message follows the fold result.
                return saved == null ? fi.toString() : fi + "\n\n" + saved;
            }
        });
    }
}
