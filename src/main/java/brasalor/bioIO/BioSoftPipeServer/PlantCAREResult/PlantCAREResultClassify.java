/*
 * Appends a two-column classification to each row of a PlantCARE result table. `process` loads a
 * tab-separated lookup table into a map from its first column to its next two columns. It then
 * streams the result file, looks up each row's eighth column, and writes the row with the two
 * looked-up fields appended, or "NA" twice when there is no match. Both files must be set through
 * the setters before `process` is called.
 */
package brasalor.bioIO.BioSoftPipeServer.PlantCAREResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.StringTools;
import sybeLia.getJarBinFile;

public class PlantCAREResultClassify {

    private File inPlantCAREResultFile;
    private File outClassifyFile;

    public File getInPlantCAREResultFile() {
        return inPlantCAREResultFile;
    }

    public void setInPlantCAREResultFile(File inPlantCAREResultFile) {
        this.inPlantCAREResultFile = inPlantCAREResultFile;
    }

    public File getOutClassifyFile() {
        return outClassifyFile;
    }

    public void setOutClassifyFile(File outClassifyFile) {
        this.outClassifyFile = outClassifyFile;
    }

    public void process() throws FileNotFoundException, IOException {

        // The lookup table's path comes from `getJarBinFile.getStripts` with this class and a
        // resource path; it is read fresh on every call to `process`.
        File classificationFile = new File(getJarBinFile.getStripts(PlantCAREResultClassify.class, "/brasalor/bioIO/BioSoftPipeServer/PlantCAREResult/PlantCARE_output_Classify.txt", "TBtools", "tmp"));
        BufferedReader br = new BufferedReader(new FileReader(classificationFile));
        String inLine;
        HashMap<String, String> classMap = new HashMap<String, String>();
        while ((inLine = br.readLine()) != null) {
            String[] info = inLine.split("\t");
            // Each lookup line needs at least three tab fields, or the indexing throws. A repeated
            // key keeps the last line's value. The value joins fields two and three with a tab, so
            // they become two output columns.
            classMap.put(info[0], info[1] + "\t" + info[2]);
        }
        br.close();
        BufferedReader resultBr = new BufferedReader(new FileReader(inPlantCAREResultFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(outClassifyFile));
        while ((inLine = resultBr.readLine()) != null) {
            // The -1 limit keeps trailing empty fields. A row with fewer than eight columns still
            // makes cols[7] throw.
            String[] cols = inLine.split("\t", -1);
            String info;
            if (classMap.containsKey(cols[7])) {
                info = classMap.get(cols[7]);
            } else {
                // Two "NA" fields keep unmatched rows the same width as matched ones.
                info = "NA\tNA";
            }

            // For example, if column eight is "X" and the lookup table has the line "X\tA\tB", the
            // output is the input line followed by "\tA\tB".
            bw.write(StringTools.join(
                    new String[]{inLine, info},
                    "\t"
            )
            );
            bw.newLine();

        }
        resultBr.close();
        bw.close();

    }

    /**
     * Runs the classification on one fixed input file and writes the result next to it.
     */
    public static void main(String[] args) throws IOException {

        File inResultFile = new File("C:\\Users\\exampleuser\\Desktop\\PlantCARE_Result_Classify\\plantCARE_output_PlantCARE_22867.tab");
        File outFile = new File("C:\\Users\\exampleuser\\Desktop\\PlantCARE_Result_Classify\\plantCARE_output_PlantCARE_22867.tab.xls");
        PlantCAREResultClassify pcrc = new PlantCAREResultClassify();
        pcrc.setInPlantCAREResultFile(inResultFile);
        pcrc.setOutClassifyFile(outFile);
        pcrc.process();

    }
}
