/*
 * Collects a colour count, a mode and three gradient colours. It then lists that many colours, one
 * per line, as "R,G,B" and hex. In gradient mode the colours are sampled through the start, middle
 * and end colours. In preset mode ColorPalette.autoSelect picks a palette. The check rejects
 * counts below 1 before call runs, and call reads the count again.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;

import gartero.OtherTools.ColorPalette;

/**
 * Color Scheme Generator: a number of discrete colours, sampled along a gradient from a start
 * through a middle to an end colour (ColorPalette.getColorFromGradient), or a preset palette with
 * at least that many colours (ColorPalette.autoSelect). The colours are listed as "R,G,B" with
 * their hex codes.
 */
public class DiscretedColorSchemeGUIPanel extends JPanel {

    /**
     * Used both as the first combo item and in the mode test in call, so the two always match.
     */
    private static final String GRADIENT = "Gradient from start through middle to end";

    private final PanelForm form = new PanelForm(this, "Color Scheme Generator");
    private final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{GRADIENT, "Preset palette"});
    private final JTextField numberTextField = form.number("Number of Colours", 10);
    private final JTextField startTextField = new JTextField("0,0,255", 8);
    private final JTextField middleTextField = new JTextField("255,255,255", 8);
    private final JTextField endTextField = new JTextField("255,0,0", 8);

    public DiscretedColorSchemeGUIPanel() {
        form.row("Set the Scheme", modeComboBox, "Number of Colours:", numberTextField);
        form.row("Set the Gradient Colours (R,G,B)", "Start:", startTextField, "Middle:", middleTextField, "End:", endTextField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Zero and negative counts are refused with a message instead of reaching
                // ColorPalette.
                return PanelForm.intOf(numberTextField) > 0 ? null : "The number of colours is at least 1.";
            }

            @Override
            public String call() {
                int number = PanelForm.intOf(numberTextField);
                // Any selection other than GRADIENT uses autoSelect. The gradient fields are
                // parsed only in gradient mode, so their text is ignored for presets.
                ArrayList<Color> colors = GRADIENT.equals(modeComboBox.getSelectedItem())
                        ? ColorPalette.getColorFromGradient(ColorPalette.parseRGBString(startTextField.getText()),
                                ColorPalette.parseRGBString(middleTextField.getText()), ColorPalette.parseRGBString(endTextField.getText()), number)
                        : ColorPalette.autoSelect(number);
                StringBuilder sb = new StringBuilder();
                // Every returned colour is listed, without cutting the list to the requested
                // number.
                for (Color c : colors) {
                    // Each line is red, green and blue joined by commas, then a tab, then
                    // toHexFromColor's code for the same colour.
                    sb.append(c.getRed()).append(',').append(c.getGreen()).append(',').append(c.getBlue())
                            .append('\t').append(ColorPalette.toHexFromColor(c)).append('\n');
                }
                return PanelForm.show("Color Scheme", sb.toString());
            }
        });
    }
}
