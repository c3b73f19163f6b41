package sybeLia;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Splits lines held in memory into blocks, each from a line in which the label pattern is found
 * up to the next such line. Lines before the first label are not returned.
 */
public class SingleLabelIterator {

    private Pattern labelPattern;
    private ArrayList<String> tagetArray;
    private int curIndex;

    public void setLabelPattenString(String labelPattenString) {
        this.labelPattern = Pattern.compile(labelPattenString);
    }

    public void setTagetArray(ArrayList<String> tagetArray) {
        // The label pattern must already be set, because isLabel uses it here. If no line is a
        // label, hasNext is false at once.
        this.tagetArray = tagetArray;
        curIndex = 0;
        while (curIndex < tagetArray.size() && !isLabel(curIndex)) {
            curIndex++;
        }
    }

    public boolean hasNext() {
        return curIndex < tagetArray.size();
    }

    /**
     * Call only while hasNext is true; otherwise get throws IndexOutOfBoundsException.
     */
    public ArrayList<String> getNext() {
        ArrayList<String> block = new ArrayList<String>();
        block.add(tagetArray.get(curIndex));
        curIndex++;
        while (curIndex < tagetArray.size() && !isLabel(curIndex)) {
            block.add(tagetArray.get(curIndex));
            curIndex++;
        }
        return block;
    }

    private boolean isLabel(int index) {
        return labelPattern.matcher(tagetArray.get(index)).find();
    }
}
