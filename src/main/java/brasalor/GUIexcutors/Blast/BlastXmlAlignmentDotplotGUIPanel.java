package brasalor.GUIexcutors.Blast;

import brasalor.bioIO.BlastXml.Iteration;
import brasalor.bioIO.BlastXml.ShowAlignment.DotPlot;

/**
 * BLASTXML Dot Plot: one dot plot of the matched positions for each query and hit (see DotPlot).
 */
public class BlastXmlAlignmentDotplotGUIPanel extends BlastXmlViewerPanel {

    public BlastXmlAlignmentDotplotGUIPanel() {
        // One hit by default, since every query and hit pair gets a plot of its own.
        super("BLASTXML Dot Plot", 1);
        form.row("Options", "Hits drawn per query:", hitNumTextField);
    }

    /**
     * Called once per query, with a new DotPlot each time.
     */
    @Override
    void show(Iteration ita, int hitNum) throws Exception {
        DotPlot dp = new DotPlot();
        dp.setInIteration(ita);
        dp.setShowHitNum(hitNum);
        dp.process();
    }
}
