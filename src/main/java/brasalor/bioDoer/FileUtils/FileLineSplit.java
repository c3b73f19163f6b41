/*
 * Splits a text file into temp files of about equal line counts by reading it twice, first to
 * count lines and then to copy them. Every part except the last gets floor(total / parts) lines,
 * and the last takes the remainder as well. The number of parts drops to the line count when there
 * are fewer lines than requested, with at least one part.
 */
package brasalor.bioDoer.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.DevTools;

public class FileLineSplit {

    public static File[] Split(File inFile, int numberOfFile) throws FileNotFoundException, IOException {
        int totalLine = 0;
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            totalLine++;
        }
        br.close();
        if(totalLine<numberOfFile)
            numberOfFile=Math.max(totalLine, 1);
        // With 23 lines and 10 parts this is floor(2.3) = 2 lines per part.
        int numOfLinePerFile = (int) Math.floor(totalLine / (double) numberOfFile);
        File[] tmpFileArr = new File[numberOfFile];
        int tmpFileIndex = 0;
        tmpFileArr[tmpFileIndex] = File.createTempFile("TBtools", "SplitLines");
        int lineCount = 0;
        BufferedWriter bw = new BufferedWriter(new FileWriter(tmpFileArr[tmpFileIndex]));
        ++tmpFileIndex;
        BufferedReader br1 = new BufferedReader(new FileReader(inFile));
        String inLine1;
        while (tmpFileIndex < tmpFileArr.length && (inLine1 = br1.readLine()) != null) {
            if (lineCount >= numOfLinePerFile) {
                bw.close();
                tmpFileArr[tmpFileIndex] = File.createTempFile("TBtools", "SplitLines");
                bw = new BufferedWriter(new FileWriter(tmpFileArr[tmpFileIndex]));
                ++tmpFileIndex;
                lineCount = 0;
            }
            lineCount++;
            bw.write(inLine1);
            bw.newLine();
        }
        String inLine2;
        while ((inLine2 = br1.readLine()) != null) {
            bw.write(inLine2);
            bw.newLine();
        }
        br1.close();
        bw.close();
        return tmpFileArr;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        new FileLineCounts();

        for (File curFile : Split(new File("F:\\Users\\user\\Desktop\\\u83e0\u841d\u57fa\u56e0\u7ec4\u7814\u7a76\\\u83e0\u841d\u57fa\u56e0\u7ec4\u6570\u636e\u6316\u6398\\MYB\u8f6c\u5f55\u56e0\u5b50\\\u62df\u5357\u82a5\u548c\u82f9\u679c\u7684myb\\KaksTesting\\1111111.txt"), 10)) {
            DevTools.FilePrint(curFile);
        }
    }

}
