/*
 * Runs an external dependency lister with the "-modules" flag on one target executable and scans
 * its combined stdout and stderr for DLL names that begin with "cyg". Each matched DLL is copied
 * from a source folder into the executable's own folder. A DLL whose name also appears among the
 * .dll files of a second folder is copied into a "complement" subfolder beside the executable
 * instead. The copies are gathered in two maps keyed by source path, so a DLL reported several
 * times is copied once per run.
 */
package Plugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.CommandStream;
import sybeLia.CopyFileUtil;

public class AutoPackWinExe {
	private String dependencies_x64_path="E:\\cygwin\\BinForWin64\\Dependencies_x64_Release\\Dependencies.exe";
	private String targetExe="C:\\Users\\user01\\.TBtools\\.Plugin\\BEDtools Intersect GUI Simple Wrapper Only Win\\bin\\bedtools.exe";
	private String sourceDllDb="E:\\cygwin\\bin";
	private String minusDllDb="E:\\install4j_windows-x64_9_0_6\\install4j9.0.6\\bin\\TBtools_install4j\\ncbi-blast-slim_64\\bin";
	CommandStream cs=new CommandStream();
	public void process() throws IOException, InterruptedException {
		// DLLs already shipped elsewhere go to a separate "complement" folder
		HashSet<String> minusDb=new HashSet<String>();
		// When minusDllDb is an empty string the exclusion set stays empty, so every matched DLL
		// goes straight into the executable's folder.
		if(!minusDllDb.isEmpty()) {
			for(File curDll:new File(minusDllDb).listFiles()) {
				if(curDll.getName().endsWith(".dll")) {
					minusDb.add(curDll.getName());
				}
			}
		}
		ArrayList<String> commands=new ArrayList<String>();
		commands.add(dependencies_x64_path);
		commands.add("-modules");
		commands.add(targetExe);
		System.err.println(commands);
		CommandResult cr=CommandExecutor.excuCommandWithPipe(commands);
		LinkedHashMap<String,String> copyHashMap=new LinkedHashMap<String,String>();
		LinkedHashMap<String,String> complementMap=new LinkedHashMap<String,String>();
		// Takes the shortest backslash-free run from "cyg" to ".dll", so the folder part of a path
		// is never captured. For "E:\cygwin\bin\cygz.dll" the match at "cygwin" fails at the next
		// backslash, and the group becomes "cygz.dll".
		Pattern curP=Pattern.compile("(cyg[^\\\\]*?\\.dll)");
		// Both streams are joined and split on any run of CR or LF, so blank lines never reach the
		// matcher.
		for(String curLine:(cr.getStdout()+"\r\n"+cr.getStderr()).split("[\r\n]+")) {
			Matcher curM=curP.matcher(curLine);
			if(curLine.contains(".dll")) {
				System.err.println("Meet Dll:"+curLine);
			}
			// A line may name several DLLs, and each match is handled separately.
			while(curM.find()) {
				String cygDll=curM.group(1);
				System.err.println("cygDll:"+cygDll);
				File srcFile=new File(new File(sourceDllDb),cygDll);
				if(minusDb.contains(cygDll)) {
					if(!new File(new File(targetExe).getParentFile(),"complement").exists()) {
						new File(new File(targetExe).getParentFile(),"complement").mkdirs();
					}
					File targetFile=new File(new File(new File(targetExe).getParentFile(),"complement"),cygDll);
					System.err.println("skip dll:"+cygDll);
					complementMap.put(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
				}else {
					File targetFile=new File(new File(targetExe).getParentFile(),cygDll);
					copyHashMap.put(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
				}
			}
		}
		// The LinkedHashMap copies files in the order their names were first matched.
		for(String curSrcFile:copyHashMap.keySet()) {
			CopyFileUtil.copyFile(curSrcFile, copyHashMap.get(curSrcFile), true);
		}
		for(String curSrcFile:complementMap.keySet()) {
			CopyFileUtil.copyFile(curSrcFile, complementMap.get(curSrcFile), true);
		}
	}
	
	
	public static void main(String args[]) throws IOException, InterruptedException {
		int iterTime=3;
		// Each pass lists the modules again after the previous pass has copied its DLLs beside the
		// executable.
		for(int i=0;i<iterTime;i++) {
			AutoPackWinExe apwe=new AutoPackWinExe();
			apwe.process();
		}
	}
}
