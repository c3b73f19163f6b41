package brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeUtils;

import sybeLia.ArgsParser;

/**
 * get subtree from parent tree
 */
public class GetSubNewickTree
{	
	public static void main(String[] args)
	{
		// Only constructs the parser; no arguments are read and nothing else runs yet.
		ArgsParser ap = new ArgsParser();
	}
}
