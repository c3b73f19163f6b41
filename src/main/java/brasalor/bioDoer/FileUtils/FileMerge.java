/*
 * Concatenates text files line by line into one output, in argument order, each line ending with
 * the platform line separator.
 */
package brasalor.bioDoer.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileMerge {

    public static void concat(File mergeFile, File... inFileArr) throws IOException {
        BufferedWriter bw;
        // The output is overwritten, not appended to; an empty file list leaves it empty.
        bw = new BufferedWriter(new FileWriter(mergeFile));
        for (File curFile : inFileArr) {
            BufferedReader br = new BufferedReader(new FileReader(curFile));
            String inLine;
            while ((inLine = br.readLine()) != null) {
                bw.write(inLine);
                bw.newLine();
            }
            br.close();
        }
        bw.close();
    }

}
