package brasalor.GUIexcutors.GarteRoToolkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import brasalor.bioDoer.GarteRoToolkit.Circos.LinkObj;
import brasalor.bioDoer.GarteRoToolkit.Circos.chrFeature;

/**
 * The tables of the two circos panels, read for JIGCircos and JIGCircosAdvanced: the chromosomes
 * of a length table (chromosome, length), the genes of a position table (gene, chromosome, start,
 * end) by chromosome, and the links of an optional pair table (gene, gene) whose two genes are
 * both known. Fields are tab-separated; blank lines and lines starting with "#" are left out.
 */
final class CircosTables {

    /**
     * Insertion order is the length table's row order. A repeated chromosome keeps its first
     * position but takes its last length.
     */
    final LinkedHashMap<String, Long> chrLen = new LinkedHashMap<String, Long>();
    final LinkedHashMap<String, ArrayList<chrFeature>> genePos = new LinkedHashMap<String, ArrayList<chrFeature>>();
    final ArrayList<LinkObj> links = new ArrayList<LinkObj>();

    CircosTables(File lengths, File positions, File pairs) throws IOException {
        for (String[] cols : rows(lengths)) {
            // A row with fewer than two fields, or a non-numeric length, throws and stops the
            // whole read.
            chrLen.put(cols[0], Long.parseLong(cols[1]));
        }
        // Genes by name, used only to resolve the pairs. With a repeated gene name the last row
        // wins here, but every row stays in genePos.
        HashMap<String, chrFeature> features = new HashMap<String, chrFeature>();
        for (String[] cols : rows(positions)) {
            chrFeature cf = new chrFeature();
            cf.featureName = cols[0];
            cf.chrName = cols[1];
            cf.startPos = Long.parseLong(cols[2]);
            cf.endPos = Long.parseLong(cols[3]);
            features.put(cf.featureName, cf);
            if (!genePos.containsKey(cf.chrName)) {
                genePos.put(cf.chrName, new ArrayList<chrFeature>());
            }
            genePos.get(cf.chrName).add(cf);
        }
        // With no pair file there are no links.
        for (String[] cols : pairs == null ? new ArrayList<String[]>() : rows(pairs)) {
            // A pair naming a gene missing from the position table is skipped without notice.
            if (features.containsKey(cols[0]) && features.containsKey(cols[1])) {
                LinkObj link = new LinkObj();
                link.fromFeature = features.get(cols[0]);
                link.toFeature = features.get(cols[1]);
                links.add(link);
            }
        }
    }

    private static List<String[]> rows(File table) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        // The whole file is read at once as UTF-8; malformed UTF-8 throws.
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            // Only a "#" in the first column marks a comment, so an indented "#" line is kept.
            // split drops trailing empty fields.
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
