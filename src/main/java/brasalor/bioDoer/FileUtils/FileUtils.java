package brasalor.bioDoer.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import sybeLia.DevTools;

/**
 * Tools Can be used for handle file
 *
 */
public class FileUtils {
   
    public static File stringToFile(String inString, File inFile) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(inFile));
        bw.write(inString);
        // A line break is added only when the text does not already end in one. An empty string
        // still yields a file holding one line separator.
        if (!inString.endsWith("\n") && !inString.endsWith("\r")) {
            bw.newLine();
        }
        bw.close();
        return inFile;
    }

    /**
     * save a String to File
     *
     * @param inString
     * @return
     * @throws IOException
     */
    public static File stringToFile(String inString) throws IOException {
        // Writes to a new temp file on each call, and this method never deletes it.
        return stringToFile(inString, File.createTempFile("FileUtils", ".stringToFile"));
    }
    
    /**
     * read a file as a String
     *
     * @param inFile
     * @return the content of file
     */
    public static String fileToString(File inFile) throws IOException {
        // Bytes are decoded with the platform default charset.
        return new String(Files.readAllBytes(Paths.get(inFile.getAbsolutePath())));

    }
    
    /**
     * get top N line of a file
     *
     * @param inFile file need to be extract from
     * @param lineNum
     * @return
     * @throws java.io.FileNotFoundException
     */
    public static String[] head(File inFile, int lineNum) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inFile));
        int i = 0;
        String inLine;
        String[] lines = new String[lineNum];        
        // Stops after lineNum lines, and with lineNum 0 the result is empty.
        while ((inLine = br.readLine()) != null && i<lineNum) {
            lines[i] = inLine;
            i++;
        }
        br.close();
        // A shorter file gives a shorter array. For example, a 4-line file with lineNum 10 returns
        // 4 entries rather than 6 trailing nulls.
        if(i < lineNum){
            lines = Arrays.copyOfRange(lines, 0, i);
        }
        return lines;
    }
    
    public static void main(String[] args) throws IOException {
        DevTools.VarPrint("Test",head(new File("C:\\Users\\user\\Documents\\Tencent Files\\000000000\\FileRecv\\hemp.corn.MYBlinks.txt"), 10));
    }
    
}
