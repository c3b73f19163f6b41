/*
 * Builds a parent-child tree from GFF3 lines: each line is parsed into a GXF, its first Parent
 * value (or "Root") is linked to its first ID value in a WonderfulTree, and that ID is mapped to
 * the raw line, so callers read both the tree and each node's record through the getters.
 */
package brasalor.bioIO.GXF.gxfTree;

import brasalor.bioIO.GXF.AttrParser.GFFAttrParser;
import brasalor.bioIO.GXF.GXF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import sybeLia.DataStructure.WonderfulTree.WonderfulTree;

public class BuildLocalGxfTree {
	
	public WonderfulTree getWft() {
		return wft;
	}


	public void setWft(WonderfulTree wft) {
		this.wft = wft;
	}


	public HashMap<String, String> getCurGXFMap() {
		return curGXFMap;
	}


	public void setCurGXFMap(HashMap<String, String> curGXFMap) {
		this.curGXFMap = curGXFMap;
	}


	private WonderfulTree wft = new WonderfulTree();
	
	//Each Node->the original record line of this Node
	private HashMap<String,String> curGXFMap = new HashMap<String,String>();
	private GFFAttrParser gffAttrParser = new GFFAttrParser();
	
	public void buildTreeFromLines(ArrayList<String> gxfLines)throws IOException{
		// Restarts at zero on every call, so a second call reuses the names Node.0, Node.1 and so
		// on.
		int fakeCounts = 0;
		
		for(String curLine:gxfLines){
			GXF curGff3 = gff3Line2GXF(curLine);
			String parentName;
			if(!curGff3.getAttributes().containsKey("Parent")){
				parentName = "Root";
			}else{
				@SuppressWarnings("unchecked")
				LinkedHashSet<String> parentHashSet = curGff3.getAttributes().get("Parent");
				// Only the first parent is linked; a record with Parent=a,b hangs under a alone.
				parentName = parentHashSet.iterator().next();
			}
			
			String childName;
			if(!curGff3.getAttributes().containsKey("ID")||
					curGff3.getAttributes().get("ID").iterator().next().equals("null")){
				// A record without ID, or whose first ID is the text "null", gets a generated name
				// such as Node.0 so it still becomes a node.
				childName = "Node." +fakeCounts;
				
				fakeCounts ++;
			}else{
				@SuppressWarnings("unchecked")
				LinkedHashSet<String> childHashSet = curGff3.getAttributes().get("ID");
				childName = childHashSet.iterator().next();
			}
			
			wft.addRelation(parentName, childName);
			
			// Keyed by node name, so a repeated ID keeps only the last line seen.
			curGXFMap.put(childName, curGff3.getOriginalRegord());
		}
	}
	
	public GXF gff3Line2GXF(String gxfLine)throws IOException{
		GXF curGXF = new GXF();
		
		// At least eight tab-separated columns are required; fewer raises
		// ArrayIndexOutOfBoundsException.
		String[] curInfo = gxfLine.split("\t");
		String seqName = curInfo[0];
		String source = curInfo[1];
		String feature = curInfo[2];
		String start = curInfo[3];
		String end = curInfo[4];
		String score = curInfo[5];
		String strand = curInfo[6];
		String phase = curInfo[7];
		
		// Coordinates are compared numerically but stored as their original text, so "200" and
		// "100" become start "100" and end "200".
		if(Double.parseDouble(start)>Double.parseDouble(end)){
			String tmp = start;
			start = end;
			end=tmp;
		}
		curGXF.setChrId(seqName);
		curGXF.setSource(source);
		curGXF.setFeature(feature);
		curGXF.setStart(start);
		curGXF.setEnd(end);
		curGXF.setScore(score);
		curGXF.setStrand(strand);
		curGXF.setPhase(phase);

		
		// Without a ninth column the attributes are not set here.
		if(curInfo.length>=9){
			String attribute = curInfo[8];
			curGXF.setAttributes(gffAttrParser.parse(attribute));
		}
		
		curGXF.setOriginalRegord(gxfLine);
		return curGXF;
		
	}
	
	
}
