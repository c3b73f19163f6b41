/*
 * Builds a gene-on-genome plot by turning the form's fields into command-line arguments for
 * GeneLocation.main, which is called in the same process. The boolean constructor chooses between
 * a chromosome length table and a genome FASTA. The public no-argument constructor picks the
 * table, and the subclass passes true. In FASTA mode the lengths are first written to a temporary
 * file that then stands in as the length table. Optional fields are passed only when filled.
 */
package brasalor.GUIexcutors.JJplot2LittleToolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocation;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

/**
 * Gene on Genome (from Info Table): the chromosomes of a length table (chromosome, length) with
 * the genes of a position table (gene, chromosome, start, end), drawn by GeneLocation's command
 * (with the optional gene colours and graph settings), saved to the output graph or shown in a
 * window. GeneOnGenomeGUIPanel takes the lengths from a genome FASTA instead.
 */
public class GeneOnGenomeOriginGUIPanel extends JPanel {

    /**
     * The fields are final but set in the constructor, because their labels depend on fromFasta
     * and the form is a local variable there.
     */
    private final JTextField genomeTextField;
    private final JTextField positionTextField;
    private final JTextField colorTextField;
    private final JTextField configTextField;
    private final JTextField outTextField;

    public GeneOnGenomeOriginGUIPanel() {
        this(false);
    }

    GeneOnGenomeOriginGUIPanel(final boolean fromFasta) {
        final String title = fromFasta ? "Gene on Genome (from Fasta)" : "Gene on Genome (from Info Table)";
        PanelForm form = new PanelForm(this, title);
        genomeTextField = form.file(fromFasta ? "Set the Genome Sequences (FASTA)" : "Set the Chromosome Lengths (chromosome, length)", PanelForm.INPUT);
        positionTextField = form.file("Set the Gene Positions (gene, chromosome, start, end)", PanelForm.INPUT);
        colorTextField = form.file("Gene Colours (optional; gene, R,G,B)", PanelForm.OPTIONAL);
        configTextField = form.file("Graph Settings (optional; key=value lines)", PanelForm.OPTIONAL);
        outTextField = form.file("Output Graph (optional; else a window)", PanelForm.OPTIONAL_OUTPUT);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File chrLen = PanelForm.fileOf(genomeTextField);
                // stat runs before setGetLengthOnly, and the result is written to a new temporary
                // file marked for deletion on exit. Reassigning chrLen makes the --ChrLen argument
                // below point at that file instead of the FASTA.
                if (fromFasta) {
                    QuickStatFasta qsf = new QuickStatFasta();
                    qsf.setInFasta(chrLen);
                    qsf.stat();
                    qsf.setGetLengthOnly(true);
                    chrLen = File.createTempFile("ProofsAndAlgorithms", ".chrLen");
                    chrLen.deleteOnExit();
                    qsf.outputSeqInfo2File(chrLen);
                }
                // The arguments form flag-value pairs. --ChrLen and --FeaturePos are always
                // present, and the optional flags follow only when their field has text.
                ArrayList<String> args = new ArrayList<String>();
                args.add("--ChrLen");
                args.add(chrLen.getAbsolutePath());
                args.add("--FeaturePos");
                args.add(PanelForm.fileOf(positionTextField).getAbsolutePath());
                // These options use the raw trimmed field text rather than fileOf. For example, a
                // Graph Settings field holding "  plot.cfg " adds "--GraphConfig" then "plot.cfg",
                // and an empty field adds neither.
                for (String[] option : new String[][]{{"--FeatureColor", colorTextField.getText().trim()},
                    {"--GraphConfig", configTextField.getText().trim()}, {"--OutGraph", outTextField.getText().trim()}}) {
                    if (!option[1].isEmpty()) {
                        args.add(option[0]);
                        args.add(option[1]);
                    }
                }
                GeneLocation.main(args.toArray(new String[args.size()]));
                File out = PanelForm.fileOf(outTextField);
                // A null output file gives a null message, matching the output field's label,
                // under which an empty field means the graph is shown in a window. Otherwise the
                // form's completion message names the graph file.
                return out == null ? null : PanelForm.done(title, out);
            }
        });
    }
}
