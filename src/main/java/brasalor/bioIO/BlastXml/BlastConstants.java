/*
 * Lists five BLAST program variants as an enum nested in a holder class.
 */
package brasalor.bioIO.BlastXml;

/**
 * 定义一些Blast中常量
 *
 */
public class BlastConstants {
    public static enum BlastType {
        BlastN,BlastP,BlastX,tBlastN,tBlastX;
    }

}
