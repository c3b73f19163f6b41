package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioDoer.ComparativeGenomics.MCScanX.CollinearityToRegion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Format Transformer for Micro Synteny: turns each collinear block of an MCScanX .collinearity
 * file into one line of the regions it spans on both sides, with its gene pairs (see
 * CollinearityToRegion); the regions are those that the Multiple Micro Synteny Plot draws.
 */
public class FormatTransformaterForMicroSyntenyVisualizatinGUIPanel extends JPanel {

    public FormatTransformaterForMicroSyntenyVisualizatinGUIPanel() {
        final JTextField gffTextField = new JTextField();
        final JTextField collinearityTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JButton startButton = SyntenyPanelKit.layout(this, "Format Transformer for Micro Synteny",
                GUItools.fileRow(this, "Set the Simplified GFF (chr gene start end)", gffTextField, false),
                GUItools.fileRow(this, "Set the MCScanX Collinearity File", collinearityTextField, false),
                GUItools.fileRow(this, "Set the Output Region Table", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(FormatTransformaterForMicroSyntenyVisualizatinGUIPanel.this, gffTextField, collinearityTextField);
                final File out = in == null ? null : SyntenyPanelKit.output(FormatTransformaterForMicroSyntenyVisualizatinGUIPanel.this, outTextField);
                if (out == null) {
                    return;
                }
                GUItools.runJob(FormatTransformaterForMicroSyntenyVisualizatinGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        CollinearityToRegion ctr = new CollinearityToRegion();
                        ctr.setInSimGff(in[0]);
                        ctr.setInCollinearity(in[1]);
                        ctr.setOutTab(out);
                        ctr.process();
                        return "Region Table Written:\n" + out.getAbsolutePath();
                    }
                });
            }
        });
    }
}
