/*
 * Guesses a file's kind from its first lines, testing FASTA, then expression matrix, then isGXF,
 * then a plain tab table, and returning Unknown when none match. The order matters because isTable
 * only asks for a constant column count. A matrix or feature file with steady columns would also
 * pass it, so the stricter tests must run first.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.FileTools;
import sybeLia.StringTools;

public class FileTypePredition {

    public enum FileType {

        Fasta,
        ExpMat,
        Table,
        GXF,
        Unknown;
    }

    public FileType predict(File inFile) throws IOException {
        if (isFasta(inFile)) {
            return FileType.Fasta;
        } else if (isExpMat(inFile)) {
            return FileType.ExpMat;
        } else if (isGXF(inFile)) {
            return FileType.GXF;
        } else if (isTable(inFile)) {
            return FileType.Table;
        }
        return FileType.Unknown;
    }

    private boolean isTable(File inFile) throws IOException {
        BioFileReader_charSet bio = new BioFileReader_charSet(inFile);
        String inLine;
        int lineCount = 0;
        int curColNum;
        int preColNum = 0;
        // The line is read before the count test, and lineCount runs from 0 to 10 first, so up to
        // eleven lines are compared. An empty file skips the loop and returns true.
        while ((inLine = bio.readLine()) != null && lineCount++ <= 10) {
            // split drops trailing empty fields, so "a\tb\t\t" counts as 2 columns.
            curColNum = inLine.split("\t").length;
            if (preColNum == curColNum) {
                continue;
            } else if (preColNum == 0) {
                preColNum = curColNum;
            } else {
                bio.close();
                return false;
            }
        }
        bio.close();
        return true;
    }

    private boolean isExpMat(File inFile) throws IOException {
        // The first line is skipped as a header. Each later line needs a name column plus at least
        // one more column, and every column after the first must pass StringTools.isNumber. A head
        // of one line returns true.
        String[] lines = FileTools.head(inFile, 10).split("[\r\n]+");
        for (int i = 1; i < lines.length; i++) {
            String[] cols = lines[i].split("\t");
            if (cols.length < 2) {
                return false;
            } else {
                for (int j = 1; j < cols.length; j++) {
                    if (StringTools.isNumber(cols[j])) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isFasta(File inFile) throws IOException {
        String lines[] = FileTools.head(inFile, 2).split("[\r\n]+");
        // Needs a '>' line followed by a line that does not start with '>'. A lone header, or two
        // headers in a row, is not FASTA.
        if (lines.length > 1 && lines[0].startsWith(">") && !lines[1].startsWith(">")) {
            return true;
        }
        return false;
    }

    private boolean isGXF(File inFile) throws IOException {
        BioFileReader_charSet bio = new BioFileReader_charSet(inFile);
        int lineCount = 0;
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            String[] cols = inLine.split("\t");
            if (cols.length < 8) {
                bio.close();
                return false;
            } else if (!cols[3].matches("\\d+") || !cols[4].matches("\\d+")) {
                bio.close();
                return false;
            } else if (!cols[6].matches("[.+-]")) {
                bio.close();
                return false;
            } else if(lineCount++>10){
                break;
            }
        }
        bio.close();
        return true;
    }
}
