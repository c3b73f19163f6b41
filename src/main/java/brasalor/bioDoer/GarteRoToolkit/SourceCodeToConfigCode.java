/*
 * Scans a Java source file line by line with one flag. A line containing " set" opens a block and
 * goes into setMethods, a line starting with a closing brace closes the block, and lines in
 * between are printed to stderr. Whole-line // comments are dropped before these tests.
 */
package brasalor.bioDoer.GarteRoToolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a java source file, collects the lines declaring set methods and
 * prints the lines of their bodies, skipping line comments.
 */
public class SourceCodeToConfigCode {
    /**
     * Must be set before process runs; with null, the FileReader constructor throws a
     * NullPointerException.
     */
    File inSourceJavaCode;

    public File getInSourceJavaCode() {
        return inSourceJavaCode;
    }

    public void setInSourceJavaCode(File inSourceJavaCode) {
        this.inSourceJavaCode = inSourceJavaCode;
    }
    
    public void process() throws FileNotFoundException, IOException{
        BufferedReader br = new BufferedReader(new FileReader(this.inSourceJavaCode));
        String inLine="";
        ArrayList<String> setMethods = new ArrayList<>();
        boolean inMethods = false;
        
        while((inLine = br.readLine())!=null){
            // Tested first, so a commented-out setter neither gets collected nor opens a block.
            if(inLine.matches("^\\s*//.*$")){
                continue;
            }
            
            // Any line with a space before "set" counts, so a field such as "int settings;" also
            // opens a block.
            if(inLine.contains(" set")){
                inMethods = true;
                setMethods.add(inLine);
                continue;
            }
            
            // Any line whose first non-blank character is } closes the block, so the end of an if
            // inside a setter ends it early, and the remaining body lines are not printed.
            if(inLine.matches("^\\s*}.*$")){
                if(inMethods){
                    inMethods=false;
                }
                continue;
            }
            
            if(inMethods){
                System.err.println(inLine);
            }
            
        }
        br.close();
        
    }
    
    public static void main(String args[]) throws IOException{
        SourceCodeToConfigCode sctcc = new SourceCodeToConfigCode();
        sctcc.setInSourceJavaCode(new File("C:\\Users\\user\\AppData\\Local\\Temp\\vcs-1652875887115\\vcs-1652876675637\\heatmap2.java"));
        sctcc.process();
        
    }
}
