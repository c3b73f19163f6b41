package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.BloomSynteny.FindPathBySynteny;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

import gartero.engine.JIGSubPanel;

/**
 * Find Path by Gene Pairs: starts from a region of the first genome and follows the gene pairs
 * from one genome to the next, in the order of the simplified GFF files, drawing each region of
 * the next genome that holds at least five paired genes (see FindPathBySynteny). The start is a
 * gene ID, "chr#start#end" or "startGene#endGene"; the genes linked to the gene to highlight are
 * outlined in red.
 */
public class FindPathByGenePairsGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Find Path by Gene Pairs");
    /**
     * The files are followed in list order, one genome per file, so reordering the list changes
     * the path.
     */
    private final FileListInputPanel gffList = form.fileList("Simplified GFF Files (chr gene start end strand), one a genome, in path order");
    private final JTextField pairsTextField = form.file("Gene Pairs (gene1 gene2)", PanelForm.INPUT);
    private final JTextField regionTextField = new JTextField("", 20);
    private final JTextField highlightTextField = new JTextField("", 10);
    private final JTextField maxRankDistTextField = form.number("Max Gene Rank Distance", 20);

    public FindPathByGenePairsGUIPanel() {
        form.row("Options", "Start (gene, chr#start#end or gene#gene):", regionTextField,
                "Gene to Highlight:", highlightTextField, "Max Gene Rank Distance:", maxRankDistTextField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                // Only the start is checked before the run; an empty start stops it with this
                // message.
                return regionTextField.getText().trim().isEmpty() ? "Please set the start: a gene, chr#start#end or gene#gene." : null;
            }

            @Override
            public String call() throws Exception {
                FindPathBySynteny fpbs = new FindPathBySynteny();
                fpbs.setInGffFileArr(gffList.fetchInputFile().toArray(new File[0]));
                fpbs.setInGenePairedFile(PanelForm.fileOf(pairsTextField));
                // The start is trimmed before FindPathBySynteny reads it.
                fpbs.setRegion(regionTextField.getText().trim());
                fpbs.setMaxRankDist(PanelForm.intOf(maxRankDistTextField));
                // process returns the drawn regions; the highlight below is applied to the same
                // FindPathBySynteny after that.
                JIGSubPanel[] path = fpbs.process();
                String highlightGene = highlightTextField.getText().trim();
                // An empty highlight field skips hightlightGene.
                if (!highlightGene.isEmpty()) {
                    fpbs.hightlightGene(highlightGene);
                }
                return PanelForm.showOrSave("Find Path by Gene Pairs", null, path);
            }
        });
    }
}
