/*
 * Reads a substitution table from a whitespace-separated text file into a map keyed "A-B". Lines
 * starting with '#' are skipped, the first line starting with a space is the column header, and
 * each later line is a row whose first token is its residue. Each value is stored under both
 * "row-col" and "col-row", so lookups work in either order.
 */
package brasalor.bioDoer.Aligner.Needlman2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.getJarBinFile;

public class ScoringMatrix {
    public static void main(String[] args) throws IOException {
        ScoringMatrix sm = new ScoringMatrix();
        System.err.println(sm.BLOSUM62());
    }

    /**
     * Throws IOException if the file cannot be opened or read. If no header line is found,
     * headerNames stays null and the row loop throws NullPointerException.
     */
    public HashMap<String,Integer> BLOSUM62() throws FileNotFoundException, IOException{
        HashMap<String,Integer> c_c2Score = new HashMap<>();

        // The path comes from getJarBinFile.getStripts, given the resource path and the file's
        // name and extension.
        File inBLOSUM62  = new File(getJarBinFile.getStripts(this.getClass(), "/brasalor/bioDoer/Aligner/BLOSUM62.txt", "BLOSUM62", "txt"));
        BufferedReader br = new BufferedReader(new FileReader(inBLOSUM62 ));

        String inLine;
        String[] headerNames = null;
        while((inLine = br.readLine()) != null){
            if(inLine.startsWith("#")){
                continue;
            }else if(inLine.startsWith(" ")){
                // Splitting a line with a leading space leaves an empty first token, so header
                // names start at index 1. This matches the value positions in each data row, which
                // follow its residue token.
                headerNames = inLine.split("\\s+");
                break;
            }
        }

        while((inLine = br.readLine()) != null){
            if(inLine.startsWith("#")){
                continue;
            }
            String[] curRow = inLine.split("\\s+");


            for(int col=1;col<headerNames.length;col++){
                String rowName = curRow[0];
                for(int row=1;row<curRow.length;row++){
                    String colName = headerNames[row];
                    c_c2Score.put(rowName + "-" + colName, Integer.parseInt(curRow[row]));
                    c_c2Score.put(colName + "-" + rowName, Integer.parseInt(curRow[row]));

                }

            }


        }

        br.close();

        return c_c2Score;
    }

}
