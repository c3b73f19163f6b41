/*
 * Runs CJ's main on files in a temporary folder and compares the lines it writes. Each case checks
 * both that the input format is recognised and that the reader yields the same two aligned
 * sequences. Every input here encodes those sequences in a different layout, and the FASTA list is
 * the result each one must give.
 */
package brasalor.bioIO.SeqFormatConvert.seqFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sequence format converter's command line, and how the input formats are told apart and
 * read. Its window is tested through the dialog's own main.
 */
public class CJTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * s1 and s2 are ten columns each, with a gap at column 5 and column 9 respectively.
     */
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
        // The description after s1 must be dropped, and the two wrapped lines of s1 must be
        // joined. The header " 2 10" is the sequence count and the length.
        File in = write("aln.fa", ">s1 some description\nACGT-\nACGTA\n>s2\nACGTTACG-A\n");
        File out = new File(tmp.getRoot(), "aln.phy");
        CJ.main(new String[]{"--inFile", in.getPath(), "--outFile", out.getPath(), "--outFormat", "Phylip"});
        assertEquals(Arrays.asList(" 2 10", "s1  ACGT-ACGTA", "s2  ACGTTACG-A"), read(out));
        // Reading the Phylip output back closes the round trip to the same FASTA.
        assertEquals(FASTA, toFasta(out));
    }

    @Test
    public void interleavedPhylipAndSequentialPamlAreToldApart() throws Exception {
        // Interleaved layout: the first block gives five columns per name, and the second block
        // continues the sequences without names, in the same order.
        File phylip = write("i.phy", "2 10\ns1  ACGT-\ns2  ACGTT\n\nACGTA\nACG-A\n");
        // The name s1 stands on its own line with its sequence on the two lines after it, while s2
        // has its name and sequence on one line. Both must give ten columns.
        File paml = write("p.paml", "  2  10\n\ns1\nACGT-\nACGTA\ns2  ACGTTACG-A\n");
        assertEquals(seqDefinition.SeqFormatType.Phylip, seqDefinition.predictSeqType(phylip));
        assertEquals(seqDefinition.SeqFormatType.PAML, seqDefinition.predictSeqType(paml));
        // The rows hold 4 and 5 columns against a header of 10, so the file is not accepted as
        // Phylip.
        assertEquals(seqDefinition.SeqFormatType.Unknown, seqDefinition.predictSeqType(write("bad.phy", "2 10\ns1  ACGT\ns2  ACGTT\n")));
        assertEquals(FASTA, toFasta(phylip));
        assertEquals(FASTA, toFasta(paml));
    }

    @Test
    public void clustalAndMegaBlocksAreJoinedPerName() throws Exception {
        // The trailing numbers are running residue counts (s2 reaches 9 because of its gap), and
        // the star lines mark conserved columns. Both must be left out when each name's blocks are
        // joined.
        File clustal = write("c.aln", "CLUSTAL W (1.83) multiple sequence alignment\n\n"
                + "s1      ACGT- 5\ns2      ACGTT 5\n        ****\n\ns1      ACGTA 10\ns2      ACG-A 9\n        *** *\n");
        // The header and the ! commands end at ';', and the Format command runs over two lines
        // before the #name blocks begin.
        File mega = write("m.meg", "#MEGA\n!Title demo;\n!Format DataType=DNA\n  indel=-;\n\n#s1 ACGT-\n#s2 ACGTT\n\n#s1 ACGTA\n#s2 ACG-A\n");
        assertEquals(FASTA, toFasta(clustal));
        assertEquals(FASTA, toFasta(mega));
    }

    @Test
    public void nexusOfADnaAlignmentWithFewTIsWrittenAsDna() throws Exception {
        // The two 14-base sequences differ only in their last column.
        File in = write("aln.fa", ">s1\nAACCGGAACCGGAT\n>s2\nAACCGGAACCGGAA\n");
        File out = new File(tmp.getRoot(), "aln.nex");
        CJ.main(new String[]{"--inFile", in.getPath(), "--outFile", out.getPath(), "--outFormat", "Nexus"});
        assertTrue(read(out).contains("\tFormat datatype=DNA gap=- missing=?;"));
    }
}
