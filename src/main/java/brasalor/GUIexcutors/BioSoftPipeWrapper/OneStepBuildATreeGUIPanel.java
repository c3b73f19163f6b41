package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.OneStepMLTree;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One Step Build a ML Tree: aligns proteins with MUSCLE, trims the alignment with trimAl and
 * searches the tree with IQ-TREE (all three must be on the PATH); every output is named by the
 * output prefix, or put in the output folder as TBtools.* (see OneStepMLTree).
 */
public class OneStepBuildATreeGUIPanel extends JPanel {

    /**
     * The form adds its rows in the order the fields below are initialised, so the options' rows
     * sit between the input row and the output row.
     */
    private final PanelForm form = new PanelForm(this, "One Step Build a ML Tree");
    private final JTextField inField = form.file("Set the Protein Sequences (FASTA)", PanelForm.INPUT);
    private final MLTreeOptions options = new MLTreeOptions(form);
    private final JTextField outField = form.file("Set the Output Prefix (or Folder)", PanelForm.OUTPUT);

    public OneStepBuildATreeGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                OneStepMLTree osmt = new OneStepMLTree();
                osmt.setInPepFile(PanelForm.fileOf(inField));
                // Made absolute so that the path in the finished message does not depend on the
                // working folder.
                osmt.setOutFilePrefix(PanelForm.fileOf(outField).getAbsoluteFile());
                osmt.setModel(options.modelField.getText().trim());
                osmt.setUltraFastBS(options.ultraFastBox.isSelected());
                osmt.setBbTime(PanelForm.intOf(options.bootstrapField));
                osmt.setFreeRate(options.freeRateBox.isSelected());
                osmt.setAscertainmentBias(options.ascBiasBox.isSelected());
                osmt.setThreads(PanelForm.intOf(options.threadsField));
                osmt.process();
                // The prefix is read back rather than taken from outField, because for a folder
                // the outputs are named TBtools.* inside it.
                return "Tree building finished. The outputs start with:\n" + osmt.getOutFilePrefix().getAbsolutePath();
            }
        });
    }
}
