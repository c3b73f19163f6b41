/*
 * Reads every record of the query FASTA, builds one ConductWebBlast per record from the form's
 * values and submits it to a fixed thread pool sized by the "at once" field. Each task runs
 * quickBlast and writes the returned report as UTF-8 into the output folder. After queueing, the
 * callback shuts the pool down and waits on every future in submission order, so it returns only
 * once all searches have ended. The first failure met in that order ends the callback with an
 * exception.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioWeb.ConductWebBlast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Remote BLAST (Parallel): each sequence of a FASTA file is sent to the NCBI BLAST web service
 * (see ConductWebBlast), several at a time, and each report is saved in the output folder as
 * [sequence id].[format].
 */
public class RemoteBlastGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Remote BLAST (Parallel)");
    private final JTextField queryTextField = form.file("Query Sequence File (FASTA)", PanelForm.INPUT);
    private final JComboBox<ConductWebBlast.BlastType> programComboBox = new JComboBox<ConductWebBlast.BlastType>(ConductWebBlast.BlastType.values());
    private final JTextField databaseTextField = new JTextField("nr", 8);
    private final JTextField evalueTextField = form.decimal("The e-value", 1e-5);
    private final JTextField hitNumTextField = form.number("The number of hits", 10);
    private final JTextField descriptionNumTextField = form.number("The number of descriptions", 10);
    private final JTextField alignmentNumTextField = form.number("The number of alignments", 10);
    private final JComboBox<ConductWebBlast.OutAlignmentFmt> outFmtComboBox = new JComboBox<ConductWebBlast.OutAlignmentFmt>(ConductWebBlast.OutAlignmentFmt.values());
    private final JTextField triesTextField = form.number("The number of tries", 5);
    private final JTextField parallelTextField = form.number("The number of sequences searched at once", 2);
    private final JTextField outDirTextField;

    public RemoteBlastGUIPanel() {
        // Both menus list every enum value; these lines only choose which one starts selected.
        programComboBox.setSelectedItem(ConductWebBlast.BlastType.blastp);
        outFmtComboBox.setSelectedItem(ConductWebBlast.OutAlignmentFmt.Text);
        form.row("Search", "Program:", programComboBox, "Database:", databaseTextField, "E-value:", evalueTextField,
                "Hits:", hitNumTextField, "Descriptions:", descriptionNumTextField, "Alignments:", alignmentNumTextField);
        form.row("Run", "Report format:", outFmtComboBox, "Tries to send each sequence:", triesTextField,
                "Sequences searched at once:", parallelTextField);
        outDirTextField = form.file("Output Folder", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                final File outDir = PanelForm.fileOf(outDirTextField);
                final ConductWebBlast.OutAlignmentFmt outFmt = (ConductWebBlast.OutAlignmentFmt) outFmtComboBox.getSelectedItem();
                outDir.mkdirs();
                // Math.max keeps the pool at one thread or more, so 0 or a negative entry runs the
                // searches one at a time instead of making newFixedThreadPool throw.
                ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, PanelForm.intOf(parallelTextField)));
                List<Future<?>> searches = new ArrayList<Future<?>>();
                FastaReader fr = new FastaReader(PanelForm.fileOf(queryTextField));
                while (fr.hasNext()) {
                    Fasta fa = fr.getNext();
                    // The id is the first whitespace-separated word of the header: " gene1 some
                    // text" becomes "gene1". trim comes first because splitting a string with a
                    // leading space would give an empty first word.
                    final String id = fa.getId().trim().split("\\s+")[0];
                    // Each record gets its own ConductWebBlast, and the task captures only final
                    // locals, so tasks share no mutable state with one another.
                    final ConductWebBlast cwb = new ConductWebBlast();
                    cwb.setId(id);
                    cwb.setSeq(fa.getSeq());
                    // All settings are read here while records are queued, not when a task runs,
                    // so each task keeps the values that were in the form at submission.
                    cwb.setBlastProg((ConductWebBlast.BlastType) programComboBox.getSelectedItem());
                    cwb.setBlastDB(databaseTextField.getText().trim());
                    cwb.setEvalue(evalueTextField.getText().trim());
                    cwb.setNumberOfHit(hitNumTextField.getText().trim());
                    cwb.setNumberOfDes(descriptionNumTextField.getText().trim());
                    cwb.setNumberOfAlign(alignmentNumTextField.getText().trim());
                    cwb.setOutFmt(outFmt);
                    cwb.setMaxTrySentTimes(PanelForm.intOf(triesTextField));
                    searches.add(pool.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            String report = cwb.quickBlast();
                            // Every character outside letters, digits, underscore, dot and hyphen
                            // becomes "_", so "sp|P12345|X" is written as "sp_P12345_X." followed
                            // by the format's string form. Ids that differ only in such characters
                            // map to the same file, and whichever search finishes last overwrites
                            // it.
                            Files.write(new File(outDir, id.replaceAll("[^\\w.-]", "_") + "." + outFmt).toPath(),
                                    report.getBytes(StandardCharsets.UTF_8));
                            return null;
                        }
                    }));
                }
                // shutdown accepts no new tasks but lets the queued ones finish; the loop below is
                // what actually waits for them.
                pool.shutdown();
                for (Future<?> search : searches) {
                    // get blocks until that search ends and throws ExecutionException if it
                    // failed. The callback then stops waiting, while searches still queued keep
                    // running in the pool.
                    search.get();
                }
                return PanelForm.done("Remote BLAST", outDir);
            }
        });
    }
}
