package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.GarteRoToolkit.SyntenyPanelKit;
import brasalor.bioDoer.Fasta.ExtractFasta;
import brasalor.bioIO.FastX.FastaIndex.QuickStatFasta;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Genome Length Filter: keeps the sequences of a FASTA file that are at least the minimum length
 * long, such as the chromosomes of an assembly without its short scaffolds. The lengths come from
 * QuickStatFasta and the sequences are copied by ExtractFasta.
 */
public class GenomeLengthFilterGUIPanel extends JPanel {

    public GenomeLengthFilterGUIPanel() {
        final JTextField inTextField = new JTextField();
        final JTextField minLenTextField = new JTextField("1000000", 10);
        final JTextField outTextField = new JTextField();
        final JButton startButton = SyntenyPanelKit.layout(this, "Genome Length Filter",
                GUItools.fileRow(this, "Set the Input FASTA", inTextField, false),
                SyntenyPanelKit.optionRow("Options", "Minimum Length:", minLenTextField),
                GUItools.fileRow(this, "Set the Output FASTA", outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                final File[] in = SyntenyPanelKit.inputFiles(GenomeLengthFilterGUIPanel.this, inTextField);
                final int[] minLen = in == null ? null : SyntenyPanelKit.ints(GenomeLengthFilterGUIPanel.this, minLenTextField);
                final File out = minLen == null ? null : SyntenyPanelKit.output(GenomeLengthFilterGUIPanel.this, outTextField);
                if (out == null) {
                    return;
                }
                GUItools.runJob(GenomeLengthFilterGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        QuickStatFasta qsf = new QuickStatFasta();
                        qsf.setInFasta(in[0]);
                        qsf.stat();
                        File idList = File.createTempFile("TBtools", ".ids");
                        int kept = 0;
                        BufferedWriter bw = new BufferedWriter(new FileWriter(idList));
                        for (Map.Entry<String, Long> seqLen : qsf.getSeqLenMap().entrySet()) {
                            if (seqLen.getValue() >= minLen[0]) {
                                bw.write(seqLen.getKey());
                                bw.newLine();
                                kept++;
                            }
                        }
                        bw.close();
                        ExtractFasta ef = new ExtractFasta();
                        ef.setInFaFile(in[0]);
                        ef.setInIDListFile(idList);
                        ef.setOutFaFile(out);
                        ef.process();
                        idList.delete();
                        return "Kept " + kept + " of " + qsf.getSeqLenMap().size() + " sequences:\n" + out.getAbsolutePath();
                    }
                });
            }
        });
    }
}
