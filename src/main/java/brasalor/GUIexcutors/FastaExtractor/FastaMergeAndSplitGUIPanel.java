package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.PanelForm;
import brasalor.bioDoer.Fasta.FastaMergerAndSpliter;
import brasalor.bioIO.FastX.FastaIndex.QuickSpiltFasta;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComboBox;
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

    /**
     * These strings are both the combo labels and the values call compares with, and they appear
     * in the result title ("Fasta Merge"). Renaming one renames the mode.
     */
    static final String MERGE = "Merge";
    static final String BY_COUNT = "Split by record count";
    static final String BY_SIZE = "Split by size (KB)";
    static final String ONE_EACH = "Split into one file a sequence";

    private final PanelForm form = new PanelForm(this, "Fasta Merge and Split");
    private final FileListInputPanel inPanel = form.fileList("Input FASTA File(s): all are merged, one is split");
    private final JTextField outField = form.file("Output File (Merge) or Prefix (Split)", PanelForm.OUTPUT);
    private final JComboBox<String> modeBox = new JComboBox<String>(new String[]{MERGE, BY_COUNT, BY_SIZE, ONE_EACH});
    private final JTextField numberField = form.number("Records or KB a file", 1000);

    public FastaMergeAndSplitGUIPanel() {
        form.row("Options", "Mode:", modeBox, "Records or KB a file:", numberField);
        form.onStart(new PanelForm.Job() {
            // Filled in check and read in call, so call depends on check having run first.
            ArrayList<File> inFiles;
            String mode;

            @Override
            public String check() {
                try {
                    inFiles = inPanel.fetchInputFile();
                } catch (IOException ex) {
                    // the list has shown which entry is not a file
                    return "";
                }
                mode = (String) modeBox.getSelectedItem();
                // Merge takes any number of inputs, but the three split modes take exactly one.
                return !mode.equals(MERGE) && inFiles.size() != 1 ? "Splitting takes one FASTA file." : null;
            }

            @Override
            public String call() throws Exception {
                File out = PanelForm.fileOf(outField);
                // Read in every mode, though only the count and size splits use it.
                int number = PanelForm.intOf(numberField);
                // The split modes read the first path, which is the only one when splitting.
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
                    // Unlike the other calls, QuickSpiltFasta takes File objects and reads the
                    // number as KB.
                    QuickSpiltFasta.byFileSize(inFiles.get(0), number, out);
                } else {
                    // Writes one file a sequence, named by ID in the output's folder. The number
                    // field is ignored here.
                    FastaMergerAndSpliter.SplitAsOneSeq(in, out.getAbsolutePath());
                }
                return PanelForm.done("Fasta " + mode, out);
            }
        });
    }
}
