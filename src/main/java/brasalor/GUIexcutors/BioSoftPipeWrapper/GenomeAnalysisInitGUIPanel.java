package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioIO.BioSoftPipeServer.GenomeAnalysisInit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Genome Analysis Init: from a genome and its GFF3 or GTF annotation, writes into the output
 * folder the genome, the CDS and proteins of the representative transcripts and their
 * annotation, all IDs prefixed with the ID prefix (see GenomeAnalysisInit).
 */
public class GenomeAnalysisInitGUIPanel extends JPanel {

    public GenomeAnalysisInitGUIPanel() {
        final JTextField genomeTextField = new JTextField();
        final JTextField gxfTextField = new JTextField();
        final JTextField outDirTextField = new JTextField();
        final JTextField prefixTextField = new JTextField("", 8);
        final JButton startButton = SyntenyPanelKit.layout(this, "Genome Analysis Init",
                GUItools.fileRow(this, "Set the Genome Sequences (FASTA)", genomeTextField, false),
                GUItools.fileRow(this, "Set the Genome Annotation (GFF3 or GTF)", gxfTextField, false),
                GUItools.fileRow(this, "Set the Output Folder", outDirTextField, true),
                SyntenyPanelKit.optionRow("Options", "ID Prefix:", prefixTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(GenomeAnalysisInitGUIPanel.this, genomeTextField, gxfTextField);
                final File outDir = in == null ? null : SyntenyPanelKit.output(GenomeAnalysisInitGUIPanel.this, outDirTextField);
                if (outDir == null) {
                    return;
                }
                final String idPrefix = prefixTextField.getText().trim();
                GUItools.runJob(GenomeAnalysisInitGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        GenomeAnalysisInit gai = new GenomeAnalysisInit();
                        gai.setInGenome(in[0]);
                        gai.setInGxf(in[1]);
                        gai.setWkDirectory(outDir);
                        gai.setIdPrefix(idPrefix);
                        gai.process();
                        return "Genome Analysis Init Finished. The genome, CDS, protein and annotation files are in:\n" + outDir.getAbsolutePath();
                    }
                });
            }
        });
    }
}
