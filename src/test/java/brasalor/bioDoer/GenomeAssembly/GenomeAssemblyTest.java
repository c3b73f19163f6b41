/*
 * Drives each command-line tool of the genome assembly package through main with small input files
 * in a temporary folder, then compares the written output. Alignments are built as PAF lines,
 * while conflict tables and contig group maps are written directly, so each step from alignments
 * or protein hits to contig clusters is tested on its own.
 */
package brasalor.bioDoer.GenomeAssembly;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenomeAssemblyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String... lines) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f.getAbsolutePath();
    }

    /**
     * Only names a path in the temporary folder; the tool under test creates the file.
     */
    private String out(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    private List<String> read(String path) throws Exception {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    private static String paf(String qname, long tstart, long tend) {
        return paf(qname, "chr1", tstart, tend);
    }

    /**
     * Builds a 13-column PAF line: query length 20000 starting at 0, the span as query end, match
     * count and block length, target length 100000, mapping quality 60 and a tp:A:P tag.
     */
    private static String paf(String qname, String tname, long tstart, long tend) {
        return qname + "\t20000\t0\t" + (tend - tstart) + "\t+\t" + tname + "\t100000\t" + tstart + "\t" + tend
            + "\t" + (tend - tstart) + "\t" + (tend - tstart) + "\t60\ttp:A:P";
    }

    /**
     * A miniprot ##PAF line with the gene as query and the contig as target, always at target
     * positions 100 to 1000.
     */
    private static String miniprot(String gene, String contig) {
        return "##PAF\t" + gene + "\t300\t0\t300\t+\t" + contig + "\t50000\t100\t1000\t900\t900\t0";
    }

    @Test
    public void calculateConflictCountsSharedReferenceBins() throws Exception {
        // ctgD lies on chr2 at ctgA's offset: no conflict with it
        String in = write("aln.paf", paf("ctgA", 0, 15000), paf("ctgB", 5000, 15000), paf("ctgC", 12000, 19000),
            paf("ctgD", "chr2", 0, 5000));
        CalculateConflictByRefAlignPAF.main(new String[]{"--inPAF", in, "--outFile", out("conflict.txt")});
        List<String> lines = read(out("conflict.txt"));
        // ctgA and ctgB overlap from 5000 to 15000, which is 10000 bp and gives 2. Each pair with
        // ctgC overlaps only from 12000 to 15000 and gives 1. The first line must hold the largest
        // count.
        assertEquals("ctgA\tctgB\t2", lines.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("ctgA\tctgB\t2", "ctgA\tctgC\t1", "ctgB\tctgC\t1")),
            new HashSet<String>(lines));
    }

    @Test
    public void contigGroupByAlleleMapCountsContigSetsOfPloidySize() throws Exception {
        // g1 and g2 both hit ctg1 and ctg2, so that pair counts 2, and ctg3 with ctg4 counts 1. g4
        // hits a single contig and the mRNA line is not a ##PAF line, so neither adds a group.
        String in = write("miniprot.gff", "##gff-version 3", miniprot("g1", "ctg1"), miniprot("g1", "ctg2"),
            miniprot("g2", "ctg2"), miniprot("g2", "ctg1"), miniprot("g3", "ctg4"), miniprot("g3", "ctg3"),
            miniprot("g4", "ctg1"), "ctg1\tminiprot\tmRNA\t100\t1000\t0\t+\t.\tID=x");
        ContigGroupByAlleleMap.main(new String[]{"--inMiniprotGff", in, "--ployPoid", "2",
            "--outContigGrpMap", out("grp.txt")});
        assertEquals(Arrays.asList("2\tctg1\tctg2", "1\tctg3\tctg4"), read(out("grp.txt")));
    }

    @Test
    public void homoConflictBasedPartitionPutsContigsAwayFromTheirAlleles() throws Exception {
        String in = write("grp.txt", "3\tc1\tc2", "2\tc1\tc3", "1\tc2\tc4");
        HomoConflictBasedPartition.main(new String[]{"--inContigGrpMap", in, "--outPhasedMap", out("phased.txt")});
        // Cluster labels are arbitrary, so lines are gathered into sets by their first column and
        // only the membership is compared.
        Map<String, Set<String>> clusters = new HashMap<String, Set<String>>();
        for (String line : read(out("phased.txt"))) {
            String[] cols = line.split("\t");
            if (!clusters.containsKey(cols[0])) {
                clusters.put(cols[0], new HashSet<String>());
            }
            clusters.get(cols[0]).add(cols[1]);
        }
        assertEquals(new HashSet<Set<String>>(Arrays.asList(
            new HashSet<String>(Arrays.asList("c1", "c4")), new HashSet<String>(Arrays.asList("c2", "c3")))),
            new HashSet<Set<String>>(clusters.values()));
    }

    @Test
    public void partitionByConflictFreqPlacesContigsInLeastConflictingCluster() throws Exception {
        // With ploidy 2, a and c both conflict with b and share cluster 1, while b and d, each
        // conflicting with a, form cluster 2.
        String in = write("conflict.txt", "a\tb\t5", "c\tb\t3", "a\td\t4");
        ParititionByConflictFreq.main(new String[]{"--inConflictFreq", in, "--polyPoid", "2",
            "--outCluster", out("cluster.txt")});
        assertEquals(Arrays.asList("a\t1", "c\t1", "b\t2", "d\t2"), read(out("cluster.txt")));
    }

    @Test
    public void seperateChrByAllelesCountsGenesOfEachChromosomePerContig() throws Exception {
        String map = write("gene2chr.txt", "g1\tchr1", "g2\tchr1", "g3\tchr2");
        String in = write("miniprot.gff", miniprot("g1", "ctg1"), miniprot("g2", "ctg1"), miniprot("g3", "ctg1"),
            miniprot("g3", "ctg2"), miniprot("gX", "ctg2"));
        SeperateChrByAlleles.main(new String[]{"--inGene2ChrMap", map, "--inMiniprotGff", in, "--outMap", out("map.txt")});
        assertEquals(new HashSet<String>(Arrays.asList("ctg1\tchr1\t2", "ctg1\tchr2\t1", "ctg2\tchr2\t1")),
            new HashSet<String>(read(out("map.txt"))));
        // A duplicated line would be hidden by the set comparison, so this count pins the output
        // to three lines; gX has no chromosome in the map and adds nothing.
        assertEquals(3, read(out("map.txt")).size());
    }
}
