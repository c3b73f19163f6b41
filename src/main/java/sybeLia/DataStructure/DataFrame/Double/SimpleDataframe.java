/*
 * Holds a table of doubles as an array of row arrays, with optional row and column name arrays,
 * and offers lookup, reshaping and output. Setters and getters store and return the arrays
 * themselves, so a caller who edits a returned row or name array edits this frame. Most operations
 * assume rows of equal length and name arrays whose lengths match the row and column counts.
 * transposition, fork and orderedBy build new frames, while addRow replaces this frame's own
 * arrays.
 */
package sybeLia.DataStructure.DataFrame.Double;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class SimpleDataframe {

    private double[][] matrix;
    private String[] rowNames;
    private String[] colNames;

    public double[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(double[][] matrix) {
        this.matrix = matrix;
    }

    public String[] getRowNames() {
        return rowNames;
    }

    public void setRowNames(String[] rowNames) {
        this.rowNames = rowNames;
    }

    public String[] getColNames() {
        return colNames;
    }

    public void setColNames(String[] colNames) {
        this.colNames = colNames;
    }

    /**
     * Returns the stored row array, not a copy, so writes through it change the frame.
     */
    public double[] getRow(int rowIndex) {
        return matrix[rowIndex];
    }

    /**
     * Linear scan that returns the first row whose name matches, or null when none does; rowNames
     * must be set.
     */
    public double[] getRow(String rowName) {
        for (int index = 0; index < rowNames.length; index++) {
            if (rowNames[index].equals(rowName)) {
                return matrix[index];
            }
        }
        return null;
    }

    /**
     * Builds a fresh array by reading index colIndex from every row, so each row must be long
     * enough; writes to the result do not reach the matrix.
     */
    public double[] getCol(int colIndex) {
        int rowNum = matrix.length;
        double[] col = new double[rowNum];
        for (int i = 0; i < rowNum; i++) {
            col[i] = matrix[i][colIndex];
        }
        return col;
    }

    /**
     * Linear scan for the first matching column name, then delegates to getCol(int).
     */
    public double[] getCol(String colName) {
        int index = 0;
        for (; index < colNames.length; index++) {
            if (colNames[index].equals(colName)) {
                break;
            }
        }
        return getCol(index);
    }

    /**
     * find the first index of given row, if no such rowName, just return
     * -1
     * @param rowName
     * @return
     */
    public int rowNameIndex(String rowName) {
        // Compares with rowName.equals, so a null argument throws, while null entries in rowNames
        // just fail to match.
        for (int curRi = 0; curRi < rowNames.length; curRi++) {
            if(rowName.equals(rowNames[curRi])){
                return curRi;
            }
        }
        return -1;
    }
    /**
     * find the first index of given col, if no such colName, just return -1
     * @param colName
     * @return
     */
    public int colNameIndex(String colName){
        for (int curRi = 0; curRi < colNames.length; curRi++) {
            if(colName.equals(colNames[curRi])){
                return curRi;
            }
        }
        return -1;
    }
    
    /**
     * Resolves both names with the first-match lookups above before indexing the matrix.
     */
    public double getValueAt(String rowName, String colName) {
        int rowNameIndex = rowNameIndex(rowName);
        int colNameIndex = colNameIndex(colName);
        return matrix[rowNameIndex][colNameIndex];
    }
    public double getValueAt(int rowIndex, int colIndex) {
        return matrix[rowIndex][colIndex];
    }

    public void addRow(double[] inRow, String curRowName) {
        // The new length comes from rowNames, so rowNames must be set and as long as the matrix.
        // For 2 rows, both arrays grow to 3 and index 2 receives the new row and name. The row
        // array is stored by reference.
        double[][] extendMatrix = Arrays.copyOf(matrix,rowNames.length+1);
        extendMatrix[rowNames.length] = inRow;
        String[] extendRowNames = Arrays.copyOf(rowNames,rowNames.length+1);
        extendRowNames[rowNames.length] = curRowName;
        this.matrix = extendMatrix;
        this.rowNames = extendRowNames;
    }
    
    
    // 转置矩阵
    /**
     * the transposition of this dataframe
     * @return
     */
    public SimpleDataframe transposition() {
        SimpleDataframe tDf = new SimpleDataframe();
        // 所有列转为行
        double[][] tMatrix = new double[matrix[0].length][];
        for (int curCol = 0; curCol < tMatrix.length; curCol++) {
            tMatrix[curCol] = getCol(curCol).clone();
        }
        // Name arrays are cloned and swapped, so the old row names label the new columns.
        if(rowNames != null ){
            tDf.setColNames(rowNames.clone());
        }
        if (colNames != null) {
            tDf.setRowNames(colNames.clone());
        }
        tDf.setMatrix(tMatrix);
        return tDf;
    }
    
    
    /**
     * retrun a simple Fork version of this Dataframe, the matrix, rowNames, colNames are copied
     *그래서 Matrix 내의 어떤 값을 수정하거나, 어떤 행열을 제거하거나 하더라도,  원본 Dataframe의 정보는 변하지 않는다.
     * @return 
     */
    public SimpleDataframe fork(){
        SimpleDataframe forkDf = new SimpleDataframe();
        // Each row is cloned, so edits to values or row replacements in the copy do not reach this
        // frame; the name arrays are cloned too.
        double[][] newMatrix = new double[matrix.length][];
        for (int curRi = 0; curRi < matrix.length; curRi++) {
            newMatrix[curRi] = matrix[curRi].clone();
        }
        if (rowNames != null) {
            forkDf.setRowNames(rowNames.clone());
        }
        if (colNames != null) {
            forkDf.setColNames(colNames.clone());
        }
        forkDf.setMatrix(newMatrix);
        return forkDf;
    }
    public SimpleDataframe orderedBy(String[] rowNameOrder, String[] colNameOrder){
        // rowNameOrder and colNameOrder decide the shape: names may be left out or repeated, so
        // the result can be a subset or a reordering. Every name given must be present in this
        // frame's names.
        double[][] newMatrix = new double[rowNameOrder.length][];
        // NameToIndex 有O（m）的时间
        // rowIndex
        HashMap<String, Integer> rowName2Index = new HashMap<>();
        // If a name occurs twice, put keeps the later index, unlike rowNameIndex, which returns
        // the first.
        for (int curRi = 0; curRi < rowNames.length; curRi++) {
            rowName2Index.put(rowNames[curRi], curRi);
        }
        // colIndex
        HashMap<String, Integer> colName2Index = new HashMap<>();
        for (int curRi = 0; curRi < colNames.length; curRi++) {
            colName2Index.put(colNames[curRi], curRi);
        }
        // 按照new索引排序，在this的原始的matrix拷贝到new的matrix中
        int rowI = 0;
        // Example: with rows R1=[1,2,3] and R2=[4,5,6] and columns V1, V2, V3, the orders {R2,R1}
        // and {V2,V3,V1} give rows [5,6,4] and [2,3,1].
        for (String curRowName : rowNameOrder) {
            int curRowIndex = rowName2Index.get(curRowName);
            double[] curRow = matrix[curRowIndex];
            // Each output row is a new array, so the result's values are independent of this
            // frame.
            double[] orderedRow = new double[colNameOrder.length];
            int colI = 0;
            for (String curColName : colNameOrder) {
                int curColIndex = colName2Index.get(curColName);
                orderedRow[colI++] = curRow[curColIndex];
            }
            newMatrix[rowI++] = orderedRow;
            
        }
        
        // setMatrix rownames, colnames
        SimpleDataframe forkDf = new SimpleDataframe();
        forkDf.setMatrix(newMatrix);
        // The order arrays are stored directly as the new frame's names, so later changes to them
        // show in the result.
        forkDf.setRowNames(rowNameOrder);
        forkDf.setColNames(colNameOrder);
        
        return forkDf;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Names are printed only when present; if rowNames is set, it needs at least as many
        // entries as the matrix has rows.
        if (colNames != null) {
            sb.append(Arrays.toString(colNames)).append("\n");
        }
        for (int rowIndex = 0; rowIndex < matrix.length; rowIndex++) {
            if (rowNames != null) {
                sb.append(rowNames[rowIndex]).append(" ");
            }
            sb.append(Arrays.toString(matrix[rowIndex])).append("\n");
        }
        return sb.toString();
    }
    
    /**
     * 讲现在的数据结构转为Rtable的形式,方便R直接读取
     * @param outFile
     * @throws IOException
     */
    public void toFile(File outFile) throws IOException{
        // Writes a tab-separated table whose header starts with an empty cell above the row names,
        // so the header has as many fields as each data row. Both name arrays must be set.
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        StringBuilder colNameSb = new StringBuilder();
        colNameSb.append("\t");
        for (String curColName : colNames) {
            colNameSb.append(curColName).append("\t");
        }
        // deleteCharAt drops the trailing tab added after the last name.
        bw.write(colNameSb.deleteCharAt(colNameSb.length()-1).toString());
        bw.newLine();
        for (int rowIndex=0; rowIndex<rowNames.length; rowIndex++) {
            StringBuilder rowSb = new StringBuilder();
            String rowName = rowNames[rowIndex];
            rowSb.append(rowName).append("\t");
            // Values are written with Java's default double formatting, so 1 appears as 1.0 and
            // NaN as NaN.
            for (double curValue : matrix[rowIndex]) {
                rowSb.append(curValue).append("\t");
            }
            bw.write(rowSb.deleteCharAt(rowSb.length()-1).toString());
            bw.newLine();
        }
        bw.close();
    }

    public static void main(String[] args) {
        double[][] newValue = new double[][]{{1, 2, 3}, {4, 5, 6}};
        SimpleDataframe vm = new SimpleDataframe();
        vm.setMatrix(newValue);
        vm.setColNames(new String[]{"V1", "V2", "V3"});
        vm.setRowNames(new String[]{"R1", "R2"});
        for (double i : vm.getCol(2)) {
            System.err.println(i);
        }
        for (double i : vm.getRow(1)) {
            System.err.println(i);
        }
        System.err.println(vm);
        vm.addRow(new double[]{7, 8, 9}, "Sad");
        System.err.println(vm);
        System.err.println(vm.transposition());
        System.err.println(Arrays.toString(vm.getCol("V2")));
        System.err.println(Arrays.toString(vm.transposition().getRow("V2")));
        // orderedBy returns a new frame, so vm as printed on the next line is unchanged.
        vm.orderedBy(new String[]{"R2", "R1"}, new String[]{"V2", "V3", "V1"});
        System.err.println("vm:"+vm);
        System.err.println(vm.orderedBy(new String[]{"R2", "R1", "Sad"}, new String[]{"V2", "V3", "V1"}));
        SimpleDataframe cm = vm.fork();
        // Edits only the fork's copy of row 0; the two prints that follow show vm still holding
        // its original value.
        cm.matrix[0][0] = 100;
        System.err.println(cm);
        System.err.println(vm);
    }

}
