package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JPanel;

import NorriTo.FileListInputPanel;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlotControl;

/**
 * Quick UpSet Plot: an UpSet plot of ID list files, one set a file named by the file's name (one
 * ID a line), drawn with the default settings by UpSetPlotControl's entry point.
 */
public class QuickUpSetPlotGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Quick UpSet Plot");
    private final FileListInputPanel listPanel = form.fileList("Set the ID List Files (one path a line; a file a set)");

    public QuickUpSetPlotGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayList<File> lists = listPanel.fetchInputFile();
                String[] paths = new String[lists.size()];
                for (int i = 0; i < paths.length; i++) {
                    // Absolute paths are passed because main takes plain string arguments. Each
                    // set is named after its file.
                    paths[i] = lists.get(i).getAbsolutePath();
                }
                // main draws with its own default settings. Returning null means no message
                // follows.
                UpSetPlotControl.main(paths);
                return null;
            }
        });
    }
}
