package brasalor.GUIexcutors.JJplot2LittleToolkit;

/**
 * Gene on Genome (from Fasta): as GeneOnGenomeOriginGUIPanel, with the chromosome lengths counted
 * from a genome FASTA (QuickStatFasta; a chromosome is named by the first word of its header).
 */
public class GeneOnGenomeGUIPanel extends GeneOnGenomeOriginGUIPanel {

    public GeneOnGenomeGUIPanel() {
        // true selects FASTA mode: the chromosome lengths are counted from the genome sequences
        // into a temporary table.
        super(true);
    }
}
