/*
 * Tests whether files can be removed by moving them into D:\safedelete, rerunning a fixed command
 * and checking its output. prepare deletes the previous output directory, check runs the command
 * and waits for it to exit, and testResult compares the two output files with stored MD5 digests.
 * Files whose move keeps the output correct are reported and left moved. The others are moved
 * back. main passes a null File, so it only runs one baseline prepare, check and test and prints
 * the result.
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

public class AutoSlimDenpencies {

	public static void main(String args[]) throws IOException, InterruptedException {
		AutoSlimDenpencies asd=new AutoSlimDenpencies();
		String baseDIR="D:\\macs2cygwin3";
		String fileName="*";
		File tmpFile=null;
		// A File-typed null selects the slim(File) overload, which takes the baseline branch.
		asd.slim(tmpFile);
	}
	
	public void slim(ArrayList<File> fileArr) throws IOException, InterruptedException {
		// move files away in batches of five; on failure restore and test each file alone
		for(int i=0;i<fileArr.size();i+=5) {
			ArrayList<String> windowFiles=new ArrayList<String>();
			// The window stops at five files or at the end of the list. For 12 files the batches
			// are 0–4, 5–9 and 10–11.
			for(int j=i;j<fileArr.size() && j<i+5;j++) {
				windowFiles.add(fileArr.get(j).getAbsolutePath());
			}
			
			DevTools.VarPrint("Curr Bulk:",windowFiles);

			HashMap<String,String> renameMap=new HashMap<String,String>();
			for(String curFile:windowFiles) {
				// Only files that still exist are moved. renameMap maps each new path back to its
				// original path, so a failed batch can be restored.
				if(new File(curFile).exists()) {
					String fromPath=curFile;
					String toPath="D:\\safedelete"+File.separator+new File(curFile).getName();
					// A failed rename is not recorded, so that file is neither moved nor restored.
					if(new File(curFile).renameTo(new File(toPath))) {
						renameMap.put(toPath,fromPath);
					}
				}
			}
			prepare();
			check();
			if(testResult()) {
				DevTools.VarPrint("Safe Delete Bulk Files:",windowFiles);
			}else {
				for(String toPath:renameMap.keySet()) {
					new File(toPath).renameTo(new File(renameMap.get(toPath)));
				}
				System.out.println("Test Single File Delete");
				for(String curFilePath:windowFiles) {
					// Each single-file retest runs the whole command again, so a failed batch of
					// five costs up to five more runs.
					slim(new File(curFilePath));
				}
			}
		}
	}
	
	/**
	 * A null argument runs only the test. Otherwise the file is moved, tested, and moved back if
	 * the output check fails. A file that cannot be moved is reported as "Never Delete" without
	 * being tested.
	 */
	public void slim(File inFile) throws IOException, InterruptedException {
		if(inFile==null) {
			prepare();
			check();
			if(testResult()) {
				System.out.println("Result:true");
			}else {
				System.out.println("Result:false");
			}
		}else {
			String oriPath=inFile.getAbsolutePath();
			File newFile=new File("D:\\safedelete"+File.separator+inFile.getName());
			boolean flag=inFile.renameTo(newFile);
			if(flag) {
				prepare();
				check();
				if(testResult()) {
					System.out.println("Safe Delete:"+oriPath);
				}else {
					System.out.println("Never Delete:"+oriPath);
					newFile.renameTo(new File(oriPath));
				}
			}else {
				System.out.println("Never Delete:"+oriPath);
			}
		}
	}
	
	/**
	 * Deleting the output directory makes sure testResult sees only the files produced by the next
	 * check run, never results left from an earlier run.
	 */
	public void prepare() {
		if(new File("D:\\macs2cygwin3\\YP1.macs2").exists()) {
			DeleteFileUtil.deleteDirectory("D:\\macs2cygwin3\\YP1.macs2");
		}
		if(new File("D:\\macs2cygwin3\\YP1.macs2\\R_control_lambda.bdg").exists()) {
			new File("D:\\macs2cygwin3\\YP1.macs2\\R_control_lambda.bdg").delete();
		}
		if(new File("D:\\macs2cygwin3\\YP1.macs2\\R_peaks.narrowPeak").exists()) {
			new File("D:\\macs2cygwin3\\YP1.macs2\\R_peaks.narrowPeak").delete();
		}
	}
	
	public void check() throws IOException, InterruptedException {
		// The command runs in D:\macs2cygwin3, so "--outdir YP1.macs2" resolves to the directory
		// that prepare clears and testResult reads.
		String command="D:\\macs2cygwin3\\bin\\python3.8.exe D:\\macs2cygwin3\\bin\\macs2 callpeak -B -f BAMPE -n R -q 0.001 -c D:\\macs2cygwin\\Input.sorted.rmdup.MAQ20.bam -t D:\\macs2cygwin\\YP1.sorted.rmdup.MAQ20.bam --outdir YP1.macs2 -g 43270923";
		ArrayList<String> commandArr=new ArrayList<String>();
		commandArr.add("cmd");
		commandArr.add("/c");
		commandArr.add(command);
		HashMap<String,String> parameterMap=new HashMap<String,String>();
		// The PATH given to the command lists only the two folders under D:\macs2cygwin3.
		parameterMap.put("PATH", "D:\\macs2cygwin3\\bin;D:\\macs2cygwin3\\lib\\lapack");
		CommandStream csm=new CommandStream();
		CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStream(commandArr,"D:\\macs2cygwin3",parameterMap,csm);
		// Both streams are drained before waiting, and the wait ensures the output files are
		// complete before testResult reads them.
		CommandExecutor.processCommandStreamSTDOUTandSTDERR(csm);
		csm.getProcess().waitFor();
	}
	
	/**
	 * Returns false at the first failed check and prints to stderr which file or which expected
	 * digest failed. It returns true only when both files exist and both digests match.
	 */
	public boolean testResult() {
		if(!new File("D:\\macs2cygwin3\\YP1.macs2\\R_control_lambda.bdg").exists()) {
			System.err.println("R_control_lambda");
			return false;
		}
		if(!FileMD5Sum.digest(new File("D:\\macs2cygwin3\\YP1.macs2\\R_control_lambda.bdg")).equals("3dccdc816e11d38c5328f61e1d300113")) {
			System.err.println("3dccdc816e11d38c5328f61e1d300113");
			return false;
		}
		if(!new File("D:\\macs2cygwin3\\YP1.macs2\\R_peaks.narrowPeak").exists()) {
			System.err.println("R_peaks");
			return false;
		}
		if(!FileMD5Sum.digest(new File("D:\\macs2cygwin3\\YP1.macs2\\R_peaks.narrowPeak")).equals("d4f811ce4c824eff25a44a152962d1d")) {
			System.err.println("d4f811ce4c824eff25a44a152962d1d");
			return false;
		}
		return true;
	}
	
	

}
