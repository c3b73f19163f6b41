package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GXF.GXFcat;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * GXF Cat: merges several GFF3/GTF files, each fixed first, into one GFF3 file; where the spans
 * of different files overlap on a chromosome, their records go to "prefix.chr.start.end" conflict
 * files instead (see GXFcat).
 */
public class GXFCatJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Cat");
    /**
     * The files are merged as the list gives them back; each is fixed before merging.
     */
    private final FileListInputPanel inFileList = form.fileList("Set the Input GFF3/GTF Files");
    private final JTextField outTextField = form.file("Set the Merged GFF3 File", PanelForm.OUTPUT);
    private final JTextField conflictTextField = form.file("Set the Prefix of the Conflict Files", PanelForm.OUTPUT);

    public GXFCatJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GXFcat gc = new GXFcat();
                gc.setInGxfFileArr(inFileList.fetchInputFile());
                gc.setFinalGXF(PanelForm.fileOf(outTextField));
                // A name prefix, not a file: conflict files are named after it, as in
                // prefix.chr1.100.900 for chr1 from 100 to 900.
                gc.setConflictGXFprefix(PanelForm.fileOf(conflictTextField));
                gc.batchprocess();
                // The message names only the merged file, not the conflict files.
                return PanelForm.done("GXF Cat", PanelForm.fileOf(outTextField));
            }
        });
    }
}
