/*
 * Builds a region index over an alignment text file by configuring an AlignIndexer with fixed
 * column positions and a 10000 bin size, then exposes region queries through it.
 * fetchRegionRecord() and close() delegate to the same indexer instance that process() configures.
 */
package brasalor.sRNA.Tools;

import brasalor.sRNA.Indexer.AlignIndexer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class sRnaAlnIndexBuilder {
	public File inAln;
	public File outIndex;

	public File getInAln() {
		return inAln;
	}

	public void setInAln(File inAln) {
		this.inAln = inAln;
	}

	public File getOutIndex() {
		return outIndex;
	}

	public void setOutIndex(File outIndex) {
		this.outIndex = outIndex;
	}
	/**
	 * One indexer per builder, shared by process(), fetchRegionRecord() and close().
	 */
	AlignIndexer boi=new AlignIndexer();
	public void process() throws IOException
	{
		boi.setBinSize(10000);
		// Chromosome, start and end are taken from columns 2, 3 and 4 of each alignment line, as
		// counted by AlignIndexer.
		boi.setChrColIndex(2);
		boi.setStartPosIndex(3); boi.setEndPosIndex(4);
		boi.setUsePreBuildIndex(true);
		boi.quickBuildIndex(inAln);
	}
	public void close() throws IOException
	{
		boi.close();
	}
	public ArrayList<String> fetchRegionRecord(String chr,long startPos,long endPos) throws IOException
	{
		return boi.fetchRegionRecord(chr, startPos, endPos);
	}
	/**
	 * Only --inAln is parsed; main builds the index and exits without running a query.
	 */
	public static void main(String[] args) throws IOException
	{
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inAln","Set input ALN file");
		if (ap.parseArgs(args))
		{
			File inAln= new File(ap.getValue("--inAln"));
			sRnaAlnIndexBuilder saib=new sRnaAlnIndexBuilder();
			saib.setInAln(inAln);
			saib.process();
		}
		else
		{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
