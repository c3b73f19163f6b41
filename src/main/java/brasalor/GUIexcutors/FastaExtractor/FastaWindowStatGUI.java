package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioIO.FastX.FastaWindowCalc;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Window Stat: GC skew, GC ratio and N ratio of each window along the sequences of a FASTA
 * file, written by FastaWindowCalc to &lt;output&gt;.GCskew, .GCratio and .Nratio.
 */
public class FastaWindowStatGUI extends JPanel {

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Window Stat");
    private final JTextField inField = form.in("Input FASTA File", "Drag the FASTA file here");
    private final JTextField outField = form.out("Output Prefix (.GCskew, .GCratio and .Nratio are added)");
    private final JTextField sizeField = new JTextField("10000", 7);
    private final JTextField overlapField = new JTextField("1000", 7);

    public FastaWindowStatGUI() {
        form.row("Options", new JLabel("Window size (bp):"), sizeField, new JLabel("Window overlap (bp):"), overlapField);
        form.onStart(new SeqToolForm.Job() {
            FastaWindowCalc fwc;

            @Override
            protected void check() {
                fwc = new FastaWindowCalc();
                fwc.setInFasta(SeqToolForm.inFile(inField, "FASTA file"));
                fwc.setOutFile(SeqToolForm.outFile(outField).getAbsoluteFile());
                fwc.setWindowSize(SeqToolForm.number(sizeField, "Window size"));
                fwc.setWindowOverlap(SeqToolForm.number(overlapField, "Window overlap"));
                if (fwc.getWindowSize() < 1 || fwc.getWindowOverlap() < 0 || fwc.getWindowOverlap() > fwc.getWindowSize()) {
                    throw new IllegalArgumentException("The window overlap goes from 0 to the window size.");
                }
            }

            @Override
            public String call() throws Exception {
                fwc.process();
                String out = fwc.getOutFile().getAbsolutePath();
                return "Fasta Window Stat finished:\n" + out + ".GCskew\n" + out + ".GCratio\n" + out + ".Nratio";
            }
        });
    }
}
