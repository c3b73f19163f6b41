package brasalor.sRNA.Miner.phasiRNA;

/**
 * One PHAS locus row; phasID keeps the original potential PHAS gene name and libNum counts
 * libraries.
 */
class PhaseRecord {

	String phasID; // original potential PHAS gene name
	// ChrID
	String chrID;
	long startPos;
	long endPos;
	
	int locusLen;
	
	int libNum; // number of Library
	
	double pvalue;
	int phasHit;
	int phase;
	double averageHitPos; // average number of phased position
	double phasRatio;
	double abundance;
	double phaseScore;
	

	String note;
	String bestRegion;
	String bestSample;
}
