package brasalor.sRNA.Miner.phasiRNA;

/**
 * Describes one target site and the phase at which it is cut.
 */
public class TargetInfo {
	public String ID;			//ID
	public String Chr;			//chr
	public String Strand;		//strand
	public long Start;			//start pos
	public long End;			//end pos
	public long cuttingPhase;	//cutting phase      
	public String targetSeq;	//target sequence during alignment
	public long cuttingPos;		//cutting pos
}
