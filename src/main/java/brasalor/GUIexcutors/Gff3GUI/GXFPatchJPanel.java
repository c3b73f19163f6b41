package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioIO.GXF.BatchGXFPatch;

import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * GXF Patch: patches a reference GFF3/GTF file with one or more patch files, in list order. The
 * transcript, exon and CDS lines are compared region by region of overlapping models: a patched
 * region takes the patch's models; the reference regions that no patch touches, and the regions
 * in conflict, go to files beside the output (see GXFPatch and BatchGXFPatch).
 */
public class GXFPatchJPanel extends GxfToolPanel {

    private final JTextField refTextField = inputRow("Set the Reference GFF3/GTF File");
    private final FileListInputPanel patchFileList = fileListRow("Set the Patch GFF3/GTF Files");
    private final JTextField outTextField = outputRow("Set the Output GFF3 File");

    public GXFPatchJPanel() {
        super("GXF Patch");
    }

    @Override
    protected String run() throws Exception {
        BatchGXFPatch bgp = new BatchGXFPatch();
        bgp.setInRefGXF(file(refTextField));
        bgp.setInGxfFileArr(patchFileList.fetchInputFile());
        bgp.setFinalGXF(file(outTextField));
        bgp.batchprocess();
        return done(outTextField);
    }
}
