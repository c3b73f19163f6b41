/*
 * Runs the miRNA result tools through their main methods, in the order of a pipeline. MIRmerger
 * merges two miner tables named in a list file. ExtractKnownPlantMIR builds a DNA database from a
 * miRBase-style FASTA. DetectKnownMiR adds homologs and a flag to the merged rows, and MIRnamer
 * renames those rows from the flag and homolog. Each output file feeds the next tool, so a failure
 * early on breaks the later assertions. A second test turns precursor rows into GFF3 against a
 * generated genome.
 */
package brasalor.sRNA.Miner.miRNA;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The miRNA result tools on tables written here: merging two libraries, the known-miRNA database
 * taken from a miRBase file, the homologs found with Debian's blastn, naming, and GFF3.
 */
public class MiRNAToolsTest {

    /**
     * MIR156 matches the ath-miR156a entry below in DNA form, while NOVEL matches no entry. MIR156
     * is 20 nt; the other three are 21 nt.
     */
    static final String MIR156 = "TGACAGAAGAGAGTGAGCAC";
    static final String NOVEL = "GATCCATTGCGTAGGCTAAGC";
    static final String STAR1 = "GCTTACCGATTGAGCCTTCAG";
    static final String STAR2 = "TTGGCAACTCGATGCAGTTCA";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, List<String> lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        return f;
    }

    private List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * The first column is joined without a tab. An empty first column would leave the sb length at
     * 0, so the second column would lose its tab too.
     */
    private static String row(String... cols) {
        StringBuilder sb = new StringBuilder();
        for (String c : cols) {
            sb.append(sb.length() == 0 ? "" : "\t").append(c);
        }
        return sb.toString();
    }

    private static final String MINER_HEADER = "miRNA_ID\tChrID\tStrand\tPrecursor_Start\tPrecursor_End\tPredict_Method\tMature_Seq\tStar_Seq\tHump_Domainace\tMature_Abundance\tLoop_Abundance\tStar_Abundance\tOther_Abundance\tStrand_Bias\tPrecursor_Seq\tFold_Structure\tMFE\tMature_ARM";

    @Test
    public void mergedLibrariesGetHomologsFromMiRBaseAndNames() throws Exception {
        // miRP1 in lib1 spans 90..220, and miRP1 in lib2 spans 95..215 inside it, so the two are
        // expected to merge.
        File lib1 = write("lib1.tab", Arrays.asList(MINER_HEADER,
                row("miRP1", "Chr1", "+", "90", "220", "FFW2", MIR156, STAR1, "0.9", "100", "2", "5", "1", "1.0", "PRE1", "FOLD1", "-40.5", "Five"),
                row("miRP2", "Chr1", "-", "1000", "1100", "FFW1", NOVEL, STAR2, "0.8", "50", "0", "3", "3", "0.95", "PRE2", "FOLD2", "-30", "Three")));
        File lib2 = write("lib2.tab", Arrays.asList(MINER_HEADER,
                row("miRP1", "Chr1", "+", "95", "215", "FFW2", MIR156, STAR1, "0.95", "150", "1", "8", "0", "1.0", "PRE1", "FOLD1", "-41", "Five"),
                row("miRP3", "Chr2", "+", "10", "100", "FFW1", NOVEL, STAR2, "0.7", "30", "0", "0.5", "0", "1", "PRE3", "FOLD3", "-25.25", "Five")));
        // The "#" line between the paths is expected to be ignored.
        File list = write("list.txt", Arrays.asList(lib1.getPath(), "#", lib2.getPath()));
        File merged = new File(tmp.getRoot(), "merged.tab");
        MIRmerger.main(new String[]{"--inFileList", list.getPath(), "--outFile", merged.getPath()});
        // The merged locus keeps lib2's row, whose mature abundance (150 vs 100) and hump value
        // (0.95 vs 0.9) are both higher. Predict_Method is dropped, and strand bias 1.0 prints as
        // 1. The row gains the library count 2 and the source's bare file name.
        String mir1 = row("MIR1", "Chr1", "+", "95", "215", MIR156, STAR1, "0.95", "150", "1", "8", "0", "1", "PRE1", "FOLD1", "-41", "Five", "2", "lib2.tab");
        String mir2 = row("MIR2", "Chr1", "-", "1000", "1100", NOVEL, STAR2, "0.8", "50", "0", "3", "3", "0.95", "PRE2", "FOLD2", "-30", "Three", "1", "lib1.tab");
        // miRP3 shares its mature and star with miRP2 but lies on Chr2, so it stays a separate
        // row.
        String mir3 = row("MIR3", "Chr2", "+", "10", "100", NOVEL, STAR2, "0.7", "30", "0", "0.5", "0", "1", "PRE3", "FOLD3", "-25.25", "Five", "1", "lib2.tab");
        List<String> mergedLines = read(merged);
        // The header is not checked here; later expectations extend it.
        String header = mergedLines.get(0);
        assertEquals(Arrays.asList(mir1, mir2, mir3), mergedLines.subList(1, mergedLines.size()));

        // Entries are RNA with U, and one is lower case. Only two of the three are plant species.
        File miRBase = write("mature.fa", Arrays.asList(
                ">ath-miR156a-5p MIMAT0000166 Arabidopsis thaliana miR156a-5p", "UGACAGAAGAGAGUGAGCAC",
                ">hsa-let-7a-5p MIMAT0000062 Homo sapiens let-7a-5p", "UGAGGUAGUAGGUUGUAUAGUU",
                ">osa-miR166a-3p MIMAT0000630 Oryza sativa miR166a-3p", "ucggaccaggcuucauuccc"));
        File db = new File(tmp.getRoot(), "plantMIR.fa");
        ExtractKnownPlantMIR.main(new String[]{"--inMirBase", miRBase.getPath(), "--outFile", db.getPath()});
        // Expected: the human entry is dropped, U becomes T, lower case becomes upper, and each
        // header is cut at its first space.
        assertEquals(Arrays.asList(">ath-miR156a-5p", MIR156, ">osa-miR166a-3p", "TCGGACCAGGCTTCATTCCC"), read(db));

        File known = new File(tmp.getRoot(), "known.tab");
        // mir1's mature equals the ath-miR156a entry, and its homolog is expected as miR156 alone.
        // Neither the species prefix nor the arm suffix is kept.
        DetectKnownMiR.main(new String[]{"--inMiRList", merged.getPath(), "--miRBaseDB", db.getPath(), "--outList", known.getPath()});
        // no star read (below 1) makes a miRNA without homolog unlikely
        assertEquals(Arrays.asList(header + "\tmatureHomo\tstarHomo\tFlag",
                mir1 + "\tmiR156\tNA\tKnown", mir2 + "\tNA\tNA\tNovel", mir3 + "\tNA\tNA\tUnlikely"), read(known));

        File named = new File(tmp.getRoot(), "named.tab");
        // The known row takes its homolog's name. The two novel rows share one mature, so both get
        // miRN1, told apart by a and b.
        MIRnamer.main(new String[]{"--inFile", known.getPath(), "--outFile", named.getPath()});
        assertEquals(Arrays.asList(header + "\tmatureHomo\tstarHomo\tFlag",
                mir1.replaceFirst("MIR1", "miR156") + "\tmiR156\tNA\tKnown",
                mir2.replaceFirst("MIR2", "miRN1a") + "\tNA\tNA\tNovel",
                mir3.replaceFirst("MIR3", "miRN1b") + "\tNA\tNA\tUnlikely"), read(named));
    }

    /**
     * Any base other than A, C, G or T gives index -1, and charAt then throws.
     */
    private static String rc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            sb.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return sb.toString();
    }

    @Test
    public void miRNARegionsBecomeGffWithMatureAndStarOnEitherStrand() throws Exception {
        // A fixed seed gives the same genome every run. The loop is drawn first, so both come from
        // one sequence of draws.
        Random r = new Random(5);
        StringBuilder loop = new StringBuilder();
        StringBuilder g = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            loop.append("ACGT".charAt(r.nextInt(4)));
        }
        for (int i = 0; i < 600; i++) {
            g.append("ACGT".charAt(r.nextInt(4)));
        }
        // pre1 is 20 + 30 + 21 = 71 nt, and pre2 is 21 + 30 + 21 = 72 nt.
        String pre1 = MIR156 + loop + STAR1;
        String pre2 = STAR2 + loop + NOVEL;
        // pre1 on the plus strand at 1-based 101, pre2 on the minus strand at 401
        g.replace(100, 100 + pre1.length(), pre1);
        // Writing the reverse complement means the minus strand reads pre2 from 5' to 3'.
        g.replace(400, 400 + pre2.length(), rc(pre2));
        List<String> fa = new ArrayList<String>();
        fa.add(">Chr1");
        // The 600 nt are split into ten lines of 60, so the tool has to join wrapped FASTA lines.
        for (int i = 0; i < g.length(); i += 60) {
            fa.add(g.substring(i, Math.min(g.length(), i + 60)));
        }
        File genome = write("genome.fa", fa);
        // end1 = 100 + 71 = 171 and end2 = 400 + 72 = 472. These are the 1-based ends of
        // precursors starting at 101 and 401.
        int end1 = 100 + pre1.length();
        int end2 = 400 + pre2.length();
        // The minus-strand row comes first, yet miR156 is expected first in the GFF3.
        File info = write("mir.txt", Arrays.asList(
                "Chr_ID\tPrecursor_Start\tPrecursor_End\tName\tStrand\tMature_Seq\tStar_Seq",
                row("Chr1", "401", "" + end2, "miRN1", "-", NOVEL, STAR2),
                row("Chr1", "101", "" + end1, "miR156", "+", MIR156, STAR1)));
        File gff = new File(tmp.getRoot(), "mir.gff3");
        MIRinfo2GFF.main(new String[]{"--inGenomeFa", genome.getPath(), "--inMIRinfo", info.getPath(), "--outGff3", gff.getPath()});
        // Plus strand: the mature covers 101..120 (20 nt), and the star covers 151..171 as end1 -
        // 20..end1. Minus strand: NOVEL sits at pre2's 3' end, so on genome coordinates it is the
        // low end 401..421 and is labelled 3p. STAR2, at pre2's 5' end, is 452..472 and labelled
        // 5p.
        assertEquals(Arrays.asList("##gff-version 3",
                row("Chr1", "miR156", "miRNA_primary_transcript", "101", "" + end1, ".", "+", ".", "ID=miR156;name=miR156;seq=" + pre1),
                row("Chr1", "miR156", "miRNA", "101", "120", ".", "+", ".", "Derives_from=miR156;Parent=miR156;ID=miR156-5p-mature;seq=" + MIR156),
                row("Chr1", "miR156", "miRNA", "" + (end1 - 20), "" + end1, ".", "+", ".", "Derives_from=miR156;Parent=miR156;ID=miR156-3p-star;seq=" + STAR1),
                row("Chr1", "miRN1", "miRNA_primary_transcript", "401", "" + end2, ".", "-", ".", "ID=miRN1;name=miRN1;seq=" + pre2),
                row("Chr1", "miRN1", "miRNA", "401", "421", ".", "-", ".", "Derives_from=miRN1;Parent=miRN1;ID=miRN1-3p-mature;seq=" + NOVEL),
                row("Chr1", "miRN1", "miRNA", "" + (end2 - 20), "" + end2, ".", "-", ".", "Derives_from=miRN1;Parent=miRN1;ID=miRN1-5p-star;seq=" + STAR2)),
                read(gff));
    }
}
