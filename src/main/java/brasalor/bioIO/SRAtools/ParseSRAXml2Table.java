/*
 * Converts an SRA experiment-package XML file into a tab-separated table with one row per package,
 * and writes a second table with one line per distinct study. process parses the file with JDOM,
 * with external entities and DTD loading disabled. For each child of the root it reads the
 * EXPERIMENT, SAMPLE, RUN_SET and STUDY elements, joins every run's accession and derived NCBI
 * FTP, DDBJ and Aspera paths into one row, and appends the sample attributes as extra columns. A
 * set of study IDs already written keeps repeats out of the study table. Input and output files
 * must be set before process is called.
 */
package brasalor.bioIO.SRAtools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.ArgsParser;

public class ParseSRAXml2Table {
	private File inSRAxmlFile;
	private File outTableFile;
	public File getInSRAxmlFile() {
		return inSRAxmlFile;
	}

	public void setInSRAxmlFile(File inSRAxmlFile) {
		this.inSRAxmlFile = inSRAxmlFile;
	}

	public File getOutTableFile() {
		return outTableFile;
	}

	public void setOutTableFile(File outTableFile) {
		this.outTableFile = outTableFile;
	}
	
	/**
	 * Base paths that process joins with accession-derived folders; the DDBJ path is organised by
	 * experiment, the NCBI paths by run.
	 */
	private String DDBJFTPLink="ftp://ftp.ddbj.nig.ac.jp/ddbj_database/dra/sralite/ByExp/litesra";
	private String NCBIFTPLink="ftp://ftp-trace.ncbi.nih.gov/sra/sra-instant/reads/ByRun/sra";
	private String NCBIASCPLink="anonftp@ftp-private.ncbi.nlm.nih.gov:/sra/sra-instant/reads/ByRun/sra";
	
	/**
	 * 输出制表符分隔的信息表，其中核心信息主要在属性-值里面
	 * @throws JDOMException
	 * @throws IOException
	 */
	public void process() throws JDOMException, IOException {
		BufferedWriter bw=new BufferedWriter(new FileWriter(outTableFile));
		// The study table path is the output's absolute path plus ".StudyInfo.tab.xls"; it gets no
		// header, and each line holds the study ID, title and abstract.
		BufferedWriter studyinfoBw=new BufferedWriter(new FileWriter(outTableFile.getAbsolutePath()+".StudyInfo.tab.xls"));
		SAXBuilder builder=new SAXBuilder();
		//禁止加载外部实体与外部DTD
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc=builder.build(inSRAxmlFile);
		Element rootEl=doc.getRootElement();
		//根元素的每个子元素是一个实验包，其中包含 EXPERIMENT、SAMPLE、STUDY、RUN_SET
		List<Element> allExperiment=rootEl.getChildren();
		StringBuilder headerSb=new StringBuilder();
		headerSb.append("runNum").append("\t").append("accession").append("\t")
		.append("alias").append("\t")
		.append("expPrimaryID").append("\t")
		.append("title").append("\t")
		.append("studyID").append("\t")
		.append("published_time").append("\t")
		.append("sampleID").append("\t")
		.append("libraryName").append("\t")
		.append("libraryStrategy").append("\t")
		.append("librarySource").append("\t")
		.append("librarySelection").append("\t")
		.append("platform").append("\t")
		.append("sampleAlias").append("\t")
		.append("sampleAccession").append("\t")
		.append("ScientificName").append("\t")
		.append("NCBI_SRA_Links").append("\t")
		.append("NCBI_HTTPS_Links").append("\t")
		.append("DDBJ_Potential_SRR_Links").append("\t")
		.append("NCBI_Aspera_Links");
		// A single placeholder column is used because each row appends a different number of
		// attribute columns.
		headerSb.append("\t").append("Attrs...");
		bw.write(headerSb.toString());
		bw.newLine();
		// Study IDs already written to the study table.
		HashSet<String> processedSRP=new HashSet<String>();
		
		for(Element curExpPackage:allExperiment) {
			StringBuilder printSb=new StringBuilder();
			Element curExp=curExpPackage.getChild("EXPERIMENT");
			String accession=curExp.getAttributeValue("accession");
			String alias=curExp.getAttributeValue("alias");
			String expPrimaryID=curExp.getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			String title=curExp.getChildText("TITLE");
			String studyID=curExp.getChild("STUDY_REF").getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			Element curDesign=curExp.getChild("DESIGN");
			String sampleID=curDesign.getChild("SAMPLE_DESCRIPTOR").getChild("IDENTIFIERS").getChildText("PRIMARY_ID");
			Element libDescriptor=curDesign.getChild("LIBRARY_DESCRIPTOR");
			String libraryName=libDescriptor.getChildText("LIBRARY_NAME");
			String libraryStrategy=libDescriptor.getChildText("LIBRARY_STRATEGY");
			String librarySource=libDescriptor.getChildText("LIBRARY_SOURCE");
			String librarySelection=libDescriptor.getChildText("LIBRARY_SELECTION");
			// Takes the first child of PLATFORM, whichever platform element it is, and reads its
			// INSTRUMENT_MODEL text.
			String platform=((Element)curExp.getChild("PLATFORM").getChildren().get(0)).getChildText("INSTRUMENT_MODEL");

			Element curSample=curExpPackage.getChild("SAMPLE");
			// If the alias attribute is absent, the string "null" is written.
			String sampleAlias=curSample.getAttributeValue("alias");
			String sampleAccession=curSample.getAttributeValue("accession");
			String dualName=curSample.getChild("SAMPLE_NAME").getChildText("SCIENTIFIC_NAME");
			Element curRunSet=curExpPackage.getChild("RUN_SET");
			// The published time comes from the first RUN only. A package with no RUN throws
			// IndexOutOfBoundsException here, so the loop below always appends at least one run.
			String publishedTime=((Element)curRunSet.getChildren("RUN").get(0)).getAttributeValue("published");
			
			StringBuilder runNum=new StringBuilder();
			StringBuilder ncbiSraFtp=new StringBuilder();
			StringBuilder ddbjSraFtp=new StringBuilder();
			StringBuilder ncbiSraAscp=new StringBuilder();
			// Holds one link per package: each SRAFile with a url overwrites it, so the last such
			// file of the last run wins, and it stays empty when no file has a url.
			String ncbiHttpsLink="";
			for(Object curRun:curRunSet.getChildren("RUN")) {
				String curRunNum=((Element)curRun).getAttributeValue("accession");
				runNum.append(curRunNum).append(",");
				// ftp://ftp-trace.ncbi.nih.gov/sra/sra-instant/reads/ByRun/sra/DRR/DRR261/DRR261630/DRR261630.sra 
				String srrPrefix3=curRunNum.substring(0, 3);
				// For run DRR261630 the prefixes are DRR and DRR261; both substrings need an
				// accession of at least six characters.
				String srrPrefix6=curRunNum.substring(0, 6);
				// These come from the experiment accession, so they are the same for every run of
				// the package.
				String srxPrefix3=accession.substring(0, 3);
				String srxPrefix6=accession.substring(0, 6);
				ncbiSraFtp.append(NCBIFTPLink).append("/").append(srrPrefix3).append("/").append(srrPrefix6).append("/").append(curRunNum).append("/").append(curRunNum).append(".sra");
				ncbiSraFtp.append(";");
				//ftp://ftp.ddbj.nig.ac.jp/ddbj_database/dra/sralite/ByExp/litesra/DRX/DRX000/DRX000001/DRR000001/DRR000001.sra
				ddbjSraFtp.append(DDBJFTPLink).append("/").append(srxPrefix3).append("/").append(srxPrefix6).append("/").append(accession).append("/").append(curRunNum).append("/").append(curRunNum).append(".sra");
				ddbjSraFtp.append(";");

				ncbiSraAscp.append(NCBIASCPLink).append("/").append(srrPrefix3).append("/").append(srrPrefix6).append("/").append(curRunNum).append("/").append(curRunNum).append(".sra");
				ncbiSraAscp.append(";");
				Element sraFileArrEle=((Element)curRun).getChild("SRAFiles");
				if(sraFileArrEle!=null) {
					List<Element> sraFileEleArr=sraFileArrEle.getChildren("SRAFile");
					for(Element curSraRec:sraFileEleArr) {
						if(curSraRec.getAttributeValue("url")!=null) {
							ncbiHttpsLink=curSraRec.getAttributeValue("url");
						}
					}
				}
			}
			// deleteCharAt drops the trailing comma or semicolon left by the run loop; that
			// character always exists because at least one run was appended.
			printSb.append(runNum.deleteCharAt(runNum.length()-1).toString()).append("\t")
			.append(accession).append("\t")
			.append(alias).append("\t")
			.append(expPrimaryID).append("\t")
			.append(title).append("\t")
			.append(studyID).append("\t")
			.append(publishedTime).append("\t")
			.append(sampleID).append("\t")
			.append(libraryName).append("\t")
			.append(libraryStrategy).append("\t")
			.append(librarySource).append("\t")
			.append(librarySelection).append("\t")
			.append(platform).append("\t")
			.append(sampleAlias).append("\t")
			.append(sampleAccession).append("\t")
			.append(dualName).append("\t")
			.append(ncbiSraFtp.deleteCharAt(ncbiSraFtp.length()-1)).append("\t")
			.append(ncbiHttpsLink).append("\t")
			.append(ddbjSraFtp.deleteCharAt(ddbjSraFtp.length()-1)).append("\t")
			.append(ncbiSraAscp.deleteCharAt(ncbiSraAscp.length()-1));
			
			//样本属性集合
			if(curSample.getChild("SAMPLE_ATTRIBUTES")!=null) {
				Element curSampleAttr=curSample.getChild("SAMPLE_ATTRIBUTES");
				for(Object curAttr:curSampleAttr.getChildren("SAMPLE_ATTRIBUTE")) {
					String tag=((Element)curAttr).getChildText("TAG");
					String value=((Element)curAttr).getChildText("VALUE");
					if(tag.startsWith("INSDC")) { //跳过 INSDC开头的注释信息
						continue;
					}
					// A value of 150 characters becomes its first 100 characters plus "...", 103
					// characters in all.
					if(value.length()>100) { //值过长进行节断
						value=value.substring(0, 100)+"...";
					}
					// Each attribute becomes its own column in the form [tag]:value.
					printSb.append("\t").append("["+tag+"]:"+value);
				}
			}
			bw.write(printSb.toString());
			bw.newLine();
			
			//记录研究的基本信息
			if(!processedSRP.contains(studyID)) {
				processedSRP.add(studyID);
				String studyTitle=curExpPackage.getChild("STUDY").getChild("DESCRIPTOR").getChildText("STUDY_TITLE");
				String studyAbstract=curExpPackage.getChild("STUDY").getChild("DESCRIPTOR").getChildText("STUDY_ABSTRACT");
				studyinfoBw.write(studyID+"\t"+studyTitle+"\t"+studyAbstract);
				studyinfoBw.newLine();
			}			
		}
		bw.close();
		studyinfoBw.close();
	}
	
	public static void main(String[] args) throws JDOMException, IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--sraFullXML", "set input SraExperimentPackage.xml download from NCBI SRA");
		ap.addArgs("--outTab", "set output info tab file");
		
		ap.setValue("--sraFullXML", "D:\\坚果云\\Files\\我的坚果云\\合作课题\\示例课题组\\示例成员\\所有荔枝转录组测序数据-20220106\\SraExperimentPackage (3).xml");
		ap.setValue("--outTab", "D:\\坚果云\\Files\\我的坚果云\\合作课题\\示例课题组\\示例成员\\所有荔枝转录组测序数据-20220106\\SraExperimentPackage (3).xls");

		
		// On a successful parse, the two option values become the input and output files;
		// otherwise the parser's error and help text go to standard error.
		if(ap.parseArgs(args)) {
			File inSRAxmlFile=new File(ap.getValue("--sraFullXML"));
			File outFile=new File(ap.getValue("--outTab"));
			ParseSRAXml2Table	pst=new ParseSRAXml2Table();
			pst.setInSRAxmlFile(inSRAxmlFile);
			pst.setOutTableFile(outFile);
			pst.process();
		}else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
