/*
 * Holds an input file path and an unset output table; main creates an instance and calls process,
 * whose body is empty, so a run reads and writes nothing.
 */
package brasalor.bioWeb.EntrezUtils;

import java.io.File;
import java.io.IOException;

import org.jdom.JDOMException;

public class HtmlTagParser {
	private File inFile =new File("C:\\Users\\user\\Desktop\\google\\google.0.info");
	private File outTab;

	public void process() throws IOException,InterruptedException, JDOMException{
		
	}
	
	public static void main(String[] args) throws IOException, InterruptedException, JDOMException{
		HtmlTagParser fsr =new HtmlTagParser();
		fsr.process();
	}
	
}
