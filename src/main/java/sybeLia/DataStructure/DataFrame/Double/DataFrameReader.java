/*
 * Loads a delimited text table into a Double-typed SimpleDataframe of doubles. Callers set the
 * input file, separator, comment prefix and the two header flags through chained setters, then
 * call loadFromFile. loadFromFile reads the optional header line, parses each remaining line into
 * a row of doubles, and copies the rows and any names into a new frame. The flags must be set
 * before loading, because they decide which line is the header and whether each line's first field
 * is a name rather than a value.
 */
package sybeLia.DataStructure.DataFrame.Double;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import sybeLia.MathTools;

public class DataFrameReader {

    File inFileTable;
    public File getInFileTable() {
        return inFileTable;
    }

    public DataFrameReader setInFileTable(String inFileTable) {
        this.inFileTable = new File(inFileTable);
        return this;
    }
    public DataFrameReader setInFileTable(File inFileTable){
        this.inFileTable = inFileTable;
        return this;
    }

    public String getColSep() {
        return colSep;
    }

    public DataFrameReader setColSep(String colSep) {
        this.colSep = colSep;
        return this;
    }

    public String getCommentPrefix() {
        return commentPrefix;
    }

    public DataFrameReader setCommentPrefix(String commentPrefix) {
        this.commentPrefix = commentPrefix;
        return this;
    }

    public boolean isIsRowNames() {
        return isRowNames;
    }

    public DataFrameReader setIsRowNames(boolean isRowNames) {
        this.isRowNames = isRowNames;
        return this;
    }

    public boolean isIsColNames() {
        return isColNames;
    }

    public DataFrameReader setIsColNames(boolean isColNames) {
        this.isColNames = isColNames;
        return this;
    }

    boolean isRowNames = false;
    /**
     * Passed to String.split, so it is treated as a regular expression rather than a literal.
     */
    String colSep = "\t";
    /**
     * Matched with startsWith against each line; blank data lines are skipped as well.
     */
    String commentPrefix = "#";
    boolean isColNames = false;

    /**
     * Rows may come out ragged: short lines are padded up to the header width, but longer lines
     * keep every field. Row and column names are set on the result only when their flags are true;
     * otherwise they stay null.
     */
    public SimpleDataframe loadFromFile() throws FileNotFoundException, IOException {
        ArrayList<double[]> newDataFrame = new ArrayList<>();
        ArrayList<String> rowNames = new ArrayList<>();
        ArrayList<String> colNames = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(inFileTable))) {
        String inline = null;
        int curLineNum = 0;
        // 列名的行
        if (isColNames) {
            String header = null;
            while ((header = br.readLine()) != null) {
                curLineNum++;
                // Blank lines are tested before comments, and the first line that is neither
                // becomes the header; if the file ends first, no column names are recorded.
                if (header.matches("^\\s*$")) {
                    System.err.println("Skip empty Line...");
                    continue;
                }
                if (!header.startsWith(commentPrefix)) {
                    break;
                }
            }
            if (header != null) {
                // Without a limit argument, trailing empty header fields are dropped, unlike the
                // data split below. When row names are on, the first header field labels the name
                // column and is skipped.
                String[] colNamesArr = header.split(colSep);
                int curI = ((isRowNames)?1:0);
                for (int index = curI; index < colNamesArr.length; index++) {
                    colNames.add(colNamesArr[index]);
                }
            }
        }
        // expected fields per line: the column names plus the row name column, if any
        int expectedFields = colNames.size() + ((isRowNames) ? 1 : 0);
        // curLineNum keeps counting from the header loop, so warnings give the 1-based physical
        // line in the file.
        while ((inline = br.readLine()) != null) {
            curLineNum++;
            if (inline.startsWith(commentPrefix) || inline.matches("^\\s*$")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "a\tb\t" yields three fields rather
            // than two.
            String[] info = inline.split(colSep, -1);
            // 如果有完整的colname数组，只有当数据列数小于colnames的时候才会出现列数& 数据不完整
            if ((info.length) < expectedFields) {
                // fill the missing columns with NA
                System.err.println("[Warning]: Line " + curLineNum + " is not compeleted. Several Columns is Missing. I have append NA for it.");
                // Example: with column names A and B and row names on, expectedFields is 3; the
                // line "g1\t5" splits into two fields and is padded to g1, 5, NA.
                int j = info.length;
                info = Arrays.copyOf(info, expectedFields);
                for (; j < expectedFields; j++) {
                    info[j] = "NA";
                }
            }
            int j = 0;
            if (isRowNames) {
                rowNames.add(info[j]);
                j++;
            }
            double[] newRow = new double[info.length - j];
            int k = 0;
            for (; j < info.length; j++) {
                // Commas are stripped so that a grouped number such as "1,234" parses as 1234.
                if (info[j].contains(",")) {
                    info[j] = info[j].replaceAll(",", "");
                }
                // Fields accepted by MathTools.isNA become NaN; any other field goes to
                // Double.parseDouble, which throws NumberFormatException on non-numeric text.
                if(MathTools.isNA(info[j])){
                    newRow[k++] = Double.NaN;
                }else{
                    newRow[k++] = Double.parseDouble(info[j]);
                }
            }
            newDataFrame.add(newRow);
        }
        }
        SimpleDataframe df = new SimpleDataframe();
        // Only the row references are copied into the array; no values are duplicated.
        double[][] matrix = new double[newDataFrame.size()][];
        for (int i = 0; i < newDataFrame.size(); i++) {
            matrix[i] = newDataFrame.get(i);
        }
        df.setMatrix(matrix);
        if (isRowNames) {
            String[] rowNamesArr = new String[rowNames.size()];
            rowNames.toArray(rowNamesArr);
            df.setRowNames(rowNamesArr);
        }
        if (isColNames) {
            String[] colNamesArr = new String[colNames.size()];
            colNames.toArray(colNamesArr);
            df.setColNames(colNamesArr);
        }
        return df;
    }

    /**
     * Loads one fixed table with both header flags on; the returned frame is discarded.
     */
    public static void main(String[] args) throws IOException {
        DataFrameReader ld = new DataFrameReader();
        ld.setInFileTable("I:\\TBtools用户测试数据\\大热图数据\\70x2000.txt").setIsColNames(true).setIsRowNames(true).loadFromFile();
    }
}
