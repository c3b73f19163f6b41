package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.eggnogMapperHelper;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * eggNOG-mapper Helper: splits an eggNOG-mapper annotation table into one "query&lt;TAB&gt;item"
 * table per annotation (description, GO, KEGG EC, K number, pathway, Pfam), written into the
 * output folder with the input's name as prefix; the GO and K number tables feed GO and KEGG
 * enrichment.
 */
public class emapperHelperGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "eggNOG-mapper Helper");
    private final JTextField inField = form.file("eggNOG-mapper Annotation Table (out.emapper.annotations)", PanelForm.INPUT);
    private final JTextField outDirField = form.file("Output Folder", PanelForm.OUTPUT);

    public emapperHelperGUIPanel() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File outDir = PanelForm.fileOf(outDirField);
                // The folder is created because every split table is written into it.
                outDir.mkdirs();
                eggnogMapperHelper helper = new eggnogMapperHelper();
                helper.setInEggNOGMapperAnno(PanelForm.fileOf(inField));
                helper.setOutDir(outDir);
                helper.process();
                // The tables carry the input file's name as prefix, so the message names only the
                // folder.
                return "eggNOG-mapper Annotation Split Finished:\n" + outDir.getAbsolutePath();
            }
        });
    }
}
