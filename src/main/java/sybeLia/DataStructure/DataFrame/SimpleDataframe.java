/*
 * Generic table that holds rows of N objects with optional row and column names. The element Class
 * passed to the constructor is kept because Java cannot create a generic array directly. getCol
 * uses it with Array.newInstance to build a correctly typed column array.
 */
package sybeLia.DataStructure.DataFrame;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

/**
 * @param <N> element type of the matrix
 */
public class SimpleDataframe<N> {
    private Class targetClass;
    private N[][] matrix;
    private String[] rowNames;
    private String[] colNames;

    public N[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(N[][] matrix) {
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

    public SimpleDataframe(Class targetClass) {
        this.targetClass = targetClass;
    }

    public N[] getRow(int rowIndex) {
        return matrix[rowIndex];
    }

    /**
     * Linear scan for the first matching row name; the stored row is returned, not a copy.
     */
    public N[] getRow(String rowName) {
        int index = 0;
        for (; index < rowNames.length; index++) {
            if (rowNames[index].equals(rowName)) {
                break;
            }
        }
        return matrix[index];
    }

    public N[] getCol(int colIndex) {
        int colNum = matrix.length;
        // colNum is the row count, so the column has one entry per row.
        N[] col = (N[]) Array.newInstance(targetClass, colNum);
        for (int i = 0; i < colNum; i++) {
            col[i] = matrix[i][colIndex];
        }
        return col;
    }

    public N[] getCol(String colName) {
        int index = 0;
        for (; index < colNames.length; index++) {
            if (colNames[index].equals(colName)) {
                break;
            }
        }
        return getCol(index);
    }

    /**
     * Reads the first type argument from the generic superclass of the runtime class, so it
     * resolves only for a subclass declared with a concrete argument for SimpleDataframe.
     */
    public Class<N> targetClass(N inN) {
        return ((Class<N>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    public static void main(String[] args) {
        Integer[][] newValue = new Integer[][]{{1, 2, 3}, {4, 5, 6}};
        SimpleDataframe<Integer> vm = new SimpleDataframe<Integer>(Integer.class);
        vm.setMatrix(newValue);
        // Column 2 of the 2x3 matrix yields 3, then 6.
        for (Integer i : vm.getCol(2)) {
            System.err.println(i);
        }
        for (Integer i : vm.getRow(1)) {
            System.err.println(i);
        }
    }

}
