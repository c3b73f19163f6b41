package brasalor.bioWeb.Pubmed;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.IOException;
import java.util.HashMap;

/**
 * Looks up journal impact factors in a journal table read once from the URL (http, https or file)
 * given by the system property "journalInfoUrl" (-DjournalInfoUrl=...). The table has one journal
 * a line: "name&lt;TAB&gt;impact factor&lt;TAB&gt;5-year impact factor", where the name is a
 * journal title or ISO abbreviation; lines starting with "#" are skipped. Without the property no
 * table is read and every lookup gives null.
 */
public class JournalInfoFetcher {

    private final HashMap<String, JournalInfo> name2Info = new HashMap<String, JournalInfo>();

    public JournalInfoFetcher() throws IOException {
        String tableUrl = System.getProperty("journalInfoUrl");
        if (tableUrl == null) {
            System.err.println("No journal table set (-DjournalInfoUrl), impact factors are left out.");
            return;
        }
        // The whole table is read once, here; a failed download makes the constructor throw. The
        // optional \r lets CRLF files split cleanly.
        for (String inLine : QuickDownloadContent.digest(tableUrl).split("\r?\n")) {
            // Blank lines are skipped so that no "" journal key is stored.
            if (inLine.startsWith("#") || inLine.trim().isEmpty()) {
                continue;
            }
            String[] cols = inLine.split("\t");
            // Keys are trimmed and upper-cased; a later line with the same name replaces an
            // earlier one. Missing IF columns become "".
            name2Info.put(cols[0].trim().toUpperCase(),
                    new JournalInfo(cols.length > 1 ? cols[1].trim() : "", cols.length > 2 ? cols[2].trim() : ""));
        }
    }

    /**
     * @param journalName a journal title or abbreviation in upper case, as PubmedFetch gives it
     * @return the journal's info, or null when the table does not list it
     */
    public JournalInfo fetchInfoByName(String journalName) {
        // An exact key match: the name is not upper-cased or trimmed here.
        return name2Info.get(journalName);
    }
}
