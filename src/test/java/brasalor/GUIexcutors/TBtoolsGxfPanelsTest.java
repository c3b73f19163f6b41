/*
 * Runs each GFF3/GTF tool panel on a few lines of annotation and compares the file it writes line
 * by line. The write and lines helpers go through GxfTestData in the rule's temporary folder, and
 * most inputs are lines of GxfTestData.GFF3 picked by index. Every test fills the panel's named
 * fields through open before pressing Start, then waits on the finish message, and reads the
 * output only after that message appears.
 */
package brasalor.GUIexcutors;

import static brasalor.GUIexcutors.GuiTestSupport.*;
import static brasalor.bioIO.GXF.GxfTestData.GFF3;
import static brasalor.bioIO.GXF.GxfTestData.GTF;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import brasalor.bioIO.GXF.GxfTestData;

import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import NorriTo.FileListInputPanel;

import org.junit.Test;

/**
 * The panels of the Sequence > GFF3/GTF menu, each opened from its menu item under Xvfb and run
 * on small GFF3/GTF files (GxfTestData's two genes unless a test says otherwise).
 */
public class TBtoolsGxfPanelsTest extends MenuPanelTest {

    private File write(String name, String... lines) throws Exception {
        return GxfTestData.write(tmp.getRoot(), name, lines);
    }

    private List<String> lines(File f) throws Exception {
        return GxfTestData.read(f);
    }

    @Test
    public void sequenceExtractJoinsBlocksWithUpstreamFlankOnBothStrands() throws Exception {
        // GATTACACCG TTAGCAGGTC: m1 (+) has CDS 3-6 and 11-14, m2 (-) has CDS 2-5.
        File genome = write("genome.fa", ">chr1", "GATTACACCGTTAGCAGGTC");
        File gff = write("in.gff3", "##gff-version 3",
            "chr1\tsrc\tmRNA\t1\t20\t.\t+\t.\tID=m1",
            "chr1\tsrc\tCDS\t3\t6\t.\t+\t0\tID=m1.c1;Parent=m1",
            "chr1\tsrc\tCDS\t11\t14\t.\t+\t0\tID=m1.c2;Parent=m1",
            "chr1\tsrc\tmRNA\t1\t20\t.\t-\t.\tID=m2",
            "chr1\tsrc\tCDS\t2\t5\t.\t-\t0\tID=m2.c1;Parent=m2");
        Component panel = open("GXF Sequence Extract", "inTextField", gff.getPath(), "genomeTextField", genome.getPath(),
            "outTextField", out("cds.fa").getPath(), "upTextField", "2");
        // With this box off, the FASTA headers carry an empty field between strand and flank
        // length, which is the double tab the assertions below expect.
        final JCheckBox keepAttr = field(panel, "keepAttrCheckBox");
        onEdt(new Runnable() {
            @Override
            public void run() {
                keepAttr.setSelected(false);
            }
        });
        start(panel);
        // One sequence per mRNA: m1's two CDS blocks are joined into one record rather than
        // written as two.
        answerOptionPane("Extract 2 sequences in total.", "OK");
        // Flanks in lower case; on the minus strand the upstream flank lies after the CDS (6-7).
        String fasta = read(out("cds.fa"));
        // Splitting on > leaves an empty piece before the first header, hence the minus one.
        assertEquals(2, fasta.split(">").length - 1);
        // Bases 1-2 give the flank ga, then CDS 3-6 (TTAC) and 11-14 (TTAG) are joined with
        // nothing between them.
        assertTrue(fasta.contains(">m1\t+\t\tUp_Stream_Len 2\ngaTTACTTAG\n"));
        // The reverse complement of CDS 2-5 (ATTA) is TAAT, and the reverse complement of the
        // flank at 6-7 (CA) is tg, which goes in front.
        assertTrue(fasta.contains(">m2\t-\t\tUp_Stream_Len 2\ntgTAAT\n"));
    }

    @Test
    public void genePositionInfoListsTranscriptsAndChromosomeLengths() throws Exception {
        // Each position row holds chromosome, transcript, start, end and strand, then the
        // transcript's attributes as key and value columns; the chromosome lengths here equal the
        // furthest transcript end listed for each chromosome.
        startAndConfirm(open("GXF Gene Position Info Extract", "inTextField", write("in.gff3", GFF3).getPath(),
            "posTextField", out("pos.txt").getPath(), "chrLenTextField", out("len.txt").getPath()), "GXF Gene Position Info Extract finished");
        assertEquals(Arrays.asList(
            "chr1\tt1\t100\t900\t+\tID\tt1\tParent\tg1",
            "chr1\tt2\t100\t700\t+\tID\tt2\tParent\tg1",
            "chr2\tt3\t50\t400\t-\tID\tt3\tParent\tg2"), lines(out("pos.txt")));
        assertEquals(Arrays.asList("chr1\t900", "chr2\t400"), lines(out("len.txt")));
    }

    @Test
    public void reconstructorMergesBedBlocksIntoExonsAndCallsTheCdsFromTheGenome() throws Exception {
        // Exons 1-15 and 21-30 join to CCATGAAACCCGGGT TTGGGTAACC; the ORF ATG...TAA is at 3-15, 21-28.
        File genome = write("genome.fa", ">chr1", "CCATGAAACCCGGGTTTTTTTTGGGTAACC");
        // BED spans are 0-based and half-open, so 0-12 becomes 1-12, 20-30 becomes 21-30 and 10-15
        // becomes 11-15; the last one overlaps the first, and together they make the exon 1-15.
        File bed = write("regions.bed", "chr1\t0\t12\tm1:+:C", "chr1\t20\t30\tm1:+:C", "chr1\t10\t15\tm1:+:C");
        startAndConfirm(open("GFF3 Reconstructor from Regions", "bedTextField", bed.getPath(), "genomeTextField", genome.getPath(),
            "outTextField", out("m.gff3").getPath()), "GFF3 Reconstructor from Regions finished");
        // The CDS runs 13 bases in the first exon (3-15) and 8 in the second (21-28): 21 bases, or
        // seven codons, ATG AAA CCC GGG TTT GGG TAA.
        assertEquals(Arrays.asList("##gff-version 3",
            "chr1\tManual\tmRNA\t1\t30\t.\t+\t.\tID=m1",
            "chr1\tManual\texon\t1\t15\t.\t+\t.\tParent=m1",
            "chr1\tManual\texon\t21\t30\t.\t+\t.\tParent=m1",
            "chr1\tManual\tCDS\t3\t15\t.\t+\t.\tParent=m1",
            "chr1\tManual\tCDS\t21\t28\t.\t+\t.\tParent=m1"), lines(out("m.gff3")));
    }

    @Test
    public void recallAddsTheMissingTranscriptOfAGtf() throws Exception {
        startAndConfirm(open("GXF Recall mRNA Feature", "inTextField", write("in.gtf", GTF).getPath(),
            "outTextField", out("out.gff3").getPath()), "GXF Recall mRNA Feature finished");
        List<String> out = lines(out("out.gff3"));
        // Nine lines in all: the first is the GTF's own transcript t1 given GFF3 attributes, and
        // the last is the mRNA added for t3.
        assertEquals(9, out.size());
        assertEquals("chr1\tsrc\tmRNA\t100\t900\t.\t+\t.\tParent=g1;ID=t1", out.get(0));
        // The added mRNA has source Recall and spans 60-390, the bounds of t3's CDS in the Stat
        // test, with gene_id kept and Parent and ID set.
        assertEquals("chr2\tRecall\tmRNA\t60\t390\t.\t-\t.\tgene_id=g2;Parent=g2;ID=t3", out.get(8));
    }

    @Test
    public void idAppenderPrefixesChromosomesIdsAndParents() throws Exception {
        startAndConfirm(open("GXF ID Appender", "inTextField", write("in.gff3", GFF3[0], GFF3[9], GFF3[10], GFF3[11]).getPath(),
            "outTextField", out("out.gff3").getPath(), "prefixTextField", "SP_"), "GXF ID Appender finished");
        // The prefix goes on the chromosome and on every ID and Parent value; source, type and
        // coordinates stay as they were.
        assertEquals(Arrays.asList(
            "SP_chr2\tsrc\tgene\t50\t400\t.\t-\t.\tID=SP_g2",
            "SP_chr2\tsrc\tmRNA\t50\t400\t.\t-\t.\tID=SP_t3;Parent=SP_g2",
            "SP_chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tParent=SP_t3"), lines(out("out.gff3")));
    }

    @Test
    public void renameFollowsTheMap() throws Exception {
        startAndConfirm(open("GXF Rename", "inTextField", write("in.gff3", GFF3[0], GFF3[9], GFF3[10], GFF3[11]).getPath(),
            "mapTextField", write("map.txt", "t3\tNEW3").getPath(), "outTextField", out("out.gff3").getPath()), "GXF Rename finished");
        // The map is tab-separated old and new IDs; t3 is renamed both where it is the ID and
        // where the CDS names it as Parent, while g2, which is not in the map, is left alone.
        assertEquals(Arrays.asList(
            "chr2\tsrc\tgene\t50\t400\t.\t-\t.\tID=g2",
            "chr2\tsrc\tmRNA\t50\t400\t.\t-\t.\tID=NEW3;Parent=g2",
            "chr2\tsrc\tCDS\t60\t390\t.\t-\t0\tParent=NEW3"), lines(out("out.gff3")));
    }

    @Test
    public void representativeIdsPickTheLongestCdsTranscriptOfEachGene() throws Exception {
        startAndConfirm(open("GXF Representative Gene IDs", "inTextField", write("in.gff3", GFF3).getPath(),
            "outTextField", out("ids.txt").getPath()), "GXF Representative Gene IDs finished");
        // The third column is the CDS length: t1 has 150-300 and 500-800, so 151+301 = 452, which
        // beats t2's 151; t3 alone gives 390-60+1 = 331.
        assertEquals(Arrays.asList("t1\tg1\t452", "t3\tg2\t331"), lines(out("ids.txt")));
    }

    @Test
    public void representativeModelsKeepOnlyTheLongestTranscripts() throws Exception {
        startAndConfirm(open("GXF Representative Gene Models", "inTextField", write("in.gff3", GFF3).getPath(),
            "outTextField", out("rep.gff3").getPath()), "GXF Representative Gene Models finished");
        // t2's lines, GFF3[7] and GFF3[8], are among those dropped.
        assertEquals(Arrays.asList(GFF3[1], GFF3[2], GFF3[4], GFF3[6], GFF3[9], GFF3[10], GFF3[11]), lines(out("rep.gff3")));
    }

    @Test
    public void regionExtractWritesTheHitModelAfterTheFeatureItHits() throws Exception {
        startAndConfirm(open("GXF Region Extract", "inTextField", write("in.gff3", Arrays.copyOfRange(GFF3, 0, 7)).getPath(),
            "regionTextField", write("regions.txt", "chr1\t+\t120\t130\tpeakX").getPath(), "outTextField", out("out.gxf").getPath()),
            "GXF Region Extract finished");
        // The leading # line repeats the region's columns, then names the transcript hit (t1), the
        // feature type hit (exon) and how the region relates to that feature; the hit model's
        // lines follow.
        assertEquals(Arrays.asList("# chr1\t+\t120\t130\tpeakX\tt1\texon\tIncluded",
            GFF3[2], GFF3[3], GFF3[4], GFF3[5], GFF3[6]), lines(out("out.gxf")));
    }

    @Test
    public void selectKeepsTheListedModelsWithTheirParentsAndChildren() throws Exception {
        // t2's gene g1 comes along, its sibling t1 does not.
        startAndConfirm(open("GXF Select", "inTextField", write("in.gff3", GFF3).getPath(), "outTextField", out("sel.gff3").getPath(),
            "idTextArea", "t2\ng2\n"), "GXF Select finished");
        // Asking for t2 brings its gene g1 (GFF3[1]) and its own lines, while g2 brings its
        // transcript and CDS, GFF3[9] to GFF3[11].
        assertEquals(Arrays.asList(GFF3[1], GFF3[7], GFF3[8], GFF3[9], GFF3[10], GFF3[11]), lines(out("sel.gff3")));
    }

    @Test
    public void fixAddsTheExonAndUtrsOfAMinusStrandModel() throws Exception {
        startAndConfirm(open("GXF Fix", "inTextField", write("in.gff3", GFF3[0], GFF3[9], GFF3[10], GFF3[11]).getPath(),
            "outTextField", out("fix.gff3").getPath()), "GXF Fix finished");
        // The exon spans the mRNA, 50-400, and the UTRs are the parts of it beyond the CDS 60-390.
        // On the minus strand the low end, 50-59, is the three-prime UTR and the high end,
        // 391-400, the five-prime one, and the added lines sit around the CDS in order of start.
        assertEquals(Arrays.asList("##gff-version 3", GFF3[9], GFF3[10],
            "chr2\tTBtools\texon\t50\t400\t.\t-\t.\tParent=t3",
            "chr2\tTBtools\tthree_prime_UTR\t50\t59\t.\t-\t.\tParent=t3",
            GFF3[11],
            "chr2\tTBtools\tfive_prime_UTR\t391\t400\t.\t-\t.\tParent=t3"), lines(out("fix.gff3")));
    }

    @Test
    public void statTabulatesTheRangesOfEachTranscript() throws Exception {
        startAndConfirm(open("GXF Stat", "inTextField", write("in.gff3", GFF3).getPath(), "outTextField", out("stat.txt").getPath()),
            "GXF Stat finished");
        // The ranges are derived per transcript: t1's exons 100:300 and 500:900 leave the intron
        // 301:499, and taking away its CDS 150:300 and 500:800 leaves the UTRs 100:149 and
        // 801:900.
        assertEquals(Arrays.asList("# Chr  Num:2", "# Gene Num:2", "# mRNA Num:3",
            "GeneID\tChr ID\tGene Range\tNum of mRNA\tmRNA ID\tmRNA Range\tNum of Exon\tExon Range\tNum of Intron\tIntron Range"
                + "\tNum of CDS\tCDS Range\tNum of UTR\tUTR Range",
            "g1\tchr1\t100:900\t2\tt1\t100:900\t2\t100:300,500:900\t1\t301:499\t2\t150:300,500:800\t2\t100:149,801:900",
            "g1\tchr1\t100:900\t2\tt2\t100:700\t1\t100:700\t0\t\t1\t150:300\t2\t100:149,301:700",
            "g2\tchr2\t50:400\t1\tt3\t50:400\t1\t50:400\t0\t\t1\t60:390\t2\t50:59,391:400"), lines(out("stat.txt")));
    }

    @Test
    public void splitFillsEachFileWithItsShareOfGenesAndOpensNoEmptyOne() throws Exception {
        // Four separate genes, two files: two genes a file, and no empty third file.
        File in = write("in.gff3", GFF3[0], GFF3[1], GFF3[2], GFF3[3], GFF3[9], GFF3[10], GFF3[11],
            "chr2\tsrc\tgene\t1000\t1200\t.\t+\t.\tID=g3",
            "chr2\tsrc\tmRNA\t1000\t1200\t.\t+\t.\tID=t4;Parent=g3",
            "chr2\tsrc\tCDS\t1000\t1200\t.\t+\t0\tParent=t4",
            "chr2\tsrc\tgene\t2000\t2100\t.\t+\t.\tID=g4",
            "chr2\tsrc\tmRNA\t2000\t2100\t.\t+\t.\tID=t5;Parent=g4",
            "chr2\tsrc\texon\t2000\t2100\t.\t+\t.\tParent=t5");
        startAndConfirm(open("GXF Split", "inTextField", in.getPath(), "outTextField", out("part").getPath(), "numTextField", "2"),
            "GXF Split finished");
        // Neither part holds a gene line or the first GFF3 line; each part gets the transcript and
        // child lines of two genes.
        assertEquals(Arrays.asList(GFF3[2], GFF3[3], GFF3[10], GFF3[11]), lines(out("part.split.1.gxf")));
        // Lines of the same span are ordered by type.
        assertEquals(Arrays.asList("chr2\tsrc\tCDS\t1000\t1200\t.\t+\t0\tParent=t4",
            "chr2\tsrc\tmRNA\t1000\t1200\t.\t+\t.\tID=t4;Parent=g3", "chr2\tsrc\texon\t2000\t2100\t.\t+\t.\tParent=t5",
            "chr2\tsrc\tmRNA\t2000\t2100\t.\t+\t.\tID=t5;Parent=g4"), lines(out("part.split.2.gxf")));
        assertFalse(out("part.split.3.gxf").exists());
    }

    @Test
    public void catMergesTheFixedFilesDroppedOnItsList() throws Exception {
        File a = write("a.gff3", GFF3[0], GFF3[9], GFF3[10], GFF3[11]);
        File b = write("b.gff3", "chr3\tnew\tmRNA\t100\t500\t.\t+\t.\tID=x1",
            "chr3\tnew\tCDS\t100\t500\t.\t+\t0\tID=x1.c;Parent=x1");
        Component panel = open("GXF Cat", "outTextField", out("cat.gff3").getPath(), "conflictTextField", out("conflict").getPath());
        FileListInputPanel list = field(panel, "inFileList");
        // The input list is filled by dropping both files on its text area, not by typing paths.
        dropFiles(list.getFileTextArea(), a, b);
        startAndConfirm(panel, "GXF Cat finished");
        // File a comes out just as the Fix test writes it, while b's parentless mRNA gains a gene
        // x1.gene as its Parent and an exon over its span.
        assertEquals(Arrays.asList(GFF3[9], GFF3[10],
            "chr2\tTBtools\texon\t50\t400\t.\t-\t.\tParent=t3",
            "chr2\tTBtools\tthree_prime_UTR\t50\t59\t.\t-\t.\tParent=t3",
            GFF3[11],
            "chr2\tTBtools\tfive_prime_UTR\t391\t400\t.\t-\t.\tParent=t3",
            "chr3\tTBtools\tgene\t100\t500\t.\t+\t.\tID=x1.gene",
            "chr3\tnew\tmRNA\t100\t500\t.\t+\t.\tID=x1;Parent=x1.gene",
            "chr3\tTBtools\texon\t100\t500\t.\t+\t.\tParent=x1",
            "chr3\tnew\tCDS\t100\t500\t.\t+\t0\tID=x1.c;Parent=x1"), lines(out("cat.gff3")));
    }

    @Test
    public void patchReplacesTheReferenceModelsOfThePatchedRegion() throws Exception {
        File ref = write("ref.gff3", GFF3);
        File patch = write("patch.gff3", "chr1\tnew\tmRNA\t120\t880\t.\t+\t.\tID=n1",
            "chr1\tnew\tCDS\t120\t880\t.\t+\t0\tID=n1.c;Parent=n1");
        Component panel = open("GXF Patch", "refTextField", ref.getPath(), "outTextField", out("patched.gff3").getPath());
        FileListInputPanel list = field(panel, "patchFileList");
        dropFiles(list.getFileTextArea(), patch);
        // The tag holds digits that change from run to run, so below, each patch: digit run is
        // replaced with T before comparing; the file is split on bare newlines.
        startAndConfirm(panel, "GXF Patch finished");
        // Region chr1:100-900 takes the patch's model, tagged with the time of patching.
        assertEquals(Arrays.asList(
            "chr1\tnew\tCDS\t120\t880\t.\t+\t0\tID=n1.c;Parent=n1;gsaman=\"patch:T\"",
            "chr1\tnew\tmRNA\t120\t880\t.\t+\t.\tID=n1;Parent=n1.gene;gsaman=\"patch:T\""),
            Arrays.asList(read(out("patched.gff3")).replaceAll("patch:\\d+", "patch:T").split("\n")));
    }

    @Test
    public void densityCountsOneTranscriptAGeneInTheWindowOfItsMiddle() throws Exception {
        // With bins of 300, t1's middle (100+900)/2 = 500 falls in 300-600 and t3's (50+400)/2 =
        // 225 falls in 0-300; bins without a counted transcript give no row.
        startAndConfirm(open("Gene Density Profile", "inTextField", write("in.gff3", GFF3).getPath(),
            "outTextField", out("density.txt").getPath(), "binTextField", "300"), "Gene Density Profile finished");
        // t1 (100-900) has its middle at 500, t3 (50-400) at 225.
        assertEquals(Arrays.asList("chr1\t300\t600\t1.0", "chr2\t0\t300\t1.0"), lines(out("density.txt")));
    }

    @Test
    public void startWithAMissingInputOrAWrongNumberOnlyShowsAMessage() throws Exception {
        Component panel = open("GXF Split", "outTextField", out("part").getPath());
        start(panel);
        // With no input set, Start only shows which field is missing.
        answerOptionPane("Please set an existing file or folder: Set the Input GFF3/GTF File", "OK");
        set(panel, "inTextField", write("in.gff3", GFF3).getPath());
        set(panel, "numTextField", "two");
        start(panel);
        // A count that is not a whole number is refused the same way, and neither attempt writes
        // the first part file.
        answerOptionPane("Number of files must be a whole number.", "OK");
        assertFalse(out("part.split.1.gxf").exists());
    }
}
