package brasalor.GUIexcutors.BioSoftPipeWrapper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The maximum-likelihood tree search options that the IQ-TREE Wrapper and One Step Build a ML
 * Tree panels both offer, with the defaults of QuickRunIQtree and OneStepMLTree (threads 0:
 * iqtree picks them itself).
 */
class MLTreeOptions {

    final JTextField modelTextField = new JTextField("Auto", 8);
    final JCheckBox freeRateCheckBox = new JCheckBox("FreeRate (+R)", false);
    final JCheckBox ascBiasCheckBox = new JCheckBox("Ascertainment Bias (+ASC)", false);
    final JCheckBox ultraFastCheckBox = new JCheckBox("Ultrafast", true);
    final JTextField bootstrapTextField = new JTextField("1000", 5);
    final JTextField threadsTextField = new JTextField("0", 3);

    JPanel row(JComponent... more) {
        JPanel rowPanel = ToolPanelKit.optionRow("Tree Search", new JLabel("Model:"), modelTextField, freeRateCheckBox, ascBiasCheckBox,
                new JLabel("Bootstrap:"), bootstrapTextField, ultraFastCheckBox, new JLabel("Threads:"), threadsTextField);
        for (JComponent component : more) {
            rowPanel.add(component);
        }
        return rowPanel;
    }

    boolean check(Component owner) {
        return ToolPanelKit.numbers(owner, true, bootstrapTextField, threadsTextField);
    }
}
