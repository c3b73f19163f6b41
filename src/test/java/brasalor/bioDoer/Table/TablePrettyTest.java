/*
 * Checks the table reformatter on small space-separated files, writing tab-separated output into a
 * temporary folder. Each test sets the input file, output file, both separators and a fixed column
 * count before calling process, then compares the whole output file line by line.
 */
package brasalor.bioDoer.Table;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TablePrettyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void limitedColumnsKeepTheRestOfTheLineInTheLastField() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = tmp.newFile("out.txt");
        Files.write(in.toPath(), Arrays.asList("a b c d", "e f"), StandardCharsets.UTF_8);
        TablePretty pretty = new TablePretty();
        pretty.setInTableFile(in);
        pretty.setOutTableFile(out);
        pretty.setInSep(" ");
        // The separator is passed as the two characters backslash and t, yet the expected output
        // holds real tab characters, so the tool turns that escape into a tab.
        pretty.setOutSep("\\t");
        // With two columns only the first separator splits: "a b c d" becomes "a" and "b c d",
        // while "e f" already has exactly two fields.
        pretty.setPreDefinedColNum(2);
        pretty.process();
        assertEquals(Arrays.asList("a\tb c d", "e\tf"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void countingFromTheEndKeepsTheRestOfTheLineInTheFirstField() throws Exception {
        File in = tmp.newFile("in.txt");
        File out = tmp.newFile("out.txt");
        Files.write(in.toPath(), Arrays.asList("a b c d", "e"), StandardCharsets.UTF_8);
        TablePretty pretty = new TablePretty();
        pretty.setInTableFile(in);
        pretty.setOutTableFile(out);
        pretty.setInSep(" ");
        pretty.setOutSep("\\t");
        pretty.setPreDefinedColNum(3);
        // Counting from the end with three columns, "a b c d" keeps "c" and "d" as the last fields
        // and "a b" as the first, and "e" is padded with two empty leading fields, giving "\t\te".
        pretty.setSepFromLast(true);
        pretty.process();
        assertEquals(Arrays.asList("a b\tc\td", "\t\te"), Files.readAllLines(out.toPath(), StandardCharsets.UTF_8));
    }
}
