package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.bioDoer.RandomChoice.randomRollingChoice;
import brasalor.bioDoer.RandomChoice.randomSelecter;

import sybeLia.GUItools.GUItools;

/**
 * Random Selector: flashes the lines of a list file, or the images of a folder, in random order
 * until Enter or Space pauses it (randomSelecter); or rolls the lines of the list down a strip
 * until Enter slows it to a stop on one (randomRollingChoice).
 */
public class randomSelectorGUIPanel extends JPanel {

    private static final String FLASH = "Flash (Enter or Space pauses)";

    public randomSelectorGUIPanel() {
        final JTextField listTextField = new JTextField();
        final JComboBox<String> modeComboBox = new JComboBox<String>(new String[]{FLASH, "Rolling list (Enter stops; a list file only)"});
        PlotPanels.layOut(this, "Random Selector", new PlotPanels.Job() {
            @Override
            public String check() {
                File list = PlotPanels.file(listTextField);
                if (list == null || !(list.isFile() || FLASH.equals(modeComboBox.getSelectedItem()) && list.isDirectory())) {
                    return "Please set an existing list file (or, to flash images, a folder of them).";
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                File list = PlotPanels.file(listTextField);
                if (FLASH.equals(modeComboBox.getSelectedItem())) {
                    randomSelecter rs = new randomSelecter();
                    rs.setInFile(list);
                    rs.show();
                } else {
                    List<String> lines = Files.readAllLines(list.toPath(), StandardCharsets.UTF_8);
                    new randomRollingChoice().randomPanel(lines.toArray(new String[lines.size()]));
                }
                return null;
            }
        }, GUItools.fileRow(this, "Set the List File (one entry a line) or a Folder of Images", listTextField, false),
                PlotPanels.optionRow("Mode", modeComboBox));
    }
}
