package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.BLAST.CompareTwoSeqSet;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * CompareTwoSeqSet's options as fields with its defaults, for the panels that BLAST one
 * sequence set against another.
 */
class BlastSetOptions {

    /**
     * Shown first in the program list and compared in compare(). While it is picked no program is
     * passed on, so CompareTwoSeqSet chooses one.
     */
    private static final String AUTO = "auto (by molecule types)";

    final JComboBox<String> programComboBox = new JComboBox<String>(new String[]{AUTO, "blastn", "blastp", "blastx", "tblastn", "tblastx"});
    final JTextField evalueTextField;
    final JTextField threadTextField;
    /**
     * Empty keeps BLAST's own limit.
     */
    final JTextField hitNumTextField = new JTextField("", 3);
    /**
     * The -outfmt value: 5 XML, 6 table, 0 pairwise, or a table with named columns.
     */
    final JComboBox<String> outFmtComboBox = new JComboBox<String>(new String[]{"5", "6", "0", "7"});
    final JCheckBox cleanDbCheckBox = new JCheckBox("Delete the database built beside the subject");

    /**
     * adds the options' row to the form
     */
    BlastSetOptions(PanelForm form) {
        // Both fields come from the form, so they are set here. The other fields need no form and
        // are built where they are declared.
        evalueTextField = form.decimal("The e-value", 1e-5);
        threadTextField = form.number("The number of threads", 2);
        // Editable so an -outfmt value not in the list can be typed. compare() takes the selected
        // item as text and trims it.
        outFmtComboBox.setEditable(true);
        form.row("Options", "Program:", programComboBox, "E-value:", evalueTextField,
                "Threads:", threadTextField, "Hits per query (empty: BLAST's default):", hitNumTextField,
                "Output format (-outfmt; 5 XML, 6 table, 0 pairwise):", outFmtComboBox, cleanDbCheckBox);
    }

    /**
     * the message when the hits per query, which may stay empty, are not a whole number
     */
    String check() {
        // null means the input is fine. An empty field passes without parsing, since compare()
        // turns it into no limit.
        try {
            if (!hitNumTextField.getText().trim().isEmpty()) {
                // Parsed only to test it. The number is not kept; compare() passes the text on.
                PanelForm.intOf(hitNumTextField);
            }
            return null;
        } catch (NumberFormatException ex) {
            return "The number of hits per query must be a whole number.";
        }
    }

    /**
     * searches query against subject into out
     */
    String compare(File query, File subject, File out) throws Exception {
        String hitNum = hitNumTextField.getText().trim();
        String program = programComboBox.getSelectedItem().toString();
        CompareTwoSeqSet cts = new CompareTwoSeqSet();
        cts.setQueryFasta(query);
        cts.setSubjectFasta(subject);
        cts.setOutBlastResult(out);
        if (!program.equals(AUTO)) {
            cts.setSpecifiedBlastType(program);
        }
        cts.setOutFmt(outFmtComboBox.getSelectedItem().toString().trim());
        cts.setEvalue(evalueTextField.getText().trim());
        cts.setThreadNum(threadTextField.getText().trim());
        // Empty becomes null rather than "", so no hit count is given to CompareTwoSeqSet.
        cts.setNumberOfBlastHit(hitNum.isEmpty() ? null : hitNum);
        cts.setIsCleanBuiltDb(cleanDbCheckBox.isSelected());
        // Runs the whole search before returning. An exception from it propagates, and no done
        // message is built.
        cts.compare();
        return PanelForm.done("BLAST", out);
    }
}
