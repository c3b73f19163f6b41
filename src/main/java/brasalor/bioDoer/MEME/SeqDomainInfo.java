/*
 * A mutable record of a sequence's name, length and domains; the list starts empty, so parsers add
 * sites through getDomainList without setting one, and setDomainList replaces it with the caller's
 * list.
 */
package brasalor.bioDoer.MEME;

import java.util.ArrayList;

/**
 * A sequence (name and length) with the motifs or domains found on it.
 */
public class SeqDomainInfo {

    private String name;
    private long length;
    private ArrayList<DomainPos> domainList = new ArrayList<DomainPos>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public ArrayList<DomainPos> getDomainList() {
        return domainList;
    }

    public void setDomainList(ArrayList<DomainPos> domainList) {
        this.domainList = domainList;
    }
}
