package brasalor.GUIexcutors;

import brasalor.bioIO.BioSoftPipeServer.QuickRunMCScan;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Quick MCScanX Wrapper: runs MCScanX and duplicate_gene_classifier (which must be on the PATH)
 * on a BLASTP table and a simplified GFF (chr, gene, start, end) copied into the output folder,
 * and adds the tandem arrays and the named duplication types (see QuickRunMCScan).
 */
public class QuickMCScanXGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Quick MCScanX Wrapper");
    /**
     * Both inputs must exist; their paths are passed on as absolute strings.
     */
    private final JTextField blastTextField = form.file("BLASTP Table (-outfmt 6), e.g. sp.blast", PanelForm.INPUT);
    private final JTextField gffTextField = form.file("Simplified GFF (chr gene start end), e.g. sp.gff", PanelForm.INPUT);
    private final JTextField outDirTextField = form.file("Output Folder", PanelForm.OUTPUT);

    public QuickMCScanXGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File outDir = PanelForm.fileOf(outDirTextField);
                // The output folder may not exist yet, since Start does not test output paths.
                // mkdirs does nothing for an existing folder.
                outDir.mkdirs();
                new QuickRunMCScan().runMCScanX(PanelForm.fileOf(blastTextField).getAbsolutePath(),
                        PanelForm.fileOf(gffTextField).getAbsolutePath(), outDir.getAbsolutePath());
                return PanelForm.done("Quick MCScanX Wrapper", outDir);
            }
        });
    }
}
