/*
 * Copies a text file line by line, leaving out lines that are empty or only whitespace. Tabs and
 * printable ASCII 32 to 126 are kept, and any other character is written as '_'. The first bad
 * character of each line and then the whole original line are reported on stderr.
 */
package brasalor.bioDoer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

/**
 * Replaces invalid (non-printable, non-tab) chars in a text file with '_'
 * and drops blank lines.
 */
public class FileCleaner {

	public static void simplifyFile(File inFile, File outFile)
			throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile),
				5 * 1024 * 1024);
		BufferedReader br = new BufferedReader(new FileReader(inFile),
				5 * 1024 * 1024);
		String inLine;
		int lineCount = 0;
		// Holds line numbers already reported, so each line names only its first bad character;
		// lineCount also counts skipped lines, so numbers match the input.
		HashSet<Integer> reportedLines = new HashSet<Integer>();
		while ((inLine = br.readLine()) != null) {
			lineCount++;
			// The whole line must match, so an empty line counts as blank too.
			if (inLine.matches("\\s*")) {
				continue;
			}
			boolean isInValid = false;
			for (char curChar : inLine.toCharArray()) {
				if (curChar == '\t' || (curChar >= 32 && curChar <= 126)) {
					bw.append(curChar);
					
				} else {
					if(!reportedLines.contains(lineCount)){
						System.err.println("Invalid Char: ["+curChar+"] at line:"+lineCount);
						reportedLines.add(lineCount);
					}
					isInValid = true;
					bw.append("_");
				}
			}
			if (isInValid) {
				System.err.println(inLine);
			}
			bw.newLine();
		}
		br.close();
		bw.close();
	}

	public static void main(String[] args) throws IOException {
	}

}
