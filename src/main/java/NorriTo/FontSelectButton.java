/*
 * Button labelled Font that opens one shared modal FontDialog, built from the button's starting
 * font, and then shows the dialog's selectFont on the button.
 */
package NorriTo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import sybeLia.GUItools.FontDialog;

public class FontSelectButton extends JButton {
    
    
    
    public FontSelectButton(){
        super();
        this.setText("Font");
        final FontDialog fd=new FontDialog(this.getFont());
        fd.setModal(true);
        this.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!fd.isVisible()) {
                    fd.setVisible(true);
                } else {
                    fd.requestFocus();
                }
                // The dialog is modal, so this line runs only after the dialog closes and applies
                // whatever selectFont holds at that moment.
                FontSelectButton.this.setFont(fd.selectFont);
            }
        });
        
    }
    
}
