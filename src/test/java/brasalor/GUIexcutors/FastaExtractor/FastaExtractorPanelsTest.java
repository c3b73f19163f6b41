/*
 * Drives four FASTA panels through their own controls, each shown in its own packed JFrame. The
 * sequence manipulator works on pasted text; the ID simplifier and the FASTA/table converter work
 * on files in a temporary folder. Private fields are reached by name through GuiTestSupport.field,
 * and edits and clicks run on the event thread. Completion messages are answered with
 * answerOptionPane, and leftover windows are disposed after each test.
 */
package brasalor.GUIexcutors.FastaExtractor;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;

import brasalor.GUIexcutors.GuiTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sequence panels of the main window's FASTA menu, driven through their own controls. Run
 * under Xvfb.
 */
public class FastaExtractorPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() throws Exception {
        disposeWindowsExcept(null);
    }

    /**
     * Builds the panel on the event thread, shows it in a packed frame titled "test", and returns
     * it once the frame is visible.
     */
    private <P extends JPanel> P show(final Callable<P> panelMaker) throws Exception {
        return onEdt(new Callable<P>() {
            @Override
            public P call() throws Exception {
                P panel = panelMaker.call();
                JFrame frame = new JFrame("test");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                return panel;
            }
        });
    }

    /**
     * Writes text as UTF-8 to a new file in the temporary folder; newFile fails if that name
     * already exists.
     */
    private File writeFile(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Selects file input and file output on a panel with the common tab and field names. */
    private void useFiles(final Object panel, final File in, final File out) throws Exception {
        // The six fields are read off the event thread, and only the tab and text changes below
        // run on it. With a null out, the output tab and path are left as they were.
        final JTabbedPane inTabs = field(panel, "InputTabbedPane1");
        final JPanel inPanel = field(panel, "FileInputPanel");
        final JTextField inField = field(panel, "InFilePathTextField");
        final JTabbedPane outTabs = field(panel, "OutputFileTabbedPane");
        final JPanel outPanel = field(panel, "FileOutputPanel");
        final JTextField outField = field(panel, "OutputFilePathTextField");
        onEdt(new Runnable() {
            @Override
            public void run() {
                inTabs.setSelectedComponent(inPanel);
                inField.setText(in.getPath());
                if (out != null) {
                    outTabs.setSelectedComponent(outPanel);
                    outField.setText(out.getPath());
                }
            }
        });
    }

    @Test
    public void seqManipulatorReverseComplementsKeepingCaseThenWrapsAsRna() throws Exception {
        final FastaSeqManipulatorGUI panel = show(new Callable<FastaSeqManipulatorGUI>() {
            @Override
            public FastaSeqManipulatorGUI call() {
                return new FastaSeqManipulatorGUI();
            }
        });
        final JTextArea input = field(panel, "InputSeqTextArea");
        final JTextArea output = field(panel, "OutputSeqTextArea");
        final JTextField width = field(panel, "BasesPerLineTextField");
        final JCheckBox reverse = field(panel, "reverseCheckBox");
        final JCheckBox complement = field(panel, "complementCheckBox");
        final JCheckBox rna = field(panel, "RNACheckBox");
        final JCheckBox oneLine = field(panel, "seqInOneLineCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Trace: the lines join to acgTNRA, reversing gives ARNTgca, and complementing
                // each base while keeping its case gives TYNAcgt. The output area updates without
                // any start button.
                input.setText(">s1 d\nacgTN\nRA\n");
                width.setText("3");
                reverse.doClick();
                complement.doClick();
            }
        });
        // one line per sequence is the default
        assertEquals(">s1 d\nTYNAcgt\n", output.getText());
        onEdt(new Runnable() {
            @Override
            public void run() {
                // RNA turns T and t into U and u, giving UYNAcgu. Unticking one-line output then
                // wraps it at a width of 3 into UYN, Acg and u.
                rna.doClick();
                oneLine.doClick();
            }
        });
        assertEquals(">s1 d\nUYN\nAcg\nu\n", output.getText());
    }

    @Test
    public void seqManipulatorLowerCaseTickedAfterUpperCaseLowersTheOutput() throws Exception {
        final FastaSeqManipulatorGUI panel = show(new Callable<FastaSeqManipulatorGUI>() {
            @Override
            public FastaSeqManipulatorGUI call() {
                return new FastaSeqManipulatorGUI();
            }
        });
        final JTextArea input = field(panel, "InputSeqTextArea");
        final JTextArea output = field(panel, "OutputSeqTextArea");
        final JCheckBox upper = field(panel, "upCaseCheckBox");
        final JCheckBox lower = field(panel, "lowCaseCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                input.setText(">s1\nacGT\n");
                // Both boxes end up ticked. The one ticked later, lower case, decides the output,
                // so acGT becomes acgt.
                upper.doClick();
                lower.doClick();
            }
        });
        assertEquals(">s1\nacgt\n", output.getText());
    }

    @Test
    public void idSimplifierPanelWritesBareIdsWithoutVersions() throws Exception {
        final FastaIDSimplifierGUIPanel panel = show(new Callable<FastaIDSimplifierGUIPanel>() {
            @Override
            public FastaIDSimplifierGUIPanel call() {
                return new FastaIDSimplifierGUIPanel();
            }
        });
        // The first header should keep only the accession between the bars, P01013. The second
        // should keep its id without the .1 version. Sequence lines are copied unchanged.
        File in = writeFile("in.fa", ">sp|P01013|OVALX_CHICK GENE X\nMK\n>AT1G01010.1 NAC\nAC\nGT\n");
        File out = new File(tmp.getRoot(), "out.fa");
        useFiles(panel, in, out);
        final JCheckBox rmVersion = field(panel, "rmVersionCheckBox");
        final JButton start = field(panel, "StartButton");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // setSelected only changes the box's state and, unlike doClick, fires no action
                // event; the start click then reads that state.
                rmVersion.setSelected(true);
                start.doClick();
            }
        });
        // Waits for the panel's finishing message, matched as the panel spells it, and presses OK.
        answerOptionPane("Simplify Finished", "OK");
        assertEquals(Arrays.asList(">P01013", "MK", ">AT1G01010", "AC", "GT"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void tablePanelConvertsFastaToTableAndBack() throws Exception {
        final Fasta2TableGUIPanel panel = show(new Callable<Fasta2TableGUIPanel>() {
            @Override
            public Fasta2TableGUIPanel call() {
                return new Fasta2TableGUIPanel();
            }
        });
        File in = writeFile("in.fa", ">g1 desc\nACGT\nAC\n>g2\nTT\n");
        File table = new File(tmp.getRoot(), "out.tab");
        useFiles(panel, in, table);
        final JRadioButton toTable = field(panel, "fasta2tabRadioButton");
        final JRadioButton toFasta = field(panel, "tab2fastaRadioButton");
        final JButton start = field(panel, "StartButton");
        onEdt(new Runnable() {
            @Override
            public void run() {
                toTable.doClick();
                start.doClick();
            }
        });
        answerOptionPane("Covertion Finished", "OK");
        // Each record becomes one line: the header, description included, then a tab, then its
        // sequence lines joined, so ACGT and AC give ACGTAC.
        assertEquals(Arrays.asList("g1 desc\tACGTAC", "g2\tTT"), Files.readAllLines(table.toPath(), StandardCharsets.UTF_8));

        // back to FASTA, shown in the output text area
        useFiles(panel, table, null);
        // The output path stays from the first run, but selecting the text output tab sends the
        // result to SeqOutputTextArea instead.
        final JTabbedPane outTabs = field(panel, "OutputFileTabbedPane");
        final JPanel textOut = field(panel, "SeqOutputPanel");
        onEdt(new Runnable() {
            @Override
            public void run() {
                outTabs.setSelectedComponent(textOut);
                toFasta.doClick();
                start.doClick();
            }
        });
        answerOptionPane("placed in Output TextArea", "OK");
        final JTextArea output = field(panel, "SeqOutputTextArea");
        // Converted back, each record is a header line and its sequence on one line, with CRLF
        // line endings.
        assertEquals(">g1 desc\r\nACGTAC\r\n>g2\r\nTT\r\n", output.getText());
    }
}
