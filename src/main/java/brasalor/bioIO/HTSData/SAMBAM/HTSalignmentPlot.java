package brasalor.bioIO.HTSData.SAMBAM;

import java.io.File;

/**
 * Placeholder for plotting SAM/BAM alignment information of a specific region;<br>
 * processing is not implemented yet.
 */
public class HTSalignmentPlot {
	
	
	/**
	 * Input Sorted and indixed SAMBAM file
	 */
	private File inSAMBAM;
	
	/**
	 * Region information to plot<br>
	 * format:chr2:21232:35353
	 */
	private File region;
	
	
	/**
	 * Nothing is set up here; inSAMBAM and region stay null.
	 */
	public HTSalignmentPlot(){
		
	}
	
	/**
	 * Does nothing yet, so calling it reads no file and plots nothing.
	 */
	public void process(){
		
	}

}
