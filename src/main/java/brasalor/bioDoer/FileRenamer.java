/*
 * Parses a tab-separated list of current name and target name into an ordered map. Repeated target
 * names are made distinct by appending a running counter.
 */
package brasalor.bioDoer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Simple tool to rename files based on conversion list.
 * parse rename list file is the main task 
 */
public class FileRenamer {

    private ArrayList<File> inFile;

    private File renameList;

    public void process() throws FileNotFoundException, IOException {
        LinkedHashMap<String, String> renameHash = new LinkedHashMap<String, String>();
        // For each target name, holds the suffix to append on its next reuse.
        LinkedHashMap<String, Integer> targetNameCount = new LinkedHashMap<String, Integer>();

        BufferedReader br = new BufferedReader(new FileReader(renameList));

        String inLine;

        while ((inLine = br.readLine()) != null) {
            //if the target name was already used, append its counter
            String[] cols = inLine.split("\t");
            // The first "x" stays "x", and later ones become "x1" and then "x2". A line without a
            // tab throws ArrayIndexOutOfBoundsException, and a repeated source name overwrites its
            // earlier entry.
            if(targetNameCount.containsKey(cols[1])){
                renameHash.put(cols[0], cols[1]+targetNameCount.get(cols[1]));
                targetNameCount.put(cols[1], targetNameCount.get(cols[1])+1);
            }else{
                renameHash.put(cols[0],cols[1]);
                targetNameCount.put(cols[1],1);
            }
        }
        
        br.close();

    }
    
    public static void main(String[] args){
        String dirPath = "";
        String relativePath = "";
        System.err.println( new File(new File(dirPath),relativePath));
    }

}
