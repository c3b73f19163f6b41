/*
 * Parses the two MCScanX text formats the other classes need. The simplified GFF becomes a map
 * from gene name to region. The collinearity output becomes a list of blocks, each holding its
 * header values and its gene pairs in file order.
 */
package brasalor.bioDoer.ComparativeGenomics.MCScanX;

import brasalor.bioIO.Region.GenomeRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.FileReader.BioFileReader_charSet;

public class MCScanIOUtil {
	
	public static HashMap<String, GenomeRegion>  readSimGffFile(File inSimGff) throws IOException{
		HashMap<String, GenomeRegion> geneInfo = new HashMap<String, GenomeRegion>();
		//read the simple Gff from MCScanX
		BioFileReader_charSet bio = new BioFileReader_charSet(inSimGff);
		String inLine;
		// The columns are chromosome, gene, start, end and an optional strand. Only "+" means
		// plus, a missing strand column defaults to plus, and a repeated gene name keeps the
		// region from its last line.
		while((inLine=bio.readLine())!=null){
			String[] curCols = inLine.split("\t");
			String chr, gene;
			int start, end;
			boolean strand=true;
			
			chr = curCols[0];
			gene = curCols[1];
			start= Integer.parseInt(curCols[2]);
			end = Integer.parseInt(curCols[3]);
			if(curCols.length>4){
				strand=(curCols[4].equals("+"));
			}
			
			GenomeRegion curGr= new GenomeRegion(chr, gene, start, end, strand);
			
			
			//read the simGff file information and write to hashmap
			geneInfo.put(gene , curGr);
		}
		bio.close();
		return geneInfo;
	}
	
	
	
	/*
	 * This function is used to read  collinearity result from MCScanX
	 */
	public static ArrayList<CollinearityBlock> readCollinearity(File inCollinearity) throws FileNotFoundException, IOException{
		BufferedReader br = new BufferedReader(new FileReader(inCollinearity));
		
		//seek to the first block
		String inLine;
		// Everything before the first header line is skipped, and a file with no header at all is
		// reported as empty.
		while(((inLine=br.readLine())!=null &&(inLine.startsWith("## Alignment")==false))){
			
		}
		if(inLine==null){
			throw new IOException("\n============\n\tInput Collinearity File is Empty.\n\n============\n");
		}
		
		
		ArrayList<CollinearityBlock> blockArr = new ArrayList<CollinearityBlock>();
		CollinearityBlock curBlock =new CollinearityBlock();
		// The lazy groups split the chromosome field at the first '&' and end the second name at
		// the next space. The sample header below therefore gives Id 0, score 584.0, evalue 0, N
		// 17, scaffold_1, scaffold_2 and strand true.
		Pattern blockInfoPattern = Pattern.compile("## Alignment (\\d+): score=(.*?) e_value=(.*?) N=(\\d+) (.*?)&(.*?) (.*)$");
		//read in collinearity information
		do{
			if(inLine.startsWith("## Alignment")){
				curBlock = new CollinearityBlock();
				blockArr.add(curBlock);
				//## Alignment 0: score=584.0 e_value=0 N=17 scaffold_1&scaffold_2 plus
				Matcher curM = blockInfoPattern.matcher(inLine);
				if(curM.matches()==false){
					throw new IOException("Can't not parse line:"+ inLine);
				}
				//set the current block information
				curBlock.Id = Integer.parseInt(curM.group(1));
				curBlock.score = Double.parseDouble(curM.group(2));
				curBlock.evalue = Double.parseDouble(curM.group(3));
				curBlock.numberOfGene = Integer.parseInt(curM.group(4));
				curBlock.fromChr = curM.group(5);
				curBlock.toChr = curM.group(6);
				// Any orientation word other than "plus" marks the block as minus.
				curBlock.strand = curM.group(7).equals("plus");
				curBlock.genePairArr = new ArrayList<ColinearityGenePair>();
				
			}else{
				//the  Gene Pair info
				String[] curCols = inLine.split("\t");
				String fromGene = curCols[1];
				String toGene = curCols[2];
				double evalue = Double.parseDouble(curCols[3].trim());
				
				ColinearityGenePair ccp = new ColinearityGenePair();
				ccp.endGene = toGene;
				ccp.fromGene = fromGene;
				ccp.evalue = evalue;
				
				curBlock.genePairArr.add(ccp);
			}
		}while((inLine=br.readLine())!=null);
		
		br.close();
		return blockArr;
		
	}
}
