/*
 * Keeps settings as tab-separated key and value lines in a config file under the user home
 * directory, and mainly manages the database directory setting. The constructor creates the file
 * if it is absent and loads every line into configMap, a later duplicate key overriding an earlier
 * one. getDbDir falls back to a default directory when the key is missing or names a path that no
 * longer exists, and setDbDir checks or creates the directory before rewriting the file. The temp
 * path fields live only in memory and are not written to the file.
 */
package brasalor.bioDoer.Fasta.SequenceZone;

import brasalor.GUIexcutors.TBtools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.FileReader.BioFileReader_charSet;

public class SZconfig {

    private HashMap<String, String> configMap;
    private File configFile;
    private boolean useTempPath = false;
    private File tempPath;

    public boolean isUseTempPath() {
        return useTempPath;
    }

    public void setUseTempPath(boolean useTempPath) {
        this.useTempPath = useTempPath;
    }

    public File getTempPath() {
        return tempPath;
    }

    public void setTempPath(File tempPath) {
        this.tempPath = tempPath;
    }

    public SZconfig() throws FileNotFoundException, IOException {
        // The file sits at USERHOME/.SequenceZone/config, and its parent folder is created with
        // mkdirs before createNewFile so the first run works.
        configFile = new File(TBtools.USERHOME(), ".SequenceZone" + File.separator + "config");
        if (!configFile.exists()) {
            new File(TBtools.USERHOME(), ".SequenceZone").mkdirs();
            configFile.createNewFile();
        }
        configMap = new HashMap<>();
        BioFileReader_charSet br;
        br = new BioFileReader_charSet(configFile);
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\\t");
            // Column 0 is the key and column 1 the value.
            configMap.put(cols[0], cols[1]);
        }
        br.close();
    }

    public File getDbDir() throws IOException {
        // The fallback goes through setDbDir, so the default USERHOME/.SequenceZone/.db is both
        // created and saved to the file.
        if (!configMap.containsKey("dbdir") || !new File(configMap.get("dbdir")).exists()) {
            setDbDir(new File(TBtools.USERHOME(), ".SequenceZone" + File.separator + ".db"));
            System.err.println("Auto Decide dbdir: " + configMap.get("dbdir"));
        }
        return new File(configMap.get("dbdir"));
    }

    public void setDbDir(File outDir) throws IOException {
        // An existing path must be a writable directory; a missing one is created with any missing
        // parents.
        if (outDir.exists()) {
            if (!outDir.isDirectory()) {
                throw new IOException("A directory instead of a file is required.");
            } else if (!outDir.canWrite()) {
                throw new IOException("SequenceZone dbdir is not writtable.");
            }
        } else {
            if (!outDir.mkdirs()) {
                throw new IOException("Fail to create SequenceZone dbdir.");
            }
            System.err.println("SequenceZone dbdir created.");
        }
        configMap.put("dbdir", outDir.getAbsolutePath());
        BufferedWriter bw;
        // The whole file is rewritten from the map, so every key loaded in the constructor is
        // kept, but in HashMap iteration order.
        bw = new BufferedWriter(new FileWriter(configFile));
        for (String curConfig : configMap.keySet()) {
            bw.write(curConfig + "\t" + configMap.get(curConfig));
            bw.newLine();
        }
        bw.close();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

    }

}
