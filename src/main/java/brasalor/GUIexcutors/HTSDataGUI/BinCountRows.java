package brasalor.GUIexcutors.HTSDataGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * The rows of the two BIN count panels (an input file, the bin size and count mode, the output
 * table) and the checks of their Start.
 */
class BinCountRows {

    final JTextField inTextField = new JTextField();
    final JTextField outTextField = new JTextField();
    final JTextField binTextField = new JTextField("100000", 8);
    final JComboBox<Object> modeComboBox;
    final JButton startButton;

    BinCountRows(JPanel panel, String title, String inTitle, String countBy, Object[] modes, Object mode) {
        modeComboBox = new JComboBox<Object>(modes);
        modeComboBox.setSelectedItem(mode);
        startButton = ToolPanelKit.layout(panel, title, GUItools.fileRow(panel, inTitle, inTextField, false),
                ToolPanelKit.optionRow("Bins", new JLabel("BIN Size:"), binTextField, new JLabel(countBy), modeComboBox),
                GUItools.fileRow(panel, "Set the Output Table", outTextField, true));
    }

    boolean ready(Component owner) {
        return ToolPanelKit.inputsExist(owner, inTextField) && ToolPanelKit.outputsSet(owner, outTextField)
                && ToolPanelKit.numbers(owner, true, binTextField);
    }
}
