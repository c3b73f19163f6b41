package brasalor.GUIexcutors.JJplot2LittleToolkit;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;

import brasalor.GUIexcutors.GarteRoToolkit.PlotPanels;
import brasalor.bioDoer.GarteRoToolkit.GeneLocation.GeneLocation;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import sybeLia.GUItools.GUItools;

/**
 * Gene on Genome (from Info Table): the chromosomes of a length table (chromosome, length) with
 * the genes of a position table (gene, chromosome, start, end), drawn by GeneLocation's command
 * (with the optional gene colours and graph settings), saved to the output graph or shown in a
 * window. GeneOnGenomeGUIPanel takes the lengths from a genome FASTA instead.
 */
public class GeneOnGenomeOriginGUIPanel extends JPanel {

    public GeneOnGenomeOriginGUIPanel() {
        this(false);
    }

    GeneOnGenomeOriginGUIPanel(final boolean fromFasta) {
        final JTextField genomeTextField = new JTextField();
        final JTextField positionTextField = new JTextField();
        final JTextField colorTextField = new JTextField();
        final JTextField configTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        PlotPanels.layOut(this, fromFasta ? "Gene on Genome (from Fasta)" : "Gene on Genome (from Info Table)", new PlotPanels.Job() {
            @Override
            public String check() {
                return PlotPanels.checkFiles(new JTextField[]{genomeTextField, positionTextField}, colorTextField, configTextField);
            }

            @Override
            public String call() throws Exception {
                File chrLen = PlotPanels.file(genomeTextField);
                if (fromFasta) {
                    QuickStatFasta qsf = new QuickStatFasta();
                    qsf.setInFasta(chrLen);
                    qsf.stat();
                    qsf.setGetLengthOnly(true);
                    chrLen = File.createTempFile("TBtools", ".chrLen");
                    chrLen.deleteOnExit();
                    qsf.outputSeqInfo2File(chrLen);
                }
                ArrayList<String> args = new ArrayList<String>();
                args.add("--ChrLen");
                args.add(chrLen.getAbsolutePath());
                args.add("--FeaturePos");
                args.add(PlotPanels.file(positionTextField).getAbsolutePath());
                for (String[] option : new String[][]{{"--FeatureColor", colorTextField.getText().trim()},
                    {"--GraphConfig", configTextField.getText().trim()}, {"--OutGraph", outTextField.getText().trim()}}) {
                    if (!option[1].isEmpty()) {
                        args.add(option[0]);
                        args.add(option[1]);
                    }
                }
                GeneLocation.main(args.toArray(new String[args.size()]));
                return outTextField.getText().trim().isEmpty() ? null : "Graph Saved:\n" + PlotPanels.file(outTextField).getAbsolutePath();
            }
        }, GUItools.fileRow(this, fromFasta ? "Set the Genome Sequences (FASTA)" : "Set the Chromosome Lengths (chromosome, length)", genomeTextField, false),
                GUItools.fileRow(this, "Set the Gene Positions (gene, chromosome, start, end)", positionTextField, false),
                GUItools.fileRow(this, "Gene Colours (optional; gene, R,G,B)", colorTextField, false),
                GUItools.fileRow(this, "Graph Settings (optional; key=value lines)", configTextField, false),
                GUItools.fileRow(this, "Output Graph (optional; else a window)", outTextField, true));
    }
}
