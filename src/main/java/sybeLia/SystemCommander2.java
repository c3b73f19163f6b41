/*
 * Runs pre-tokenized commands for the current operating system and echoes their output to standard
 * error. Each per-OS field holds a list of commands, each itself a list of tokens; getCommands
 * picks the list for curOs, detected from os.name at construction, and prefixes cmd.exe /c or sh
 * -c to every command. The execute methods pass each resulting argument list to CommandExecutor
 * and read the process streams it leaves in a CommandStream on background threads.
 * prettyCommandSplit turns a typed command line into the token list these fields expect.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SystemCommander2 {
	
	/**
	 * Outer list: commands, run in order; inner list: tokens appended after the shell prefix.
	 */
	private ArrayList<ArrayList<String>> winCommandsArr;
	private ArrayList<ArrayList<String>> linuxCommandsArr;
	private ArrayList<ArrayList<String>> macCommandsArr;

	public OsType getCurOs() {
		return curOs;
	}

	public void setCurOs(OsType curOs) {
		this.curOs = curOs;
	}

	public void setCrossPlatformCommand(ArrayList<ArrayList<String>> inCommandArr) {
		// The three fields share one list object, so a change made through any getter affects
		// every OS.
		winCommandsArr = inCommandArr;
		linuxCommandsArr = inCommandArr;
		macCommandsArr = inCommandArr;
	}
	
	public ArrayList<ArrayList<String>> getWinCommandsArr() {
		return winCommandsArr;
	}

	public void setWinCommandsArr(ArrayList<ArrayList<String>> winCommandsArr) {
		this.winCommandsArr = winCommandsArr;
	}

	public ArrayList<ArrayList<String>> getLinuxCommandsArr() {
		return linuxCommandsArr;
	}

	public void setLinuxCommandsArr(ArrayList<ArrayList<String>> linuxCommandsArr) {
		this.linuxCommandsArr = linuxCommandsArr;
	}

	public ArrayList<ArrayList<String>> getMacCommandsArr() {
		return macCommandsArr;
	}

	public void setMacCommandsArr(ArrayList<ArrayList<String>> macCommandsArr) {
		this.macCommandsArr = macCommandsArr;
	}	

	public enum OsType {
		Windows, Linux, Mac, Others
	};
	/**
	 * Read once when the instance is constructed; setCurOs can override it.
	 */
	private OsType curOs = getOsType();

	public static OsType getOsType() {
		OsType curOs = OsType.Others;
		// Lowercased prefix test: "windows", "linux" or "mac" map to those types and any other
		// name, such as "SunOS", gives Others.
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
		if (curOs.equals(OsType.Windows)) {
			for (ArrayList<String> curCommand : winCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("cmd.exe");
				curCommandArr.add("/c");
				// Tokens go after /c, and cmd.exe treats them as the rest of its command line.
				curCommandArr.addAll(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		} else if (curOs.equals(OsType.Mac)) {
			for (ArrayList<String> curCommand : macCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("sh");
				curCommandArr.add("-c");
				// sh -c takes only the next token as the script text and passes further tokens as
				// $0, $1 and so on, so only the first token of a multi-token command is run as
				// shell code.
				curCommandArr.addAll(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		} else if (curOs.equals(OsType.Linux) || curOs.equals(OsType.Others)) {
			for (ArrayList<String> curCommand : linuxCommandsArr) {
				ArrayList<String> curCommandArr = new ArrayList<>();
				curCommandArr.add("sh");
				curCommandArr.add("-c");
				curCommandArr.addAll(curCommand);
				selectedFixedCommands.add(curCommandArr);
			}
		}
		return selectedFixedCommands;

	}

	/**
	 * Space-separated tokenizer where double quotes group text: main's input hellow abc "ok bomb!"
	 * gives [hellow, abc, ok bomb!]. Quotes are dropped and the quoted text joins adjacent chars,
	 * repeated spaces give no empty tokens, and an unclosed quote runs to the end.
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
                // Steps past the opening quote; the inner loop stops on the closing quote, which
                // the outer loop's increment then skips.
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
        // Adds the final token, since no space follows it.
        if (sb.length() != 0){
            returnCommand.add(sb.toString());
        }
        return returnCommand;
    }
    
	public void excuteCommandsAndOutputStdOrSte(String forceWorkingDir) throws IOException, InterruptedException {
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
			// Launches the argument list in forceWorkingDir with binDir passed through and stores
			// the process and both readers in cms.
			CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(curCommand,forceWorkingDir,binDir,cms);
			final BufferedReader Stdbr = cms.getStdOutBr();
			final BufferedReader Stebr = cms.getStdErrBr();
			// Each stream gets its own reader thread, both printing to System.err, so a full
			// stderr pipe cannot block the process while stdout is being read.
			Thread StdorThread = new Thread() {
				@Override
				public void run() {
					try {
						String inline = null;
						while ((inline = Stdbr.readLine()) != null) {

							System.err.println(inline);

						}
			
					} catch (IOException ex) {
						Logger.getLogger(SystemCommander2.class.getName()).log(Level.SEVERE, null, ex);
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
						Logger.getLogger(SystemCommander2.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			};
			SteorThread.start();

            // Blocks until this process exits, so commands run in order; the reader threads are
            // not joined and may still print after that.
            cms.getProcess().waitFor();

		}

	}

	public void excuteCommandsAndOutputStdOrSte() throws IOException, InterruptedException {
		// Working directory defaults to ".".
		excuteCommandsAndOutputStdOrSte(".");
	}

	public void excuteCommandsAndOutputMergedStd(String forceWorkingDir) throws IOException, InterruptedException {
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
			// Only stdout is read in this path, on one thread.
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
						Logger.getLogger(SystemCommander2.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			};
			StdorThread.start();
			// When waitFor is false, all commands are started back to back and may run
			// concurrently.
			if (waitFor){
				cms.getProcess().waitFor();
			}
		}

	}
	
	public void excuteCommandsAndOutputMergedStd() throws IOException, InterruptedException {
		excuteCommandsAndOutputMergedStd(".");
	}

	public static void main(String[] args) {
		// Prints the tokens parsed from a sample line with a quoted part.
		System.err.println(prettyCommandSplit("hellow abc \"ok bomb!\""));

	}
}
