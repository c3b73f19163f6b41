package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

import NorriTo.FileListInputPanel;

import brasalor.bioDoer.GarteRoToolkit.UpSetPloter.UpSetPlotControl;

/**
 * Quick UpSet Plot: an UpSet plot of ID list files, one set a file named by the file's name (one
 * ID a line), drawn with the default settings by UpSetPlotControl's entry point.
 */
public class QuickUpSetPlotGUIPanel extends JPanel {

    public QuickUpSetPlotGUIPanel() {
        final FileListInputPanel listPanel = PlotPanels.fileList("Set the ID List Files (one path a line; a file a set)");
        PlotPanels.layOut(this, "Quick UpSet Plot", new PlotPanels.Job() {
            ArrayList<File> lists;

            @Override
            public String check() {
                lists = PlotPanels.files(listPanel);
                return lists == null ? "" : null;
            }

            @Override
            public String call() throws Exception {
                String[] paths = new String[lists.size()];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = lists.get(i).getAbsolutePath();
                }
                UpSetPlotControl.main(paths);
                return null;
            }
        }, listPanel);
    }
}
