/*
 * Turns a GFF3 attribute column into an ordered map from each key to its ordered, duplicate-free
 * values, splitting pairs on ';', key from value on the first '=', and values on ','.
 */
package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class GFFAttrParser extends AttributeParser{
	@Override
	public LinkedHashMap<String, LinkedHashSet<String>> parse(String attrString) {
		LinkedHashMap<String, LinkedHashSet<String>> attributes =
				new LinkedHashMap<String, LinkedHashSet<String>>();
		if(attrString.startsWith("\"")&&attrString.endsWith("\"")){
			attrString = attrString.substring(1, attrString.length()-1);
		}
		String[] attrArr = attrString.split(";");
		String preAttrName = "";
		for(String curAttr:attrArr){
			if(curAttr.isEmpty())
				continue;
			if(curAttr.contains("=")){
				String []attrInfo = curAttr.split("=",2);
				String attrName = attrInfo[0].trim();
				String[] attrInfoArr = attrInfo[1].split(",");
				LinkedHashSet<String> curInfo = new LinkedHashSet<String>();
				for(String thisInfo:attrInfoArr){
					curInfo.add(thisInfo.trim());
				}
				attributes.put(attrName, curInfo);
				preAttrName = attrName;
			}
			else if(attributes.containsKey(preAttrName))
			{
				// A piece with no '=', such as "c" in "Note=a,b;c", is added untrimmed to the
				// previous key's set, giving Note={a,b,c}; it is dropped when no key came before.
				attributes.get(preAttrName).add(curAttr);
			}
		}
		return attributes;
	}

}
