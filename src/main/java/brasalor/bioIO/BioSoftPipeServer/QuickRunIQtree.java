/*
 * Runs the iqtree command on an alignment file. Callers set the input, the output prefix and the
 * options through the setters, then call build. build stages the input as FASTA in a temporary
 * file beside the prefix and turns the fields into one command string. It runs that command with
 * the prefix's parent directory as working directory and deletes the staged file afterwards.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioIO.SeqFormatConvert.seqFactory.SeqConverter;
import brasalor.bioIO.SeqFormatConvert.seqFactory.seqDefinition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CopyFileUtil;
import sybeLia.SystemCommander;

public class QuickRunIQtree {

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutPrefix() {
        return outPrefix;
    }

    public void setOutPrefix(File outPrefix) {
        this.outPrefix = outPrefix;
    }

    public boolean isFreeRate() {
        return freeRate;
    }

    public void setFreeRate(boolean freeRate) {
        this.freeRate = freeRate;
    }

    public boolean isAscertainmentBias() {
        return ascertainmentBias;
    }

    public void setAscertainmentBias(boolean ascertainmentBias) {
        this.ascertainmentBias = ascertainmentBias;
    }

    public boolean isUltraFastBS() {
        return ultraFastBS;
    }

    public void setUltraFastBS(boolean ultraFastBS) {
        this.ultraFastBS = ultraFastBS;
    }

    public int getBootStrapNum() {
        return bootStrapNum;
    }

    public void setBootStrapNum(int bootStrapNum) {
        this.bootStrapNum = bootStrapNum;
    }

    public int getNumberOfThread() {
        return numberOfThread;
    }

    public void setNumberOfThread(int numberOfThread) {
        this.numberOfThread = numberOfThread;
    }

    public boolean isRedo() {
        return redo;
    }

    public void setRedo(boolean redo) {
        this.redo = redo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * "Auto" in any letter case is replaced by MFP in build. A bootStrapNum of zero or less adds
     * no bootstrap option, and numberOfThread below 1 becomes "-nt AUTO".
     */
    private String model = "Auto";
    private File inFile;
    private File outPrefix;
    private boolean freeRate = false;
    private boolean ascertainmentBias = false;
    private boolean ultraFastBS = true;
    private int bootStrapNum = 1000;
    private int numberOfThread = 0;
    private boolean redo = false;

    /**
     * outPrefix must have a parent directory, since build dereferences that parent as the working
     * directory. The field model is overwritten when it is "auto", so getModel returns "MFP" after
     * build.
     */
    public void build() throws IOException, Exception {
        SystemCommander sc = new SystemCommander();


        // The staged input is created in the same directory as the output prefix, so the bare file
        // name passed to -s resolves there.
        File tmpIn = File.createTempFile("TBtools", ".tmpIn", outPrefix.getParentFile());
        seqDefinition.SeqFormatType inFmtType = seqDefinition.predictSeqType(inFile);
        // FASTA input is copied as is; any other detected format is converted to FASTA into the
        // same temporary file.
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
        curCommand.append("iqtree");
        curCommand.append(" ");
        curCommand.append("-s");
        curCommand.append(" ");
        // Only the names are passed for -s and -pre, because the command runs with outPrefix's
        // parent as its working directory.
        curCommand.append(tmpIn.getName()); //only name!!!
        curCommand.append(" ");
        curCommand.append("-pre");
        curCommand.append(" ");
        curCommand.append(outPrefix.getName());
        curCommand.append(" ");

        // With bootStrapNum 1000 and ultraFastBS true this adds "-bb 1000 -bnni"; with ultraFastBS
        // false it adds "-b 1000" instead.
        if (bootStrapNum > 0) {
            if (ultraFastBS) {
                curCommand.append("-bb");
                curCommand.append(" ");
                curCommand.append(bootStrapNum);
                curCommand.append(" ");
                curCommand.append("-bnni");
                curCommand.append(" ");
            } else {
                curCommand.append("-b");
                curCommand.append(" ");
                curCommand.append(bootStrapNum);
                curCommand.append(" ");
            }
        }
        curCommand.append("-m").append(" ");

        if (model.equalsIgnoreCase("auto")) {
            model = "MFP";
        }
        curCommand.append(model);
        // Suffixes go onto the model token, so defaults with freeRate set give "-m MFP+R", and
        // adding ascertainmentBias gives "-m MFP+R+ASC".
        if (freeRate) {
            curCommand.append("+R");
        }
        if (ascertainmentBias) {
            curCommand.append("+ASC");
        }
        curCommand.append(" ");

        if (redo) {
            curCommand.append("-redo");
            curCommand.append(" ");
        }

        if (numberOfThread < 1) {
            curCommand.append("-nt");
            curCommand.append(" ");
            curCommand.append("AUTO");
            curCommand.append(" ");
        } else {
            curCommand.append("-nt");
            curCommand.append(" ");
            curCommand.append(numberOfThread);
            curCommand.append(" ");
        }

        ArrayList<String> commandArr = new ArrayList<>();
        // The whole command goes in as one string, the only element of the list.
        commandArr.add(curCommand.toString());
        sc.setCrossPlatformCommand(commandArr);
        System.err.println("commandArr:" + commandArr);

        // Running in the prefix's directory is what makes the bare names appended above resolve.
        sc.excuteCommandsAndOutputMergedStd(outPrefix.getParentFile().getAbsolutePath());
        tmpIn.delete();
    }

    /**
     * Demo run: ultrafast bootstrap with 1000 replicates and FreeRate. The thread count is left at
     * 0, so build requests "-nt AUTO".
     */
    public static void main(String[] args) throws Exception {
        QuickRunIQtree qri = new QuickRunIQtree();

        qri.setInFile(new File("H:\\LitchiERF\\重新鉴定\\最终鉴定结果\\Litchi.Final.20190927.ERF.muscle.trimal"));
        qri.setOutPrefix(new File("H:\\LitchiERF\\重新鉴定\\最终鉴定结果\\TestiqTree\\Test"));
        qri.setUltraFastBS(true);
        qri.setBootStrapNum(1000);
        qri.setFreeRate(true);
        qri.setAscertainmentBias(false);

        qri.build();

    }

}
