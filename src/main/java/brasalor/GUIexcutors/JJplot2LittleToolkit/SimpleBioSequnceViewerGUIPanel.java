package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawAmazingMetaPlot;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Simple BioSequence Viewer: draws each sequence of an "ID&lt;TAB&gt;length" table as a bar with
 * its regions ("ID start end name" lines, start and end counted from 1, both included), in a
 * window where the plot can be restyled and saved.
 */
public class SimpleBioSequnceViewerGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Simple BioSequence Viewer");
    private final JTextField seqLenField = form.file("Sequence Lengths (ID<TAB>length)", PanelForm.INPUT);
    private final JTextField domainField = form.file("Regions (ID<TAB>start<TAB>end<TAB>name)", PanelForm.INPUT);
    private final JTextField idListField = form.file("Sequence IDs to Draw, in Order (optional; one a line)", PanelForm.OPTIONAL);
    /**
     * Gradient is on by default for this plot.
     */
    private final JCheckBox gradientBox = new JCheckBox("Gradient", true);

    public SimpleBioSequnceViewerGUIPanel() {
        form.options(gradientBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // This uses the same plotter as the CDD panel, but it is given a length table and
                // a region table instead of a CD-Search result.
                DrawAmazingMetaPlot damp = new DrawAmazingMetaPlot();
                damp.setInSeqLenFile(PanelForm.fileOf(seqLenField));
                // Region start and end are counted from 1, and both ends are included.
                damp.setInDomainPosFile(PanelForm.fileOf(domainField));
                // The ID list is optional. When given, it selects the sequences to draw and their
                // order.
                damp.setIdListFile(PanelForm.fileOf(idListField));
                damp.setGradient(gradientBox.isSelected());
                damp.plot();
                return null;
            }
        });
    }
}
