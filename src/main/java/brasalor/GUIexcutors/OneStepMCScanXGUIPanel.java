package brasalor.GUIexcutors;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioIO.BioSoftPipeServer.OneStepMCScanX;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * One Step MCScanX: from two genomes and their GFF3 or GTF annotations, BLASTs the proteins of
 * the representative transcripts, runs MCScanX (which must be on the PATH) in the output folder
 * and writes the files that the synteny plots read: the chromosome layouts, the gene pairs of the
 * collinear blocks and the gene positions (see OneStepMCScanX).
 */
public class OneStepMCScanXGUIPanel extends JPanel {

    public OneStepMCScanXGUIPanel() {
        final JTextField genome1TextField = new JTextField();
        final JTextField gxf1TextField = new JTextField();
        final JTextField genome2TextField = new JTextField();
        final JTextField gxf2TextField = new JTextField();
        final JTextField outDirTextField = new JTextField();
        final JTextField prefix1TextField = new JTextField("", 6);
        final JTextField prefix2TextField = new JTextField("", 6);
        final JTextField threadsTextField = new JTextField("2", 3);
        final JTextField evalueTextField = new JTextField("1e-5", 6);
        final JTextField hitsTextField = new JTextField("5", 3);
        final JButton startButton = SyntenyPanelKit.layout(this, "One Step MCScanX",
                GUItools.fileRow(this, "Set the Genome 1 Sequences (FASTA)", genome1TextField, false),
                GUItools.fileRow(this, "Set the Genome 1 Annotation (GFF3 or GTF)", gxf1TextField, false),
                GUItools.fileRow(this, "Set the Genome 2 Sequences (FASTA)", genome2TextField, false),
                GUItools.fileRow(this, "Set the Genome 2 Annotation (GFF3 or GTF)", gxf2TextField, false),
                GUItools.fileRow(this, "Set the Output Folder", outDirTextField, true),
                SyntenyPanelKit.optionRow("Options", "ID Prefix 1:", prefix1TextField, "ID Prefix 2:", prefix2TextField,
                        "Threads:", threadsTextField, "E-value:", evalueTextField, "BLAST Hits:", hitsTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(OneStepMCScanXGUIPanel.this, genome1TextField, gxf1TextField, genome2TextField, gxf2TextField);
                final File outDir = in == null ? null : SyntenyPanelKit.output(OneStepMCScanXGUIPanel.this, outDirTextField);
                final int[] counts = outDir == null ? null : SyntenyPanelKit.ints(OneStepMCScanXGUIPanel.this, threadsTextField, hitsTextField);
                final double[] evalue = counts == null ? null : SyntenyPanelKit.numbers(OneStepMCScanXGUIPanel.this, evalueTextField);
                if (evalue == null) {
                    return;
                }
                final String prefix1 = prefix1TextField.getText().trim();
                final String prefix2 = prefix2TextField.getText().trim();
                GUItools.runJob(OneStepMCScanXGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        OneStepMCScanX osm = new OneStepMCScanX();
                        osm.setInGenome_1(in[0]);
                        osm.setInGxf_1(in[1]);
                        osm.setInGenome_2(in[2]);
                        osm.setInGxf_2(in[3]);
                        osm.setWkDirectory(outDir);
                        osm.setIdPrefix_1(prefix1);
                        osm.setIdPrefix_2(prefix2);
                        osm.setNumberOfThread(counts[0]);
                        osm.setNumberOfBlastHit(counts[1]);
                        osm.setEvalue(evalue[0]);
                        osm.process();
                        return "One Step MCScanX Finished. The results are in:\n" + outDir.getAbsolutePath();
                    }
                });
            }
        });
    }
}
