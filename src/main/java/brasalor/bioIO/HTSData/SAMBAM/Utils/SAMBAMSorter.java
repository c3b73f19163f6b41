/*
 * Rewrites a SAM or BAM file with its records sorted into the order given by setSo, using htsjdk's
 * sorting writer. process stamps the target order on the input header and passes that header to a
 * writer that is told the input is not presorted. The writer therefore buffers records and spills
 * them to the temporary directory. The sorted records are written out when the writer is closed.
 */
package brasalor.bioIO.HTSData.SAMBAM.Utils;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;
import htsjdk.samtools.util.Log;
import htsjdk.samtools.util.ProgressLogger;

import java.io.File;
import java.io.IOException;

/**
 * This class is used to Sorting SAM/BAM files;<br>
 */

public class SAMBAMSorter {

	
	private File  inFile;
	
	private File  outFile;
	
	/**
	 * Target sort order; it must be set before process, because the writer sorts by whatever order
	 * the header carries.
	 */
	private SAMFileHeader.SortOrder so;
	
	/**
	 * Optional; when it is null, process sets it to the output file's parent directory and keeps
	 * that value for any later call.
	 */
	private File tmpDir;

	/**
	 * @return the inFile
	 */
	public File getInFile() {
		return inFile;
	}

	/**
	 * @param inFile the inFile to set
	 */
	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	/**
	 * @return the outFile
	 */
	public File getOutFile() {
		return outFile;
	}

	/**
	 * @param outFile the outFile to set
	 */
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * @return the so
	 */
	public SAMFileHeader.SortOrder getSo() {
		return so;
	}

	/**
	 * @param so the so to set
	 */
	public void setSo(SAMFileHeader.SortOrder so) {
		this.so = so;
	}

	/**
	 * @return the tmpDir
	 */
	public File getTmpDir() {
		return tmpDir;
	}

	/**
	 * @param tmpDir the tmpDir to set
	 */
	public void setTmpDir(File tmpDir) {
		this.tmpDir = tmpDir;
	}
	
	public void process() throws IOException{
		final  SamReader reader = SamReaderFactory.makeDefault().enable(SamReaderFactory.Option.INCLUDE_SOURCE_IN_RECORDS).validationStringency(ValidationStringency.SILENT).open(inFile);
		// This changes the header object the writer receives below, which is how the writer learns
		// the order to sort into.
		reader.getFileHeader().setSortOrder(so);
		
		if( tmpDir==null ){
			System.err.println("Auto Set TmpDir:"+outFile.getAbsoluteFile().getParentFile());
			tmpDir=outFile.getAbsoluteFile().getParentFile();
		}
		// htsjdk builds an index only when the output is coordinate-sorted BAM; for other orders
		// or SAM output no index is written.
		final  SAMFileWriterFactory swf = new SAMFileWriterFactory().setTempDirectory(tmpDir).setCreateIndex(true).setUseAsyncIo(true);
		swf.setCreateIndex(true);
		swf.setUseAsyncIo(true);
		System.err.println("Tmp Directory:"+tmpDir.getAbsolutePath());
		
		// Passing false means the records are not presorted, so the writer collects and sorts them
		// instead of writing each one directly.
		final SAMFileWriter writer = swf.makeSAMOrBAMWriter(reader.getFileHeader(),false, outFile);
		writer.setProgressLogger(new ProgressLogger(Log.getInstance(SAMBAMSorter.class), (int) 1e7, "Wrote", "records from a sorting collection"));
		
		// Logs progress every ten million records read from the input.
		final ProgressLogger progress = new ProgressLogger(Log.getInstance(SAMBAMSorter.class), (int) 1e7, "Read");
		
		for(final SAMRecord rec: reader){
			writer.addAlignment(rec);
			progress.record(rec);
		}
		
		
		reader.close();
		// Closing the writer is when the collected records are merged and written in sorted order,
		// so it must come after every record has been added.
		writer.close();
	}
	
	public static void main(String args[]) throws IOException{
		
		File inFile =new File("I:\\Tmp\\RefGenome\\GenomeInitOut\\BX-CK-1.read1_Clean.fq.pos.sorted.bam");
		File outFile=new File("I:\\Tmp\\RefGenome\\GenomeInitOut\\BX-CK-1.read1_Clean.fq.pos.sorted.11.bam");
		SAMFileHeader.SortOrder so=SAMFileHeader.SortOrder.coordinate;
		SAMBAMSorter sbs=new SAMBAMSorter();
		sbs.setInFile(inFile);
		sbs.setOutFile(outFile);
		sbs.setSo(so);
		sbs.process();

		
		
		
		
		
		
		
		
		
		
	}
	
	
	
	
	
	
}
