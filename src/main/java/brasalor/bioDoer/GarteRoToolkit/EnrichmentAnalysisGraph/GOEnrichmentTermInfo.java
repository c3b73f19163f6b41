/*
 * Plain holder for one parsed row of a GO enrichment table, filled field by field from
 * tab-separated columns.
 */
package brasalor.bioDoer.GarteRoToolkit.EnrichmentAnalysisGraph;

public class GOEnrichmentTermInfo {
    public String goName;
    public String goId;
    public int goLevel;
    public double pvalue;
    public double enrichmentScore;
    public int hitInSet;
    public int hitInBackGround;
    public int numOfSet;
    public int numOfBackGround;
    public String geneList;
    
}
