package brasalor.bioWeb.Pubmed;

/**
 * A journal's impact factor and 5-year impact factor, as text.
 */
public class JournalInfo {

    private final String journalIf;
    private final String journalIf5Y;

    /**
     * Package-private, so only classes of brasalor.bioWeb.Pubmed create these.
     */
    JournalInfo(String journalIf, String journalIf5Y) {
        this.journalIf = journalIf;
        this.journalIf5Y = journalIf5Y;
    }

    public String getJournalIf() {
        return journalIf;
    }

    public String getJournalIf5Y() {
        return journalIf5Y;
    }
}
