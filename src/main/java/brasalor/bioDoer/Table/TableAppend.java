/*
 * Joins two tab-separated tables on a key column. Every line of the second table is loaded into a
 * map from its key field to its other fields. Each line of the first table is then copied to the
 * output with the matched fields appended. Column indexes are zero-based, and they and the three
 * files must be set before process is called; main fills them from command-line options. No line
 * is treated as a header, so a header row is joined like any other line.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 按照两个表格中的一个相同的列，进行连接
 */

public class TableAppend {
	private File inTab_1;
	private int colIndex_1;
	private File inTab_2;
	private int colIndex_2;
	private File outTab;
	public File getInTab_1() {
		return inTab_1;
	}
	public void setInTab_1(File inTab_1) {
		this.inTab_1 = inTab_1;
	}
	public int getColIndex_1() {
		return colIndex_1;
	}
	public void setColIndex_1(int colIndex_1) {
		this.colIndex_1 = colIndex_1;
	}
	public File getInTab_2() {
		return inTab_2;
	}
	public void setInTab_2(File inTab_2) {
		this.inTab_2 = inTab_2;
	}
	public int getColIndex_2() {
		return colIndex_2;
	}
	public void setColIndex_2(int colIndex_2) {
		this.colIndex_2 = colIndex_2;
	}
	public File getOutTab() {
		return outTab;
	}
	public void setOutTab(File outTab) {
		this.outTab = outTab;
	}
	
	public void process() throws IOException{
		BufferedWriter bw=new BufferedWriter(new FileWriter(outTab));
		// The second table is fully loaded before the first is streamed, so memory grows with the
		// second table only.
		HashMap<String, String> key2map=tab2map(inTab_2);
		BioFileReader_charSet bio=new BioFileReader_charSet(inTab_1);
		String inLine;
		while((inLine=bio.readLine())!=null){
			String[] cols=inLine.split("\t");
			// Lines too short to hold the key column are reported and left out of the output. The
			// warning shows the 1-based column count needed, so colIndex_1 = 2 prints 3.
			if(cols.length<=colIndex_1){
				System.err.println("[Warning]:Exception, column number of "+inTab_1.getName()+" less than "+(colIndex_1+1));
			}else{
				// Example: with colIndex_1 = 1, the line x\tg1 and the map entry g1 -> a\tb;c
				// write x\tg1\ta\tb;c. A line whose key is absent is written with one trailing
				// tab.
				if(key2map.containsKey(cols[colIndex_1]))
					bw.write(inLine+"\t"+key2map.get(cols[colIndex_1]));
				else
					bw.write(inLine+"\t");
				bw.newLine();
			}
		}
		bio.close();
		bw.close();
	}
	
	/**
	 * Builds a map from key to remaining fields, dropping the key column and tab-joining the
	 * others; repeated keys are merged with ';'. Example: with colIndex_2 = 0, the lines g1\ta\tb
	 * and g1\tc give g1 -> a\tb;c. String.split drops trailing empty fields, so a line whose key
	 * column and all later fields are empty counts as too short.
	 */
	private HashMap<String, String> tab2map(File inTabFile) throws IOException{
		HashMap<String, String> key2map=new HashMap<String, String>();
		BioFileReader_charSet bio=new BioFileReader_charSet(inTabFile);
		String inLine;
		while((inLine=bio.readLine())!=null){
			String[] cols=inLine.split("\t");
			if(cols.length<=colIndex_2){
				System.err.println("[Warning]:Exception, column number of "+inTab_2.getName()+" less than "+(colIndex_2+1));
			}else{
				StringBuilder sb=new StringBuilder();
				for (int curIndex = 0; curIndex < cols.length; curIndex++) {
					if(curIndex!=colIndex_2){
						sb.append(cols[curIndex]);
						sb.append("\t");
					}
				}
				// Removes the last tab; the check covers a line holding only the key, which maps
				// to an empty string.
				if(sb.length()>0)
					sb.deleteCharAt(sb.length()-1);
				if(key2map.containsKey(cols[colIndex_2])){
					key2map.put(cols[colIndex_2], key2map.get(cols[colIndex_2])+";"+sb.toString());
				}else{
					key2map.put(cols[colIndex_2], sb.toString());
				}
			}
		}
		bio.close();
		return key2map;
	}

	public static void main(String[] args) throws IOException{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inTab1", "Set the first input table");
		ap.addArgs("--inColIndex1", "Set the first input index");
		ap.addArgs("--inTab2", "Set the second input table");
		ap.addArgs("--inColIndex2","Set the second input index");
		ap.addArgs("--outTab","Set the output tab-delimited file");
		if(ap.parseArgs(args)){
			File inTab1=new File(ap.getValue("--inTab1"));
			File inTab2=new File(ap.getValue("--inTab2"));
			int inColIndex1=Integer.parseInt(ap.getValue("--inColIndex1"));
			int inColIndex2=Integer.parseInt(ap.getValue("--inColIndex2"));
			File outTab=new File(ap.getValue("--outTab"));
			TableAppend ta=new TableAppend();
			ta.setInTab_1(inTab1);
			ta.setInTab_2(inTab2);
			ta.setColIndex_1(inColIndex1);
			ta.setColIndex_2(inColIndex2);
			ta.setOutTab(outTab);
			ta.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
