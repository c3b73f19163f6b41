/*
 * Runs each table command-line tool through its main with an option array, on small UTF-8 files in
 * a temporary folder, and compares what it writes. The write helper creates a file and returns its
 * absolute path, while out only builds a path under the folder root without creating it, so each
 * tool must create its own output. The last test captures standard error to see how a missing
 * required option is reported.
 */
package brasalor.bioDoer.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, String... lines) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return f.getAbsolutePath();
    }

    private List<String> read(String path) throws Exception {
        return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
    }

    /**
     * No file is created here, which lets the missing-option test assert that nothing was written.
     */
    private String out(String name) {
        return new File(tmp.getRoot(), name).getAbsolutePath();
    }

    @Test
    public void batchStringReplaceReplacesWholeWordsOnly() throws Exception {
        String in = write("in.txt", "gene1 gene10", "gene2");
        String map = write("map.txt", "gene1\tA", "gene2\tB");
        // Only whole words are replaced: "gene1" becomes "A" but "gene10" is left alone even
        // though it starts with "gene1".
        BatchStringReplace.main(new String[]{"--inFile", in, "--outFile", out("out.txt"), "--patternMap", map});
        assertEquals(Arrays.asList("A gene10", "B"), read(out("out.txt")));
    }

    @Test
    public void tableAppendJoinsSecondTableOnKeyColumn() throws Exception {
        String t1 = write("t1.txt", "g1\tx", "g2\ty", "g3\tz");
        String t2 = write("t2.txt", "a\tg1", "b\tg1", "c\tg2");
        // The key is column 0 of the first table and column 1 of the second.
        TableAppend.main(new String[]{"--inTab1", t1, "--inColIndex1", "0", "--inTab2", t2, "--inColIndex2", "1",
            "--outTab", out("out.txt")});
        // g1 matches two rows of the second table, so their values join as "a;b"; g3 has no match
        // and keeps an empty trailing field.
        assertEquals(Arrays.asList("g1\tx\ta;b", "g2\ty\tc", "g3\tz\t"), read(out("out.txt")));
    }

    @Test
    public void tableCastTurnsTriplesIntoMatrix() throws Exception {
        String in = write("long.txt", "r1\tc1\t1", "r1\tc2\t2", "r2\tc1\t3", "r1\tc1\t4");
        TableCast.main(new String[]{"--inFile", in, "--outFile", out("wide.txt")});
        // Each input line is row, column and value; the repeated pair r1/c1 joins as "1;4", the
        // absent pair r2/c2 becomes NA, and the header starts with an empty cell.
        assertEquals(Arrays.asList("\tc1\tc2", "r1\t1;4\t2", "r2\t3\tNA"), read(out("wide.txt")));
    }

    @Test
    public void tableColCollaspeTakesSampleSdPerGroup() throws Exception {
        String table = write("value.txt", "gene\ts1\ts2\ts3\ts4", "g1\t1\t3\t10\t20");
        String grp = write("grp.txt", "s1\tA", "s2\tA", "s3\tB", "s4\tB");
        TableColCollaspe.main(new String[]{"--inTable", table, "--inGrpInfo", grp, "--outTable", out("out.txt"),
            "--ColType", "Std"});
        List<String> lines = read(out("out.txt"));
        assertEquals("\tA\tB", lines.get(0));
        String[] cols = lines.get(1).split("\t");
        assertEquals("g1", cols[0]);
        // Sample standard deviation: group A holds 1 and 3, mean 2, squared deviations sum to 2,
        // divided by n−1 = 1 gives variance 2 and sd √2; group B holds 10 and 20, giving 50 and
        // √50.
        assertEquals(Math.sqrt(2), Double.parseDouble(cols[1]), 1e-9);
        assertEquals(Math.sqrt(50), Double.parseDouble(cols[2]), 1e-9);
    }

    @Test
    public void tableColSelectorKeepsColumnsInListOrder() throws Exception {
        String table = write("table.txt", "id\tA_1\tB_1\tA_2", "r1\t1\t2\t3");
        // Each line of the id list acts as a pattern: "A_.*" matches both A_1 and A_2.
        String ids = write("ids.txt", "B_1", "A_.*");
        TableColSelector.main(new String[]{"--inTable", table, "--outTable", out("out.txt"), "--idList", ids});
        // Columns appear in the order of the id list, and the leading "id" column, matched by no
        // pattern, is not kept.
        assertEquals(Arrays.asList("B_1\tA_1\tA_2", "2\t1\t3"), read(out("out.txt")));
    }

    @Test
    public void tableSplitByColWritesOneFilePerGroup() throws Exception {
        String in = write("in.txt", "a\tx", "b\ty", "c\tx");
        File outDir = tmp.newFolder("split");
        TableSplitByCol.main(new String[]{"--inTab", in, "--colIndex", "1", "--outDir", outDir.getAbsolutePath()});
        // Column 1 holds x and y, so rows go to x.split and y.split, each keeping its input order.
        assertEquals(Arrays.asList("a\tx", "c\tx"), read(new File(outDir, "x.split").getPath()));
        assertEquals(Arrays.asList("b\ty"), read(new File(outDir, "y.split").getPath()));
        // Exactly one file per distinct value, and nothing else, is written.
        assertEquals(2, outDir.list().length);
    }

    @Test
    public void tableTransposerSwapsRowsAndColumns() throws Exception {
        String in = write("in.txt", "a\tb\tc", "1\t2\t3");
        TableTransposer.main(new String[]{"--inTable", in, "--outTable", out("t.txt")});
        assertEquals(Arrays.asList("a\t1", "b\t2", "c\t3"), read(out("t.txt")));
    }

    @Test
    public void tableUniqCountsValuesByFrequency() throws Exception {
        String in = write("in.txt", "x\t1", "y\t2", "x\t3", "z\t4", "y\t5", "x\t6");
        TableUniq.main(new String[]{"--inTab", in, "--colIndex", "0", "--outFile", out("uniq.txt")});
        // x occurs 3 times, y twice and z once, and rows come out by falling count.
        assertEquals(Arrays.asList("x\t3", "y\t2", "z\t1"), read(out("uniq.txt")));
    }

    @Test
    public void missingOptionPrintsErrorAndHelpWithoutRunning() throws Exception {
        String in = write("in.txt", "x\t1");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Standard error is swapped for a buffer and restored in finally, so later tests get the
        // real stream back even if main throws.
        System.setErr(new PrintStream(bos, true, "UTF-8"));
        try {
            // --colIndex is left out on purpose.
            TableUniq.main(new String[]{"--inTab", in, "--outFile", out("uniq.txt")});
        } finally {
            System.setErr(stderr);
        }
        String err = new String(bos.toByteArray(), "UTF-8");
        assertTrue(err, err.contains("Missing required option: --colIndex"));
        assertTrue(err, err.contains("Set index of column to be manipulated"));
        // The error text and the help are printed, and no output file is made.
        assertFalse(new File(out("uniq.txt")).exists());
    }
}
