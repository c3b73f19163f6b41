package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools;
import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools.MergingMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * File Merger for MCScanX: merges several files into one input of the synteny plots (see
 * PrepareFileFromMCScanXtoTBtools): plain text files such as simplified GFFs or gene pairs
 * (comments and blank lines dropped), GFF3/GTF annotations into one simplified GFF, or MCScanX
 * .collinearity files into the gene pairs of their blocks of at least the minimum block size.
 */
public class FileMergerForMCScanXGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "File Merger for MCScanX");
    private final FileListInputPanel inList = form.fileList("Files to Merge");
    private final JComboBox<MergingMode> modeComboBox = new JComboBox<MergingMode>(MergingMode.values());
    private final JTextField minBlockTextField = form.number("Minimum Block Size", 5);
    private final JTextField outTextField;

    public FileMergerForMCScanXGUIPanel() {
        // Options are laid out before the output row. The controls used here are already set,
        // because field initializers run before this body.
        form.row("Options", "Merging Mode:", modeComboBox, "Minimum Block Size (Collinear):", minBlockTextField);
        // This is assigned here rather than in its declaration, so form.file runs after form.row.
        outTextField = form.file("Output File", PanelForm.OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayList<File> inFiles = inList.fetchInputFile();
                File out = PanelForm.fileOf(outTextField);
                // The combo holds only MergingMode values, so the cast holds.
                MergingMode mode = (MergingMode) modeComboBox.getSelectedItem();
                if (mode == MergingMode.PlainText) {
                    PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(inFiles, out);
                } else if (mode == MergingMode.GtfGff2SimGxf) {
                    PrepareFileFromMCScanXtoTBtools.mergedGXf2SimGff(inFiles, out);
                } else {
                    // The minimum block size is read only in this mode. It defaults to 5, and
                    // blocks with fewer gene pairs are left out.
                    PrepareFileFromMCScanXtoTBtools.mergedCollinearFile(inFiles, out, PanelForm.intOf(minBlockTextField));
                }
                return PanelForm.done("File Merger for MCScanX", out);
            }
        });
    }
}
