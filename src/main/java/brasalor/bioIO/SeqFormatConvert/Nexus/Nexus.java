/*
 * Sequence record built by the readers and written by NexusWriter; it adds nothing to Seq.
 */
package brasalor.bioIO.SeqFormatConvert.Nexus;

import brasalor.bioIO.SeqFormatConvert.seqFactory.Seq;

public class Nexus extends Seq {
}
