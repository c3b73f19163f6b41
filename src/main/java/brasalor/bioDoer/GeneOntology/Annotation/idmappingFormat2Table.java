package brasalor.bioDoer.GeneOntology.Annotation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

/**
 * Format the idmapping file into ID Mapping GO file (DB 4 search)
 *
 */
public class idmappingFormat2Table {

    private volatile boolean controlThreadMustFinished = false;
    private volatile boolean controlThreadMustStart = false;
    private volatile IOException writerError = null;

      /**
     * Format the idmapping file into a gzipped mapping table
     *
     * @param inIdmappingFile
     * @param outTableFile
     * @throws IOException
     */
    public void format2MapDb(File inIdmappingFile,File outTableFile) throws IOException, InterruptedException {
        System.err.println("Starting formating database...");
        // The output is gzip-compressed; it becomes a valid gzip file only after close() writes
        // the trailer.
        BufferedOutputStream bw = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(outTableFile)));
        final idmappingReader idr = new idmappingReader();
        idr.setIdmappingFile(inIdmappingFile);
        //Write down table
        new Thread() {
            public void run() {
                try {
                    while (idr.hasNext()) {
                        // Set on every loop pass so the progress loop below starts only once the
                        // reader has yielded at least one record.
                        controlThreadMustStart = true;
                        idmappingTerm idt = idr.getNext();
                        // Records without GO terms are dropped, so they never reach the table.
                        if (idt.getGo().isEmpty()) {
                            continue;
                        }
                        StringBuilder availableMappingIds = new StringBuilder();
                        if (!idt.getGiNums().isEmpty()) {
                            availableMappingIds.append(idt.getGiNums()).append("; ");
                        }
                        if (!idt.getUniprotAccession().isEmpty()) {
                            availableMappingIds.append(idt.getUniprotAccession()).append("; ");
                        }
                        if (!idt.getRefSeq().isEmpty()) {
                            availableMappingIds.append(idt.getRefSeq()).append("; ");
                        }
                        if (!idt.getEmblProteinId().isEmpty()) {
                            // Spaces and dashes around hyphens are removed from the EMBL protein
                            // IDs, and no separator is added after them.
                            availableMappingIds.append(idt.getEmblProteinId().replaceAll("\\s*-\\s*", ""));
                        }
                        String allMappingId= availableMappingIds.toString();
                        if(!allMappingId.isEmpty()){
                            // Each line is the joined IDs, a tab, then the GO field, e.g. "123;
                            // P12345; NP_1\tGO:...".
                            bw.write( (allMappingId + "\t" + idt.getGo()+"\n" ).getBytes());
                            bw.flush();
                        }
                    }
                    // Set once the reader is exhausted (or on an IOException); the wait loop
                    // below depends on it.
                    controlThreadMustStart = true;
                    controlThreadMustFinished = true;
                } catch (IOException ex) {
                    Logger.getLogger(idmappingFormat2Table.class.getName()).log(Level.SEVERE, null, ex);
                    writerError = ex;
                    controlThreadMustStart = true;
                    controlThreadMustFinished = true;
                }
            }
        }.start();

        // Busy-waits in 1 ms steps until the writer thread has pulled its first record or ended.
        while (controlThreadMustStart == false) {
            Thread.sleep(1);
        }
          //Show the progress
        float curProgress = idr.getReadingProgress();
        int i=0;
        System.err.println("Start Reading");
        System.err.print("Progress:[");
        // The reader reports Float.MAX_VALUE once reading is complete, which ends this loop; a
        // writer thread that stopped on an error ends it too.
        while (curProgress!=Float.MAX_VALUE && !controlThreadMustFinished) {
            curProgress = idr.getReadingProgress();
            // Prints one box each time curProgress % 10 goes past the number of boxes already
            // shown.
            if(curProgress%10>i){
                System.err.print("\u2610");
                i++;
            }
             System.err.flush();
        }
        System.err.println("]");
        System.err.println("Finised Reading...");
       
        //Wait for the writer thread
        while (controlThreadMustFinished == false) {
            Thread.sleep(1);
        }

        bw.flush();
        // Closing writes the gzip trailer.
        bw.close();
        if (writerError != null) {
            throw writerError;
        }
    }

    public void format2MapDb(String inInputFile, String outTable) throws IOException, InterruptedException {
       format2MapDb(new File(inInputFile) , new File(outTable));
    }

    /**
     * For test
     *
     * @param args
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        idmappingFormat2Table br = new idmappingFormat2Table();
        br.format2MapDb("I:\\Delete\\idmapping.tb.gz", "I:\\Delete\\idmapping.tb.gz.DB");

    }
}
