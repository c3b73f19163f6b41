package brasalor.GUIexcutors;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import NorriTo.FileListInputPanel;
import sybeLia.GUItools.GUItools;
import sybeLia.GUItools.MyPopupMenu;
import sybeLia.GUItools.ShowMessage;

/**
 * The form of a tool panel, laid out as TabelMergerGUIPanel is: a title on top, one row per file
 * (GUItools.fileRow), per list of files or per line of options, and a Start button below that
 * checks the form (a message and no run when an input file is missing or a number is not a
 * number), then runs the job off the event thread (GUItools.runJob).
 */
public class PanelForm {

    /**
     * kinds of file rows: an existing file or folder, an output path, and either of them left
     * empty (OPTIONAL, OPTIONAL_OUTPUT)
     */
    public static final int INPUT = 0, OPTIONAL = 1, OUTPUT = 2, OPTIONAL_OUTPUT = 3;

    private final JPanel panel;
    /**
     * The grid has one column and a row for each component added, each of the same height.
     */
    private final JPanel rows = new JPanel(new GridLayout(0, 1));
    /**
     * Insertion order keeps the checks in the order of the rows, so the first faulty field is the
     * one reported.
     */
    private final Map<JTextField, Integer> files = new LinkedHashMap<JTextField, Integer>();
    private final Map<JTextField, String> numbers = new LinkedHashMap<JTextField, String>();
    private final Map<JTextField, String> decimals = new LinkedHashMap<JTextField, String>();
    private final ArrayList<FileListInputPanel> fileLists = new ArrayList<FileListInputPanel>();
    public final JButton startButton = new JButton("Start");

    /**
     * A panel's job whose own inputs need more than the form checks: check() runs on the event
     * thread after the form's checks and returns the message to show (null when all is set, ""
     * when the user was told already); call() then runs off it.
     */
    public abstract static class Job implements Callable<String> {

        /**
         * Without an override, a Job adds no check of its own.
         */
        public String check() {
            return null;
        }
    }

    public PanelForm(JPanel panel, String title) {
        this.panel = panel;
        panel.setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        panel.add(titleLabel, BorderLayout.NORTH);
        panel.add(rows, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        panel.add(startButton, BorderLayout.SOUTH);
    }

    /**
     * adds a titled file row of the given kind and returns its path field
     */
    public JTextField file(String title, int kind, JComponent... extras) {
        JTextField field = new JTextField();
        // The name holds the title, which the Start check puts in its message.
        field.setName(title);
        files.put(field, kind);
        // OUTPUT is a bit: it is set for OUTPUT (2) and OPTIONAL_OUTPUT (3), and clear for INPUT
        // (0) and OPTIONAL (1).
        rows.add(GUItools.fileRow(panel, title, field, (kind & OUTPUT) != 0, extras));
        return field;
    }

    /**
     * adds a titled list of input files, one path a line (dropped or chosen); Start checks that
     * each line names a file
     */
    public FileListInputPanel fileList(String title) {
        FileListInputPanel list = part(title, new FileListInputPanel());
        fileLists.add(list);
        return list;
    }

    /**
     * a field for a whole number, checked by Start; the caller puts it in a row
     */
    public JTextField number(String label, int value) {
        // The field is five columns wide.
        JTextField field = new JTextField(Integer.toString(value), 5);
        numbers.put(field, label);
        return field;
    }

    /**
     * a field for a number, checked by Start; the caller puts it in a row
     */
    public JTextField decimal(String label, double value) {
        JTextField field = new JTextField(Double.toString(value), 6);
        decimals.put(field, label);
        return field;
    }

    /**
     * adds one row of options; a String stands for a label
     */
    public void options(Object... components) {
        // A plain JPanel uses a centred FlowLayout; row() below uses a left-aligned one.
        rows.add(optionRow(new JPanel(), components));
    }

    /**
     * adds one titled row of options; a String stands for a label
     */
    public void row(String title, Object... components) {
        JPanel row = optionRow(new JPanel(new FlowLayout(FlowLayout.LEFT)), components);
        row.setBorder(BorderFactory.createTitledBorder(title));
        rows.add(row);
    }

    private static JPanel optionRow(JPanel row, Object... components) {
        for (Object c : components) {
            // Any item that is not a String must be a JComponent, or the cast throws
            // ClassCastException.
            row.add(c instanceof String ? new JLabel((String) c) : (JComponent) c);
        }
        return row;
    }

    /**
     * adds a titled row filled by one component (a list, a table...) and returns it
     */
    public <T extends JComponent> T part(String title, T component) {
        JPanel row = new JPanel(new BorderLayout());
        row.setBorder(BorderFactory.createTitledBorder(title));
        row.add(component, BorderLayout.CENTER);
        rows.add(row);
        return component;
    }

    /**
     * adds a titled row of text to paste in and returns its text area
     */
    public JTextArea area(String title) {
        JTextArea area = new JTextArea(8, 40);
        MyPopupMenu.installToTextComponent(area);
        part(title, new JScrollPane(area));
        return area;
    }

    /**
     * Start checks the form (and a Job's own check), then runs the job; the job returns the
     * message to show, or null.
     */
    public void onStart(final Callable<String> job) {
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // A Job's own check runs only once the form's checks pass.
                String fault = check();
                if (fault == null && job instanceof Job) {
                    fault = ((Job) job).check();
                }
                if (fault != null) {
                    // An empty message means the user was told already: no dialog is shown, and
                    // the job does not run.
                    if (!fault.isEmpty()) {
                        JOptionPane.showMessageDialog(panel, fault);
                    }
                    return;
                }
                // The job runs only when every check returned null.
                GUItools.runJob(panel, startButton, job);
            }
        });
    }

    private String check() {
        for (Map.Entry<JTextField, Integer> e : files.entrySet()) {
            String path = e.getKey().getText().trim();
            boolean output = (e.getValue() & OUTPUT) != 0;
            // An empty path fails unless the OPTIONAL bit is set (kinds 1 and 3). A path that is
            // given fails only for an input that does not exist, since outputs are never tested
            // for existence.
            if (path.isEmpty() ? (e.getValue() & OPTIONAL) == 0 : !output && !new File(path).exists()) {
                // The message for an output row drops "an existing file or folder".
                return "Please set " + (output ? "" : "an existing file or folder: ") + e.getKey().getName();
            }
        }
        for (Map.Entry<JTextField, String> e : numbers.entrySet()) {
            try {
                // The value is parsed only to test it. A number outside the int range, such as
                // 3000000000, also throws and is reported here.
                intOf(e.getKey());
            } catch (NumberFormatException ex) {
                return e.getValue() + " must be a whole number.";
            }
        }
        for (Map.Entry<JTextField, String> e : decimals.entrySet()) {
            try {
                // Double.parseDouble also takes forms like "1e-5", "NaN" and "Infinity".
                doubleOf(e.getKey());
            } catch (NumberFormatException ex) {
                return e.getValue() + " must be a number.";
            }
        }
        for (FileListInputPanel list : fileLists) {
            try {
                list.fetchInputFile();
            } catch (IOException ex) {
                // the list has told the user which path is wrong
                return "";
            }
        }
        return null;
    }

    /**
     * the file the field names, or null when it is empty
     */
    public static File fileOf(JTextField field) {
        String path = field.getText().trim();
        // Fields of the OPTIONAL kinds can reach callers as null. For required fields, Start's
        // check has already ensured the text is not empty.
        return path.isEmpty() ? null : new File(path);
    }

    /**
     * the trimmed lines of the file the field names, blank ones left out; null when it is empty
     */
    public static ArrayList<String> linesOf(JTextField field) throws IOException {
        // An empty field gives null, not an empty list.
        if (fileOf(field) == null) {
            return null;
        }
        ArrayList<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(fileOf(field).toPath())) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    public static int intOf(JTextField field) {
        return Integer.parseInt(field.getText().trim());
    }

    public static double doubleOf(JTextField field) {
        return Double.parseDouble(field.getText().trim());
    }

    /**
     * a temporary file holding the text, for a back-end that reads a list from a file
     */
    public static File textFile(String text) throws IOException {
        // The file is removed when the JVM ends normally.
        File f = File.createTempFile("ProofsAndAlgorithms", ".txt");
        f.deleteOnExit();
        // A final newline is added so that the last line ends like the others. The text is written
        // as UTF-8.
        Files.write(f.toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * the message a finished job shows: where its output is
     */
    public static String done(String tool, File... outs) {
        // With no files, only the header line is returned.
        StringBuilder sb = new StringBuilder(tool + " finished. Output:");
        for (File out : outs) {
            sb.append("\n").append(out.getAbsolutePath());
        }
        return sb.toString();
    }

    /**
     * shows the text in a window; returns null, the message of a job that showed its result
     */
    public static String show(final String title, final String text) {
        // The window is built later on the event thread, so this can be called from a job's thread
        // and returns at once.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new ShowMessage(title, text).setVisible(true);
            }
        });
        return null;
    }

    /**
     * saves the plots to the graph file when one is set and returns the message that says so;
     * else shows them in a window of that title (whose own button saves them) and returns null
     */
    public static String showOrSave(final String title, File graph, final JIGSubPanel... plots) throws Exception {
        // When a graph file is set, the plots are saved and no window opens.
        if (graph != null) {
            JIGUtils.quickSave(graph, plots);
            return done(title, graph);
        }
        // invokeAndWait blocks until the window exists and throws an Error if it is called on the
        // event thread, so this must run from the job's thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JIGBasePanel plotPanel = JIGUtils.quickShow(plots);
                ((JFrame) SwingUtilities.getWindowAncestor(plotPanel)).setTitle(title);
            }
        });
        return null;
    }
}
