package gartero.dataframe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import QuataRel.dataframe.DataFrame;

/**
 * Reads a delimited text table into a DataFrame; configure it with the chained setters, then call
 * loadFromFile.
 */
public class DfMaker {
    /*
         ###################
    -----<Input Variables>-----
         ###################
     */

    File inFileTable;

    public File getInFileTable() {
        return inFileTable;
    }

    public DfMaker setInFileTable(String inFileTable) {
        this.inFileTable = new File(inFileTable);
        return this;
    }

    public DfMaker setInFileTable(File inFileTable) {
        this.inFileTable = inFileTable;
        return this;
    }

    public String getColSep() {
        return colSep;
    }

    public DfMaker setColSep(String colSep) {
        this.colSep = colSep;
        return this;
    }

    public String getCommentPrefix() {
        return commentPrefix;
    }

    public DfMaker setCommentPrefix(String commentPrefix) {
        this.commentPrefix = commentPrefix;
        return this;
    }

    public boolean isIsRowNames() {
        return isRowNames;
    }

    public DfMaker setIsRowNames(boolean isRowNames) {
        this.isRowNames = isRowNames;
        return this;
    }

    public boolean isIsColNames() {
        return isColNames;
    }

    public DfMaker setIsColNames(boolean isColNames) {
        this.isColNames = isColNames;
        return this;
    }

    /**
     * Defaults: tab-separated, '#' comments, no row-name column and no header row.
     */
    boolean isRowNames = false;
    String colSep = "\t";
    String commentPrefix = "#";
    boolean isColNames = false;

    /**
     * Blank lines and lines starting with commentPrefix are skipped everywhere. Each call opens
     * inFileTable anew and reads it from the start.
     */
    public DataFrame loadFromFile() throws FileNotFoundException, IOException {
        /*
          #################
         -----<Reading>-----
          #################
         */
        ArrayList<ArrayList<String>> newDataFrame = new ArrayList<ArrayList<String>>();
        ArrayList<String> rowNames = new ArrayList<String>();
        ArrayList<String> colNames = new ArrayList<String>();

        BufferedReader br = new BufferedReader(new FileReader(inFileTable));
        String inline = null;

        // The header is the first line that is neither blank nor a comment. If no such line
        // exists, colNames stays empty.
        if (isColNames) {
            String header;
            while ((header = br.readLine()) != null) {
                if (header.matches("^\\s*$")) {
                    System.err.println("Skip empty Line...");
                } else if (header.startsWith(commentPrefix)) {
                    continue;
                } else {
                    break;
                }
            }

            if (header != null) {

                // colSep is a regular expression for String.split, so a separator such as "|" or
                // "." must be escaped.
                String[] colNamesArr = header.split(colSep);

                int index = 0;

                // With row names, the header's first field sits above the row-name column and is
                // dropped, so the names line up with the data columns.
                if (isRowNames) {

                    index = 1;

                }
                for (; index < colNamesArr.length; index++) {
                    colNames.add(colNamesArr[index]);
                }
            }

        }

        while ((inline = br.readLine()) != null) {
            if (inline.startsWith(commentPrefix) || inline.matches("^\\s*$")) {
                continue;
            }
            String[] info = inline.split(colSep, -1);//limit -1 keeps trailing empty fields

            int index = 0;
            if (isRowNames) {
                // The row name is taken untrimmed, unlike the data fields.
                rowNames.add(info[index]);
                index++;
            }

            ArrayList<String> newRow = new ArrayList<String>();
            for (; index < info.length; index++) {

                // Strips leading and trailing whitespace, e.g. "  3.5 " becomes "3.5".
                newRow.add(
                        info[index].replaceFirst("^\\s+(.*)$", "$1").
                        replaceFirst("^(.*)\\s+$", "$1"));

            }
            newDataFrame.add(newRow);
        }
        DataFrame df = new DataFrame();
        df.setDf(newDataFrame);

        if (isRowNames) {
            df.setRowNames(rowNames);
        }
        if (isColNames) {
            df.setColNames(colNames);
        } else {

            int colCounts = df.colNums(); //default names start at V1
            ArrayList<String> defaultColNames = new ArrayList<>();
            // Three columns give V1, V2, V3.
            for (int index = 1; index <= colCounts; index++) {
                defaultColNames.add("V" + Integer.toString(index));
            }
            df.setColNames(defaultColNames);
        }
        return df;
    }

    public static void main(String[] args) throws IOException {
        DfMaker ld = new DfMaker();
        DataFrame df = ld.setInFileTable("C:\\Users\\sample_user\\Desktop\\C_i_ID2GO.xls.Level2.count.xls").setIsColNames(true).loadFromFile();
        System.out.println(df);

        ArrayList<Integer> keepCol = new ArrayList<>();
        keepCol.add(0);
        keepCol.add(1);

    }

}
