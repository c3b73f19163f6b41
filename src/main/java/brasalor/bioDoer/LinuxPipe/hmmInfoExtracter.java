/*
 * Filters an HMM file by a list of ids and passes the actual work to TextBlockManipulator. process
 * reads the id list, then gives the manipulator the input and output files, "HMMER3" as the block
 * start string, the ids, the case-sensitivity flag and both modes, and runs selectedBlocks. main
 * sets only the three files, so the defaults of case-insensitive, contain and extract apply.
 */
package brasalor.bioDoer.LinuxPipe;

import brasalor.bioDoer.Table.TextBlockManipulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class hmmInfoExtracter {

    private File inFile;
    private File outFile;
    private File idList;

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

    public File getIdList() {
        return idList;
    }

    public void setIdList(File idList) {
        this.idList = idList;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public TextBlockManipulator.ContionMode getCm() {
        return cm;
    }

    public void setCm(TextBlockManipulator.ContionMode cm) {
        this.cm = cm;
    }

    public TextBlockManipulator.SelectedMode getSm() {
        return sm;
    }

    public void setSm(TextBlockManipulator.SelectedMode sm) {
        this.sm = sm;
    }

    /**
     * These defaults are handed straight to the manipulator. Change them through the setters
     * before calling process.
     */
    private boolean caseSensitive = false;
    private TextBlockManipulator.ContionMode cm = TextBlockManipulator.ContionMode.contain;
    private TextBlockManipulator.SelectedMode sm = TextBlockManipulator.SelectedMode.extract;
    
    
    public void process() throws FileNotFoundException, IOException{
        ArrayList<String> ids = new ArrayList<String>();
        BufferedReader br = new BufferedReader(new FileReader(idList));
        String inLine;
        while((inLine = br.readLine()) != null){
            // Blank and whitespace-only lines are skipped, and each id is trimmed, so "  id1  " is
            // used as "id1".
            if(inLine.matches("^\\s*$")){
                continue;
            }
            ids.add(inLine.trim());
        }
        br.close();
        
        TextBlockManipulator tbm = new TextBlockManipulator();
        tbm.setInFile(this.inFile);
        tbm.setOutFile(this.outFile);
        tbm.setBlockStartString("HMMER3");
        tbm.setIdList(ids);
        tbm.setCaseSensitive(this.caseSensitive);
        tbm.setCoditionMode(cm);
        tbm.setSelectedMode(sm);
        tbm.selectedBlocks();
    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inHmmFile",   "Set input hmm file");
        ap.addArgs("--outHmmFile",  "Set output hmm file");
        ap.addArgs("--idListFile",  "Set Idlist file");
        



        if (ap.parseArgs(args)) {
          // No option value is checked here before it is wrapped in a File.
          File inHmm   = new File(ap.getValue("--inHmmFile"));
          File outHmm  = new File(ap.getValue("--outHmmFile"));
          File idList  = new File(ap.getValue("--idListFile"));
          hmmInfoExtracter he = new hmmInfoExtracter();
          he.setInFile(inHmm);
          he.setOutFile(outHmm);
          he.setIdList(idList);
          he.process();
         
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
