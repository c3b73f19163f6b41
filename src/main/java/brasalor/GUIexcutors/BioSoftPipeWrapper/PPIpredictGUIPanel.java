package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.PPIpredict.PPIpredict;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * PPI Predict: maps the query proteins onto the proteins of an interaction database by
 * reciprocal BLASTP and carries the database's interactions over to them (see PPIpredict). The
 * interactions file is laid out as STRING's protein links (protein1 protein2 ... score, with the
 * IDs of the database's protein file); only pairs scoring at least the minimum score are used.
 */
public class PPIpredictGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "PPI Predict");
    private final JTextField queryTextField = form.file("Query Proteins (FASTA)", PanelForm.INPUT);
    private final JTextField subjectTextField = form.file("Database Proteins (FASTA)", PanelForm.INPUT);
    private final JTextField linksTextField = form.file("Database Interactions (protein1 protein2 ... score)", PanelForm.INPUT);
    private final JTextField outDirTextField = form.file("Output Folder", PanelForm.OUTPUT);
    private final JTextField threadsTextField = form.number("Threads", 4);
    /**
     * Interaction pairs scoring below this value are left out; 900 is only the starting value.
     */
    private final JTextField minScoreTextField = form.number("Minimum Score", 900);

    public PPIpredictGUIPanel() {
        // Both numbers share one "Options" row.
        form.row("Options", "Threads:", threadsTextField, "Minimum Score:", minScoreTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File query = PanelForm.fileOf(queryTextField);
                File subject = PanelForm.fileOf(subjectTextField);
                File outDir = PanelForm.fileOf(outDirTextField);
                // The folder is created first because PPIpredict writes its results into it; the
                // result of mkdirs is not checked, so an existing folder is accepted.
                outDir.mkdirs();
                PPIpredict ppi = new PPIpredict();
                ppi.setQueryPep(query);
                ppi.setSubjectPep(subject);
                ppi.setSubjectRelationShip(PanelForm.fileOf(linksTextField));
                ppi.setWkDir(outDir);
                ppi.setNumberOfThread(PanelForm.intOf(threadsTextField));
                ppi.setMiniMumScore(PanelForm.intOf(minScoreTextField));
                ppi.process();
                // The result file is named after both input files, e.g. query a.fa and subject
                // b.fa give a.fa.vs.b.fa.PPI.prediction.tab in the output folder.
                return PanelForm.done("PPI Predict", new File(outDir, query.getName() + ".vs." + subject.getName() + ".PPI.prediction.tab"));
            }
        });
    }
}
