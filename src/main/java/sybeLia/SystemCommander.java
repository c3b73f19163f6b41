/*
 * Runs shell command strings for the current operating system and echoes their output to standard
 * error. The caller sets one list of command strings per OS, or one shared list through
 * setCrossPlatformCommand; curOs is detected from os.name when the object is built and can be
 * replaced. getCommands picks the list for curOs and wraps each string as cmd.exe /c or sh -c, and
 * each execute method passes those argument lists in turn to CommandExecutor and reads the readers
 * it leaves in a CommandStream. The list for the active OS must be set before executing.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemCommander {

	/**
	 * Each entry is a whole command line passed to the shell as one argument, so pipes and
	 * redirects inside it are handled by cmd.exe or sh.
	 */
	private ArrayList<String> winCommandsArr;
	private ArrayList<String> linuxCommandsArr;
	private ArrayList<String> macCommandsArr;

	public ArrayList<String> getWinCommandsArr() {
		return winCommandsArr;
	}

	public void setWinCommandsArr(ArrayList<String> winCommandsArr) {
		this.winCommandsArr = winCommandsArr;
	}

	public ArrayList<String> getLinuxCommandsArr() {
		return linuxCommandsArr;
	}

	public void setLinuxCommandsArr(ArrayList<String> linuxCommandsArr) {
		this.linuxCommandsArr = linuxCommandsArr;
	}

	public ArrayList<String> getMacCommandsArr() {
		return macCommandsArr;
	}

	public void setMacCommandsArr(ArrayList<String> macCommandsArr) {
		this.macCommandsArr = macCommandsArr;
	}

	public OsType getCurOs() {
		return curOs;
	}

	public void setCurOs(OsType curOs) {
		this.curOs = curOs;
	}

	public void setCrossPlatformCommand(ArrayList<String> inCommandArr) {
		// All three fields then refer to one list object, so a later change made through any
		// getter shows up for every OS.
		winCommandsArr = inCommandArr;
		linuxCommandsArr = inCommandArr;
		macCommandsArr = inCommandArr;
	}

	public enum OsType {
		Windows, Linux, Mac, Others
	};
	/**
	 * Evaluated once per instance at construction; setCurOs can replace it afterwards.
	 */
	private OsType curOs = getOsType();

	public static OsType getOsType() {
		OsType curOs = OsType.Others;
		// After lowercasing, names starting with "windows", "linux" or "mac" map to those types,
		// e.g. "Mac OS X" gives Mac and "SunOS" gives Others.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.startsWith("windows")) {
			curOs = OsType.Windows;
		} else if (osName.startsWith("linux")) {
			curOs = OsType.Linux;
		} else if (osName.startsWith("mac")) {
			curOs = OsType.Mac;
		} else {
			curOs = OsType.Others;
		}
		return curOs;
	}

	public ArrayList<ArrayList<String>> getCommands() {
		ArrayList<ArrayList<String>> selectedFixedCommands = new ArrayList<>();
		// A fresh argument list is built per command; only the list for curOs is read, and if that
		// list is null the loop throws NullPointerException.
		if (curOs.equals(OsType.Windows)) {
			for (String curCommand : winCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("cmd.exe");
				curCommandArr.add("/c");
				curCommandArr.add(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		} else if (curOs.equals(OsType.Mac)) {
			for (String curCommand : macCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("sh");
				curCommandArr.add("-c");
				curCommandArr.add(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		} else if (curOs.equals(OsType.Linux) || curOs.equals(OsType.Others)) {
			for (String curCommand : linuxCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("sh");
				curCommandArr.add("-c");
				curCommandArr.add(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		}
		return selectedFixedCommands;

	}

	/**
	 * Splits on single space chars; text between double quotes is copied with its spaces but
	 * without the quotes and joins any chars next to it, so a"b c"d gives the one token ab cd.
	 * Runs of spaces yield no empty tokens, an unclosed quote takes the rest of the string, and
	 * tabs are not separators.
	 */
	public static ArrayList<String> prettyCommandSplit(String inCommand ) {
        ArrayList<String> returnCommand = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        char[] charArr = inCommand.toCharArray();
        for (int curI = 0; curI < charArr.length; curI++) {
            char curChar = charArr[curI];
            if (curChar == ' '){
                if (sb.length() != 0){
                    returnCommand.add(sb.toString());
                }
                sb = new StringBuilder();
            }else if (curChar == '"'){
                // Skips the opening quote; the inner loop leaves curI on the closing quote, which
                // the outer increment then steps past.
                curI++;
                for (; curI < charArr.length; curI++) {
                    curChar = charArr[curI];
                    if (curChar == '"'){
                        break;
                    }
                    sb.append(curChar); 
                }
            }else{
                sb.append(curChar);
            }
            
        }
        // Flushes the last token, which has no trailing space to trigger it.
        if (sb.length() != 0){
            returnCommand.add(sb.toString());
        }
        return returnCommand;
    }
    
	public void excuteCommandsAndOutputStdOrSte(String forceWorkingDir) throws IOException, InterruptedException {
		// A null binDir is passed through unchanged to CommandExecutor.
		excuteCommandsAndOutputStdOrSte(forceWorkingDir, null);
	}
	
	public void excuteCommandsAndOutputStdOrSte(String forceWorkingDir,String binDir) throws IOException, InterruptedException {
		ArrayList<ArrayList<String>> curCommandArr = getCommands();
		for (ArrayList<String> curCommand : curCommandArr) {
			if (curCommand.isEmpty()) {
				System.err.println("Skip empty command....");
				continue;
			}

			CommandStream cms = new CommandStream();
			// Starts the process for this argument list in the given directory and fills cms with
			// the process and its stdout and stderr readers.
			CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(curCommand,forceWorkingDir,binDir,cms);
			final BufferedReader Stdbr = cms.getStdOutBr();
			final BufferedReader Stebr = cms.getStdErrBr();
			// Stdout and stderr are drained on separate threads, both printing to System.err, so
			// neither pipe fills up and stalls the process while the other is being read.
			Thread StdorThread = new Thread() {
				@Override
				public void run() {
					try {
						String inline = null;
						while ((inline = Stdbr.readLine()) != null) {

							System.err.println(inline);

						}
			
					} catch (IOException ex) {
						Logger.getLogger(SystemCommander.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			};
			StdorThread.start();
			Thread SteorThread = new Thread() {
				@Override
				public void run() {
					try {
						String inline = null;
						while ((inline = Stebr.readLine()) != null) {

							System.err.println(inline);

						}

					} catch (IOException ex) {
						Logger.getLogger(SystemCommander.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			};
			SteorThread.start();

            // Waiting for exit before the next iteration runs the commands one after another; the
            // reader threads are not joined, so their last lines may print after this method
            // returns.
            cms.getProcess().waitFor();

		}

	}

	public void excuteCommandsAndOutputStdOrSte() throws IOException, InterruptedException {
		// Uses "." as the working directory.
		excuteCommandsAndOutputStdOrSte(".");
	}

	public void excuteCommandsAndOutputMergedStd(String forceWorkingDir) throws IOException, InterruptedException {
		// Waits for each command by default.
		excuteCommandsAndOutputMergedStd(forceWorkingDir, true);
	}
	
	public void excuteCommandsAndOutputMergedStd(String forceWorkingDir,boolean waitFor) throws IOException, InterruptedException {
		ArrayList<ArrayList<String>> curCommandArr = getCommands();
		for (ArrayList<String> curCommand : curCommandArr) {
			if (curCommand.isEmpty()) {
				System.err.println("Skip empty command....");
				continue;
			}

			CommandStream cms = new CommandStream();
			// This path takes only the stdout reader from cms and echoes it on one thread.
			CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStream(curCommand, forceWorkingDir, cms);
			final BufferedReader Stdbr = cms.getStdOutBr();
			Thread StdorThread = new Thread() {
				@Override
				public void run() {
					try {
						String inline = null;
						while ((inline = Stdbr.readLine()) != null) {

							System.err.println(inline);

						}
			
					} catch (IOException ex) {
						Logger.getLogger(SystemCommander.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			};
			StdorThread.start();
			// With waitFor false, every command is started without waiting, so they may run at the
			// same time and their output can interleave.
			if (waitFor){
				cms.getProcess().waitFor();
			}
		}

	}
	
	public void excuteCommandsAndOutputMergedStd() throws IOException, InterruptedException {
		excuteCommandsAndOutputMergedStd(".");
	}

	public static void main(String[] args) {
		System.err.println(getOsType());
		// Prints the detected OS and the JVM's sun.arch.data.model property.
		String osName = System.getProperty("sun.arch.data.model");
		System.err.println(osName);

	}
}
