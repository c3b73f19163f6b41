/*
 * Package-private holder for an ID, mature and star sequences, and two further strings named mHomo
 * and sHomo.
 */
package brasalor.sRNA.Miner.miRNA;

class miRrecord {
	String id;
	String mHomo;
	String sHomo;
	String matureSeq;
	String starSeq;
	//这个记录的源记录
	String originRecord;

}
