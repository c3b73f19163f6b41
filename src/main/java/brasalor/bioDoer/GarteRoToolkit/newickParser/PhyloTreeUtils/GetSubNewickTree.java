package brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeUtils;

import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

/**
 * get subtree from parent tree
 */
public class GetSubNewickTree
{	
	/**
	 * Keeps the leaves of the tree that the ID list names (one a line; with --containMode true,
	 * the leaves whose name contains one of them) and writes the tree they span, chains of
	 * single-child nodes collapsed (PhyloTreeMan.getSubTree).
	 */
	public static void main(String[] args) throws IOException
	{
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inNwk", "Set input tree file in Newick format");
		ap.addArgs("--idList", "Set input list of leaf IDs to keep, one a line");
		ap.addArgs("--outNwk", "Set output subtree file");
		ap.addArgs("--containMode", "Keep leaves whose name contains a listed ID [true|false]", "false");
		if (ap.parseArgs(args)) {
			// a tree written over several lines is one Newick string
			String nwkString = FileTools.fileToString(new File(ap.getValue("--inNwk"))).replaceAll("[\r\n]", "").trim();
			HashSet<String> keptIds = new HashSet<String>();
			for (String curLine : Files.readAllLines(new File(ap.getValue("--idList")).toPath(), StandardCharsets.UTF_8)) {
				if (!curLine.trim().isEmpty()) {
					keptIds.add(curLine.trim());
				}
			}
			PhyloTreeMan ptm = new PhyloTreeMan();
			String subTree = ptm.nodeToNwk(ptm.getSubTree(nwkString, keptIds, Boolean.parseBoolean(ap.getValue("--containMode"))));
			FileTools.string2File(subTree + ";", new File(ap.getValue("--outNwk")));
		} else {
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}
}
