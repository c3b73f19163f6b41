/*
 * Mutable record of a miRNA's ID, location, name, strand and mature and star sequences.
 */
package brasalor.sRNA.Miner.miRNA;

class miRinfo {

	public String miRID;
	public String chrID;
	public long precursorStart;
	public long precursorEnd;
	public String name;
	public String strand;
	public String matureSeq;
	public String starSeq;
}
