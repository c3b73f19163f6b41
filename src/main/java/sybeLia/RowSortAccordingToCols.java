package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Sorts the rows of a table file by the numbers in one column.
 */
public class RowSortAccordingToCols {

    /**
     * Writes inFile to outFile with its rows sorted by the number in column colIndex (0-based),
     * ascending unless decreasing is "true"; with hasHeader "true" the first line stays first.
     * Rows with equal numbers keep their order; a cell that is not a number sorts last.
     */
    public void sortFile(String inFile, String colIndex, String decreasing, String outFile, String sep, String hasHeader) throws IOException {
        // Both arguments arrive as strings. A non-integer colIndex throws before the file is
        // opened. decreasing is true only for "true", ignoring case.
        final int col = Integer.parseInt(colIndex);
        final boolean isDecreasing = Boolean.parseBoolean(decreasing);
        final Pattern sepPattern = Pattern.compile(Pattern.quote(sep));
        BufferedReader br = new BufferedReader(new FileReader(new File(inFile)));
        String header = null;
        if (Boolean.parseBoolean(hasHeader)) {
            header = br.readLine();
        }
        ArrayList<String> rows = new ArrayList<String>();
        final ArrayList<Double> keys = new ArrayList<Double>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Empty lines are neither sorted nor written back.
            if (inLine.isEmpty()) {
                continue;
            }
            rows.add(inLine);
        }
        br.close();
        ArrayList<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < rows.size(); i++) {
            // A limit of -1 keeps trailing empty cells, so an empty last cell fails to parse and
            // gets NaN.
            String[] cols = sepPattern.split(rows.get(i), -1);
            double key = Double.NaN;
            try {
                key = Double.parseDouble(cols[col].trim());
            } catch (RuntimeException notANumber) {
                // a missing cell, or one that is not a number, keeps the NaN key
            }
            keys.add(key);
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                double ka = keys.get(a);
                double kb = keys.get(b);
                // NaN keys go after every number in both directions, because false sorts before
                // true. Two NaN keys compare equal, so they keep file order.
                if (Double.isNaN(ka) || Double.isNaN(kb)) {
                    return Boolean.compare(Double.isNaN(ka), Double.isNaN(kb));
                }
                // Collections.sort is stable, so equal keys keep file order. Double.compare puts
                // -0.0 before 0.0.
                return isDecreasing ? Double.compare(kb, ka) : Double.compare(ka, kb);
            }
        });
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outFile)));
        if (header != null) {
            bw.write(header);
            bw.newLine();
        }
        for (int curIndex : order) {
            bw.write(rows.get(curIndex));
            bw.newLine();
        }
        bw.close();
    }
}
