package brasalor.GUIexcutors.GarteRoToolkit;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.OtherTools.ColorPalette;

import sybeLia.GUItools.ShowMessage;

/**
 * Color Scheme Generator: a number of discrete colours, sampled along a gradient from a start
 * through a middle to an end colour (ColorPalette.getColorFromGradient), or a preset palette with
 * at least that many colours (ColorPalette.autoSelect). The colours are listed as "R,G,B" with
 * their hex codes.
 */
public class DiscretedColorSchemeGUIPanel extends JPanel {

    private static final String GRADIENT = "Gradient from start through middle to end";

    public DiscretedColorSchemeGUIPanel() {
        final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{GRADIENT, "Preset palette"});
        final JTextField startTextField = new JTextField("0,0,255", 8);
        final JTextField middleTextField = new JTextField("255,255,255", 8);
        final JTextField endTextField = new JTextField("255,0,0", 8);
        final JTextField numberTextField = new JTextField("10", 4);
        PlotPanels.layOut(this, "Color Scheme Generator", new PlotPanels.Job() {
            int number;

            @Override
            public String check() {
                number = Integer.parseInt(numberTextField.getText().trim());
                return number > 0 ? null : "The number of colours is at least 1.";
            }

            @Override
            public String call() {
                ArrayList<Color> colors = GRADIENT.equals(modeComboBox.getSelectedItem())
                        ? ColorPalette.getColorFromGradient(ColorPalette.parseRGBString(startTextField.getText()),
                                ColorPalette.parseRGBString(middleTextField.getText()), ColorPalette.parseRGBString(endTextField.getText()), number)
                        : ColorPalette.autoSelect(number);
                StringBuilder sb = new StringBuilder();
                for (Color c : colors) {
                    sb.append(c.getRed()).append(',').append(c.getGreen()).append(',').append(c.getBlue())
                            .append('\t').append(ColorPalette.toHexFromColor(c)).append('\n');
                }
                new ShowMessage("Color Scheme", sb.toString()).setVisible(true);
                return null;
            }
        }, PlotPanels.optionRow("Set the Scheme", modeComboBox, new JLabel("Number of Colours:"), numberTextField),
                PlotPanels.optionRow("Set the Gradient Colours (R,G,B)", new JLabel("Start:"), startTextField,
                        new JLabel("Middle:"), middleTextField, new JLabel("End:"), endTextField));
    }
}
