package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaIndex.SSRminer;

import java.util.LinkedHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SSRminer: finds the simple sequence repeats of a FASTA file (sequence, 0-based start, end, repeat,
 * motif length, count) through SSRminer. "2-6" asks for motifs of 2 bases repeated at least 6
 * times.
 */
public class SSRminerGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "SSRminer");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output Table");
    private final JTextField patField = new JTextField("1-10;2-6;3-5;4-5;5-5;6-5", 18);
    private final JTextField chunkField = new JTextField("2", 3);

    public SSRminerGUIPanel() {
        form.row("Options", new JLabel("Motif length-minimum count:"), patField, new JLabel("Longest repeat (kb):"), chunkField);
        form.onStart(new SeqToolForm.Job() {
            SSRminer miner;

            @Override
            protected void check() {
                miner = new SSRminer();
                miner.setInFasta(SeqToolForm.inFile(inField, "FASTA file"));
                miner.setOutTab(SeqToolForm.outFile(outField));
                miner.setMaxLenKbases(SeqToolForm.number(chunkField, "Longest repeat"));
                LinkedHashMap<Integer, Integer> ssrPatArr = new LinkedHashMap<Integer, Integer>();
                for (String pair : patField.getText().trim().split(";")) {
                    if (!pair.trim().matches("[1-9]\\d*-[1-9]\\d*")) {
                        throw new IllegalArgumentException("Motifs are given as length-count pairs such as 2-6, separated by ';'.");
                    }
                    String[] cols = pair.trim().split("-");
                    ssrPatArr.put(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]));
                }
                miner.setSsrPatArr(ssrPatArr);
            }

            @Override
            public String call() throws Exception {
                miner.find();
                return SeqToolForm.done("SSRminer", miner.getOutTab());
            }
        });
    }
}
