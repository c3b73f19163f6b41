package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Benjamini-Hochberg adjustment of the p-values in one column of a table file; the table is
 * written again with the adjusted values as a new last column.
 */
public class PadjustBhMethod {

    private String inTable;
    private String pValueCol;
    private String sep;
    private boolean hasHeader;
    private String outFile;

    /**
     * pValueCol is the column's header name when hasHeader is true, else its 0-based index.
     */
    public static PadjustBhMethod getOnePadjustBhMethod(String inTable, String pValueCol, String sep, boolean hasHeader, String outFile) {
        PadjustBhMethod pbm = new PadjustBhMethod();
        pbm.inTable = inTable;
        pbm.pValueCol = pValueCol;
        pbm.sep = sep;
        pbm.hasHeader = hasHeader;
        pbm.outFile = outFile;
        return pbm;
    }

    /**
     * The adjusted value of the p-value of rank i (ascending, of n) is the smallest p(j) * n / j
     * over ranks j >= i, at most 1.
     */
    public void getPadjust() throws IOException {
        Pattern sepPattern = Pattern.compile(Pattern.quote(sep));
        BufferedReader br = new BufferedReader(new FileReader(new File(inTable)));
        String header = null;
        int colIndex;
        if (hasHeader) {
            header = br.readLine();
            // A limit of -1 keeps trailing empty fields, so header positions line up with the
            // cells of the data rows.
            colIndex = Arrays.asList(sepPattern.split(header, -1)).indexOf(pValueCol);
            if (colIndex < 0) {
                br.close();
                throw new IOException("No column named " + pValueCol + " in " + inTable);
            }
        } else {
            // Without a header, pValueCol must parse as an int. Otherwise NumberFormatException
            // reaches the caller.
            colIndex = Integer.parseInt(pValueCol);
        }
        ArrayList<String> rows = new ArrayList<String>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Empty lines are dropped and not written back, so the output can have fewer lines
            // than the input.
            if (!inLine.isEmpty()) {
                rows.add(inLine);
            }
        }
        br.close();

        int n = rows.size();
        final double[] pValues = new double[n];
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            // A short row throws ArrayIndexOutOfBoundsException and a non-numeric cell throws
            // NumberFormatException. Both happen before outFile is opened.
            pValues[i] = Double.parseDouble(sepPattern.split(rows.get(i), -1)[colIndex].trim());
            order[i] = i;
        }
        // Row indices in ascending p-value order. Object sorting is stable, so ties keep file
        // order.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Double.compare(pValues[a], pValues[b]);
            }
        });
        double[] adjusted = new double[n];
        // Walking from the largest rank down with a running minimum keeps adjusted values monotone
        // in rank and never above 1. Example with n = 3 and p = 0.01, 0.03, 0.04: rank 3 gives
        // 0.04; rank 2 gives 0.045, kept at 0.04; rank 1 gives 0.03.
        double runningMin = 1.0;
        for (int rank = n; rank >= 1; rank--) {
            int rowIndex = order[rank - 1];
            runningMin = Math.min(runningMin, pValues[rowIndex] * n / rank);
            adjusted[rowIndex] = runningMin;
        }

        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outFile)));
        if (header != null) {
            // The new column name is added with the same separator, so the header keeps one cell
            // per column.
            bw.write(header + sep + "corrected p-value(BH method)");
            bw.newLine();
        }
        for (int i = 0; i < n; i++) {
            bw.write(rows.get(i) + sep + adjusted[i]);
            bw.newLine();
        }
        bw.close();
    }
}
