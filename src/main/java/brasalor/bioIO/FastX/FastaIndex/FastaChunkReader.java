/*
 * Cuts a FASTA file, read in chunks from BufferedChunkReader, into alternating header and sequence
 * pieces. Callers loop on hasNext and keep joining getNext results while isIdChunk holds one
 * value. When it is true the pieces form a header with its leading '>' but no line break. When it
 * is false they form sequence text with its line breaks kept. A piece may stop at a chunk border,
 * so one header or sequence can take several calls.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import sybeLia.FileReader.BufferedChunkReader;

public class FastaChunkReader {
	private BufferedChunkReader bcr;
	private final int defaultbufferSize=8192;
	private char lastChar;
	private String curChunk;
	private int i,curLen;
	/**
	 * Kind of piece the next getNext call returns: true for header text.
	 */
	private boolean idChunk;
	public boolean isIdChunk(){
		return idChunk;
	}
	public FastaChunkReader(File fileIn) throws FileNotFoundException, IOException{
		this.bcr = new BufferedChunkReader(fileIn,defaultbufferSize);
		this.lastChar = '\n';
		this.curChunk = bcr.getNext();
		this.curLen = curChunk.length();
		this.i=0;
		this.idChunk=true;
		// Priming call: on a leading '>' it returns an empty string without moving i, but it sets
		// lastChar.
		this.getNext();
	}
	public FastaChunkReader(File fileIn,int specifiedChunkSize) throws FileNotFoundException, IOException{
		this.bcr = new BufferedChunkReader(fileIn,specifiedChunkSize);
		this.lastChar = '\n';
		this.curChunk = bcr.getNext();
		this.curLen = curChunk.length();
		this.i=0;
		this.idChunk=true;
		this.getNext();
	}
	public boolean hasNext() {
		return bcr.hasNext()||!curChunk.isEmpty();
	}
	
	public String getNext() throws IOException{
		StringBuilder curChunkSb = new StringBuilder();
		while(i<curLen){
			char curC=curChunk.charAt(i);
			// i is not advanced on either stop, so the boundary character opens the next piece,
			// and lastChar or idChunk keeps it from ending that piece again. E.g. '>a\nAC\n>b'
			// yields '>a', then '\nAC\n', then '>b'.
			if(curC=='>' && (lastChar=='\n'||lastChar=='\r')){
				idChunk=true;
				lastChar=curC;
				return curChunkSb.toString();
			}else if(idChunk && (curC=='\n'||curC=='\r')){
				idChunk=false;
				lastChar=curC;
				return curChunkSb.toString();
			}
			curChunkSb.append(curC);
			lastChar=curC;
			i++;
		}
		if(bcr.hasNext()){
			curChunk = bcr.getNext();
			i=0;
			curLen = curChunk.length();
		}else{
			curChunk="";
		}
		return curChunkSb.toString();
	}
	
	public void close() throws IOException{
		bcr.close();
	}
	
	private static void exampleCode() throws IOException{
		FastaChunkReader bfcr = new FastaChunkReader(new File("C:\\Users\\Administrator\\Desktop\\pineapple.20150427.pep.fasta"),1024*8);
		while(bfcr.hasNext()){
			StringBuilder idSb = new StringBuilder();
			while(bfcr.isIdChunk()&&bfcr.hasNext()){
				idSb.append(bfcr.getNext());
			}
			
			StringBuilder seqSb = new StringBuilder();
			while(!bfcr.isIdChunk()&&bfcr.hasNext()){
				seqSb.append(bfcr.getNext());
			}
		}
	}
	
	public static void main(String[] args) throws IOException {
		FastaChunkReader.exampleCode();

	}

}
