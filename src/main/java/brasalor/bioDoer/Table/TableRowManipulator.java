/*
 * Copies the lines of a delimited text file to another file, keeping (extract) or dropping
 * (filter) each line by testing one column against idList. The test can be an exact match, a
 * substring or regex find, or a numeric greater, equal or less comparison. Blank lines and lines
 * starting with commentString are skipped. When containHeader is set, the first remaining line is
 * written out unchanged and searched for the column named selectedColumn. In extract mode with
 * sortByIdList, hits are held in id2LinesMap and written only after the whole input is read,
 * grouped in idList order.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import sybeLia.FileReader.BioFileReader_charSet;

public class TableRowManipulator {
	public enum ContionMode{
		match,contain,equal,bigger,smaller
	}
	public enum SelectedMode{
		extract,filter
	}
	public enum ColSepType{
		tab,comma,space
	}
	public String getCommentString() {
		return commentString;
	}
	public void setCommentString(String commentString) {
		this.commentString = commentString;
	}
	public String getColSep() {
		return colSep;
	}
	public void setColSep(String colSep) {
		this.colSep = colSep;
	}
	public ContionMode getCoditionMode() {
		return coditionMode;
	}
	public void setCoditionMode(ContionMode coditionMode) {
		this.coditionMode = coditionMode;
	}
	public SelectedMode getSelectedMode() {
		return selectedMode;
	}
	public void setSelectedMode(SelectedMode selectedMode) {
		this.selectedMode = selectedMode;
	}
	public boolean isContainHeader() {
		return containHeader;
	}
	public void setContainHeader(boolean containHeader) {
		this.containHeader = containHeader;
	}
	public ArrayList<String> getIdList() {
		return idList;
	}
	public void setIdList(ArrayList<String> idList) {
		this.idList = idList;
	}
	public String getSelectedColumn() {
		return selectedColumn;
	}
	public void setSelectedColumn(String selectedColumn) {
		this.selectedColumn = selectedColumn;
	}
	public File getInFile() {
		return inFile;
	}
	public void setInFile(File inFile) {
		this.inFile = inFile;
	}
	public File getOutFile() {
		return outFile;
	}
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	public boolean isSortByIdList() {
		return sortByIdList;
	}
	public void setSortByIdList(boolean sortByIdList) {
		this.sortByIdList = sortByIdList;
	}
	public boolean isRegex() {
		return regex;
	}
	public void setRegex(boolean regex) {
		this.regex = regex;
	}
	private String commentString;
	private String colSep;
	private ContionMode coditionMode;
	private SelectedMode selectedMode;
	private boolean containHeader;
	private boolean caseSensitive;
	private boolean regex = false;
	private ArrayList<String> idList;
	private String selectedColumn;
	private boolean sortByIdList;
	private File inFile;
	private File outFile;
	private LinkedHashMap<String, ArrayList<String>> id2LinesMap;
	/**
	 * Defaults are: lines starting with "#" are comments, exact matching, extract mode, a header
	 * line, case-sensitive ids and output grouped by idList order. colSep, idList, selectedColumn
	 * and both files have no default and must be set before selectedLines.
	 */
	public TableRowManipulator(){
		commentString = "#";
		coditionMode = ContionMode.match;
		selectedMode = SelectedMode.extract;
		containHeader = true;
		caseSensitive = true;
		id2LinesMap = new LinkedHashMap<String, ArrayList<String>>();
		sortByIdList =true;
	}
	public void selectedLines() throws IOException{
		BioFileReader_charSet br = new BioFileReader_charSet(inFile);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		String inline;
		String[] cols;
		
		int selectColumn = 0;
		// Only the first non-blank, non-comment line is read here; if no header field equals
		// selectedColumn, selectColumn stays 0 and the first column is tested.
		if(containHeader){
			while((inline = br.readLine()) != null){
				if(inline.matches("^\\s*$") || inline.startsWith(commentString))
					continue;
				cols = inline.split(colSep);
				bw.write(inline+"\n");
				for (int index = 0; index < cols.length; index++) {
					if (cols[index].equals(selectedColumn)) {
						selectColumn = index;
						break;
					}
				}
				break;
			}
		}else{
			// Without a header, selectedColumn is a zero-based index, given either as a bare
			// number or as a label such as "Column 2", which becomes 2 and selects the third
			// field. The field itself is overwritten with the number.
			if(selectedColumn.startsWith("Column")){
				selectedColumn = selectedColumn.split("\\s+")[1];
			}
			selectColumn = Integer.parseInt(selectedColumn);
		}
		// Despite its name, this list also holds case-sensitive patterns when regex is set;
		// pattern2String maps each pattern back to its id text so a hit can be filed under that
		// id.
		ArrayList<Pattern> caseNonSensitivePatternArr =new ArrayList<Pattern>();
		HashMap<Pattern, String> pattern2String = new HashMap<Pattern,String>();
		// Case-insensitive matching compiles every id as a pattern; when regex is false the id is
		// quoted so it is matched literally.
		if(!caseSensitive){
			for(String curId : idList){
				Pattern caseNonSensitivePattern = Pattern.compile(regex ? curId : Pattern.quote(curId),Pattern.CASE_INSENSITIVE);
				caseNonSensitivePatternArr.add(caseNonSensitivePattern);
				pattern2String.put(caseNonSensitivePattern, curId);
			}
		}else if(regex){
			for(String curId : idList){
				Pattern caseNonSensitivePattern = Pattern.compile(curId);
				caseNonSensitivePatternArr.add(caseNonSensitivePattern);
				pattern2String.put(caseNonSensitivePattern, curId);
			}
		}
		// Plain case-sensitive ids need no patterns: match mode looks them up in this set and
		// contain mode checks them with String.contains.
		HashSet<String> requiredHash = new HashSet<String>();
		if(caseSensitive && !regex)
			requiredHash.addAll(idList);
		// lineCounts counts every line read after the header, blank and comment lines included,
		// and is only used in the error message.
		int lineCounts = 0;
		while((inline = br.readLine()) != null){
			lineCounts ++;
			try{
				String curHitId = "";
				
				if(inline.matches("^\\s*$") || inline.startsWith(commentString))
					continue;
				cols = inline.split(colSep);
				boolean extractedFlag = false;
				matchCheck:{
					// match mode requires the whole field to equal the id or match the pattern,
					// while contain mode below accepts the id or pattern anywhere in the field;
					// the first id that hits, in idList order, becomes curHitId.
					if(coditionMode == ContionMode.match){
					if(caseSensitive && !regex){
						if(requiredHash.contains(cols[selectColumn])){
							curHitId = cols[selectColumn];
							extractedFlag =true;
						}
					}else{
						for(Pattern curString2 : caseNonSensitivePatternArr){
							if(curString2.matcher(cols[selectColumn]).matches()){
								extractedFlag = true;
								curHitId = pattern2String.get(curString2);
								break matchCheck;
							}
						}
					}
				}else if(coditionMode == ContionMode.contain){
					if(caseSensitive && !regex){
						for(String curString2 : idList){
							if(cols[selectColumn].contains(curString2)){
								curHitId = curString2;
								extractedFlag =true;
								break matchCheck;
							}
						}
					}else{
						for(Pattern curString2 : caseNonSensitivePatternArr){
							if(curString2.matcher(cols[selectColumn]).find()){
								curHitId = pattern2String.get(curString2);
								extractedFlag = true;
								break matchCheck;
							}
						}
					}
				}else if(coditionMode == ContionMode.bigger){
					for(String curString2 : idList){
						try{
							if(Double.parseDouble(cols[selectColumn]) > Double.parseDouble(curString2)){
								curHitId = curString2;
								extractedFlag = true;
								break;
							}
						}catch(Exception e){
							break;
						}
					}
				}else if(coditionMode == ContionMode.equal){
					for(String curString2 : idList){
						try{
							if(Double.parseDouble(cols[selectColumn]) == Double.parseDouble(curString2)){
								curHitId = curString2;
								extractedFlag = true;
								break;
							}
						}catch(Exception e){
							break;
						}
					}
				}
				else if(coditionMode == ContionMode.smaller){
					for(String curString2 : idList){
						try{
							if(Double.parseDouble(cols[selectColumn]) < Double.parseDouble(curString2)){
								curHitId = curString2;
								extractedFlag = true;
								break;
							}
						}catch(Exception e){
							break;
						}
					}
				}
			}
				if(selectedMode == SelectedMode.extract){
					if(!extractedFlag)
						continue;
					// A line is stored only under the id that hit first, so it appears in at most
					// one group.
					if(sortByIdList){
						if(id2LinesMap.containsKey(curHitId)){
							id2LinesMap.get(curHitId).add(inline);
						}else{
							ArrayList<String> newLines = new ArrayList<String>();
							newLines.add(inline);
							id2LinesMap.put(curHitId, newLines);
						}
					}else{
						bw.write(inline+"\n");
					}
				}else if(selectedMode == SelectedMode.filter){
					if(extractedFlag)
						continue;
					bw.write(inline+"\n");
				}
			}catch(Exception e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error happened when parsing line:"+lineCounts+"\nResultant File might not be complete...");
				System.err.println("Error happened when parsing line:"+lineCounts);
				break;
			}
		}
		br.close();
		// Groups are written in idList order, and lines within a group keep their input order; in
		// every other case the lines were already written inside the loop.
		if(sortByIdList && selectedMode == SelectedMode.extract){
			for(String curId : idList){
				if(id2LinesMap.containsKey(curId)){
					for(String curLine : id2LinesMap.get(curId)){
						bw.write(curLine+"\n");
					}
				}
			}
		}else{
			System.err.println("Already Output");
		}
		bw.close();
	}
}
