/*
 * Holds one sRNA's id, location, strand and trigger position.
 */
package brasalor.sRNA.Miner.phasiRNA;

class TriggerInfo{
	String id;	//srna id
	String chr;
	long startPos;
	long endPos;
	long triggerPos;
	String strand;
}
