/*
 * Rewrites a text file line by line using a tab-separated map of regular expressions to
 * replacements. The map is loaded first into an insertion-ordered map. With full-word mode on,
 * each pattern is wrapped in \b boundaries. Every input line then passes through all patterns in
 * map-file order before it is written. The command-line entry point fills the four settings from
 * arguments and runs process.
 */
package brasalor.bioDoer.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.DevTools;
import sybeLia.FileReader.BioFileReader_charSet;

public class BatchStringReplace {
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

    public File getPatternMapFile() {
        return patternMapFile;
    }

    public void setPatternMapFile(File patternMapFile) {
        this.patternMapFile = patternMapFile;
    }

    public boolean isFullWordMatch() {
        return fullWordMatch;
    }

    public void setFullWordMatch(boolean fullWordMatch) {
        this.fullWordMatch = fullWordMatch;
    }

    /**
     * These defaults apply only when the setters are not called; main always overrides all four.
     */
    private File inFile = new File("C:\\Users\\analyst\\Desktop\\GXF Rename\\cucumber.EVM_check FIX");
    private File outFile = new File("C:\\Users\\analyst\\Desktop\\GXF Rename\\ReplaceMap.2.txt");
    private File patternMapFile=new File("C:\\Users\\analyst\\Desktop\\GXF Rename\\rename.txt");
    private boolean fullWordMatch=true;
    public void process() throws IOException {
        // Pattern does not override equals, so a key repeated in the map file yields two separate
        // entries, and both are applied in order.
        LinkedHashMap<Pattern,String> patternMap=new LinkedHashMap<>();
        BioFileReader_charSet bio=new BioFileReader_charSet(patternMapFile);
        String inLine;
        while ((inLine= bio.readLine()) != null) {
            // Each map line needs a tab; without one, info[1] throws. Column 0 is used as a regex,
            // so '.' matches any character. Column 1 goes to replaceAll, so '$' and '\' in it are
            // treated specially.
            String[] info=inLine.split("\t");
            if(fullWordMatch){
                // With word boundaries, the key gene1 replaces "gene1" but leaves "gene12"
                // untouched.
                patternMap.put(Pattern.compile("\\b"+info[0]+"\\b"),info[1]);
            }else {
                patternMap.put(Pattern.compile(info[0]),info[1]);
            }
        }
        bio.close();
        BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
        BufferedReader br=new BufferedReader(new FileReader(inFile));
        while ((inLine= br.readLine()) != null) {
            // Replacements chain: each pattern sees the output of the earlier ones. For example,
            // with a→b listed before b→c, an "a" ends up as "c".
            for(Pattern curP:patternMap.keySet()){
                Matcher curM = curP.matcher(inLine);
                inLine = curM.replaceAll(patternMap.get(curP));
            }
            bw.write(inLine);
            bw.newLine();
        }
        br.close();
        bw.close();
        System.err.println("Finished Replace");
        DevTools.FilePrint(outFile,10);
        System.err.println("File Print");
    }


    public static void main(String[] args) throws IOException {
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--inFile","Set input file");
        ap.addArgs("--outFile","Set output file");
        ap.addArgs("--patternMap","Set pattern mapping file");
        // The default is "true". Boolean.parseBoolean maps any value other than a case-insensitive
        // "true" to false.
        ap.addArgs("--fullWordMatch","Using Full Word Match Mode? [true|false]","true");
        // When parsing fails, nothing is processed and only the error and help text are printed.
        if (ap.parseArgs(args)) {
            File inFile=new File(ap.getValue("--inFile"));
            File outFile=new File(ap.getValue("--outFile"));
            File mappingFile=new File(ap.getValue("--patternMap"));
            boolean fullWordMatch=Boolean.parseBoolean(ap.getValue("--fullWordMatch"));
            BatchStringReplace bsr=new BatchStringReplace();
            bsr.setInFile(inFile);
            bsr.setOutFile(outFile);
            bsr.setFullWordMatch(fullWordMatch);
            bsr.setPatternMapFile(mappingFile);
            bsr.process();
        }else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
