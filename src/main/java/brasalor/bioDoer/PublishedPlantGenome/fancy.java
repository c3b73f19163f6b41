/*
 * Builds every string of length curLen over the five characters in bases by extending one
 * character at a time, then prints how many strings were built to standard error.
 */
package brasalor.bioDoer.PublishedPlantGenome;

import java.util.ArrayList;

public class fancy {
	
	char[] bases = new char[] { 'A', 'T', 'C', 'G', 'N' };
	int curLen=16;
	public void process(){
		ArrayList<StringBuilder> sbArr = new ArrayList<>();
		for(char curChar: bases){
			sbArr.add(new StringBuilder().append(curChar));
		}
		// Each pass turns n strings into 5n, so after passes one, two and three there are 25, 125
		// and 625 strings.
		for(int iter=1;iter<curLen;iter++){
			sbArr= addBases(sbArr);
		}
		System.err.println(sbArr.size());
	}
	
	public ArrayList<StringBuilder> addBases(ArrayList<StringBuilder> inSbArr){
		ArrayList<StringBuilder> appendArr= new ArrayList<>();
		for(StringBuilder curSb:inSbArr){
			for(char curBase:bases){
				StringBuilder newSb=new StringBuilder();
				newSb.append(curSb).append(curBase);
				appendArr.add(newSb);
			}
		}
		return appendArr;
	}
	
	public static void main(String[] args){
		fancy fc=new fancy();
		fc.process();
	}
}
