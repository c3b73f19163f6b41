package brasalor.bioIO.HTSData.SAMBAM.Utils;

import htsjdk.samtools.BAMIndexer;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.File;

/**
 * This class is used to creat bai index file from sorted bam file;
 */
public class BAMIndexCreater {
	
	
	
	
	private File inSortedBamFile;
	
	private File outBaiFile;

	/**
	 * @return the inSortedBamFile
	 */
	public File getInSortedBamFile() {
		return inSortedBamFile;
	}

	/**
	 * @param inSortedBamFile the inSortedBamFile to set
	 */
	public void setInSortedBamFile(File inSortedBamFile) {
		this.inSortedBamFile = inSortedBamFile;
	}

	/**
	 * @return the outBaiFile
	 */
	public File getOutBaiFile() {
		return outBaiFile;
	}

	/**
	 * @param outBaiFile the outBaiFile to set
	 */
	public void setOutBaiFile(File outBaiFile) {
		this.outBaiFile = outBaiFile;
	}

	
	public void process(){
		// The input must already be coordinate sorted for the index to be built.
		SamReader reader = SamReaderFactory.makeDefault().enable(SamReaderFactory.Option.INCLUDE_SOURCE_IN_RECORDS).validationStringency(ValidationStringency.SILENT).open(inSortedBamFile);
		// The reader is not closed after the index is written.
		BAMIndexer.createIndex(reader,outBaiFile );
	}
	
	
	
	
	
	
	
	
	
	
	
	
	public static void main(String args[]){
		File inSortedBamFile =new File("D:\\Tmp\\6418.bowtie.sam.SortedPosFile.sam.pos.sorted.bam");
		
		
		File outBaiFile=new File("D:\\Tmp\\6418.bowtie.sam.SortedPosFile.sam.pos.sorted.bam.bai");
		
		BAMIndexCreater bic=new BAMIndexCreater();
		bic.setInSortedBamFile(inSortedBamFile);
		bic.setOutBaiFile(outBaiFile);
		bic.process();
		
		
		
		
		
		
		
		
	}

}
