package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaIndex.FastaIDRenamer;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta ID Renamer: renames the records of a FASTA file by a two-column list (old ID, new name)
 * through FastaIDRenamer; records not in the list keep their bare ID.
 */
public class FastaIDRenamerGUIPanel extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta ID Renamer");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField mapField = form.in("Rename List (old ID, tab, new name a line)", "Drag the rename list here");
    private final JTextField outField = form.out("Output FASTA File");

    public FastaIDRenamerGUIPanel() {
        form.onStart(new SeqToolForm.Job() {
            File in;
            File map;
            File out;

            @Override
            protected void check() {
                in = SeqToolForm.inFile(inField, "FASTA file");
                map = SeqToolForm.inFile(mapField, "rename list");
                out = SeqToolForm.outFile(outField);
            }

            @Override
            public String call() throws Exception {
                FastaIDRenamer.process(in, map, out);
                return SeqToolForm.done("Fasta ID Rename", out);
            }
        });
    }
}
