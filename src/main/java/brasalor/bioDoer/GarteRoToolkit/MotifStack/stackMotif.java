/*
 * Lists the files in the directory given to setInDir whose names end in ".pcm", and opens each one
 * in turn with BioFileReader_charSet. It reads every file line by line to the end and then closes
 * it. setInDir must be called before process, because inDir starts unset.
 */
package brasalor.bioDoer.GarteRoToolkit.MotifStack;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;

public class stackMotif {
	private File inDir;
	
	/**
	 * @param inDir the inDir to set
	 */
	public void setInDir(File inDir) {
		this.inDir = inDir;
	}
	
	public void process() throws IOException{
		File[] pcmFiles = inDir.listFiles(new FileFilter(){
			@Override
			public boolean accept(File file) {
				return file.getName().endsWith(".pcm");
			}
		});
		
		for (File curPcm :  pcmFiles){
			BioFileReader_charSet bio = new BioFileReader_charSet(curPcm);
			String inLine;
			while((inLine=bio.readLine())!=null){
				
			}
			bio.close();
		}
	}
}
