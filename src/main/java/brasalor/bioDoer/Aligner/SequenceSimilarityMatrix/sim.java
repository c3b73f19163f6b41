/*
 * Holds one pairwise result: the other sequence's id and its similarity score.
 */
package brasalor.bioDoer.Aligner.SequenceSimilarityMatrix;

class sim {
    String seqId;
    double similarity;
}
