/*
 * Converts between FASTQ and FASTA one record at a time, with main choosing the direction from
 * --mode. FASTQ to FASTA keeps only each id and sequence. FASTA to FASTQ writes a constant quality
 * string because FASTA carries none. The String overloads only wrap their paths in File objects.
 */
package brasalor.bioDoer.LinuxPipe;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.Fastq;
import brasalor.bioIO.FastX.FastqReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class FastqAndFasta {

    /**
     * Writes two lines per record: the id and the sequence as the reader returns it. The quality
     * line is dropped, and an existing output file is overwritten.
     */
    public static void fq2fa(File fqFile, File faFile) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(faFile));
        FastqReader fqr = new FastqReader(fqFile);
        while (fqr.hasNext()) {
            Fastq curFq = fqr.getNext();
            String id = curFq.getId();
            String seq = curFq.getSeq();
            // replaceFirst changes the first "@" wherever it occurs in the id, so an id that
            // contains no "@" gets no ">" marker.
            id = id.replaceFirst("@", ">");
            bw.write(id + "\n");
            bw.write(seq + "\n");
        }
        bw.flush();
        bw.close();
    }

    public static void fa2fq(File faFile, File fqFile) throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(fqFile));
        FastaReader far = new FastaReader(faFile);
        while (far.hasNext()) {
            Fasta curFa = far.getNext();
            String id = curFa.getId();
            id = "@" + id;
            // Whitespace inside a wrapped FASTA sequence is removed so that the quality length
            // matches the number of bases.
            String seq = curFa.getSeq().replaceAll("\\s+", "");
            String plus = "+";
            String qual = "";
            StringBuilder qualSb = new StringBuilder();
            // Appends one "I" per base, so a sequence "ACGTA" gets the quality "IIIII".
            for (int index = 0; index < seq.length(); index++) {
                qualSb.append("I");
            }

            qual = qualSb.toString();
            bw.write(id + "\n" + seq.toString() + "\n" + plus + "\n" + qual + "\n");
        }
        bw.flush();
        bw.close();
    }

    public static void fq2fa(String fqFilePath, String faFilePath) throws IOException {
        fq2fa(new File(fqFilePath), new File(faFilePath));
    }

    public static void fa2fq(String faFilePath, String fqFilePath) throws IOException {
        fa2fq(new File(faFilePath), new File(fqFilePath));
    }
    
        public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--input",   "Set input fasta or fastq file");
        ap.addArgs("--output",  "Set output fasta or fastq file Name");
        ap.addArgs("--mode",    "Set run mode 'fq2fa' or 'fa2fq'");
        

        if (ap.parseArgs(args)) {
          String input  = ap.getValue("--input");
          String output = ap.getValue("--output");
          String mode   = ap.getValue("--mode");
          
          // Any mode other than these two exact lowercase strings makes the program exit with
          // status 1 before any file is touched.
          if(mode.equals("fq2fa")){
              fq2fa(input, output);
          }else if(mode.equals("fa2fq")){
              fa2fq(input, output);
          }else {
              System.err.println("Invalid mode, Only 'fq2fa' or 'fa2fq' is acceptable...");
              System.exit(1);
          }
         
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
