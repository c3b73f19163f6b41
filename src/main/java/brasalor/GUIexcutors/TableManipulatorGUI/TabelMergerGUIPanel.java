package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Table.TableAppend;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.FileTools;

/**
 * Table Merger: joins two tab-delimited tables on a key column. Every row of the first table is
 * kept, followed by the other columns of the second table's rows with the same key (see
 * TableAppend). Key columns are counted from 0. Without an output file the result is shown in a
 * window.
 */
public class TabelMergerGUIPanel extends JPanel {

    /**
     * This text also marks "no output file". call compares the field to this exact constant, so
     * the placeholder shown must stay the same string.
     */
    private static final String OUT_PLACEHOLDER = "Drag the output file here (optional)";

    public TabelMergerGUIPanel() {
        this("Table Merger");
    }

    /**
     * Also the body of Table Append, which runs the same join.
     */
    TabelMergerGUIPanel(String title) {
        PanelForm form = new PanelForm(this, title);
        // The key fields are made before the table rows because each row takes its key field as an
        // extra component.
        final JTextField key1TextField = form.number("The first key column", 0);
        final JTextField key2TextField = form.number("The second key column", 0);
        final JTextField table1TextField = form.file("Set the First Table (all its rows are kept)", PanelForm.INPUT, new JLabel("Key Column:"), key1TextField);
        final JTextField table2TextField = form.file("Set the Second Table (its columns are appended)", PanelForm.INPUT, new JLabel("Key Column:"), key2TextField);
        final JTextField outTextField = form.file("Set the Output File", PanelForm.OPTIONAL_OUTPUT);
        table1TextField.setText("Drag the first (main) table here");
        table2TextField.setText("Drag the second table here");
        outTextField.setText(OUT_PLACEHOLDER);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Trimmed, so an output field holding only spaces counts as empty.
                String outPath = outTextField.getText().trim();
                boolean showResult = outPath.isEmpty() || outPath.equals(OUT_PLACEHOLDER);
                File outFile;
                if (showResult) {
                    // With no output file, the merge still goes to a file. This temp file is
                    // removed when the JVM exits.
                    outFile = File.createTempFile("TBtools", ".merged.tab");
                    outFile.deleteOnExit();
                } else {
                    outFile = new File(outPath);
                }
                TableAppend ta = new TableAppend();
                ta.setInTab_1(PanelForm.fileOf(table1TextField));
                // Key columns are counted from 0, so the default of 0 joins on the first column.
                ta.setColIndex_1(PanelForm.intOf(key1TextField));
                ta.setInTab_2(PanelForm.fileOf(table2TextField));
                ta.setColIndex_2(PanelForm.intOf(key2TextField));
                ta.setOutTab(outFile);
                ta.process();
                if (showResult) {
                    // The whole merged file is read into one string before it is shown.
                    return PanelForm.show("Merged Table", FileTools.fileToString(outFile));
                }
                return PanelForm.done("Table Merge", outFile);
            }
        });
    }
}
