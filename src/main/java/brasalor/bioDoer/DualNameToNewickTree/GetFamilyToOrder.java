/*
 * Downloads a web page of family synonyms and turns it into a tab file of family and order pairs.
 * Each line is stripped of HTML tags. Lines with "=" are split into names; the last name is the
 * order and each earlier one is a family written on its own "family\torder" line. Names with odd
 * characters are cleaned to word characters before writing.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Pattern;

import sybeLia.WebTools;

public class GetFamilyToOrder {
	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	private String url = "http://www.mobot.org/MOBOT/research/APweb/top/synonymyfamilies.html";
	private File outFile;

	public GetFamilyToOrder() {

	}

	public File downLoad() throws IOException {
		File tmpFile = File.createTempFile("TBtools", "APGIV");
		tmpFile.deleteOnExit();
		WebTools.downloadFile(url, tmpFile.getAbsolutePath());
		return tmpFile;
	}

	public void process() throws FileNotFoundException, IOException {

		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		BufferedReader br = new BufferedReader(new FileReader(downLoad()));
		String inLine;
		while ((inLine = br.readLine()) != null) {
			inLine = inLine.replaceAll("<.*?>", "");// strip HTML tags
			if (!inLine.contains("=")) {
				continue;
			} else {
				// The separator needs whitespace right after "=", so "A = B = C" gives families A
				// and B with order C, while "A =B" is not split and writes nothing.
				String[] curCols = inLine.split("\\s*=\\s");
				String curOrder = curCols[curCols.length - 1].trim();
				Pattern p = Pattern.compile("\\W");
				for (int i = 0; i < curCols.length - 1; i++) {
					String curFamily = curCols[i].trim();

					// Order text containing "fossil" is replaced by its second space-separated
					// word with non-word characters removed, e.g. "fossil (Abcales)" becomes
					// "Abcales"; this sits in the family loop but fires only while the text still
					// contains "fossil".
					if (curOrder.contains("fossil")) {
						System.err.println("Warning:Set Order [" + curOrder
								+ "] to ["
								+ curOrder.split("\\s+")[1].replaceAll("\\W+", "")+"]");
						curOrder = curOrder.split("\\s+")[1].replaceAll(
								"\\W+", "");
					}
					// \W also matches spaces and non-ASCII letters, so such a family is cut down
					// to word characters, except for the one HTML entity spelling that is mapped
					// to its letter here.
					if (p.matcher(curFamily).find()) {
						if (curFamily.equals("Iso&euml;taceae")) {
							System.err.println("Warning:Set Family [" + curFamily
									+ "] to [Isoëtaceae]");
							curFamily = "Isoëtaceae";
						} else {
							System.err.println("Warning:Set Family [" + curFamily
									+ "] to ["
									+ curFamily.replaceAll("\\W+", "")+"]");
							curFamily = curFamily.replaceAll("\\W+", "");
						}
					}
					bw.write(curFamily + "\t" + curOrder);
					bw.newLine();
				}
			}
		}
		bw.close();
		br.close();
	}

	public static void main(String[] args) throws IOException {
		GetFamilyToOrder gfo = new GetFamilyToOrder();
		gfo.setOutFile(new File("D:\\Check\\family2order.txt"));
		gfo.process();

	}

}
