/*
 * Runs the genome setup tool on a 120-base chromosome and a GFF3 with two single-transcript genes,
 * then checks the files left in the working directory: coding sequences, proteins, the genome and
 * a representative GFF3, all with IDs carrying the --idPrefix. The FASTA outputs are compared as
 * sets of lines, so record order is not checked.
 */
package brasalor.bioIO.BioSoftPipeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenomeAnalysisInitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesPrefixedGenomeCdsProteinAndAnnotation() throws Exception {
        // 120 bp: gene1 (+) has CDS 11-19 and 31-42, gene2 (-) has CDS 101-112
        StringBuilder genome = new StringBuilder();
        // Twelve blocks of ten C give the 120-base chromosome.
        for (int i = 0; i < 12; i++) {
            genome.append("CCCCCCCCCC");
        }
        // StringBuilder offsets are zero-based and end-exclusive, so 10..19 is GFF positions 11 to
        // 19.
        genome.replace(10, 19, "ATGGCTGCA");
        genome.replace(30, 42, "AAACCCGGGTAA");
        genome.replace(100, 112, "TCATTCAAACAT");
        File fasta = tmp.newFile("ath.fasta");
        File gff = tmp.newFile("ath.gff3");
        File wk = new File(tmp.getRoot(), "wk");
        Files.write(fasta.toPath(), Arrays.asList(">chr1", genome.substring(0, 60), genome.substring(60)), StandardCharsets.UTF_8);
        Files.write(gff.toPath(), Arrays.asList(
                "##gff-version 3",
                "chr1\tt\tgene\t1\t60\t.\t+\t.\tID=gene1",
                "chr1\tt\tmRNA\t1\t60\t.\t+\t.\tID=gene1.1;Parent=gene1",
                "chr1\tt\tCDS\t11\t19\t.\t+\t0\tID=cds1;Parent=gene1.1",
                "chr1\tt\tCDS\t31\t42\t.\t+\t0\tID=cds2;Parent=gene1.1",
                "chr1\tt\tgene\t90\t120\t.\t-\t.\tID=gene2",
                "chr1\tt\tmRNA\t90\t120\t.\t-\t.\tID=gene2.1;Parent=gene2",
                "chr1\tt\tCDS\t101\t112\t.\t-\t0\tID=cds3;Parent=gene2.1"), StandardCharsets.UTF_8);

        // wk is never created by the test, so main must make it.
        GenomeAnalysisInit.main(new String[]{"--wkDir", wk.getPath(), "--inGenome", fasta.getPath(),
            "--inGxf", gff.getPath(), "--idPrefix", "At"});

        // gene1 joins its two CDS pieces, 9 + 12 = 21 bases; gene2 lies on the minus strand, so
        // TCATTCAAACAT is reverse complemented to ATGTTTGAATGA.
        assertEquals(new HashSet<>(Arrays.asList(">Atgene1.1", "ATGGCTGCAAAACCCGGGTAA", ">Atgene2.1", "ATGTTTGAATGA")),
                new HashSet<>(Files.readAllLines(new File(wk, "ath.cds").toPath(), StandardCharsets.UTF_8)));
        // ATG GCT GCA AAA CCC GGG TAA reads M A A K P G and a stop; ATG TTT GAA TGA reads M F E
        // and a stop, and stops are written as "*".
        assertEquals(new HashSet<>(Arrays.asList(">Atgene1.1", "MAAKPG*", ">Atgene2.1", "MFE*")),
                new HashSet<>(Files.readAllLines(new File(wk, "ath.pep").toPath(), StandardCharsets.UTF_8)));
        List<String> genomeOut = Files.readAllLines(new File(wk, "ath.genome.fa").toPath(), StandardCharsets.UTF_8);
        assertEquals(">Atchr1", genomeOut.get(0));
        List<String> gffOut = Files.readAllLines(new File(wk, "ath.representative.gff3").toPath(), StandardCharsets.UTF_8);
        // The prefix goes on the sequence name and on every ID and Parent value, while
        // coordinates, strand and phase stay the same.
        assertTrue(gffOut.contains("Atchr1\tt\tCDS\t101\t112\t.\t-\t0\tID=Atcds3;Parent=Atgene2.1"));
        // only the four outputs and the genome link stay in the working directory
        assertEquals(new HashSet<>(Arrays.asList("ath.cds", "ath.pep", "ath.genome.fa", "ath.representative.gff3", "ath.fasta.link")),
                new HashSet<>(Arrays.asList(wk.list())));
    }
}
