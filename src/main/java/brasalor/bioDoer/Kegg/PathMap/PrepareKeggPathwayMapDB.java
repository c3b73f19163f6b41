/*
 * Builds a local copy of KEGG pathway maps. It downloads one hierarchy listing and pulls the map
 * numbers out of it, then fetches each map's HTML page and PNG image into an output directory.
 * getPathwayNumList uses only the URL fields. Both download methods write under outDir, so
 * setOutDir must be called before either of them, as main does. The download loops skip the same
 * four map numbers and pause two seconds after each file, and all three URLs start from the
 * kegg.web.url system property, falling back to the public KEGG site.
 */
package brasalor.bioDoer.Kegg.PathMap;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import sybeLia.ArgsParser;

public class PrepareKeggPathwayMapDB {

    /**
     * Directory each downloaded file is written into. The download methods concatenate it with the
     * map number, so if it was never set the paths start with the text "null".
     */
    private String outDir;

    public String getOutDir() {
        return outDir;
    }

    public void setOutDir(String outDir) {
        this.outDir = outDir;
    }

    public String getUseLinks() {
        return useLinks;
    }

    public void setUseLinks(String useLinks) {
        this.useLinks = useLinks;
    }

    /**
     * The system property is read when the object is constructed, so it must be set before that to
     * have any effect.
     */
    private String useLinks = System.getProperty("kegg.web.url", "https://www.kegg.jp/") + "kegg-bin/download_htext?htext=br08901.keg&format=htext&filedir=";
    /**
     * A page URL is this prefix followed directly by the map number as it appears in the listing.
     */
    private String htmlPrefix = System.getProperty("kegg.web.url", "https://www.kegg.jp/") + "kegg-bin/show_pathway?map";
    /**
     * An image URL is pngPrefix, then the map number, then pngSuffix.
     */
    private String pngPrefix = System.getProperty("kegg.web.url", "https://www.kegg.jp/") + "kegg/pathway/map/map";
    private String pngSuffix = ".png";

    /**
     * Saves the listing to a temporary file that is removed at JVM exit, then returns, in file
     * order, the second whitespace-separated token of every line that starts with "C". A line "C
     * 12345  Some map name" splits into ["C", "12345", "Some map name"], so "12345" is kept.
     */
    public ArrayList<String> getPathwayNumList()
            throws IOException, NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, Exception {
        ArrayList<String> returnMapIdList = new ArrayList<String>();
        File tmpMapInfoFile = File.createTempFile("KeggInfo", "pathway");
        tmpMapInfoFile.deleteOnExit();
        QuickDownloadContent.saveImage(useLinks, tmpMapInfoFile);
        BufferedReader br = new BufferedReader(new FileReader(tmpMapInfoFile));
        String inline;
        while ((inline = br.readLine()) != null) {
            if (!inline.startsWith("C")) {
                continue;
            }
            // The limit of 3 keeps a title that contains spaces in one piece, so the title's own
            // spaces never add tokens.
            String[] info = inline.split("\\s+", 3);
            returnMapIdList.add(info[1]);
        }
        return returnMapIdList;
    }

    /**
     * Saves each map's image as outDir/<number>.png and prints the number to stderr as progress.
     * An IOException from a download stops the loop and propagates, and files already saved stay
     * in place.
     */
    public void downloadAllMapPng(ArrayList<String> inMapNumArr)
            throws IOException {
        for (String curMapNum : inMapNumArr) {
            // These four numbers are skipped here and again in downloadAllMapHtml, so any change
            // has to be made in both places.
            if(
                   (  curMapNum.equals("01100")
                    || curMapNum.equals("01110")
                    || curMapNum.equals("01120")
                    || curMapNum.equals("01130")
                    )
            ){
                continue;
            }
            
         
            String outPngFilePath = this.outDir + File.separator + curMapNum + ".png";
            System.err.println(curMapNum);
            QuickDownloadContent.saveImage(this.pngPrefix + curMapNum + this.pngSuffix, new File(outPngFilePath));

            try {
                // Two-second pause between requests. An interrupt is only logged, and the loop
                // goes on with the next map.
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException ex) {
                Logger.getLogger(PrepareKeggPathwayMapDB.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Same loop as downloadAllMapPng, but it saves the page text with saveToFile to
     * outDir/<number>.html, using the URL with no suffix.
     */
    public void downloadAllMapHtml(ArrayList<String> inMapNumArr)
            throws IOException {
        for (String curMapNum : inMapNumArr) {
            if(
                   (  curMapNum.equals("01100")
                    || curMapNum.equals("01110")
                    || curMapNum.equals("01120")
                    || curMapNum.equals("01130")
                    )
            ){
                continue;
            }
         
            String outHtmlFilePath = this.outDir + File.separator + curMapNum + ".html";
            System.err.println(curMapNum);
            QuickDownloadContent.saveToFile(this.htmlPrefix + curMapNum,new File(outHtmlFilePath));

            try {
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException ex) {
                Logger.getLogger(PrepareKeggPathwayMapDB.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }
    
    
    /**
     * An existing path that is not a directory aborts with IOException before any download starts.
     * A missing path is created together with its parents.
     */
    public static void main(String[] args) throws IOException, KeyManagementException, NoSuchProviderException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--outDir",  "set output Directory which will be used to store all Kegg Pathway map data");


        if (ap.parseArgs(args)) {
            String curDir = ap.getValue("--outDir");
            
            
            File curDirFile = new File(curDir);
            if (!curDirFile.exists()) {
                curDirFile.mkdirs();
            } else if (!curDirFile.isDirectory()) {
                throw new IOException(curDir + " is not a valid output directory.");
            }
            
            
            PrepareKeggPathwayMapDB pkpm = new PrepareKeggPathwayMapDB();
            // The map list is fetched before outDir is set, which works because only the download
            // methods read outDir. Every HTML page is fetched before any image.
            ArrayList<String> allMapId = pkpm.getPathwayNumList();
            pkpm.setOutDir(curDir);
            pkpm.downloadAllMapHtml(allMapId);
            pkpm.downloadAllMapPng(allMapId);
         
        } else {
            // On bad arguments nothing is downloaded, and the parser's error and help text go to
            // stderr.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
