/*
 * Lays out two file rows and then one option row holding the shape and line combo boxes and two
 * check boxes. When Start passes the form's checks, the callable reads each widget's current value
 * into a new DrawMotifPatternFromMEMEResult and calls postGraph. Those checks require the XML file
 * to exist and allow the ID list to be empty. The callable returns null, so there is no message to
 * show.
 */
package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawMotifPatternFromMEMEResult;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * MEME/MAST Motif Pattern: draws the motif sites of a MEME or MAST XML result on their sequences,
 * one row per sequence, in a window where the plot can be restyled and saved.
 */
public class MemeMastMotifPatternGUIPanel extends JPanel {

    /**
     * The form is declared first because the field initialisers below call it. Java runs them in
     * declaration order, so the file rows appear top to bottom in this order.
     */
    private final PanelForm form = new PanelForm(this, "MEME/MAST Motif Pattern");
    private final JTextField xmlField = form.file("MEME or MAST XML Result (meme.xml, mast.xml)", PanelForm.INPUT);
    /**
     * Since this row is OPTIONAL, it may be left empty. linesOf then returns null, and that null
     * is what setDefinedRankOrSubSet receives.
     */
    private final JTextField idListField = form.file("Sequence IDs to Draw, in Order (optional; one a line)", PanelForm.OPTIONAL);
    /**
     * The box lists every constant of the enum, in declaration order.
     */
    private final JComboBox<DrawMotifPatternFromMEMEResult.MotifShape> shapeBox = new JComboBox<DrawMotifPatternFromMEMEResult.MotifShape>(DrawMotifPatternFromMEMEResult.MotifShape.values());
    private final JComboBox<DrawMotifPatternFromMEMEResult.LineStyle> lineBox = new JComboBox<DrawMotifPatternFromMEMEResult.LineStyle>(DrawMotifPatternFromMEMEResult.LineStyle.values());
    private final JCheckBox gradientBox = new JCheckBox("Gradient");
    private final JCheckBox motifNumBox = new JCheckBox("Show Motif Number", true);

    public MemeMastMotifPatternGUIPanel() {
        // Rect is selected before the row is added. The line box keeps its first constant as the
        // default.
        shapeBox.setSelectedItem(DrawMotifPatternFromMEMEResult.MotifShape.Rect);
        form.options("Motif Shape:", shapeBox, "Sequence Line:", lineBox, gradientBox, motifNumBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new drawer is made on each Start, so the settings of one run never carry into
                // the next.
                DrawMotifPatternFromMEMEResult dmp = new DrawMotifPatternFromMEMEResult();
                dmp.setInFile(PanelForm.fileOf(xmlField));
                dmp.setDefinedRankOrSubSet(PanelForm.linesOf(idListField));
                // The cast holds because the box was filled only with MotifShape constants.
                dmp.setMotifShape((DrawMotifPatternFromMEMEResult.MotifShape) shapeBox.getSelectedItem());
                dmp.setLineStyle((DrawMotifPatternFromMEMEResult.LineStyle) lineBox.getSelectedItem());
                dmp.setGradient(gradientBox.isSelected());
                dmp.setShowMotifNum(motifNumBox.isSelected());
                dmp.postGraph();
                return null;
            }
        });
    }
}
