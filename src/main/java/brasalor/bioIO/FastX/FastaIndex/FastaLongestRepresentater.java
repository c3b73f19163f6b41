/*
 * Keeps only the longest record of each group of FASTA records. process gets per-ID lengths in
 * file order from QuickStatFasta and groups the IDs by group 1 of the splitString regex. It writes
 * each group's longest ID to a temporary list file, then has ExtractFasta copy those records from
 * inFasta to outFasta. inFasta, outFasta and splitString must be set before process is called.
 */
package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioDoer.Fasta.ExtractFasta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

public class FastaLongestRepresentater {
	private File inFasta;
	private File outFasta;
	private String splitString;
	public File getInFasta() {
		return inFasta;
	}
	public void setInFasta(File inFasta) {
		this.inFasta = inFasta;
	}
	public File getOutFasta() {
		return outFasta;
	}
	public void setOutFasta(File outFasta) {
		this.outFasta = outFasta;
	}
	public String getSplitString() {
		return splitString;
	}
	public void setSplitString(String splitString) {
		this.splitString = splitString;
	}
	public void process() throws IOException{
		QuickStatFasta qsf = new QuickStatFasta();
		qsf.setInFasta(inFasta);
		qsf.stat();
		LinkedHashMap<String, Long> seqLenMap= qsf.getSeqLenMap();
		
		// LinkedHashMap keeps groups in order of first appearance, so the list file follows that
		// order.
		LinkedHashMap<String, ArrayList<String>> seqGroup = new LinkedHashMap<String, ArrayList<String>>();
		// The pattern needs a capturing group, since group 1 is the group key; find searches
		// anywhere in the ID, so the default '(\w+?)\.' maps 'ATG234235.1' and 'ATG234235.2' to
		// 'ATG234235'.
		Pattern groupPattern = Pattern.compile(splitString);
		Matcher matcher;
		for(String curSeqId : seqLenMap.keySet()){
			matcher = groupPattern.matcher(curSeqId);
			if(matcher.find()){
				String groupSig = matcher.group(1);
				if(seqGroup.containsKey(groupSig)){
					seqGroup.get(groupSig).add(curSeqId);
				}else{
					ArrayList<String> groupIdArr = new ArrayList<String>();
					groupIdArr.add(curSeqId);
					seqGroup.put(groupSig, groupIdArr);
				}
			}else{
				// IDs the pattern misses join no group and so are left out of the output.
				System.err.println("[Warning]: pattern not match to "+curSeqId);
			}
		}
		
		File idListFile = File.createTempFile("TBtools", ".tmpIDlist");
		BufferedWriter bw = new BufferedWriter(new FileWriter(idListFile));
		for(String curGroupId : seqGroup.keySet()){
			ArrayList<String> allIdInGroup = seqGroup.get(curGroupId);
			String curRepresentativeID = allIdInGroup.get(0);
			for(String curSeqId : allIdInGroup){
				// Strict '<' keeps the earliest ID on ties: lengths 300, 450, 450 pick the second
				// ID.
				if(seqLenMap.get(curRepresentativeID) < seqLenMap.get(curSeqId)){
					curRepresentativeID = curSeqId;
				}
			}
			// Only the first whitespace-delimited token of the ID is written to the list.
			bw.write(curRepresentativeID.split("\\s+")[0]);
			bw.newLine();
		}
		bw.close();
		
		ExtractFasta ef = new ExtractFasta();
		ef.setInFaFile(inFasta);
		ef.setMatchMode(ExtractFasta.MatchMode.Match);
		ef.setCaseInSensitive(false);
		ef.setInIDListFile(idListFile);
		ef.setOutFaFile(outFasta);
		ef.process();
		
		// The list file is only needed by ExtractFasta, so it is deleted once extraction returns.
		idListFile.delete();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFasta","Set input fasta file");
		ap.addArgs("--outFasta","Set output fasta file");
		ap.addArgs("--groupPattern","Set string to split for ID grouping, for example '(\\w+?)\\.' can be used for 'ATG234235.1' and 'ATG234235.2'; 'gene=(\\S+)' can be used for '>trans786561 gene=Unigene01' and 'trans786562 gene=Unigene01'","(\\w+?)\\.");
		if(ap.parseArgs(args)){
			String infasta = ap.getValue("--inFasta");
			String outfasta = ap.getValue("--outFasta");
			String splitString = ap.getValue("--groupPattern");
			FastaLongestRepresentater flr = new FastaLongestRepresentater();
			flr.setInFasta(new File(infasta));
			flr.setOutFasta(new File(outfasta));
			flr.setSplitString(splitString);
			flr.process();
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
