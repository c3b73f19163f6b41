/*
 * Builds two one-chromosome genomes and matching GFF3 annotations in a temporary folder, runs
 * OneStepMCScanX.main on them, and then checks two intermediate files that main leaves in the work
 * folder. Each genome carries the same two random coding sequences in swapped order, so every gene
 * of genome A has exactly one identical partner in genome B. The gff helper writes the
 * annotations. The test method writes the sequences, expects main to stop at the MCScanX result,
 * and reads back the BLAST table and the position table.
 */
package brasalor.bioIO.BioSoftPipeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on two one-chromosome genomes with two shared genes, up to its call of
 * MCScanX (not packaged, so its .collinearity output is missing): the BLASTP table and the gene
 * position file it hands to MCScanX.
 */
public class OneStepMCScanXTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a gene, an mRNA and a CDS line for each of two genes, each spanning start..start+299
     * to match a 300-base coding sequence; start 101 gives 101..400. The mRNA is named gene.t1 and
     * is the CDS parent; that is the id later seen in both output tables.
     */
    private static List<String> gff(String chr, String gene1, int start1, String gene2, int start2) {
        List<String> lines = new ArrayList<String>(Arrays.asList("##gff-version 3"));
        for (Object[] gene : new Object[][]{{gene1, start1}, {gene2, start2}}) {
            int start = (Integer) gene[1];
            String range = "\t" + start + "\t" + (start + 299) + "\t.\t+\t";
            lines.add(chr + "\ttest\tgene" + range + ".\tID=" + gene[0]);
            lines.add(chr + "\ttest\tmRNA" + range + ".\tID=" + gene[0] + ".t1;Parent=" + gene[0]);
            lines.add(chr + "\ttest\tCDS" + range + "0\tID=" + gene[0] + ".cds;Parent=" + gene[0] + ".t1");
        }
        return lines;
    }

    @Test
    public void blastsTheRepresentativeProteinsForMCScanX() throws Exception {
        // A fixed seed makes the coding sequences and the filler identical on every run, so the
        // asserted coordinates and identities hold.
        Random random = new Random(2);
        // Twenty sense codons with no stop codon among them, so each sequence reads through to its
        // final TAA.
        String[] codons = {"GCT", "TGT", "GAT", "GAA", "TTT", "GGT", "CAT", "ATT", "AAA", "TTA", "ATG", "AAT",
            "CCA", "CAA", "CGT", "TCT", "ACT", "GTT", "TGG", "TAT"};
        String[] cds = new String[2];
        StringBuilder filler = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            // ATG, 98 random codons and TAA make 300 bases, the length the gff helper gives each
            // gene.
            StringBuilder sb = new StringBuilder("ATG");
            for (int c = 0; c < 98; c++) {
                sb.append(codons[random.nextInt(codons.length)]);
            }
            cds[i] = sb.append("TAA").toString();
        }
        // The intergenic stretches of both chromosomes are cut from these 700 random bases.
        for (int i = 0; i < 700; i++) {
            filler.append("ACGT".charAt(random.nextInt(4)));
        }
        // genome 1: g1a at 101..400, g1b at 1001..1300; genome 2: g2b at 51..350, g2a at 651..950
        String chrA = filler.substring(0, 100) + cds[0] + filler.substring(0, 600) + cds[1] + filler.substring(0, 200);
        // 50 filler bases put cds[1] at 51..350, then 300 more put cds[0] at 651..950, so g2b
        // copies g1b and g2a copies g1a.
        String chrB = filler.substring(100, 150) + cds[1] + filler.substring(100, 400) + cds[0] + filler.substring(0, 100);
        File genome1 = tmp.newFile("A.fa");
        File genome2 = tmp.newFile("B.fa");
        File gxf1 = tmp.newFile("A.gff3");
        File gxf2 = tmp.newFile("B.gff3");
        // The work folder is only named here; main creates it, as the files read from it below
        // show.
        File wkDir = new File(tmp.getRoot(), "wk");
        Files.write(genome1.toPath(), Arrays.asList(">chrA", chrA), StandardCharsets.UTF_8);
        Files.write(genome2.toPath(), Arrays.asList(">chrB", chrB), StandardCharsets.UTF_8);
        Files.write(gxf1.toPath(), gff("chrA", "g1a", 101, "g1b", 1001), StandardCharsets.UTF_8);
        Files.write(gxf2.toPath(), gff("chrB", "g2b", 51, "g2a", 651), StandardCharsets.UTF_8);

        // main is expected to end with a FileNotFoundException when it looks for the MCScanX
        // result; reaching fail means it ran past that point.
        try {
            OneStepMCScanX.main(new String[]{"--wkDir", wkDir.getAbsolutePath(), "--inGenome_1", genome1.getAbsolutePath(),
                "--inGxf_1", gxf1.getAbsolutePath(), "--inGenome_2", genome2.getAbsolutePath(),
                "--inGxf_2", gxf2.getAbsolutePath(), "--cpu", "1"});
            fail("MCScanX is not installed, so its .collinearity file can not be there");
        } catch (FileNotFoundException expected) {
            // The message must name the collinearity file built from both genome file names, the
            // same A.fa.vs.B.fa prefix used for the files read below.
            assertTrue(expected.getMessage(), expected.getMessage().contains("A.fa.vs.B.fa.collinearity"));
        }

        List<String> blastRows = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(wkDir, "A.fa.vs.B.fa.blast").toPath(), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\t");
            // Column 11 is the e-value, and identical proteins must score far below 1e-10; only
            // the first ten columns are compared exactly.
            assertTrue(line, Double.parseDouble(cols[10]) < 1e-10);
            blastRows.add(String.join("\t", Arrays.asList(cols).subList(0, 10)));
        }
        // row order follows the feature extraction, not the input
        Collections.sort(blastRows);
        // There are exactly two rows, one for each gene of A against its copy in B: 100% identity
        // over 100 positions, no mismatches or gaps, and positions 1 to 100 on both sides.
        assertEquals(Arrays.asList("g1a.t1\tg2a.t1\t100.000\t100\t0\t0\t1\t100\t1\t100",
                "g1b.t1\tg2b.t1\t100.000\t100\t0\t0\t1\t100\t1\t100"), blastRows);
        List<String> genePos = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(wkDir, "A.fa.vs.B.fa.gff").toPath(), StandardCharsets.UTF_8)) {
            // Only chromosome, transcript id, start and end are compared.
            genePos.add(String.join("\t", Arrays.asList(line.split("\t")).subList(0, 4)));
        }
        Collections.sort(genePos);
        // The positions equal the GFF ranges, for example g2b at 51..350 on chrB and g1b at
        // 1001..1300 on chrA.
        assertEquals(Arrays.asList("chrA\tg1a.t1\t101\t400", "chrA\tg1b.t1\t1001\t1300",
                "chrB\tg2a.t1\t651\t950", "chrB\tg2b.t1\t51\t350"), genePos);
    }
}
