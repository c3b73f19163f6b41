package brasalor.bioDoer.ComparativeGenomics.MCScanX;

//the object to store the gene pair for collinearity result.  This class is public!
public class  ColinearityGenePair{
	/**
	 * Gene names of one pair; both are looked up by name in the simplified gff map.
	 */
	public String fromGene, endGene;
	public double evalue;
}
