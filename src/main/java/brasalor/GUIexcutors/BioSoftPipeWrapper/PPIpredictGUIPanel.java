package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioDoer.BLAST.PPIpredict.PPIpredict;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * PPI Predict: maps the query proteins onto the proteins of an interaction database by
 * reciprocal BLASTP and carries the database's interactions over to them (see PPIpredict). The
 * interactions file is laid out as STRING's protein links (protein1 protein2 ... score, with the
 * IDs of the database's protein file); only pairs scoring at least the minimum score are used.
 */
public class PPIpredictGUIPanel extends JPanel {

    public PPIpredictGUIPanel() {
        final JTextField queryTextField = new JTextField();
        final JTextField subjectTextField = new JTextField();
        final JTextField linksTextField = new JTextField();
        final JTextField outDirTextField = new JTextField();
        final JTextField threadsTextField = new JTextField("4", 4);
        final JTextField minScoreTextField = new JTextField("900", 5);
        final JButton startButton = SyntenyPanelKit.layout(this, "PPI Predict",
                GUItools.fileRow(this, "Set the Query Proteins (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Database Proteins (FASTA)", subjectTextField, false),
                GUItools.fileRow(this, "Set the Database Interactions (protein1 protein2 ... score)", linksTextField, false),
                GUItools.fileRow(this, "Set the Output Folder", outDirTextField, true),
                SyntenyPanelKit.optionRow("Options", "Threads:", threadsTextField, "Minimum Score:", minScoreTextField));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(PPIpredictGUIPanel.this, queryTextField, subjectTextField, linksTextField);
                if (in == null) {
                    return;
                }
                final File outDir = SyntenyPanelKit.output(PPIpredictGUIPanel.this, outDirTextField);
                final int[] options = outDir == null ? null : SyntenyPanelKit.ints(PPIpredictGUIPanel.this, threadsTextField, minScoreTextField);
                if (options == null) {
                    return;
                }
                GUItools.runJob(PPIpredictGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        outDir.mkdirs();
                        PPIpredict ppi = new PPIpredict();
                        ppi.setQueryPep(in[0]);
                        ppi.setSubjectPep(in[1]);
                        ppi.setSubjectRelationShip(in[2]);
                        ppi.setWkDir(outDir);
                        ppi.setNumberOfThread(options[0]);
                        ppi.setMiniMumScore(options[1]);
                        ppi.process();
                        return "PPI Prediction Finished:\n" + new File(outDir, in[0].getName() + ".vs." + in[1].getName() + ".PPI.prediction.tab").getAbsolutePath();
                    }
                });
            }
        });
    }
}
