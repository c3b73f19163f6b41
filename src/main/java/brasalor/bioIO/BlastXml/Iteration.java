package brasalor.bioIO.BlastXml;

import java.util.ArrayList;

/**
 * One {@code <Iteration>} of a BLAST XML report (-outfmt 5): one query and its hits. All values
 * are kept as the strings found in the XML.
 */
public class Iteration {

    /**
     * Values start as "", so an element missing from the XML reads as empty, not null.
     */
    private String iterNum = "";
    private String queryId = "";
    private String queryDef = "";
    private String queryLen = "";
    /**
     * Empty, not null, for a query without hits: the readers leave it unset in that case.
     */
    private ArrayList<Hit> hitArr = new ArrayList<Hit>();

    public void setIterNum(String iterNum) {
        this.iterNum = iterNum;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getQueryDef() {
        return queryDef;
    }

    public void setQueryDef(String queryDef) {
        this.queryDef = queryDef;
    }

    public String getQueryLen() {
        return queryLen;
    }

    public void setQueryLen(String queryLen) {
        this.queryLen = queryLen;
    }

    public ArrayList<Hit> getHitArr() {
        return hitArr;
    }

    /**
     * The list is stored as given; passing null drops the empty-list default above.
     */
    public void setHitArr(ArrayList<Hit> hitArr) {
        this.hitArr = hitArr;
    }
}
