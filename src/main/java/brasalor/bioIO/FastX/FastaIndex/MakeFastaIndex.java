/*
 * Rewraps FASTA files to a fixed number of bases per line, optionally writes a matching
 * five-column index alongside, and reads such an index back into a map. Both wrapping methods pull
 * chunks from a FastaChunkReader. Consecutive header chunks are gathered into one ID line, then
 * sequence chunks are buffered with whitespace removed until a full line can be written. The
 * indexing variant tracks the byte position of every write, so each record's sequence offset is
 * known. FAindexInit parses that index into FAindex objects keyed by the first word of the name,
 * and main runs the indexing variant.
 */
package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class MakeFastaIndex {

		
	/**
	 * Writes one header line per record, then full lines of basePerLine bases, holding at most a
	 * partial line plus one chunk in memory. The remainder after the last chunk is flushed as a
	 * shorter final line, and a record with no bases gets only its header.
	 */
	public static void FormatBigFastaFile(File inFa,int basePerLine, File outFormatedFa) throws FileNotFoundException, IOException {
		String lineSeperator = "\n";
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFormatedFa));
		FastaChunkReader bfcr = new FastaChunkReader(inFa);
		while (bfcr.hasNext()){			
			StringBuilder idSb = new StringBuilder();
			while (bfcr.isIdChunk() && bfcr.hasNext()){
				idSb.append(bfcr.getNext());
			}
			bw.write(idSb.toString() + "\n");
			StringBuilder seqTemp = new StringBuilder();
			while (!bfcr.isIdChunk() && bfcr.hasNext() ){	
				// Checking the buffer length before reading means an oversized buffer is drained
				// one line per pass before the next chunk is pulled, so a long chunk cannot make
				// the buffer keep growing.
				if (seqTemp.length() > basePerLine ){				
					bw.write(seqTemp.substring(0, basePerLine)+"\n");
					seqTemp.delete(0, basePerLine);
				}else if (seqTemp.length() == basePerLine ){
					bw.write(seqTemp.toString()+"\n");
					seqTemp.delete(0, basePerLine);
					String curSeqChunk = bfcr.getNext();
					for (char curC : curSeqChunk.toCharArray()) {
						if (curC != '\n' && curC != ' ' && curC != '\r' && curC != '\t'){
							seqTemp.append(curC);
						}
					}
				}else{
					String curSeqChunk = bfcr.getNext();
					for (char curC : curSeqChunk.toCharArray()) {
						if (curC != '\n' && curC != ' ' && curC != '\r' && curC != '\t'){
							seqTemp.append(curC);
						}
					}
				}
			}
			// Once the record's chunks are exhausted, the buffer may still hold several full
			// lines, which are written here before the shorter tail.
			while (seqTemp.length() > basePerLine){
				bw.write(seqTemp.substring(0, basePerLine)+"\n");
				seqTemp.delete(0, basePerLine);
			}
			
			if (seqTemp.length() != 0){
				bw.write(seqTemp.toString()+"\n");
			}
		}
		bw.close();
		
	}
	/**
	 * Wraps like FormatBigFastaFile and also writes outFormatedFa plus ".fai", one line per
	 * record: name, base count, byte offset of the first base, bases per line, bytes per line.
	 * Example with basePerLine 60: header ">chr1 x" gives an 8-byte line, so offset is 8. Then 130
	 * bases make two full lines and a 10-base tail, so length is 2*60+11-1=130, and curPos
	 * advances by 2*61+11 to 141, the next header's offset.
	 */
	public static void FormatBigFastaFileAndMakeIndex(File inFa,int basePerLine, File outFormatedFa) throws FileNotFoundException, IOException {
		
		String lineSeperator = "\n";
		int lineSepLenght = lineSeperator.length();
		long length;
		long curPos = 0;
		StringBuilder tmpSb = new StringBuilder();
		for (int ii = 0; ii < basePerLine; ++ii){
			tmpSb.append(" ");
		}
		// lineWidth is the byte count of one full line including the separator, for example 61 for
		// 60 bases.
		int lineWidth = tmpSb.append(lineSeperator).toString().getBytes().length;
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFormatedFa));
		BufferedWriter bwIndex = new BufferedWriter(new FileWriter(outFormatedFa.getAbsolutePath() + ".fai"));
		FastaChunkReader bfcr = new FastaChunkReader(inFa);
		while (bfcr.hasNext()){		
			StringBuilder idSb = new StringBuilder();
			while (bfcr.isIdChunk() && bfcr.hasNext()){
				idSb.append(bfcr.getNext());
			}
			String curId = idSb.append(lineSeperator).toString();
			// Strips the leading '>' and the trailing newline, keeping any description text in the
			// indexed name.
			String name = curId.replaceAll("^>(.*?)\n$", "$1");  // include description infomation
			// The offset is taken after adding the header bytes, so it points at the first base
			// rather than at the '>'.
			curPos += curId.getBytes().length;
			long offset = curPos;
			bw.write(curId);
			long seqLineCount = 0;
			StringBuilder seqTemp = new StringBuilder();
			while (!bfcr.isIdChunk() && bfcr.hasNext() ){	
				
				if (seqTemp.length() > basePerLine ){				
					bw.write(seqTemp.substring(0, basePerLine)+lineSeperator);
					++seqLineCount;
					seqTemp.delete(0, basePerLine);
				}else if (seqTemp.length() == basePerLine ){
					++seqLineCount;
					bw.write(seqTemp.toString()+lineSeperator);
					seqTemp.delete(0, basePerLine);
					String curSeqChunk = bfcr.getNext();
					
					for (char curC : curSeqChunk.toCharArray()) {
						if (curC != '\n' && curC != ' ' && curC != '\r' && curC != '\t'){
							seqTemp.append(curC);		
						}
					}
				}else{
					String curSeqChunk = bfcr.getNext();
					
					for (char curC : curSeqChunk.toCharArray()) {
						if (curC != '\n' && curC != ' ' && curC != '\r' && curC != '\t'){
							seqTemp.append(curC);
						}
					}
				}
			}
			// Each full line drained here must be counted so the length and byte position below
			// stay correct.
			while (seqTemp.length() > basePerLine){
				++seqLineCount;
				bw.write(seqTemp.substring(0, basePerLine)+lineSeperator);
				seqTemp.delete(0, basePerLine);
			}
			
			String finalSeqChunk = "";
			if (seqTemp.length() != 0){		
				finalSeqChunk = seqTemp.append(lineSeperator).toString();
				// The separator just appended to the tail is subtracted so that only bases are
				// counted.
				length = seqLineCount * basePerLine + finalSeqChunk.length() - lineSepLenght;
			}else{
				length = seqLineCount * basePerLine + finalSeqChunk.length();
			}
			// Full lines advance the position by lineWidth bytes each, and the tail by its actual
			// byte count including its newline.
			curPos += (seqLineCount * lineWidth + finalSeqChunk.getBytes().length);
			bwIndex.write(name + "\t" + length + "\t" + offset + "\t" + basePerLine + "\t" + lineWidth+ "\n");
			bw.write(finalSeqChunk);
		}
		
		bwIndex.close();
		bw.close();
		
	}
	/**
	 * Reads tab-separated index lines whose last four columns are length, offset, bases per line
	 * and line width; any columns before them are rejoined with tabs as the name. A line with
	 * fewer than five columns leaves the name builder empty, so deleteCharAt throws. A repeated
	 * key replaces the earlier entry in its original position.
	 */
	public static LinkedHashMap<String,FAindex> FAindexInit(File inFAindexFile) throws FileNotFoundException, IOException{
		LinkedHashMap<String,FAindex> faIndex = new LinkedHashMap<String, FAindex>();
		BufferedReader br = new BufferedReader(new FileReader(inFAindexFile));
		String inline;
		while ( (inline=br.readLine())!=null ){
			String info[] = inline.split("\t");
			// the last four columns are numeric, everything before them belongs to the name
			int nameColMax = info.length - 4;
			StringBuilder nameSb = new StringBuilder();
			int nameColCount = 0;
			while (nameColCount < nameColMax){
				nameSb.append(info[nameColCount]).append('\t');
				++nameColCount;
			}
			String name = nameSb.deleteCharAt(nameSb.length()-1).toString();
			long length = Long.parseLong(info[nameColCount++]);
			long offset = Long.parseLong(info[nameColCount++]);
			int basePerLine = Integer.parseInt(info[nameColCount++]);
			int lineWidth = Integer.parseInt(info[nameColCount++]);
			FAindex curFaIndex = new FAindex();
			curFaIndex.setName(name);
			curFaIndex.setLength(length);
			curFaIndex.setLineWidth(lineWidth);
			curFaIndex.setOffset(offset);
			curFaIndex.setBasePerLine(basePerLine);
			
			// The key is the first whitespace-delimited token of the first column, so a name "chr1
			// x" is stored under "chr1".
			String keyName = info[0].split("\\s+")[0];
			faIndex.put(keyName, curFaIndex);
		}
		
		return faIndex;
	}
	/**
	 * Rewrites records read by FastaReader with CRLF after each ID, leaving the wrapping of the
	 * sequence to Fasta.getFormatSeq.
	 */
	public static void defaultFaFmt(File inFa,int basePerLine,File outFile) throws IOException{
		FastaReader fr = new FastaReader(inFa);
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		while (fr.hasNext()){
			Fasta fa = fr.getNext();
			bw.write(fa.getId() + "\r\n");
			bw.write(fa.getFormatSeq(basePerLine));
		}
		bw.close();
	}
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();	
		
		ap.addArgs("--inFa", "Set input fasta file");
		ap.addArgs("--lineWidth", "Set line width", "60");
		ap.addArgs("--outFa", "Set output fasta file");
		
		// The line width defaults to 60. On a parse failure, the error and the help text are
		// printed instead.
		if (ap.parseArgs(args)){
			FormatBigFastaFileAndMakeIndex(new File(ap.getValue("--inFa")), Integer.parseInt(ap.getValue("--lineWidth")), new File(ap.getValue("--outFa")));
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
