package brasalor.GUIexcutors.TableManipulatorGUI;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import sybeLia.GUItools.GUItools;

/**
 * The frame that the simple tool panels share, laid out as TabelMergerGUIPanel is: a title, one
 * row a file or a group of options, and a Start button that checks the inputs on the event thread
 * (a message and no run when something is missing) and then runs the job off it.
 */
public final class SimpleToolPanels {

    private SimpleToolPanels() {
    }

    /**
     * A panel's job: check() returns the message to show when an input is missing or wrong (null
     * when all is set); call() runs the back-end and returns the message to show, or null.
     */
    public abstract static class Job implements Callable<String> {

        private final JTextField outTextField;
        private final JTextField[] inTextFields;

        /**
         * The output field (null when the job writes no file) and the input file fields that
         * check() asks for by default.
         */
        public Job(JTextField outTextField, JTextField... inTextFields) {
            this.outTextField = outTextField;
            this.inTextFields = inTextFields;
        }

        public String check() {
            return checkFiles(outTextField, inTextFields);
        }
    }

    public static void layOut(final JPanel panel, String title, final Job job, JComponent... rows) {
        panel.setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        panel.add(titleLabel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new GridLayout(rows.length, 1));
        for (JComponent row : rows) {
            centerPanel.add(row);
        }
        panel.add(centerPanel, BorderLayout.CENTER);
        final JButton startButton = new JButton("Start");
        startButton.setBackground(TBtools.blueColor);
        panel.add(startButton, BorderLayout.SOUTH);
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                String problem = job.check();
                if (problem != null) {
                    JOptionPane.showMessageDialog(panel, problem);
                    return;
                }
                GUItools.runJob(panel, startButton, job);
            }
        });
    }

    /**
     * A titled row of options: labels, fields, check boxes and combo boxes, left to right.
     */
    public static JPanel optionRow(String title, JComponent... components) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        for (JComponent c : components) {
            rowPanel.add(c);
        }
        return rowPanel;
    }

    public static File file(JTextField pathTextField) {
        return new File(pathTextField.getText().trim());
    }

    /**
     * Null when each input field names an existing file and the output field (if any) is set;
     * else the message to show.
     */
    public static String checkFiles(JTextField outTextField, JTextField... inTextFields) {
        for (JTextField in : inTextFields) {
            if (!file(in).isFile()) {
                return "Please set existing input files.";
            }
        }
        if (outTextField != null && outTextField.getText().trim().isEmpty()) {
            return "Please set the output file.";
        }
        return null;
    }

    public static String finished(String what, File outFile) {
        return what + " Finished:\n" + outFile.getAbsolutePath();
    }
}
