/*
 * A plain graph node: an ID plus links to its parent and child nodes.
 */
package brasalor.bioDoer.GXFUtils.GXFfixer;

import java.util.LinkedHashSet;

public class GxfNode {
	public String id;
	public LinkedHashSet<GxfNode> parentNodes;
	public LinkedHashSet<GxfNode> childrenNodes;
}
