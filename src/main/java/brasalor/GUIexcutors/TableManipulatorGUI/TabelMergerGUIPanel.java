package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioDoer.Table.TableAppend;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.FileTools;
import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.ShowMessage;

/**
 * Table Merger: joins two tab-delimited tables on a key column. Every row of the first table is
 * kept, followed by the other columns of the second table's rows with the same key (see
 * TableAppend). Key columns are counted from 0. Without an output file the result is shown in a
 * window.
 */
public class TabelMergerGUIPanel extends JPanel {

    private static final String OUT_PLACEHOLDER = "Drag the output file here (optional)";

    public TabelMergerGUIPanel() {
        this("Table Merger");
    }

    /**
     * Also the body of Table Append, which runs the same join.
     */
    TabelMergerGUIPanel(String title) {
        setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        add(titleLabel, BorderLayout.NORTH);

        final JTextField table1TextField = new JTextField("Drag the first (main) table here");
        final JTextField key1TextField = new JTextField("0", 4);
        final JTextField table2TextField = new JTextField("Drag the second table here");
        final JTextField key2TextField = new JTextField("0", 4);
        final JTextField outTextField = new JTextField(OUT_PLACEHOLDER);

        JPanel centerPanel = new JPanel(new GridLayout(3, 1));
        centerPanel.add(GUItools.fileRow(this, "Set the First Table (all its rows are kept)", table1TextField, false, new JLabel("Key Column:"), key1TextField));
        centerPanel.add(GUItools.fileRow(this, "Set the Second Table (its columns are appended)", table2TextField, false, new JLabel("Key Column:"), key2TextField));
        centerPanel.add(GUItools.fileRow(this, "Set the Output File", outTextField, true));
        add(centerPanel, BorderLayout.CENTER);

        final JButton startButton = new JButton("Start");
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);

        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File table1 = new File(table1TextField.getText().trim());
                final File table2 = new File(table2TextField.getText().trim());
                if (!table1.isFile() || !table2.isFile()) {
                    JOptionPane.showMessageDialog(TabelMergerGUIPanel.this, "Please set two existing table files.");
                    return;
                }
                final int key1;
                final int key2;
                try {
                    key1 = Integer.parseInt(key1TextField.getText().trim());
                    key2 = Integer.parseInt(key2TextField.getText().trim());
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(TabelMergerGUIPanel.this, "Key columns are numbers counted from 0.");
                    return;
                }
                final String outPath = outTextField.getText().trim();
                GUItools.runJob(TabelMergerGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        boolean showResult = outPath.isEmpty() || outPath.equals(OUT_PLACEHOLDER);
                        File outFile;
                        if (showResult) {
                            outFile = File.createTempFile("TBtools", ".merged.tab");
                            outFile.deleteOnExit();
                        } else {
                            outFile = new File(outPath);
                        }
                        TableAppend ta = new TableAppend();
                        ta.setInTab_1(table1);
                        ta.setColIndex_1(key1);
                        ta.setInTab_2(table2);
                        ta.setColIndex_2(key2);
                        ta.setOutTab(outFile);
                        ta.process();
                        if (showResult) {
                            ShowMessage sm = new ShowMessage("Merged Table", FileTools.fileToString(outFile));
                            sm.setVisible(true);
                            return null;
                        }
                        return "Table Merge Finished:\n" + outFile.getAbsolutePath();
                    }
                });
            }
        });
    }
}
