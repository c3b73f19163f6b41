package brasalor.bioDoer.ComparativeGenomics.MCScanX;

import java.util.ArrayList;

//one alignment block of the MCScanX collinearity result
public class  CollinearityBlock{
	public int Id;
	public double score;
	public double evalue;
	public int numberOfGene;
	public String fromChr;
	public String toChr;
	/**
	 * True only when the alignment header ends in "plus".
	 */
	public boolean strand;
	public ArrayList<ColinearityGenePair> genePairArr;
}
