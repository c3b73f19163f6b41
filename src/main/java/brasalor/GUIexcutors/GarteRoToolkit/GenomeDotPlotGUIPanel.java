/*
 * Collects a gene position file, a gene pair file, a chromosome layout, an optional highlight
 * list, a point size, a colour column, three colour values and a mirror switch. On start it hands
 * them all to a fresh dotdotdot and passes the result of its process() to PanelForm.showOrSave.
 * The fields are read only inside the start callable, so the plot uses their values at the moment
 * of starting. Nothing is kept between runs, because each start builds a new dotdotdot.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.DotPlot.dotdotdot;

import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Genome Dot Plot: one dot a gene pair, the genes placed by their rank along the chromosomes of
 * the first (y) and second (x) genome of the chromosome layout, coloured from the value in the
 * colour column of the gene pair file (see dotdotdot). Mirror draws one genome against itself.
 */
public class GenomeDotPlotGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Genome Dot Plot");
    private final JTextField gffTextField = form.file("Simplified GFF (chr gene start end)", PanelForm.INPUT);
    private final JTextField pairsTextField = form.file("Gene Pairs (gene1 gene2 ..., e.g. a BLAST table)", PanelForm.INPUT);
    private final JTextField layoutTextField = form.file("Chromosome Layout (label: chr1 chr2 ...)", PanelForm.INPUT);
    /**
     * Optional: when it is left empty, whatever fileOf gives for it is passed on as the highlight
     * file, and the other inputs are unaffected.
     */
    private final JTextField highlightTextField = form.file("Genes to Highlight (optional)", PanelForm.OPTIONAL);
    private final JTextField pointSizeTextField = form.decimal("Point Size", 0.5);
    /**
     * Read as an integer and passed as the colour index; per the class comment, the value in this
     * column of each gene pair line picks the dot's colour.
     */
    private final JTextField colorColTextField = form.number("Colour Column", 10);
    private final JTextField highTextField = form.decimal("High Value", 1e-300);
    private final JTextField midTextField = form.decimal("Mid Value", 1e-200);
    private final JTextField lowTextField = form.decimal("Low Value", 1e-100);
    private final JCheckBox mirrorCheckBox = new JCheckBox("Mirror (one genome)");

    public GenomeDotPlotGUIPanel() {
        form.row("Options", "Point Size:", pointSizeTextField, "Colour Column:", colorColTextField,
                "High Value:", highTextField, "Mid Value:", midTextField, "Low Value:", lowTextField, mirrorCheckBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                dotdotdot ddd = new dotdotdot();
                ddd.setInGff(PanelForm.fileOf(gffTextField));
                ddd.setGenePair(PanelForm.fileOf(pairsTextField));
                ddd.setChrLayoutFile(PanelForm.fileOf(layoutTextField));
                ddd.setHighLightGeneFile(PanelForm.fileOf(highlightTextField));
                ddd.setPointSize(PanelForm.doubleOf(pointSizeTextField));
                // The high, mid and low values go in as three separate settings, each parsed by
                // doubleOf from its own field; how they split the colour range is left to
                // dotdotdot.
                ddd.setHighConfValue(PanelForm.doubleOf(highTextField));
                ddd.setMidConfValue(PanelForm.doubleOf(midTextField));
                ddd.setLowConfValue(PanelForm.doubleOf(lowTextField));
                ddd.setColorIndex(PanelForm.intOf(colorColTextField));
                ddd.setIsMirror(mirrorCheckBox.isSelected());
                // The second argument is null because this panel has no output file field; the
                // dots that process() returns go to showOrSave as they are.
                return PanelForm.showOrSave("Genome Dot Plot", null, ddd.process());
            }
        });
    }
}
