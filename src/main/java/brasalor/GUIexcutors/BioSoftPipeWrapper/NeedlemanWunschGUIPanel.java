package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * Needleman Wunsch (Global Alignment): aligns each sequence of the first FASTA file with each of
 * the second (BLOSUM62, affine gaps; see NeedleManWunschAlign) and writes the alignments one after
 * another. End gaps cost nothing unless End Weight is ticked.
 */
public class NeedlemanWunschGUIPanel extends JPanel {

    public NeedlemanWunschGUIPanel() {
        final JTextField queryTextField = new JTextField();
        final JTextField subjectTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JTextField gapOpenTextField = new JTextField("10", 4);
        final JTextField gapExtendTextField = new JTextField("0.5", 4);
        final JTextField endGapOpenTextField = new JTextField("10", 4);
        final JTextField endGapExtendTextField = new JTextField("0.5", 4);
        final JCheckBox endWeightCheckBox = new JCheckBox("End Weight", false);
        final JComboBox<NeedleManWunschAlign.ALNFORMAT> formatComboBox = new JComboBox<NeedleManWunschAlign.ALNFORMAT>(NeedleManWunschAlign.ALNFORMAT.values());
        formatComboBox.setSelectedItem(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
        final JButton startButton = ToolPanelKit.layout(this, "Needleman Wunsch (Global Alignment)",
                GUItools.fileRow(this, "Set the First Sequences (FASTA)", queryTextField, false),
                GUItools.fileRow(this, "Set the Second Sequences (FASTA)", subjectTextField, false),
                ToolPanelKit.optionRow("Gap Penalties", new JLabel("Gap Open:"), gapOpenTextField, new JLabel("Gap Extension:"), gapExtendTextField,
                        endWeightCheckBox, new JLabel("End Gap Open:"), endGapOpenTextField, new JLabel("End Gap Extension:"), endGapExtendTextField),
                GUItools.fileRow(this, "Set the Output Alignment", outTextField, true, new JLabel("Format:"), formatComboBox));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!ToolPanelKit.inputsExist(NeedlemanWunschGUIPanel.this, queryTextField, subjectTextField)
                        || !ToolPanelKit.outputsSet(NeedlemanWunschGUIPanel.this, outTextField)
                        || !ToolPanelKit.numbers(NeedlemanWunschGUIPanel.this, false, gapOpenTextField, gapExtendTextField, endGapOpenTextField, endGapExtendTextField)) {
                    return;
                }
                final File query = ToolPanelKit.file(queryTextField);
                final File subject = ToolPanelKit.file(subjectTextField);
                final File out = ToolPanelKit.file(outTextField);
                final float[] penalties = {(float) ToolPanelKit.number(gapOpenTextField), (float) ToolPanelKit.number(gapExtendTextField),
                    (float) ToolPanelKit.number(endGapOpenTextField), (float) ToolPanelKit.number(endGapExtendTextField)};
                final boolean endWeight = endWeightCheckBox.isSelected();
                final NeedleManWunschAlign.ALNFORMAT format = (NeedleManWunschAlign.ALNFORMAT) formatComboBox.getSelectedItem();
                GUItools.runJob(NeedlemanWunschGUIPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        NeedleManWunschAlign nwa = new NeedleManWunschAlign();
                        nwa.setGapOpen(penalties[0]);
                        nwa.setGapExtension(penalties[1]);
                        nwa.setEndGapOpen(penalties[2]);
                        nwa.setEndGapExtend(penalties[3]);
                        nwa.setEndWeight(endWeight);
                        nwa.setOutFormat(format);
                        ArrayList<Fasta> subjects = readAll(subject);
                        BufferedWriter bw = new BufferedWriter(new FileWriter(out));
                        for (Fasta x : readAll(query)) {
                            for (Fasta y : subjects) {
                                nwa.setxId(x.getFormatId());
                                nwa.setxSeq(x.getSeq().replaceAll("\\s+", ""));
                                nwa.setyId(y.getFormatId());
                                nwa.setySeq(y.getSeq().replaceAll("\\s+", ""));
                                bw.write(nwa.align().toString());
                            }
                        }
                        bw.close();
                        return ToolPanelKit.finished(out);
                    }
                });
            }
        });
    }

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
