package brasalor.GUIexcutors.KeggAnalysis;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Kegg.PathMap.MapGeneOnKeggMapDefinedColor;
import brasalor.bioDoer.Kegg.PathMap.PrepareKeggPathwayMapDB;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * KEGG Pathway Map Drawer: paints the boxes of each gene's K numbers on the KEGG pathway maps in
 * the gene's colour, with the genes listed on hover, and writes two summary pages
 * (000.TBtools.Path2Gene.summary.html, 000.TBtools.Gene2Path.summary.html) into the output folder.
 * The maps (NNNNN.html and NNNNN.png) are read from the map folder; a folder without them gets all
 * maps downloaded from KEGG first.
 */
public class KeggMapDrawerGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "KEGG Pathway Map Drawer");
    private final JTextField gene2KoField = form.file("Gene-to-K Table (gene<TAB>K numbers)", PanelForm.INPUT);
    private final JTextField gene2ColorField = form.file("Gene Colours (gene<TAB>R,G,B)", PanelForm.INPUT);
    /**
     * The map folder is an output, because maps may be downloaded into it.
     */
    private final JTextField mapDirField = form.file("KEGG Map Folder (an empty or new folder gets the maps downloaded)", PanelForm.OUTPUT);
    private final JTextField outDirField = form.file("Output Folder", PanelForm.OUTPUT);
    private final JCheckBox cleanBox = new JCheckBox("Remove maps without coloured genes");

    public KeggMapDrawerGUI() {
        form.options(cleanBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File mapDir = PanelForm.fileOf(mapDirField);
                // Only .html names are checked. A folder holding maps that has no .html page still
                // triggers the download.
                String[] pages = mapDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".html");
                    }
                });
                // File.list returns null when the folder does not exist or is not a directory.
                // That case also downloads every map into it.
                if (pages == null || pages.length == 0) {
                    PrepareKeggPathwayMapDB.main(new String[]{"--outDir", mapDir.getAbsolutePath()});
                }
                File outDir = PanelForm.fileOf(outDirField);
                // The two tables are passed as trimmed text and the folders as absolute paths. The
                // clean flag is passed as "true" or "false".
                MapGeneOnKeggMapDefinedColor.main(new String[]{"--gene2Color", gene2ColorField.getText().trim(),
                    "--gene2ko", gene2KoField.getText().trim(), "--inMapDir", mapDir.getAbsolutePath(),
                    "--cleanEmptyMap", Boolean.toString(cleanBox.isSelected()), "--outMapDir", outDir.getAbsolutePath()});
                // Only the Path2Gene summary page is reported. The Gene2Path page is written to
                // the same folder.
                return "KEGG Maps Drawn:\n" + new File(outDir, "000.TBtools.Path2Gene.summary.html").getAbsolutePath();
            }
        });
    }
}
