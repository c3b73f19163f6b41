/*
 * Looks up each run accession from a newline-separated list file through the ENA portal filereport
 * service and writes one tab-separated row per accession to an output file. process reads and
 * filters the list, writes a fixed header, then calls getENAinfo for each accession with a short
 * random pause between requests. getENAinfo builds the query URL from urlPrefix, the trimmed
 * accession and urlSuffix, and keeps only the second response line. Both files must be set before
 * process runs.
 */
package brasalor.bioIO.SRAtools;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 处理ENA库的检索接口，返回SRR number对应的fastq文件下载链接
 *
 */
public class GetENALinksOfSRR {


	public File getInSRRlistFile() {
		return inSRRlistFile;
	}

	public void setInSRRlistFile(File inSRRlistFile) {
		this.inSRRlistFile = inSRRlistFile;
	}

	public File getOutENAinfoFile() {
		return outENAinfoFile;
	}

	public void setOutENAinfoFile(File outENAinfoFile) {
		this.outENAinfoFile = outENAinfoFile;
	}

	/**
	 * The base can be replaced with the ena.portal.url system property; it must end with a slash,
	 * since filereport is appended to it directly.
	 */
	private final String urlPrefix=System.getProperty("ena.portal.url", "https://www.ebi.ac.uk/ena/portal/api/") + "filereport?accession=";
	
	/**
	 * The field order here must match the header line written in process, because response rows
	 * are copied as they are under that header.
	 */
	private final String urlSuffix="&result=read_run&fields=study_accession,sample_accession,secondary_sample_accession,experiment_accession,run_accession,tax_id,scientific_name,instrument_model,library_layout,fastq_ftp,fastq_galaxy,submitted_ftp,submitted_galaxy,sra_ftp,sra_galaxy,sra_aspera,fastq_aspera&limit=0";
	
	
	public GetENALinksOfSRR() throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException {
		
	};
	
	private File inSRRlistFile; //用换行符分隔的SRR编号文件
	
	private File outENAinfoFile;
	
	public String getENAinfo(String srrNum) throws Exception {
		System.err.println("process:"+urlPrefix+srrNum.trim()+urlSuffix);
		String info = QuickDownloadContent.digest(urlPrefix+srrNum.trim()+urlSuffix);
		System.err.println("info:"+info);
		// Only the first data row is kept; a response with fewer than two lines throws
		// ArrayIndexOutOfBoundsException.
		return info.split("\n")[1];//第一行是表头，第二行是信息
	}
	
	public void process() throws FileNotFoundException, IOException, Exception {
		BufferedReader br=new BufferedReader(new FileReader(inSRRlistFile));
		ArrayList<String> srrArr=new ArrayList<String>();
		String inLine;
		while((inLine=br.readLine())!=null) {
			// Skips comment lines and whitespace-only lines; a line with spaces before the # is
			// kept.
			if(inLine.startsWith("#") || inLine.matches("^\\s*$")) {
				continue;
			}
			srrArr.add(inLine);
		}
		br.close();
		System.err.println("Totally, "+srrArr.size()+"  SRRnum to process...");
		
		BufferedWriter bw=new BufferedWriter(new FileWriter(outENAinfoFile));
		int curCount=1;
		bw.write("study_accession\tsample_accession\tsecondary_sample_accession\texperiment_accession\trun_accession\ttax_id\tscientific_name\tinstrument_model\tlibrary_layout\tfastq_ftp\tfastq_galaxy\tsubmitted_ftp\tsubmitted_galaxy\tsra_ftp\tsra_galaxy\tsra_aspera\tfastq_aspera");
		bw.newLine();
		for(String curSrrNum:srrArr) {
			// Math.random()*3 lies in [0,3) and the cast truncates, so the pause is 0, 1 or 2
			// seconds; for example, 2.7 becomes 2.
			TimeUnit.SECONDS.sleep((long) (Math.random()*3));
			bw.write(getENAinfo(curSrrNum));
			bw.newLine();
			System.err.println("Processed "+curCount+" SRR num...");
			curCount++;
		}
		bw.close();
	}
	public static void main(String[] args) throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, Exception {
		GetENALinksOfSRR gels=new GetENALinksOfSRR();
		gels.setInSRRlistFile(new File("C:\\Users\\analyst\\Desktop\\SRRList.txt"));
		gels.setOutENAinfoFile(new File("C:\\Users\\analyst\\Downloads\\SraExperimentPackage (15).ena.xls"));
		gels.process();
	}

	
}
