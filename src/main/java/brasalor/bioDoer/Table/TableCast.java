/*
 * Pivots a long three-column table into a wide one. Each input line gives a row name, a column
 * name and a value. The output has one line per distinct row name and one column per distinct
 * column name, both in order of first appearance, kept by the linked set and map. Values repeated
 * for the same row and column are joined with ';', and cells with no value are filled with NA.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 类似R里面的cast函数,将长表格转换成宽表格,输入是threecols,输出已知的id*id的表格
 * 按照第一列行名，第二列列名，第三列为value的格式输入
 * 如果第一列和第二列相同， 列的数值用分号连接
 */

public class TableCast {
	private File inFile;
	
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

	private File outFile;
	
	
	/**
	 * seperator is used both to split the input and to build the output; naValue fills every cell
	 * that has no value.
	 */
	private String seperator="\t";
	private String naValue="NA";
	


	public void process() throws IOException{
		BioFileReader_charSet bio=new BioFileReader_charSet(inFile);
		LinkedHashSet<String> colNames=new LinkedHashSet<String>();
		LinkedHashMap<String, LinkedHashMap<String, String>> row2Col2Value=new LinkedHashMap<String,LinkedHashMap<String,String>>();
		String inLine;
		while((inLine=bio.readLine())!=null){
			// Each line must have at least three fields, or ArrayIndexOutOfBoundsException is
			// thrown; fields past the third are ignored.
			String[] curCols = inLine.split(seperator);
			colNames.add(curCols[1]);
			if(row2Col2Value.containsKey(curCols[0])){
				LinkedHashMap<String,String> curCols2Value = row2Col2Value.get(curCols[0]);
				if(curCols2Value.containsKey(curCols[1])){
					curCols2Value.put(curCols[1], curCols2Value.get(curCols[1])+";"+curCols[2]);
				}else{
					curCols2Value.put(curCols[1], curCols[2]);
				}
			}else{
				LinkedHashMap<String, String> curCols2Value = new LinkedHashMap<String, String>();
				curCols2Value.put(curCols[1], curCols[2]);
				row2Col2Value.put(curCols[0], curCols2Value);
			}
		}
		bio.close();
		//输出列选,按照出现次序
		BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
		StringBuilder header=new StringBuilder();
		// The leading separator leaves an empty corner cell above the row names; the trailing
		// separator is stripped on write.
		header.append(seperator);
		for (String curColsName : colNames) {
			header.append(curColsName).append(seperator);
		}
		bw.write(header.deleteCharAt(header.length()-1).toString());
		bw.newLine();
		// Example: the lines r1 c1 5, r1 c1 6 and r2 c2 7 give the header \tc1\tc2 and the rows
		// r1\t5;6\tNA and r2\tNA\t7.
		for (String curRowName : row2Col2Value.keySet()) {
			StringBuilder sb=new StringBuilder();
			sb.append(curRowName).append(seperator);
			LinkedHashMap<String, String> colName2Value = row2Col2Value.get(curRowName);
			for (String curCols: colNames) {
				if(colName2Value.containsKey(curCols)){
					sb.append(colName2Value.get(curCols)).append(seperator);	
				}else{
					sb.append(naValue).append(seperator);
				}
			}
			bw.write(sb.deleteCharAt(sb.length()-1).toString());
			bw.newLine();
		}
		bw.close();
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inFile", "set input tab file with three columns");
		ap.addArgs("--outFile", "set output file");
		if(ap.parseArgs(args)){
			TableCast tc=new TableCast();
			tc.setInFile(new File(ap.getValue("--inFile")));
			tc.setOutFile(new File(ap.getValue("--outFile")));
			tc.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
