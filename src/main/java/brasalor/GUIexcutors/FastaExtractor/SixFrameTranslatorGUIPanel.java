package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.Translater;
import brasalor.bioIO.SeqTools.CommonNuc;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Six Frame Translate: translates each sequence of a FASTA file in its six reading frames, as
 * MaxORFPredict reads them (frames 1 to 3 from the first, second and third base, -1 to -3 the same
 * on the reverse complement), into records named id_frame1 ... id_frame-3.
 */
public class SixFrameTranslatorGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "Six Frame Translate");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Protein FASTA File", PanelForm.OUTPUT);

    public SixFrameTranslatorGUIPanel() {
        form.onStart(new EachRecordJob("Six Frame Translate", inField, outField) {
            final Translater tl = new Translater();

            @Override
            protected String each(Fasta record, String seq) {
                // Index 0 holds the forward strand and index 1 the reverse complement.
                String[] strands = {seq, CommonNuc.RC(seq, false)};
                StringBuilder sb = new StringBuilder();
                for (int frame = 1; frame <= 6; frame++) {
                    // Frames 1 to 3 take index 0 and frames 4 to 6 take index 1.
                    String strand = strands[(frame - 1) / 3];
                    // The offset cycles 0, 1, 2. Math.min keeps substring in range for short
                    // input, so a 1-base sequence in frame 3 gives an empty string.
                    String pep = tl.translate(strand.substring(Math.min((frame - 1) % 3, strand.length())));
                    // Frames 4 to 6 are named -1 to -3 through 3 - frame.
                    sb.append(new Fasta(record.getFormatId() + "_frame" + (frame <= 3 ? frame : 3 - frame), pep)).append('\n');
                }
                return sb.toString();
            }
        });
    }
}
