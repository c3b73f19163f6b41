/*
 * Loads every alignment from a seven-column file, then tests each one with abundance of 100 or
 * more against every other alignment, using DuplexChecker.likeMirDuplexNovo on the read sequences
 * alone, each reverse-complemented when on the minus strand. A pair is printed to standard error
 * when the check is good, has at least 14 pairs, both reads lie on one chromosome, and their
 * starts are more than 300 and less than 200000 apart. No genome sequence is read.
 */
package brasalor.sRNA.Miner.superMiRNA;

import brasalor.bioIO.SeqTools.CommonNuc;
import brasalor.sRNA.Miner.sRnaAlignent;
import brasalor.sRNA.Tools.Struc.DuplexCheckResult;
import brasalor.sRNA.Tools.Struc.DuplexChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class DuplexFinderBackUp {

    public File getInAlnFile() {
        return inAlnFile;
    }

    public void setInAlnFile(File inAlnFile) {
        this.inAlnFile = inAlnFile;
    }
    private File inAlnFile;
    private File superMIRregion;
    private DuplexChecker duplexChecker=new DuplexChecker();
    
    public DuplexFinderBackUp() throws IOException, InterruptedException{
    }
    
    public void process() throws FileNotFoundException, IOException, InterruptedException{
        BufferedReader br=new BufferedReader(new FileReader(inAlnFile));
        ArrayList<sRnaAlignent> saArr=new ArrayList<sRnaAlignent>();
        String inLine;
        while((inLine=br.readLine())!=null){
            String[] cols=inLine.split("\t");
            sRnaAlignent sa=new sRnaAlignent();
            sa.id=cols[0];
            sa.chr=cols[1];
            sa.startPos=Long.parseLong(cols[2]);
            sa.seq=cols[3];
            sa.abundance=Long.parseLong(cols[4]);
            sa.strand=cols[5];
            sa.hitPos=Integer.parseInt(cols[6]);
            saArr.add(sa);
        }
        br.close();
        for(sRnaAlignent fromSa:saArr){
            // Fixed query threshold: reads with abundance below 100 are never used as queries,
            // though any read can still be a subject.
            if(fromSa.abundance<100)
                continue;
            String querySeq;
            if(fromSa.strand.equals("+")){
                querySeq=fromSa.seq;
            }else{
                querySeq=CommonNuc.RC(fromSa.seq, true);
            }
            for(sRnaAlignent toSa:saArr){
                if(fromSa==toSa)
                    continue;
                String toSeq;
                if(toSa.strand.equals("+")){
                    toSeq=toSa.seq;
                }else{
                    toSeq=CommonNuc.RC(toSa.seq, true);
                }
                // likeMirDuplexNovo runs for every ordered pair, and the chromosome and distance
                // tests are applied only to its result.
                DuplexCheckResult dcr=duplexChecker.likeMirDuplexNovo(querySeq, toSeq);
                // Distance is the absolute difference of starts. Starts 1000 and 1250 differ by
                // 250 and are rejected; 1000 and 5000 differ by 4000 and pass.
                if(dcr.isGood()&&dcr.getPariCounts()>=14&&fromSa.chr.equals(toSa.chr)&&Math.abs(fromSa.startPos-toSa.startPos)>300&&Math.abs(fromSa.startPos-toSa.startPos)<200000){
                    // Prints chromosome, both starts and the query read as stored, not
                    // reverse-complemented.
                    System.err.println(fromSa.chr+"\t"+fromSa.startPos+"\t"+toSa.startPos+"\t"+fromSa.seq);
                }
            }
        }
    }
    
    /**
     * Only --inRegionInfo is read; every threshold is fixed in process.
     */
    public static void main(String[] args) throws IOException, InterruptedException{
        ArgsParser ap=new ArgsParser();
        ap.addArgs("--inRegionInfo", "set input region for duplexfold");
        if(ap.parseArgs(args)){
            File inFile=new File(ap.getValue("--inRegionInfo"));
            DuplexFinderBackUp df=new DuplexFinderBackUp();
            df.setInAlnFile(inFile);
            df.process();
        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
