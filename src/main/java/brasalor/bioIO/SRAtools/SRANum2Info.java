/*
 * Turns a list of SRA accessions into one combined info table by querying NCBI E-utilities efetch
 * in batches. process reads the list, joins up to batchSize accessions with commas for each
 * request and calls processNumList. processNumList saves the XML to a temp file, converts it with
 * ParseSRAXml2Table into a temp table and appends that table to the shared writer bw. The isHeader
 * flag lets only the first header line reach the output.
 */
package brasalor.bioIO.SRAtools;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jdom.JDOMException;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader_charSet;

public class SRANum2Info {
	private File inSRAnumFile; //SRA编号列表文件，每行一个编号
	private File outTab; //输出文件
	private BufferedWriter bw;
	/**
	 * @return the inSRAnumFile
	 */
	public File getInSRAnumFile() {
		return inSRAnumFile;
	}
	/**
	 * @param inSRAnumFile the inSRAnumFile to set
	 */
	public void setInSRAnumFile(File inSRAnumFile) {
		this.inSRAnumFile = inSRAnumFile;
	}
	/**
	 * @return the outTab
	 */
	public File getOutTab() {
		return outTab;
	}
	/**
	 * @param outTab the outTab to set
	 */
	public void setOutTab(File outTab) {
		this.outTab = outTab;
	}

	private int batchSize=10; //每批提交查询的SRA编号数
	public void process() throws IOException, JDOMException, InterruptedException {
		BioFileReader_charSet bio=new BioFileReader_charSet(inSRAnumFile);
		// processNumList writes to this field, so processNumList only works while process has it
		// open.
		bw=new BufferedWriter(new FileWriter(outTab));
		ArrayList<String> sraNum=new ArrayList<String>();
		String inLine;
		while((inLine=bio.readLine())!=null) {
			// Lines are trimmed but not filtered, so each line, blank or not, becomes one entry.
			sraNum.add(inLine.trim());
		}
		bio.close();
		// With 23 accessions, batches start at 0, 10 and 20, and the last batch holds 3; the inner
		// check stops at the end of the list, and the trailing comma is removed afterwards.
		for(int curI=0;curI<sraNum.size();curI+=batchSize) {
			StringBuilder sb=new StringBuilder();
			for(int curJ=0;curJ<batchSize;++curJ) {
				if(curI+curJ<sraNum.size()) {
					sb.append(sraNum.get(curI+curJ));
					sb.append(",");
				}
			}
			sb.deleteCharAt(sb.length()-1);
			processNumList(sb.toString());
			TimeUnit.SECONDS.sleep(3);//每批之间停顿3秒
		}
		bw.close();
	}
	/**
	 * This flag is never reset, so a second process call on the same instance would skip every
	 * header.
	 */
	boolean isHeader=false;
	
	private void processNumList(String sraNums) throws IOException, JDOMException {
		// The base URL can be replaced through the ncbi.eutils.url system property and must end
		// with a slash.
		String url=System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "efetch.fcgi?db=sra&id="+sraNums;
		File tmpFile=File.createTempFile("sra", ".info");
		File tmpOut=File.createTempFile("tmp", ".out");
		QuickDownloadContent.saveToFile(url, tmpFile);
		ParseSRAXml2Table pst=new ParseSRAXml2Table();
		pst.setInSRAxmlFile(tmpFile);
		pst.setOutTableFile(tmpOut);
		pst.process();
		BioFileReader_charSet bio=new BioFileReader_charSet(tmpOut);
		String inLine;
		while((inLine=bio.readLine())!=null) {
			// Header lines are recognised by the runNum prefix that ParseSRAXml2Table writes as
			// its first column name.
			if(inLine.startsWith("runNum")) {
				if(isHeader) {
					continue;
				}else {
					isHeader=true;
				}
			}
			bw.write(inLine);
			bw.newLine();
		}
		bio.close();
		tmpFile.delete();
		tmpOut.delete();
	}
	
	public static void main(String[] args) throws IOException, JDOMException, InterruptedException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--inSRAnumList", "Set input sra number list");
		ap.addArgs("--outTab", "Set output table");
		
		ap.setValue("--inSRAnumList", "E:\\香蕉公开测试数据\\SRP229393\\list.txt");
		ap.setValue("--outTab", "E:\\香蕉公开测试数据\\SRP229393\\list.SRRnum.info.xls");
		if(ap.parseArgs(args)) {
			File inFile=new File(ap.getValue("--inSRAnumList"));
			File outFile=new File(ap.getValue("--outTab"));
			SRANum2Info s2i=new SRANum2Info();
			s2i.setInSRAnumFile(inFile);
			s2i.setOutTab(outFile);
			s2i.process();
		}else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
