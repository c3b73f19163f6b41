package brasalor.GUIexcutors;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * The form of a tool panel, laid out as TabelMergerGUIPanel is: a title on top, one row per file
 * (GUItools.fileRow) or per line of options, and a Start button below that checks the form (a
 * message and no run when an input file is missing or a number is not a number), then runs the
 * job off the event thread (GUItools.runJob).
 */
public class PanelForm {

    /**
     * kinds of file rows: an existing file or folder, an output path, and either of them left
     * empty (OPTIONAL, OPTIONAL_OUTPUT)
     */
    public static final int INPUT = 0, OPTIONAL = 1, OUTPUT = 2, OPTIONAL_OUTPUT = 3;

    private final JPanel panel;
    private final JPanel rows = new JPanel(new GridLayout(0, 1));
    private final Map<JTextField, Integer> files = new LinkedHashMap<JTextField, Integer>();
    private final Map<JTextField, String> numbers = new LinkedHashMap<JTextField, String>();
    public final JButton startButton = new JButton("Start");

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
        field.setName(title);
        files.put(field, kind);
        rows.add(GUItools.fileRow(panel, title, field, (kind & OUTPUT) != 0, extras));
        return field;
    }

    /**
     * a field for a whole number, checked by Start; the caller puts it in a row
     */
    public JTextField number(String label, int value) {
        JTextField field = new JTextField(Integer.toString(value), 5);
        numbers.put(field, label);
        return field;
    }

    /**
     * adds one row of options; a String stands for a label
     */
    public void options(Object... components) {
        JPanel row = new JPanel();
        for (Object c : components) {
            row.add(c instanceof String ? new JLabel((String) c) : (JComponent) c);
        }
        rows.add(row);
    }

    /**
     * Start checks the form, then runs the job; the job returns the message to show, or null.
     */
    public void onStart(final Callable<String> job) {
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                String fault = check();
                if (fault != null) {
                    JOptionPane.showMessageDialog(panel, fault);
                    return;
                }
                GUItools.runJob(panel, startButton, job);
            }
        });
    }

    private String check() {
        for (Map.Entry<JTextField, Integer> e : files.entrySet()) {
            String path = e.getKey().getText().trim();
            boolean output = (e.getValue() & OUTPUT) != 0;
            if (path.isEmpty() ? (e.getValue() & OPTIONAL) == 0 : !output && !new File(path).exists()) {
                return "Please set " + (output ? "" : "an existing file or folder: ") + e.getKey().getName();
            }
        }
        for (Map.Entry<JTextField, String> e : numbers.entrySet()) {
            try {
                Integer.parseInt(e.getKey().getText().trim());
            } catch (NumberFormatException ex) {
                return e.getValue() + " must be a whole number.";
            }
        }
        return null;
    }

    /**
     * the file the field names, or null when it is empty
     */
    public static File fileOf(JTextField field) {
        String path = field.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    /**
     * the trimmed lines of the file the field names, blank ones left out; null when it is empty
     */
    public static ArrayList<String> linesOf(JTextField field) throws IOException {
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
}
