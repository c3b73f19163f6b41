package brasalor.bioIO.SeqFormatConvert.seqFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sequence format converter: its command line, its window, and how the input formats are
 * told apart and read.
 */
public class CJTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final List<String> FASTA = Arrays.asList(">s1", "ACGT-ACGTA", ">s2", "ACGTTACG-A");

    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /** Converts with the detected input format to FASTA through the command line. */
    private List<String> toFasta(File in) throws Exception {
        File out = new File(tmp.getRoot(), in.getName() + ".fa");
        CJ.main(new String[]{"--inFile", in.getPath(), "--outFile", out.getPath()});
        return read(out);
    }

    @Test
    public void mainConvertsFastaToPhylipWithBareNames() throws Exception {
        File in = write("aln.fa", ">s1 some description\nACGT-\nACGTA\n>s2\nACGTTACG-A\n");
        File out = new File(tmp.getRoot(), "aln.phy");
        CJ.main(new String[]{"--inFile", in.getPath(), "--outFile", out.getPath(), "--outFormat", "Phylip"});
        assertEquals(Arrays.asList(" 2 10", "s1  ACGT-ACGTA", "s2  ACGTTACG-A"), read(out));
        assertEquals(FASTA, toFasta(out));
    }

    @Test
    public void interleavedPhylipAndSequentialPamlAreToldApart() throws Exception {
        File phylip = write("i.phy", "2 10\ns1  ACGT-\ns2  ACGTT\n\nACGTA\nACG-A\n");
        File paml = write("p.paml", "  2  10\n\ns1\nACGT-\nACGTA\ns2  ACGTTACG-A\n");
        assertEquals(seqDefinition.SeqFormatType.Phylip, seqDefinition.predictSeqType(phylip));
        assertEquals(seqDefinition.SeqFormatType.PAML, seqDefinition.predictSeqType(paml));
        assertEquals(seqDefinition.SeqFormatType.Unknown, seqDefinition.predictSeqType(write("bad.phy", "2 10\ns1  ACGT\ns2  ACGTT\n")));
        assertEquals(FASTA, toFasta(phylip));
        assertEquals(FASTA, toFasta(paml));
    }

    @Test
    public void clustalAndMegaBlocksAreJoinedPerName() throws Exception {
        File clustal = write("c.aln", "CLUSTAL W (1.83) multiple sequence alignment\n\n"
                + "s1      ACGT- 5\ns2      ACGTT 5\n        ****\n\ns1      ACGTA 10\ns2      ACG-A 9\n        *** *\n");
        File mega = write("m.meg", "#MEGA\n!Title demo;\n!Format DataType=DNA\n  indel=-;\n\n#s1 ACGT-\n#s2 ACGTT\n\n#s1 ACGTA\n#s2 ACG-A\n");
        assertEquals(FASTA, toFasta(clustal));
        assertEquals(FASTA, toFasta(mega));
    }

    @Test
    public void windowConvertsTheChosenFile() throws Exception {
        File in = write("w.fa", ">s1\nACGT-ACGTA\n>s2\nACGTTACG-A\n");
        final File out = new File(tmp.getRoot(), "w.nex");
        CJ.main(new String[0]);
        final Window dialog = waitForWindow("Sequence Format Convertor");
        try {
            final List<JTextField> fields = find(dialog, JTextField.class);
            final List<JComboBox> combos = find(dialog, JComboBox.class);
            final File inFile = in;
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    fields.get(0).setText(inFile.getPath());
                    combos.get(0).setSelectedItem(seqDefinition.SeqFormatType.Fasta);
                    combos.get(1).setSelectedItem(seqDefinition.SeqFormatType.Nexus);
                    fields.get(1).setText(out.getPath());
                    for (JButton b : find(dialog, JButton.class)) {
                        if (b.getText().equals("Start")) {
                            b.doClick();
                        }
                    }
                }
            });
            long deadline = System.currentTimeMillis() + 5000;
            while (!(out.exists() && read(out).contains("End;")) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList("#NEXUS", "", "Begin data;", "\tDimensions ntax=2 nchar=10;",
                    "\tFormat datatype=DNA gap=- missing=?;", "\tMatrix", "s1     ACGT-ACGTA", "s2     ACGTTACG-A", "\t;", "End;"),
                    read(out));
        } finally {
            dialog.dispose();
        }
    }

    private static Window waitForWindow(String title) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Dialog && title.equals(((java.awt.Dialog) w).getTitle())) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("window " + title + " not shown", null);
        return null;
    }

    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
