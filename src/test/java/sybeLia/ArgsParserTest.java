/*
 * Declares options on an ArgsParser, parses argument arrays, and reads back values, error text and
 * help. An option added with two arguments has no default and must be given; one added with three
 * arguments falls back to its default.
 */
package sybeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArgsParserTest {

    /**
     * Builds a fresh parser for each case: "--inFile" is required, while "--colIndex" and
     * "--outFile" have defaults ("0" and "").
     */
    private ArgsParser newParser() {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFile", "Set input file");
        ap.addArgs("--colIndex", "Set column index", "0");
        ap.addArgs("--outFile", "Set output file, empty for screen", "");
        return ap;
    }

    @Test
    public void givenValuesAndDefaults() {
        ArgsParser ap = newParser();
        // "-1" is taken as the value of "--colIndex" even though it starts with a dash.
        assertTrue(ap.parseArgs(new String[]{"--inFile", "a.txt", "--colIndex", "-1"}));
        assertEquals("a.txt", ap.getValue("--inFile"));
        assertEquals("-1", ap.getValue("--colIndex"));
        assertEquals("", ap.getValue("--outFile"));
        assertEquals("", ap.getErrInfo());
    }

    @Test
    public void presetCountsAsGivenAndArgumentReplacesIt() {
        ArgsParser ap = newParser();
        // A value set before parseArgs counts as given, so the required "--inFile" does not fail
        // an empty argument list.
        ap.setValue("--inFile", "preset.txt");
        ap.setValue("--colIndex", "3");
        assertTrue(ap.parseArgs(new String[0]));
        assertEquals("preset.txt", ap.getValue("--inFile"));
        assertEquals("3", ap.getValue("--colIndex"));

        ap = newParser();
        ap.setValue("--inFile", "preset.txt");
        assertTrue(ap.parseArgs(new String[]{"--inFile", "given.txt"}));
        assertEquals("given.txt", ap.getValue("--inFile"));
    }

    @Test
    public void missingRequiredUnknownOrValuelessOptionFailsWithHelp() {
        ArgsParser ap = newParser();
        assertFalse(ap.parseArgs(new String[]{"--colIndex", "2"}));
        assertTrue(ap.getErrInfo(), ap.getErrInfo().contains("--inFile"));
        // A failed parse leaves a required option without a value, so it reads as null.
        assertNull(ap.getValue("--inFile"));
        String help = ap.getHelpinfo();
        assertTrue(help, help.contains("--inFile") && help.contains("Set input file"));
        assertTrue(help, help.contains("--colIndex") && help.contains("0"));

        ap = newParser();
        assertFalse(ap.parseArgs(new String[]{"--inFile", "a.txt", "--bogus", "1"}));
        assertTrue(ap.getErrInfo(), ap.getErrInfo().contains("--bogus"));

        ap = newParser();
        // "--colIndex" followed directly by another option has no value, and the error names it.
        assertFalse(ap.parseArgs(new String[]{"--colIndex", "--inFile", "a.txt"}));
        assertTrue(ap.getErrInfo(), ap.getErrInfo().contains("--colIndex"));
    }
}
