/*
 * Aligns a sequence file by building a muscle command line from three settings and running it as
 * an external process, blocking until it exits.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

public class QuickRunMUSCLE {

    public QuickRunMUSCLE() {

    }

    public int getMaxIteration() {
        return maxIteration;
    }

    public void setMaxIteration(int maxIteration) {
        this.maxIteration = maxIteration;
    }

    public int getMaxHours() {
        return maxHours;
    }

    public void setMaxHours(int maxHours) {
        this.maxHours = maxHours;
    }

    public OutFormat getOutfmt() {
        return outfmt;
    }

    public void setOutfmt(OutFormat outfmt) {
        this.outfmt = outfmt;
    }

    public static enum OutFormat {

        Fasta, CLW, CLWStrict, Html
    }
    /**
     * The defaults give -maxiters 16, no -maxhours limit and FASTA output; no format flag is added
     * for FASTA.
     */
    private int maxIteration = 16;
    private int maxHours = 0;
    private OutFormat outfmt = OutFormat.Fasta;

    /**
     * With maxHours 2 and CLW the command is "muscle -in <seq> -out <aln> -maxiters 16 -maxhours 2
     * -clw". A zero maxHours or Fasta output leaves its slot empty, so only spaces remain in its
     * place.
     */
    public void runMUSCLE(File sequenceFile, File outAlnFile) throws InterruptedException, IOException {
        String outfmtPara = "";
        if (outfmt == OutFormat.CLW) {
            outfmtPara = "-clw";
        } else if (outfmt == OutFormat.CLWStrict) {
            outfmtPara = "-clwstrict";
        } else if (outfmt == OutFormat.Html) {
            outfmtPara = "-html";
        }
        String maxHoursPara;
        // Zero means no time limit, so the flag is left out rather than passed as 0.
        if (maxHours == 0) {
            maxHoursPara = "";
        } else {
            maxHoursPara = "-maxhours " + Integer.toString(maxHours);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("muscle ");
        sb.append("-in").append(" ");
        sb.append(CommandExecutor.prettyFilePath(sequenceFile)).append(" ");
        sb.append("-out").append(" ");
        sb.append(CommandExecutor.prettyFilePath(outAlnFile)).append(" ");
        sb.append("-maxiters").append(" ");
        sb.append(Integer.toString(maxIteration)).append(" ");
        sb.append(maxHoursPara).append(" ");
        sb.append(outfmtPara);
        System.err.println("sb.toString():" + sb.toString());
        ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList(sb.toString());
        System.err.println("cmdList:" + cmdList);
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(cmdList, cs);
        CommandExecutor.processCommandStreamSTDOUTandSTDERR(cs);
        // Stdin is closed because nothing is written to it, and the call returns only after muscle
        // exits.
        cs.getStdInBw().close();
        cs.getProcess().waitFor();
    }


    /**
     * Runs one alignment on fixed local paths with the default settings.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        File inSeqFile = new File("C:\\Users\\JDoe\\Documents\\Tencent Files\\100000000\\FileRecv\\LcATG.pep.fa");
        File outAlnFile = new File("I:\\Delete\\Fve\\Okkk\\ALN.aln");

        QuickRunMUSCLE ms = new QuickRunMUSCLE();
        ms.runMUSCLE(inSeqFile, outAlnFile);

    }

}
