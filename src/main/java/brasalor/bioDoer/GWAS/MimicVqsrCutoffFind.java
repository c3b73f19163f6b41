/*
 * Extracts six VCF INFO annotations (QD, MQ, FS, SOR, MQRankSum, ReadPosRankSum) into a
 * tab-separated table with one row per variant line. process opens the input and output as plain
 * or gzip according to each file's extension, writes the key names as a header, then parses the
 * eighth column of every line not starting with "#". It prints the listed values in that fixed
 * order, writing "NA" for any key the line lacks. main only passes the two paths from the command
 * line to process.
 */
package brasalor.bioDoer.GWAS;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.StringTools;

public class MimicVqsrCutoffFind {
	/**
	 * Opened at the start of process and closed at its end, so each call reads the file again from
	 * the beginning.
	 */
	private BufferedReader br;
	private BufferedWriter bw;
	private File inFile;
	private File outFile;

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * 8 MiB buffer, used by both the reader and the writer.
	 */
	private static int bufferedSize = 1024 * 1024 * 8;

	/**
	 * Insertion order fixes the column order of the header and of every row; because it is a set,
	 * a second call to process adds no duplicate columns.
	 */
	LinkedHashSet<String> requiredInfo = new LinkedHashSet<>();

	public void process() throws IOException {

		for (String curKey : new String[] { "QD", "MQ", "FS", "SOR", "MQRankSum", "ReadPosRankSum" }) {
			requiredInfo.add(curKey);
		}
		long numberOfVar = 0;
		if (inFile.getName().endsWith(".gz")) {
			br = new BufferedReader(new InputStreamReader((new GZIPInputStream(new FileInputStream(inFile)))),
					bufferedSize);
		} else {
			br = new BufferedReader(new FileReader(inFile), bufferedSize);
		}

		if (outFile.getName().endsWith(".gz")) {
			bw = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(outFile))),
					bufferedSize);
		} else {
			bw = new BufferedWriter(new FileWriter(outFile), bufferedSize);
		}

		bw.write(StringTools.join(requiredInfo, "\t"));
		bw.newLine();

		String inLine;
		while ((inLine = br.readLine()) != null) {
			if (inLine.startsWith("#")) {
				continue;
			}
			numberOfVar += 1;
			String[] cols = inLine.split("\t");
			// Index 7 is the INFO column; a flag entry such as "DB" has no "=", but its name is
			// not one of the listed keys, so the key check below skips it.
			String[] info = cols[7].split(";");
			HashMap<String, Double> key2Value = new HashMap<>();
			for (String curInfo : info) {
				String[] keyNvalue = curInfo.split("=");
				if (requiredInfo.contains(keyNvalue[0])) {
					key2Value.put(keyNvalue[0], Double.parseDouble(keyNvalue[1]));
				}
			}

			StringBuilder sb = new StringBuilder();
			// Example: INFO "QD=12.3;FS=0.5;DP=30" gives "12.3 NA 0.5 NA NA NA", tab-separated;
			// values print in Double form, so "MQ=60" comes out as "60.0".
			for (String curKey : requiredInfo) {
				if (key2Value.containsKey(curKey)) {
					sb.append(key2Value.get(curKey));
				} else {
					sb.append("NA");
				}
				sb.append("\t");
			}
			// Drops the trailing tab; the builder is never empty, since a value or "NA" is
			// appended for each of the six keys.
			bw.write(sb.deleteCharAt(sb.length() - 1).toString());
			bw.newLine();

			// Logs progress every million variant lines.
			if (numberOfVar % 1000000 == 0) {
				DevTools.recordLog("... " + numberOfVar + " lines Processed.");
			}
		}
		DevTools.recordLog("Totally process " + numberOfVar + " lines.");
		br.close();
		bw.close();
	}

	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFile", "Set input vcf file, .gz is supported.");
		ap.addArgs("--outFile", "Set output vcf file, .gz is supported.");
		if (ap.parseArgs(args)) {
			File inFile = new File(ap.getValue("--inFile"));
			File outFile = new File(ap.getValue("--outFile"));
			MimicVqsrCutoffFind vai = new MimicVqsrCutoffFind();
			vai.setInFile(inFile);
			vai.setOutFile(outFile);
			vai.process();
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
