/*
 * Stores one author's names, initials and affiliations through setters; its only output is
 * toString, which joins the forename and the last name.
 */
package brasalor.bioWeb.Pubmed;

import java.util.ArrayList;

/**
 * One author of a PubMed record.
 */
public class Author {

    private String lastName;
    private String foreName;
    private String initials;
    private ArrayList<String> affiliation = new ArrayList<String>();

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setForeName(String foreName) {
        this.foreName = foreName;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setAffiliation(ArrayList<String> affiliation) {
        this.affiliation = affiliation;
    }

    /**
     * "ForeName LastName"; a collective author with no names gives an empty string
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (foreName != null) {
            sb.append(foreName);
        }
        if (lastName != null) {
            // The space is added only after a forename, so an author with just a last name prints
            // as that name alone.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(lastName);
        }
        return sb.toString();
    }
}
