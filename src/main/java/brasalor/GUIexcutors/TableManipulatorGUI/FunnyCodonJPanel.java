package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.ORF.FuncyCodon;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Funny Codon: writes a text as codons, a codon a letter, each picked at random among the codons
 * of that amino acid (letters that are no amino acid get codons with I, as the note says; see
 * FuncyCodon).
 */
public class FunnyCodonJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Funny Codon");
    private final JTextArea inArea = form.area("Type a Text");
    private final JTextArea outArea = form.area("Codons");

    public FunnyCodonJPanel() {
        inArea.setText("Happy Teachers' Day");
        outArea.setLineWrap(true);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The codons are computed in the task. The local is final so the Runnable below
                // can capture it.
                final String codons = new FuncyCodon().funny(inArea.getText());
                // The text area is set on the Swing event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        outArea.setText(codons);
                    }
                });
                return null;
            }
        });
    }
}
