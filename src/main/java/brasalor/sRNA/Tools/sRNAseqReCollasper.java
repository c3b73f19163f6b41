/*
 * Re-collapses an sRNA-seq FASTA or FASTQ whose headers end in "-<count>" into a FASTA of unique
 * sequences with summed counts, using disk to keep memory bounded. process() streams the input and
 * sums counts per sequence in a map. Whenever the map grows past the limit, or the input ends, it
 * appends "sequence<TAB>count" lines to a temp file chosen by the sequence's first prefixLen
 * characters. It then merges each temp file on its own, writes renumbered records and deletes the
 * temp files. main() maps command-line options onto the setters and then calls process().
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

public class sRNAseqReCollasper {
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

	private File inFxFile;
	private File outCollaspedFaFile;
	/**
	 * Length of the sequence prefix that selects a temp file; a sequence shorter than this makes
	 * substring throw during the split.
	 */
	private int prefixLen=2;
	/**
	 * Reader buffer size in units of 1024000 chars, applied only to gzipped input; the default 80
	 * gives 81,920,000.
	 */
	private int readInChunkSize=80;
	/**
	 * Distinct sequences held in memory before a flush, in thousands; 5000 means a flush once the
	 * map exceeds 5,000,000 entries.
	 */
	private int uniqSeqStoreInMem=5000;
	private File tmpDir;
	/**
	 * One writer per prefix, created the first time that prefix is seen during the split and
	 * closed before the merge.
	 */
	protected HashMap<String,BufferedWriter> prefix2FileWriter=new HashMap<>();
	/**
	 * Temp files in creation order; the merge reads them in this order, so output numbering
	 * follows it.
	 */
	protected ArrayList<File> tmpFileArr=new ArrayList<>();
	public void process() throws FileNotFoundException, IOException
	{
		int readChunkSize=1024000*readInChunkSize;
		int uniqSeqChunk=uniqSeqStoreInMem*1000;
		BufferedReader br;
		System.err.println("Auto Detecte FileType:");
		CheckFxType.FxType fxType=CheckFxType.check(inFxFile.getAbsolutePath());
		// Gzip is chosen by file extension only, while the record layout comes from CheckFxType.
		if (inFxFile.getName().endsWith(".gz"))
		{
			br=new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream (inFxFile)) ),readChunkSize);
		}
		else
		{
			br=new BufferedReader(new InputStreamReader(new FileInputStream (inFxFile)));
		}
		HashMap<String, Long> seq2Count=new HashMap<>();long curCounts;
		System.err.println("Split and Pre-Collaspe file with prefixLen:"+prefixLen);
		// Records are read as a header line followed by a sequence line; for FASTQ the two
		// trailing lines are skipped below.
		String inline=br.readLine();
		while(inline !=null)
		{
			String seq=br.readLine();
			// The count is everything after the first '-', so ">7-152" yields 152; a header with
			// no '-' is parsed whole and throws NumberFormatException.
			long preCount=Long.parseLong(inline.substring(inline.indexOf('-')+1));

			if (seq2Count.containsKey(seq))
			{
				curCounts=seq2Count.get(seq);
				seq2Count.put(seq, preCount+curCounts);
			}
			else
			{
				seq2Count.put(seq, preCount);
			}
			if (fxType.equals(CheckFxType.FxType.Fastq))
			{
				br.readLine();
				br.readLine();
			}
			inline=br.readLine();
			// Reading the next header before this check lets the end of input be seen here, so the
			// last partial batch is flushed too; an empty input never enters the loop and gives an
			// empty output.
			if (seq2Count.size()>uniqSeqChunk || inline ==null)
			{
				for (String curSeq:seq2Count.keySet())
				{
					String prefixStr=curSeq.substring(0,prefixLen);
					// A '>' in the prefix means a header line was read where a sequence was
					// expected, so the record layout was misread.
					if (prefixStr.contains(">"))
					{
						throw new IOException("Collasping Error with "+curSeq);
					}
					if (!prefix2FileWriter.containsKey(prefixStr))
					{		
						File tmpFile;
						if (tmpDir!=null && tmpDir.exists() && tmpDir.isDirectory())
						{
							tmpFile = File.createTempFile("TBtools."+inFxFile.getName()+"."+prefixStr+".", ".seq",tmpDir);
						}
						else
						{
							tmpFile = File.createTempFile("TBtools."+inFxFile.getName()+"."+prefixStr+".", ".seq");
						}
						tmpFileArr.add(tmpFile);
						BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
						prefix2FileWriter.put(prefixStr, bw);
					}
					// Identical sequences share a prefix, so every partial count for one sequence
					// lands in the same temp file, even across several flushes.
					prefix2FileWriter.get(prefixStr).write(curSeq+"\t"+seq2Count.get(curSeq)+"\n");
				}
				// Clearing after each flush also leaves the map empty for reuse in the merge
				// phase.
				seq2Count.clear();
			}
		}
		br.close();
		// Writers are closed before the merge so that all buffered lines reach disk.
		for (BufferedWriter curBw:prefix2FileWriter.values())
		{
			curBw.close();
		}
		System.err.println("Collaspe file in Blocks");
		BufferedWriter bw=new BufferedWriter(new FileWriter(outCollaspedFaFile));
		// Numbering runs across all temp files, giving each unique sequence one id, as in
		// ">1-230".
		int uniqSeqCount=1;
		for (File curFile:tmpFileArr)
		{
			BufferedReader curBr=new BufferedReader(new FileReader(curFile));
			while ( (inline=curBr.readLine())!=null)
			{
				String[] seqAndCount=inline.split("\t");
				// A sequence can occur once per flush in the same file, so counts are summed again
				// here; memory now only needs to hold one prefix file.
				if (seq2Count.containsKey(seqAndCount[0]))
				{
					curCounts=seq2Count.get(seqAndCount[0]);
					seq2Count.put(seqAndCount[0], Long.parseLong(seqAndCount[1])+curCounts);
				}
				else
				{
					seq2Count.put(seqAndCount[0], Long.parseLong(seqAndCount[1]));
				}
			}
			curBr.close();
			// Records come out in HashMap order within each file, not sorted.
			for (String curSeq:seq2Count.keySet())
			{
				bw.write(">"+uniqSeqCount+"-"+seq2Count.get(curSeq)+"\n");
				bw.write(curSeq+"\n");
				uniqSeqCount++;
			}
			seq2Count.clear();
		}
		bw.close();
		System.err.println("Clean tmp file");
		for (File curFile:tmpFileArr)
		{
			curFile.delete();
		}	
		System.err.println("Collaspe Finished");
	}
	/**
	 * --maxSeqStore is in thousands and --bufferChunkSize in units of 1024000 chars; --tmpDir
	 * "default" leaves tmpDir null, so createTempFile uses the system temp directory.
	 */
	public static void main(String[] args) throws IOException
	{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inFx", "Set input fastq/a file which store sRNA-sequecing data, one line header and one line reads");
		ap.addArgs("--outCollaspedFa", "Set output collasped.fa file");
		ap.addArgs("--tmpDir", "Set tmpDir which will be used for store tmpfile", "default");
		ap.addArgs("--tmpPrefixLen", "Set prefix length for tmpfile, longer -> more tmpfiles created -> the lower mem needed -> slower...", "2");
		ap.addArgs("--bufferChunkSize", "Set chunkSize for reading in ..Mb,", "80");
		ap.addArgs("--maxSeqStore", "Set maximum of uniqSeq store in memory, ..K", "5000");
		if (ap.parseArgs(args))
		{
			File fileIn=new File(ap.getValue("--inFx"));
			File fileOut=new File(ap.getValue("--outCollaspedFa"));
			sRNAseqReCollasper fcwm=new sRNAseqReCollasper();
			fcwm.setInFxFile(fileIn);
			if (!ap.getValue("--tmpDir").equals("default"))
			{
				File outTmpDir=new File(ap.getValue("--tmpDir"));
				// A missing temp directory is created so that the directory check in process()
				// passes.
				if (!outTmpDir.exists())
				{
					outTmpDir.mkdirs();
				}
				fcwm.setTmpDir(outTmpDir);
			}
			if (!ap.getValue("--tmpPrefixLen").equals("2"))
			{
				fcwm.setPrefixLen(Integer.parseInt(ap.getValue("--tmpPrefixLen")));
			}
			fcwm.setReadInChunkSize(Integer.parseInt(ap.getValue("--bufferChunkSize")));
			fcwm.setUniqSeqStoreInMem(Integer.parseInt(ap.getValue("--maxSeqStore")));
			fcwm.setOutCollaspedFaFile(fileOut);
			fcwm.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
