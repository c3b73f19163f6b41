/*
 * Holds one article's bibliographic fields as plain strings, together with its author list and the
 * journal's impact factors, through getters and setters that do no checking. pmidId and pmcId have
 * setters but no getters, so they can be read back only through toString.
 */
package brasalor.bioWeb.Pubmed;

import java.util.ArrayList;

/**
 * A PubMed record as PubmedFetch reads it from efetch XML, with the journal's impact factors.
 */
public class ArticleInfo {

    private String publishYear;
    private String journal;
    private String journalAbbr;
    private String title;
    private String abstractText;
    /**
     * Starts as an empty list rather than null. getAuthorList returns this same list and
     * setAuthorList replaces the reference, so callers can add authors to the returned list or
     * swap in a whole new one.
     */
    private ArrayList<Author> authorList = new ArrayList<Author>();
    private String pmidId;
    private String doiString;
    private String pmcId;
    /**
     * Both impact factors are kept as text and are never parsed as numbers here.
     */
    private String impactFactor;
    private String impactFactor5year;

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getJournalAbbr() {
        return journalAbbr;
    }

    public void setJournalAbbr(String journalAbbr) {
        this.journalAbbr = journalAbbr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstract() {
        return abstractText;
    }

    public void setAbstract(String abstractText) {
        this.abstractText = abstractText;
    }

    public ArrayList<Author> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(ArrayList<Author> authorList) {
        this.authorList = authorList;
    }

    public void setPmidId(String pmidId) {
        this.pmidId = pmidId;
    }

    public String getDoiString() {
        return doiString;
    }

    public void setDoiString(String doiString) {
        this.doiString = doiString;
    }

    public void setPmcId(String pmcId) {
        this.pmcId = pmcId;
    }

    public String getImpactFactor() {
        return impactFactor;
    }

    public void setImpactFactor(String impactFactor) {
        this.impactFactor = impactFactor;
    }

    public String getImpactFactor5year() {
        return impactFactor5year;
    }

    public void setImpactFactor5year(String impactFactor5year) {
        this.impactFactor5year = impactFactor5year;
    }

    @Override
    public String toString() {
        // The abstract and the journal abbreviation are left out of this summary. Unset fields
        // print as null, and the author list prints through each Author's toString.
        return "ArticleInfo{" + "pmid=" + pmidId + ", pmc=" + pmcId + ", doi=" + doiString + ", journal=" + journal
                + ", year=" + publishYear + ", title=" + title + ", authors=" + authorList
                + ", IF=" + impactFactor + ", IF5Y=" + impactFactor5year + '}';
    }
}
