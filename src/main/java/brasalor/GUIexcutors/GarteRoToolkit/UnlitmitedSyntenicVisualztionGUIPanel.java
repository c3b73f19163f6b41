package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.PrepareFileFromMCScanXtoTBtools;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * Unlimited Synteny Plot: the Multiple Synteny Plot of any number of gene pair files and
 * simplified GFF files at once (for example those of several MCScanX runs), which are merged
 * (see PrepareFileFromMCScanXtoTBtools) before the genomes of the chromosome layout are drawn.
 */
public class UnlitmitedSyntenicVisualztionGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Unlimited Synteny Plot");
    private final JTextField layoutTextField = form.file("Chromosome Layout (label: chr1 chr2 ...)", PanelForm.INPUT);
    private final FileListInputPanel pairsList = form.fileList("Gene Pair Files (gene1 gene2)");
    private final FileListInputPanel gffList = form.fileList("Simplified GFF Files (chr gene start end)");
    private final JTextField widthTextField = form.number("Width", 1200);
    private final JTextField heightTextField = form.number("Height", 600);

    public UnlitmitedSyntenicVisualztionGUIPanel() {
        form.row("Options", "Width:", widthTextField, "Height:", heightTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The merged inputs go to temporary files, because plot takes a single pairs file
                // and a single GFF.
                File pairs = File.createTempFile("TBtools", ".pairs");
                File gff = File.createTempFile("TBtools", ".gff");
                PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(pairsList.fetchInputFile(), pairs);
                PrepareFileFromMCScanXtoTBtools.mergedSimpleTextFile(gffList.fetchInputFile(), gff);
                // plot reads both temp files, so the deletes below have to come after it. The plot
                // has no highlight genes or regions, and no marks.
                PanelForm.showOrSave("Unlimited Synteny Plot", null, MutilpleSynenyVisualizationGUIPanel.plot(
                        PanelForm.fileOf(layoutTextField), pairs, gff, null, null, false, PanelForm.intOf(widthTextField), PanelForm.intOf(heightTextField)));
                pairs.delete();
                gff.delete();
                return null;
            }
        });
    }
}
