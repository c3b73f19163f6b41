/*
 * Keeps an in-memory table of strings stored row by row, with optional row and column name lists
 * that the name-based methods turn into indexes through indexOf. Column arithmetic (division and
 * logarithms) parses cells as doubles and returns new string lists without changing the frame. The
 * name lists are held apart from the cell rows: addRow, removeRow, addCol and removeCol update
 * them, while the setters replace each one independently. Cloning copies every row and both name
 * lists, and transposition and the text output build on that.
 */
package QuataRel.dataframe;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class DataFrame {
	// rows, each holding the values of all columns
	private ArrayList<ArrayList<String>> df;
	public ArrayList<String> colNames;
	public ArrayList<String> rowNames;
	/**
	 * Stores the given list itself, so later changes to it by the caller show up in the frame.
	 */
	public DataFrame setRowNames(ArrayList<String> input) {
		rowNames = input;
		return this;
	}
	//build a empty arraylist
	public DataFrame() {
		df=new ArrayList<ArrayList<String>>();
		colNames=new ArrayList<String>();
		rowNames=new ArrayList<String>();
	}
	public ArrayList<ArrayList<String>> getDf(){
		return df;
	}
	/**
	 * Stores the given outer list as the cell storage without copying it, and leaves the name
	 * lists untouched.
	 */
	public DataFrame setDf(ArrayList<ArrayList<String>> input_df){
		df=input_df;
		return this;
	}
	public ArrayList<String> getColNames(){
		return colNames;
	}
	public DataFrame setColNames(ArrayList<String> inputArr){
		colNames=inputArr;
		return this;
	}
	
	public ArrayList<String> getRowNames(){
		return rowNames;
	}
	
	/**
	 * Returns the live row list, so changing it changes the frame.
	 */
	public ArrayList<String> getRowAt(int rowNum){
		return df.get(rowNum);
	}
	
	
	/**
	 * The new row must be as wide as row 0. The existing row list is cleared and refilled in
	 * place, so references obtained earlier from getRowAt see the new values.
	 */
	public DataFrame setRowAt(int rowNum,ArrayList<String> rowArr) throws Exception{
		if (this.colNums()!=rowArr.size()) {
			throw new Exception("New Row Lenth is not equal to Old Row Length --XY");
		}else {
			df.get(rowNum).clear();
			df.get(rowNum).addAll(rowArr);
		}
		return this;
	}
	public int rowNums() {
		return df.size();
	}
	
	/**
	 * Width is taken from row 0, so calling this on an empty frame throws
	 * IndexOutOfBoundsException.
	 */
	public int colNums() {
		return df.get(0).size();
	}
	
	/**
	 * Builds a new list that holds the value at colNum from each row in row order. Editing the
	 * result does not change the frame.
	 */
	public ArrayList<String> getColAt(int colNum){
		ArrayList<String> colVal = new ArrayList<String>();
		for(ArrayList<String> cutCol:this.df) {
			colVal.add(cutCol.get(colNum));
		}
		return colVal;
	}
	
	/**
	 * The value count must equal the row count. Row i receives value i at colNum.
	 */
	public DataFrame setColAt(int colNum,ArrayList<String> inColValues) throws Exception{
		if (rowNums()!=inColValues.size()) {
			throw new Exception("New Col Lenth is not equal to Old Col Length --XY");
		}else {
			for (int i=0;i<inColValues.size();i++) {
				this.df.get(i).set(colNum, inColValues.get(i));
			}
		}
		return this;
	}
	
	public DataFrame setValueAt(int rowNum, int colNum, String inValue) {
		this.df.get(rowNum).set(colNum, inValue);
		return this;
	}
	
	public String getValueAt(int rowNum, int colNum) {
		return this.df.get(rowNum).get(colNum);
	}
	
	
	/**
	 * An unknown name gives indexOf -1, and the lookup then throws IndexOutOfBoundsException. This
	 * holds for every name-based accessor below.
	 */
	public ArrayList<String> getRowAt(String rowName){
		return getRowAt(this.rowNames.indexOf(rowName));
	}
	
	public ArrayList<String> getColAt(String colName){
		return getColAt(this.colNames.indexOf(colName));
	}
	
	public String getValueAt(String rowName,String colName) {
		return this.df.get(this.rowNames.indexOf(rowName)).get(this.colNames.indexOf(colName));
	}
	
	public DataFrame setRowAt(String rowName,ArrayList<String> rowArr) throws Exception {
		this.setRowAt(this.rowNames.indexOf(rowName),rowArr);
		return this;
	}
	
	public DataFrame setColAt(String colName,ArrayList<String> inColValue) throws Exception {
		this.setColAt(this.colNames.indexOf(colName),inColValue);
		return this;
	}
	
	public DataFrame setValueAt(String rowName,String colName,String inValue) {
		this.setValueAt(this.rowNames.indexOf(rowName),this.colNames.indexOf(colName),inValue);
		return this;
	}
	
	public enum VarType{
		Factor,Value
	}
	
	/**
	 * A column is Value only if every cell consists of digits, '-', 'e', 'E' or '.'. "1.5e-3"
	 * passes, while "NA" or an empty string makes the column Factor. A column with no rows is
	 * Value.
	 */
	public VarType getColTypeAt(int ColNum) {
		ArrayList<String> values=getColAt(ColNum);
		boolean isNum=true;
		for(String value:values) {
			if(!value.matches("^[-0-9eE.]+$")) {
				isNum=false;
				break;
			}
		}
		if(isNum) {
			return VarType.Value;
		}else {
			return VarType.Factor;
		}
	}
	
	public VarType getColTypeAt(String ColName) {
		return getColTypeAt(this.colNames.indexOf(ColName));
	}
	
	public DataFrame addRow(ArrayList<String> inRow,String newRowName) {
		// Width is compared with row 0 unless the frame is empty. The given list is stored
		// as the row itself, not a copy.
		if(df.isEmpty() || getRowAt(0).size()==inRow.size()) {
			df.add(inRow);
			// A row added without a name leaves rowNames shorter than the row list.
			if(newRowName!=null && !newRowName.isEmpty()) {
				this.rowNames.add(newRowName);
			}
		}else {
			System.err.println("New Row Length is not equal the dataframe....");
		}
		return this;
	}
	
	/**
	 * The row name is removed only when the index falls within rowNames, which can be shorter than
	 * the rows.
	 */
	public DataFrame removeRow(int rowIndex) {
		if(this.rowNums()>rowIndex) {
			this.df.remove(rowIndex);
			if(rowIndex<this.rowNames.size()) {
				this.rowNames.remove(rowIndex);
			}
		}else {
			System.err.println("Do not contain row "+rowIndex);
		}
		return this;
	}
	
	public DataFrame removeRow(String rowName) {
		if(this.rowNames.contains(rowName)) {
			// Removes both the row and its name.
			this.removeRow(this.rowNames.indexOf(rowName));
		}else {
			System.err.println("Do not contain row "+rowName);
		}
		return this;
	}
	
	public DataFrame addCol(ArrayList<String> inCol,String newColName) {
		// On an empty frame getColAt(0) returns an empty list. An empty inCol therefore takes this
		// branch, and a non-empty inCol falls through to the df.isEmpty() branch.
		if(getColAt(0).size()==inCol.size()) {
			int rowCount=this.rowNums();
			for(int i=0;i<rowCount;i++) {
				ArrayList<String> curRow = this.df.get(i);
				curRow.add(inCol.get(i));
			}
			if(newColName!=null && !newColName.isEmpty()) {
				this.colNames.add(newColName);
			}else {
				// The default name uses the row count, so a frame with 3 rows gets "Column 3".
				this.colNames.add("Column "+rowNums());
			}
		}else if(df.isEmpty()) {
			// Builds one single-cell row per value and replaces the whole colNames list with just
			// the new name, which may be null here.
			int colSize=inCol.size();
			for(int i=0;i<colSize;i++) {
				ArrayList<String> newCol = new ArrayList<String>();
				newCol.add(inCol.get(i));
				this.df.add(newCol);
			}
			ArrayList<String> newColNames=new ArrayList<String>();
			newColNames.add(newColName);
			this.setColNames(newColNames);
		}else {
			System.err.println("New Col Legth is not equal the dataframe....");
		}
		return this;
	}
	
	public DataFrame removeCol(int colIndex) {
		// The index is checked against the width of row 0, so an empty frame throws here.
		if(this.colNums()>colIndex) {
			int rowCount=this.rowNums();
			for(int i=0;i<rowCount;i++) {
				ArrayList<String> curRow = this.df.get(i);
				curRow.remove(colIndex);
			}
			this.colNames.remove(colIndex);
		}else {
			System.err.println("Do not contain col "+colIndex);
		}
		return this;
	}
	
	public DataFrame removeCol(String colName) {
		if(this.getColNames().contains(colName)){
			removeCol(this.getColNames().indexOf(colName));
		}else {
			System.err.println("Do not contain col "+colName);
		}
		return this;
	}
	
	public ArrayList<String> getColDivide(String colName1,String colName2) {
		return getColDivide(this.colNames.indexOf(colName1),this.colNames.indexOf(colName2));
	}
	
	/**
	 * Divides cell by cell in double arithmetic, so "6" and "4" give "1.5". A zero divisor gives
	 * "Infinity" or "NaN" rather than an exception, and a non-numeric cell throws
	 * NumberFormatException.
	 */
	public ArrayList<String> getColDivide(int colNum1,int colNum2) {
		ArrayList<String> dividedNum =new ArrayList<String>();
		ArrayList<String> col1 = getColAt(colNum1);
		ArrayList<String> col2 = getColAt(colNum2);
		for(int i=0;i<rowNums();i++) {
			dividedNum.add(Double.toString(Double.valueOf(col1.get(i))/Double.valueOf(col2.get(i))));
		}
		return dividedNum;
	}
	
	public ArrayList<String> getColDivide(int colNum1,double dividedValue) {
		ArrayList<String> dividedNum =new ArrayList<String>();
		ArrayList<String> col1 = getColAt(colNum1);
		for(int i=0;i<rowNums();i++) {
			dividedNum.add(Double.toString(Double.valueOf(col1.get(i))/dividedValue));
		}
		return dividedNum;
	}
	
	public ArrayList<String> getColDivide(String colName1,double dividedValue) {
		return getColDivide(this.colNames.indexOf(colName1),dividedValue);
	}
	
	//add 1 to log
	public ArrayList<String> getColLog1(String colName,int logValue) {
		return getColLog1(this.colNames.indexOf(colName),logValue);
	}
	
	/**
	 * Computes log base logValue of x+1 by change of base. With base 10, the value 99 gives "2.0",
	 * and 0 gives "0.0". A negative value is written as "0.0" after a warning.
	 */
	public ArrayList<String> getColLog1(int colNum1,int logValue) {
		ArrayList<String> log1Num =new ArrayList<String>();
		ArrayList<String> col1 = getColAt(colNum1);
		for(int i=0;i<rowNums();i++) {
			if(Double.parseDouble(col1.get(i))<0) {
				System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
				log1Num.add(Double.toString(Math.log(1)/Math.log(logValue)));
			}else {
				log1Num.add(Double.toString(Math.log(Double.valueOf(col1.get(i))+1)/Math.log(logValue)));
			}
		}
		return log1Num;
	}
	
	//add nothing to log
	public ArrayList<String> getColLog(String colName,int logValue) {
		return getColLog(this.colNames.indexOf(colName),logValue);
	}
	
	/**
	 * Without the +1, a value of 0 gives "-Infinity". A negative value is written as the string
	 * "0", not "0.0".
	 */
	public ArrayList<String> getColLog(int colNum1,int logValue) {
		ArrayList<String> log1Num =new ArrayList<String>();
		ArrayList<String> col1 = getColAt(colNum1);
		for(int i=0;i<rowNums();i++) {
			if(Double.parseDouble(col1.get(i))<0) {
				System.err.println("[Warning]: Input Negative Value to conduct log-transformed, force to be zero");
				log1Num.add("0");
			}else {
				log1Num.add(Double.toString(Math.log(Double.valueOf(col1.get(i)))/Math.log(logValue)));
			}
		}
		return log1Num;
	}
	
	public DataFrame getAHardClone() {
		int rowNums=this.rowNums();
		ArrayList<ArrayList<String>> cloneDf = new ArrayList<ArrayList<String>>();
		for(int i=0;i<rowNums;i++) {
			ArrayList<String> eachRow=this.getRowAt(i);
			ArrayList<String> cloneRow = new ArrayList<String>();
			// Each cell is copied into a new row list, so edits to the clone's rows do not reach
			// this frame.
			for(String value:eachRow) {
				cloneRow.add(value);
			}
			cloneDf.add(cloneRow);
		}
		// The cell rows and the colNames and rowNames lists are all copied.
		return new DataFrame().setDf(cloneDf).setColNames(new ArrayList<String>(this.colNames)).setRowNames(new ArrayList<String>(this.rowNames));
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A header line is written only when row names exist. The leading tab sits above the
		// row-name column, and every value, including the last, is followed by a tab.
		if(this.getRowNames().size()>0) {
			if(this.getColNames().size()>0) {
				sb.append("\t");
			}
			for(String colName:this.getColNames()) {
				sb.append(colName).append("\t");
			}
			sb.append("\n");
		}
		for(int i=0;i<this.df.size();i++) {
			// When rowNames is non-empty, it must have an entry for every row, because names are
			// read by the row index i.
			if(this.getRowNames().size()>0) {
				sb.append(this.rowNames.get(i)).append("\t");
			}
			for(String curValue:this.getRowAt(i)) {
				sb.append(curValue).append("\t");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Without row names, toString writes no header, so the column names are written first here,
	 * joined by tabs with no trailing tab. With row names, the header comes from toString.
	 */
	public void toFile(File outFile) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		ArrayList<String> colNames=this.colNames;
		StringBuilder sb = new StringBuilder();
		for(String s:colNames) {
			sb.append(s).append("\t");
		}
		// Needs at least one column name, because removing the last character of an empty builder
		// throws StringIndexOutOfBoundsException.
		String colName=sb.deleteCharAt(sb.length()-1).toString();
		if(this.getRowNames().isEmpty()) {
			bw.write(colName+"\n");
		}
		bw.write(toString());
		bw.flush();
		bw.close();
	}
	
	/**
	 * Each column of the clone becomes a row of the result, so a 2×3 frame turns into a 3×2 frame.
	 * The width is read from row 0, so an empty frame throws.
	 */
	public DataFrame transposition() {
		DataFrame tDf=new DataFrame();
		DataFrame cloneDf=this.getAHardClone();
		
		ArrayList<String> oriRowNames=cloneDf.getRowNames();
		ArrayList<String> oriColNames=cloneDf.getColNames();
		ArrayList<ArrayList<String>> rowArr=new ArrayList<ArrayList<String>>();
		for(int curCol=0;curCol<cloneDf.colNums();curCol++) {
			rowArr.add(cloneDf.getColAt(curCol));
		}
		// Row and column names swap roles; these lists are copies taken by the clone.
		tDf.setRowNames(oriColNames);
		tDf.setColNames(oriRowNames);
		tDf.setDf(rowArr);
		
		return tDf;
		
	}
	public static void main(String[] args) {
		System.out.println(VarType.Factor);
	}
}
