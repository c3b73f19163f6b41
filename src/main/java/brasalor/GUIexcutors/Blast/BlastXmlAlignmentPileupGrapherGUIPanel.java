/*
 * Adds hit-name, sort and overlap-filter switches to the shared BLAST XML viewer. The base class
 * walks every query of the file and calls show for each one. show builds a fresh
 * BlastXmlPileupGrapher, copies the hit count and the four checkbox states into it, and draws it.
 */
package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.BlastXml.Iteration;
import brasalor.bioIO.BlastXml.PileupShower.BlastXmlPileupGrapher;

import javax.swing.JCheckBox;

/**
 * BLASTXML Pile-up Plot: for each query, its hits' HSPs piled up under the query (see
 * BlastXmlPileupGrapher).
 */
public class BlastXmlAlignmentPileupGrapherGUIPanel extends BlastXmlViewerPanel {

    private final JCheckBox showNameCheckBox = new JCheckBox("Show hit names");
    private final JCheckBox sortByStartCheckBox = new JCheckBox("Sort hits by start");
    private final JCheckBox filterQueryOverlapCheckBox = new JCheckBox("Drop HSPs overlapping on the query");
    private final JCheckBox filterSubjectOverlapCheckBox = new JCheckBox("Drop HSPs overlapping on the hit");

    public BlastXmlAlignmentPileupGrapherGUIPanel() {
        // The default of 20 hits per query differs from the dot plot and alignment viewers, which
        // start at 1.
        super("BLASTXML Pile-up Plot", 20);
        form.row("Options", "Hits drawn per query:", hitNumTextField,
                showNameCheckBox, sortByStartCheckBox, filterQueryOverlapCheckBox, filterSubjectOverlapCheckBox);
    }

    @Override
    void show(Iteration ita, int hitNum) throws Exception {
        // A new grapher is made for each query, so the checkbox states are read again each time
        // and a box toggled during a run affects only the queries drawn after it.
        BlastXmlPileupGrapher bpg = new BlastXmlPileupGrapher();
        bpg.setInIteration(ita);
        bpg.setShowHitNum(hitNum);
        bpg.setShowName(showNameCheckBox.isSelected());
        bpg.setSortByStart(sortByStartCheckBox.isSelected());
        bpg.setFilterQueryOverlapHsp(filterQueryOverlapCheckBox.isSelected());
        bpg.setFilterSubjectOverlapHsp(filterSubjectOverlapCheckBox.isSelected());
        bpg.process();
    }
}
