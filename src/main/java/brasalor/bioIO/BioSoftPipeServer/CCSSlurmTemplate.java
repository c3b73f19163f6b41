/*
 * Writes one Slurm batch script for each chunk of a ccs run split into numOfPart parts, and prints
 * the matching sbatch command to stdout. The setters fill the fields before process() builds each
 * script from them. main fills them from command-line options parsed by ArgsParser and prints the
 * help and error text when parsing fails.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import sybeLia.ArgsParser;

public class CCSSlurmTemplate {

    public String getOutPrefix() {
        return outPrefix;
    }

    public void setOutPrefix(String outPrefix) {
        this.outPrefix = outPrefix;
    }

    private String outPrefix;

    public String getInBam() {
        return inBam;
    }

    public void setInBam(String inBam) {
        this.inBam = inBam;
    }

    private String inBam;

    public String getOutBam() {
        return outBam;
    }

    public void setOutBam(String outBam) {
        this.outBam = outBam;
    }
    private String outBam;

    public int getNumOfPart() {
        return numOfPart;
    }

    public void setNumOfPart(int numOfPart) {
        this.numOfPart = numOfPart;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    /**
     * With zero or a negative value, process() writes no scripts.
     */
    private int numOfPart = 20;
    private String email = "someone@mail.example";

    public void process() throws IOException {
        // Chunks run from 1 to numOfPart inclusive, matching ccs --chunk i/n. With numOfPart 3 and
        // outPrefix "x", the scripts are x.p1.sh, x.p2.sh and x.p3.sh, with chunks 1/3, 2/3 and
        // 3/3.
        for (int i = 1; i <= numOfPart; i++) {
            // The -n 20 core request matches ccs -j 20. Because of the order 2>&1 1>log, stderr
            // goes to the job's .o file and only stdout goes to outBam.p<i>.ccs.log.
            String temp = "#!/bin/bash\n"
                    + "#SBATCH -p WHEEL\n"
                    + "#SBATCH -J CCSchunk_" + i + "\n"
                    + "#SBATCH -N 1\n"
                    + "#SBATCH -n 20\n"
                    + "#SBATCH --mem=50000\n"
                    + "#SBATCH -o ccs_" + i + ".o\n"
                    + "#SBATCH -e ccs_" + i + ".e\n"
                    + "source ~/.bashrc\n"
                    + "export PATH=/home/public/tools:$PATH\n"
                    + "conda activate PacbioCCS\n"
                    + "ccs --chunk " + i + "/" + numOfPart + " -j 20 " + inBam + " " + outBam + ".p" + i + ".ccs.bam 2>&1 1>" + outBam + ".p" + i + ".ccs.log\n"
                    + "email " + email + " " + "CCSFnished_" + outPrefix + "_" + i;
            // FileWriter replaces any existing script of the same name, and the newLine ends the
            // last email line.
            BufferedWriter bw = new BufferedWriter(new FileWriter(outPrefix + ".p" + i + ".sh"));
            bw.write(temp);
            bw.newLine();
            bw.close();
            System.out.println("sbatch " + outPrefix + ".p" + i + ".sh");
        }

    }

    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inBam", "Set Name of input BAM file");
        ap.addArgs("--outBam", "Set Name Prefix for output BAM prefix");
        ap.addArgs("--outPre", "Set Prefix for output script file", "ccs.slrum");
        ap.addArgs("--numOfPart", "Set number of part", "20");
        ap.addArgs("--email", "Set email address", "someone@mail.example");
        if (ap.parseArgs(args)) {
            CCSSlurmTemplate cst = new CCSSlurmTemplate();
            cst.setInBam(ap.getValue("--inBam"));
            cst.setOutBam(ap.getValue("--outBam"));
            cst.setOutPrefix(ap.getValue("--outPre"));
            // A --numOfPart value that is not an integer makes parseInt throw
            // NumberFormatException before any script is written.
            cst.setNumOfPart(Integer.parseInt(ap.getValue("--numOfPart")));
            cst.setEmail(ap.getValue("--email"));
            cst.process();
        } else {
            System.err.println(ap.getHelpinfo());
            System.err.println(ap.getErrInfo());
        }

    }

}
