package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioIO.ORF.FuncyCodon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.GUItools;

/**
 * Funny Codon: writes a text as codons, a codon a letter, each picked at random among the codons
 * of that amino acid (letters that are no amino acid get codons with I, as the note says; see
 * FuncyCodon).
 */
public class FunnyCodonJPanel extends JPanel {

    public FunnyCodonJPanel() {
        final JTextArea inTextArea = new JTextArea("Happy Teachers' Day", 4, 40);
        final JTextArea outTextArea = new JTextArea(6, 40);
        outTextArea.setLineWrap(true);
        final JButton startButton = ToolPanelKit.layout(this, "Funny Codon", scroll("Type a Text", inTextArea), scroll("Codons", outTextArea));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final String text = inTextArea.getText();
                GUItools.runJob(FunnyCodonJPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        final String codons = new FuncyCodon().funny(text);
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                outTextArea.setText(codons);
                            }
                        });
                        return null;
                    }
                });
            }
        });
    }

    private static JScrollPane scroll(String title, JTextArea area) {
        MyPopupMenu.installToTextComponent(area);
        JScrollPane scrollPane = new JScrollPane(area);
        scrollPane.setBorder(BorderFactory.createTitledBorder(title));
        return scrollPane;
    }
}
