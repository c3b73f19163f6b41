/*
 * Reads the ID and Parent attributes of every record in a GFF3 or GTF file and links them into a
 * graph of GxfNode objects under a synthetic Root node. It then prints each parent-child edge to
 * standard error. getParent2ChildrenMap collects parent-to-children ID sets, and
 * buildConnectionTree finds the parents that are never anyone's child. buildGxfTree then walks
 * down from Root, creating one node per ID or reusing it if it already exists.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class GxfConnectionMap {
	
	/**
	 * Set by buildConnectionTree and null until it runs.
	 */
	GxfNode rootNode;

	private void buildConnectionTree(File inGXF) throws IOException {
		HashMap<String,LinkedHashSet<String>> parent2ChildrenMap = getParent2ChildrenMap(inGXF);
		// Records without a Parent are dropped from Root here, and Root's children are rebuilt
		// below as the parents that never appear as a child. As a result, a top-level record that
		// has no children of its own is left out of the tree. A Parent ID with no record of its
		// own still becomes a child of Root.
		parent2ChildrenMap.remove("Root");
		HashMap<String,LinkedHashSet<String>> child2ParentsMap = new HashMap<String,LinkedHashSet<String>>();
		for(String parent:parent2ChildrenMap.keySet()){
			for(String child:parent2ChildrenMap.get(parent)){
				if(!child2ParentsMap.containsKey(child)){
					child2ParentsMap.put(child, new LinkedHashSet<String>());
				}
				child2ParentsMap.get(child).add(parent);
			}
		}
		
		rootNode=new GxfNode();
		rootNode.id="Root";
		rootNode.parentNodes=new LinkedHashSet<GxfNode>();
		rootNode.childrenNodes=new LinkedHashSet<GxfNode>();
		HashMap<String,GxfNode> key2Node=new HashMap<String,GxfNode>();
		key2Node.put("Root", rootNode);
		
		LinkedHashSet<String> rootChildren=new LinkedHashSet<String>();
		for(String key:parent2ChildrenMap.keySet()){
			if(!child2ParentsMap.containsKey(key)){
				rootChildren.add(key);
			}
		}
		// Putting Root back with the new children lets buildGxfTree start from it like any other
		// ID.
		parent2ChildrenMap.put("Root", rootChildren);
		buildGxfTree(rootNode,parent2ChildrenMap,key2Node);
		printNodeTree(rootNode);
	}
	
	/**
	 * Prints one line per edge, parent then tab then child, depth first. A node reached through
	 * several parents is printed under each of them.
	 */
	private void printNodeTree(GxfNode startNode) {
		for(GxfNode childNode:startNode.childrenNodes){
			System.err.println(startNode.id+"\t"+childNode.id);
			printNodeTree(childNode);
		}
	}

	/**
	 * A node that has been seen before is reused and linked under this parent as well. It is walked
	 * again, so shared descendants are visited once per path, and a cycle in the Parent links
	 * recurses without end.
	 */
	private void buildGxfTree(GxfNode startNode, HashMap<String,LinkedHashSet<String>> parent2ChildrenMap,HashMap<String, GxfNode> key2Node) {
		String curId=startNode.id;
		if(parent2ChildrenMap.containsKey(curId)){
			for(String childId:parent2ChildrenMap.get(curId)){
				GxfNode curChildNode;
				if(key2Node.containsKey(childId)){
					curChildNode=key2Node.get(childId);
				}
				else{
					curChildNode=new GxfNode();
					curChildNode.id=childId;
					curChildNode.parentNodes=new LinkedHashSet<GxfNode>();
					curChildNode.childrenNodes=new LinkedHashSet<GxfNode>();
					key2Node.put(childId, curChildNode);
				}
				startNode.childrenNodes.add(curChildNode);
				curChildNode.parentNodes.add(startNode);
				buildGxfTree(curChildNode,parent2ChildrenMap,key2Node);
			}
		}
	}

	private HashMap<String, LinkedHashSet<String>> getParent2ChildrenMap(File inGXF) throws IOException {
		GXFReader gxfReader=new GXFReader(inGXF);
		GussorOfGtfAndGff.FileType curGXFtype=gxfReader.getGffOrGtf();
		boolean isGtf=false;
		GXFconverter gxfConvert = null;
		if(curGXFtype==GussorOfGtfAndGff.FileType.GTF){
			isGtf=true;
			gxfConvert=new GXFconverter();
		}
		HashMap<String,LinkedHashSet<String>> parent2ChildrenMap=new HashMap<String,LinkedHashSet<String>>();
		while(gxfReader.hasNext()){
			GXF curGxf=gxfReader.getNext();
			if(isGtf) {
				gxfConvert.gtf2gff(curGxf);
			}
			LinkedHashMap<String, LinkedHashSet<String>> curAttr=curGxf.getAttributes();
			// Records without an ID cannot be linked and are skipped, even when they name a
			// Parent.
			if(!curAttr.containsKey("ID")){
				continue;
			}
			if(curAttr.containsKey("Parent")){
				// A record with several Parent values becomes a child of each one, and all of its
				// ID values are added.
				for (String curParent : curAttr.get("Parent")) {
					if (parent2ChildrenMap.containsKey(curParent)) {
						parent2ChildrenMap.get(curParent).addAll(curAttr.get("ID"));
					} else {
						// own copy, so a set is never shared between parents
						parent2ChildrenMap.put(curParent, new LinkedHashSet<String>(curAttr.get("ID")));
					}
				}

			} else {
				if (parent2ChildrenMap.containsKey("Root")) {
					parent2ChildrenMap.get("Root").addAll(curAttr.get("ID"));
				} else {
					parent2ChildrenMap.put("Root", new LinkedHashSet<String>(curAttr.get("ID")));
				}
			}
		}
		gxfReader.close();
		return parent2ChildrenMap;
	}

	public static void main(String[] args) throws IOException {
		GxfConnectionMap gcm=new GxfConnectionMap();
		gcm.buildConnectionTree(new File("C:\\Users\\exampleuser\\Desktop\\Demo Data\\Arabidopsis_thaliana.genome.gff3"));
	}
}
