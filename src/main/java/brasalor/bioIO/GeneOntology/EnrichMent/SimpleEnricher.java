/*
 * Runs a per-row enrichment test over a tab-separated table and writes the table back with a raw
 * and an adjusted p value appended. Each row's four counts go to a fresh Enricher for an
 * upper-tail hypergeometric p value. That p value is staged in front of the row in a temp file,
 * which RowSortAccordingToCols sorts on column 0 and PadjustBhMethod adjusts. The result is then
 * rewritten with the p value moved back beside the adjusted value. The four column indices default
 * to 0, so they must be set before process runs.
 */
package brasalor.bioIO.GeneOntology.EnrichMent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.PadjustBhMethod;
import sybeLia.RowSortAccordingToCols;

public class SimpleEnricher {
	private File inTable;
	private File outTable;
	
	private int totalAnnoCountIndex ;
	private int totalHitCountIndex ;
	private int selectedAnnoCountIndex ;
	private int selectedHitCountIndex ;
	
	public File getInTable() {
		return inTable;
	}
	public void setInTable(File inTable) {
		this.inTable = inTable;
	}
	public File getOutTable() {
		return outTable;
	}
	public void setOutTable(File outTable) {
		this.outTable = outTable;
	}
	public int getTotalAnnoCountIndex() {
		return totalAnnoCountIndex;
	}
	public void setTotalAnnoCountIndex(int totalAnnoCountIndex) {
		this.totalAnnoCountIndex = totalAnnoCountIndex;
	}
	public int getTotalHitCountIndex() {
		return totalHitCountIndex;
	}
	public void setTotalHitCountIndex(int totalHitCountIndex) {
		this.totalHitCountIndex = totalHitCountIndex;
	}
	public int getSelectedAnnoCountIndex() {
		return selectedAnnoCountIndex;
	}
	public void setSelectedAnnoCountIndex(int selectedAnnoCountIndex) {
		this.selectedAnnoCountIndex = selectedAnnoCountIndex;
	}
	public int getSelectedHitCountIndex() {
		return selectedHitCountIndex;
	}
	public void setSelectedHitCountIndex(int selectedHitCountIndex) {
		this.selectedHitCountIndex = selectedHitCountIndex;
	}
	public boolean isHeader() {
		return header;
	}
	public void setHeader(boolean header) {
		this.header = header;
	}
	/**
	 * Defaults to true, so the first input line is held back as the header unless this is turned
	 * off.
	 */
	private boolean header = true;
    public void process() throws IOException, Exception{
    	File tmpFile = File.createTempFile("TBtools", "tmpEnrich");
    	BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
    	BufferedReader bio = new BufferedReader(new FileReader(inTable));
    	String headerString = null ;
    	if (header) {
    		headerString = bio.readLine();
		}
    	String inLine ;
    	while( (inLine = bio.readLine())!=null){
    		// Indices are 0-based positions in the raw input row. A missing column throws
    		// ArrayIndexOutOfBoundsException, and a non-integer cell throws NumberFormatException.
    		String[] curCols = inLine.split("\t");
    		// A new Enricher per row keeps one row's result from leaking into the next.
    		Enricher en = new Enricher();
    		en.setAllBalls(Integer.parseInt(curCols[totalAnnoCountIndex]));
    		en.setAllWhiteBalls(Integer.parseInt(curCols[totalHitCountIndex]));
    		en.setAllSelectBalls(Integer.parseInt(curCols[selectedAnnoCountIndex]));
    		en.setAllSelectWhiteBalls(Integer.parseInt(curCols[selectedHitCountIndex]));
    		// The total annotated count is the population, total hits are the successes, selected
    		// annotated is the sample and selected hits is the observed count. With 1000, 60, 20
    		// and 6, the p value is P(H >= 6).
    		en.doHyperGeometric();
    		double pvalue = en.getPValue();
    		// Putting the p value first lets both the sort and the BH step address it as column
    		// "0".
    		bw.write(pvalue+"\t"+inLine);
    		bw.newLine();
    	}
    	bw.close();
    	bio.close();
    	File tmpSortedFile = File.createTempFile("TBtools", "tmpEnrich.sorted");
    	File tmpPadjustFile = File.createTempFile("TBtools", "tmpEnrich.sorted.padjust");
        new RowSortAccordingToCols().sortFile(tmpFile.getAbsolutePath(),"0","false",tmpSortedFile.getAbsolutePath(),"\t","false");
    	PadjustBhMethod pbm = PadjustBhMethod.getOnePadjustBhMethod(tmpSortedFile.getAbsolutePath(), "0", "\t", false, tmpPadjustFile.getAbsolutePath());
    	pbm.getPadjust();
    	BioFileReader_charSet cBio = new BioFileReader_charSet(tmpPadjustFile);
    	BufferedWriter finalBw = new BufferedWriter(new FileWriter(outTable));
    	// The header is written only when header was true and the input had at least one line.
    	if(headerString!=null){
    		finalBw.write(headerString + "\tp_value\tp_adjust(BH method)");
    		finalBw.newLine();
    	}
    	while( (inLine = cBio.readLine())!=null){
    		String[] curCols = inLine.split("\t");
    		StringBuilder curSb = new StringBuilder();
    		// Reorders each line so the p value sits just before the last column, which is taken
    		// as the adjusted value. For example, "p A B q" becomes "A B p q".
    		for(int curI = 1;curI < curCols.length -1;curI++){
    			curSb.append(curCols[curI]);
    			curSb.append("\t");
    		}
    		curSb.append(curCols[0]).append("\t");
    		curSb.append(curCols[curCols.length -1]);
    		finalBw.write(curSb.toString());
    		finalBw.newLine();
    	}
    	cBio.close();
    	finalBw.close();
    }
    public static void main(String[] args) throws Exception {
    	SimpleEnricher se = new SimpleEnricher();
    	se.setInTable(new File("I:\\Tmp\\SimpleEnrichTest.txt"));
    	se.setOutTable(new File("I:\\Tmp\\OutSimpleEnrichTest.xls"));
    	se.setSelectedHitCountIndex(1);
    	se.setSelectedAnnoCountIndex(2);
    	
    	se.setTotalHitCountIndex(3);
    	se.setTotalAnnoCountIndex(4);
        se.process();
	}
	
}
