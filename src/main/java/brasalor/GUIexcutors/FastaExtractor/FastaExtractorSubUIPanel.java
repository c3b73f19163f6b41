/*
 * Builds a panel that cuts the regions listed in a text file out of a FASTA file opened through
 * its index. call() sets the coordinate flag and then opens the FASTA file with quickInitFile. It
 * reads the whole region file as UTF-8 and asks the extracter for one sub-sequence per line,
 * writing each found record to the output and gathering the IDs it could not find. The writer and
 * the extracter are both closed after the loop, and the missing IDs are added to the done message.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Extract (Sub-sequences by Region): cuts the regions of a region list (id, start, end a
 * line; 1-based, end included unless the start is set 0-based) out of a FASTA file through its
 * index (SeqExtracterAccordingFAindex). A start larger than the end gives the reverse complement.
 */
public class FastaExtractorSubUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Extract (Sub-sequences by Region)");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField regionField = form.file("Region List (id, start, end a line)", PanelForm.INPUT);
    private final JTextField outField = form.file("Output FASTA File", PanelForm.OUTPUT);
    private final JCheckBox zeroBox = new JCheckBox("Starts are 0-based, ends excluded (BED)");

    public FastaExtractorSubUIPanel() {
        form.row("Options", zeroBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outField);
                SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
                // The flag is set before the file is opened and applies to every region read
                // below.
                seaf.setZeroStart(zeroBox.isSelected());
                seaf.quickInitFile(PanelForm.fileOf(inField));
                ArrayList<String> notFound = new ArrayList<String>();
                BufferedWriter bw = new BufferedWriter(new FileWriter(out));
                for (String line : Files.readAllLines(PanelForm.fileOf(regionField).toPath(), StandardCharsets.UTF_8)) {
                    String[] cols = line.trim().split("\\s+");
                    // Lines with fewer than three columns, such as blank lines, are skipped, and
                    // so are lines whose very first character is '#'. Columns after the third are
                    // ignored.
                    if (cols.length < 3 || line.startsWith("#")) {
                        continue;
                    }
                    // Start and end are parsed as longs, so a non-number in either column throws
                    // NumberFormatException out of call(). For example, 'chr1 100 200' asks for
                    // chr1 from 100 to 200 in the chosen coordinates.
                    Fasta fa = seaf.getOneFastaSubSeq(cols[0], Long.parseLong(cols[1]), Long.parseLong(cols[2]));
                    // A null result counts the ID as absent, and the ID is listed again for each
                    // line that names it.
                    if (fa == null) {
                        notFound.add(cols[0]);
                    } else {
                        bw.write(fa.toString());
                        bw.newLine();
                    }
                }
                bw.close();
                seaf.close();
                return PanelForm.done("Sub-sequence Extract", out) + (notFound.isEmpty() ? "" : "\nIDs not in the FASTA file: " + notFound);
            }
        });
    }
}
