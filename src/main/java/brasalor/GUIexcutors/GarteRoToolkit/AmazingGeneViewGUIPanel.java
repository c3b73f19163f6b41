/*
 * Collects a tree, an ID list and up to eleven other optional annotation files, plus size and
 * style settings, and gives them to a fresh DrawAmazingMetaPlot. Its plot call builds the
 * side-by-side window. The tree is the only input read here: its text goes in as a string, while
 * every other file goes in as a File. The tree layout box offers every TreeBranchTranForm value
 * and starts on Cladogram.
 */
package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawAmazingMetaPlot;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.FileTools;

/**
 * Gene Structure View (Advanced): draws, side by side and in the same row order, a gene tree, the
 * MEME/MAST motifs, the NCBI CDD domains, plain sequence bars with regions and the gene structures
 * of the given files, in a window where the plot can be restyled and saved. Every file is
 * optional; the tree, else the ID list, sets the rows (the gene structures need one of them).
 * Region files have "ID start end name" lines, start and end counted from 1, both included.
 */
public class AmazingGeneViewGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Gene Structure View (Advanced)");
    private final JTextField treeField = form.file("Gene Tree (Newick)", PanelForm.OPTIONAL);
    private final JTextField idListField = form.file("Gene IDs, in Order (one a line; used without a tree)", PanelForm.OPTIONAL);
    private final JTextField renameField = form.file("Gene Names to Show (ID<TAB>name)", PanelForm.OPTIONAL);
    private final JTextField memeField = form.file("MEME or MAST XML Result", PanelForm.OPTIONAL);
    private final JTextField coverLenField = form.file("Sequence Lengths for Regions Framed over the Motifs (ID<TAB>length)", PanelForm.OPTIONAL);
    private final JTextField coverDomainField = form.file("Regions Framed over the Motifs", PanelForm.OPTIONAL);
    private final JTextField cddField = form.file("NCBI Batch CD-Search Hit Data", PanelForm.OPTIONAL);
    private final JTextField fastaField = form.file("Protein Sequences of the CD-Search (fasta)", PanelForm.OPTIONAL);
    private final JTextField seqLenField = form.file("Sequence Lengths (ID<TAB>length)", PanelForm.OPTIONAL);
    private final JTextField domainField = form.file("Regions on the Sequences", PanelForm.OPTIONAL);
    private final JTextField gxfField = form.file("Gene Structure Annotation (GFF3 or GTF)", PanelForm.OPTIONAL);
    private final JTextField proteinDomainField = form.file("Protein Regions to Show on the Gene Structures (protein positions)", PanelForm.OPTIONAL);
    private final JTextField mRNADomainField = form.file("Transcript Regions to Show on the Gene Structures (transcript positions)", PanelForm.OPTIONAL);
    private final JTextField widthField = form.number("Width", 800);
    private final JTextField heightField = form.number("Height", 600);
    /**
     * Filled with every TreeBranchTranForm constant, so any item it returns is one of them.
     */
    private final JComboBox<PhyloTreeMan.TreeBranchTranForm> layoutBox = new JComboBox<PhyloTreeMan.TreeBranchTranForm>(PhyloTreeMan.TreeBranchTranForm.values());
    private final JCheckBox branchBox = new JCheckBox("Branch Labels");
    private final JCheckBox motifNumBox = new JCheckBox("Motif Numbers", true);
    private final JCheckBox phaseBox = new JCheckBox("CDS Phase", true);
    private final JCheckBox gradientBox = new JCheckBox("Gradient", true);

    public AmazingGeneViewGUIPanel() {
        // Set before form.options adds the box, so the form opens on Cladogram, not on the first
        // enum constant.
        layoutBox.setSelectedItem(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        form.options("Width:", widthField, "Height:", heightField, "Tree:", layoutBox, branchBox, motifNumBox, phaseBox, gradientBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A new plotter per start, so settings from an earlier run do not remain.
                DrawAmazingMetaPlot damp = new DrawAmazingMetaPlot();
                // The tree is the only input checked for null here, because its contents must be
                // read into a string before the plotter gets it.
                File tree = PanelForm.fileOf(treeField);
                if (tree != null) {
                    // trim removes the newline that usually ends a Newick file, leaving the text
                    // from the first '(' to the closing ';'.
                    damp.setNewickTreeString(FileTools.fileToString(tree).trim());
                }
                // Passed even when a tree is given. Which of the two sets the row order is decided
                // inside the plotter.
                damp.setIdListFile(PanelForm.fileOf(idListField));
                damp.setGeneRenameFile(PanelForm.fileOf(renameField));
                damp.setMemeXmlFile(PanelForm.fileOf(memeField));
                damp.setInCoverMEMESeqLenFile(PanelForm.fileOf(coverLenField));
                damp.setInCoverMEMEDomainPosFile(PanelForm.fileOf(coverDomainField));
                damp.setCddResultFile(PanelForm.fileOf(cddField));
                damp.setInFastaFile(PanelForm.fileOf(fastaField));
                damp.setInSeqLenFile(PanelForm.fileOf(seqLenField));
                damp.setInDomainPosFile(PanelForm.fileOf(domainField));
                damp.setGff3File(PanelForm.fileOf(gxfField));
                damp.setProteinDomainInfo(PanelForm.fileOf(proteinDomainField));
                damp.setmRNADomainInfo(PanelForm.fileOf(mRNADomainField));
                // Width and height default to 800 and 600 from the number fields.
                damp.setTotalGraphWidth(PanelForm.intOf(widthField));
                damp.setTotalGraphHeight(PanelForm.intOf(heightField));
                // The cast cannot fail, since the box holds only TreeBranchTranForm values.
                damp.setTreeLayOut((PhyloTreeMan.TreeBranchTranForm) layoutBox.getSelectedItem());
                damp.setShowbranchAnno(branchBox.isSelected());
                damp.setMotifNum(motifNumBox.isSelected());
                damp.setPhase(phaseBox.isSelected());
                damp.setGradient(gradientBox.isSelected());
                // Runs after every setter, so the plot sees all options of this start.
                damp.plot();
                return null;
            }
        });
    }
}
