package brasalor.bioDoer.BLAST.BlastZone.BlastZone;

import brasalor.GUIexcutors.TBtools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.FileReader.BioFileReader_charSet;

/**
 * Blast Zone settings: the database directory, kept as "key TAB value" lines in
 * .BlastZone/config under the TBtools home. The temp path (the folder the next database build
 * goes to, set from the tree) is held in memory only.
 */
public class BZconfig {

    /**
     * Loaded once in the constructor. Every setDbDir rewrites the whole map to configFile.
     */
    private HashMap<String, String> configMap;
    private File configFile;
    private boolean useTempPath = false;
    private File tempPath;

    public BZconfig() throws IOException {
        configFile = new File(TBtools.USERHOME(), ".BlastZone" + File.separator + "config");
        // A first run starts with an empty config file.
        if (!configFile.exists()) {
            // The parent folder is made first; createNewFile throws IOException when its folder is
            // missing.
            new File(TBtools.USERHOME(), ".BlastZone").mkdirs();
            configFile.createNewFile();
        }
        configMap = new HashMap<>();
        BioFileReader_charSet br = new BioFileReader_charSet(configFile);
        String inLine;
        while ((inLine = br.readLine()) != null) {
            // Lines without exactly one tab are skipped, so a value containing a tab is lost. A
            // repeated key keeps its last value.
            String[] cols = inLine.split("\\t");
            if (cols.length == 2) {
                configMap.put(cols[0], cols[1]);
            }
        }
        br.close();
    }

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

    /**
     * The stored database directory; when none is stored or it no longer exists, .BlastZone/.db
     * under the TBtools home is made, stored and returned.
     */
    public File getDbDir() throws IOException {
        // A stored directory that no longer exists is replaced by the default, and the config file
        // is rewritten.
        if (!configMap.containsKey("dbdir") || !new File(configMap.get("dbdir")).exists()) {
            setDbDir(new File(TBtools.USERHOME(), ".BlastZone" + File.separator + ".db"));
            System.err.println("Auto Decide dbdir: " + configMap.get("dbdir"));
        }
        return new File(configMap.get("dbdir"));
    }

    /**
     * Stores outDir as the database directory, creating it when missing.
     *
     * @throws IOException if it is a file, is not writable or can not be created
     */
    public void setDbDir(File outDir) throws IOException {
        // An existing path must be a writable directory; a missing one is created. The map is only
        // updated after these checks pass.
        if (outDir.exists()) {
            if (!outDir.isDirectory()) {
                throw new IOException("A directory instead of a file is required.");
            } else if (!outDir.canWrite()) {
                throw new IOException("BlastZone dbdir is not writtable.");
            }
        } else if (!outDir.mkdirs()) {
            throw new IOException("Fail to create BlastZone dbdir.");
        }
        // Stored absolute, so a relative path given here does not depend on the working directory
        // later.
        configMap.put("dbdir", outDir.getAbsolutePath());
        // FileWriter truncates the file, and every key in the map is written back, including keys
        // other than dbdir. Line order follows the HashMap and is unspecified.
        BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));
        for (String curConfig : configMap.keySet()) {
            bw.write(curConfig + "\t" + configMap.get(curConfig));
            bw.newLine();
        }
        bw.close();
    }
}
