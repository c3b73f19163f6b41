package brasalor.bioIO.FastX.FastaIndex.Fragment;

/**
 * A position range on one sequence: where a fragment of a fragmented FASTA comes from.
 */
public class SeqIdAndPos {

    /**
     * Public and also exposed by getters; with no setters, they change only by direct assignment
     * or the constructor.
     */
    public String id;
    public long start;
    public long end;

    public SeqIdAndPos() {
    }

    public SeqIdAndPos(String id, long start, long end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
