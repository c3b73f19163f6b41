/*
 * Collapses the sample columns of a numeric table into one column per sample group. Each row's
 * values within a group are combined by sum, mean, max, min, variance or standard deviation.
 * process first reads the sample-to-group file into an ordered group map, then reads the value
 * table's header to find each sample's column, and finally writes one line per data row with its
 * row name and one aggregate per group. Groups appear in the order first seen in the group file,
 * and columns not named there are ignored.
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

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.MathTools;
import sybeLia.StringTools;

/**
 * 按照各种计算,将不同的列进行合并,输入一个值的表格,行名,列名，行是一个分类属性,用来归类列数据
 */

public class TableColCollaspe {
	private File inTable;
	private File outTable;
	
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
	 * @return the inColGroup
	 */
	public File getInColGroup() {
		return inColGroup;
	}

	/**
	 * @param inColGroup the inColGroup to set
	 */
	public void setInColGroup(File inColGroup) {
		this.inColGroup = inColGroup;
	}
	
	/**
	 * Aggregation choices. main takes the name through COLLASPETYPE.valueOf, so the option must
	 * match a constant exactly, such as Mean, or valueOf throws IllegalArgumentException.
	 */
	public static enum COLLASPETYPE{
		Mean,Sum,Max,Min,Var,Std
	}

	
	/**
	 * @return the collaspeType
	 */
	public COLLASPETYPE getCollaspeType() {
		return collaspeType;
	}

	/**
	 * @param collaspeType the collaspeType to set
	 */
	public void setCollaspeType(COLLASPETYPE collaspeType) {
		this.collaspeType = collaspeType;
	}

	private File inColGroup;
	private COLLASPETYPE collaspeType;

	
	
	public void process() throws IOException{
		LinkedHashMap<String,HashSet<String>> grp2sample=new LinkedHashMap<String, HashSet<String>>();
		BioFileReader_charSet bio=new BioFileReader_charSet(inColGroup);
		String inLine;
		while((inLine=bio.readLine())!=null){
			String[] sample2group = inLine.split("\t");
			String sampleName=sample2group[0];
			String groupName=sample2group[1];
			// Each group file line needs at least two tab-separated fields, sample then group. A
			// sample listed twice in one group is counted once because the set drops duplicates.
			if(!grp2sample.containsKey(sample2group[1])){
				grp2sample.put(groupName, new HashSet<String>());
			}
			grp2sample.get(groupName).add(sampleName);
		}
		bio.close();
		
		BufferedWriter bw=new BufferedWriter(new FileWriter(outTable));
		BioFileReader_charSet valueBio=new BioFileReader_charSet(inTable);
		String[] colNames = valueBio.readLine().split("\t");
		
		//生成列名到下标的映射
		HashMap<String,Integer> sample2ColsIndex = new HashMap<String, Integer>();
		// If two header cells share a name, the later index wins. Every sample in the group file
		// must appear in the header, else get returns null and unboxing it throws
		// NullPointerException.
		for (int curI = 0; curI < colNames.length; curI++) {
			sample2ColsIndex.put(colNames[curI], curI);
		}
		//写头
		bw.write("\t"+StringTools.join(grp2sample.keySet(), "\t"));
		bw.newLine();
		String valueLine;
		while((valueLine=valueBio.readLine())!=null){
			String[] cols=valueLine.split("\t");
			String geneName=cols[0];
			ArrayList<Double> collValue=new ArrayList<Double>();
			for (String curGrp : grp2sample.keySet()) {
				HashSet<String> sampleNames = grp2sample.get(curGrp);
				ArrayList<Double> valueArr=new ArrayList<Double>();
				for(String curSample:sampleNames){
					// Every value of a grouped sample must parse as a double; text such as NA
					// throws NumberFormatException.
					valueArr.add(Double.parseDouble(cols[sample2ColsIndex.get(curSample)]));
				}
				double curValue;
				// A null collaspeType falls through to the last branch and sums. Example: group A
				// holds samples s1 and s2, and row g1 has 2 and 4 there; Mean gives 3.0 for A.
				if(collaspeType==COLLASPETYPE.Sum) curValue=MathTools.getSum(valueArr);
				else if(collaspeType==COLLASPETYPE.Mean) curValue=MathTools.getMean(valueArr);
				else if(collaspeType==COLLASPETYPE.Max) curValue=MathTools.getMax(valueArr);
				else if(collaspeType==COLLASPETYPE.Min) curValue=MathTools.getMin(valueArr);
				else if(collaspeType==COLLASPETYPE.Var) curValue=MathTools.getVar(valueArr);
				else if(collaspeType==COLLASPETYPE.Std) curValue=MathTools.getSd(valueArr);
				else curValue=MathTools.getSum(valueArr);
				collValue.add(curValue);
			}
			bw.write(geneName+"\t"+StringTools.join(collValue, "\t"));
			bw.newLine();
		}
		valueBio.close();
		bw.close();
	}

	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inTable", "Set Input Value Table with header and row names.");
		ap.addArgs("--inGrpInfo", "Set Sample to Group Info.formatted as \"SampleName\\tGroupName\". without header");
		ap.addArgs("--outTable", "Set Output Value Table.");
		ap.addArgs("--ColType", "Set Collaspe Type, Sum | Mean | Max | Min | Var | Std", "Sum");
		if(ap.parseArgs(args)){
			File inTable=new File(ap.getValue("--inTable"));
			File outTable=new File(ap.getValue("--outTable"));
			File groupFile=new File(ap.getValue("--inGrpInfo"));
			COLLASPETYPE collaspeType=COLLASPETYPE.valueOf(ap.getValue("--ColType"));
			TableColCollaspe tcc=new TableColCollaspe();
			tcc.setInTable(inTable);
			tcc.setOutTable(outTable);
			tcc.setInColGroup(groupFile);
			tcc.setCollaspeType(collaspeType);
			tcc.process();
		}else{
			System.err.println(ap.getHelpinfo());
			System.err.println(ap.getErrInfo());
		}
	}
}
