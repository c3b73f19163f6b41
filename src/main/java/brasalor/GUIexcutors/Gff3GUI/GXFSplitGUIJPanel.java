package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GXF.GXFsplit;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Split: splits the transcript, exon and CDS lines of a GFF3/GTF file into files
 * "prefix.split.N.gxf" of about the same number of genes, overlapping models in one file (see
 * GXFsplit).
 */
public class GXFSplitGUIJPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Split");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output Prefix (files prefix.split.N.gxf)", PanelForm.OUTPUT);
    /**
     * Genes are shared out about evenly, but overlapping models stay in one file, so the files can
     * differ in size.
     */
    private final JTextField numTextField = form.number("Number of files", 8);

    public GXFSplitGUIJPanel() {
        form.row("Options", "Number of files:", numTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GXFsplit gs = new GXFsplit();
                gs.setInRefGXF(PanelForm.fileOf(inTextField));
                gs.setOutSplitGXFPrefix(PanelForm.fileOf(outTextField));
                gs.setNumOfFile(PanelForm.intOf(numTextField));
                gs.process();
                // Only a name pattern for the message, not an existing file: prefix /data/out
                // shows /data/out.split.*.gxf.
                return PanelForm.done("GXF Split", new File(PanelForm.fileOf(outTextField).getPath() + ".split.*.gxf"));
            }
        });
    }
}
