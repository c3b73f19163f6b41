/*
 * Aligns one barcode against one read with fasta36, using -m 10 output. It then feeds that file to
 * ccsDebarcode's main and checks the first tab-separated row written. fasta36 must be on the PATH
 * and must exit with 0.
 */
package brasalor.bioDoer.CCSdebarcode;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the tool's main on the -m 10 output of the real fasta36 (barcodes against a read).
 */
public class CcsDebarcodeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheBarcodeAlignmentOnTheRead() throws Exception {
        File barcodes = tmp.newFile("bc.fa");
        File reads = tmp.newFile("reads.fa");
        File m10 = new File(tmp.getRoot(), "bc.m10");
        File out = new File(tmp.getRoot(), "out.tab");
        Files.write(barcodes.toPath(), Arrays.asList(">BC01", "CATGCTAGTCGATCGGATCA"), StandardCharsets.UTF_8);
        Files.write(reads.toPath(), Arrays.asList(">read1 ccs",
                "TTAGCCGATACATGCTAGTCGATCGGATCAGGCTTAGCATTACGGATTTCAGGCACATCGGATTTAGCAGCGCAATAAG"), StandardCharsets.UTF_8);
        // Runs in the temporary folder so the bare file names resolve; -n treats the inputs as
        // nucleotide and -3 searches only the forward strand of the read.
        Process p = new ProcessBuilder("fasta36", "-n", "-3", "-m", "10", barcodes.getName(), reads.getName())
                .directory(tmp.getRoot()).redirectOutput(m10).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertEquals(0, p.waitFor());

        ccsDebarcode.main(new String[]{"--inFasta36m10", m10.getAbsolutePath(), "--outTab", out.getAbsolutePath()});

        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        String[] cols = lines.get(0).split("\t");
        // the z-score (column 7) comes from shuffled sequences, so it is not compared
        assertEquals(Arrays.asList("CATGCTAGTCGATCGGATCA", "::::::::::::::::::::", "CATGCTAGTCGATCGGATCA",
                "BC01", "read1", "f"), Arrays.asList(cols).subList(0, 6));
        // The read starts with 10 other bases, so the 20-base barcode matches exactly at read
        // positions 11 to 30, with identity 1.000.
        assertEquals(Arrays.asList("1.000", "20", "11", "30"), Arrays.asList(cols).subList(7, 11));
    }
}
