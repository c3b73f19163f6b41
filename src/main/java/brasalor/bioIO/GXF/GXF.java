/*
 * Plain holder for one parsed GFF3 or GTF line, set field by field and read back through matching
 * getters. The columns other than the attributes start as null until set, while the attribute map
 * starts empty. Nothing here parses or validates coordinates, strand or phase.
 */
package brasalor.bioIO.GXF;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * One GFF3/GTF record: the nine columns as they stand in the file (coordinates stay Strings),
 * the attribute column parsed into tag -> values, and the original line.
 */
public class GXF {
    private String chrId;
    private String source;
    private String feature;
    /**
     * Kept as text from the file, so compare only after parsing; as Strings, "900" sorts after
     * "1000".
     */
    private String start;
    private String end;
    private String score;
    private String strand;
    private String phase;
    // A record without an attribute column keeps this empty map.
    private LinkedHashMap<String, LinkedHashSet<String>> attributes =
            new LinkedHashMap<String, LinkedHashSet<String>>();
    /**
     * Null until set. The attribute map is not rebuilt from this line, and the line is not rebuilt
     * from the map.
     */
    private String originalRegord;

    public String getChrId() {
        return chrId;
    }

    public void setChrId(String chrId) {
        this.chrId = chrId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStrand() {
        return strand;
    }

    public void setStrand(String strand) {
        this.strand = strand;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    /**
     * Returns the map itself, so adding a tag or value changes this record. Each tag's values keep
     * the order in which they were added.
     */
    public LinkedHashMap<String, LinkedHashSet<String>> getAttributes() {
        return attributes;
    }

    public void setAttributes(LinkedHashMap<String, LinkedHashSet<String>> attributes) {
        this.attributes = attributes;
    }

    public String getOriginalRegord() {
        return originalRegord;
    }

    public void setOriginalRegord(String originalRegord) {
        this.originalRegord = originalRegord;
    }
}
