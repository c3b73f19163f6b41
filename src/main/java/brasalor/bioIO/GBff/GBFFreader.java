package brasalor.bioIO.GBff;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Splits a GenBank flat file into its top-level sections (LOCUS, DEFINITION, FEATURES, ORIGIN,
 * "//", ...). A section is its keyword line plus the indented lines under it; the keyword line of
 * the next section is appended as the last line, so a reader knows where the section ended.
 */
public class GBFFreader {

    private final BufferedReader br;
    private String nextSectionLine;

    public GBFFreader(File inGbffFile) throws IOException {
        br = new BufferedReader(new FileReader(inGbffFile));
        // Leading blank lines are skipped. An empty or all-blank file leaves nextSectionLine null,
        // so hasNext is false at once.
        while ((nextSectionLine = br.readLine()) != null && nextSectionLine.trim().isEmpty()) {
        }
    }

    public boolean hasNext() throws IOException {
        if (nextSectionLine == null) {
            br.close();
            return false;
        }
        return true;
    }

    public ArrayList<String> getNext() throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        lines.add(nextSectionLine);
        String inLine;
        // Indented or empty lines continue the section. Blank ones are dropped.
        while ((inLine = br.readLine()) != null && (inLine.isEmpty() || Character.isWhitespace(inLine.charAt(0)))) {
            if (!inLine.trim().isEmpty()) {
                lines.add(inLine);
            }
        }
        // The keyword line ends this section and begins the next, so it appears in both results.
        nextSectionLine = inLine;
        if (inLine != null) {
            lines.add(inLine);
        }
        return lines;
    }
}
