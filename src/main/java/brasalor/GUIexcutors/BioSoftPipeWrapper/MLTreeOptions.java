package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The maximum-likelihood tree search options that the IQ-TREE Wrapper and One Step Build a ML
 * Tree panels both offer, with the defaults of QuickRunIQtree and OneStepMLTree (threads 0:
 * iqtree picks them itself), as one row of the panel's form.
 */
class MLTreeOptions {

    /**
     * "Auto" is the default model, as in QuickRunIQtree and OneStepMLTree.
     */
    final JTextField modelField = new JTextField("Auto", 8);
    final JCheckBox freeRateBox = new JCheckBox("FreeRate (+R)", false);
    final JCheckBox ascBiasBox = new JCheckBox("Ascertainment Bias (+ASC)", false);
    final JCheckBox ultraFastBox = new JCheckBox("Ultrafast", true);
    final JTextField bootstrapField;
    final JTextField threadsField;

    /**
     * adds the row of options, the more components at its end
     */
    MLTreeOptions(PanelForm form, Object... more) {
        bootstrapField = form.number("Bootstrap", 1000);
        threadsField = form.number("Threads", 0);
        // The labels and components are laid out in this order on the row.
        ArrayList<Object> row = new ArrayList<Object>(Arrays.asList("Model:", modelField, freeRateBox, ascBiasBox, "Bootstrap:", bootstrapField,
                ultraFastBox, "Threads:", threadsField));
        // The caller's extra components go at the end of the row; the IQ-TREE panel passes its
        // Redo box here.
        row.addAll(Arrays.asList(more));
        form.row("Tree Search", row.toArray());
    }
}
