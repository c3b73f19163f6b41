package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import NorriTo.FileListInputPanel;

import sybeLia.GUItools.GUItools;

/**
 * The frame that the plot panels of the Graphics menu share, laid out as TabelMergerGUIPanel is:
 * a title, one titled row a file or a group of options, and a Start button that checks the
 * inputs on the event thread (a message and no run when a file is missing or a number is not a
 * number) and then runs the back-end off it.
 */
public final class PlotPanels {

    private PlotPanels() {
    }

    /**
     * A panel's job: check() reads the options and returns the message to show when an input is
     * missing (null when all is set, "" when the user was told already; a number that is not one
     * throws NumberFormatException); call() runs the back-end and returns the message to show, or
     * null once the back-end opened its window.
     */
    public abstract static class Job implements Callable<String> {

        public abstract String check();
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
                String problem;
                try {
                    problem = job.check();
                } catch (NumberFormatException ex) {
                    problem = "Please give numbers in the number fields (" + ex.getMessage() + ").";
                }
                if (problem != null) {
                    if (!problem.isEmpty()) {
                        JOptionPane.showMessageDialog(panel, problem);
                    }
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

    /**
     * A field holding the colour as "R,G,B", the form ColorPalette.parseRGBString reads back.
     */
    public static JTextField colorField(Color color) {
        return new JTextField(color.getRed() + "," + color.getGreen() + "," + color.getBlue(), 8);
    }

    /**
     * A titled list of input files, one path a line (dropped or chosen).
     */
    public static FileListInputPanel fileList(String title) {
        FileListInputPanel listPanel = new FileListInputPanel();
        listPanel.setBorder(BorderFactory.createTitledBorder(title));
        return listPanel;
    }

    /**
     * The files of the list, or null when a line is not a file (the list panel has told the user).
     */
    public static ArrayList<File> files(FileListInputPanel listPanel) {
        try {
            return listPanel.fetchInputFile();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * The file that the field names, or null when the field is empty.
     */
    public static File file(JTextField pathTextField) {
        String path = pathTextField.getText().trim();
        return path.isEmpty() ? null : new File(path);
    }

    /**
     * Null when each required field names an existing file and each optional field is empty or
     * names one; else the message to show, naming the row (the fields are those of
     * GUItools.fileRow rows).
     */
    public static String checkFiles(JTextField[] required, JTextField... optional) {
        for (JTextField in : required) {
            if (file(in) == null || !file(in).isFile()) {
                return "Please set an existing file: " + ((TitledBorder) ((JComponent) in.getParent()).getBorder()).getTitle();
            }
        }
        for (JTextField in : optional) {
            if (file(in) != null && !file(in).isFile()) {
                return "No such file: " + file(in);
            }
        }
        return null;
    }
}
