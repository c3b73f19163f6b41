package brasalor.GUIexcutors.Gff3GUI;

import brasalor.bioIO.GXF.GXFcat;

import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * GXF Cat: merges several GFF3/GTF files, each fixed first, into one GFF3 file; where the spans
 * of different files overlap on a chromosome, their records go to "prefix.chr.start.end" conflict
 * files instead (see GXFcat).
 */
public class GXFCatJPanel extends GxfToolPanel {

    private final FileListInputPanel inFileList = fileListRow("Set the Input GFF3/GTF Files");
    private final JTextField outTextField = outputRow("Set the Merged GFF3 File");
    private final JTextField conflictTextField = outputRow("Set the Prefix of the Conflict Files");

    public GXFCatJPanel() {
        super("GXF Cat");
    }

    @Override
    protected String run() throws Exception {
        GXFcat gc = new GXFcat();
        gc.setInGxfFileArr(inFileList.fetchInputFile());
        gc.setFinalGXF(file(outTextField));
        gc.setConflictGXFprefix(file(conflictTextField));
        gc.batchprocess();
        return done(outTextField);
    }
}
