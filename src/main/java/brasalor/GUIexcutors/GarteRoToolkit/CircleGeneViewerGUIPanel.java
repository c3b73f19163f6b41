/*
 * Serves two panels: the no-argument constructor draws with JIGCircos, and the package-private one
 * with advanced set draws with JIGCircosAdvanced. Both read the same three tables through
 * CircosTables and the same label and angle options. The plot goes to PanelForm.showOrSave under
 * the panel's title. Only the length map's value type differs between the two drawers.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Circos.JIGCircos;
import brasalor.bioDoer.GarteRoToolkit.Circos.JIGCircosAdvanced;

import gartero.engine.JIGSubPanel;

/**
 * Circle Gene Viewer: the chromosomes of a length table around a circle, the genes of a position
 * table labelled at their starts, and the gene pairs of an optional table linked across it (see
 * CircosTables), drawn by JIGCircos and shown in a window. AmaizingSimpleCircosGUIPanel draws the
 * same tables with JIGCircosAdvanced.
 */
public class CircleGeneViewerGUIPanel extends JPanel {

    /**
     * These fields are final but set in the constructor, since the form, and therefore its fields,
     * depend on the title chosen from the advanced flag.
     */
    private final JTextField lengthTextField;
    private final JTextField positionTextField;
    private final JTextField pairTextField;
    private final JCheckBox labelCheckBox = new JCheckBox("Show Gene Labels", true);
    private final JTextField startTextField;
    private final JTextField endTextField;

    public CircleGeneViewerGUIPanel() {
        this(false);
    }

    /**
     * Called with true by AmaizingSimpleCircosGUIPanel. advanced is final because the job below
     * reads it when it runs.
     */
    CircleGeneViewerGUIPanel(final boolean advanced) {
        final String title = advanced ? "Simple Circos" : "Circle Gene Viewer";
        PanelForm form = new PanelForm(this, title);
        lengthTextField = form.file("Set the Chromosome Lengths (chromosome, length)", PanelForm.INPUT);
        positionTextField = form.file("Set the Gene Positions (gene, chromosome, start, end)", PanelForm.INPUT);
        pairTextField = form.file("Gene Pairs to Link (optional; gene, gene)", PanelForm.OPTIONAL);
        // Angles default to 0 and 360, a full circle.
        startTextField = form.number("Start Angle", 0);
        endTextField = form.number("End Angle", 360);
        form.row("Options", labelCheckBox, "Start Angle:", startTextField, "End Angle:", endTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // CircosTables accepts a null pair file as no links, so leaving that field empty
                // still draws chromosomes and genes.
                CircosTables tables = new CircosTables(PanelForm.fileOf(lengthTextField), PanelForm.fileOf(positionTextField),
                        PanelForm.fileOf(pairTextField));
                JIGSubPanel plot;
                if (advanced) {
                    // JIGCircosAdvanced takes Integer lengths, so each Long length is converted
                    // with intValue and must not exceed 2,147,483,647. The LinkedHashMap keeps the
                    // chromosomes in table order.
                    LinkedHashMap<String, Integer> intLen = new LinkedHashMap<String, Integer>();
                    for (String chr : tables.chrLen.keySet()) {
                        intLen.put(chr, tables.chrLen.get(chr).intValue());
                    }
                    JIGCircosAdvanced jc = new JIGCircosAdvanced();
                    jc.setChrLen(intLen);
                    jc.setGenePos(tables.genePos);
                    jc.setLinkedRegion(tables.links);
                    jc.setShowGeneLabel(labelCheckBox.isSelected());
                    jc.setStartAngle(PanelForm.intOf(startTextField));
                    jc.setEndAngle(PanelForm.intOf(endTextField));
                    plot = jc.plot();
                } else {
                    JIGCircos jc = new JIGCircos();
                    jc.setChrLen(tables.chrLen);
                    jc.setGenePos(tables.genePos);
                    jc.setLinkedRegion(tables.links);
                    jc.setShowGeneLabel(labelCheckBox.isSelected());
                    jc.setStartAngle(PanelForm.intOf(startTextField));
                    jc.setEndAngle(PanelForm.intOf(endTextField));
                    plot = jc.plot();
                }
                // The same title names the form and the shown or saved plot.
                return PanelForm.showOrSave(title, null, plot);
            }
        });
    }
}
