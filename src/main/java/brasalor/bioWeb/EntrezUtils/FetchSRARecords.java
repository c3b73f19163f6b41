/*
 * Runs an E-utilities esearch on the SRA database for the query with usehistory=y and reads the
 * WebEnv, QueryKey and Count from the reply. It then pages through the matching records with
 * efetch, retMax at a time. Each page's XML goes into one reused temp file, ParseSRAXml2Table
 * turns it into a table, and the table lines are appended to outFile. setQuery must be called
 * before process, because process URL-encodes the query. main builds a small-RNA search for one
 * organism name and runs it.
 */
package brasalor.bioWeb.EntrezUtils;

import brasalor.bioIO.SRAtools.ParseSRAXml2Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jdom.JDOMException;

import sybeLia.ArgsParser;

/**
 * 根据输入的物种信息检索SRA数据库，默认检索的序列信息为smallRNA序列。
 * @Param speciesDualName,输入物种名称，例如:Banana
 * @Params outTabInfo, 输出的表格文件。
 * 
 *
 */
public class FetchSRARecords {
	private File outFile ;
	public File getOutFile() {
		return outFile;
	}
	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	private String query;
	private String base = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
	private String database = "SRA";
	private Pattern webEnvPattern = Pattern.compile("<WebEnv>(\\S+)<\\/WebEnv>");					//esearch请求成功后返回的WebEnv传入Fetch请求中拿到对应查询对应的序列Records
	private Pattern queryKeyPattern = Pattern.compile("<QueryKey>(\\d+)<\\/QueryKey>");				//esearch请求成功后返回的key段在Fetch请求中拿到对应查询对应的序列Records。类似cookie
	/**
	 * Count is the total number of hits; it sets how many pages are fetched.
	 */
	private Pattern countPattern = Pattern.compile("<Count>(\\d+)<\\/Count>");
	private int retMax = 500;																		//单次fetch请求中下载的sra条目数目
	private long breakSeconds = 10;																//在每次fetch请求之间做时间间隔，等待10s
	private int timeOutSeconds = 300000;															//用于网络连接的时候设定的超时时间（毫秒），默认300s

	
	public void process() throws IOException,InterruptedException, JDOMException{
		// The output file is opened before the search, so a failed search, or a reply without all
		// three tags, leaves it empty.
		BufferedWriter bw =new BufferedWriter(new FileWriter(outFile));
		// Only the query is URL-encoded; base and database are inserted as they are.
		String url = base +  "esearch.fcgi?db="+database+"&term="+URLEncoder.encode(query, "UTF-8") + "&usehistory=y";
		System.err.println("CurrURL:"+url);
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		HttpGet httpget = new HttpGet(url);
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
		httpget.setConfig(requestConfig);
		HttpResponse response = httpClient.execute( httpget );
		int statusCode = response.getStatusLine().getStatusCode();  
		if ( statusCode == 200 ) {   
			String entry = EntityUtils.toString(response.getEntity(), "UTF-8");  
			Matcher webEnvMatcher = webEnvPattern.matcher(entry);
			Matcher queryKeyMatcher = queryKeyPattern.matcher(entry);
			Matcher countvMatcher = countPattern.matcher(entry);			
			// One-second pause between the esearch and the first efetch.
			TimeUnit.SECONDS.sleep(1);
			if(webEnvMatcher.find()&&queryKeyMatcher.find()&&countvMatcher.find()){
				String webEnv = webEnvMatcher.group(1);
				String queryKey = queryKeyMatcher.group(1);
				int count = Integer.parseInt(countvMatcher.group(1));
				System.err.println("webEnv:"+webEnv);
				System.err.println("queryKey:"+queryKey);
				System.err.println("count:"+count);
				
				System.err.println("[TBtools info]:"+count+" records to process...");
				File tmpFile = File.createTempFile("TBtools", "smallRNA");
				tmpFile.deleteOnExit();
				File tmpTable = File.createTempFile("TBtools", "tmpTable");
				tmpTable.deleteOnExit();
				int curCount = 0;				
				while(curCount<count){
					// A new FileWriter without append overwrites the temp file, so each page's XML
					// replaces the previous one.
					BufferedWriter curBw = new BufferedWriter(new FileWriter(tmpFile));;
					String curUrl = base + "efetch.fcgi?db=" + database;
					curUrl = curUrl + "&WebEnv=" + webEnv;
					curUrl = curUrl + "&query_key=" + queryKey;
					curUrl = curUrl + "&retstart=" + curCount;
					curUrl = curUrl + "&retmax=" + Integer.toString(retMax);
					// rettype=xml with retmode=native requests the XML that is then passed to
					// ParseSRAXml2Table.
					curUrl = curUrl + "&rettype=xml";
					curUrl = curUrl + "&retmode=native";
					System.err.println("curUrl:"+curUrl);
					HttpGet curhttpget = new HttpGet(curUrl);
					curhttpget.setConfig(requestConfig);
					HttpResponse curResponse = httpClient.execute( curhttpget );
					int curStatusCode = curResponse.getStatusLine().getStatusCode();  
					// On a non-200 status the temp file stays empty but is still parsed.
					if ( curStatusCode == 200 ) {   
						String curEntry = EntityUtils.toString(curResponse.getEntity(), "UTF-8");  
						curBw.write(curEntry);
					}
					curBw.close();
					curhttpget.releaseConnection();
					
					ParseSRAXml2Table pst = new ParseSRAXml2Table();
					pst.setInSRAxmlFile(tmpFile);
					pst.setOutTableFile(tmpTable);
					pst.process();
					BufferedReader br = new BufferedReader(new FileReader(tmpTable));
					String inLine;
					while((inLine=br.readLine())!=null){
						// skip the repeated header line of every batch after the first
						if(curCount>=retMax&&inLine.startsWith("runNum"))continue;;
						bw.write(inLine);
						bw.newLine();
					}
					br.close();
					// Waits only when another page follows; with count 1200 it waits after the
					// pages at 0 and 500 but not after the page at 1000.
					if((curCount+retMax)<count){
						System.err.println("[TBtools info]: Wait "+breakSeconds+" seconds for Network conduct");
						TimeUnit.SECONDS.sleep(breakSeconds);
					}
					
					// curCount is still this page's start offset here, so the message shows 0, 500
					// and so on, not the number of records done.
					System.err.println("[TBtools info]:"+curCount+" records processed...");
					curCount+=retMax;
				}
				
			}
		}
		httpget.releaseConnection();
		bw.close();

		
		
	}
	
	public static void main(String[] args) throws IOException, InterruptedException, JDOMException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--speciesDualName", "set scientific name of species of interest");
		ap.addArgs("--outTabInfo","set output file to store search info");
		// Both options get values through setValue before parseArgs runs; if parseArgs returns
		// false, the error and help text go to stderr.
		ap.setValue("--speciesDualName", "Banana");
		ap.setValue("--outTabInfo", "G:\\BaiduYunDownload\\Banana.xls");
		
		if(ap.parseArgs(args)){
			FetchSRARecords fsr =new FetchSRARecords();
			File outFile = new File(ap.getValue("--outTabInfo"));
			String species =ap.getValue("--speciesDualName");
			// The query combines the quoted organism name, the biomol rna property and an OR list
			// of small-RNA terms; process URL-encodes it later.
			String query = "\""+species+"\"[Organism] "+
							"AND \"biomol rna\"[Properties] "+
							"AND (\"small RNA\" OR sRNA OR miRNA OR microRNA OR micro-RNA OR smallRNA)";
			fsr.setQuery(query);
			fsr.setOutFile(outFile);
			fsr.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
	
}
