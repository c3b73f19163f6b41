/*
 * Reads SRA ids one per line, groups them ten at a time into comma-joined lists, and sends each
 * group to the E-utilities efetch endpoint for the SRA database with a GET request. process opens
 * the shared writer bw and the input reader, then calls processSRAnum once per group.
 * processSRAnum saves the reply to a temp file, converts it to a temp table with
 * ParseSRAXml2Table, and appends the table lines to bw. Because bw is a field opened inside
 * process, processSRAnum only works when called from there.
 */
package brasalor.bioWeb.EntrezUtils;

import brasalor.bioIO.SRAtools.ParseSRAXml2Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.jdom.JDOMException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

/**
 * 根据输入的SRA id list 检索SRA数据库，并提取SRA的有关实验信息。
 * 会分10个一批提交至NCBI服务器。
 * @Param inSRAList, 输入的SRA数据列表文件, format: 1 column, 1 id per line.
 * @Params outTabInfo, 输出的表格文件。
 *
 */
public class BatchGetSRARecordInfo {
	private File inSRAList;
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
	public File getInSRAList() {
		return inSRAList;
	}
	public void setInSRAList(File inSRAList) {
		this.inSRAList = inSRAList;
	}
	private String query;
	/**
	 * The base URL can be overridden with the ncbi.eutils.url system property; endpoint names such
	 * as efetch.fcgi are appended directly, so the value must end with a slash.
	 */
	private String base = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
	private String database = "SRA";
	private long breakSeconds = 10;
	/**
	 * RequestConfig timeouts are in milliseconds, so 300000 gives five minutes for both connecting
	 * and waiting on the socket.
	 */
	private int timeOutSeconds = 300000;
	private RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
	
	/**
	 * One client serves every group request made by this instance.
	 */
	CloseableHttpClient httpClient = HttpClientBuilder.create().build();
	BufferedWriter bw ;
	
	public void process() throws IOException,InterruptedException, JDOMException{
		bw =new BufferedWriter(new FileWriter(outFile));
		
		BioFileReader_charSet br = new BioFileReader_charSet(inSRAList);
		int curCounts =0;
		String inLine ;
		StringBuilder sb =new StringBuilder();
		// Each raw line, blank ones included, counts as one id; e.g. 23 lines lead to requests
		// with 10, 10 and 3 ids.
		while((inLine=br.readLine())!=null){
			curCounts ++;
			sb.append(inLine).append(",");
			if(curCounts >=10){
				// deleteCharAt drops the trailing comma before the list is sent.
				processSRAnum(sb.deleteCharAt(sb.length()-1).toString());
				curCounts =0;
				sb.delete(0, sb.length());
			}
		}
		// Sends the last partial group; an empty input file makes no request and leaves an empty
		// output file.
		if(sb.length()!=0){
			processSRAnum(sb.deleteCharAt(sb.length()-1).toString());
		}
		
		br.close();
		bw.close();
		
		
	}
	private void processSRAnum(String SRAnum) throws IOException,InterruptedException, JDOMException{
			File tmpFile = File.createTempFile("TBtools", "smallRNA");
			tmpFile.deleteOnExit();
			File tmpTable = File.createTempFile("TBtools", "tmpTable");
			tmpTable.deleteOnExit();
			
			BufferedWriter curBw = new BufferedWriter(new FileWriter(tmpFile));;
			String curUrl = base + "efetch.fcgi?db=" + database;
			curUrl = curUrl + "&id=" + SRAnum;
			HttpGet curhttpget = new HttpGet(curUrl);
			curhttpget.setConfig(requestConfig);
			HttpResponse curResponse = httpClient.execute( curhttpget );
			int curStatusCode = curResponse.getStatusLine().getStatusCode();  
			// On any other status the temp file stays empty and is still handed to the parser.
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
			BufferedReader curBr = new BufferedReader(new FileReader(tmpTable));
			String inLine;
			while((inLine= curBr.readLine())!=null){

				// Every table line is copied, so any header the parser writes appears once per
				// group.
				bw.write(inLine);
				bw.newLine();
			}
			curBr.close();
		// The ten-second pause follows every group, including the last one.
		TimeUnit.SECONDS.sleep(breakSeconds);
	}
	public static void main(String[] args) throws IOException, InterruptedException, JDOMException{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--sraIdList", "set sra ID list of interest");
		ap.addArgs("--outTabInfo","set output file to store search info");
		ap.setValue("--sraIdList", "C:\\Users\\user\\Documents\\Tencent "
				+ "Files\\100000000\\FileRecv\\expansin\\expansin\\新建文本文档.txt");
		ap.setValue("--outTabInfo","C:\\Users\\user\\Documents\\Tencent"
				+ " Files\\100000000\\FileRecv\\expansin\\expansin\\新建文本文档.txt.info.xls");
		
		if(ap.parseArgs(args)){
			BatchGetSRARecordInfo fsr =new BatchGetSRARecordInfo();
			File outFile = new File(ap.getValue("--outTabInfo"));
			File inFile = new File(ap.getValue("--sraIdList"));

			fsr.setInSRAList(inFile);			
			fsr.setOutFile(outFile);
			fsr.process();
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
	
}
