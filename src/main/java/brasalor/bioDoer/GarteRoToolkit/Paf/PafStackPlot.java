/*
 * Reads PAF alignments, drops those shorter than minAlnLen, records each query and target
 * chromosome's length, and prints both chromosome lists to standard error after sorting them by
 * name or by length. chrSort picks the order: NameVersion uses versionCompare and any other value
 * puts the longest first. Nothing is drawn or returned, and the settings are fields without
 * setters, so main runs with their initial values.
 */
package brasalor.bioDoer.GarteRoToolkit.Paf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.FileReader.BioFileReader_charSet;
import sybeLia.StringTools;

public class PafStackPlot  {
	private File inPaf = new File("E:\\Weixin\\WeChat Files\\wxid_sampleuser01\\FileStorage\\File\\2023-07\\busco_assessment\\hifiasm.l0u.asm.hic.p_ctg.gfa.fa.2.musa2.paf");
	private PafViz.ChrSort chrSort = PafViz.ChrSort.NameVersion ;
	private int minAlnLen = 10000 ;

	public void process() throws IOException {

		HashMap<String, Long> qChrLenMap = new HashMap<>() ;
		HashMap<String, Long> tChrLenMap = new HashMap<>() ;

		ArrayList<PafRecord> curPafArr = new ArrayList<>() ;
		BioFileReader_charSet bio = new BioFileReader_charSet(inPaf) ;
		String inLine ;
		while((inLine = bio.readLine()) != null){

			PafRecord curPaf = PafRecord.parseLine(inLine) ;
			// Records whose alen is below minAlnLen are dropped, and a value of 0 or less keeps
			// every record.
			if(minAlnLen > 0 && minAlnLen > curPaf.alen){
				continue;
			}

			curPafArr.add(curPaf) ;

			// The first record seen for a name fixes its length.
			if(! qChrLenMap.containsKey(curPaf.qname)){
				qChrLenMap.put(curPaf.qname, curPaf.qlen) ;
			}

			if(! tChrLenMap.containsKey(curPaf.tname)){
				tChrLenMap.put(curPaf.tname, curPaf.tlen) ;
			}

		}


		// Sort qChrLenMap to qChrLenMapList in term of entry
		ArrayList<Map.Entry<String, Long>> qChrLenMapList = new ArrayList<>(qChrLenMap.entrySet());


		Collections.sort(qChrLenMapList, new Comparator<Map.Entry<String, Long>>() {

			@Override
			public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
				if(chrSort == PafViz.ChrSort.NameVersion){
					return versionCompare(entry1.getKey(), entry2.getKey());
				}else{
					// Negating Long.compare sorts by length descending, so 300 comes before 200;
					// entries of equal length keep their relative order because Collections.sort
					// is stable.
					return -Long.compare(entry1.getValue(), entry2.getValue()) ;
				}

			}
		});

		System.err.println(
				qChrLenMapList
		);
		ArrayList<Map.Entry<String, Long>> tChrLenMapList = new ArrayList<>(tChrLenMap.entrySet());

		Collections.sort(tChrLenMapList, new Comparator<Map.Entry<String, Long>>() {

			@Override
			public int compare(Map.Entry<String, Long> entry1, Map.Entry<String, Long> entry2) {
				if(chrSort == PafViz.ChrSort.NameVersion){
					return versionCompare(entry1.getKey(), entry2.getKey());
				}else{
					return -Long.compare(entry1.getValue(), entry2.getValue()) ;
				}

			}
		});
		System.err.println(
				tChrLenMapList
		);

		bio.close();

	}


	/**
	 * Unlike the comparator in PafGenomeComp, a name that fits the prefix-number pattern is not
	 * put ahead of one that does not; any mixed or non-matching pair falls back to plain
	 * String.compareTo.
	 */
	public int versionCompare(String name1, String name2){
		Pattern groupNameNumPat = Pattern.compile("^(\\D+)([.\\d]+)$", Pattern.CASE_INSENSITIVE) ;

		Matcher matcher1 = groupNameNumPat.matcher(name1) ;
		Matcher matcher2 = groupNameNumPat.matcher(name2)  ;

		if(matcher1.matches() && matcher2.matches()){
			String str_1 = matcher1.group(1) ;
			String str_2 = matcher2.group(1) ;

			String val_1 = matcher1.group(2) ;
			String val_2 = matcher2.group(2) ;

			int strComp = str_1.compareTo(str_2) ;
			if(strComp != 0){
				return strComp ;
			}else{
				int valComp = StringTools.compareVersionParts(val_1, val_2);
				return valComp ;
			}

		}else{

			return name1.compareTo(name2) ;
		}
	}


	public static void main(String[] args) throws IOException {

		PafStackPlot psp = new PafStackPlot() ;
		psp.process();

	}
}
