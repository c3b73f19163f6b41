package brasalor.GUIexcutors.GarteRoToolkit;

import brasalor.GUIexcutors.TBtools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import NorriTo.FileListInputPanel;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGSubPanel;

/**
 * Pieces shared by the tool panels of the Graphics > Comparative Genomics menu: the panel's
 * layout, the checks of its inputs before a run, and the window that shows a plot.
 */
public final class SyntenyPanelKit {

    private SyntenyPanelKit() {
    }

    /**
     * Lays the panel out as TabelMergerGUIPanel is: the title on top, the rows one under another,
     * the Start button at the bottom. Returns the Start button.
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
     * A titled row of options: a String is the label of the component that follows it; a
     * component without a label (a check box) is given alone.
     */
    public static JPanel optionRow(String title, Object... labelsAndComponents) {
        JPanel rowPanel = new JPanel();
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        JLabel label = null;
        for (Object item : labelsAndComponents) {
            if (item instanceof String) {
                label = new JLabel((String) item);
                rowPanel.add(label);
            } else {
                if (label != null) {
                    label.setLabelFor((Component) item);
                    label = null;
                }
                rowPanel.add((Component) item);
            }
        }
        return rowPanel;
    }

    /**
     * A titled row around a component, such as a list of input files or a text area.
     */
    public static JPanel titledRow(String title, JComponent component) {
        JPanel rowPanel = new JPanel(new BorderLayout());
        rowPanel.setBorder(BorderFactory.createTitledBorder(title));
        rowPanel.add(component, BorderLayout.CENTER);
        return rowPanel;
    }

    /**
     * The files that the fields name, or null after telling the user when one of them is not an
     * existing file.
     */
    public static File[] inputFiles(Component owner, JTextField... fields) {
        File[] files = new File[fields.length];
        for (int i = 0; i < fields.length; i++) {
            files[i] = new File(fields[i].getText().trim());
            if (!files[i].isFile()) {
                JOptionPane.showMessageDialog(owner, "Please set the input files: \"" + fields[i].getText().trim() + "\" is not a file.");
                return null;
            }
        }
        return files;
    }

    /**
     * The files of the list, or null when one of them is not a file (the list has told the user).
     */
    public static ArrayList<File> inputFiles(FileListInputPanel list) {
        try {
            return list.fetchInputFile();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * The file that the field names, or null when it names no existing file (an optional input
     * left empty).
     */
    public static File optionalFile(JTextField field) {
        File file = new File(field.getText().trim());
        return file.isFile() ? file : null;
    }

    /**
     * The output file or folder that the field names, or null after telling the user when it is
     * empty.
     */
    public static File output(Component owner, JTextField field) {
        if (field.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(owner, "Please set the output.");
            return null;
        }
        return new File(field.getText().trim());
    }

    /**
     * The whole numbers in the fields, or null after telling the user when one is not a number.
     */
    public static int[] ints(Component owner, JTextField... fields) {
        int[] values = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                values[i] = Integer.parseInt(fields[i].getText().trim());
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(owner, "\"" + fields[i].getText() + "\" is not a whole number.");
                return null;
            }
        }
        return values;
    }

    /**
     * The numbers in the fields, or null after telling the user when one is not a number.
     */
    public static double[] numbers(Component owner, JTextField... fields) {
        double[] values = new double[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                values[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(owner, "\"" + fields[i].getText() + "\" is not a number.");
                return null;
            }
        }
        return values;
    }

    /**
     * Shows the plot in a window of that title, no larger than the screen; the window's own
     * button saves it as a graph file.
     */
    public static void showPlot(final String title, final JIGSubPanel... subPanels) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JIGBasePanel plotPanel = JIGUtils.quickShow(subPanels);
                Window plotWindow = SwingUtilities.getWindowAncestor(plotPanel);
                ((JFrame) plotWindow).setTitle(title);
                Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                plotWindow.setSize(Math.min(plotWindow.getWidth(), screen.width), Math.min(plotWindow.getHeight(), screen.height));
            }
        });
    }
}
