package brasalor.GUIexcutors.Gff3GUI;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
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

import NorriTo.FileListInputPanel;
import sybeLia.GUItools.GUItools;

/**
 * The frame of the GFF3/GTF tool panels, laid out as TabelMergerGUIPanel: a title, one titled row
 * per file or option, in the order the panel adds them, and a Start button. Start checks the rows
 * (an existing file in each input row, a path in each output row, a whole number in each number
 * field; a message and no run otherwise), then runs the panel's job off the event thread and shows
 * the message the job returns.
 */
public abstract class GxfToolPanel extends JPanel {

    private static final String IN_PLACEHOLDER = "Drag the input file here";
    private static final String OPTIONAL_PLACEHOLDER = "Drag the file here (optional)";
    private static final String OUT_PLACEHOLDER = "Drag the output file here, or type its path";

    private final JPanel rowsPanel = new JPanel(new GridLayout(0, 1));
    private final ArrayList<JTextField> inputs = new ArrayList<JTextField>();
    private final ArrayList<JTextField> optionalInputs = new ArrayList<JTextField>();
    private final ArrayList<JTextField> outputs = new ArrayList<JTextField>();
    private final ArrayList<JTextField> numbers = new ArrayList<JTextField>();
    private final ArrayList<JTextField> emptyNumbers = new ArrayList<JTextField>();
    private final ArrayList<FileListInputPanel> fileLists = new ArrayList<FileListInputPanel>();

    protected GxfToolPanel(String title) {
        setLayout(new BorderLayout());
        JLabel titleLabel = new JLabel(title, JLabel.CENTER);
        titleLabel.setFont(titleLabel.getFont().deriveFont(24f));
        add(titleLabel, BorderLayout.NORTH);
        add(rowsPanel, BorderLayout.CENTER);
        final JButton startButton = new JButton("Start");
        startButton.setBackground(TBtools.blueColor);
        add(startButton, BorderLayout.SOUTH);
        startButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (!rowsAreSet()) {
                    return;
                }
                GUItools.runJob(GxfToolPanel.this, startButton, new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return run();
                    }
                });
            }
        });
    }

    /**
     * The panel's job, run after the checks; returns the message to show, or null.
     */
    protected abstract String run() throws Exception;

    private boolean rowsAreSet() {
        for (JTextField f : inputs) {
            if (!new File(f.getText().trim()).isFile()) {
                JOptionPane.showMessageDialog(this, "Please set an existing file in each input row.");
                return false;
            }
        }
        for (JTextField f : optionalInputs) {
            if (file(f) != null && !file(f).isFile()) {
                JOptionPane.showMessageDialog(this, "The optional file does not exist: " + f.getText());
                return false;
            }
        }
        for (JTextField f : outputs) {
            if (file(f) == null) {
                JOptionPane.showMessageDialog(this, "Please set the output path.");
                return false;
            }
        }
        for (JTextField f : numbers) {
            try {
                if (!(f.getText().trim().isEmpty() && emptyNumbers.contains(f))) {
                    number(f);
                }
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "Please enter a whole number: " + f.getText());
                return false;
            }
        }
        try {
            for (FileListInputPanel list : fileLists) {
                list.fetchInputFile();
            }
        } catch (IOException ex) {
            // fetchInputFile has shown which path is wrong.
            return false;
        }
        return true;
    }

    protected JTextField inputRow(String title) {
        return fileRow(title, IN_PLACEHOLDER, inputs, false);
    }

    /**
     * An input row that may be left as it is; file() gives null for it then.
     */
    protected JTextField optionalInputRow(String title) {
        return fileRow(title, OPTIONAL_PLACEHOLDER, optionalInputs, false);
    }

    protected JTextField outputRow(String title) {
        return fileRow(title, OUT_PLACEHOLDER, outputs, true);
    }

    private JTextField fileRow(String title, String placeholder, ArrayList<JTextField> checkedAs, boolean isOutput) {
        JTextField f = new JTextField(placeholder);
        checkedAs.add(f);
        rowsPanel.add(GUItools.fileRow(this, title, f, isOutput));
        return f;
    }

    /**
     * Several input files, one path a line.
     */
    protected FileListInputPanel fileListRow(String title) {
        FileListInputPanel list = new FileListInputPanel();
        list.setBorder(BorderFactory.createTitledBorder(title));
        fileLists.add(list);
        rowsPanel.add(list);
        return list;
    }

    /**
     * A titled row of option fields, labels and check boxes.
     */
    protected void optionRow(String title, JComponent... components) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        for (JComponent c : components) {
            rowPanel.add(c);
        }
        rowsPanel.add(rowPanel);
    }

    /**
     * A field that must hold a whole number at Start; one that starts empty may stay empty.
     */
    protected JTextField numberField(String value) {
        JTextField f = new JTextField(value, 8);
        numbers.add(f);
        if (value.isEmpty()) {
            emptyNumbers.add(f);
        }
        return f;
    }

    protected static int number(JTextField f) {
        return Integer.parseInt(f.getText().trim());
    }

    /**
     * The path in the field, or null when the field is empty or still shows its placeholder.
     */
    protected static File file(JTextField f) {
        String text = f.getText().trim();
        if (text.isEmpty() || text.equals(IN_PLACEHOLDER) || text.equals(OPTIONAL_PLACEHOLDER) || text.equals(OUT_PLACEHOLDER)) {
            return null;
        }
        return new File(text);
    }

    /**
     * The message that tells where the output is.
     */
    protected static String done(JTextField... outs) {
        StringBuilder sb = new StringBuilder("Finished. Output:");
        for (JTextField f : outs) {
            sb.append("\n").append(file(f).getAbsolutePath());
        }
        return sb.toString();
    }
}
