package brasalor.GUIexcutors.Blast;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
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
 * The layout shared by the BLAST menu's tool panels, as TabelMergerGUIPanel lays out its own: a
 * title, one row per file and option group, and a Start button that checks the inputs (a message
 * and no run when one is wrong) and runs the job off the event thread.
 */
abstract class BlastToolPanel extends JPanel {

    final JButton startButton = new JButton("Start");

    void layOut(String title, JComponent... rows) {
        setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        add(titleLabel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new GridLayout(rows.length, 1));
        for (JComponent row : rows) {
            centerPanel.add(row);
        }
        add(centerPanel, BorderLayout.CENTER);
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    Callable<String> job = job();
                    if (job != null) {
                        GUItools.runJob(BlastToolPanel.this, startButton, job);
                    }
                } catch (NumberFormatException ex) {
                    JOptionPane.showMessageDialog(BlastToolPanel.this, ex.getMessage());
                }
            }
        });
    }

    /**
     * Checks the inputs and returns the job to run, or null after telling the user what is
     * missing. A number that is not a number throws NumberFormatException with the message shown.
     */
    abstract Callable<String> job();

    /**
     * A row of labelled options: strings become labels, components are added as they are.
     */
    static JPanel optionRow(String title, Object... labelsAndComponents) {
        JPanel row = new JPanel();
        row.setBorder(BorderFactory.createTitledBorder(title));
        for (Object item : labelsAndComponents) {
            row.add(item instanceof JComponent ? (JComponent) item : new JLabel(item.toString()));
        }
        return row;
    }

    /**
     * The field's file when it exists, else null after asking for it.
     */
    File inputFile(JTextField field, String what) {
        File f = new File(field.getText().trim());
        if (field.getText().trim().isEmpty() || !f.isFile()) {
            JOptionPane.showMessageDialog(this, "Please set an existing " + what + ".");
            return null;
        }
        return f;
    }

    /**
     * The field's output path, or null after asking for it when the field is empty.
     */
    File outputFile(JTextField field, String what) {
        if (field.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please set the " + what + ".");
            return null;
        }
        return new File(field.getText().trim());
    }

    static int intValue(JTextField field, String what) {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException ex) {
            throw new NumberFormatException(what + " must be a whole number.");
        }
    }

    static double doubleValue(JTextField field, String what) {
        try {
            return Double.parseDouble(field.getText().trim());
        } catch (NumberFormatException ex) {
            throw new NumberFormatException(what + " must be a number.");
        }
    }
}
