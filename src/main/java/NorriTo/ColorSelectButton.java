/*
 * A Swing button whose background serves as a color swatch: clicking it hands the current
 * background to the shared ColorSelector instance, then applies whatever getSelectedColor()
 * returns.
 */
package NorriTo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import sybeLia.GUItools.ColorSelector;

public class ColorSelectButton extends JButton {

    public ColorSelectButton() {
        this.setText("    ");
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                JButton curButton = (JButton) ae.getSource();
                Color curOriginColor = curButton.getBackground();
                ColorSelector cpda = ColorSelector.getInstance();
                cpda.display(curOriginColor);
                Color downColor = cpda.getSelectedColor();
                // Colors are compared by reference, so the background is replaced whenever a
                // different Color object comes back, even one equal in value.
                if (downColor != curOriginColor) {
                    curButton.setBackground(downColor);
                }
            }
        });
    }

}
