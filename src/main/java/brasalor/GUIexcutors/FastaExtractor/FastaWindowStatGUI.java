/*
 * Builds a panel that computes GC skew, GC ratio and N ratio over windows along the sequences of a
 * FASTA file. check() requires a window size of at least 1 and an overlap from 0 up to the size.
 * call() hands the files and both numbers to FastaWindowCalc, runs process(), and reports three
 * files named by adding suffixes to the output path.
 */
package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioIO.FastX.FastaWindowCalc;

import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Fasta Window Stat: GC skew, GC ratio and N ratio of each window along the sequences of a FASTA
 * file, written by FastaWindowCalc to &lt;output&gt;.GCskew, .GCratio and .Nratio.
 */
public class FastaWindowStatGUI extends JPanel {

    private final PanelForm form = new PanelForm(this, "Fasta Window Stat");
    private final JTextField inField = form.file("Input FASTA File", PanelForm.INPUT);
    private final JTextField outField = form.file("Output Prefix (.GCskew, .GCratio and .Nratio are added)", PanelForm.OUTPUT);
    private final JTextField sizeField = form.number("Window size", 10000);
    private final JTextField overlapField = form.number("Window overlap", 1000);

    public FastaWindowStatGUI() {
        form.row("Options", "Window size (bp):", sizeField, "Window overlap (bp):", overlapField);
        form.onStart(new PanelForm.Job() {
            @Override
            public String check() {
                int size = PanelForm.intOf(sizeField);
                int overlap = PanelForm.intOf(overlapField);
                // Example: size 10000 with overlap 1000 passes, and so does overlap 10000, which
                // equals the size; overlap 12000 or size 0 is refused.
                return size < 1 || overlap < 0 || overlap > size ? "The window overlap goes from 0 to the window size." : null;
            }

            @Override
            public String call() throws Exception {
                FastaWindowCalc fwc = new FastaWindowCalc();
                fwc.setInFasta(PanelForm.fileOf(inField));
                // The prefix is made absolute before it is handed on, and the three reported names
                // below are built from what getOutFile returns after the run.
                fwc.setOutFile(PanelForm.fileOf(outField).getAbsoluteFile());
                fwc.setWindowSize(PanelForm.intOf(sizeField));
                fwc.setWindowOverlap(PanelForm.intOf(overlapField));
                fwc.process();
                String out = fwc.getOutFile().getPath();
                return PanelForm.done("Fasta Window Stat", new File(out + ".GCskew"), new File(out + ".GCratio"), new File(out + ".Nratio"));
            }
        });
    }
}
