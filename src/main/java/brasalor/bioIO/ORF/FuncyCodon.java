/*
 * Spells text as codons. It takes Translater's codon-to-residue map and adds invented codons
 * containing "I" for the letters B, J, O, U, X and Z. It then inverts the map so each letter lists
 * the codons that encode it. Each input letter becomes one randomly chosen codon from that list,
 * and T is turned into U.
 */
package brasalor.bioIO.ORF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FuncyCodon {
	
	public String funny(String inString) throws IOException{
		// Header line put before the output. It is added after the T-to-U step, so its T stays as
		// written.
		String note="AIN->B TIN->J CIN->O GIN->U IAN->X ICN->Z";
		Translater tl=new Translater();
		HashMap<String, String> codon2aa=tl.getCodon2aaMap();
		// Each added group spans one varying position, for example AIN covers AIA, AIT, AIC and
		// AIG, so every new letter gets four codons.
		codon2aa.put("AIA","B");
		codon2aa.put("AIT","B");
		codon2aa.put("AIC","B");
		codon2aa.put("AIG","B");
		codon2aa.put("TIA","J");
		codon2aa.put("TIT","J");
		codon2aa.put("TIC","J");
		codon2aa.put("TIG","J");
		codon2aa.put("CIA","O");
		codon2aa.put("CIT","O");
		codon2aa.put("CIC","O");
		codon2aa.put("CIG","O");
		codon2aa.put("GIA","U");
		codon2aa.put("GIT","U");
		codon2aa.put("GIC","U");
		codon2aa.put("GIG","U");
		codon2aa.put("IAA","X");
		codon2aa.put("IAT","X");
		codon2aa.put("IAC","X");
		codon2aa.put("IAG","X");		
		codon2aa.put("ICA","Z");
		codon2aa.put("ICT","Z");
		codon2aa.put("ICC","Z");
		codon2aa.put("ICG","Z");
		// Inverts codon2aa into letter to codon list. Codon order inside a list follows HashMap
		// key order.
		HashMap<String, ArrayList<String>> aa2codon=new HashMap<String, ArrayList<String>>();
		for(String curCodon:codon2aa.keySet()){
			String curAA=codon2aa.get(curCodon);
			if(aa2codon.containsKey(curAA))
				aa2codon.get(curAA).add(curCodon);
			else{
				ArrayList<String> codonArr=new ArrayList<String>();
				codonArr.add(curCodon);
				aa2codon.put(curAA, codonArr);
			}
		}
		StringBuilder sb=new StringBuilder();
		// Upper-casing lets lower-case input match the map keys. Characters with no codon, such as
		// spaces or apostrophes, are reported on stderr and left out of the output.
		for(char curChar:inString.toUpperCase().toCharArray()){
			if(!aa2codon.containsKey(Character.toString(curChar)))
				System.err.println(curChar+" ==> XXX");
			else{
				ArrayList<String> possibleCodonArr=aa2codon.get(Character.toString(curChar));
				// Gives a uniform index in 0 to size-1. For example, 0.6 with four codons gives
				// index 2.
				int curIndex=(int)(Math.random()*possibleCodonArr.size());
				sb.append(possibleCodonArr.get(curIndex));
				sb.append(" ");
			}
		}
		return "Note: "+note+"\n"+sb.toString().replaceAll("T", "U");
	}
	
	public static void main(String[] args) throws IOException {
		FuncyCodon fc=new FuncyCodon();
		System.err.println(fc.funny("Happy Teachers' Day"));
		System.err.println(fc.funny("abcdefghijklmnopqrstuvwxyz"));
	}

}
