/*
 * Collapses a FASTA or FASTQ read file into unique sequences with counts, using temp files to
 * bound memory. A first pass counts sequences in a map. Whenever the map outgrows the limit or
 * input ends, it spills each sequence and its partial count to a temp file chosen by the
 * sequence's first prefixLen bases. Equal sequences share a prefix, so a second pass can merge
 * each temp file on its own. That pass sums the partial counts and writes FASTA records headed by
 * a running number and the total count.
 */
package brasalor.sRNA.Tools;

import brasalor.bioIO.FastX.CheckFxType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;

public class sRNAseqCollasper {
	private File inFxFile; // fastq or fasta
	private File outCollaspedFaFile;
	public File getInFxFile() {
		return inFxFile;
	}

	public void setInFxFile(File inFxFile) {
		this.inFxFile = inFxFile;
	}

	public File getOutCollaspedFaFile() {
		return outCollaspedFaFile;
	}

	public void setOutCollaspedFaFile(File outCollaspedFaFile) {
		this.outCollaspedFaFile = outCollaspedFaFile;
	}

	public File getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(File tmpDir) {
		this.tmpDir = tmpDir;
	}

	public int getPrefixLen() {
		return prefixLen;
	}

	public void setPrefixLen(int prefixLen) {
		this.prefixLen = prefixLen;
	}

	public int getUniqSeqStoreInMem() {
		return uniqSeqStoreInMem;
	}

	public void setUniqSeqStoreInMem(int uniqSeqStoreInMem) {
		this.uniqSeqStoreInMem = uniqSeqStoreInMem;
	}

	public int getReadInChunkSize() {
		return readInChunkSize;
	}

	public void setReadInChunkSize(int readInChunkSize) {
		this.readInChunkSize = readInChunkSize;
	}

	/**
	 * Longer prefixes spread sequences over more temp files, so each merge holds fewer in memory.
	 */
	private int prefixLen=2;
	private int readInChunkSize=80;
	/**
	 * Counted in thousands: the default 5000 allows 5,000,000 distinct sequences before a spill.
	 */
	private int uniqSeqStoreInMem = 5000;//K
	private File tmpDir;// actually dir
	/**
	 * One writer per prefix stays open across all spills, so a prefix's partial counts gather in a
	 * single file.
	 */
	protected HashMap<String, BufferedWriter> prefix2FileWriter = new HashMap<String, BufferedWriter>();
	/**
	 * Kept in creation order; both the merge pass and the cleanup walk this list.
	 */
	protected ArrayList<File> tmpFileArr = new ArrayList<File>();
	
	
	public void process() throws FileNotFoundException, IOException{
		// The default of 80 gives 81,920,000 characters; only the gzip reader uses it.
		int readChunkSize = 1024000*readInChunkSize;
		int uniqSeqChunk=uniqSeqStoreInMem*1000;
		System.err.println("Auto Detecte FileType:");
		CheckFxType.FxType fxType = CheckFxType.check(inFxFile.getAbsolutePath());
		BufferedReader br;
		if(inFxFile.getName().endsWith(".gz")){
			br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFxFile))),readChunkSize);
		}else{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(inFxFile)));
		}
		HashMap<String, Long> seq2Count = new HashMap<String, Long>();
		System.err.println("Split and Pre-Collaspe file with prefixLen:"+prefixLen);
		// Each iteration treats this line as a header and reads the sequence after it; the header
		// only signals whether input remains.
		String inline = br.readLine();
		boolean alreadyWarning = false;
		
		while(inline!=null){
			String seq = br.readLine();
			if(seq2Count.containsKey(seq)){
				long curCounts = seq2Count.get(seq);
				curCounts++;
				seq2Count.put(seq, curCounts);
			}else{
				seq2Count.put(seq,1L);
			}
			// FASTQ has two more lines per record, and skipping them keeps the next read on a
			// header.
			if(fxType.equals(CheckFxType.FxType.Fastq)){
				br.readLine();
				br.readLine();
			}
			inline = br.readLine();
			// The next header is read before this check, so null means the record just counted was
			// the last one and the final spill happens now.
			if(seq2Count.size()>uniqSeqChunk||inline==null){
				for(String curSeq:seq2Count.keySet()){
					// Sequences shorter than the prefix have no bucket and are left out of the
					// output; the warning prints once.
					if(curSeq.length()<prefixLen){
						if(!alreadyWarning){
							alreadyWarning = true;
							System.err.println("Skip reads with length < "+prefixLen+" bp.");
						}
						continue;
					}
					String prefixStr = curSeq.substring(0, prefixLen);
					// A '>' here means a header was read as a sequence, as with wrapped FASTA
					// lines, so processing stops.
					if(prefixStr.contains(">")){
						throw new IOException("Collasping Error with "+curSeq);
					}
					if(!prefix2FileWriter.containsKey(prefixStr)){
						File tmpFile ;
						// Falls back to the system temp directory when no usable directory is set.
						if(tmpDir!=null&&tmpDir.exists()&&tmpDir.isDirectory()){
							tmpFile = File.createTempFile("TBtools."+inFxFile.getName()+"."+prefixStr+".", ".seq",tmpDir);
						}else{
							tmpFile = File.createTempFile("TBtools."+inFxFile.getName()+"."+prefixStr+".", ".seq");
						}
						tmpFileArr.add(tmpFile);
						BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
						prefix2FileWriter.put(prefixStr, bw);
					}
					prefix2FileWriter.get(prefixStr).write(curSeq+"\t"+seq2Count.get(curSeq)+"\n");
				}
				seq2Count.clear();
			}
		}
		br.close();
		
		// Closing flushes the buffered lines before the files are read back.
		for(BufferedWriter curBw:prefix2FileWriter.values()){
			curBw.close();
		}
		System.err.println("Collaspe file in Blocks");
		BufferedWriter bw = new BufferedWriter(new FileWriter(outCollaspedFaFile));
		int uniqSeqCount = 1;
		for(File curFile:tmpFileArr){
			BufferedReader curBr = new BufferedReader(new FileReader(curFile));
			while((inline = curBr.readLine())!=null){
				String[] seqAndCount = inline.split("\t");
				// A sequence appears once per spill, so its partial counts are summed. The map
				// starts empty here because it was cleared after the last spill.
				if(seq2Count.containsKey(seqAndCount[0])){
					long curCounts = seq2Count.get(seqAndCount[0]);
					seq2Count.put(seqAndCount[0],Long.parseLong(seqAndCount[1])+curCounts);
				}else{
					seq2Count.put(seqAndCount[0], Long.parseLong(seqAndCount[1]));
				}
			}
			curBr.close();
			for(String curSeq: seq2Count.keySet()){
				// The header is the running number, a dash and the total, e.g. ">12-340" for the
				// 12th unique sequence seen 340 times.
				bw.write(">"+uniqSeqCount+"-"+seq2Count.get(curSeq)+"\n");
				bw.write(curSeq+"\n");
				uniqSeqCount++;
			}
			// Clearing after each file keeps at most one prefix bucket in memory.
			seq2Count.clear();
		}
		bw.close();
		System.err.println("Clean tmp file");
		for(File curFile:tmpFileArr){
			curFile.delete();
		}
		System.err.println("Collaspe Finished");
	}

	
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFx", "Set input fastq/a file which store sRNA-sequecing data, one line header and one line reads");
		ap.addArgs("--outCollaspedFa","Set output collasped.fa file");
		ap.addArgs("--tmpDir", "Set tmpDir which will be used for store tmpfile", "default");
		ap.addArgs("--tmpPrefixLen", "Set prefix length for tmpfile, longer -> more tmpfiles created -> the lower mem needed -> slower...", "2");
		ap.addArgs("--bufferChunkSize", "Set chunkSize for reading in ..Mb,", "80");
		ap.addArgs("--maxSeqStore","Set maximum of uniqSeq store in memory, ..K", "5000");
		if(ap.parseArgs(args)){
			File fileIn = new File(ap.getValue("--inFx"));
			File fileOut = new File (ap.getValue("--outCollaspedFa"));
			sRNAseqCollasper fcwm = new sRNAseqCollasper();
			fcwm.setInFxFile(fileIn);
			// Without this option tmpDir stays null and the system temp directory is used.
			if(!ap.getValue("--tmpDir").equals("default")){
				File outTmpDir = new File(ap.getValue("--tmpDir"));
				if(!outTmpDir.exists()){
					outTmpDir.mkdirs();
				}
				fcwm.setTmpDir(outTmpDir);
			}
			if(!ap.getValue("--tmpPrefixLen").equals("2")){
				fcwm.setPrefixLen(Integer.parseInt(ap.getValue("--tmpPrefixLen")));
			}
			fcwm.setReadInChunkSize(Integer.parseInt(ap.getValue("--bufferChunkSize")));
			fcwm.setUniqSeqStoreInMem(Integer.parseInt(ap.getValue("--maxSeqStore")));
			fcwm.setOutCollaspedFaFile(fileOut);
			fcwm.process();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
