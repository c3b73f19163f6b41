/*
 * Checks that the text area holds one well-formed region for each GFF3 file, then draws each
 * file's region in its own horizontal band of a shared JIGBasePanel through a gffViewer, and
 * passes the bands to showOrSave. check() fills gffFiles and regions, and call() then reads them.
 * The two steps therefore share state, and call() depends on check() having run first. The region
 * on line i belongs to file i.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleGffViewer.gffViewer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import NorriTo.FileListInputPanel;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * Multiple Micro Synteny Plot: draws one region of each GFF3 file, one file a row in the order
 * given, with the gene models of the region (see gffViewer); for example the two sides of a line
 * of the Format Transformer's region table. A region is "chr start end"; a start above the end
 * draws the region reversed.
 */
public class MultipleMicroSyntenyViewerGUIPanel extends JPanel {

    private static final int TRACK_WIDTH = 1000;
    private static final int TRACK_HEIGHT = 100;
    /**
     * Each track is TRACK_HEIGHT tall inside a TRACK_STEP slot, leaving a 50-pixel gap; three
     * files give a 1000 by 450 panel, with the last track at y 300 to 400.
     */
    private static final int TRACK_STEP = 150;

    private final PanelForm form = new PanelForm(this, "Multiple Micro Synteny Plot");
    private final FileListInputPanel gffList = form.fileList("GFF3 Files (one a row of the plot)");
    private final JTextArea regionsTextArea = form.area("Region of Each File (chr start end, one a line, in the order of the files)");

    public MultipleMicroSyntenyViewerGUIPanel() {
        form.onStart(new PanelForm.Job() {
            private ArrayList<File> gffFiles;
            private String[] regions;

            @Override
            public String check() {
                try {
                    gffFiles = gffList.fetchInputFile();
                } catch (IOException ex) {
                    return "";
                }
                // Trimming first and then splitting on newlines with their surrounding blanks
                // drops empty lines and stray spaces at line ends. An empty area still gives one
                // empty region, so it is rejected by the count check or by the format check.
                regions = regionsTextArea.getText().trim().split("\\s*\n\\s*");
                if (regions.length != gffFiles.size()) {
                    return "Please give one region a file: chr start end.";
                }
                for (String region : regions) {
                    String[] cols = region.split("\\s+");
                    // Start and end must be plain digits, so signs, commas or decimals are refused
                    // here rather than reaching Integer.parseInt in call().
                    if (cols.length != 3 || !cols[1].matches("\\d+") || !cols[2].matches("\\d+")) {
                        return "\"" + region + "\" is not a region: chr start end.";
                    }
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                JIGBasePanel trackPanel = new JIGBasePanel(TRACK_WIDTH, TRACK_STEP * regions.length);
                JIGSubPanel[] tracks = new JIGSubPanel[regions.length];
                for (int i = 0; i < regions.length; i++) {
                    String[] cols = regions[i].split("\\s+");
                    gffViewer viewer = new gffViewer(trackPanel);
                    viewer.setInFile(gffFiles.get(i));
                    viewer.setPanelStartY(i * TRACK_STEP);
                    viewer.setPanelEndY(i * TRACK_STEP + TRACK_HEIGHT);
                    // init() runs after the file and the y band are set and before show(), the
                    // order this loop keeps for every viewer; all viewers draw into the same
                    // trackPanel.
                    viewer.init();
                    tracks[i] = viewer.show(cols[0], Integer.parseInt(cols[1]), Integer.parseInt(cols[2]));
                }
                return PanelForm.showOrSave("Multiple Micro Synteny Plot", null, tracks);
            }
        });
    }
}
