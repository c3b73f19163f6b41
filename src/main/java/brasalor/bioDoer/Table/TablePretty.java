/*
 * Rewrites a delimited text file line by line, splitting each line on the regex inSep and joining
 * the fields again with outSep. When preDefinedColNum is 0 every field is kept. Otherwise each
 * line is forced into that many columns: by default the columns fill from the left and the last
 * one holds the rest of the line, and with sepFromLast they fill from the right and the first one
 * holds the rest. The setters must be called before process, which converts escape text in outSep
 * on each call.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TablePretty {
	private File inTableFile;
	private File outTableFile;
	private String inSep;
	private String outSep;
	
	public File getInTableFile() {
		return inTableFile;
	}
	public void setInTableFile(File inTableFile) {
		this.inTableFile = inTableFile;
	}
	public File getOutTableFile() {
		return outTableFile;
	}
	public void setOutTableFile(File outTableFile) {
		this.outTableFile = outTableFile;
	}
	public String getInSep() {
		return inSep;
	}
	public void setInSep(String inSep) {
		this.inSep = inSep;
	}
	public String getOutSep() {
		return outSep;
	}
	public void setOutSep(String outSep) {
		this.outSep = outSep;
	}
	public int getPreDefinedColNum() {
		return preDefinedColNum;
	}
	public void setPreDefinedColNum(int preDefinedColNum) {
		this.preDefinedColNum = preDefinedColNum;
	}
	public boolean isSepFromLast() {
		return sepFromLast;
	}
	public void setSepFromLast(boolean sepFromLast) {
		this.sepFromLast = sepFromLast;
	}
	private int preDefinedColNum;
	private boolean sepFromLast;
	/**
	 * Turns the two-character text backslash-t, backslash-r or backslash-n, as typed into a text
	 * field, into a real tab, carriage return or newline; the input "\t" of length 2 becomes a
	 * single tab.
	 */
	public String fixGUIPattern(String inPattern){
		return inPattern.replaceAll("\\\\t", "\t").replaceAll("\\\\r", "\r").replaceAll("\\\\n", "\n");
	}
	public void process() throws FileNotFoundException, IOException{
		outSep = fixGUIPattern(outSep);
		BufferedReader br = new BufferedReader(new FileReader(inTableFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTableFile));
		String inLine;
		boolean isLimitColumn;
		isLimitColumn = preDefinedColNum != 0;
		while((inLine = br.readLine()) != null){
			String[] column;
			if(!isLimitColumn){
				column = inLine.split(inSep);
			}else{
				if(!sepFromLast){
					// With a limit, split stops after preDefinedColNum-1 separators, so "a,b,c,d"
					// with limit 3 gives a, b and "c,d".
					column = inLine.split(inSep,preDefinedColNum);
				}else{
					// Fields are reversed so the last ones fill column from index 0; for "a,b,c,d"
					// with 3 columns, column becomes d, c, then "a,b", and the final reverse gives
					// "a,b", c, d.
					ArrayList<String> preColumns = new ArrayList<String>(Arrays.asList(inLine.split(inSep)));
					Collections.reverse(preColumns);
					column = new String[preDefinedColNum];
					int i = 0;
					for (; i < preDefinedColNum -1; i ++) {
						if(i < preColumns.size()){
							column[i] = preColumns.get(i);
						}else{
							break;
						}
					}
					if(i == preDefinedColNum -1){
						// the remaining columns are joined into the last slot
						StringBuilder sb = new StringBuilder();
						// Leftover fields are taken from the start of the line, in their original
						// order and with their separators.
						Matcher m = Pattern.compile(inSep).matcher(inLine);
						// end becomes the start of the separator after the last leftover field;
						// with two leftover fields in "a,b,c,d" the second match starts at index
						// 3, so the slot gets "a,b". With exactly preDefinedColNum-1 fields no
						// match is sought and the slot stays empty.
						int end = i == 0 ? inLine.length() : 0;
						for (int found = 0; i > 0 && found < preColumns.size() - i && m.find(); found++) {
							end = m.start();
						}
						column[preDefinedColNum - 1] = sb.append(inLine, 0, end).toString();
					}else{
						// With too few fields the unused slots become empty strings, so after
						// reversing, a line "x" with 3 columns gives "", "", x.
						Arrays.fill(column, i, preDefinedColNum, "");
					}
					Collections.reverse(Arrays.asList(column));
				}
			}
			StringBuilder sepLine = new StringBuilder();
			for (String curCols : column) {
				sepLine.append(curCols).append(outSep);
			}
			// deleteCharAt removes one character, which is the trailing separator when outSep is
			// one character long.
			bw.write(sepLine.deleteCharAt(sepLine.length() - 1).append("\n").toString());
		}
		br.close();
		bw.close();
	}
}
