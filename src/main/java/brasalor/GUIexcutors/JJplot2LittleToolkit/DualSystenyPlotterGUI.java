/*
 * Draws two genomes' chromosomes and the links between paired genes with MultipleSpeciesSyteny,
 * taking the plot size and chromosome order from a control file. The control file's third and
 * fourth lines are rewritten into a temporary layout file, which the plotter reads together with
 * the gene pairs, the simplified GFF and the optional highlight files. The plot is passed to
 * showOrSave with no output file, the temporary layout is deleted, and the task returns null.
 */
package brasalor.GUIexcutors.JJplot2LittleToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.Synteny.MultipleSpeciesSyteny;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dual Synteny Plot: draws the chromosomes of two genomes in two rows and links the genes of each
 * gene pair (see MultipleSpeciesSyteny). The control file is the one One Step MCScanX writes
 * (*.dualSynteny.ctl): the plot's width, its height, then the comma-separated chromosomes of
 * genome 1 and of genome 2 (a leading "-" draws a chromosome reversed).
 */
public class DualSystenyPlotterGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "Dual Synteny Plot");
    private final JTextField ctlTextField = form.file("Control File (width, height, chromosomes of genome 1, of genome 2)", PanelForm.INPUT);
    private final JTextField pairsTextField = form.file("Gene Pairs (gene1 gene2 [r,g,b])", PanelForm.INPUT);
    private final JTextField gffTextField = form.file("Simplified GFF (chr gene start end)", PanelForm.INPUT);
    private final JCheckBox markCheckBox = new JCheckBox("Mark the Highlighted Genes", true);
    /**
     * The mark check box is handed to form.file with this row, so it sits beside the highlight
     * file it applies to.
     */
    private final JTextField highlightTextField = form.file("Genes to Highlight (gene [r,g,b]; optional)", PanelForm.OPTIONAL, markCheckBox);
    private final JTextField regionsTextField = form.file("Regions to Highlight (chr start end label r,g,b; optional)", PanelForm.OPTIONAL);

    public DualSystenyPlotterGUI() {
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Only the first four lines are used, each trimmed. A file with fewer than four
                // lines makes get throw, which ends the run before any temporary file is made.
                List<String> ctl = Files.readAllLines(PanelForm.fileOf(ctlTextField).toPath(), StandardCharsets.UTF_8);
                File layout = File.createTempFile("TBtools", ".layout");
                // Only commas are replaced, so a reversal sign survives. For example, "Chr1,-Chr3"
                // becomes "Genome 1: Chr1 -Chr3".
                Files.write(layout.toPath(), Arrays.asList("Genome 1: " + ctl.get(2).trim().replace(',', ' '),
                        "Genome 2: " + ctl.get(3).trim().replace(',', ' ')), StandardCharsets.UTF_8);
                MultipleSpeciesSyteny mss = new MultipleSpeciesSyteny();
                // Width and height come from the first and second lines. Text that is not a whole
                // number makes parseInt throw NumberFormatException.
                mss.setTotalWidth(Integer.parseInt(ctl.get(0).trim()));
                mss.setTotalHeight(Integer.parseInt(ctl.get(1).trim()));
                mss.setChrLayoutFile(layout);
                mss.setGenePairInfoFile(PanelForm.fileOf(pairsTextField));
                mss.setInSimplifiedGff(PanelForm.fileOf(gffTextField));
                mss.setHighlightGeneListFile(PanelForm.fileOf(highlightTextField));
                mss.setHighlightRegionFile(PanelForm.fileOf(regionsTextField));
                mss.setShowHighlightGenePos(markCheckBox.isSelected());
                // The output file argument is null and showOrSave's result is ignored, so the
                // task's message is the null returned below.
                PanelForm.showOrSave("Dual Synteny Plot", null, mss.plot());
                // This is reached only if plotting and showing return normally. If an earlier step
                // throws, the temporary layout file is left in place.
                layout.delete();
                return null;
            }
        });
    }
}
