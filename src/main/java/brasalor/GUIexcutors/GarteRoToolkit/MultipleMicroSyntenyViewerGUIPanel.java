package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleGffViewer.gffViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import NorriTo.FileListInputPanel;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.GUItools;

/**
 * Multiple Micro Synteny Plot: draws one region of each GFF3 file, one file a row in the order
 * given, with the gene models of the region (see gffViewer); for example the two sides of a line
 * of the Format Transformer's region table. A region is "chr start end"; a start above the end
 * draws the region reversed.
 */
public class MultipleMicroSyntenyViewerGUIPanel extends JPanel {

    private static final int TRACK_WIDTH = 1000;
    private static final int TRACK_HEIGHT = 100;
    private static final int TRACK_STEP = 150;

    public MultipleMicroSyntenyViewerGUIPanel() {
        final FileListInputPanel gffList = new FileListInputPanel();
        final JTextArea regionsTextArea = new JTextArea();
        final JButton startButton = SyntenyPanelKit.layout(this, "Multiple Micro Synteny Plot",
                SyntenyPanelKit.titledRow("Set the GFF3 Files (one a row of the plot)", gffList),
                SyntenyPanelKit.titledRow("Set the Region of Each File (chr start end, one a line, in the order of the files)", new JScrollPane(regionsTextArea)));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final ArrayList<File> gffFiles = SyntenyPanelKit.inputFiles(gffList);
                if (gffFiles == null) {
                    return;
                }
                final String[] regions = regionsTextArea.getText().trim().split("\\s*\n\\s*");
                if (regions.length != gffFiles.size()) {
                    JOptionPane.showMessageDialog(MultipleMicroSyntenyViewerGUIPanel.this, "Please give one region a file: chr start end.");
                    return;
                }
                final int[][] ranges = new int[regions.length][];
                for (int i = 0; i < regions.length; i++) {
                    String[] cols = regions[i].split("\\s+");
                    if (cols.length != 3 || !cols[1].matches("\\d+") || !cols[2].matches("\\d+")) {
                        JOptionPane.showMessageDialog(MultipleMicroSyntenyViewerGUIPanel.this, "\"" + regions[i] + "\" is not a region: chr start end.");
                        return;
                    }
                    ranges[i] = new int[]{Integer.parseInt(cols[1]), Integer.parseInt(cols[2])};
                }
                GUItools.runJob(MultipleMicroSyntenyViewerGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        JIGBasePanel trackPanel = new JIGBasePanel(TRACK_WIDTH, TRACK_STEP * regions.length);
                        JIGSubPanel[] tracks = new JIGSubPanel[regions.length];
                        for (int i = 0; i < regions.length; i++) {
                            gffViewer viewer = new gffViewer(trackPanel);
                            viewer.setInFile(gffFiles.get(i));
                            viewer.setPanelStartY(i * TRACK_STEP);
                            viewer.setPanelEndY(i * TRACK_STEP + TRACK_HEIGHT);
                            viewer.init();
                            tracks[i] = viewer.show(regions[i].split("\\s+")[0], ranges[i][0], ranges[i][1]);
                        }
                        SyntenyPanelKit.showPlot("Multiple Micro Synteny Plot", tracks);
                        return null;
                    }
                });
            }
        });
    }
}
