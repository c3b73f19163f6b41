package brasalor.GUIexcutors.FastaExtractor;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.ShowMessage;

/**
 * The layout and the Start button that the sequence tool panels share, as in TabelMergerGUIPanel:
 * a title, one titled row per file or option, and a Start button that checks the inputs on the
 * event thread (a message and no run when one is wrong) and then runs the job off it.
 */
public class SeqToolForm {

    static final String OUT_HINT = "Set the output file";

    private final JPanel panel;
    private final JPanel rows = new JPanel();
    private final JButton startButton = new JButton("Start");

    public SeqToolForm(JPanel panel, String title) {
        this.panel = panel;
        panel.setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        panel.add(titleLabel, BorderLayout.NORTH);
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        panel.add(rows, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        panel.add(startButton, BorderLayout.SOUTH);
    }

    /** A row for an input file; the field shows the hint until a file is set. */
    public JTextField in(String title, String hint, JComponent... extras) {
        JTextField f = new JTextField(hint);
        rows.add(GUItools.fileRow(panel, title, f, false, extras));
        return f;
    }

    public JTextField out(String title, JComponent... extras) {
        JTextField f = new JTextField(OUT_HINT);
        rows.add(GUItools.fileRow(panel, title, f, true, extras));
        return f;
    }

    /** A titled row of options. */
    public void row(String title, JComponent... parts) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.setBorder(BorderFactory.createTitledBorder(title));
        for (JComponent part : parts) {
            row.add(part);
        }
        rows.add(row);
    }

    /** A titled row filled by one part (e.g. a file list), which is returned. */
    public <T extends JComponent> T part(String title, T part) {
        JPanel row = new JPanel(new BorderLayout());
        row.setBorder(BorderFactory.createTitledBorder(title));
        row.add(part);
        rows.add(row);
        return part;
    }

    /** A titled row of text to paste in. */
    public JTextArea area(String title) {
        JTextArea area = new JTextArea(8, 40);
        MyPopupMenu.installToTextComponent(area);
        part(title, new JScrollPane(area));
        return area;
    }

    public static File inFile(JTextField f, String what) {
        File file = new File(f.getText().trim());
        if (!file.isFile()) {
            throw new IllegalArgumentException("Please set an existing " + what + ".");
        }
        return file;
    }

    public static File outFile(JTextField f) {
        File file = optionalOut(f);
        if (file == null) {
            throw new IllegalArgumentException("Please set the output file.");
        }
        return file;
    }

    /** The file of an output row that may be left empty, or null. */
    public static File optionalOut(JTextField f) {
        String path = f.getText().trim();
        return path.isEmpty() || path.equals(OUT_HINT) ? null : new File(path);
    }

    public static int number(JTextField f, String what) {
        try {
            return Integer.parseInt(f.getText().trim());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(what + " must be a whole number.");
        }
    }

    /** A temporary file holding the text, for a back-end that reads a list from a file. */
    public static File textFile(String text) throws IOException {
        File f = File.createTempFile("TBtools", ".list");
        f.deleteOnExit();
        Files.write(f.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The message a finished job shows. */
    public static String done(String tool, File out) {
        return tool + " finished:\n" + out.getAbsolutePath();
    }

    /** Shows the text in a window; returns null, the job's message when it showed its result. */
    public static String show(final String title, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ShowMessage(title, text).setVisible(true);
            }
        });
        return null;
    }

    /**
     * A panel's job: check() reads and checks the panel's fields on the event thread (an
     * IllegalArgumentException's message, if it has one, is shown and nothing runs), call() then
     * runs off it.
     */
    public abstract static class Job implements Callable<String> {

        protected abstract void check() throws IllegalArgumentException;
    }

    /**
     * A job that reads the FASTA file of one row and writes, for each record, the text that each()
     * returns (nothing for null) to the file of another row.
     */
    public abstract static class EachRecordJob extends Job {

        private final String tool;
        private final JTextField inField;
        private final JTextField outField;
        private File in;
        private File out;

        protected EachRecordJob(String tool, JTextField inField, JTextField outField) {
            this.tool = tool;
            this.inField = inField;
            this.outField = outField;
        }

        @Override
        protected void check() {
            in = inFile(inField, "FASTA file");
            out = outFile(outField);
        }

        /** @param seq the record's sequence without white space */
        protected abstract String each(Fasta record, String seq);

        /** A line added to the message when the job is done. */
        protected String note() {
            return "";
        }

        @Override
        public String call() throws Exception {
            FastaReader fr = new FastaReader(in);
            BufferedWriter bw = new BufferedWriter(new FileWriter(out));
            while (fr.hasNext()) {
                Fasta record = fr.getNext();
                String text = each(record, CommonNuc.removeAllWhiteSpace(record.getSeq()));
                if (text != null) {
                    bw.write(text);
                }
            }
            bw.close();
            return done(tool, out) + note();
        }
    }

    public void onStart(final Job job) {
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    job.check();
                } catch (IllegalArgumentException ex) {
                    if (ex.getMessage() != null) {
                        JOptionPane.showMessageDialog(panel, ex.getMessage());
                    }
                    return;
                }
                GUItools.runJob(panel, startButton, job);
            }
        });
    }
}
