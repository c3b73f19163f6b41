/*
 * Draws a folded structure by piping it into RNAplot and then moving the PostScript file that
 * RNAplot writes to the requested path. The process runs in the output file's directory, so the
 * drawing appears next to outFile and is renamed over it.
 */
package brasalor.bioIO.RNAfold;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.CommandExecutor;
import sybeLia.CommandStream;
import sybeLia.OsShellCommander;

/**
 * @description:调用RNAplot绘制二级结构图
 */
public class RNAplotInvoker {
	public RNAplotInvoker() {
	}


	/**
	 * 绘制二级结构图
	 * @param fi 折叠的结果
	 * @param outFile 输出文件
	 */
	public static void generatePlotPsFile(FoldInfo fi ,File outFile) throws IOException, InterruptedException {
		generatePlotPsFile(fi,outFile,null);
	}

	/**
	 * 绘制二级结构图
	 */
	public static void generatePlotPsFile(FoldInfo fi ,File outFile,String binDir) throws IOException, InterruptedException {

		ArrayList<String> cmdList = OsShellCommander.getCommanderArrayList("RNAplot");

		CommandStream cs = new CommandStream();
		// A null binDir uses the executor variant that also exposes stdin; otherwise the variant
		// taking binDir is used, and both fill cs with the process and its streams.
		if( binDir == null ){
			CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(cmdList,outFile.getParent(),cs);
		} else {
			CommandExecutor.excuCommandWithPipeWithBINWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList,outFile.getParent(),binDir,cs);
		}

		// 向RNAplot 流中写入序列和结构
		BufferedWriter bw = cs.getStdInBw();
		// The header names the record after the output file: with outFile test.ps, RNAplot writes
		// test.ps_ss.ps, which is renamed at the end. Closing the writer ends the input so RNAplot
		// can finish.
		bw.write(">" + outFile.getName() + "\n" +
				fi.getInpuSeq() + "\n" +
				fi.getFoldStructure() + " (mfe="+fi.getMfe()+")");
		bw.close();

		// Waits for exit before draining stdout and then stderr to System.err.
		cs.getProcess().waitFor();

		// 调取Process的流，发散出去
		BufferedReader br = cs.getStdOutBr();
		String inline;
		while ((inline = br.readLine()) != null) {
			System.err.println(inline);
		}
		br.close();

		br = cs.getStdErrBr();
		while ((inline = br.readLine()) != null) {
			System.err.println(inline);
		}
		br.close();

		// RNAplot 以序列名加 _ss.ps 命名输出文件,改名为指定的输出文件
		File psFile = new File(outFile.getAbsolutePath() + "_ss.ps");
		// Any existing file at outFile is deleted first so the rename has a free target.
		outFile.delete();
		psFile.renameTo(outFile);
	}



	public static void main(String[] args) throws IOException, InterruptedException {

		FoldInfo fif = RNAfoldInvoker.fold("CCAAGTCTCATTGAAGGAATGAATATGCATATTAATAATGTCAAAGTCGTATGTGAGGATTGGAGAAAACTAAATAGATTAGCATCATTTGGGGCATTTTGTTTAGTTTTCTCCAACATCTTATATACGTCATTACTTTTATGTCTC");

		generatePlotPsFile(fif,new File("C:\\Users\\user\\Desktop\\miR2275挖掘所有植物基因组最终使用Version_1\\result\\待确定\\test.ps"));

	}
}
