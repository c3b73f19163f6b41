/*
 * Holds one genome record's fields as raw strings; the JSON line parser fills them and writes each
 * record as one tab-separated row.
 */
package brasalor.bioDoer.PublishedPlantGenome;

public class genomePublicationInfo {
	public String commonName;
	public String scientificName;
	public String genomeSize;
	public String authorShip;
	public String title;
	public String source;
	public String pubYear;
	public String pubDoi;
	public String pubDate;
	public String pubMed;
	public String start;
	public String className;
	public String group;
}
