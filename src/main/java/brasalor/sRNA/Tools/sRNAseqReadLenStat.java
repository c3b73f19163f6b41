/*
 * Counts the reads of a FASTA or FASTQ file by length and prints a histogram to standard error.
 * process() builds the bins "<minLen", one for each length from minLen to maxLen, and ">maxLen".
 * It picks FastqReader or FastaReader by the type CheckFxType reports and adds one to a single bin
 * per record. main() reads the input path and the two bounds from the command line and calls
 * process().
 */
package brasalor.sRNA.Tools;

import brasalor.bioIO.FastX.CheckFxType;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.FastqReader;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class sRNAseqReadLenStat {

	public File getInFxFile() {
		return inFxFile;
	}
	public void setInFxFile(File inFxFile) {
		this.inFxFile = inFxFile;
	}
	public int getMinLen() {
		return minLen;
	}
	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}
	public int getMaxLen() {
		return maxLen;
	}
	public void setMaxLen(int maxLen) {
		this.maxLen = maxLen;
	}
	private File inFxFile;
	private int minLen=15;
	private int maxLen=30;

	public void process() throws IOException
	{
		// Insertion order keeps the bins ascending; with the defaults 15 and 30 there are 18 bins,
		// and every key that is later incremented already exists here.
		LinkedHashMap<String,Long> len2Count=new LinkedHashMap<>();
		len2Count.put("<"+minLen, 0L);
		for (int i=minLen;i<=maxLen;i++)
		{
			len2Count.put(Integer.toString(i), 0L);
		}
		len2Count.put(">"+maxLen, 0L);
		CheckFxType.FxType fxType=CheckFxType.check(inFxFile.getAbsolutePath());
		if (fxType.equals(CheckFxType.FxType.Fastq))
		{
			FastqReader fq=new FastqReader (inFxFile);
			while(fq.hasNext())
			{
				int curLen=fq.getNext().getSeq().length();
				// Each read falls into exactly one bin: with the defaults, a 14-nt read counts
				// under "<15" and a 31-nt read under ">30".
				if (curLen<minLen)
				{
					len2Count.put("<"+minLen, len2Count.get("<"+minLen)+1);
				}
				else if (curLen> maxLen)
				{
					len2Count.put(">"+maxLen,len2Count.get(">"+maxLen)+1);
				}
				else
				{
					len2Count.put(Integer.toString(curLen), len2Count.get(Integer.toString(curLen))+1);
				}
			}
			fq.close();
		}
		else
		{
			FastaReader fr=new FastaReader (inFxFile);
			while(fr.hasNext())
			{
				// Whitespace inside a FASTA sequence, such as line breaks, is removed before its
				// length is taken.
				int curLen=fr.getNext().getSeq().replaceAll("\\s+","").length();
				if (curLen<minLen)
				{
					len2Count.put("<"+minLen, len2Count.get("<"+minLen)+1);
				}
				else if (curLen> maxLen)
				{
					len2Count.put(">"+maxLen,len2Count.get(">"+maxLen)+1);
				}
				else
				{
					len2Count.put(Integer.toString(curLen), len2Count.get(Integer.toString(curLen))+1);
				}
			}
		}
		// Lines are printed in bin order, including bins whose count is zero.
		System.err.println("=== "+inFxFile.getName()+" ===");
			System.err.println("<"+minLen+": "+Long.toString(len2Count.get("<"+minLen)));
			for (int i=minLen;i<=maxLen;i++)
			{
				System.err.println(Integer.toString(i)+": "+ Long.toString(len2Count.get(Integer.toString(i))));
			}
			System.err.println(">"+maxLen+": "+Long.toString(len2Count.get(">"+maxLen)));
	}
	public static void main(String[] args) throws IOException
	{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inFx","set input trimmed fastX file");
		ap.addArgs("--minLen","set min Len to count","15");
		ap.addArgs("--maxLen","set max Len to count","30");
		if(ap.parseArgs(args))
		{
			File inFq=new File(ap.getValue("--inFx"));
			int minLen=Integer.parseInt(ap.getValue("--minLen"));
			int maxLen=Integer.parseInt(ap.getValue("--maxLen"));
			sRNAseqReadLenStat srls=new sRNAseqReadLenStat();
			srls.setInFxFile(inFq);
			srls.setMinLen(minLen);
			srls.setMaxLen(maxLen);
			srls.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
