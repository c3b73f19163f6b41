/*
 * Converts a FASTA36 -m 10 alignment file into a tab-separated table with one row per HSP. For
 * each iteration, the first word of the description becomes the mirna field. For each hit and HSP,
 * the query alignment is trimmed of leading gaps, and the subject and consensus strings are cut or
 * padded to the same columns so the three line up. main reads --inFasta36m10 and --outTab, sets
 * both, then calls process(), which needs both set.
 */
package brasalor.bioDoer.CCSdebarcode;

import brasalor.bioIO.FastaAligner.Fasta36m10Reader;
import brasalor.bioIO.FastaAligner.Hit;
import brasalor.bioIO.FastaAligner.Hsp;
import brasalor.bioIO.FastaAligner.Iteration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

/**
 * Holds the input and output paths; process() reads the first and overwrites the second.
 */
public class ccsDebarcode {
    private File inFasta36m10File;
    private File outTabFile;

    public File getOutTabFile() {
        return outTabFile;
    }

    public void setOutTabFile(File outTabFile) {
        this.outTabFile = outTabFile;
    }
    
    
    public File getInFasta36m10File() {
        return inFasta36m10File;
    }

    public void setInFasta36m10File(File inFasta36m10File) {
        this.inFasta36m10File = inFasta36m10File;
    }

    /**
     * The output is opened first, so an existing output file is emptied even if reading the
     * alignment later fails.
     */
    public void process() throws IOException {
        //bufferWriter
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
        Fasta36m10Reader f36r = new Fasta36m10Reader(inFasta36m10File);
        // The iterator is raw, so each element is cast to Iteration.
        Iterator curIterator = f36r.iterator();
        f36r.getChrLenMap();
        while (curIterator.hasNext()) {
            Iteration it = (Iteration)curIterator.next();
            it.getDescription().replaceAll("^\\s*(\\S+).*?$", "$1");
            
            System.err.println("Description:\t"+it.getDescription());
            String description = it.getDescription();
            // Keeps the text up to the first whitespace, so "mir-1 extra" becomes "mir-1". A
            // description starting with whitespace does not match and is kept whole.
            String mirna = description.replaceAll("^(\\S+).*$", "$1");
            ArrayList<Hit> hitArr = it.getHitArr();
            for (Hit curHit : hitArr) {
                ArrayList<Hsp> hspArr = curHit.getHspArr();
                for (Hsp curHsp : hspArr) {
                    // Subject name and frame take the same first-word rule as the description.
                    String ctg = curHsp.getSubjectName().replaceAll("^(\\S+).*$", "$1");
                    String strand = curHsp.getFa_frame().replaceAll("^(\\S+).*$", "$1");
                    String queryAlignS = curHsp.getQuery_alignment_string();
                    String subjectAlignS = curHsp.getSubject_alignment_string();
                    // Subject strings that contain '>' are echoed to stderr; the row is still
                    // written.
                    if(subjectAlignS.contains(">")){
                        System.err.println(subjectAlignS);

                    }
                    String consAlignS = curHsp.getAl_cons();
                    //skip the leading gaps of the query alignment
                    int StartIndex =0;
                    for(char curChar : queryAlignS.toCharArray()){
                    	if(curChar != '-'){
                    		break;
                    	}
                    	StartIndex++;
                    }
                    String queryHspSeq = queryAlignS.substring(StartIndex);
                    int queryHspSeqLen =  queryHspSeq.length();
                    String subjectHspSeq;
                    
                    // A short subject string is taken from StartIndex and padded with '-':
                    // StartIndex 2, length 3 and "--AC" give "AC-". A subject shorter than
                    // StartIndex makes substring throw.
                    if(StartIndex+queryHspSeqLen>subjectAlignS.length()){
                    	subjectHspSeq = subjectAlignS.substring(StartIndex);
                    	int remainSize =  queryHspSeqLen - subjectHspSeq.length();
                    	while(remainSize-- > 0){
                    		subjectHspSeq += "-";
                    	}
                    }else{
                    	subjectHspSeq = subjectAlignS.substring(StartIndex, StartIndex+queryHspSeqLen);
                    }
                    
                    // The consensus line gets the same cut, padded with spaces instead of gaps,
                    // and is reassigned so later rows of this HSP use the trimmed form.
                    if(StartIndex+queryHspSeqLen> consAlignS.length()){
                    	consAlignS = consAlignS.substring(StartIndex);
                    	int remainSize =  queryHspSeqLen - consAlignS.length();
                    	while(remainSize-- > 0){
                    		consAlignS += " ";
                    	}
                    }else{
                    	consAlignS = consAlignS.substring(StartIndex, StartIndex+queryHspSeqLen);
                    }
                    
                    // Column order is query, consensus, subject, mirna, ctg, strand, z-score,
                    // identity, overlap, subject start and subject stop; no header row is written.
                    bw.write(StringTools.join(new String[]{queryHspSeq,consAlignS,subjectHspSeq,mirna,ctg,strand,
                                curHsp.getFa_z_score(),
                                curHsp.getBs_ident(),
                                curHsp.getBs_overlap(),
                                curHsp.getSubject_al_start(),
                                curHsp.getSubject_al_stop()}, "\t"));
                    bw.newLine();
                }
            }
            
        }
        bw.close();
    }

    /**
     * If argument parsing fails, only the error and help text are printed and no file is touched.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFasta36m10", "Set Input Alignment File");
        ap.addArgs("--outTab", "Set Output Tab File");
        if (ap.parseArgs(args)) {
            File inM10 = new File(ap.getValue("--inFasta36m10"));
            File outTab = new File(ap.getValue("--outTab"));
            ccsDebarcode cdc = new ccsDebarcode();
            cdc.setInFasta36m10File(inM10);
            cdc.setOutTabFile(outTab);
            cdc.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
