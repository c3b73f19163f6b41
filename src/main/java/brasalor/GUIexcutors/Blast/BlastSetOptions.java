package brasalor.GUIexcutors.Blast;

import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * CompareTwoSeqSet's options as fields with its defaults, for the panels that BLAST one
 * sequence set against another.
 */
class BlastSetOptions {

    private static final String AUTO = "auto (by molecule types)";

    final JComboBox<String> programComboBox = new JComboBox<String>(new String[]{AUTO, "blastn", "blastp", "blastx", "tblastn", "tblastx"});
    final JTextField evalueTextField = new JTextField("1e-5", 6);
    final JTextField threadTextField = new JTextField("2", 3);
    /**
     * Empty keeps BLAST's own limit.
     */
    final JTextField hitNumTextField = new JTextField("", 3);
    /**
     * The -outfmt value: 5 XML, 6 table, 0 pairwise, or a table with named columns.
     */
    final JComboBox<String> outFmtComboBox = new JComboBox<String>(new String[]{"5", "6", "0", "7"});
    final JCheckBox cleanDbCheckBox = new JCheckBox("Delete the database built beside the subject");

    BlastSetOptions() {
        outFmtComboBox.setEditable(true);
    }

    JPanel row() {
        return BlastToolPanel.optionRow("Options", "Program:", programComboBox, "E-value:", evalueTextField,
                "Threads:", threadTextField, "Hits per query (empty: BLAST's default):", hitNumTextField,
                "Output format (-outfmt; 5 XML, 6 table, 0 pairwise):", outFmtComboBox, cleanDbCheckBox);
    }

    /**
     * The search of query against subject into out, once the numbers are checked.
     */
    Callable<String> job(final File query, final File subject, final File out) {
        BlastToolPanel.doubleValue(evalueTextField, "The e-value");
        BlastToolPanel.intValue(threadTextField, "The number of threads");
        final String hitNum = hitNumTextField.getText().trim();
        if (!hitNum.isEmpty()) {
            BlastToolPanel.intValue(hitNumTextField, "The number of hits per query");
        }
        final String program = programComboBox.getSelectedItem().toString();
        final String outFmt = outFmtComboBox.getSelectedItem().toString().trim();
        final String evalue = evalueTextField.getText().trim();
        final String threads = threadTextField.getText().trim();
        final boolean cleanDb = cleanDbCheckBox.isSelected();
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                CompareTwoSeqSet cts = new CompareTwoSeqSet();
                cts.setQueryFasta(query);
                cts.setSubjectFasta(subject);
                cts.setOutBlastResult(out);
                if (!program.equals(AUTO)) {
                    cts.setSpecifiedBlastType(program);
                }
                cts.setOutFmt(outFmt);
                cts.setEvalue(evalue);
                cts.setThreadNum(threads);
                cts.setNumberOfBlastHit(hitNum.isEmpty() ? null : hitNum);
                cts.setIsCleanBuiltDb(cleanDb);
                cts.compare();
                return "BLAST Finished:\n" + out.getAbsolutePath();
            }
        };
    }
}
