package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.ReciprocalBlast.BestIDConverter;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * The Best ID Converter: maps each query protein to its best subject protein by reciprocal BLAST,
 * with a confidence level from Excellent (best hit both ways) to Poor (see BestIDConverter).
 */
public class BestIDConverterGUIPanel extends BlastToolPanel {

    private final JTextField queryTextField = new JTextField();
    private final JTextField subjectTextField = new JTextField();
    private final JTextField outPrefixTextField = new JTextField();
    private final JTextField threadTextField = new JTextField("2", 3);

    public BestIDConverterGUIPanel() {
        layOut("The Best ID Converter",
                GUItools.fileRow(this, "Set the Query Protein File (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Subject Protein File (FASTA)", subjectTextField, false),
                optionRow("Options", "Threads:", threadTextField),
                GUItools.fileRow(this, "Set the Output Folder and File Prefix", outPrefixTextField, true));
    }

    @Override
    Callable<String> job() {
        final File query = inputFile(queryTextField, "query protein file");
        final File subject = query == null ? null : inputFile(subjectTextField, "subject protein file");
        final File outPrefix = subject == null ? null : outputFile(outPrefixTextField, "output folder and file prefix");
        if (outPrefix == null) {
            return null;
        }
        final int threads = intValue(threadTextField, "The number of threads");
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                BestIDConverter bic = new BestIDConverter();
                bic.setQueryPep(query);
                bic.setSubjectPep(subject);
                bic.setOutFileAndPrefix(outPrefix);
                bic.setNumberOfThread(threads);
                bic.process();
                return "ID Conversion Finished:\n" + outPrefix.getAbsolutePath() + ".IDconverted.Result.xls";
            }
        };
    }
}
