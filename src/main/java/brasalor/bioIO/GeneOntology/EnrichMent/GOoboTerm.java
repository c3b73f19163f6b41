package brasalor.bioIO.GeneOntology.EnrichMent;

import java.util.ArrayList;

/**
 * One [Term] stanza of a go-basic.obo file: name, namespace, the parent terms reached through
 * is_a and part_of, and the GO slim subsets the term belongs to.
 */
public class GOoboTerm {

    /**
     * Name and namespace start as "", so a term without those lines gives empty strings, not null.
     */
    private String name = "";
    private String nameSpace = "";
    /**
     * parent GO numbers, from "is_a:" and "relationship: part_of" lines
     */
    private ArrayList<Integer> parents = new ArrayList<>();
    /**
     * subset names from "subset:" lines, e.g. goslim_plant
     */
    private ArrayList<String> subsets = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    /**
     * This is the live list; GObasicOboDatabase adds parents through it.
     */
    public ArrayList<Integer> getParents() {
        return parents;
    }

    public ArrayList<String> getSubsets() {
        return subsets;
    }
}
