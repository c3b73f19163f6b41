/*
 * Copies a GFF3 or GTF annotation to GFF3 and appends a synthetic mRNA for each transcript that
 * exon, CDS or UTR lines point to but that has no record of its own. One pass through GXFReader
 * writes every record in input order through Gff3Writer, after gtf2gff for GTF input. During that
 * pass, exon-like records grow a span per Parent ID and other records register their IDs. After
 * the reader closes, spans whose ID was never registered are written at the end, so recalled mRNAs
 * always follow all original lines.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class RecallmRNAFeature {
	
	public static void recall(File inGXFfile,File outGffFile) throws IOException{
		GXFReader gxfReader=new GXFReader(inGXFfile);
		Gff3Writer gff3Bw=new Gff3Writer(outGffFile);
		//---------to check whether input file is gtf or not------//
		GussorOfGtfAndGff.FileType curGXFtype=gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		// Matched with find(), case-insensitively, so any feature containing exon, cds or utr as a
		// substring counts, such as CDS or five_prime_UTR.
		Pattern exonFlag=Pattern.compile("(?:exon)|(?:cds)|(?:utr)", Pattern.CASE_INSENSITIVE);
		Pattern mRNATaf=Pattern.compile("(?:mRNA)|(?:transcript\\b)|(?:ncRNA)|(?:miRNA)|(?:rRNA)|(?:snoRNA)|(?:snRNA)|(?:tRNA)|(?:lnc_RNA)|(?:lncRNA)",Pattern.CASE_INSENSITIVE);
		// GTF input is detected once from the reader; only then is a converter made, and each
		// record passes through gtf2gff before it is written or its ID and Parent are read.
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		// Keyed by the first Parent value of exon-like records; insertion order fixes the order in
		// which recalled mRNAs are written.
		LinkedHashMap<String, GXF> recallmRNARecord=new LinkedHashMap<String, GXF>(); //to save recall mRNA records
		LinkedHashSet<String> existsmRNArecord=new LinkedHashSet<String>();  // to save mRNA records in original GTF files, used for overlap with recallmRNARecord
		while(gxfReader.hasNext()){
			GXF curGxf=gxfReader.getNext();
			String curChrID=curGxf.getChrId();
			long curStart=Long.parseLong(curGxf.getStart());
			long curEnd=Long.parseLong(curGxf.getEnd());
			if(isGtf){
				gxfConvert.gtf2gff(curGxf);
			}
			// Every record is written here, before any classification, so the output keeps all
			// input lines in their original order.
			gff3Bw.writeOneGff3Record(curGxf);
			if(!exonFlag.matcher(curGxf.getFeature()).find()){
				//if is not the exon feature, tha add ID to existsmRNArecord for overlap with recallmRNARecord
				if(curGxf.getAttributes().containsKey("ID"))
					existsmRNArecord.addAll(curGxf.getAttributes().get("ID"));
			}else if(exonFlag.matcher(curGxf.getFeature()).find()){
				/*------to save exon/cds/UTR feature infornation----------*/
				//=====get parent id(mRNA id)
				if(!curGxf.getAttributes().containsKey("Parent")){
					System.err.println(curGxf.getOriginalRegord());
				}
				LinkedHashSet<String> parentSet=curGxf.getAttributes().get("Parent");
				// Only the first Parent value is used, so an exon shared by several transcripts
				// extends just one of them.
				String mRNAid=parentSet.iterator().next();
				//====extend an existing recalled mRNA or init a new one=======
				if(recallmRNARecord.containsKey(mRNAid)){
					GXF curmRNA=recallmRNARecord.get(mRNAid);
					// Coordinates are compared as parsed longs, so the span becomes min start to
					// max end: exons 100-200 and 350-500 plus CDS 150-400 under one Parent give
					// 100-500.
					if(Long.parseLong(curmRNA.getStart())>Long.parseLong(curGxf.getStart()))
							curmRNA.setStart(curGxf.getStart());
					if(Long.parseLong(curmRNA.getEnd())<Long.parseLong(curGxf.getEnd()))	
							curmRNA.setEnd(curGxf.getEnd());
				}else{
					/**to init mRNA records*/	
					GXF curmRNA=new GXF();
					curmRNA.setChrId(curGxf.getChrId());
					curmRNA.setStart(curGxf.getStart());
					curmRNA.setEnd(curGxf.getEnd());
					curmRNA.setFeature("mRNA");
					curmRNA.setSource("Recall");
					curmRNA.setStrand(curGxf.getStrand());
					curmRNA.setScore(".");
					curmRNA.setPhase(".");
					// The attribute map returned for the exon record is edited and then set on the
					// mRNA; the exon line itself was already written above.
					LinkedHashMap<String, LinkedHashSet<String>> curAttr=curGxf.getAttributes();
					if(curAttr.containsKey("Parent"))
						curAttr.remove("Parent");
					// The mRNA's Parent becomes the gene_id values followed by the gene_name
					// values; with neither, the mRNA carries no Parent.
					if(curAttr.containsKey("gene_id")){
						curAttr.put("Parent",curAttr.get("gene_id"));
					}
					if(curAttr.containsKey("gene_name")){
						if(curAttr.containsKey("Parent"))
							curAttr.get("Parent").addAll(curAttr.get("gene_name"));
						else
							curAttr.put("Parent",curAttr.get("gene_name"));
					}
					// ID becomes the single Parent ID the exons used, matching the map key and the
					// existence check below.
					LinkedHashSet<String> curIDs=new LinkedHashSet<String>();
					curIDs.add(mRNAid);
					curAttr.put("ID", curIDs);
					curmRNA.setAttributes(curAttr);
					recallmRNARecord.put(mRNAid, curmRNA);
				}
			}
		}
		gxfReader.close();
		//======for output recall=======
		for(String curParent:recallmRNARecord.keySet()){
			// A recalled mRNA is dropped if its ID occurred on any non-exon record, even one that
			// came after its exons.
			if(existsmRNArecord.contains(curParent))
				continue;
			GXF curGXF=recallmRNARecord.get(curParent);
			gff3Bw.writeOneGff3Record(curGXF);
		}
		gff3Bw.close();
	}
	
	public static void main(String[] args) throws IOException{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--in", "Set input GTF or GFF file, which need to add mRNA feature");
		ap.addArgs("--out", "Set out GTF or GFF file");
		
		ap.setValue("--in", "C:\\Users\\user\\.TBtools\\Lchinesis_genome.Chr.gtf");
		ap.setValue("--out", "C:\\Users\\user\\.TBtools\\Lchinesis_genome.Chr.gff3");
		// If parsing fails, error and help text go to stderr and no file is processed.
		if(ap.parseArgs(args)){
			File inGXFFile=new File(ap.getValue("--in"));
			File outGFFFile=new File(ap.getValue("--out"));
			recall(inGXFFile,outGFFFile);
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
