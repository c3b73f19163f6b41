package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Parses the ninth (attribute) column of a GFF3 or GTF line into tag -> values, keeping the
 * order of the line.
 */
public abstract class AttributeParser {
    /**
     * Each tag maps to a set, so a value repeated under one tag is kept once.
     */
    public abstract LinkedHashMap<String, LinkedHashSet<String>> parse(String attrString);
}
