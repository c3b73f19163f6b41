/*
 * Folds a sequence by starting RNAfold as an external process, feeding the sequence on standard
 * input and parsing the text output into a FoldInfo. runProcess does the process plumbing and
 * returns everything written to standard output. fold then matches that text against a pattern
 * that expects a sequence line followed by a structure line ending in a bracketed energy.
 */
package brasalor.bioIO.RNAfold;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.CommandExecutor;
import sybeLia.EnvirmentVarTest;
import sybeLia.OsShellCommander;

/**
 * 
 * @description：用于调用RNAfoldbin文件进行计算
 * 
 */

public class RNAfoldInvoker {

	public RNAfoldInvoker() {
	}

	/**
	 * 看看RNAfold是否工作正常
	 * @return 如果返回值为true,则RNAfold可以不需要指定路径直接被调用,为false则需要
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static boolean isRNAfoldExcutable() throws IOException, InterruptedException {
		return EnvirmentVarTest.isCommandReturnZero("RNAfold -h");
	}

	/**
	 * evnPrarmeterMap goes to CommandExecutor.packageEnv to build the environment array the
	 * process runs with; fold passes its bin argument here, which may be null.
	 */
	private static String runProcess(String input,String[] commandline,boolean wait,String evnPrarmeterMap) throws IOException, InterruptedException {

		Runtime runtime=Runtime.getRuntime();
		
		ArrayList<String> allEnvs = CommandExecutor.packageEnv(evnPrarmeterMap);
		
		String[] modEnvs = new String[allEnvs.size()];
		allEnvs.toArray(modEnvs);
		

		Process process=runtime.exec(commandline,
				modEnvs);
		
		StringBuilder sb = new StringBuilder();
		byte[] buffer = new byte[512];
		int read = 1;
		BufferedOutputStream stdin = new BufferedOutputStream(
				process.getOutputStream());
		BufferedInputStream stdout = new BufferedInputStream(
				process.getInputStream());
		
		stdin.write(input.getBytes());
		stdin.flush();
		// Closing stdin signals end of input; without it the process may keep waiting for more,
		// and the read loop below would never reach end of stream.
		stdin.close();

		// Reads stdout in 512-byte chunks until read returns -1, which happens once the process
		// closes its output, so the whole output is collected even when wait is false.
		while (read > -1) {
			read = stdout.read(buffer);
			if (read > -1) {
				sb.append(new String(buffer, 0, read));
			}
		}
		stdout.close();
		
		if (wait) {
			process.waitFor();
		}
		

		return sb.toString();
	}

	/**
	 * Must match the entire output: group 1 is the sequence, group 2 the structure and group 3 the
	 * energy text; for "ACGU\n.... ( 0.00)\n" the groups are ACGU, .... and " 0.00", which
	 * parseDouble reads as 0.0 after trimming.
	 */
	static Pattern compilePattern = Pattern
			.compile("(\\S+)\\s*\r?\n(\\S+)\\s*\\(([ 0-9.\\-]+)\\)\\s*");

	public static FoldInfo fold(String inseq) throws IOException,
			InterruptedException {
		return fold(inseq, null);
	}

	public static FoldInfo fold(String inseq,String bin) throws IOException,
			InterruptedException {
		// --noPS tells RNAfold not to write a PostScript drawing, so only the text output remains.
		String foldString = runProcess(inseq, OsShellCommander.getCommanderArrayList("RNAfold --noPS").toArray(new String[0]), false,bin);

		Matcher m = compilePattern.matcher(foldString);

		if (m.matches()) {
			FoldInfo fif = new FoldInfo();
			fif.setInpuSeq(m.group(1));
			fif.setFoldStructure(m.group(2));
			fif.setMfe(Double.parseDouble(m.group(3)));
			return fif;
		} else {
			// Output that the pattern does not fully match, including empty output, ends in this
			// exception rather than a partial result.
			throw new IOException(
					"TBtools FoldResult Parsing Error, Please Contact Maintainer(maintainer@tools.example).");
		}

	}

	/**
	 * 测试 for 循环一百次会不会出错
	 */
	public static void main(String[] args) throws IOException,
			InterruptedException {
		// Calls fold repeatedly with the same input to check that repeated process launches all
		// parse correctly.
		for(int i= 0; i<100;i++){
			FoldInfo fif = fold("CAUAUAAUAUAGAAUCAUUGUUAUGUAACGUUGAGUUAUCCCUUAGGAGAGUGACCUUCCGAGGUCUAGCGUUGAGUGUAUAAUAUAGAAUCAUUGUUAUCUAACGAUGACAAAAACUUUCUCAUAAUAAGGUUAAUGUUUCAGCUAUUGGUGAUUGAGAAUAUAAUGUUCGUAUCUUUCCAGUCUUGUAGGAAUGAAGUAAUGUUCUUAGCAAAUUCGCAUUUAAAUAUUUAGACUCAUUGUAAUAAAAUUCAGUUUCCUCCAACAUCUCAAACUUGUAUAAUAUUUCUUUUGUG","D:\\TBtools\\TBtools安装文件\\IGV-sRNA\\64-bits\\bin");
			System.err.println("fif:"+fif);

		}
	}
}
