/*
 * Downloads NCBI sequence records for a list of GI or accession ids through the E-utilities
 * history server. process runs post, which reads the id file through init, sends the ids to epost
 * and stores the returned WebEnv and QueryKey in fields. It then runs fetch, which pages through
 * the stored records with efetch, retMax at a time, and writes each page to outFile in the chosen
 * format. greedyDownload repeats this in rounds: each round runs a fresh instance on the ids still
 * missing, copies its output into outFile, and drops the ids found in the records. It returns the
 * ids that were never found.
 */
package brasalor.bioWeb.EntrezUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jdom.JDOMException;

import sybeLia.FileReader.BioFileReader_charSet;

public class DownloadSeqEntrezUtils{
	private File inIDFile ;																							//input file containing list of GI id or Accession id. one column, one id per line.
	private File outFile ;																							//output file in FASTA or GenBank format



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
	public eDatabase getDatabase() {
		return database;
	}
	public void setDatabase(eDatabase database) {
		this.database = database;
	}
	public eRetType getFormat() {
		return format;
	}
	public void setFormat(eRetType format) {
		this.format = format;
	}
	private String base = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/");
	private eDatabase database = eDatabase.Protein;													//默认检索序列的时候默认检索蛋白序列库
	private eRetType format = eRetType.GenBank;														//可选下载格式为GenBank或者Fasta
	private Pattern webEnvPattern = Pattern.compile("<WebEnv>(\\S+)<\\/WebEnv>");					//POST请求成功后返回的WebEnv传入Fetch请求中拿到对应GI号对应的序列Records
	private Pattern queryKeyPattern = Pattern.compile("<QueryKey>(\\d+)<\\/QueryKey>");				//POST请求成功后返回的key段在Fetch请求中拿到对应GI号对应的序列Records。类似cookie
	private int retMax = 500;																		//单次fetch请求中500条记录，如果一个数据库中有2500条记录，就需要做五次fetch请求，才能拿完
	private long breakSeconds = 1000;																//fetch请求之间的时间间隔
	private int timeOutSeconds = 300000;															//用于网络连接的时候设定的超时时间（毫秒），默认300s
	private int retryTime = 1000;																	//当使用greedyDownload下载序列的时候，设定检索的最大次数
	private String webEnv = null ;																	//默认为空，post成功后获得，fetch时使用。
	private String key = null;																		//默认为空，post成功后获得，fetch时使用。
	private int queryCount = 0 ;																	//检索的序列数量，默认为0.在文本文件中载入了GI号之后才会被确认。如果没对过队列，则默认为0
	/*
	 * 定义需要检索的数据库类型，默认为蛋白序列库
	 */
	public enum eDatabase{
		Nucleotide("nuccore"),
		Protein("protein");
		
		/**
		 * toString returns this text, so database.toString() yields nuccore or protein as the db
		 * parameter.
		 */
		private String dbSting;
		private eDatabase(String s){
			dbSting = s;	
		}
		@Override
		public String toString(){
			return dbSting;
		}
	}
	/*
	 * 指定下载的序列样式，可选样式为FASTA和GenBank
	 */
	public enum eRetType{
		Fasta("fasta"),
		GenBank("gb");
		
		/**
		 * toString returns this text, so format.toString() yields fasta or gb as the rettype
		 * parameter.
		 */
		private String formatSting ;
		private eRetType(String formatSting){
			this.formatSting = formatSting;
		}
		@Override
		public String toString(){
			return formatSting;
		}
	}
	
	/**
	 * post must run first, because fetch depends on the webEnv, key and queryCount that post sets.
	 */
	public void process() throws IOException,InterruptedException, JDOMException{
		post();
		fetch();
		
	}
	/*
	 * 读入需要检索的GI号或者Accession列表
	 */
	private String init() throws IOException{
		// Each line is trimmed and counted, blank lines included. queryCount only grows, so every
		// call to init adds the file's line count again.
		String inLine ;
		StringBuilder queryIDs = new StringBuilder();
		BioFileReader_charSet bio = new BioFileReader_charSet(inIDFile);
		while((inLine=bio.readLine())!=null){
			queryIDs.append(inLine.trim());
			queryIDs.append(",");
			queryCount ++;
		}
		bio.close();
		// Removes the trailing comma. On an empty file the builder is empty, so deleteCharAt(-1)
		// throws StringIndexOutOfBoundsException.
		queryIDs.deleteCharAt(queryIDs.length()-1);
		return queryIDs.toString();
		
	}
	/*
	 * 开始提交GI号或者Accession id到NCBI服务器
	 * 提交成功之后，可以获取到webEnv和key，用于fetch操作
	 */
	private void post() throws IOException,InterruptedException, JDOMException{
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		String url = base +  "epost.fcgi";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();  

		params.add(new BasicNameValuePair("db", database.toString()));		
		// usehistory=y makes epost store the ids on the history server, so efetch can refer to
		// them by WebEnv and query_key instead of receiving them again.
		params.add(new BasicNameValuePair("usehistory", "y"));
		// init is called here, so reading the id file and setting queryCount happen as part of
		// post.
		params.add(new BasicNameValuePair("id", init()));
		
		
		UrlEncodedFormEntity entity = null;  
		// The ids go in the url-encoded POST body, not in the URL.
		entity = new UrlEncodedFormEntity(params, "UTF-8");  		
		HttpPost httpPost = new HttpPost(url);  
		httpPost.setConfig(requestConfig);
		httpPost.setEntity(entity);
		HttpResponse response = httpClient.execute(httpPost);  
      
		int statusCode = response.getStatusLine().getStatusCode();  
		if ( statusCode == 200 ) {   
			String entry = EntityUtils.toString(response.getEntity(), "UTF-8");  
			System.err.println(entry);
			// NCBI sends this error text when none of the ids exist in the chosen database; it is
			// turned into an IOException that suggests trying the other database.
			if(entry.contains( "<ERROR>Empty ID list; Nothing to store</ERROR>")){
				throw new IOException("\n===============================\n"  
										.concat( "No valid Sequence is found in NCBI of database:"  )   
										.concat( database + "." )   
										.concat("\nTry another database?\nProtein Sequences? or Nulceotide Sequences?")
										.concat("\n===============================\n"));
			}
			Matcher webEnvMatcher = webEnvPattern.matcher(entry);
			Matcher queryKeyMatcher = queryKeyPattern.matcher(entry);	
			// If either tag is missing, or the status is not 200, webEnv and key stay null and
			// fetch then throws.
			if(webEnvMatcher.find()&&queryKeyMatcher.find()){				
				webEnv = webEnvMatcher.group(1);
				key = queryKeyMatcher.group(1);
			}
		}
		
		
		
	}
	/*
	 * fetch到webEnv和key相对应的序列，从NCBI的服务器上把所有的序列都检索回来，在本地写文件。
	 * 在一些情况下，有些GI号或者Accession号在相应的数据库中是找不到的，这样能返回的会把所有的序列都捞回来，需要在外面检查一下是不是所有序列都抓回来了
	 */
	private void fetch() throws UnsupportedEncodingException, IOException, InterruptedException{
		if(queryCount==0||key==null||webEnv==null){
			throw(new IOException("No Sequence is Found on NCBI or Post Method Failed."));
		}
		BufferedWriter bw =new BufferedWriter(new FileWriter(outFile));
		int curCount = 0 ;
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		String url = base +  "efetch.fcgi";
		// Pages by retstart in steps of retMax; with queryCount 1200 the requests start at 0, 500
		// and 1000.
		while(curCount<queryCount){
			List<NameValuePair> params = new ArrayList<NameValuePair>();  

			params.add(new BasicNameValuePair("db", database.toString()));
			params.add(new BasicNameValuePair("query_key", key));
			params.add(new BasicNameValuePair("WebEnv", webEnv));
			params.add(new BasicNameValuePair("retstart", Integer.toString(curCount)));
			params.add(new BasicNameValuePair("retmax", Integer.toString(retMax)));
			params.add(new BasicNameValuePair("retmode", "text"));
			params.add(new BasicNameValuePair("rettype", format.toString()));
			
			
			UrlEncodedFormEntity entity = null;  
			entity = new UrlEncodedFormEntity(params, "UTF-8");  
			HttpPost httpPost = new HttpPost(url);  
			httpPost.setConfig(requestConfig);
			httpPost.setEntity(entity);
			
			System.err.println("httpPost:"+httpPost);


			HttpResponse response = httpClient.execute(httpPost);  
	      
			int statusCode = response.getStatusLine().getStatusCode();  
			// A page with a non-200 status is skipped without a retry, so its records are absent
			// here. The rounds in greedyDownload request such ids again.
			if ( statusCode == 200 ) {   
				String entry = EntityUtils.toString(response.getEntity(), "UTF-8");  
				bw.write(entry);
				bw.newLine();
			}
			// One-second pause after each page.
			TimeUnit.SECONDS.sleep(1);
			curCount +=retMax;			
		}
		bw.close();
	}
	
	/*
	 * 统一调用本方法，用于检索序列
	 * 首先判断文件中的ID，然后判断检索到的ID，对比之后，对于未能检索到的ID进行重新检索，同时将获取到的ID追加在输出文件中。
	 * 用于进行序列的增量检索。
	 */
	public LinkedHashSet<String> greedyDownload() throws IOException,InterruptedException, JDOMException{
		// The linked set drops duplicate ids and keeps the file's order.
		LinkedHashSet<String> remainIds = new LinkedHashSet<String>();
		remainIds.addAll(Arrays.asList((init().split(","))));
		// outFile is truncated once here; all rounds then append their records through bwOut.
		BufferedWriter bwOut = new BufferedWriter(new FileWriter(outFile));
		try{
		// Allows at most one round per distinct id plus ten; e.g. 40 ids allow 50 rounds. The loop
		// stops earlier once every id is found.
		retryTime=remainIds.size()+10;
		while(retryTime-- >0 && !remainIds.isEmpty()){
			// Random pause of 1 to 10 seconds before each round, since (int)(10*random) ranges
			// from 0 to 9.
			TimeUnit.SECONDS.sleep((int)(10.0*Math.random())+1);
			File currOutFile = File.createTempFile("TBtools", "download");
			File currInFile = File.createTempFile("TBtools", "ids");
			try{
			BufferedWriter bw = new BufferedWriter(new FileWriter(currInFile));
			for(String curID:remainIds){
				bw.write(curID);
				bw.newLine();
			}
			bw.close();
			
			// A fresh instance starts each round with null webEnv and key and a queryCount of
			// zero, so no history state carries over from earlier rounds.
			DownloadSeqEntrezUtils dseu = new DownloadSeqEntrezUtils();
			dseu.setInIDFile(currInFile);
			dseu.setOutFile(currOutFile);
			dseu.setDatabase(database);
			dseu.setFormat(format);
			// If post or fetch throws, for example when none of the remaining ids exist, the
			// exception leaves greedyDownload. The finally blocks still delete the temp files and
			// close outFile.
			dseu.process();
			
			BioFileReader_charSet bio = new BioFileReader_charSet(currOutFile);
			String curInLine;
			HashSet<String> okId = new HashSet<String>();
			while((curInLine=bio.readLine())!=null){
				// Found ids come from the second token of LOCUS or ACCESSION lines, the tokens of
				// VERSION lines (accession.version and GI:number), or each part of the first token
				// after '>' with and without its version. Matching is exact, so an input id written
				// otherwise stays in remainIds every round.
				if(curInLine.startsWith("LOCUS")||curInLine.startsWith("ACCESSION")){
					String curID = curInLine.split("\\s+")[1];
					okId.add(curID);
				}else if(curInLine.startsWith("VERSION")){
					for(String curID:curInLine.split("\\s+")){
						okId.add(curID.replaceFirst("^GI:", ""));
					}
				}else if(curInLine.startsWith(">")){
					// E.g. the header >gi|123|ref|NP_1.2| splits into gi, 123, ref and NP_1.2, and
					// NP_1 is added as well.
					for(String curID:curInLine.split("\\s+")[0].substring(1).split("\\|")){
						okId.add(curID);
						okId.add(curID.replaceFirst("\\.\\d+$", ""));
					}
				}
				// Every line of this round's output is copied, whether or not it yields an id.
				bwOut.write(curInLine);
				bwOut.newLine();
			}
			bio.close();
			// Ids not seen in this round are requested again in the next one.
			remainIds.removeAll(okId);
			}finally{
				currOutFile.delete();
				currInFile.delete();
			}
		}
		}finally{
			bwOut.close();
		}
		// Holds the ids still not found after the last round; an empty set means every id was
		// matched.
		return remainIds;
	}
	
	public static void main(String[] args) throws IOException,InterruptedException, JDOMException{

		
		
		File inFile = new File("C:\\Users\\user\\Downloads\\sequence.gi");
		File outFile = new File("C:\\Users\\user\\Downloads\\sequence.gi.out.txt");
		DownloadSeqEntrezUtils dseu = new DownloadSeqEntrezUtils();
		dseu.setInIDFile(inFile);
		dseu.setOutFile(outFile);
		dseu.setDatabase(eDatabase.Nucleotide);
		dseu.greedyDownload();
	}
}
