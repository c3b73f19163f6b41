/*
 * Empty public class that holds no state and defines no behaviour.
 */
package brasalor.sRNA.Miner.phasiRNA;

public class PHASLocusGraph {
}
