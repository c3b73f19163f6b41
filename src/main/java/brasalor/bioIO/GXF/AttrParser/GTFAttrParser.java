/*
 * Turns a GTF attribute column into an ordered map of key to a one-element value set, splitting
 * records with StringTools.maskedSplit on semicolons plus surrounding whitespace, masked by the
 * double-quote character; main prints that split for a sample string.
 */
package brasalor.bioIO.GXF.AttrParser;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sybeLia.StringTools;

public class GTFAttrParser extends AttributeParser{
	
	@Override
	public LinkedHashMap<String, LinkedHashSet<String>> parse(
			String attrString) {
		LinkedHashMap<String, LinkedHashSet<String>> attributes =
				new LinkedHashMap<String, LinkedHashSet<String>>();
		String[] attrArr = StringTools.maskedSplit(attrString, "\\s*;\\s*", '"');
		for(String curAtt:attrArr){
			curAtt = curAtt.trim();
			if(curAtt.isEmpty())
				continue;
			// Key and value are split at the first whitespace run, so gene_id "g1" gives
			// gene_id={g1} once one leading and one trailing quote are removed; a repeated key
			// keeps only its last value.
			String[] keyAndValue = curAtt.split("\\s+", 2);
			String curKey = keyAndValue[0];
			LinkedHashSet<String> curHashSet = new LinkedHashSet<String>();
			curHashSet.add(
					keyAndValue[1].replaceFirst("^\"", "")
					.replaceFirst("\"$", ""));
					
			attributes.put(curKey, curHashSet);
		}
		return attributes;
	}
	
	public static void main(String[] args) {
		String info = "transcript_id \"chr1.jg989.t1\";"
				+ " gene_id \"chr1.jg989\";"
				+ " confidence_level \"0.25\";"
				+ " function \"Cyclin-like F-box; FAR1; Zinc finger,"
				+ " SWIM-type [Medicago truncatula\";"
				+ " accession \"ABD33026.2\""; 
		new GTFAttrParser();
		System.err.println(Arrays.asList(
				StringTools.maskedSplit(info, "\\s*;\\s*", '"')
				));
	}

}
