package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.BioSoftPipeServer.GenomeAnalysisInit;

import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Genome Analysis Init: from a genome and its GFF3 or GTF annotation, writes into the output
 * folder the genome, the CDS and proteins of the representative transcripts and their
 * annotation, all IDs prefixed with the ID prefix (see GenomeAnalysisInit).
 */
public class GenomeAnalysisInitGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Genome Analysis Init");
    private final JTextField genomeTextField = form.file("Genome Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField gxfTextField = form.file("Genome Annotation (GFF3 or GTF)", PanelForm.INPUT);
    private final JTextField outDirTextField = form.file("Output Folder", PanelForm.OUTPUT);
    /**
     * Starts empty.
     */
    private final JTextField prefixTextField = new JTextField("", 8);

    public GenomeAnalysisInitGUIPanel() {
        form.row("Options", "ID Prefix:", prefixTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GenomeAnalysisInit gai = new GenomeAnalysisInit();
                gai.setInGenome(PanelForm.fileOf(genomeTextField));
                gai.setInGxf(PanelForm.fileOf(gxfTextField));
                // The output folder is used as the working directory, where all results are
                // written.
                gai.setWkDirectory(PanelForm.fileOf(outDirTextField));
                // Trimmed, so spaces around the prefix are not part of the IDs.
                gai.setIdPrefix(prefixTextField.getText().trim());
                gai.process();
                return PanelForm.done("Genome Analysis Init", PanelForm.fileOf(outDirTextField));
            }
        });
    }
}
