/*
 * Runs a PubMed search through the E-utilities esearch service, fetches every hit with
 * PubmedFetch, and writes one tab-separated line per article to a file. While process runs it
 * updates status as the percentage of hits handled, and it sets isFinished at the end. Both values
 * are exposed through the getters for progress reporting.
 */
package brasalor.bioWeb.Pubmed;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import sybeLia.HttpSgetData;

public class PubmedSearch {
	HttpSgetData hsd;
	public float getStatus() {
		return status;
	}
	public void setStatus(float status) {
		this.status = status;
	}
	public boolean isIsFinished() {
		return isFinished;
	}
	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
	private float status = 0;
	private boolean isFinished = false;
	public PubmedSearch() throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException{
		hsd = new HttpSgetData();

	}
	
	
	/**
	 * retmax=100000 caps how many IDs one search returns.
	 */
	private String searchBaseURLString = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "esearch.fcgi?db=pubmed&retmax=100000&term=" ;
		
	public void process(String inSearchString,File outFile) throws Exception{
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		PubmedFetch pf = new PubmedFetch();
		// Runs of whitespace become + so that a multi-word query forms one URL parameter; litchi
		// miRNA becomes litchi+miRNA.
		inSearchString = inSearchString.replaceAll("\\s+", "+");
		String searchXML = hsd.getContent(searchBaseURLString+inSearchString).trim();
		System.err.println("Processing: "+inSearchString);
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or load external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(new ByteArrayInputStream(searchXML.getBytes(StandardCharsets.UTF_8)));
		Element seatchResult = doc.getRootElement();
		// Count is the total number of hits, which exceeds the IdList size when the retmax cap
		// applies. In that case status stays below 100.
		int totalCount = Integer.parseInt(seatchResult.getChildText("Count"));
		// With no hits or no IdList the method sets isFinished and returns, leaving the
		// output file created but empty.
		if(totalCount<1){
			isFinished = true;
			return;
		}
		Element idList = seatchResult.getChild("IdList");
		if(idList==null){
			isFinished = true;
			return;
		}
		List idListArr = idList.getChildren("Id");
		System.err.println("Hit totally ["+idListArr.size()+"] arcticles...");
		float curCount = 0;
		for(Object curId : idListArr){
			
			curCount++;
			// curCount is a float, so the division is not truncated: the 3rd of 200 hits gives
			// 1.5.
			status = curCount/totalCount*100;
			System.err.println(status);
			try{
				// A failed fetch is caught below, and so is a null ArticleInfo, which throws at
				// the first getter. Either way that ID is skipped with a warning and the loop
				// continues.
				ArticleInfo ai = pf.fetch(((Element)curId).getText());
				// print the results
				StringBuilder sb = new StringBuilder();
				// Columns in order: journal, abbreviation, title, year, impact factor, five-year
				// impact factor, DOI, author list and abstract.
				sb.append(ai.getJournal()).append("\t");
				sb.append(ai.getJournalAbbr()).append("\t");
				sb.append(ai.getTitle()).append("\t");
				sb.append(ai.getPublishYear()).append("\t");
				sb.append(ai.getImpactFactor()).append("\t");
				sb.append(ai.getImpactFactor5year()).append("\t");
				sb.append(ai.getDoiString()).append("\t");
				sb.append(ai.getAuthorList()).append("\t");
				sb.append(ai.getAbstract()).append("\n");
		        bw.write(sb.toString());
			}catch(Exception e){
				System.err.println("Warning, can't process ["+((Element)curId).getText()+"]");
				System.err.println(e);
			}
		}
		isFinished = true;
		bw.close();
	}
	
	public static void main(String[] args) throws Exception{
		String checkString = "litchi miRNA";
		File outFile = new File("C:\\Users\\user\\Desktop\\PubmedSearch.pubmed.stat.xls"); 
		PubmedSearch pm = new PubmedSearch();
		pm.process(checkString,outFile);
	} 
}
