/*
 * Aligns every first-file sequence against every second-file sequence. One aligner is configured
 * once with the penalties, end-gap rule and output format, then reused: for each pair only the IDs
 * and sequences are replaced before align is called. Each result's text is appended to a single
 * output file. Both FASTA files are read fully into memory. The number of alignments is the
 * product of the record counts; for example, 3 first and 4 second sequences give 12 alignments.
 */
package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Needleman Wunsch (Global Alignment): aligns each sequence of the first FASTA file with each of
 * the second (BLOSUM62, affine gaps; see NeedleManWunschAlign) and writes the alignments one after
 * another. End gaps cost nothing unless End Weight is ticked.
 */
public class NeedlemanWunschGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Needleman Wunsch (Global Alignment)");
    private final JTextField queryField = form.file("Set the First Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField subjectField = form.file("Set the Second Sequences (FASTA)", PanelForm.INPUT);
    private final JTextField gapOpenField = form.decimal("Gap Open", 10);
    private final JTextField gapExtendField = form.decimal("Gap Extension", 0.5);
    private final JTextField endGapOpenField = form.decimal("End Gap Open", 10);
    private final JTextField endGapExtendField = form.decimal("End Gap Extension", 0.5);
    private final JCheckBox endWeightBox = new JCheckBox("End Weight", false);
    /**
     * Lists every ALNFORMAT value; EMBOSS is preselected in the constructor.
     */
    private final JComboBox<NeedleManWunschAlign.ALNFORMAT> formatBox = new JComboBox<NeedleManWunschAlign.ALNFORMAT>(NeedleManWunschAlign.ALNFORMAT.values());
    private final JTextField outField;

    public NeedlemanWunschGUIPanel() {
        formatBox.setSelectedItem(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
        form.row("Gap Penalties", "Gap Open:", gapOpenField, "Gap Extension:", gapExtendField, endWeightBox, "End Gap Open:", endGapOpenField,
                "End Gap Extension:", endGapExtendField);
        outField = form.file("Set the Output Alignment", PanelForm.OUTPUT, new JLabel("Format:"), formatBox);
        form.onStart(new Callable<String>() {
            @Override
            public String call() throws Exception {
                NeedleManWunschAlign nwa = new NeedleManWunschAlign();
                // Penalties are parsed as double and narrowed to float for the aligner.
                nwa.setGapOpen((float) PanelForm.doubleOf(gapOpenField));
                nwa.setGapExtension((float) PanelForm.doubleOf(gapExtendField));
                nwa.setEndGapOpen((float) PanelForm.doubleOf(endGapOpenField));
                nwa.setEndGapExtend((float) PanelForm.doubleOf(endGapExtendField));
                nwa.setEndWeight(endWeightBox.isSelected());
                nwa.setOutFormat((NeedleManWunschAlign.ALNFORMAT) formatBox.getSelectedItem());
                // The second file is read once before the loops, so its records are reused for
                // every first-file sequence instead of being read again.
                ArrayList<Fasta> subjects = readAll(PanelForm.fileOf(subjectField));
                File out = PanelForm.fileOf(outField);
                // FileWriter replaces any existing file at this path.
                BufferedWriter bw = new BufferedWriter(new FileWriter(out));
                for (Fasta x : readAll(PanelForm.fileOf(queryField))) {
                    for (Fasta y : subjects) {
                        nwa.setxId(x.getFormatId());
                        // All whitespace is stripped, so a sequence stored as "AC GT" followed by
                        // a line break and "A" is aligned as "ACGTA".
                        nwa.setxSeq(x.getSeq().replaceAll("\\s+", ""));
                        nwa.setyId(y.getFormatId());
                        nwa.setySeq(y.getSeq().replaceAll("\\s+", ""));
                        // Results are written back to back; no separator is added here between
                        // alignments.
                        bw.write(nwa.align().toString());
                    }
                }
                bw.close();
                return PanelForm.done("Needleman Wunsch (Global Alignment)", out);
            }
        });
    }

    /**
     * Reads every record into a list in file order and closes the reader.
     */
    private static ArrayList<Fasta> readAll(File fasta) throws IOException {
        ArrayList<Fasta> records = new ArrayList<Fasta>();
        FastaReader fr = new FastaReader(fasta);
        while (fr.hasNext()) {
            records.add(fr.getNext());
        }
        fr.close();
        return records;
    }
}
