package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Extract (Sub-sequences by Region): cuts the regions of a region list (id, start, end a
 * line; 1-based, end included unless the start is set 0-based) out of a FASTA file through its
 * index (SeqExtracterAccordingFAindex). A start larger than the end gives the reverse complement.
 */
public class FastaExtractorSubUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Extract (Sub-sequences by Region)");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField regionField = form.in("Region List (id, start, end a line)", "Drag the region list here");
    private final JTextField outField = form.out("Output FASTA File");
    private final JCheckBox zeroBox = new JCheckBox("Starts are 0-based, ends excluded (BED)");

    public FastaExtractorSubUIPanel() {
        form.row("Options", zeroBox);
        form.onStart(new SeqToolForm.Job() {
            File in;
            File regions;
            File out;
            boolean zeroStart;

            @Override
            protected void check() {
                in = SeqToolForm.inFile(inField, "FASTA file");
                regions = SeqToolForm.inFile(regionField, "region list");
                out = SeqToolForm.outFile(outField);
                zeroStart = zeroBox.isSelected();
            }

            @Override
            public String call() throws Exception {
                SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
                seaf.setZeroStart(zeroStart);
                seaf.quickInitFile(in);
                ArrayList<String> notFound = new ArrayList<String>();
                BufferedWriter bw = new BufferedWriter(new FileWriter(out));
                for (String line : Files.readAllLines(regions.toPath(), StandardCharsets.UTF_8)) {
                    String[] cols = line.trim().split("\\s+");
                    if (cols.length < 3 || line.startsWith("#")) {
                        continue;
                    }
                    Fasta fa = seaf.getOneFastaSubSeq(cols[0], Long.parseLong(cols[1]), Long.parseLong(cols[2]));
                    if (fa == null) {
                        notFound.add(cols[0]);
                    } else {
                        bw.write(fa.toString());
                        bw.newLine();
                    }
                }
                bw.close();
                seaf.close();
                return SeqToolForm.done("Sub-sequence Extract", out) + (notFound.isEmpty() ? "" : "\nIDs not in the FASTA file: " + notFound);
            }
        });
    }
}
