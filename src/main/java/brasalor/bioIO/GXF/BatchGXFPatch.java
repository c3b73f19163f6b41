/*
 * Merges a series of annotation files into a reference annotation. Each input file is first
 * repaired on its own. It is then rewritten as GFF3, with ID and Parent values renamed when an
 * earlier input file already used them. Finally the rewritten files are patched one after another
 * onto the reference, each patch reading the previous result, and the last result is copied to the
 * output file. All three setters must be called before batchprocess.
 */
package brasalor.bioIO.GXF;

import brasalor.bioDoer.GXFUtils.GXFfixer.GXFFix;
import brasalor.bioIO.GFF.Gff3Writer;
import brasalor.bioIO.GXF.AttrParser.GXFconverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.CopyFileUtil;
import sybeLia.DevTools;

public class BatchGXFPatch {

	/**
	 * The starting reference is never overwritten, because each patch writes to a new temporary
	 * file.
	 */
	private File inRefGXF;
	/**
	 * Order matters here: it sets both the dupflag suffix number of each file and the order in
	 * which patches are applied.
	 */
	private ArrayList<File> inGxfFileArr;
	private File finalGXF;
	
	public ArrayList<File> getInGxfFileArr() {
		return inGxfFileArr;
	}

	public void setInGxfFileArr(ArrayList<File> inGxfFileArr) {
		this.inGxfFileArr = inGxfFileArr;
	}

	public File getFinalGXF() {
		return finalGXF;
	}

	public void setFinalGXF(File finalGXF) {
		this.finalGXF = finalGXF;
	}

	public File getInRefGXF() {
		return inRefGXF;
	}

	public void setInRefGXF(File inRefGXF) {
		this.inRefGXF = inRefGXF;
	}

	/**
	 * With an empty input list no patch runs, and the reference itself is copied to the final
	 * file.
	 */
	public void batchprocess() throws IOException {
		
			ArrayList<File> fixedGxfFileArr = fixEachGxfFile(inGxfFileArr);

			
			// Renaming runs after the repair step, so it sees the repaired IDs.
			ArrayList<File> matchDuplicatedIdFileArr=fixDuplicatedID(fixedGxfFileArr);

			
			DevTools.recordLog("Start Patching");
			
			// each patch is applied on top of the result of the previous one
			File curRefGxf=inRefGXF;
			for(File curGxfFile:matchDuplicatedIdFileArr) {
				DevTools.recordLog("Start Patching "+curGxfFile.getName());
				File curPatchedFile=File.createTempFile("TBtools", ".patchedGXFFile");
				
				GXFPatch gxfPatch = new GXFPatch();
				gxfPatch.setInRefGXF(curRefGxf);
				gxfPatch.setInPatchGXF(curGxfFile);
				gxfPatch.setOutPatchGXF(curPatchedFile);
				gxfPatch.process();
				curRefGxf=curPatchedFile;
			}
			
			// curRefGxf is now the last patched temporary file, or inRefGXF when nothing was
			// patched.
			CopyFileUtil.copyFile(curRefGxf.getAbsolutePath(), finalGXF.getAbsolutePath(), true);

			DevTools.recordLog("Finished Patching");

		
	}

	/**
	 * Only IDs from earlier input files count as duplicates; the reference's IDs are not collected
	 * here. Nothing in the first file is renamed, because the set starts empty. For example, if
	 * gene1 appears in the first and third files, the first keeps gene1 and the third writes
	 * gene1.dupflag.3.
	 */
	private ArrayList<File> fixDuplicatedID(ArrayList<File> fixedGxfFileArr) throws IOException {

		ArrayList<File> matchDuplicatedIdFileArr=new ArrayList<>();
		HashSet<String> duplicatedIDSet=new HashSet<>();

		int curDupCount=1;
		for(File inCurGxfFile:fixedGxfFileArr) {

			// IDs already seen in earlier files get a per-file suffix
			String curDupFlag=".dupflag."+curDupCount;
			curDupCount++;
		
			
			File fixedGxfFile=File.createTempFile(inCurGxfFile.getName(), ".DuplicatedID.fixed");
			matchDuplicatedIdFileArr.add(fixedGxfFile);

			GXFReader gxfReader=new GXFReader(inCurGxfFile);
			GussorOfGtfAndGff.FileType curGXFtype=gxfReader.getGffOrGtf();
			boolean isGtf=false;
			GXFconverter gxfConvert=null;
			// GTF input is converted record by record, so the ID and Parent lookups below and the
			// GFF3 writer work on one attribute format.
			if(curGXFtype==GussorOfGtfAndGff.FileType.GTF) {
				isGtf=true;
				gxfConvert=new GXFconverter();
			}				
			Gff3Writer gfw = new Gff3Writer(fixedGxfFile);
			
			HashSet<String> curIdHashSeq=new HashSet<>();
			while(gxfReader.hasNext()) {
				GXF curGxf = gxfReader.getNext();
				if(isGtf)gxfConvert.gtf2gff(curGxf);
								
				LinkedHashMap<String, LinkedHashSet<String>> curAttr = curGxf.getAttributes();
				String curId=null;
				if(curAttr.containsKey("ID")) {
					// Only the first ID value is read and checked.
					curId=curAttr.get("ID").iterator().next();
					// The unrenamed ID is recorded, so later files are compared against original
					// names.
					curIdHashSeq.add(curId);
					if(duplicatedIDSet.contains(curId)) {
						LinkedHashSet<String> deDupIDs=new LinkedHashSet<>();
						deDupIDs.add(curId+curDupFlag);
						curAttr.put("ID", deDupIDs);
					}
				}
				
				String curParent=null;				
				if(curAttr.containsKey("Parent")) {
					curParent= curAttr.get("Parent").iterator().next();
					curIdHashSeq.add(curParent);
					// Renaming Parent the same way keeps child records attached to their renamed
					// parent within this file.
					if(duplicatedIDSet.contains(curParent)) {
						LinkedHashSet<String> deDupIDs=new LinkedHashSet<>();
						deDupIDs.add(curParent+curDupFlag);
						curAttr.put("Parent", deDupIDs);
					}
				}

				gfw.writeOneGff3Record(curGxf);
			}
			// IDs are added only after the whole file is read, so repeats within one file are not
			// renamed.
			duplicatedIDSet.addAll(curIdHashSeq);
			gxfReader.close();			
			gfw.close();
		}
		return matchDuplicatedIdFileArr;
	}

	private ArrayList<File> fixEachGxfFile(ArrayList<File> inGxfFileArr) throws IOException {
		ArrayList<File> fixedGxfFileArr=new ArrayList<>();
		for(File inCurGxfFile:inGxfFileArr) {
			DevTools.recordLog("Check and fix "+inCurGxfFile.getName());
			// The temporary files from each stage are not deleted here.
			File fixedGxfFile=File.createTempFile("TBtools", ".SingleFile.fixed");
			
			GXFFix gf = new GXFFix();
			gf.setInGXF(inCurGxfFile);
			gf.setOutGXF(fixedGxfFile);
			gf.process();
			
			DevTools.recordLog("Fixed "+inCurGxfFile.getName());
			fixedGxfFileArr.add(fixedGxfFile);
			
		}		
		return fixedGxfFileArr;
	}
	
	/**
	 * Runs the batch on fixed local paths, taking every .gff3 file in one folder as input, in the
	 * order listFiles returns them.
	 */
	public static void main(String[] args) throws IOException {
		BatchGXFPatch bgp = new BatchGXFPatch();
		
		ArrayList<File> inGXFFileArr=new ArrayList<>();
		File inRefGXF=new File("C:\\Users\\demouser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\MHRS3_nonTE.gff3");
		for(File curFile:new File("C:\\Users\\demouser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\unchecked").listFiles()) {
			if(curFile.getName().endsWith(".gff3"))inGXFFileArr.add(curFile);
		}
		
		File patchedFile=new File("C:\\Users\\demouser\\Desktop\\AutoPathwayAnnoPipelne\\Demo Data\\gsaman\\新建文件夹\\MHRS3_nonTE.patched.gff3");
		
		bgp.setInRefGXF(inRefGXF);
		bgp.setInGxfFileArr(inGXFFileArr);
		bgp.setFinalGXF(patchedFile);
		
		bgp.batchprocess();
		
	}
}
