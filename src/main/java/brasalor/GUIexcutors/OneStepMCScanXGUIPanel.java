package brasalor.GUIexcutors;

import brasalor.bioIO.BioSoftPipeServer.OneStepMCScanX;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One Step MCScanX: from two genomes and their GFF3 or GTF annotations, BLASTs the proteins of
 * the representative transcripts, runs MCScanX (which must be on the PATH) in the output folder
 * and writes the files that the synteny plots read: the chromosome layouts, the gene pairs of the
 * collinear blocks and the gene positions (see OneStepMCScanX).
 */
public class OneStepMCScanXGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "One Step MCScanX");
    private final JTextField genome1TextField = form.file("Genome 1 Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField gxf1TextField = form.file("Genome 1 Annotation (GFF3 or GTF)", PanelForm.INPUT);
    private final JTextField genome2TextField = form.file("Genome 2 Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField gxf2TextField = form.file("Genome 2 Annotation (GFF3 or GTF)", PanelForm.INPUT);
    private final JTextField outDirTextField = form.file("Output Folder", PanelForm.OUTPUT);
    /**
     * The prefixes are plain fields with no form check; an empty prefix passes as "".
     */
    private final JTextField prefix1TextField = new JTextField("", 6);
    private final JTextField prefix2TextField = new JTextField("", 6);
    /**
     * number and decimal only register the checks. These fields are shown in the Options row
     * below.
     */
    private final JTextField threadsTextField = form.number("Threads", 2);
    /**
     * The default shows as "1.0E-5", which Double.parseDouble reads back.
     */
    private final JTextField evalueTextField = form.decimal("E-value", 1e-5);
    private final JTextField hitsTextField = form.number("BLAST Hits", 5);

    public OneStepMCScanXGUIPanel() {
        form.row("Options", "ID Prefix 1:", prefix1TextField, "ID Prefix 2:", prefix2TextField,
                "Threads:", threadsTextField, "E-value:", evalueTextField, "BLAST Hits:", hitsTextField);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // This is an OUTPUT row, so the form checks only that it is set, not that the
                // folder exists.
                File outDir = PanelForm.fileOf(outDirTextField);
                OneStepMCScanX osm = new OneStepMCScanX();
                osm.setInGenome_1(PanelForm.fileOf(genome1TextField));
                osm.setInGxf_1(PanelForm.fileOf(gxf1TextField));
                osm.setInGenome_2(PanelForm.fileOf(genome2TextField));
                osm.setInGxf_2(PanelForm.fileOf(gxf2TextField));
                osm.setWkDirectory(outDir);
                // The text is trimmed before it is passed on, so spaces typed around a prefix are
                // dropped.
                osm.setIdPrefix_1(prefix1TextField.getText().trim());
                osm.setIdPrefix_2(prefix2TextField.getText().trim());
                osm.setNumberOfThread(PanelForm.intOf(threadsTextField));
                osm.setNumberOfBlastHit(PanelForm.intOf(hitsTextField));
                // By the time Start runs the job, its check has already parsed this field, so this
                // cannot throw NumberFormatException.
                osm.setEvalue(PanelForm.doubleOf(evalueTextField));
                osm.process();
                return PanelForm.done("One Step MCScanX", outDir);
            }
        });
    }
}
