/*
 * Aggregates read counts from a bowtie alignment file into fixed-size bins for each chromosome,
 * and writes one line for each bin that received counts. main turns command-line options into
 * setter calls and then runs process. process first fills an in-memory map from chromosome to bin
 * index to summed count, and writes the map out only after the whole input has been read. The
 * input and output files must be set before process is called.
 */
package brasalor.sRNA.Tools.sRNABINCount;

import brasalor.sRNA.Tools.BowtieRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;

public class sRNABINCounter {
//	bowtie aln file as input
private File inBowtieAln;
public File getInBowtieAln()
{
	return inBowtieAln;
}
public void setInBowtieAln(File inBowtieAln)
{
	this.inBowtieAln = inBowtieAln;
}

// output BIN count mat file

private File outBINCount;
public File getOutBINCount()
{
	return outBINCount;
}
public void setOutBINCount(File outBINCount)
{
	this.outBINCount = outBINCount;
}

public int getBINsize()
{
	return BINsize;
}
public void setBINsize(int BINsize)
{
	this.BINsize = BINsize;
}
private	int				BINsize = 100000;


public void process() throws FileNotFoundException, IOException
{
	// Bins are created only when a record touches them, so untouched bins never appear in the
	// output, and an empty input yields an empty output file.
	HashMap<String,HashMap<Long,Long>>	chr2BINcountMap	=	new	HashMap<String,HashMap<Long,Long>>();
	String	inLine	=	"";
	BufferedReader	br	=	new	BufferedReader(new	FileReader(inBowtieAln),40960);
	BowtieRecord				bowtieAln;
	String	chr;
	long	startPos,	endPos,	startBIN,	endBIN,	counts;
	while((inLine	=	br.readLine())	!=null)
	{
		bowtieAln	=	BowtieRecord.parseLine(inLine);
		chr			=	bowtieAln.chr;
		startPos	=	bowtieAln.startPos;
		endPos		=	bowtieAln.getEndPos();
		counts		=	bowtieAln.count;
		
		// every BIN touched by the alignment gets its full count
		startBIN	=	startPos/BINsize;
		endBIN		=	endPos/BINsize;
		for(long	curBIN	=	startBIN;curBIN<=endBIN;curBIN++)
		{
			if	(!chr2BINcountMap.containsKey(chr))	chr2BINcountMap.put(chr,	new	HashMap<Long, Long>());
			HashMap<Long,	Long>	BINCountMap	=	chr2BINcountMap.get(chr);
			if(!BINCountMap.containsKey(curBIN))	BINCountMap.put(curBIN, 0L);
			BINCountMap.put(curBIN,	BINCountMap.get(curBIN)+counts);
		}
	}
	br.close();
	BufferedWriter	bw	=	new	BufferedWriter(new	FileWriter(outBINCount));
	
//	Col	-	CHR_BINID	-	Counts
	long	curBIN;
	// Rows are written in HashMap iteration order, not sorted by chromosome or bin.
	for(String	curChr	:	chr2BINcountMap.keySet())
	{
		HashMap<Long, Long> binMap = chr2BINcountMap.get(curChr);
		for(Long	l	:	binMap.keySet())
		{
			curBIN	=	l;
			bw.write(curChr+"_"+curBIN+"\t"+binMap.get(curBIN));
			bw.newLine();
		}
	}
	bw.close();
}

public static	void	main(String	[]	args)throws	IOException
{
	ArgsParser	ap	=	new	ArgsParser();
	ap.addArgs("--inBowtieAln",	"Set input bowtie aln file, collasped or not");
	ap.addArgs("--outBINcount",	"Set output BIN count mat file");
	ap.addArgs("--BINsize",	"Set BIN size",	"1848");
	
	if(ap.parseArgs(args))
	{
		File	inBowtieAln	=	new	File(ap.getValue("--inBowtieAln"));
		File	outBINCount	=	new	File(ap.getValue("--outBINcount"));
		// A non-numeric value makes Integer.parseInt throw NumberFormatException before any file
		// is opened.
		int	BINsize	=	Integer.parseInt(ap.getValue("--BINsize"));
		sRNABINCounter	sbc	=	new	sRNABINCounter();
		sbc.setInBowtieAln(inBowtieAln);
		sbc.setOutBINCount(outBINCount);
		sbc.setBINsize(BINsize);
		sbc.process();
	}else
	{
		System.err.println(ap.getErrInfo());
		System.err.println(ap.getHelpinfo());
	}
}
}
