/*
 * Exercises four command-line helpers of the pipeline server package through their main methods on
 * files in a temporary folder: Slurm scripts for chunked ccs runs, numbered placeholder filling in
 * a script template, Pearson correlation of listed gene pairs, and splitting an eggNOG-mapper
 * annotation table into per-category two-column tables. write and read are UTF-8 file helpers, and
 * every test compares the written files line by line.
 */
package brasalor.bioIO.BioSoftPipeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BioSoftPipeServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String... lines) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void ccsSlurmTemplateWritesOneScriptPerChunk() throws Exception {
        String prefix = new File(tmp.getRoot(), "ccs").getPath();
        // Two parts give prefix.p1.sh and prefix.p2.sh.
        CCSSlurmTemplate.main(new String[]{"--inBam", "in.subreads.bam", "--outBam", "out", "--outPre", prefix,
            "--numOfPart", "2", "--email", "me@example.org"});
        // No third script exists, so the count stops at --numOfPart.
        assertFalse(new File(prefix + ".p3.sh").exists());
        List<String> script = read(new File(prefix + ".p2.sh"));
        assertEquals("#!/bin/bash", script.get(0));
        assertTrue(script.contains("#SBATCH -J CCSchunk_2"));
        // Each script runs chunk i of the part count and names its BAM and log from --outBam plus
        // ".p" and the chunk number.
        assertTrue(script.contains("ccs --chunk 2/2 -j 20 in.subreads.bam out.p2.ccs.bam 2>&1 1>out.p2.ccs.log"));
        // The last script line sends the notice, naming the job from the prefix and the chunk
        // number.
        assertEquals("email me@example.org CCSFnished_" + prefix + "_2", script.get(script.size() - 1));
        assertTrue(read(new File(prefix + ".p1.sh")).contains("ccs --chunk 1/2 -j 20 in.subreads.bam out.p1.ccs.bam 2>&1 1>out.p1.ccs.log"));
    }

    @Test
    public void slurmScriptPrepareFillsNumberedPlaceholders() throws Exception {
        File template = tmp.newFile("template.sh");
        // {1} appears twice and the template ends without a newline.
        Files.write(template.toPath(), "run {1} on {2}\n{1}".getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "job.sh");
        // The comma list fills {1} with x and {2} with y, and every occurrence of a placeholder is
        // replaced.
        SlurmScriptPrepare.main(new String[]{"--inTemp", template.getPath(), "--replaceArr", "x,y", "--outScript", out.getPath()});
        assertEquals(Arrays.asList("run x on y", "x"), read(out));
    }

    @Test
    public void genePairExpCorrWritesPearsonOfListedPairs() throws Exception {
        // g2 is exactly twice g1, so r = 1; g1 and g3 have deviations −1, 0, 1 and 1, 0, −1, so r
        // = −2 / √(2·2) = −1.
        File mat = write("exp.txt", "gene\tS1\tS2\tS3", "g1\t1\t2\t3", "g2\t2\t4\t6", "g3\t3\t2\t1");
        File pairs = write("pairs.txt", "g1\tg2", "g1\tg3", "g1\tgMissing");
        File out = new File(tmp.getRoot(), "corr.txt");
        GenePairExpCorr.main(new String[]{"--inExpMat", mat.getPath(), "--genePair", pairs.getPath(), "--outTab", out.getPath()});
        List<String> lines = read(out);
        // The pair with gMissing, which has no row in the matrix, writes nothing.
        assertEquals(2, lines.size());
        String[] first = lines.get(0).split("\t");
        String[] second = lines.get(1).split("\t");
        assertEquals(Arrays.asList("g1", "g2"), Arrays.asList(first[0], first[1]));
        assertEquals(1.0, Double.parseDouble(first[2]), 1e-9);
        assertEquals(Arrays.asList("g1", "g3"), Arrays.asList(second[0], second[1]));
        assertEquals(-1.0, Double.parseDouble(second[2]), 1e-9);
    }

    @Test
    public void eggNogMapperResultSplitsAnnotationsIntoTables() throws Exception {
        // as eggNOG-mapper writes it: "##" comment lines around the table and a "#query" header
        File anno = write("out.emapper.annotations", "## emapper-2.1.12", "## command: emapper.py -i q.fa -o out",
            "#query\tseed_ortholog\tevalue\tscore\teggNOG_OGs\tmax_annot_lvl\tCOG_category\tDescription\tPreferred_name\tGOs\tEC"
            + "\tKEGG_ko\tKEGG_Pathway\tKEGG_Module\tKEGG_Reaction\tKEGG_rclass\tBRITE\tKEGG_TC\tCAZy\tBiGG_Reaction\tPFAMs",
            "q1\tseed1\t1,00E-10\t200.5\tCOG1@1|root\tEukaryota\tS\tkinase domain\tPK1\tGO:0001,GO:0002\t2.7.1.1\tko:K00001,ko:K00002\tmap00010\t-\t-\t-\t-\t-\t-\t-\tPkinase",
            "q2\tseed2\t1e-5\t50\tCOG2@1|root\tEukaryota\tS\tunknown\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-\t-",
            "## 2 queries scanned", "## Total time (seconds): 1.5");
        File outDir = tmp.newFolder("anno");
        // The "##" lines and the "#query" header yield no rows; each output is named from the
        // input file name plus a category suffix.
        eggNogMapperResult.main(new String[]{"--inEggNOGAnno", anno.getPath(), "--outDir", outDir.getPath()});
        String name = anno.getName();
        // Preferred_name is added in parentheses when present; q2's "-" leaves only the
        // description.
        assertEquals(Arrays.asList("q1\tkinase domain(PK1)", "q2\tunknown"), read(new File(outDir, name + ".description.txt")));
        // Comma-separated GO terms become one row each, and q2's "-" fields write no rows in any
        // table.
        assertEquals(Arrays.asList("q1\tGO:0001", "q1\tGO:0002"), read(new File(outDir, name + ".GO.txt")));
        // The "ko:" prefix is removed from each KEGG ortholog.
        assertEquals(Arrays.asList("q1\tK00001", "q1\tK00002"), read(new File(outDir, name + ".KEGG_Knum.txt")));
        assertEquals(Arrays.asList("q1\t2.7.1.1"), read(new File(outDir, name + ".KEGG_EC.txt")));
        assertEquals(Arrays.asList("q1\tmap00010"), read(new File(outDir, name + ".KEGG_Pathway.txt")));
        assertEquals(Arrays.asList("q1\tPkinase"), read(new File(outDir, name + ".pfam.domain.txt")));
    }
}
