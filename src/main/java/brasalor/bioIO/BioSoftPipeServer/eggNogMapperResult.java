/*
 * Holds one eggNOG-mapper annotation row: parseLine splits a tab-separated line and copies its 21
 * columns, by fixed position, into the public fields, converting only evalue and score to numbers.
 * main reads the input path and the output directory from the command line and hands them to
 * eggnogMapperHelper, which does the file work.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;

import sybeLia.ArgsParser;

class eggNogMapperResult{
	public String queryName;
	public String seed_ortholog;
	public double evalue;
	public double score;
	public String eggNog_OGs;
	public String max_annot_lvl;
	public String COG_category;
	public String Description;
	public String Preferred_name;
	public String GOs;
	public String KEGG_EC;
	public String KEGG_Knum;
	public String KEGG_Pathway;
	public String KEGG_Module;
	public String KEGG_Reaction;
	public String KEGG_rclass;
	public String KEGG_BRITE;
	public String KEGG_TC;
	public String CAZy;
	public String BiGG_Reaction;
	public String PFAMs;
	
	public static eggNogMapperResult parseLine(String inLine){
		
		//Query_name	seed_ortholog	evalue	score	eggNog OGs	max_annot_lvl	COG_category	Description	Preferred_name	GOs	EC	KEGG_ko	KEGG_Pathway	KEGG_Module	KEGG_Reaction	KEGG_rclass	BRITE	KEGG_TC	CAZy	BiGG_Reaction	PFAMs
		
		String[] inCols=inLine.split("\t");
		eggNogMapperResult enmr=new eggNogMapperResult();
		
		enmr.queryName=inCols[0];enmr.seed_ortholog=inCols[1];
		// Turns a comma-decimal e-value such as "1,00E-10" into "1.00e-10" so Double.parseDouble
		// accepts it; other comma forms still throw NumberFormatException.
		inCols[2]=inCols[2].replaceAll(",00E", ".00e");
		enmr.evalue=Double.parseDouble(inCols[2]);
		enmr.score=Double.parseDouble(inCols[3]);

		
		enmr.eggNog_OGs=inCols[4];
		enmr.max_annot_lvl=inCols[5];
		enmr.COG_category=inCols[6];
		enmr.Description=inCols[7];
		enmr.Preferred_name=inCols[8];
		enmr.GOs=inCols[9];
		
		enmr.KEGG_EC=inCols[10];
		enmr.KEGG_Knum=inCols[11];
		enmr.KEGG_Pathway=inCols[12];
		
		enmr.KEGG_Module=inCols[13];
		enmr.KEGG_Reaction=inCols[14];
		enmr.KEGG_rclass=inCols[15];
		enmr.KEGG_BRITE=inCols[16];
		enmr.KEGG_TC=inCols[17];
		enmr.CAZy=inCols[18];
		enmr.BiGG_Reaction=inCols[19];
		
		enmr.PFAMs=inCols[20];
		
		return enmr;
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();

		ap.addArgs("--inEggNOGAnno", "Set input eggNOG Mapper Annotation Result, which could be annotated via http://eggnog-mapper.embl.de/ and download the resultant file named \"out.emapper.annotations\"");
		ap.addArgs("--outDir", "Set output Directory");

		if(ap.parseArgs(args)){
		  File inFile=new File(ap.getValue("--inEggNOGAnno"));	
		
		  File outDir=new File(ap.getValue("--outDir"));
		  
		  eggnogMapperHelper enmr=new eggnogMapperHelper();
		  enmr.setInEggNOGMapperAnno(inFile);
		  enmr.setOutDir(outDir);
		  enmr.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
