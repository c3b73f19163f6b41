/*
 * Builds a form with two protein file rows, a thread count shown in an Options row, and an output
 * prefix row. It registers a Callable that hands these values to BestIDConverter, runs process,
 * and reports a result file named from the prefix.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.ReciprocalBlast.BestIDConverter;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Best ID Converter: maps each query protein to its best subject protein by reciprocal BLAST,
 * with a confidence level from Excellent (best hit both ways) to Poor (see BestIDConverter).
 */
public class BestIDConverterGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "The Best ID Converter");
    private final JTextField queryTextField = form.file("Query Protein File (FASTA)", PanelForm.INPUT);
    private final JTextField subjectTextField = form.file("Subject Protein File (FASTA)", PanelForm.INPUT);
    /**
     * Defaults to 2 threads. The text is parsed with intOf only when the job runs.
     */
    private final JTextField threadTextField = form.number("The number of threads", 2);
    /**
     * Unlike the other fields, this one is assigned in the constructor, after the Options row is
     * added.
     */
    private final JTextField outPrefixTextField;

    public BestIDConverterGUIPanel() {
        form.row("Options", "Threads:", threadTextField);
        outPrefixTextField = form.file("Output Folder and File Prefix", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File outPrefix = PanelForm.fileOf(outPrefixTextField);
                BestIDConverter bic = new BestIDConverter();
                bic.setQueryPep(PanelForm.fileOf(queryTextField));
                bic.setSubjectPep(PanelForm.fileOf(subjectTextField));
                bic.setOutFileAndPrefix(outPrefix);
                bic.setNumberOfThread(PanelForm.intOf(threadTextField));
                bic.process();
                // The reported name is built here, not asked of bic. The prefix path gets
                // ".IDconverted.Result.xls" appended, so the prefix "out/AtOs" gives
                // "out/AtOs.IDconverted.Result.xls".
                return PanelForm.done("ID Conversion", new File(outPrefix.getPath() + ".IDconverted.Result.xls"));
            }
        });
    }
}
