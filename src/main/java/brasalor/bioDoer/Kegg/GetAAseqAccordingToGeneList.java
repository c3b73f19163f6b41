/*
 * Fetches a KEGG gene entry for each id in a list and writes four outputs for each gene found: a
 * FASTA-style protein sequence file, a BRITE classification table, a pathway table and a one-line
 * annotation table. setInFileAsArrayList fills the id list and the setters give the output paths.
 * start then loops over the ids, calls GetGene once per id and skips any id for which it returns
 * null. An empty outTmp makes GetGene use a temp file; otherwise each download is kept in that
 * directory.
 */
package brasalor.bioDoer.Kegg;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class GetAAseqAccordingToGeneList {

	public ArrayList<String> getInGeneList() {
		return inGeneList;
	}

	public void setInGeneList(ArrayList<String> inGeneList) {
		this.inGeneList = inGeneList;
	}

	public String getOutAaSeq() {
		return outAaSeq;
	}

	public void setOutAaSeq(String outAaSeq) {
		this.outAaSeq = outAaSeq;
	}

	public String getOutClassificationTable() {
		return outClassificationTable;
	}

	public void setOutClassificationTable(String outClassificationTable) {
		this.outClassificationTable = outClassificationTable;
	}

	public String getOutPathwayMap() {
		return outPathwayMap;
	}

	public void setOutPathwayMap(String outPathwayMap) {
		this.outPathwayMap = outPathwayMap;
	}

	public String getOutTmp() {
		return outTmp;
	}

	public void setOutTmp(String outTmp) {
		this.outTmp = outTmp;
	}

	public String getOutSeqAnno() {
		return outSeqAnno;
	}

	public void setOutSeqAnno(String outSeqAnno) {
		this.outSeqAnno = outSeqAnno;
	}

	private String outTmp="";
	private ArrayList<String> inGeneList;
	private String outAaSeq;
	private String outClassificationTable;
	private String outPathwayMap;
	private String outSeqAnno;
	/**
	 * Takes the first whitespace-separated token of each line as the id; a blank line, or one
	 * starting with whitespace, gives an empty id, and duplicate ids are kept.
	 */
	public void setInFileAsArrayList(String inFile) throws FileNotFoundException, IOException{
		BufferedReader br=new BufferedReader(new FileReader(inFile));
		String inline=null;
		ArrayList<String> tmpList=new ArrayList<>();
		while((inline=br.readLine())!=null){
			tmpList.add(inline.split("\\s+")[0].trim());
		}
		br.close();
		this.inGeneList=tmpList;
	}
	
	public void start() throws IOException{
		// Progress shows two digits on each side of the point, e.g. 3 of 8 ids prints 37.50%; the
		// carriage return rewrites the same console line. An empty list never enters the loop, so
		// a totalLen of zero is never divided by.
		DecimalFormat df2=new DecimalFormat("00.00");
		BufferedWriter aaBw=new BufferedWriter(new FileWriter(this.outAaSeq));
		BufferedWriter classBw=new BufferedWriter(new FileWriter(this.outClassificationTable));
		BufferedWriter pathWayBw=new BufferedWriter(new FileWriter(this.outPathwayMap));
		BufferedWriter annotationBw=new BufferedWriter(new FileWriter(this.outSeqAnno));
		int totalLen=this.inGeneList.size();
		int curCounts=0;
		for(String inId : this.inGeneList){
			curCounts ++;
			System.out.print("\r"+df2.format((double)curCounts/totalLen*100)+"% processed...");
			GeneEntry ge=new GeneEntry();
			if(this.outTmp.isEmpty()){
				ge=GetGene.getEntry(inId);
			}else{
			ge=GetGene.getEntry(this.outTmp, inId);
			}
			// A missing entry writes nothing to any of the four files.
			if(ge==null)continue;
			
			// The header holds the id, then a tab, the K number in square brackets and the
			// database links in angle brackets.
			aaBw.write(">"+inId+"\t["+ge.getOrthology().getKnum()+"]<"+ge.getDblinks()+">\n");
			aaBw.write(ge.getAaSeq()+"\n");
			ArrayList<Brite> allBrite=ge.getBrite();
			for(Brite curBrite : allBrite){
				// One row per BRITE record, holding its four levels A to D.
				classBw.write(inId+"\t"+curBrite.getA()+"\t"+curBrite.getB()+"\t"+curBrite.getC()+"\t"+curBrite.getD()+"\n");
			}
			ArrayList<Pathway> allPath=ge.getPathways();
			for(Pathway curPath : allPath){
				pathWayBw.write(inId+"\t"+curPath.getMapId()+":"+curPath.getMapDef()+"\n");
			}
			
			annotationBw.write(StringTools.join(new String[]{inId,ge.getGeneName(),ge.getOrthology().getKnum(),ge.getOrthology().getKdefinition(),ge.getDefinition()}, "\t"));
			annotationBw.newLine();
			// Flushing every file after each gene leaves all four outputs complete up to the last
			// finished gene if the run stops part way.
			annotationBw.flush();
			aaBw.flush();
			classBw.flush();
			pathWayBw.flush();
		}
		pathWayBw.close();
		annotationBw.close();
		aaBw.close();
		classBw.close();
	}
	public static void main(String[] args) throws IOException{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inGeneList", "set KEGG geneId list for backup");
		ap.addArgs("--outAAseq", "set out AAseq file");
		ap.addArgs("--outClassification", "set out classification file");
		ap.addArgs("--outPathWayMap", "set out PathwayMap which include BigMap and LittleMap in BigMap");
		ap.addArgs("--outAAanno", "set out AAseq Annotation file");
		ap.addArgs("--outTmp", "set tmp file to one specific directory", "");
		if(ap.parseArgs(args)){
			String inGeneList=ap.getValue("--inGeneList");
			String outAAseq=ap.getValue("--outAAseq");
			String outClassification=ap.getValue("--outClassification");
			String outPathwayMap=ap.getValue("--outPathWayMap");
			String tmpDir=ap.getValue("--outTmp");
			String aaAnntotation=ap.getValue("--outAAanno");
			GetAAseqAccordingToGeneList gatg=new GetAAseqAccordingToGeneList();
			gatg.setInFileAsArrayList(inGeneList);
			gatg.setOutAaSeq(outAAseq);
			gatg.setOutClassificationTable(outClassification);
			gatg.setOutPathwayMap(outPathwayMap);
			// An empty tmpDir keeps outTmp empty, which selects the temp-file fetch in start.
			gatg.setOutTmp(tmpDir);
			gatg.setOutSeqAnno(aaAnntotation);
			gatg.start();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
