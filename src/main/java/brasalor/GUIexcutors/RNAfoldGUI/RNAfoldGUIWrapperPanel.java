package brasalor.GUIexcutors.RNAfoldGUI;

import brasalor.GUIexcutors.BioSoftPipeWrapper.ToolPanelKit;
import brasalor.bioDoer.GarteRoToolkit.miRCoverage.RNAplotAdvance;
import brasalor.bioIO.RNAfold.FoldInfo;
import brasalor.bioIO.RNAfold.RNAfoldInvoker;
import brasalor.bioIO.RNAfold.RNAplotInvoker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.MyPopupMenu;

/**
 * RNAfold Wrapper: folds an RNA (or DNA) sequence with ViennaRNA's RNAfold, lays the structure
 * out with RNAplot and draws it (see RNAfoldInvoker, RNAplotInvoker and RNAplotAdvance): in a
 * window, where clicking the plot opens its highlight settings, or saved to the output graph.
 * RNAfold and RNAplot are taken from the bin folder, or from the PATH when it is left empty.
 */
public class RNAfoldGUIWrapperPanel extends JPanel {

    public RNAfoldGUIWrapperPanel() {
        final JTextArea seqTextArea = new JTextArea(5, 40);
        seqTextArea.setLineWrap(true);
        MyPopupMenu.installToTextComponent(seqTextArea);
        JScrollPane seqScrollPane = new JScrollPane(seqTextArea);
        seqScrollPane.setBorder(BorderFactory.createTitledBorder("Paste the Sequence"));
        final JTextField binTextField = new JTextField();
        final JCheckBox verticalCheckBox = new JCheckBox("Vertical", false);
        final JTextField graphTextField = new JTextField();
        final JButton startButton = ToolPanelKit.layout(this, "RNAfold Wrapper", seqScrollPane,
                GUItools.fileRow(this, "Set the ViennaRNA bin Folder (optional; empty: on the PATH)", binTextField, true, verticalCheckBox),
                GUItools.fileRow(this, "Set the Output Graph (optional; empty: shown in a window)", graphTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final String seq = seqTextArea.getText().replaceAll("\\s+", "");
                final String bin = binTextField.getText().trim().isEmpty() ? null : binTextField.getText().trim();
                if (seq.isEmpty() || (bin != null && !new File(bin).isDirectory())) {
                    JOptionPane.showMessageDialog(RNAfoldGUIWrapperPanel.this, "Please paste a sequence, and set an existing bin folder or none.");
                    return;
                }
                final File graph = ToolPanelKit.optional(graphTextField);
                final boolean vertical = verticalCheckBox.isSelected();
                GUItools.runJob(RNAfoldGUIWrapperPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        FoldInfo fi = RNAfoldInvoker.fold(seq, bin);
                        File psFile = File.createTempFile("TBtools", ".rnaplot.ps");
                        RNAplotInvoker.generatePlotPsFile(fi, psFile, bin);
                        RNAplotAdvance rpa = new RNAplotAdvance();
                        rpa.setIsInteractive(graph == null);
                        JIGSubPanel plot = rpa.transformat(psFile, vertical);
                        psFile.delete();
                        String saved = ToolPanelKit.showOrSave(graph, plot);
                        return saved == null ? fi.toString() : fi + "\n\n" + saved;
                    }
                });
            }
        });
    }
}
