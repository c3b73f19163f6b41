/*
 * Keeps the columns of a table whose header names match patterns read from a list file, one
 * regular expression per non-blank line. process compiles the patterns in list order, scans the
 * header once and gives each column to the first pattern that hits it. It then writes the selected
 * header cells and the same positions of every later row. Output columns follow either the pattern
 * order or the table's own order, depending on sortByInputList. Case sensitivity, Match or Contain
 * mode and the input separator are set before process; main maps them from options.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * 按照列名正则查询，保存需要的列，列按照原表顺序排列，或者按照正则列表排列
 */

public class TableColSelector {
	private File inTable;
	private File outTable;
	private File idListFile;
	
	/**
	 * @return the inTable
	 */
	public File getInTable() {
		return inTable;
	}

	/**
	 * @param inTable the inTable to set
	 */
	public void setInTable(File inTable) {
		this.inTable = inTable;
	}

	/**
	 * @return the outTable
	 */
	public File getOutTable() {
		return outTable;
	}

	/**
	 * @param outTable the outTable to set
	 */
	public void setOutTable(File outTable) {
		this.outTable = outTable;
	}

	/**
	 * @return the idListFile
	 */
	public File getIdListFile() {
		return idListFile;
	}

	/**
	 * @param idListFile the idListFile to set
	 */
	public void setIdListFile(File idListFile) {
		this.idListFile = idListFile;
	}

	/**
	 * @return the caseSensitive
	 */
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * @param caseSensitive the caseSensitive to set
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * @return the colSep
	 */
	public String getColSep() {
		return colSep;
	}

	/**
	 * @param colSep the colSep to set
	 */
	public void setColSep(String colSep) {
		this.colSep = colSep;
	}

	/**
	 * Match needs the pattern to cover the whole column name, while Contain needs it anywhere in
	 * the name; with Contain the pattern A hits both A_1 and xA.
	 */
	public static enum selectMode{
		Match,Contain
	}
	
	/**
	 * @return the selectionMode
	 */
	public selectMode getSelectionMode() {
		return selectionMode;
	}

	/**
	 * @param selectionMode the selectionMode to set
	 */
	public void setSelectionMode(selectMode selectionMode) {
		this.selectionMode = selectionMode;
	}

	/**
	 * @return the sortByInputList
	 */
	public boolean isSortByInputList() {
		return sortByInputList;
	}

	/**
	 * @param sortByInputList the sortByInputList to set
	 */
	public void setSortByInputList(boolean sortByInputList) {
		this.sortByInputList = sortByInputList;
	}
	
	/**
	 * The field default for caseSensitive is false, while main passes true unless the option says
	 * otherwise.
	 */
	private boolean caseSensitive=false;
	private String colSep="\t";
	private selectMode selectionMode=selectMode.Match;
	private boolean sortByInputList=true;
	
	/**
	 * 以每行作为一个list内容，作为正则，去寻找列名，输出相应的列，列根据查询排列（该项可修改）
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void process() throws FileNotFoundException, IOException{
		ArrayList<String> curIdList=new ArrayList<String>();
		String idLine;
		BufferedReader listBr=new BufferedReader(new FileReader(idListFile));
		while((idLine=listBr.readLine())!=null){
			// Lines of only whitespace, including empty lines, are skipped. Other lines are used
			// as they are, so leading or trailing spaces become part of the pattern.
			if(!idLine.matches("\\s*")){
				curIdList.add(idLine);
			}
		}
		listBr.close();
		// Uses a 5 MB read buffer; FileReader reads the file with the platform default charset.
		BufferedReader br=new BufferedReader(new FileReader(inTable),5*1024*1024);
		String inLine=br.readLine();
		// The header is split without a limit, so trailing empty names are dropped; the data rows
		// below use -1 and keep them.
		String[] colNames = inLine.split(colSep);
		HashSet<Integer> hitColIndex=new HashSet<Integer>();
		// Pattern does not override equals, so a duplicated list line becomes its own key. It gets
		// no columns, since each column stops at the first pattern it hits.
		LinkedHashMap<Pattern, ArrayList<Integer>> pattern2meetColumns=new LinkedHashMap<Pattern, ArrayList<Integer>>();
		for (String curID : curIdList) {
			if(caseSensitive)
				pattern2meetColumns.put(Pattern.compile(curID), new ArrayList<Integer>());
			else
				pattern2meetColumns.put(Pattern.compile(curID,Pattern.CASE_INSENSITIVE), new ArrayList<Integer>());
		}
		int curIndex=0;
		System.err.println("patternList:"+pattern2meetColumns);
		for(String curColName:colNames){
			System.err.println("curColName:"+curColName);
			boolean isHit=false;
			for (Pattern curPattern : pattern2meetColumns.keySet()) {
				Matcher curMatcher = curPattern.matcher(curColName);
				if(selectionMode==selectMode.Match && curMatcher.matches()){
					isHit=true;
					pattern2meetColumns.get(curPattern).add(curIndex);
					break;
				}else if(selectionMode==selectMode.Contain && curMatcher.find()){
					isHit=true;
					pattern2meetColumns.get(curPattern).add(curIndex);
					break;
				}
			}
			if(isHit)
				hitColIndex.add(curIndex);
			curIndex++;
		}
		BufferedWriter bw=new BufferedWriter(new FileWriter(outTable));

		//输出选中的列,按照正则列表顺序或者原表顺序
		if(sortByInputList){
			StringBuilder curSb=new StringBuilder();
			for (Pattern curPattern : pattern2meetColumns.keySet()) {
				ArrayList<Integer> meetColIndex = pattern2meetColumns.get(curPattern);
				for (int colPos : meetColIndex) {
					curSb.append(colNames[colPos]).append("\t");
				}
			}
			// At least one column must match; with none, the builder is empty and deleteCharAt(-1)
			// throws StringIndexOutOfBoundsException.
			bw.write(curSb.deleteCharAt(curSb.length()-1).toString());
			bw.newLine();
			while((inLine=br.readLine())!=null){
				String[] curCols=inLine.split(colSep,-1);
				StringBuilder rowSb=new StringBuilder();
				for (Pattern curPattern : pattern2meetColumns.keySet()) {
					ArrayList<Integer> meetColIndex = pattern2meetColumns.get(curPattern);
					for (int colPos : meetColIndex) {
						// Each data row must have a field at every selected header position, else
						// ArrayIndexOutOfBoundsException is thrown.
						rowSb.append(curCols[colPos]).append("\t");
					}
				}
				bw.write(rowSb.deleteCharAt(rowSb.length()-1).toString());
				bw.newLine();
			}
		}else{
			StringBuilder curSb=new StringBuilder();
			for (int curI = 0; curI < colNames.length; curI++) {
				if(hitColIndex.contains(curI)){
					curSb.append(colNames[curI]).append("\t");
				}
			}
			bw.write(curSb.deleteCharAt(curSb.length()-1).toString());
			bw.newLine();
			while((inLine=br.readLine())!=null){
				String[] curCols=inLine.split(colSep,-1);
				StringBuilder rowSb=new StringBuilder();
				// Here the loop runs over the row's own fields, so a row shorter than the header
				// yields fewer selected cells.
				for (int curI = 0; curI < curCols.length; curI++) {
					if(hitColIndex.contains(curI)){
						rowSb.append(curCols[curI]).append("\t");
					}
				}
				bw.write(rowSb.deleteCharAt(rowSb.length()-1).toString());
				bw.newLine();
			}
		}
		br.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inTable", "Set input table file");
		ap.addArgs("--outTable", "Set output table file");
		ap.addArgs("--idList", "Set id list file, one id or pattern per line");
		ap.addArgs("--selectionMode", "Set selection Mode,[Match|Contain]",""+selectMode.Match);
		ap.addArgs("--caseSensitive", "Use case sensitive mode or not, [true|false]","true");
		ap.addArgs("--colSep", "Set column seperator","\t");
		ap.addArgs("--sortByIDList", "Sort output columns by ID list? [true|false]", "true");
		if(ap.parseArgs(args)){
			String inFile=ap.getValue("--inTable");
			String outFile=ap.getValue("--outTable");
			String idList=ap.getValue("--idList");
			String selectionMode=ap.getValue("--selectionMode");
			String caseSensitive=ap.getValue("--caseSensitive");
			String colSep=ap.getValue("--colSep");
			String sortByIDlist=ap.getValue("--sortByIDList");
			TableColSelector tcs=new TableColSelector();
			tcs.setInTable(new File(inFile));
			tcs.setOutTable(new File(outFile));
			tcs.setIdListFile(new File(idList));
			tcs.setSelectionMode(selectMode.valueOf(selectionMode));
			// Boolean.parseBoolean gives true only for the text true in any case, so any other
			// value turns the option off.
			tcs.setCaseSensitive(Boolean.parseBoolean(caseSensitive));
			tcs.setColSep(colSep);
			tcs.setSortByInputList(Boolean.parseBoolean(sortByIDlist));
			tcs.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
