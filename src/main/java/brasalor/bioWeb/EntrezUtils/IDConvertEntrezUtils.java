/*
 * Converts a list of identifiers from one Entrez database into linked identifiers in another
 * through the E-utilities elink service, and writes the links as a tab-separated table. fetch
 * reads one ID per line from inIDFile and requests the IDs in batches of batchNum. It appends each
 * batch's XML into one temporary document under a single eLinkResult root. xml2table then turns
 * every LinkSet in that document into one output line. The input file, output file and both
 * database names are set through the setters before fetch runs, as main does.
 */
package brasalor.bioWeb.EntrezUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class IDConvertEntrezUtils {
	// Data Input
	private File inIDFile;
	private File outFile;
	
	public File getInIDFile() {
		return inIDFile;
	}
	
	public void setInIDFile(File inIDFile) {
		this.inIDFile = inIDFile;
	}
	
	public File getOutFile() {
		return outFile;
	}
	
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
	
	public String getFromDB() {
		return fromDB;
	}
	
	public void setFromDB(String fromDB) {
		this.fromDB = fromDB;
	}
	
	public String getToDB() {
		return toDB;
	}
	
	public void setToDB(String toDB) {
		this.toDB = toDB;
	}

	// Private
	private String base = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
	/**
	 * Pause taken before every batch except the first.
	 */
	private long breakSeconds = 10;
	/**
	 * Used for both the socket and connect timeouts, which RequestConfig reads as milliseconds, so
	 * 300000 allows 300 seconds.
	 */
	private int timeOutSeconds = 300000;
	private String fromDB = "gene";
	private String toDB = "protein";
	/**
	 * Number of IDs sent in one elink request.
	 */
	private int batchNum = 100;
	
	/**
	 * Input lines are trimmed but not filtered, so a blank line still becomes an id= parameter. An
	 * empty input file sends no request and yields an empty table.
	 */
	private void fetch() throws UnsupportedEncodingException, IOException, InterruptedException, JDOMException{
		// Read IDs;
		ArrayList<String> idArr = new ArrayList<String>();
		BioFileReader_charSet bio = new BioFileReader_charSet(inIDFile);
		String inLine;
		while((inLine = bio.readLine())!=null){
			idArr.add(inLine.trim());
		}
		bio.close();
		// Fetch XML
		File tmpFile = File.createTempFile("TBtools","idConvert");
		BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFile));
		bw.write("<eLinkResult>");
		boolean flag = false;
		// With 250 IDs and batchNum 100, i takes 0, 100 and 200, sending 100, 100 and 50 IDs. A
		// 10-second sleep comes before the second and third requests.
		for(int i = 0;i<idArr.size();i+=batchNum){
			// Pause between batches, then combine the IDs of this batch
			if(flag){
				TimeUnit.SECONDS.sleep(breakSeconds);	
			}else{
				flag = true;
			}
			StringBuilder sb  = new StringBuilder();
			// The i+j bound stops the last, shorter batch at the end of the list.
			for(int j =0;j<batchNum && i+j<idArr.size();j++){
				sb.append("&id=").append(idArr.get(i+j));
			}
			// making the connect
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(timeOutSeconds)
					.setConnectTimeout(timeOutSeconds).build();
			// A new client is built for each batch; releaseConnection below frees the connection
			// once the body has been read.
			CloseableHttpClient httpClient = HttpClientBuilder.create().build();
			String curUrl = base+ "elink.fcgi?dbfrom=" + fromDB ;
			curUrl = curUrl + "&db=" + toDB;
			curUrl = curUrl + "&idtype=acc" ;
			curUrl = curUrl+  sb.toString();
			System.err.println("curUrl:"+curUrl);
			HttpGet curhttpget = new HttpGet(curUrl);
			curhttpget.setConfig(requestConfig);
			HttpResponse curResponse = httpClient.execute(curhttpget);
			// Checking and download
			int curStatusCode = curResponse.getStatusLine().getStatusCode();
			// Responses with any other status are dropped without a message, so the IDs of that
			// batch produce no rows.
			if (curStatusCode == 200) {
				String curEntry = EntityUtils.toString(curResponse.getEntity(),
						"UTF-8");
				// Each batch's response body is appended to the same temp file without its own
				// XML declaration, DOCTYPE and root tags, so the file holds a single document.
				bw.write(curEntry.replaceAll("<\\?xml[^>]*\\?>", "")
						.replaceAll("<!DOCTYPE[^>]*>", "")
						.replaceAll("</?eLinkResult[^>]*>", ""));
			}
			curhttpget.releaseConnection();
		}
		bw.write("</eLinkResult>");
		bw.close();
		// XML to Table
		xml2table(tmpFile, outFile);
		tmpFile.delete();
	}
	
	/**
	 * Each LinkSet yields one line: its DbFrom, the first Id in its IdList, then for each
	 * LinkSetDb its DbTo, its LinkName and the linked IDs joined by commas, all separated by tabs.
	 * For example, a LinkSet with Id 7 and one LinkSetDb linking 11 and 12 gives the fields
	 * dbFrom:gene, Id:7, toDb:protein, linkName:… and 11,12.
	 */
	private void xml2table(File inXML,File outTab) throws JDOMException, IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(outTab));
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or load external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(inXML);
		Element rootEl = doc.getRootElement();
		List<Element> linkSets = rootEl.getChildren("LinkSet");
		for(Element curEl : linkSets){
			StringBuilder curLine = new StringBuilder();
			String dbFrom = curEl.getChildText("DbFrom");
			curLine.append("dbFrom:").append(dbFrom).append("\t");
			String curId = curEl.getChild("IdList").getChildText("Id");
			curLine.append("Id:").append(curId).append("\t");
			List<Element> linkSetDbArr = curEl.getChildren("LinkSetDb");
			for(Element curLinkSetDb : linkSetDbArr){
				String toDb = curLinkSetDb.getChildText("DbTo");
				String linkName = curLinkSetDb.getChildText("LinkName");
				curLine.append("toDb:").append(toDb).append("\t");
				curLine.append("linkName:").append(linkName).append("\t");
				List<Element> links = curLinkSetDb.getChildren("Link");
				for(Element curLink : links){
					curLine.append(curLink.getChildText("Id")).append(",");
				}
				// Removes the comma after the last link ID.
				curLine.deleteCharAt(curLine.length()-1);
				curLine.append("\t");
			}
			// Drops the trailing tab so each line ends with its last field.
			bw.write(curLine.deleteCharAt(curLine.length()-1).toString());
			bw.newLine();
		}
		bw.close();
	}
	
	public static void main(String[] args) throws IOException, InterruptedException, JDOMException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--fromDb","Set Database of the fromID");
		ap.addArgs("--toDb","Set Tartget Database for toID");
		ap.addArgs("--inFile","Set ID list file");
		ap.addArgs("--outFile","Set Output file");
		// Each option is given a value before parsing. The four values are read back with getValue
		// and passed to the setters only when parseArgs returns true; otherwise the parser's error
		// and help text go to standard error.
		ap.setValue("--inFile", "C:\\Users\\user\\Desktop\\其他人的项目\\Gene IDs.txt");
		ap.setValue("--outFile", "C:\\Users\\user\\Desktop\\其他人的项目\\Gene IDs.Acc.txt");
		ap.setValue("--fromDb", "gene");
		ap.setValue("--toDb", "protein");
		if(ap.parseArgs(args)){
			File inFile = new File(ap.getValue("--inFile"));
			File outFile = new File(ap.getValue("--outFile"));
			String fromDb = ap.getValue("--fromDb");
			String toDb = ap.getValue("--toDb");
			IDConvertEntrezUtils dseu = new IDConvertEntrezUtils();
			dseu.setInIDFile(inFile);
			dseu.setOutFile(outFile);
			dseu.setFromDB(fromDb);
			dseu.setToDB(toDb);
			dseu.fetch();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}

	}
}
