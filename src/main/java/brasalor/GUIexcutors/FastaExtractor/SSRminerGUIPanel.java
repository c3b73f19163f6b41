/*
 * Builds a form for a FASTA input, an output table, motif length-count pairs and a longest-repeat
 * size in kb, then runs SSRminer with them. The job's check turns the pair text into an ordered
 * map from motif length to minimum count. Its call gives the files, the size and that map to the
 * miner, runs find, and reports the written table through PanelForm.done.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaIndex.SSRminer;

import java.util.LinkedHashMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * SSRminer: finds the simple sequence repeats of a FASTA file (sequence, 0-based start, end, repeat,
 * motif length, count) through SSRminer. "2-6" asks for motifs of 2 bases repeated at least 6
 * times.
 */
public class SSRminerGUIPanel extends JPanel {

    private final PanelForm form = new PanelForm(this, "SSRminer");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Table", PanelForm.OUTPUT);
    /**
     * Default pairs, separated by ';': "3-5" asks for 3-base motifs repeated at least 5 times.
     */
    private final JTextField patField = new JTextField("1-10;2-6;3-5;4-5;5-5;6-5", 18);
    private final JTextField chunkField = form.number("Longest repeat", 2);

    public SSRminerGUIPanel() {
        form.row("Options", "Motif length-minimum count:", patField, "Longest repeat (kb):", chunkField);
        form.onStart(new PanelForm.Job() {
            // Filled by check and read by call, so call relies on check having run first in the
            // same job.
            LinkedHashMap<Integer, Integer> ssrPatArr;

            @Override
            public String check() {
                ssrPatArr = new LinkedHashMap<Integer, Integer>();
                // Blank text splits into one empty item, which fails the pattern below. A trailing
                // ';' adds no item, since split drops trailing empty strings.
                for (String pair : patField.getText().trim().split(";")) {
                    if (!pair.trim().matches("[1-9]\\d*-[1-9]\\d*")) {
                        return "Motifs are given as length-count pairs such as 2-6, separated by ';'.";
                    }
                    String[] cols = pair.trim().split("-");
                    // A repeated motif length overwrites the earlier count but keeps its first
                    // position in the map, so "2-6;3-5;2-8" gives {2=8, 3=5}.
                    ssrPatArr.put(Integer.parseInt(cols[0]), Integer.parseInt(cols[1]));
                }
                return null;
            }

            @Override
            public String call() throws Exception {
                SSRminer miner = new SSRminer();
                miner.setInFasta(PanelForm.fileOf(inField));
                miner.setOutTab(PanelForm.fileOf(outField));
                miner.setMaxLenKbases(PanelForm.intOf(chunkField));
                miner.setSsrPatArr(ssrPatArr);
                miner.find();
                return PanelForm.done("SSRminer", miner.getOutTab());
            }
        });
    }
}
