/*
 * Runs PHASMergedListToGraph and its advanced variant through main on one phased locus, and checks
 * the SVG each one writes. locus writes the sorted alignments and a one-line locus list into the
 * temporary root, which is then passed as --inDir. The list file is named as the alignment file
 * plus ".phas.txt". checkGraph needs the axis titles, the chromosome, the phase length 21 and at
 * least one ellipse. A second test also checks that a trigger on another chromosome is left out.
 */
package brasalor.sRNA.Miner.phasiRNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under Xvfb: the graph export asks the toolkit for the screen resolution.
 */
public class PHASMergedListToGraphTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A PhasMiner list of one locus beside its sorted alignments: eight 21-nt reads in phase on
     * the plus strand and three on the minus strand.
     */
    private File locus() throws Exception {
        StringBuilder aln = new StringBuilder();
        String seq = "ACGTACGTACGTACGTACGTA";
        for (int k = 0; k < 8; k++) {
            // Plus-strand reads start at 1000, 1021, … 1147, each 21 nt (s..s+20), in phase with
            // abundances 10..17. The last read ends at 1167.
            int s = 1000 + 21 * k;
            aln.append("r").append(k).append('\t').append(seq).append("\tChr1\t").append(s).append('\t').append(s + 20)
                    .append('\t').append(10 + k).append("\t+\t1\n");
            if (k < 3) {
                // Minus-strand reads start 3 nt after the first three plus reads, at 1003, 1024
                // and 1045, each with abundance 5.
                int n = s + 3;
                aln.append("n").append(k).append('\t').append(seq).append("\tChr1\t").append(n).append('\t').append(n + 20)
                        .append("\t5\t-\t1\n");
            }
        }
        Files.write(new File(tmp.getRoot(), "lib.aln.sorted").toPath(), aln.toString().getBytes(StandardCharsets.UTF_8));
        File list = new File(tmp.getRoot(), "lib.aln.sorted.phas.txt");
        // The locus runs from 1000 to 1168, just past the last read's end, across nine
        // tab-separated columns.
        Files.write(list.toPath(), "PHAS_1\tChr1\t1000\t1168\t.\t.\t.\t.\t1\n".getBytes(StandardCharsets.UTF_8));
        return list;
    }

    private static void checkGraph(File svgFile) throws Exception {
        String svg = new String(Files.readAllBytes(svgFile.toPath()), StandardCharsets.UTF_8);
        List<String> needed = Arrays.asList(">Phasing Score<", ">sRNA Abundance<", ">Small RNA Size<", ">Chr1<", ">21<");
        for (String t : needed) {
            assertTrue(t, svg.contains(t));
        }
        // Each ellipse element is counted as one drawn dot.
        Matcher m = Pattern.compile("<ellipse").matcher(svg);
        int dots = 0;
        while (m.find()) {
            dots++;
        }
        assertTrue("dots " + dots, dots > 0);
    }

    @Test
    public void drawsOneGraphPerLocus() throws Exception {
        File list = locus();
        File outDir = tmp.newFolder("out");
        PHASMergedListToGraph.main(new String[]{"--inPhasList", list.getPath(), "--phasLen", "21", "--inDir", tmp.getRoot().getPath(),
            "--outDir", outDir.getPath(), "--outFormat", "svg", "--trigerInfo", ""});
        // Exactly one file is expected, named after the locus ID.
        assertEquals(Arrays.asList("PHAS_1.svg"), Arrays.asList(outDir.list()));
        checkGraph(new File(outDir, "PHAS_1.svg"));
    }

    @Test
    public void triggersOfTheFiveDocumentedColumnsAreDrawnOnTheirOwnChromosomeOnly() throws Exception {
        File list = locus();
        File triggers = new File(tmp.getRoot(), "triggers.txt");
        // The columns are name, chromosome, start, end and site. miR2 lies on Chr2 and the locus
        // is on Chr1, so miR2 must not be drawn. miR1 is labelled as name:site.
        Files.write(triggers.toPath(), "miR1\tChr1\t1040\t1060\t1050\nmiR2\tChr2\t1070\t1090\t1080\n".getBytes(StandardCharsets.UTF_8));
        File outDir = tmp.newFolder("out");
        PHASMergedListToGraph.main(new String[]{"--inPhasList", list.getPath(), "--phasLen", "21", "--inDir", tmp.getRoot().getPath(),
            "--outDir", outDir.getPath(), "--outFormat", "svg", "--trigerInfo", triggers.getPath()});
        String svg = new String(Files.readAllBytes(new File(outDir, "PHAS_1.svg").toPath()), StandardCharsets.UTF_8);
        assertTrue(svg.contains(">miR1:1050<"));
        assertTrue(!svg.contains("miR2"));
    }

    @Test
    public void advancedVersionDrawsOneGraphPerLocus() throws Exception {
        File list = locus();
        File outDir = tmp.newFolder("out");
        PHASMergedListToGraphAdvanced.main(new String[]{"--inPhasList", list.getPath(), "--phasLen", "21", "--inDir", tmp.getRoot().getPath(),
            "--outDir", outDir.getPath(), "--outFormat", "svg", "--trigerInfo", ""});
        // Only PHAS_1.svg has to be present, so the advanced tool may write other files beside it.
        assertTrue(Arrays.asList(outDir.list()).contains("PHAS_1.svg"));
        checkGraph(new File(outDir, "PHAS_1.svg"));
    }
}
