package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawGeneStructureFromGXFfile;
import brasalor.bioDoer.MEME.GeneStructure.GetGeneStructureFromGxf;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Gene Structure from GXF: draws the UTRs and CDS (or exons) of the transcripts of a GFF3 or GTF
 * file from their 5' ends, one row per transcript, in a window where the plot can be restyled and
 * saved.
 */
public class GeneStructureGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Gene Structure from GXF");
    private final JTextField gxfField = form.file("Gene Structure Annotation (GFF3 or GTF)", PanelForm.INPUT);
    private final JTextField idListField = form.file("Transcript IDs to Draw, in Order (optional; one a line)", PanelForm.OPTIONAL);
    private final JCheckBox chrNameBox = new JCheckBox("Show Chromosome Name");
    /**
     * CDS phase is shown by default, while chromosome name and gradient start off.
     */
    private final JCheckBox phaseBox = new JCheckBox("Show CDS Phase", true);
    private final JCheckBox gradientBox = new JCheckBox("Gradient");

    public GeneStructureGUIPanel() {
        form.options(chrNameBox, phaseBox, gradientBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A file without any transcript that has exons or CDS returns a message instead of
                // opening an empty plot.
                if (GetGeneStructureFromGxf.sampleValidIDs(PanelForm.fileOf(gxfField)).isEmpty()) {
                    return "No transcript with exons or CDS (Parent=...) found in the file.";
                }
                DrawGeneStructureFromGXFfile dmp = new DrawGeneStructureFromGXFfile();
                dmp.setInFile(PanelForm.fileOf(gxfField));
                // The optional ID list selects the transcripts to draw and sets their row order.
                dmp.setDefinedRankOrSubSet(PanelForm.linesOf(idListField));
                dmp.setShowChrName(chrNameBox.isSelected());
                dmp.setIsShowPhase(phaseBox.isSelected());
                dmp.setGradient(gradientBox.isSelected());
                // postGraph opens the editable plot window. There is no file to report, so the
                // call returns null.
                dmp.postGraph();
                return null;
            }
        });
    }
}
