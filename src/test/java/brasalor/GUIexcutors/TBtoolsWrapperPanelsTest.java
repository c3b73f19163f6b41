/*
 * Drives the tool panels that the main window opens from its menu. Each test opens a panel with
 * TBtoolsTest.openFromMenu, fills its named fields and combo boxes, and clicks Start without
 * waiting. It then answers the dialogs the run raises, in the order they appear. The commands a
 * panel prints to standard error are captured by recordErr, which must be called before the click,
 * and are checked as text, while the files it prepares are checked on disk. restoreErr runs after
 * every test and puts the real standard error back only when recordErr replaced it.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.GenerateMotifFromSequences;
import brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper.QuickRunMEME;
import brasalor.bioIO.BioSoftPipeServer.QuickRunMUSCLE;
import brasalor.bioIO.BioSoftPipeServer.QuickRunMUSCLEv5;
import brasalor.bioIO.BioSoftPipeServer.QuickTrimAL;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * The panels of the main window that wrap alignment and motif programs (MEME suite, MUSCLE,
 * trimAl) and the MSA trimmer, opened from their menu items under Xvfb. MEME, MAST and trimAl are
 * not served by Debian, and Debian's muscle is version 5 named "muscle" (it rejects the version 3
 * options of the MUSCLE Wrapper, and the Version.5 wrapper calls "muscle5"): for these the tests
 * check the command the panel builds and the files it prepares, up to the program's call.
 */
public class TBtoolsWrapperPanelsTest extends MenuPanelTest {

    /**
     * The real System.err while recording. Null means there is nothing to restore, so tests that
     * never call recordErr leave System.err untouched.
     */
    private PrintStream savedErr;
    /**
     * Receives the copied output that err() decodes as UTF-8. It is only assigned in recordErr, so
     * calling err() before recordErr throws a NullPointerException.
     */
    private ByteArrayOutputStream errText;

    @After
    public void restoreErr() {
        if (savedErr != null) {
            System.setErr(savedErr);
            savedErr = null;
        }
    }

    /**
     * Fetches the combo box stored in the panel's field comboName and selects item through onEdt,
     * so the selection runs through the same path as the panel's other Swing changes. Items are
     * the enum constants the panel lists, such as QuickRunMEME.SITEDISTRIBUTION.OneOccurPerSeq.
     */
    private static void select(Component panel, String comboName, final Object item) throws Exception {
        final JComboBox combo = field(panel, comboName);
        onEdt(new Runnable() {
            @Override
            public void run() {
                combo.setSelectedItem(item);
            }
        });
    }

    /**
     * Copies what the panels write to standard error (the commands they run) from now on.
     */
    private void recordErr() {
        savedErr = System.err;
        errText = new ByteArrayOutputStream();
        // The tee keeps the console output and also fills errText. Autoflush pushes each printed
        // line into the buffer at once, which the polling in waitForErr depends on.
        System.setErr(new PrintStream(new TBtoolsTest.TeeStream(savedErr, errText), true));
    }

    private String err() {
        return new String(errText.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Re-runs the regex over everything captured so far each time waitFor polls. It therefore
     * matches text printed at any later moment of the run, not only before the call.
     */
    private void waitForErr(String what, final String regex) throws Exception {
        waitFor(what, new Condition() {
            @Override
            public boolean holds() {
                return Pattern.compile(regex).matcher(err()).find();
            }
        });
    }

    @Test
    public void memeWrapperRunsMemeOnACopyOfTheInputInTheOutputFolder() throws Exception {
        // The space in the file name lets the test see that the panel's copy is renamed with an
        // underscore, to my_seqs.fa.
        File in = writeFile("my seqs.fa", ">s1\nACGTACGTAC\n>s2\nACGTTCGTAC\n");
        File outDir = new File(tmp.getRoot(), "memeOut");
        Component panel = TBtoolsTest.openFromMenu("Simple MEME Wrapper");
        set(panel, "InputQueryTextField", in.getAbsolutePath());
        set(panel, "OutDirTextField", outDir.getAbsolutePath());
        set(panel, "NumOfMotifsTextField", "2");
        set(panel, "minWidthTextField", "5");
        set(panel, "maxWidthTextField", "8");
        set(panel, "maxEvalueTextField", "0.05");
        // This choice shows up as "-mod oops" in the expected command.
        select(panel, "motifModeCombobox", QuickRunMEME.SITEDISTRIBUTION.OneOccurPerSeq);
        recordErr();
        // The click is queued rather than awaited because the run ends in a modal dialog.
        // Answering "No" declines the jump to the output folder so the test can continue.
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Finished ! Jump to the resultant directory", "No");
        // The output folder is made, the input copied in under a name without spaces, and meme
        // run there on it with the panel's settings.
        assertTrue(err().contains("cmdList:[sh, -c, meme ./my_seqs.fa -evt 0.05 -nmotifs 2 -minw 5 -maxw 8 -mod oops   ]"));
        // The copy in the output folder must be byte-for-byte the original input.
        assertEquals(read(in), read(new File(outDir, "my_seqs.fa")));
        // The helper files put beside it for the run are removed when it ends.
        assertFalse(new File(outDir, "template.eps").exists());
        assertFalse(new File(outDir, "prior30.plib").exists());
    }

    @Test
    public void memeWrapperPassesTheOtherParametersToMeme() throws Exception {
        File in = writeFile("seqs.fa", ">s1\nACGTACGTAC\n");
        Component panel = TBtoolsTest.openFromMenu("Simple MEME Wrapper");
        set(panel, "InputQueryTextField", in.getAbsolutePath());
        set(panel, "OutDirTextField", tmp.getRoot().getAbsolutePath());
        set(panel, "OtherParaTextField", "-dna -revcomp");
        recordErr();
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Finished ! Jump to the resultant directory", "No");
        // The captured text is the failure message. The extra options are expected at the very
        // end, just before the closing bracket of the command list.
        assertTrue(err(), err().contains(" -dna -revcomp ]"));
    }

    @Test
    public void mastWrapperRunsMastOnCopiesOfItsInputsInTheOutputFolder() throws Exception {
        File seqs = writeFile("my seqs.fa", ">s1\nACGTACGTAC\n");
        // Only a header is needed, since mast itself is not available and just the copying and the
        // call are checked.
        File motifs = writeFile("my motifs.txt", "MEME version 4\n\nALPHABET= ACGT\n");
        File outDir = tmp.newFolder("mastOut");
        Component panel = TBtoolsTest.openFromMenu("Simple MAST Wrapper");
        set(panel, "InputSequenceFileTextField", seqs.getAbsolutePath());
        set(panel, "InputMotifFileTextField", motifs.getAbsolutePath());
        set(panel, "OutDirTextField", outDir.getAbsolutePath());
        set(panel, "motifsToBeUsedTextField", "1, 3");
        recordErr();
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Finished ! Jump to the resultant directory", "No");
        // Both inputs are copied under names with the space replaced, as with the MEME wrapper.
        assertEquals(read(seqs), read(new File(outDir, "my_seqs.fa")));
        assertEquals(read(motifs), read(new File(outDir, "my_motifs.txt")));
        assertFalse(new File(outDir, "template.eps").exists());
        // mast is called through the shell in the output folder (Debian has no mast).
        waitForErr("shell message", "mast:.*not found");
    }

    @Test
    public void makeMotifWritesTheLetterProbabilityMatrixOfThePastedSites() throws Exception {
        File out = new File(tmp.getRoot(), "motif.meme");
        Component panel = TBtoolsTest.openFromMenu("Make Motif Matrix");
        set(panel, "IdTextArea", "ACGU\nACGA\nAGGU\nACCU");
        set(panel, "OutDirTextField", out.getAbsolutePath());
        select(panel, "motifTypeCombobox", GenerateMotifFromSequences.MotifMolType.RNA);
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Finished ! Jump to the resultant directory", "No");
        assertEquals(Arrays.asList("MEME version 4", "ALPHABET= ACGU", "MOTIF TBtools", "letter-probability matrix:",
                "1.0\t0.0\t0.0\t0.0", "0.0\t0.75\t0.25\t0.0", "0.0\t0.25\t0.75\t0.0", "0.25\t0.0\t0.0\t0.75"),
                Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void muscleWrapperCallsMuscleWithTheVersion3Options() throws Exception {
        File in = writeFile("prot.fa", ">a\nMKVLAAGIVG\n>b\nMKVLSAGIVG\n");
        File out = new File(tmp.getRoot(), "prot.aln");
        Component panel = TBtoolsTest.openFromMenu("MUSCLE Wrapper");
        // The file tabs make the panel read and write the path fields instead of the pasted-text
        // areas.
        selectTab(panel, "InputTabbedPane1", "FileInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "FileOutputPanel");
        set(panel, "InFilePathTextField", in.getAbsolutePath());
        set(panel, "OutputFilePathTextField", out.getAbsolutePath());
        set(panel, "maxIterationTextField", "8");
        set(panel, "maxHoursTextField", "2");
        // CLW appears as the trailing -clw option.
        select(panel, "OutFormatComboBox", QuickRunMUSCLE.OutFormat.CLW);
        recordErr();
        clickLater((AbstractButton) field(panel, "StartButton"));
        // Two dialogs come in this order: first the question of how to view the alignment, then
        // the finish message.
        answerOptionPane("To visulize the resultant alignment", "Skip");
        answerOptionPane("Congratulation! Alignment Finished.", "OK");
        // Each version 3 option comes from one field: -maxiters from the iteration field,
        // -maxhours from the hours field, and -clw from the format.
        assertTrue(err(), err().contains("cmdList:[sh, -c, muscle -in " + in.getAbsolutePath() + " -out " + out.getAbsolutePath()
                + " -maxiters 8 -maxhours 2 -clw]"));
    }

    @Test
    public void muscleWrapperTellsTheUserOfAnEmptyHoursField() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("MUSCLE Wrapper");
        selectTab(panel, "InputTabbedPane1", "SeqInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "SeqOutputPanel");
        set(panel, "SeqInputTextArea", ">a\nMKVLAAGIVG\n");
        set(panel, "maxHoursTextField", "");
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Alignment failed", "OK");
    }

    @Test
    public void muscleV5WrapperCallsMuscle5WithAllItsSettings() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("MUSCLE Wrapper Version.5");
        selectTab(panel, "InputTabbedPane1", "SeqInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "FileOutputPanel");
        // The space in this name is why the expected command wraps the output path in quotes.
        File out = new File(tmp.getRoot(), "prot v5.afa");
        set(panel, "SeqInputTextArea", "MKVLAAGIVG");
        set(panel, "OutputFilePathTextField", out.getAbsolutePath());
        set(panel, "consistersIterationTextField", "3");
        set(panel, "refineIterationTextField", "50");
        set(panel, "numberOfThreadsTextField", "2");
        select(panel, "alignMethodComboBox", QuickRunMUSCLEv5.ALIGNMETHOD.SUPER5);
        recordErr();
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("To visulize the resultant alignment", "Skip");
        answerOptionPane("Congratulation! Alignment Finished.", "OK");
        // Pasted text without a header is written to a temporary FASTA file named in the command.
        Matcher m = Pattern.compile("cmdList:\\[sh, -c, muscle5 -super5 (\\S+\\.tmpSeq\\.fa) -output \"" + Pattern.quote(out.getAbsolutePath())
                + "\" -consiters 3 -refineiters 50 -threads 2 \\]").matcher(err());
        assertTrue(err(), m.find());
        // The temporary file holds the fixed header >TBtoolsInSeq and the pasted line, with no
        // trailing newline.
        assertEquals(">TBtoolsInSeq\nMKVLAAGIVG", read(new File(m.group(1))));
    }

    @Test
    public void trimalWrapperCallsTrimalOnAFastaCopyBesideTheOutput() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("trimAl Wrapper");
        File out = new File(tmp.getRoot(), "trimmed.phy");
        selectTab(panel, "InputTabbedPane1", "SeqInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "FileOutputPanel");
        set(panel, "SeqInputTextArea", ">a\nMK-V\n>b\nMKLV\n");
        set(panel, "OutputFilePathTextField", out.getAbsolutePath());
        select(panel, "outFormatComboBox", QuickTrimAL.OUTFORMAT.PHYLIP);
        select(panel, "TrimmingModeComboBox", QuickTrimAL.AUTOMOD.STRICT);
        // Unticking this box leaves the command with only the format and mode options after the
        // output path.
        final JCheckBox keepHeader = field(panel, "keepHeaderCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                keepHeader.setSelected(false);
            }
        });
        recordErr();
        clickLater((AbstractButton) field(panel, "StartButton"));
        answerOptionPane("Congratulation! Trimming Finished.", "OK");
        // This panel logs its command as commandArr rather than cmdList. The input is a relative
        // TBtools<digits>.tmpIn name, resolved in the output's folder.
        assertTrue(err(), Pattern.compile("commandArr:\\[trimal -in TBtools\\d+\\.tmpIn -out " + Pattern.quote(out.getAbsolutePath())
                + " -phylip -strict \\]").matcher(err()).find());
        // The copy made in the output's folder for the run is removed afterwards.
        assertEquals(Arrays.asList(), Arrays.asList(tmp.getRoot().list()));
    }

    @Test
    public void msaTrimmerDropsGappyColumnsAndShowsTheTrimmedAlignment() throws Exception {
        Component panel = TBtoolsTest.openFromMenu("Simple MSA Trimmer");
        File out = new File(tmp.getRoot(), "trimmed.fa");
        selectTab(panel, "InputTabbedPane1", "SeqInputPanel");
        selectTab(panel, "OutputFileTabbedPane", "FileOutputPanel");
        set(panel, "SeqInputTextArea", ">s1\nMK-VL\n>s2\nMKA-L\n>s3\nMKAVL\n");
        set(panel, "OutputFilePathTextField", out.getAbsolutePath());
        set(panel, "ratioTextField", "0.7");
        clickLater((AbstractButton) field(panel, "StartButton"));
        // "Display Directly" opens the viewer window, which the filter tells apart from the main
        // window as another Frame holding a JIGBasePanel.
        answerOptionPane("To visulize the resultant alignment", "Display Directly");
        Window viewer = waitForWindow("alignment window", new Filter<Window>() {
            @Override
            public boolean accept(Window w) {
                return w instanceof Frame && w != window && !findAll(w, JIGBasePanel.class, null).isEmpty();
            }
        });
        // The finish message only comes after the viewer has been opened.
        answerOptionPane("Congratulation! Trimming Finished.", "OK");
        // Columns with a gap in one of three sequences (2/3 < 0.7) are dropped.
        assertEquals(">s1\nMKL\n>s2\nMKL\n>s3\nMKL\n", read(out));
        JIGBasePanel plot = find(viewer, JIGBasePanel.class, null);
        // The last sub panel in the map's value order holds the drawn names and residues. Only its
        // Text elements are kept, each followed by a space, which gives the expected "s1 M K L
        // ..." string.
        List<JIGSubPanel> subPanels = new ArrayList<JIGSubPanel>(plot.getSubPanelMap().values());
        StringBuilder shown = new StringBuilder();
        for (JIGElement e : subPanels.get(subPanels.size() - 1).getElementList()) {
            if (e.getElementType() == JIGConstants.ElementType.Text) {
                shown.append(e.getText()).append(' ');
            }
        }
        assertEquals("s1 M K L s2 M K L s3 M K L ", shown.toString());
    }
}
