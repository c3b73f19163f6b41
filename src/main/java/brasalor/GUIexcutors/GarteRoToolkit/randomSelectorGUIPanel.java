package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.RandomChoice.randomRollingChoice;
import brasalor.bioDoer.RandomChoice.randomSelecter;

/**
 * Random Selector: flashes the lines of a list file, or the images of a folder, in random order
 * until Enter or Space pauses it (randomSelecter); or rolls the lines of the list down a strip
 * until Enter slows it to a stop on one (randomRollingChoice).
 */
public class randomSelectorGUIPanel extends JPanel {

    /**
     * The mode is recognised by comparing with this label, so the combo entry and both equals
     * checks must use this same constant.
     */
    private static final String FLASH = "Flash (Enter or Space pauses)";

    private final PanelForm form = new PanelForm(this, "Random Selector");
    private final JTextField listTextField = form.file("Set the List File (one entry a line) or a Folder of Images", PanelForm.INPUT);
    private final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{FLASH, "Rolling list (Enter stops; a list file only)"});

    public randomSelectorGUIPanel() {
        form.row("Mode", modeComboBox);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Flash takes either a file or a folder. The rolling list needs an existing file,
                // so a folder or a missing path stops the run here.
                return FLASH.equals(modeComboBox.getSelectedItem()) || PanelForm.fileOf(listTextField).isFile()
                        ? null : "The rolling list takes a list file, not a folder.";
            }

            @Override
            public String call() throws Exception {
                File list = PanelForm.fileOf(listTextField);
                if (FLASH.equals(modeComboBox.getSelectedItem())) {
                    randomSelecter rs = new randomSelecter();
                    rs.setInFile(list);
                    rs.show();
                } else {
                    // Every line, including blank ones, becomes an entry. The file must be UTF-8,
                    // or readAllLines throws.
                    List<String> lines = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
                    new randomRollingChoice().randomPanel(lines.toArray(new String[lines.size()]));
                }
                return null;
            }
        });
    }
}
