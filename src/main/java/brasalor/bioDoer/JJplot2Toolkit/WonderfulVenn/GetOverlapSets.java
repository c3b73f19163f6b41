package brasalor.bioDoer.JJplot2Toolkit.WonderfulVenn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Splits named sets into the exclusive regions of a Venn diagram: for every combination of the
 * sets, the items in all of those sets and in none of the others. A single set's region is keyed
 * by its name; a combination by getOverlapSetStringKey of its names, which does not depend on the
 * order the names are given in. Every combination is present, empty ones included.
 */
public class GetOverlapSets {

    private HashMap<String, HashSet<String>> inSetHashMap;

    public void setInSetHashMap(HashMap<String, HashSet<String>> inSetHashMap) {
        this.inSetHashMap = inSetHashMap;
    }

    public static String getOverlapSetStringKey(String... names) {
        if (names.length == 1) {
            // A single name is returned untouched, so a one-set region is keyed by exactly that
            // set's name.
            return names[0];
        }
        String[] sorted = names.clone();
        // Sorting makes the key independent of argument order: ("B", "A") and ("A", "B") both give
        // "A\tB".
        Arrays.sort(sorted);
        return String.join("\t", sorted);
    }

    public HashMap<String, HashSet<String>> getOverlap() {
        ArrayList<String> names = new ArrayList<String>(inSetHashMap.keySet());
        int n = names.size();
        HashMap<String, HashSet<String>> regions = new HashMap<String, HashSet<String>>();
        // 2^n masks, so n must stay below 31 for the int shift. Five sets give 31 regions.
        String[] keyOfMask = new String[1 << n];
        // Mask 0 is skipped because every item lies in at least one set.
        for (int mask = 1; mask < (1 << n); mask++) {
            ArrayList<String> members = new ArrayList<String>();
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    members.add(names.get(i));
                }
            }
            keyOfMask[mask] = getOverlapSetStringKey(members.toArray(new String[0]));
            regions.put(keyOfMask[mask], new HashSet<String>());
        }
        HashSet<String> allItems = new HashSet<String>();
        for (HashSet<String> curSet : inSetHashMap.values()) {
            allItems.addAll(curSet);
        }
        for (String item : allItems) {
            int mask = 0;
            for (int i = 0; i < n; i++) {
                if (inSetHashMap.get(names.get(i)).contains(item)) {
                    mask |= 1 << i;
                }
            }
            // An item in sets 0 and 2 has mask 0b101 = 5. Its key was stored when the empty
            // regions were created.
            regions.get(keyOfMask[mask]).add(item);
        }
        return regions;
    }
}
