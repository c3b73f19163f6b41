/*
 * Renames identifiers in a GFF3/GTF file according to a two-column, tab-separated map. process
 * loads the whole map first, then streams the records one by one. For each record it swaps any
 * mapped value found under ID, Parent, gene_id, transcript_id or name. It writes the record with a
 * writer set to the input's detected type, so the output keeps the input's format.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GXFWriter;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class GXFRenamer {
	
	public static void process(File inGXFfile, File outGXF, File renameMapFile) throws IOException{

		HashMap<String, String> renameMap = new HashMap<>();
		BioFileReader_charSet  bio = new BioFileReader_charSet(renameMapFile);
		String inLine;
		while((inLine = bio.readLine())!= null){
			String[] inCols = inLine.split("\t");
			// Maps an old name to a new name, both trimmed; if an old name appears twice, the last
			// line wins.
			renameMap.put(inCols[0].trim(), inCols[1].trim());
		}
		bio.close();
		
		GXFReader gxfReader = new GXFReader(inGXFfile);
		GussorOfGtfAndGff.FileType curGXFtype = gxfReader.getGffOrGtf();
		GXFWriter gxfWriter = new GXFWriter(outGXF, curGXFtype);
		
		// Keys are matched exactly, so "Name" with a capital letter is left alone.
		String[] attrKeys = new String[]{"ID","Parent","gene_id","transcript_id","name"};
		while(gxfReader.hasNext()){
			GXF curGxf = gxfReader.getNext();
			LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
			for(String curKey: attrKeys){
				if(curAttr.containsKey(curKey)){
					LinkedHashSet<String> curValues = curAttr.get(curKey);
					// The new values are built in a separate set and copied back, so the set is
					// not changed while it is being iterated. As a set, it merges two old values
					// that map to the same new name, e.g. Parent {g1,g2} with both mapped to G
					// becomes {G}.
					LinkedHashSet<String> modValues = new LinkedHashSet<>();
					for(String curValue : curValues){
						if(renameMap.containsKey(curValue)){
							modValues.add(renameMap.get(curValue));
						}else{
							modValues.add(curValue);
						}
					}
					curValues.clear();
					curValues.addAll(modValues);
				}
			}
			gxfWriter.writeOneRecord(curGxf);
		}
		gxfReader.close();
		gxfWriter.close();
	}
	
	public static void main(String[] args) throws IOException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inGXF", "Set Input GXF File");
		ap.addArgs("--outGXF", "Set Output GXF File");
		ap.addArgs("--renameMap", "Set Input Rename Map");
		if(ap.parseArgs(args)){
			File inGXFfile = new File(ap.getValue("--inGXF"));
			File outGXF = new File(ap.getValue("--outGXF"));
			File renameMapFile = new File(ap.getValue("--renameMap"));
			process(inGXFfile, outGXF, renameMapFile);
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
		
	}

}
