/*
 * Splits a FASTA file into several files, either by records per file or by approximate size per
 * file. Reader chunks are copied unchanged, and the created files are returned in order. When
 * outDir is a directory, each part is a new temp file inside it; otherwise parts are named from
 * outDir's path plus the part index, such as "out.0.split.fa". Splits happen only where a header
 * starts, so no record is divided between files.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.ArgsParser;

public class QuickSpiltFasta {
	
	public static ArrayList<File>  byRecordCounts(File inFa,int recordPerFile,File outDir) throws IOException {
		ArrayList<File>  resultTmpFile = new ArrayList<File>();
		FastaChunkReader bfcr = new FastaChunkReader(inFa,1024*8);
		int curRecCount = 0; 
		BufferedWriter bw = null;
		while (bfcr.hasNext()){
			// The modulo is tested before the increment: with recordPerFile 3, records 0, 3 and 6
			// open new files. A recordPerFile of zero throws ArithmeticException.
			if (curRecCount%recordPerFile == 0){
				if (bw != null){
					bw.close();
				}
				File tmpFile;
				if (outDir.isDirectory()){
					 tmpFile = File.createTempFile("TBtools.", ".split.fa", outDir);
				}else{
					tmpFile = new File(outDir.getAbsolutePath()+"."+resultTmpFile.size()+".split.fa");
				}
				resultTmpFile.add(tmpFile);
				bw = new BufferedWriter(new FileWriter(tmpFile));
			}
			++curRecCount;
			while (bfcr.isIdChunk() && bfcr.hasNext()){
				String idPart = bfcr.getNext();
				bw.write(idPart);
			}
			while (!bfcr.isIdChunk() && bfcr.hasNext()){
				String curSeqChunk = bfcr.getNext();
				bw.write(curSeqChunk);	
				
			}
		}
		if (bw != null){
			bw.close();
		}
		return resultTmpFile;
	}
	public static ArrayList<File>  byFileNumber(File inFa,int numberOfFile,File outDir) throws IOException {
		System.err.println(inFa.length());
		System.err.println(numberOfFile);
		// Converts the total bytes into a per-file size in units that byFileSize multiplies by
		// 1024. For example, 10,000,000 bytes in 4 files gives 2500, or 2,560,000 bytes each, so
		// this tends to yield no more than the requested count.
		return byFileSize(inFa, inFa.length()/numberOfFile/1000, outDir);
	}
	/**
	 * sizePerFile is in KiB. Bytes written to the current part are summed, and once the sum
	 * reaches the limit the next header starts a new part, so a part can exceed the limit by up to
	 * one record.
	 */
	public static ArrayList<File>  byFileSize(File inFa,long sizePerFile,File outDir) throws IOException{
		sizePerFile = sizePerFile*1024;
		ArrayList<File>  resultTmpFile = new ArrayList<File>();
		FastaChunkReader bfcr = new FastaChunkReader(inFa,1024*8);
		long curCumuSize = 0;
		BufferedWriter bw = null;
		boolean newRecord = true;
		File oriTmpFile;
		if (outDir.isDirectory()){
			oriTmpFile = File.createTempFile("TBtools.", ".split.fa", outDir);
		}else{
			oriTmpFile = new File(outDir.getAbsolutePath()+"."+resultTmpFile.size()+".split.fa");
		}
		resultTmpFile.add(oriTmpFile);
		bw = new BufferedWriter(new FileWriter(oriTmpFile));
		while (bfcr.hasNext()){
			while (bfcr.isIdChunk() && bfcr.hasNext()){
				if (curCumuSize >= sizePerFile){
					curCumuSize = 0;
					if (bw != null && newRecord){

						bw.close();
					}
					// newRecord turns false after a switch and becomes true again only on a
					// sequence chunk. This keeps a header spanning several chunks in one file
					// instead of opening a file per chunk.
					if (newRecord){
						File tmpFile;
						if (outDir.isDirectory()){
							tmpFile = File.createTempFile("TBtools.", ".split.fa", outDir);
						}else{
							tmpFile = new File(outDir.getAbsolutePath()+"."+resultTmpFile.size()+".split.fa");
						}

						resultTmpFile.add(tmpFile);
						bw = new BufferedWriter(new FileWriter(tmpFile));
						newRecord = false;
					}

				}
				String curChunk = bfcr.getNext();
				curCumuSize += curChunk.getBytes().length;
				bw.write(curChunk);
			}
			while (!bfcr.isIdChunk() && bfcr.hasNext()){
				newRecord = true;
				String curChunk = bfcr.getNext();
				curCumuSize += curChunk.getBytes().length;
				bw.write(curChunk);	

			}
		}

		if (bw != null){

			bw.close();
		}		
		bfcr.close();
		return resultTmpFile;
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();	
		
		ap.addArgs("--inFa", "Set input fasta file");
		ap.addArgs("--outPre", "Set prefix for output file");
		ap.addArgs("--NumPerFile", "Set the limited count/size per file");
		ap.addArgs("--byCount", "Whether to seperate the in fasta file by counts/Size,TRUE for byCount, FALSE for bySize,[TRUE|FALSE]");
		if (ap.parseArgs(args)){
			String infa = ap.getValue("--inFa");
			String outPre = ap.getValue("--outPre");
			String number = ap.getValue("--NumPerFile");
			String byCount = ap.getValue("--byCount");
			boolean isByCount = Boolean.parseBoolean(byCount);
			if (isByCount){
				byRecordCounts(new File(infa),Integer.parseInt(number), new File(outPre));
			}else{
				// Here the number is read as KiB. Any byCount other than "true" (ignoring case)
				// selects size mode.
				byFileSize(new File(infa),Integer.parseInt(number),new File(outPre));
			}
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
