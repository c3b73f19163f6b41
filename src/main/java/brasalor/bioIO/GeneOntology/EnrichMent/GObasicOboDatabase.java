package brasalor.bioIO.GeneOntology.EnrichMent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the [Term] stanzas of a go-basic.obo file into a hash of GO number (GO:0008150 gives
 * 8150) to GOoboTerm. Other stanzas ([Typedef]...) are skipped.
 */
public class GObasicOboDatabase {

    private File databaseFile;
    private HashMap<Integer, GOoboTerm> dbHash = new HashMap<>();

    public void setDatabaseFile(File databaseFile) {
        this.databaseFile = databaseFile;
    }

    public void setDatabaseFile(String databaseFilePath) {
        this.setDatabaseFile(new File(databaseFilePath));
    }

    public HashMap<Integer, GOoboTerm> getDbHash() {
        return dbHash;
    }

    /**
     * parse the obo file set by setDatabaseFile
     *
     * @return this object, with getDbHash filled
     * @throws IOException
     */
    public GObasicOboDatabase makeDB() throws IOException {
        // The terms go into a local map that replaces dbHash only after the whole file is read. An
        // IOException during the read therefore leaves the previous dbHash in place.
        HashMap<Integer, GOoboTerm> curHash = new HashMap<>();
        BufferedReader br = new BufferedReader(new FileReader(databaseFile));
        String inline;
        GOoboTerm curTerm = null;
        boolean inTerm = false;
        while ((inline = br.readLine()) != null) {
            inline = inline.trim();
            if (inline.startsWith("[")) {
                // A new stanza starts; only [Term] stanzas are kept.
                inTerm = inline.equals("[Term]");
                // Clearing curTerm means tags that come before the id line of the next stanza can
                // never land on the previous term.
                curTerm = null;
                continue;
            }
            if (!inTerm || inline.isEmpty() || inline.startsWith("!")) {
                continue;
            }
            // The line is split at its first colon only, so values such as "GO:0008150" keep their
            // own colon.
            int colon = inline.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String tag = inline.substring(0, colon).trim();
            String value = inline.substring(colon + 1).trim();
            if (tag.equals("id")) {
                int goId = parseGoNum(value);
                if (goId < 0) {
                    // not a GO id: the rest of this stanza is skipped
                    inTerm = false;
                    continue;
                }
                curTerm = new GOoboTerm();
                // A repeated id replaces the earlier term in the map; the earlier term's tags are
                // lost.
                curHash.put(goId, curTerm);
            } else if (curTerm == null) {
                continue;
            } else if (tag.equals("name")) {
                curTerm.setName(value);
            } else if (tag.equals("namespace")) {
                curTerm.setNameSpace(value);
            } else if (tag.equals("is_a")) {
                addParent(curTerm, value);
            } else if (tag.equals("relationship")) {
                // relationship: part_of GO:0005575 ! cellular_component
                String[] relation = value.split("\\s+");
                if (relation.length >= 2 && relation[0].equals("part_of")) {
                    addParent(curTerm, relation[1]);
                }
            } else if (tag.equals("subset")) {
                // Only the first word of the value is kept as the subset name.
                curTerm.getSubsets().add(value.split("\\s+")[0]);
            }
        }
        br.close();
        this.dbHash = curHash;
        return this;
    }

    private void addParent(GOoboTerm curTerm, String value) {
        // "GO:0008150 ! biological_process" or "GO:0008150 {is_inferred=...}"
        int parent = parseGoNum(value.split("\\s+")[0]);
        // The same parent can come from both is_a and part_of; it is stored once.
        if (parent >= 0 && !curTerm.getParents().contains(parent)) {
            curTerm.getParents().add(parent);
        }
    }

    /**
     * "GO:0008150" gives 8150; anything else gives -1
     */
    static int parseGoNum(String goId) {
        // The prefix check is case-sensitive, so "go:0008150" gives -1.
        if (!goId.startsWith("GO:")) {
            return -1;
        }
        String num = goId.substring(3);
        if (!num.matches("\\d+")) {
            return -1;
        }
        // Leading zeros are dropped: "GO:0000001" gives 1. A digit string beyond the int range
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(num);
    }
}
