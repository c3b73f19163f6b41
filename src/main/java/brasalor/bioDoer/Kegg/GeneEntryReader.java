package brasalor.bioDoer.Kegg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads one KEGG GENES flat-file entry. Field names fill the first 12 columns; a line starting
 * with spaces continues the field above. The file is read as soon as it is set, so it may be
 * deleted before getGeneEntry is called.
 */
public class GeneEntryReader {

    /**
     * Values start at index 12: "NAME" plus 8 spaces fills the field columns. A line of 12
     * characters or fewer gives an empty value.
     */
    private static final int VALUE_COLUMN = 12;
    private GeneEntry geneEntry;

    public void setInFile(String inFile) throws IOException {
        this.setInFile(new File(inFile));
    }

    public void setInFile(File inFile) throws IOException {
        GeneEntry ge = new GeneEntry();
        String name = "";
        String symbol = "";
        StringBuilder definition = new StringBuilder();
        StringBuilder dblinks = new StringBuilder();
        StringBuilder aaSeq = new StringBuilder();
        boolean isAaSeqLength = false;
        // BRITE: levels[0..3] are A..D, below the hierarchy name
        String[] levels = new String[]{"", "", "", ""};
        // depth of the last BRITE line while it may still be a leaf; 0 when no path is open
        int pendingDepth = 0;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(inFile), StandardCharsets.UTF_8));
        String inLine;
        String field = "";
        while ((inLine = br.readLine()) != null) {
            // Only the first entry is read; lines after "///" are ignored.
            if (inLine.startsWith("///")) {
                break;
            }
            if (inLine.trim().isEmpty()) {
                continue;
            }
            if (!inLine.startsWith(" ")) {
                // Only an unindented line sets the field, so continuation lines keep the one
                // above.
                field = inLine.split("\\s+")[0];
                if (field.equals("AASEQ")) {
                    isAaSeqLength = true;
                }
            }
            String value = inLine.length() > VALUE_COLUMN ? inLine.substring(VALUE_COLUMN) : "";
            if (field.equals("BRITE")) {
                // depth 0 is the hierarchy name, 1..4 are the levels A..D; a line whose follower
                // is not deeper is a leaf and closes one path
                int depth = 0;
                // Depth is the number of spaces after column 12. The hierarchy name has none and
                // level A has one.
                while (depth < value.length() && value.charAt(depth) == ' ') {
                    depth++;
                }
                // A line no deeper than the one before means that line was a leaf. For example,
                // depths 0,1,2,3,4,4 emit a path at the second 4.
                if (pendingDepth > 0 && depth <= pendingDepth) {
                    ge.getBrite().add(new Brite(levels.clone()));
                }
                if (depth == 0) {
                    levels = new String[]{"", "", "", ""};
                } else if (depth <= 4) {
                    // Lines deeper than 4 store no level but still count as pendingDepth.
                    levels[depth - 1] = value.trim();
                    // Deeper levels are cleared so a sibling on a shallower level does not inherit
                    // the previous branch's lower levels.
                    for (int i = depth; i < 4; i++) {
                        levels[i] = "";
                    }
                }
                pendingDepth = depth;
                continue;
            } else if (pendingDepth > 0) {
                ge.getBrite().add(new Brite(levels.clone()));
                pendingDepth = 0;
            }
            value = value.trim();
            if (field.equals("NAME")) {
                name = name.isEmpty() ? value : name + " " + value;
            } else if (field.equals("SYMBOL")) {
                symbol = value;
            } else if (field.equals("DEFINITION")) {
                if (definition.length() > 0) {
                    definition.append(" ");
                }
                definition.append(value);
            } else if (field.equals("ORTHOLOGY")) {
                // only the first K number is kept
                if (ge.getOrthology().getKnum().isEmpty()) {
                    // Limit 2 keeps the spaces inside the definition.
                    String[] cols = value.split("\\s+", 2);
                    ge.getOrthology().setKnum(cols[0]);
                    ge.getOrthology().setKdefinition(cols.length > 1 ? cols[1] : "");
                }
            } else if (field.equals("PATHWAY")) {
                String[] cols = value.split("\\s+", 2);
                Pathway curPath = new Pathway();
                curPath.setMapId(cols[0]);
                curPath.setMapDef(cols.length > 1 ? cols[1] : "");
                ge.getPathways().add(curPath);
            } else if (field.equals("DBLINKS")) {
                if (dblinks.length() > 0) {
                    dblinks.append("; ");
                }
                dblinks.append(value);
            } else if (field.equals("AASEQ")) {
                // the first AASEQ line holds the length, the sequence follows
                if (isAaSeqLength) {
                    isAaSeqLength = false;
                } else {
                    // Whitespace inside sequence lines is dropped.
                    aaSeq.append(value.replaceAll("\\s+", ""));
                }
            }
        }
        br.close();
        // This emits the last path when the file ends inside BRITE.
        if (pendingDepth > 0) {
            ge.getBrite().add(new Brite(levels.clone()));
        }
        // SYMBOL wins over NAME. When there are several SYMBOL lines, the last one is kept.
        ge.setGeneName(symbol.isEmpty() ? name : symbol);
        ge.setDefinition(definition.toString());
        ge.setDblinks(dblinks.toString());
        ge.setAaSeq(aaSeq.toString());
        this.geneEntry = ge;
    }

    public GeneEntry getGeneEntry() {
        return geneEntry;
    }
}
