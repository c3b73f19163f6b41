/*
 * Guesses whether a plain or gzip-compressed file is FASTQ or FASTA by scanning at most its first
 * ten lines. The first line starting with '@' gives Fastq and one starting with '>' gives Fasta;
 * otherwise the result is NotFx. The type is printed to standard output and returned.
 */
package brasalor.bioIO.FastX;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class CheckFxType {

    public enum FxType {

        Fasta, Fastq, NotFx
    }

    public static FxType check(String inFile) throws FileNotFoundException, IOException {
        FxType curFxType = FxType.NotFx;
        BufferedReader br;
        // The decoder is chosen from the '.gz' name suffix alone, not from the file's bytes.
        if (inFile.endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))), 5 * 1024 * 1024);
        } else {
            br = new BufferedReader(new FileReader(inFile), 5 * 1024 * 1024);
        }
        String theFirstLine;
        int maxLineCount = 10;
        int curLineCount = 0;
        while ((theFirstLine = br.readLine()) != null) {
            curLineCount++;
            if (!theFirstLine.matches("^\\s*$")) {
                if (theFirstLine.startsWith("@")) {
                    curFxType = FxType.Fastq;
                    break;
                } else if (theFirstLine.startsWith(">")) {
                    curFxType = FxType.Fasta;
                    break;
                }
            }

            // Blank and other lines both count toward the limit, e.g. a file whose first ten lines
            // are blank returns NotFx.
            if (curLineCount == maxLineCount) {
                break;
            }

        }
        br.close();
        System.out.println(curFxType);
        return curFxType;
    }

}
