/*
 * Trims an alignment with trimal. The input is first staged as a FASTA temp file beside the
 * output, and it goes through SeqConverter when its predicted format is something else. One trimal
 * command is then built from the output format, the trimming mode and the header option, and run
 * in the output's directory. The temp file is removed afterwards. setInFile and setOutFile must be
 * called before trim, while the format and mode may stay null and fall back to defaults.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioIO.SeqFormatConvert.seqFactory.SeqConverter;
import brasalor.bioIO.SeqFormatConvert.seqFactory.seqDefinition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CommandExecutor;
import sybeLia.CopyFileUtil;
import sybeLia.SystemCommander;

public class QuickTrimAL {

    private File inFile;
    private File outFile;
    private OUTFORMAT outfmt;
    private AUTOMOD trimMode;

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public OUTFORMAT getOutfmt() {
        return outfmt;
    }

    public void setOutfmt(OUTFORMAT outfmt) {
        this.outfmt = outfmt;
    }

    public AUTOMOD getTrimMode() {
        return trimMode;
    }

    public void setTrimMode(AUTOMOD trimMode) {
        this.trimMode = trimMode;
    }

    /**
     * Each constant holds the trimal flag that selects that output format.
     */
    public static enum OUTFORMAT {

        CLUSTAL("-clustal"), FASTA("-fasta"), NBRF("-nbrf"), NEXUS("-nexus"), MEGA("-mega"), PHYLIP3_2("-phylip3.2"), PHYLIP("-phylip");
        private String format;

        OUTFORMAT(String format) {
            this.format = format;
        }

        public String getformat() {
            return format;
        }
    }

    /**
     * Each constant holds the trimal flag for one automatic trimming method.
     */
    public static enum AUTOMOD {

        GAPPYOUT("-gappyout"), STRICT("-strict"), NJ_STRICTPLUS("-strictplus"), ML_AUTOMATED1("-automated1");
        private String mod;

        AUTOMOD(String mod) {
            this.mod = mod;
        }

        public String getmod() {
            return mod;
        }
    }

    /**
     * @return the keepallheader
     */
    public boolean isKeepallheader() {
        return keepallheader;
    }

    /**
     * @param keepallheader the keepallheader to set
     */
    public void setKeepallheader(boolean keepallheader) {
        this.keepallheader = keepallheader;
    }

    /**
     * True by default, which adds -keepheader to the command.
     */
    private boolean keepallheader = true;

    public void trim() throws IOException, Exception {
        SystemCommander sc = new SystemCommander();
        // The temp file is created in the output's parent directory because trimal runs there and
        // receives only the temp file's bare name.
        File tmpIn = File.createTempFile("TBtools", ".tmpIn", outFile.getParentFile());

        seqDefinition.SeqFormatType inFmtType = seqDefinition.predictSeqType(inFile);
        // Only FASTA is copied as it is; any other predicted format is converted to FASTA first,
        // so trimal always reads FASTA.
        if (inFmtType == seqDefinition.SeqFormatType.Fasta) {
            CopyFileUtil.copyFile(inFile.getAbsolutePath(), tmpIn.getAbsolutePath(), true);
        } else {
            SeqConverter sfc = new SeqConverter();
            sfc.setInFile(inFile);
            sfc.setOutFile(tmpIn);
            sfc.setOutFormat(seqDefinition.SeqFormatType.Fasta);
            sfc.transformat(inFmtType);
        }
        StringBuilder curCommand = new StringBuilder();
        /*
         trimal -in aln.aln.fa -out out -automated1 -fasta -keepheader
         */
        curCommand.append("trimal");
        curCommand.append(" ");
        // With the defaults the full command reads "trimal -in TBtools<digits>.tmpIn -out <out>
        // -fasta -automated1 -keepheader".
        curCommand.append("-in").append(" ").append(tmpIn.getName()).append(" ");
        curCommand.append("-out").append(" ").append(CommandExecutor.prettyFilePath(outFile)).append(" ");
        if (outfmt != null) {
            curCommand.append(outfmt.getformat()).append(" ");
        } else {
            curCommand.append(OUTFORMAT.FASTA.getformat()).append(" ");
        }
        if (trimMode != null) {
            curCommand.append(trimMode.getmod()).append(" ");
        } else {
            curCommand.append(AUTOMOD.ML_AUTOMATED1.getmod()).append(" ");
        }
        if (keepallheader) {
            curCommand.append("-keepheader");
        }

        // The whole command is passed as one string and run with the output's parent directory as
        // the working directory.
        ArrayList<String> commandArr = new ArrayList<>();
        commandArr.add(curCommand.toString());
        sc.setCrossPlatformCommand(commandArr);
        System.err.println("commandArr:" + commandArr);
        sc.excuteCommandsAndOutputStdOrSte(outFile.getParentFile().getAbsolutePath());
        // Cleanup runs only when the command returns normally; an exception leaves the temp file
        // behind.
        tmpIn.delete();
    }

    /**
     * Trims a fixed local alignment to FASTA with automated1.
     */
    public static void main(String[] args) throws Exception {
        QuickTrimAL qta = new QuickTrimAL();
        qta.setInFile(new File("G:\\其他人的项目\\植物园-张三老师\\2017.12.26\\Banana.ppo.aln.fa"));
        qta.setOutFile(new File("G:\\其他人的项目\\植物园-张三老师\\2017.12.26\\Banana.ppo.aln.fa.trimAL.txt"));
        qta.setTrimMode(AUTOMOD.ML_AUTOMATED1);
        qta.setOutfmt(OUTFORMAT.FASTA);
        qta.trim();
    }
}
