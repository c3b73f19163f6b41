/*
 * Turns the form into command-line options for OverlapGeneModels.main and, once main returns,
 * reports the output file.
 */
package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.GXF.gxfTree.OverlapGeneModels;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GXF Region Extract: the mRNA models that regions (chr, strand, start, end, other columns) fall
 * on or near, each after "#" lines that tell which feature each region hits (see
 * OverlapGeneModels).
 */
public class ExtractGff3RegionGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "GXF Region Extract");
    private final JTextField inTextField = form.file("Set the Input GFF3/GTF File", PanelForm.INPUT);
    private final JTextField regionTextField = form.file("Set the Region File (chr<TAB>strand<TAB>start<TAB>end<TAB>...)", PanelForm.INPUT);
    private final JTextField outTextField = form.file("Set the Output File", PanelForm.OUTPUT);
    private final JTextField extendTextField = form.number("Flank length", 0);
    private final JCheckBox ignoreStrandCheckBox = new JCheckBox("Ignore strand");

    public ExtractGff3RegionGUI() {
        form.row("Options", "Flank length:", extendTextField, ignoreStrandCheckBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Every value travels as a string. The strand check box becomes true or false, and
                // the flank length goes through intOf and back through Integer.toString, so main
                // receives a plain integer string.
                OverlapGeneModels.main(new String[]{"--inGxf", PanelForm.fileOf(inTextField).getPath(),
                    "--regionFile", PanelForm.fileOf(regionTextField).getPath(), "--outGxf", PanelForm.fileOf(outTextField).getPath(),
                    "--ignoreStrand", Boolean.toString(ignoreStrandCheckBox.isSelected()),
                    "--extendLen", Integer.toString(PanelForm.intOf(extendTextField))});
                // Reached only if main returns without throwing.
                return PanelForm.done("GXF Region Extract", PanelForm.fileOf(outTextField));
            }
        });
    }
}
