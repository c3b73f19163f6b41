/*
 * Downloads a gene entry from the KEGG REST service and parses it into a GeneEntry, returning null
 * after a stderr warning when either step throws.
 */
package brasalor.bioDoer.Kegg;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.File;
import java.io.IOException;

public class GetGene {

	/**
	 * The entry of the gene, or null when KEGG does not know it, so that the caller skips it.
	 */
	public static GeneEntry getEntry(String geneId) throws IOException{
		File tmpFile=File.createTempFile("TBtools", "Kegg");
		tmpFile.deleteOnExit();
		// The base URL can be replaced with the kegg.rest.url system property; the request is that
		// base followed by "get/" and the gene id.
		String links=System.getProperty("kegg.rest.url", "http://rest.kegg.jp/") + "get/"+geneId;
		GeneEntry ge=null;
		
		try {
			GeneEntryReader ger=new GeneEntryReader();
			QuickDownloadContent.saveToFile(links, tmpFile);
			ger.setInFile(tmpFile);
			// The temp file is deleted before getGeneEntry is called; deleteOnExit above also
			// covers the case where an exception skips this line.
			tmpFile.delete();
			ge=ger.getGeneEntry();
		} catch (Exception e) {
			System.err.println("[Warning]: geneId ["+links+"] is NOT FOUND;;;Never Mind, I have Just Skipped It.");
		}
			
		return ge;
	}
	/**
	 * Keeps each download at outDir/geneId.tmp and does not delete it, so a repeated id reuses the
	 * same path.
	 */
	public static GeneEntry getEntry(String outDir,String geneId) throws IOException{
		
		String outFile=outDir+File.separator+geneId+".tmp";
		String links=System.getProperty("kegg.rest.url", "http://rest.kegg.jp/") + "get/"+geneId;
		GeneEntry ge=null;
		// Any exception from the download or the parse is reported and turns into a null return.
		try {
			GeneEntryReader ger=new GeneEntryReader();
			QuickDownloadContent.saveToFile(links, new File(outFile));
			ger.setInFile(outFile);
			ge=ger.getGeneEntry();
			
		} catch (Exception e) {
			System.err.println("[Warning]: geneId ["+links+"] is NOT FOUND;;;Never Mind, I have Just Skipped It.");
		}

		
		return ge;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(getEntry("ath:AT5G45180"));
	}

}
