package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GXF.BatchGXFPatch;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * GXF Patch: patches a reference GFF3/GTF file with one or more patch files, in list order. The
 * transcript, exon and CDS lines are compared region by region of overlapping models: a patched
 * region takes the patch's models; the reference regions that no patch touches, and the regions
 * in conflict, go to files beside the output (see GXFPatch and BatchGXFPatch).
 */
public class GXFPatchJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Patch");
    private final JTextField refTextField = form.file("Set the Reference GFF3/GTF File", PanelForm.INPUT);
    /**
     * Patches are applied in list order, so reordering the list can change the result.
     */
    private final FileListInputPanel patchFileList = form.fileList("Set the Patch GFF3/GTF Files");
    private final JTextField outTextField = form.file("Set the Output GFF3 File", PanelForm.OUTPUT);

    public GXFPatchJPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                BatchGXFPatch bgp = new BatchGXFPatch();
                bgp.setInRefGXF(PanelForm.fileOf(refTextField));
                bgp.setInGxfFileArr(patchFileList.fetchInputFile());
                bgp.setFinalGXF(PanelForm.fileOf(outTextField));
                // Reference and patches are all set before batchprocess() runs.
                bgp.batchprocess();
                // The message names only the output; the untouched reference regions and the
                // conflict regions go to files beside it.
                return PanelForm.done("GXF Patch", PanelForm.fileOf(outTextField));
            }
        });
    }
}
