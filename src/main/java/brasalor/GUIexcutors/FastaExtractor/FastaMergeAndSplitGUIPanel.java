package brasalor.GUIexcutors.FastaExtractor;

import brasalor.bioDoer.Fasta.FastaMergerAndSpliter;
import brasalor.bioIO.FastX.FastaIndex.QuickSpiltFasta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import NorriTo.FileListInputPanel;

/**
 * Fasta Merge and Split: merges several FASTA files into one (FastaMergerAndSpliter.Merge; a file
 * without headers becomes one record named after the file), or splits one FASTA file by record
 * count (prefix.1.fa, prefix.2.fa...), by size in KB (QuickSpiltFasta: prefix.0.split.fa...) or
 * into one file a sequence (named by ID, in the output's folder).
 */
public class FastaMergeAndSplitGUIPanel extends JPanel {

    static final String MERGE = "Merge";
    static final String BY_COUNT = "Split by record count";
    static final String BY_SIZE = "Split by size (KB)";
    static final String ONE_EACH = "Split into one file a sequence";

    private final SeqToolForm form = new SeqToolForm(this, "Fasta Merge and Split");
    private final FileListInputPanel inPanel = form.part("Input FASTA File(s): all are merged, one is split", new FileListInputPanel());
    private final JTextField outField = form.out("Output File (Merge) or Prefix (Split)");
    private final JComboBox<String> modeBox = new JComboBox<String>(new String[]{MERGE, BY_COUNT, BY_SIZE, ONE_EACH});
    private final JTextField numberField = new JTextField("1000", 6);

    public FastaMergeAndSplitGUIPanel() {
        form.row("Options", new JLabel("Mode:"), modeBox, new JLabel("Records or KB a file:"), numberField);
        form.onStart(new SeqToolForm.Job() {
            ArrayList<File> inFiles;
            File out;
            String mode;
            int number;

            @Override
            protected void check() {
                try {
                    inFiles = inPanel.fetchInputFile();
                } catch (IOException ex) {
                    // the list has shown which entry is not a file
                    throw new IllegalArgumentException();
                }
                mode = (String) modeBox.getSelectedItem();
                if (!mode.equals(MERGE) && inFiles.size() != 1) {
                    throw new IllegalArgumentException("Splitting takes one FASTA file.");
                }
                out = SeqToolForm.outFile(outField);
                number = SeqToolForm.number(numberField, "Records or KB a file");
            }

            @Override
            public String call() throws Exception {
                String in = inFiles.get(0).getAbsolutePath();
                if (mode.equals(MERGE)) {
                    ArrayList<String> paths = new ArrayList<String>();
                    for (File f : inFiles) {
                        paths.add(f.getAbsolutePath());
                    }
                    FastaMergerAndSpliter.Merge(paths, out.getAbsolutePath());
                } else if (mode.equals(BY_COUNT)) {
                    FastaMergerAndSpliter.Split(in, out.getAbsolutePath(), number);
                } else if (mode.equals(BY_SIZE)) {
                    QuickSpiltFasta.byFileSize(inFiles.get(0), number, out);
                } else {
                    FastaMergerAndSpliter.SplitAsOneSeq(in, out.getAbsolutePath());
                }
                return SeqToolForm.done("Fasta " + mode, out);
            }
        });
    }
}
