package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools;
import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools.MergingMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import sybeLia.GUItools.GUItools;

/**
 * File Merger for MCScanX: merges several files into one input of the synteny plots (see
 * PrepareFileFromMCScanXtoTBtools): plain text files such as simplified GFFs or gene pairs
 * (comments and blank lines dropped), GFF3/GTF annotations into one simplified GFF, or MCScanX
 * .collinearity files into the gene pairs of their blocks of at least the minimum block size.
 */
public class FileMergerForMCScanXGUIPanel extends JPanel {

    public FileMergerForMCScanXGUIPanel() {
        final FileListInputPanel inList = new FileListInputPanel();
        final JComboBox<MergingMode> modeComboBox = new JComboBox<MergingMode>(MergingMode.values());
        final JTextField minBlockTextField = new JTextField("5", 4);
        final JTextField outTextField = new JTextField();
        final JButton startButton = SyntenyPanelKit.layout(this, "File Merger for MCScanX",
                SyntenyPanelKit.titledRow("Set the Files to Merge", inList),
                SyntenyPanelKit.optionRow("Options", "Merging Mode:", modeComboBox, "Minimum Block Size (Collinear):", minBlockTextField),
                GUItools.fileRow(this, "Set the Output File", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final ArrayList<File> inFiles = SyntenyPanelKit.inputFiles(inList);
                final int[] minBlock = inFiles == null ? null : SyntenyPanelKit.ints(FileMergerForMCScanXGUIPanel.this, minBlockTextField);
                final File out = minBlock == null ? null : SyntenyPanelKit.output(FileMergerForMCScanXGUIPanel.this, outTextField);
                if (out == null) {
                    return;
                }
                final MergingMode mode = (MergingMode) modeComboBox.getSelectedItem();
                GUItools.runJob(FileMergerForMCScanXGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        if (mode == MergingMode.PlainText) {
                            PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(inFiles, out);
                        } else if (mode == MergingMode.GtfGff2SimGxf) {
                            PrepareFileFromMCScanXtoTBtools.mergedGXf2SimGff(inFiles, out);
                        } else {
                            PrepareFileFromMCScanXtoTBtools.mergedCollinearFile(inFiles, out, minBlock[0]);
                        }
                        return "Files Merged:\n" + out.getAbsolutePath();
                    }
                });
            }
        });
    }
}
