package brasalor.bioDoer.LinuxPipe;

/**
 * Holds one qPCR row and the values derived from it. The fields hold single values, not arrays.
 */
class qPCRResult {

    public String name;                 //Gene Name
    public double refCtArr;             //Reference Gene Ct 
    public double geneCtArr;            //qPCR result Ct
    /**
     * This is set only after all rows for the name are read.
     */
    public double minusRefCt;           //Gene Ct minus reference Avg Ct.
    public double deltaDeltaCt;         //ddCt result
    public double powerDeltaDeltaCt;    //2^-ddCt

    @Override
    public String toString() {
        return "qPCRResult{" + "name=" + name + ", refCtArr=" + refCtArr + ", geneCtArr=" + geneCtArr + ", minusRefCt=" + minusRefCt + ", deltaDeltaCt=" + deltaDeltaCt + ", powerDeltaDeltaCt=" + powerDeltaDeltaCt + '}';
    }
    
    

}
