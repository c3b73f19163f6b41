/*
 * Downloads a genome timeline JSON file and turns it into a tab-separated table by matching text
 * line by line rather than by parsing the JSON. Each line is split into a key and a value at its
 * first colon. A key starting with "common" opens a new record, and the keys after it fill that
 * record's fields. Once the input is read, all records are written as rows under a fixed header.
 */
package brasalor.bioDoer.PublishedPlantGenome;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.JDOMException;

import sybeLia.WebTools;

/**
 * 将http://www.plabipd.de/json/genomes_timeline.json里的json文件转换为表格
 * 
 */
public class parsePlantGenomePage {

	private String url = "http://www.plabipd.de/json/genomes_timeline.json";

	/**
	 * 下载json文件
	 * 
	 * @param jsonFile
	 * @throws Exception
	 */
	public void downfile(File jsonFile) throws Exception {
		WebTools.downloadFile(url, jsonFile.getAbsolutePath());
	}

	/**
	 * 对json文件进行解析
	 * 
	 * @param jsonFile
	 * @param tabFile
	 * @throws JDOMException
	 * @throws IOException
	 */
	public void parseJsonToTable(File jsonFile, File tabFile)
			throws JDOMException, IOException {
		// 读文件
		BufferedReader br = new BufferedReader(new FileReader(jsonFile));
		String inLine;
		genomePublicationInfo curGenome = null;
		ArrayList<genomePublicationInfo> gpArr = new ArrayList<genomePublicationInfo>();
		while ((inLine = br.readLine()) != null) {
			inLine = inLine.trim();
			// 按第一个冒号拆分为键和值
			String[] info = inLine.split(":", 2);
			if (info.length < 2)
				continue;
			// Values under three characters, such as " [" or " {" after a key that opens a nested
			// array or object, hold no field text and are skipped.
			if (info[1].length() < 3) {
				continue;
			}
			// Strips whitespace, a quote and an optional comma from each end: "Oryza", becomes
			// Oryza. A comma with no quote before it, as in 12, is kept.
			info[0] = info[0].replaceAll("^\\s*\",?\\s*", "").replaceAll(
					"\\s*\",?\\s*$", "");
			info[1] = info[1].replaceAll("^\\s*\",?\\s*", "").replaceAll(
					"\\s*\",?\\s*$", "");
			// 逐个进行赋值
			if (info[0].startsWith("common")) {
				curGenome = new genomePublicationInfo();
				gpArr.add(curGenome);
				curGenome.commonName = info[1];
			} else if (info[0].startsWith("ScientificName")) {
				curGenome.scientificName = info[1];
			} else if (info[0].startsWith("GenomeSize")) {
				curGenome.genomeSize = info[1];
			} else if (info[0].startsWith("Authorship")) {
				curGenome.authorShip = info[1];
			} else if (info[0].startsWith("Title")) {
				curGenome.title = info[1];
			} else if (info[0].startsWith("Source")) {
				curGenome.source = info[1];
			} else if (info[0].startsWith("PubYear")) {
				curGenome.pubYear = info[1];
			} else if (info[0].startsWith("PubDoi")) {
				curGenome.pubDoi = info[1];
			} else if (info[0].startsWith("PubDate")) {
				curGenome.pubDate = info[1];
			} else if (info[0].startsWith("PubMed")) {
				curGenome.pubMed = info[1];
			} else if (info[0].startsWith("start")) {
				curGenome.start = info[1];
			} else if (info[0].startsWith("className")) {
				curGenome.className = info[1];
			} else if (info[0].startsWith("group")) {
				curGenome.group = info[1];
			} else {
				System.err.println("Other:" + inLine);
			}
		}
		br.close();
		// 写文件
		BufferedWriter bw = new BufferedWriter(new FileWriter(tabFile));
		bw.write("Common Name\tScientific Name\tGenome Size\tAuthor Ship\tTitle\tSource\tPub Year\tPub DOI\tPub Date\tPub Med\tStart Date\tClass Name\tGroup");
		bw.newLine();
		for (genomePublicationInfo curIterGenome : gpArr) {
			// A field never set in a record is written as the text null, because concatenating a
			// null reference yields "null".
			bw.write(curIterGenome.commonName + "\t"
					+ curIterGenome.scientificName + "\t"
					+ curIterGenome.genomeSize + "\t"
					+ curIterGenome.authorShip + "\t" + curIterGenome.title
					+ "\t" + curIterGenome.source + "\t" + curIterGenome.pubYear
					+ "\t" + curIterGenome.pubDoi + "\t" + curIterGenome.pubDate
					+ "\t" + curIterGenome.pubMed + "\t" + curIterGenome.start
					+ "\t" + curIterGenome.className + "\t" + curIterGenome.group);
			bw.newLine();
		}
		bw.close();

	}

	public static void main(String[] args) throws Exception {
		parsePlantGenomePage ppgp = new parsePlantGenomePage();
		ppgp.downfile(new File("C:\\Users\\user\\Desktop\\genome_timeline.json"));
		ppgp.parseJsonToTable(
				new File("C:\\Users\\user\\Desktop\\genome_timeline.json"),
				new File("C:\\Users\\user\\Desktop\\genome_timeline.tab"));
	}
}
