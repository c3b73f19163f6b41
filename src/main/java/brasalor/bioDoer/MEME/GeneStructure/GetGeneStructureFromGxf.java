/*
 * Reads a GFF3 or GTF annotation, converting GTF records to GFF3 one at a time, and builds one
 * mRNAStructure per transcript. In a single pass, every record is indexed by name in name2Record,
 * and exon, CDS and UTR records are grouped under their first Parent value. When the file has no
 * UTR records, UTRs are derived afterwards, either from the exon parts outside the CDS span or
 * from the mRNA span minus the CDS span. addUTR writes these derived UTRs back into the same
 * shared maps. A final pass turns each grouped parent into coordinate ranges. process needs inGxf
 * to be set, and the instance maps keep their contents after it returns.
 */
package brasalor.bioDoer.MEME.GeneStructure;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

/**
 * 给出GFF3文件位置，调用该工具后生成Gene的各个Domain，包括UTR区域
 */
public class GetGeneStructureFromGxf {
	
	private File inGxf;
	
	public File getInGxf() {
		return inGxf;
	}
	public void setInGxf(File inGxf) {
		this.inGxf = inGxf;
	}
	
	/**
	 * Each pattern is applied with find(), so it matches anywhere in the feature type. For
	 * example, "five_prime_UTR" matches utrFlag and "pseudogene" matches geneFlag. mRNAFlag
	 * accepts "mRNA" anywhere, or "transcript" followed by a word boundary.
	 */
	Pattern geneFlag = Pattern.compile("gene",Pattern.CASE_INSENSITIVE) ;
	Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)",Pattern.CASE_INSENSITIVE) ;
	Pattern exonFlag = Pattern.compile("exon",Pattern.CASE_INSENSITIVE) ; 
	Pattern cdsFlag = Pattern.compile("CDS",Pattern.CASE_INSENSITIVE) ;
	Pattern utrFlag = Pattern.compile("UTR",Pattern.CASE_INSENSITIVE) ;
	
	// <内部>
	private LinkedHashMap<String, mRNAStructure> mRNAStructureMap = new LinkedHashMap<String, mRNAStructure>() ;
	
	LinkedHashSet<String> geneNames = new LinkedHashSet<String>() ;
	
	LinkedHashMap<String, ArrayList<String>> gene2mRNAs = new LinkedHashMap<String, ArrayList<String>>() ;
	
	/**
	 * Keyed by the child's first Parent value; each list holds the child record names (after
	 * renaming) in file order. mRNA2cds and mRNA2utrs follow the same layout, and mRNA2utrs also
	 * receives the UTRs made by addUTR.
	 */
	LinkedHashMap<String, ArrayList<String>> mRNA2exons = new LinkedHashMap<String, ArrayList<String>>() ;
	
	LinkedHashMap<String, ArrayList<String>> mRNA2cds = new LinkedHashMap<String, ArrayList<String>>() ;
	
	LinkedHashMap<String, ArrayList<String>> mRNA2utrs = new LinkedHashMap<String, ArrayList<String>>() ;
	
	// Key【ID】 value 【GXF】
	HashMap<String, GXF> name2Record = new HashMap<String, GXF>() ;
	
	
	// </内部>
	
	public LinkedHashMap<String, mRNAStructure>  process() throws Exception{
		
		// 解析Gene的各个Domain
		parseMRNAStructure () ;
		// The returned map is keyed by parent name and is the same instance field, not a copy.
		return mRNAStructureMap ;
	}
	
	/**
	 * Shared by both warning sites in parseMRNAStructure, so at most one malformed-record warning
	 * is printed per instance.
	 */
	boolean ignoreMoreWarning = false ;
	/**
	 * 从文件开头依次收集含有exon或CDS子记录的mRNA名称，超过10个即停止
	 * @param inGxf
	 * @return 收集到的mRNA名称
	 * @throws IOException
	 */
	public static HashSet<String>  sampleValidIDs(File inGxf) throws IOException{
		
		// The loop breaks as soon as the set holds more than 10 distinct parents, so at most 11
		// names come back. Records without a Parent attribute never count.
		HashSet<String> validIds = new HashSet<String>() ;
		
		GXFReader gffReader = new GXFReader(inGxf);
		GussorOfGtfAndGff.FileType curFileType = gffReader.getGffOrGtf() ; // 查看一下当前文件的类型怎么样？
		
		GXFconverter gxfConverter = new GXFconverter() ;
		
		Pattern exonFlag = Pattern.compile("exon",Pattern.CASE_INSENSITIVE) ; 
		Pattern cdsFlag = Pattern.compile("CDS",Pattern.CASE_INSENSITIVE) ;
		
		while (gffReader.hasNext()) {
			
			GXF curGxf = gffReader.getNext();
			
			if (curFileType == GussorOfGtfAndGff.FileType.GTF) gxfConverter.gtf2gff(curGxf); // 假如是GTF,就转成GFF3,方便后续操作
			
			String type = curGxf.getFeature(); 
			String parent = null ;
			if (!curGxf.getAttributes().containsKey("Parent")) continue ; // 没有Parent属性则跳过
			// Only the first Parent value is used, so a child listing several parents counts
			// toward the first one only.
			parent = curGxf.getAttributes().get("Parent").iterator().next() ;
			
			if (exonFlag.matcher(type).find()){
				
				validIds.add(parent) ;
				
			}else if(cdsFlag.matcher(type).find()){
				validIds.add(parent) ;
			}
			
			if (validIds.size() > 10){
				break  ; // 超过10个即停止
			}	
		}
		gffReader.close();
		
		return validIds ;	
	}
	
	/**
	 * The flags record which feature kinds appeared anywhere in the file. After the read loop,
	 * they decide whether UTRs are taken as given, derived from exons, derived from mRNA records,
	 * or not created.
	 */
	private void parseMRNAStructure() throws IOException, Exception{
		
		boolean isGeneFlag = false ;
		boolean ismRNAFlag = false ;
		boolean isCDSFlag = false ;
		boolean isExonFlag = false ;
		boolean isUTRFlag = false ;
		
		// The counters are global, not per ID. A second record with ID "g1" becomes
		// "g1Duplicate1", and the first record without an ID becomes "UnDefinedName0".
		int duplicateIdCounts = 1 ; // 记录重名的个数
		int unknowNameCounts = 0 ; // 记录位未定义名称的个数
		
		GXFReader gffReader = new GXFReader(inGxf);
		GussorOfGtfAndGff.FileType curFileType = gffReader.getGffOrGtf() ; // 查看一下当前文件的类型怎么样？
		
		GXFconverter gxfConverter = new GXFconverter() ;
		
		while (gffReader.hasNext()) {
			
			GXF curGxf = gffReader.getNext();
			
			if (curFileType == GussorOfGtfAndGff.FileType.GTF) gxfConverter.gtf2gff(curGxf); // 假如是GTF,就转成GFF3,方便后续操作
			
			String type = curGxf.getFeature();
			
			if (curGxf.getAttributes() == null){
				if (!ignoreMoreWarning){
					System.err.println("Warning:[" +curGxf.getOriginalRegord() +" ]is Not a typical GFF3 record.Skipping...");
					System.err.println("Will not repoet more warning....");
					ignoreMoreWarning = true ;
				}
				continue ;
			}
			
			String name = null ;
			
			if (curGxf.getAttributes().containsKey("ID")){
				// Only the first ID value is kept.
				name = curGxf.getAttributes().get("ID").iterator().next() ;
			}


			String parent = null ;
			
			if (curGxf.getAttributes().containsKey("Parent")){
				parent = curGxf.getAttributes().get("Parent").iterator().next() ;
			}
			
			if (name == null){
				
				name = "UnDefinedName" + unknowNameCounts++ ;
				
			}
			
			// Generated names also go through this check. The first record keeps the plain name,
			// and that is the record a child's Parent lookup reaches later.
			if (name2Record.containsKey(name)){
				
				name = name + "Duplicate" + duplicateIdCounts++ ; // 重复ID的处理
			}
			
			name2Record.put(name, curGxf);
	
			
			// The gene test runs before the mRNA test, so a type matching both patterns only sets
			// isGeneFlag. Apart from this flag, gene records are used only through name2Record.
			if (geneFlag.matcher(type).find()){
				
				isGeneFlag = true ;
				
			}else if (mRNAFlag.matcher(type).find()){
				
				ismRNAFlag = true ;
				
			}else if (parent == null) {
				// 假如当前行既不是gene，也不是mRNA，父亲也是空，按理说肯定是不合理的
				
				if (!ignoreMoreWarning){
					System.err.println("Warning:["+curGxf.getOriginalRegord()+" ]is Not a typical GFF3 record.Skipping...");
					System.err.println("Will not repoet more warning....");
					ignoreMoreWarning = true ;
				}
				

			}
			
			// Exon is tested before CDS, and CDS before UTR, so a type matching several patterns
			// lands only in the first matching group.
			if (exonFlag.matcher(type).find()) { // exon
				
				if (mRNA2exons.containsKey(parent)){
					mRNA2exons.get(parent).add(name);
				}else {
					ArrayList<String> exonArr = new ArrayList<String>();
					exonArr.add(name);
					mRNA2exons.put(parent, exonArr);
				}
				
				isExonFlag = true ;
				continue ;
				
			}else if (cdsFlag.matcher(type).find()){ // CDS
				
				if (mRNA2cds.containsKey(parent)){
					mRNA2cds.get(parent).add(name);
				}else {
					ArrayList<String> cdsArr = new ArrayList<String>();
					cdsArr.add(name);
					mRNA2cds.put(parent, cdsArr);
				}
				
				isCDSFlag = true ;
				continue ;
				
			}else if (utrFlag.matcher(type).find()){
				
				if (mRNA2utrs.containsKey(parent)){
					mRNA2utrs.get(parent).add(name);	
				}else {
					ArrayList<String> utrArr = new ArrayList<String>();
					utrArr.add(name);
					mRNA2utrs.put(parent, utrArr);
				}
				
				isUTRFlag = true ;
			}
		
			
		}
		
		// At least one exon or CDS record anywhere in the file is required; otherwise nothing is
		// assembled.
		if (!isCDSFlag && !isExonFlag){
			throw new Exception("Error: input genome annotation file do not contain CDS or exon information") ;
		}
		
		// 最终确定utr信息存在与否，根据情况进行处理
		if (isCDSFlag && isUTRFlag){
			
			System.err.println("Both CDS and UTR exit...");
			
		}else if(!isUTRFlag && isCDSFlag && isExonFlag){
			// For each transcript with both CDS and exons, the CDS span is first reduced to [min
			// start, max end], with each record's coordinates put in ascending order. Example: CDS
			// 200-800 with exons 100-300, 700-900 and 950-1000 yields UTRs 100-200, 800-900 and
			// 950-1000. The boundary base is included in both the UTR and the CDS.
			System.err.println("Both CDS and Exon exit...\nNow Fixed UTR Region");
			
			// 假如输入文件具有完整的CDS区域和Exon区域，那么我们需要补充UTR区域，才算完成了完整的mRNA结构
			// 方法是：从Exon提取比CDS矮的部分，判定为UTR
			
			for (String curMrnaName : mRNA2cds.keySet()){
				
				// Transcripts with CDS but no exons get no derived UTR in this branch.
				if (!mRNA2exons.containsKey(curMrnaName)) continue ; // 没有对应的exon记录
				
				ArrayList<String> exonNameArr = mRNA2exons.get(curMrnaName) ;
				ArrayList<String> cdsNameArr = mRNA2cds.get(curMrnaName) ;
				
				long maxEndCDSPos = Long.MIN_VALUE ;
				long minStarCDSPos = Long.MAX_VALUE ;
				
				for (String curCDSId : cdsNameArr){
					
					GXF curCDSGff3 = name2Record.get(curCDSId) ;
					
					long startCDSPos = Long.parseLong( curCDSGff3.getStart());
					long endCDSPos = Long.parseLong( curCDSGff3.getEnd());
	
					if (startCDSPos > endCDSPos){
						long tmpPos = startCDSPos ;
						startCDSPos = endCDSPos ;
						endCDSPos = tmpPos ;
					}
					
					if (minStarCDSPos > startCDSPos) minStarCDSPos = startCDSPos ;
					if (maxEndCDSPos < endCDSPos)  maxEndCDSPos = endCDSPos ;	
				}
				
				// 取出Exon上面的Domian，
				for (String curExonId : exonNameArr){
					
					GXF curExonGff3 = name2Record.get(curExonId) ;
					
					long startEXONPos = Long.parseLong( curExonGff3.getStart());
					long endEXONPos = Long.parseLong( curExonGff3.getEnd());
	
					if (startEXONPos > endEXONPos){
						long tmpPos = startEXONPos ;
						startEXONPos = endEXONPos ;
						endEXONPos = tmpPos ;					
					}
					
					// An exon entirely before or after the CDS span becomes one UTR covering the
					// whole exon.
					if (startEXONPos > maxEndCDSPos || endEXONPos < minStarCDSPos){
						// 整个Exon都在编码区之外，整体判定为UTR
						
						long startUTRPos = startEXONPos ;
						long endUTRPos = endEXONPos ;
						// The "Parent" key makes the new UTR's parent the exon's parent
						// transcript.
						addUTR(curExonGff3,"Parent",startUTRPos,endUTRPos) ;
					}
					
					// The comparisons are strict, so an exon starting exactly at the CDS start
					// yields no 5' piece. An exon that contains the whole CDS span yields both
					// pieces.
					if (minStarCDSPos > startEXONPos && minStarCDSPos < endEXONPos){
						
						long startUTRPos = startEXONPos ;
						long endUTRPos = minStarCDSPos ;
						addUTR(curExonGff3,"Parent",startUTRPos,endUTRPos) ;	
					}
					
					if (maxEndCDSPos > startEXONPos && maxEndCDSPos < endEXONPos){
						
						long startUTRPos = maxEndCDSPos ;
						long endUTRPos = endEXONPos ;
						addUTR(curExonGff3,"Parent",startUTRPos,endUTRPos) ;	
					}
				}
			}
			
		}else if (!isUTRFlag && isCDSFlag && ismRNAFlag){
			
			// This branch is reached only when the file has no exon records. Each CDS parent name
			// must match a record in name2Record that has start, end and ID. Example: an mRNA at
			// 100-1000 with CDS 200-800 yields UTRs 100-200 and 800-1000.
			System.err.println("Both CDS and mRNA exit...\nNow Fixed UTR Region");
			// 通过比较mRNA的范围比CDS多的部分将其判定为UTR region
			
			for (String curMrnaName : mRNA2cds.keySet()){
				
				
				ArrayList<String> cdsNameArr = mRNA2cds.get(curMrnaName) ;
				
				long maxEndCDSPos = Long.MIN_VALUE ;
				long minStarCDSPos = Long.MAX_VALUE ;
				
				for (String curCDSId : cdsNameArr){
					
					GXF curCDSGff3 = name2Record.get(curCDSId) ;
					
					long startCDSPos = Long.parseLong( curCDSGff3.getStart());
					long endCDSPos = Long.parseLong( curCDSGff3.getEnd());
	
					if (startCDSPos > endCDSPos){
						long tmpPos = startCDSPos ;
						startCDSPos = endCDSPos ;
						endCDSPos = tmpPos ;
					}
					
					if (minStarCDSPos > startCDSPos) minStarCDSPos = startCDSPos ;
					if (maxEndCDSPos < endCDSPos)  maxEndCDSPos = endCDSPos ;	
				}
				
				// 添加5' 和 3'
					
					GXF curMRNAgff = name2Record.get(curMrnaName) ;
					
					long mRNAStart = Long.parseLong(curMRNAgff.getStart());
					long mRNAEnd = Long.parseLong(curMRNAgff.getEnd());
					
					if (mRNAStart > mRNAEnd){
						long tmpPos = mRNAEnd ;
						mRNAEnd = mRNAStart ;
						mRNAStart = tmpPos ;
					}
					
					// 接下来就是添加UTR
					
					if (mRNAStart < minStarCDSPos){
						
						long startUTRPos = mRNAStart ;
						long endUTRPos = minStarCDSPos ;
						
						// The "ID" key makes the mRNA record itself the parent of the UTR.
						addUTR(curMRNAgff,"ID",startUTRPos,endUTRPos) ;
						
					}
					
					
					if (mRNAEnd > maxEndCDSPos){
						
						long startUTRPos = maxEndCDSPos ;
						long endUTRPos = mRNAEnd ;
						
						addUTR(curMRNAgff,"ID",startUTRPos,endUTRPos) ;
					}
			
			}
		}
		
		// 最后依次解析mRNA的结构
		
		
		HashSet<String> finalCodingAndNonCodingNameSet = new HashSet<String>() ;
		// Iterating a HashSet means mRNAStructureMap receives transcripts in hash order, not file
		// order.
		finalCodingAndNonCodingNameSet.addAll(mRNA2cds.keySet()) ;
		finalCodingAndNonCodingNameSet.addAll(mRNA2exons.keySet()) ;
		
		for (String mRNAName : finalCodingAndNonCodingNameSet){
			
			// CDS takes precedence. A transcript with CDS records gets CDS and UTR ranges but no
			// exon ranges, and only a transcript without CDS gets exon ranges.
			if (mRNA2cds.containsKey(mRNAName)){
				
				String strand = null ;
				long mRNAStrartPos = Long.MAX_VALUE ;
				long mRNAEndPos = Long.MIN_VALUE ;
				
				mRNAStructure newS = new mRNAStructure() ;
				
				newS.setmRNAName(mRNAName);
				
				ArrayList<PosRange> cdsRangeArr = new ArrayList<PosRange>();
				
				ArrayList<String> curCDSArr = mRNA2cds.get(mRNAName) ;
				
				for (String curCDSName : curCDSArr){
					
					GXF curCDSgff3 = name2Record.get(curCDSName) ;
					// The strand is overwritten on each iteration, so the last CDS record's strand
					// is the one stored.
					strand = curCDSgff3.getStrand();
					PosRange newPr = new PosRange();
					
					long startPos = Long.parseLong( curCDSgff3.getStart());
					long endPos = Long.parseLong( curCDSgff3.getEnd());
					String phase = curCDSgff3.getPhase() ;
					
					
					if (startPos > endPos){
						long tmpPos = startPos ;
						startPos = endPos ;
						endPos = tmpPos ;
					}
					
					newPr.startPos = startPos ;
					newPr.endPos = endPos ;
					newPr.setPhase(phase) ;
					newPr.setChrName(curCDSgff3.getChrId());
					cdsRangeArr.add(newPr) ;
					
					// 更新一下mRNA的范围
					if (mRNAStrartPos > startPos) mRNAStrartPos = startPos ;
					if (mRNAEndPos < endPos) mRNAEndPos = endPos ;
				}
				
				newS.setCdsRangeArr(cdsRangeArr);
				
				if (mRNA2utrs.containsKey(mRNAName)){
					
					ArrayList<String> curUTRArr = mRNA2utrs.get(mRNAName) ;
					ArrayList<PosRange> utlRangeArr = new ArrayList<PosRange>();
					
					for (String curUTRName : curUTRArr){
						
						GXF curUTRgff3 = name2Record.get(curUTRName);
						PosRange newPr = new PosRange() ;
						
						long startPos = Long.parseLong(curUTRgff3.getStart());
						long endPos = Long.parseLong(curUTRgff3.getEnd());
						
						if (startPos > endPos){
							long tmpPos = startPos ;
							startPos = endPos ;
							endPos = tmpPos ;
						}
						
						newPr.startPos = startPos ;
						newPr.endPos = endPos ;
						// UTRs made by addUTR carry phase ".", while UTRs read from the file keep
						// their own phase.
						newPr.phase = curUTRgff3.getPhase() ;
						newPr.setChrName(curUTRgff3.getChrId());
						
						utlRangeArr.add(newPr) ;
						
						if (mRNAStrartPos > startPos) mRNAStrartPos = startPos ;
						if (mRNAEndPos < endPos) mRNAEndPos = endPos ;
					}
			
					newS.setUtlRangeArr(utlRangeArr);
				}

				
				PosRange mRNAPs = new PosRange() ;
				mRNAPs.startPos = mRNAStrartPos ;
				mRNAPs.endPos = mRNAEndPos ;
				newS.setmRNARange(mRNAPs);
				newS.setStrand(strand) ;
				mRNAStructureMap.put(mRNAName,newS) ;
				
				
			}else if (mRNA2exons.containsKey(mRNAName)){
				
				String strand = null ;
				long mRNAStrartPos = Long.MAX_VALUE ;
				long mRNAEndPos = Long.MIN_VALUE ;
				
				mRNAStructure newS = new mRNAStructure() ;
				
				newS.setmRNAName(mRNAName);
				
				ArrayList<PosRange> exonRangeArr = new ArrayList<PosRange>();
				
				ArrayList<String> curExonArr = mRNA2exons.get(mRNAName) ;
				
				for (String curExonName : curExonArr){
					
					GXF curExonGff3 = name2Record.get(curExonName) ;
					// As in the CDS case, the strand stored is the strand of the last exon read.
					strand = curExonGff3.getStrand();
					PosRange newPr = new PosRange();
					
					long startPos = Long.parseLong( curExonGff3.getStart());
					long endPos = Long.parseLong( curExonGff3.getEnd());
					
					if (startPos > endPos){
						long tmpPos = startPos ;
						startPos = endPos ;
						endPos = tmpPos ;
					}
					
					newPr.startPos = startPos ;
					newPr.endPos = endPos ;
					newPr.phase = curExonGff3.getPhase() ;
					newPr.setChrName(curExonGff3.getChrId());
					exonRangeArr.add(newPr) ;
					
					if (mRNAStrartPos > startPos) mRNAStrartPos = startPos ;
					if (mRNAEndPos < endPos) mRNAEndPos = endPos ;
				}
				
				newS.setExonRangeArr(exonRangeArr);
				
				PosRange mRNAPs = new PosRange() ;
				mRNAPs.startPos = mRNAStrartPos ;
				mRNAPs.endPos = mRNAEndPos ;
				newS.setmRNARange(mRNAPs);
				newS.setStrand(strand) ;
				mRNAStructureMap.put(mRNAName,newS) ;
				
			}else {
				System.err.println("Input File is Not a Typical GFF3 Collection DataSet\n"+
									"It do not cantain flag like 'CDS' or 'EXON'");
			}
			
		}

	}	
	
	/**
	 * Numbering runs across all transcripts in the file. For example, the first UTR of "m1"
	 * becomes "m1.utr.1", and a later UTR of "m2" becomes "m2.utr.3".
	 */
	int addUTRregionCount = 1 ;
	/**
	 * Builds a synthetic UTR record that copies strand, source, chromosome and score from refGff3,
	 * with phase "." and fresh ID and Parent attributes. It registers the record in name2Record
	 * and mRNA2utrs so that the final assembly finds it. refGff3 must have the ParentKey
	 * attribute, and its first value becomes the UTR's parent.
	 */
	private void addUTR(GXF refGff3 , String ParentKey, long startPos,long endPos ) {
		GXF utrGff3 = new GXF() ;
		
		utrGff3.setFeature("UTR") ;
		utrGff3.setStrand(refGff3.getStrand());
		utrGff3.setStart(Long.toString(startPos));
		utrGff3.setSource(refGff3.getSource());
		utrGff3.setChrId(refGff3.getChrId());
		utrGff3.setScore(refGff3.getScore());
		utrGff3.setPhase(".");
		utrGff3.setEnd(Long.toString(endPos));
		
		String parent = refGff3.getAttributes().get(ParentKey).iterator().next() ;
		String id = parent + ".utr." + addUTRregionCount++ ;
		
		// 添加属性
		LinkedHashMap<String, LinkedHashSet<String>> newAttrMap = new LinkedHashMap<String, LinkedHashSet<String>>() ;
		LinkedHashSet<String> newIdArr = new LinkedHashSet<String>() ;
		newIdArr.add(id) ;
		newAttrMap.put("ID", newIdArr) ;
		
		LinkedHashSet<String> newParentArr = new LinkedHashSet<String>() ;
		newParentArr.add(parent) ;
		newAttrMap.put("Parent", newParentArr) ;
		
		utrGff3.setAttributes(newAttrMap);
		
		name2Record.put(id, utrGff3) ; // 加入到集合中
		
		// 将UTR横向联系
		
		if (mRNA2utrs.containsKey(parent)){
			mRNA2utrs.get(parent).add(id) ;
		}else {
			ArrayList<String> newUTRArr = new ArrayList<String>() ;
			newUTRArr.add(id) ;
			mRNA2utrs.put(parent, newUTRArr) ;
		}
	}
	/**
	 * Runs the parser on a fixed local annotation path and discards the returned map.
	 */
	public static void main(String[] args) throws Exception{
		
		String inGff3 = "J:\\WorkSpace\\Banana\\V2\\musa_acuminata_v2.UTR.extend1000.gff3" ;
		
		GetGeneStructureFromGxf ggsf = new GetGeneStructureFromGxf() ;
		ggsf.setInGxf(new File(inGff3));
		
		ggsf.process() ;
		
	}

}
