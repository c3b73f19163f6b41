/*
 * Callback that receives each finished chain of nearby alignments.
 */
package brasalor.sRNA.Miner;

import java.util.LinkedList;

public interface XXXminer {
    public void work(LinkedList<sRnaAlignent> candidates) throws Exception;
}
