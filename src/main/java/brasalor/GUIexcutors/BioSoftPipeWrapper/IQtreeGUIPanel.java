/*
 * Collects an alignment file, an output prefix and the tree-search options, then configures
 * QuickRunIQtree from them and runs it when the job starts. Fields initialise in declaration
 * order, so the input row comes first, then the options row ending with Redo, then the output row.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.QuickRunIQtree;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * IQ-TREE Wrapper: runs iqtree (which must be on the PATH) on an alignment, its outputs named by
 * the output prefix (see QuickRunIQtree).
 */
public class IQtreeGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "IQ-TREE Wrapper");
    private final JTextField inField = form.file("Set the Multiple Alignment", PanelForm.INPUT);
    private final JCheckBox redoBox = new JCheckBox("Redo", false);
    /**
     * The MLTreeOptions constructor calls form.row during field initialisation, so its position
     * between inField and outField fixes where the row appears; redoBox is appended at the row's
     * end.
     */
    private final MLTreeOptions options = new MLTreeOptions(form, redoBox);
    private final JTextField outField = form.file("Set the Output Prefix", PanelForm.OUTPUT);

    public IQtreeGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                QuickRunIQtree qri = new QuickRunIQtree();
                qri.setInFile(PanelForm.fileOf(inField));
                // The absolute form is used so that the prefix reported at the end is a full path.
                qri.setOutPrefix(PanelForm.fileOf(outField).getAbsoluteFile());
                qri.setModel(options.modelField.getText().trim());
                qri.setUltraFastBS(options.ultraFastBox.isSelected());
                // Bootstrap and thread counts are parsed from their text fields by
                // PanelForm.intOf.
                qri.setBootStrapNum(PanelForm.intOf(options.bootstrapField));
                qri.setFreeRate(options.freeRateBox.isSelected());
                qri.setAscertainmentBias(options.ascBiasBox.isSelected());
                qri.setNumberOfThread(PanelForm.intOf(options.threadsField));
                qri.setRedo(redoBox.isSelected());
                // Runs only after every setter above, so the run uses all the chosen options.
                qri.build();
                return "IQ-TREE finished. Its outputs start with:\n" + qri.getOutPrefix().getAbsolutePath();
            }
        });
    }
}
