/*
 * Builds a panel that lists the open reading frames of one pasted sequence as translated peptides.
 * check() splits the pasted text into a name and a sequence stored in the job's fields, so it has
 * to run before call(). call() sets the minimum length and the start and stop options on
 * MaxORFPredict and sorts the returned ORFs by their natural order. It numbers each ORF as a FASTA
 * record holding its translation, and the text is shown with PanelForm.show.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.ORF.MaxORFPredict;
import brasalor.bioIO.ORF.ORF;
import brasalor.bioIO.ORF.Translater;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * ORF Finder: the open reading frames of a pasted sequence in all six frames (MaxORFPredict),
 * longest first, shown as peptides with their frame and 1-based position.
 */
public class GetORFGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "ORF Finder");
    private final JTextArea seqArea = form.area("Sequence (a FASTA header line is optional)");
    private final JTextField minField = form.number("Minimum length", 30);
    private final JCheckBox startBox = new JCheckBox("Starts with ATG");
    private final JCheckBox stopBox = new JCheckBox("Ends with a stop codon");

    public GetORFGUI() {
        form.row("Options", "Minimum length (amino acids):", minField, startBox, stopBox);
        form.onStart(new PanelForm.Job() {
            String name;
            String seq;

            @Override
            public String check() {
                String text = seqArea.getText().trim();
                boolean header = text.startsWith(">");
                // With a header, the name is the first word after '>', so '>seq1 test' gives seq1.
                name = header ? text.split("\\s+")[0].substring(1) : "the sequence";
                // With a header, the sequence starts after the first newline. All white space,
                // line breaks included, is then removed, so 'ATG CCC' followed by 'TAA' on the
                // next line becomes ATGCCCTAA.
                seq = (header ? text.substring(text.indexOf('\n') + 1) : text).replaceAll("\\s+", "");
                // A header with no line after it, or text that leaves no bases, is refused; &&
                // binds before ||, so the header case needs no brackets.
                return header && !text.contains("\n") || seq.isEmpty() ? "Please paste a sequence." : null;
            }

            @Override
            public String call() throws Exception {
                MaxORFPredict mop = new MaxORFPredict();
                mop.setMinimumOrfLength(PanelForm.intOf(minField));
                mop.setStartCodon(startBox.isSelected());
                mop.setStopCodon(stopBox.isSelected());
                ArrayList<ORF> orfs = mop.maxOrf(seq);
                Collections.sort(orfs);
                Translater tl = new Translater();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < orfs.size(); i++) {
                    ORF orf = orfs.get(i);
                    // Positive frames get a '+', and negative frames keep their own '-'. The start
                    // is shifted to 1-based and the end is shown as returned, so frame 1 with
                    // start 0 and end 90 gives 'ORF1 frame=+1 1-90'.
                    String id = "ORF" + (i + 1) + " frame=" + (orf.getFrame() > 0 ? "+" : "") + orf.getFrame() + " " + (orf.getStart() + 1) + "-" + orf.getEnd();
                    // getOrf reads from the same white-space-free sequence that maxOrf searched,
                    // so the positions refer to that string.
                    sb.append(new Fasta(id, tl.translate(orf.getOrf(seq)))).append('\n');
                }
                return PanelForm.show("ORFs of " + name, orfs.isEmpty() ? "No ORF found." : sb.toString());
            }
        });
    }
}
