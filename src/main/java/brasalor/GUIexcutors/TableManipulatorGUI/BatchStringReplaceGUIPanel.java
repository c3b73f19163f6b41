package brasalor.GUIexcutors.TableManipulatorGUI;

import static brasalor.GUIexcutors.TableManipulatorGUI.SimpleToolPanels.file;

import brasalor.bioDoer.Table.BatchStringReplace;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Batch String Replace: replaces, in every line of a text file, each pattern of a two-column
 * mapping file ("pattern\treplacement") by its replacement, in the file's order (see
 * BatchStringReplace).
 */
public class BatchStringReplaceGUIPanel extends JPanel {

    private final JTextField inTextField = new JTextField();
    private final JTextField mapTextField = new JTextField();
    private final JTextField outTextField = new JTextField();
    private final JCheckBox wordCheckBox = new JCheckBox("Full word match", true);

    public BatchStringReplaceGUIPanel() {
        SimpleToolPanels.layOut(this, "Batch String Replace", new SimpleToolPanels.Job(outTextField, inTextField, mapTextField) {
            @Override
            public String call() throws Exception {
                BatchStringReplace bsr = new BatchStringReplace();
                bsr.setInFile(file(inTextField));
                bsr.setPatternMapFile(file(mapTextField));
                bsr.setOutFile(file(outTextField));
                bsr.setFullWordMatch(wordCheckBox.isSelected());
                bsr.process();
                return SimpleToolPanels.finished("Batch String Replace", file(outTextField));
            }
        }, GUItools.fileRow(this, "Set the Input Text File", inTextField, false),
                GUItools.fileRow(this, "Set the Pattern Mapping File (pattern<tab>replacement)", mapTextField, false, wordCheckBox),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
    }
}
