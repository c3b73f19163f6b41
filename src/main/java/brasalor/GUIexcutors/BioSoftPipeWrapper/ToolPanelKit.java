package brasalor.GUIexcutors.BioSoftPipeWrapper;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGSubPanel;

import sybeLia.GUItools.GUItools;

/**
 * What the tool panels of the Other menu share: the layout of TabelMergerGUIPanel (a title, one
 * titled row under another, a Start button) and the checks that Start makes before a job runs.
 */
public class ToolPanelKit {

    /**
     * Lays the panel out with the title on top, the rows in the middle and a Start button at the
     * bottom, and returns the button.
     */
    public static JButton layout(JPanel panel, String title, JComponent... rows) {
        panel.setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        panel.add(titleLabel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new GridLayout(rows.length, 1));
        for (JComponent row : rows) {
            centerPanel.add(row);
        }
        panel.add(centerPanel, BorderLayout.CENTER);
        JButton startButton = new JButton("Start");
        startButton.setBackground(TBtools.blueColor);
        panel.add(startButton, BorderLayout.SOUTH);
        return startButton;
    }

    /**
     * A job on one input file that writes one output file.
     */
    public interface FileJob {

        void run(File in, File out) throws Exception;
    }

    /**
     * Lays out a panel of one input file row and one output file row, whose Start checks them and
     * runs the job on them.
     */
    public static void inOut(final JPanel panel, String title, String inTitle, String outTitle, final FileJob job) {
        final JTextField inTextField = new JTextField();
        final JTextField outTextField = new JTextField();
        final JButton startButton = layout(panel, title, GUItools.fileRow(panel, inTitle, inTextField, false),
                GUItools.fileRow(panel, outTitle, outTextField, true));
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!inputsExist(panel, inTextField) || !outputsSet(panel, outTextField)) {
                    return;
                }
                final File in = file(inTextField);
                final File out = file(outTextField);
                GUItools.runJob(panel, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        job.run(in, out);
                        return finished(out);
                    }
                });
            }
        });
    }

    /**
     * A titled row of a back-end's options (labels, fields, check boxes, combo boxes).
     */
    public static JPanel optionRow(String title, JComponent... components) {
        JPanel rowPanel = new JPanel();
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        for (JComponent component : components) {
            rowPanel.add(component);
        }
        return rowPanel;
    }

    /**
     * True when every field names an existing file; else tells the user and returns false.
     */
    public static boolean inputsExist(Component owner, JTextField... fields) {
        return exist(owner, false, fields);
    }

    /**
     * True when every field is left empty or names an existing file; else tells the user and
     * returns false.
     */
    public static boolean optionalInputsExist(Component owner, JTextField... fields) {
        return exist(owner, true, fields);
    }

    private static boolean exist(Component owner, boolean optional, JTextField... fields) {
        for (JTextField field : fields) {
            String text = field.getText().trim();
            if (!(optional && text.isEmpty()) && !new File(text).isFile()) {
                JOptionPane.showMessageDialog(owner, "Please set existing input files.");
                return false;
            }
        }
        return true;
    }

    /**
     * True when every output field holds a path; else tells the user and returns false.
     */
    public static boolean outputsSet(Component owner, JTextField... fields) {
        for (JTextField field : fields) {
            if (field.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(owner, "Please set the output file.");
                return false;
            }
        }
        return true;
    }

    /**
     * True when every field holds a number, a whole one when whole is true; else tells the user
     * and returns false.
     */
    public static boolean numbers(Component owner, boolean whole, JTextField... fields) {
        for (JTextField field : fields) {
            String text = field.getText().trim();
            try {
                if (whole) {
                    Integer.parseInt(text);
                } else {
                    Double.parseDouble(text);
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(owner, "\"" + text + "\" is not a " + (whole ? "whole number." : "number."));
                return false;
            }
        }
        return true;
    }

    public static File file(JTextField field) {
        return new File(field.getText().trim());
    }

    public static int whole(JTextField field) {
        return Integer.parseInt(field.getText().trim());
    }

    public static double number(JTextField field) {
        return Double.parseDouble(field.getText().trim());
    }

    /**
     * The file an optional field names, or null when it is left empty.
     */
    public static File optional(JTextField field) {
        String text = field.getText().trim();
        return text.isEmpty() ? null : new File(text);
    }

    /**
     * Shows the plots in a window when no graph file is set (and returns null), else saves them
     * there and returns the message that says so.
     */
    public static String showOrSave(File graph, JIGSubPanel... plots) throws IOException {
        if (graph == null) {
            JIGUtils.quickShow(plots);
            return null;
        }
        JIGUtils.quickSave(graph, plots);
        return finished(graph);
    }

    /**
     * The message Start shows when a job has written its output.
     */
    public static String finished(File out) {
        return "Finished. The output is in:\n" + out.getAbsolutePath();
    }
}
