package brasalor.GUIexcutors;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioIO.BioSoftPipeServer.QuickRunMCScan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Quick MCScanX Wrapper: runs MCScanX and duplicate_gene_classifier (which must be on the PATH)
 * on a BLASTP table and a simplified GFF (chr, gene, start, end) copied into the output folder,
 * and adds the tandem arrays and the named duplication types (see QuickRunMCScan).
 */
public class QuickMCScanXGUIPanel extends JPanel {

    public QuickMCScanXGUIPanel() {
        final JTextField blastTextField = new JTextField();
        final JTextField gffTextField = new JTextField();
        final JTextField outDirTextField = new JTextField();
        final JButton startButton = SyntenyPanelKit.layout(this, "Quick MCScanX Wrapper",
                GUItools.fileRow(this, "Set the BLASTP Table (-outfmt 6), e.g. sp.blast", blastTextField, false),
                GUItools.fileRow(this, "Set the Simplified GFF (chr gene start end), e.g. sp.gff", gffTextField, false),
                GUItools.fileRow(this, "Set the Output Folder", outDirTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(QuickMCScanXGUIPanel.this, blastTextField, gffTextField);
                final File outDir = in == null ? null : SyntenyPanelKit.output(QuickMCScanXGUIPanel.this, outDirTextField);
                if (outDir == null) {
                    return;
                }
                GUItools.runJob(QuickMCScanXGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        outDir.mkdirs();
                        new QuickRunMCScan().runMCScanX(in[0].getAbsolutePath(), in[1].getAbsolutePath(), outDir.getAbsolutePath());
                        return "MCScanX Finished. The results are in:\n" + outDir.getAbsolutePath();
                    }
                });
            }
        });
    }
}
