/*
 * Finds which files can be removed without changing a fixed Ranbow toy run. Candidate files are
 * moved into a holding folder, prepare clears the run's old outputs, check launches the index and
 * hap steps, and testResult compares the three outputs against stored MD5 digests. slim(ArrayList)
 * tries files five at a time; when a batch breaks the run, it moves that batch back and retries
 * each file through slim(File). A file stays moved only while the run still reproduces every
 * expected digest, and otherwise it is renamed back to its recorded original path.
 */
package Plugin;

import brasalor.bioDoer.FileUtils.FileMD5Sum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.DeleteFileUtil;
import sybeLia.DevTools;

/**
 * Moves candidate dependency files aside, in batches and then one by one, and
 * keeps them removed only while the Ranbow toy run still gives the expected
 * output files.
 */
public class AutoSlimDenpencies_Ranbow {

    /**
     * Only prints the digests of the current outputs; no file is moved and no run is launched.
     */
    public static void main1(String[] args) {

        AutoSlimDenpencies_Ranbow asd = new AutoSlimDenpencies_Ranbow();
        asd.getMd5Test();
    }

    /**
     * The list is passed in empty, so slim makes no moves and launches no run unless files are
     * added before the call.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        AutoSlimDenpencies_Ranbow asd = new AutoSlimDenpencies_Ranbow();
        ArrayList<File> resultList = new ArrayList<File>();

        asd.slim(resultList);
    }

    /**
     * Walks the list in windows of batchSize. For example, 12 files give windows 0–4, 5–9 and
     * 10–11, and each window is moved, tested and then kept aside or restored before the next one
     * starts. An empty list does nothing. An InterruptedException from check is not caught, so it
     * leaves the scan before any restore step runs.
     */
    public void slim(ArrayList<File> fileArr) throws IOException, InterruptedException {

        int batchSize = 5;
        for (int i = 0; i < fileArr.size(); i += batchSize) {
            ArrayList<String> windowFiles = new ArrayList<String>();
            // The j < size bound lets the last window be shorter than batchSize, such as the two
            // files of the 10–11 window.
            for (int j = i; j < fileArr.size() && j < i + batchSize; j++) {
                windowFiles.add(fileArr.get(j).getAbsolutePath());
            }
            DevTools.VarPrint("Curr Bulk:", windowFiles);
            HashMap<String, String> renameMap = new HashMap<String, String>();
            // Only files that exist and whose rename succeeds get an entry, keyed by
            // holding-folder path with the original path as value, so the restore loop touches
            // only files that really moved.
            for (String curFile : windowFiles) {
                if (new File(curFile).exists()) {
                    String fromPath = curFile;
                    String toPath = "C:\\Users\\user01\\Desktop\\safedelete" + File.separator + new File(curFile).getName();
                    if (new File(curFile).renameTo(new File(toPath))) {
                        renameMap.put(toPath, fromPath);
                    }
                }
            }
            // Old outputs are cleared first so that testResult judges only files written by this
            // run.
            prepare();
            boolean flag = true;
            // An IOException from either command counts as a failed test, so the batch is restored
            // like any other failure.
            try {
                check();

            } catch (IOException e) {
                flag = false;
            }
            // When flag is false, the && skips testResult entirely.
            if (flag && testResult()) {
                DevTools.VarPrint("Safe Delete Bulk Files:", windowFiles);
            } else {
                // Every moved file of the window is renamed back before the single-file retries,
                // so each retry runs with only its own file missing.
                for (String toPath : renameMap.keySet()) {
                    if (!new File(toPath).renameTo(new File(renameMap.get(toPath)))) {
                        DevTools.VarPrint("Fail to Delete Bulk Files:", toPath);
                    }
                }
                System.out.println("Test Single File Delete");
                // Retries also cover files that were missing or failed to move; slim(File) reports
                // those as Never Delete because its own rename fails.
                for (String curFilePath : windowFiles) {
                    slim(new File(curFilePath));
                }
            }
        }

    }

    /**
     * A null argument runs the pipeline with nothing moved and prints whether the expected outputs
     * appear, which works as a baseline check. Any other file is moved into the holding folder
     * under its bare name and stays there only if the run still matches.
     */
    public void slim(File inFile) throws IOException, InterruptedException {

        if (inFile == null) {
            prepare();
            check();
            if (testResult()) {
                System.out.println("Result:" + true);
            } else {
                System.out.println("Result:" + false);
            }
            return;
        }
        String oriPath = inFile.getAbsolutePath();
        File newFile = new File("C:\\Users\\user01\\Desktop\\safedelete" + File.separator + inFile.getName());

        // If renameTo returns false, for example because the file is missing or the holding path
        // is taken, the run is skipped and the file stays where it is.
        boolean flag = inFile.renameTo(newFile);

        if (flag) {
            prepare();
            // A failure in check moves the file back to its original path straight away.
            try {
                check();
            } catch (IOException e) {
                System.out.println("Never Delete:" + oriPath);
                newFile.renameTo(new File(oriPath));
            }
            if (testResult()) {
                System.out.println("Safe Delete:" + oriPath);
            } else {
                System.out.println("Never Delete:" + oriPath);
                newFile.renameTo(new File(oriPath));
            }
        } else {
            System.out.println("Never Delete:" + oriPath);
        }

    }

    /**
     * Deletes the result directory for processor index 0 and then the three output files by name;
     * the file deletions act only on files still present after the directory removal.
     */
    public void prepare() {

        if (new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0").exists()) {
            DeleteFileUtil.deleteDirectory("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0");
        }

        if (new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap").exists()) {
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap").delete();
        }

        if (new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.fasta").exists()) {
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.fasta").delete();
        }

        if (new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.sam").exists()) {
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.sam").delete();
        }

    }

    /**
     * Runs two commands through cmd /c in the bin directory with PATH set to that directory: index
     * mode first, then hap mode for processor index 0. waitFor blocks until the first process
     * ends, so the hap step starts only after indexing has finished. Neither exit code is read, so
     * a failing command shows up only through testResult.
     */
    public void check() throws IOException, InterruptedException {

        String command = "C:\\Users\\user01\\Desktop\\ranbow\\bin\\python2.7.exe ranbow.py hap -mode index -par C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\hap.par.win.txt";
        ArrayList<String> commandArr = new ArrayList<String>();
        commandArr.add("cmd");
        commandArr.add("/c");
        commandArr.add(command);
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("PATH", "C:\\Users\\user01\\Desktop\\ranbow\\bin");
        CommandStream csm = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStream(commandArr, "C:\\Users\\user01\\Desktop\\ranbow\\bin", parameterMap, csm);
        CommandExecutor.processCommandStreamSTDOUTandSTDERR(csm);
        csm.getProcess().waitFor();

        String command1 = "C:\\Users\\user01\\Desktop\\ranbow\\bin\\python2.7.exe ranbow.py hap -mode hap -par C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\hap.par.win.txt -processorIndex 0";
        ArrayList<String> commandArr1 = new ArrayList<String>();
        commandArr1.add("cmd");
        commandArr1.add("/c");
        commandArr1.add(command1);
        HashMap<String, String> parameterMap1 = new HashMap<String, String>();
        parameterMap1.put("PATH", "C:\\Users\\user01\\Desktop\\ranbow\\bin");
        CommandStream csm1 = new CommandStream();
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStream(commandArr1, "C:\\Users\\user01\\Desktop\\ranbow\\bin", parameterMap1, csm1);
        CommandExecutor.processCommandStreamSTDOUTandSTDERR(csm1);
        csm1.getProcess().waitFor();

    }

    /**
     * Checks the hap, fasta and sam outputs in that order. The first one that is missing or has a
     * different MD5 digest prints its name or expected digest to stderr and returns false, so
     * later files are not examined. The result is true only when all three match.
     */
    public boolean testResult() {

        if (!new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap").exists()) {
            System.err.println("ranbow.single.hap");
            return false;
        } else {
            if (!FileMD5Sum.digest(new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap")).equals("9b971255a58e4f9743c75e3cd3c14c74")) {
                System.err.println("9b971255a58e4f9743c75e3cd3c14c74");
                return false;
            }
        }

        if (!new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.fasta").exists()) {
            System.err.println("ranbow.single.hap.fasta");
            return false;
        } else {
            if (!FileMD5Sum.digest(new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.fasta")).equals("3e272feee56fca2c516e304726bfda19")) {
                System.err.println("3e272feee56fca2c516e304726bfda19");
                return false;
            }
        }

        if (!new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.sam").exists()) {
            System.err.println("ranbow.single.hap.sam");
            return false;
        } else {
            if (!FileMD5Sum.digest(new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.sam")).equals("8b487308685301ea09c2cea88f95bbc5")) {
                System.err.println("8b487308685301ea09c2cea88f95bbc5");
                return false;
            }
        }

        return true;
    }

    /**
     * Prints each output's name, a tab and its current digest to stderr, in the same form as the
     * constants testResult compares against; the files must already exist from a run.
     */
    public void getMd5Test() {

        for (File curFile : new File[]{
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap"),
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.fasta"),
            new File("C:\\Users\\user01\\Desktop\\ranbow\\Ranbow\\toy\\result1\\0\\ranbow.single.hap.sam")
        }) {
            System.err.println(curFile.getName() + "\t" + FileMD5Sum.digest(curFile));
		}
	}

}
