/*
 * Reads an input file as a sequence of text blocks from SingleLabelReaderAdvance, configured with
 * blockStartString. It writes to outFile the blocks that pass a test against idList (extract mode)
 * or those that fail it (filter mode). Each block's lines are joined with "\n" into one string. In
 * contain mode the string passes when any id occurs in it; in match mode the whole string must
 * equal an id. When case sensitivity is off, each id is compiled as a case-insensitive regular
 * expression instead. blockStartString, idList, inFile and outFile must be set before
 * selectedBlocks().
 */
package brasalor.bioDoer.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import sybeLia.SingleLabelReaderAdvance;

public class TextBlockManipulator {

    /**
     * match compares the whole joined block; contain looks for an id anywhere inside it.
     */
    public enum ContionMode {
        match, contain;
    }

    /**
     * extract writes blocks that pass the test; filter writes those that do not.
     */
    public enum SelectedMode {
        extract, filter;
    }

    public ContionMode getCoditionMode() {
        return coditionMode;
    }

    public void setCoditionMode(ContionMode coditionMode) {
        this.coditionMode = coditionMode;
    }

    public SelectedMode getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(SelectedMode selectedMode) {
        this.selectedMode = selectedMode;
    }

    public ArrayList<String> getIdList() {
        return idList;
    }

    public void setIdList(ArrayList<String> idList) {
        this.idList = idList;
    }

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }
    private String blockStartString;
    private boolean caseSensitive;
    private ContionMode coditionMode;
    private SelectedMode selectedMode;

    public String getBlockStartString() {
        return blockStartString;
    }

    public void setBlockStartString(String blockStartString) {
        this.blockStartString = blockStartString;
    }


    public boolean isKeepHeaderBlock() {
        return KeepHeaderBlock;
    }

    public void setKeepHeaderBlock(boolean KeepHeaderBlock) {
        this.KeepHeaderBlock = KeepHeaderBlock;
    }
    /**
     * When true, the reader is asked to hold back its header lines, which are copied unchanged
     * before any block.
     */
    private boolean KeepHeaderBlock = true;
    private ArrayList<String> idList;
    private File inFile;
    private File outFile;


    /**
     * By default, blocks containing any id are extracted, comparing case exactly.
     */
    public TextBlockManipulator() {
        this.coditionMode = ContionMode.contain;
        this.selectedMode = SelectedMode.extract;
        this.caseSensitive = true;
    }


    public void selectedBlocks() throws IOException {
        SingleLabelReaderAdvance sra = new SingleLabelReaderAdvance();
        sra.setLabelPattenString(blockStartString);
        if (this.KeepHeaderBlock) {
            sra.setIsSkipHeader(true);
        }
        sra.setTargetFile(inFile);
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        // Built only when case-insensitive; ids then act as regexes, so "a.b" also matches "axb",
        // unlike the literal comparison used when case-sensitive.
        ArrayList<Pattern> caseNonSensitivePatternArr = new ArrayList<>();
        if (!caseSensitive) {
            for (String curId : idList) {
                Pattern caseNonSensitivePattern = Pattern.compile(curId, Pattern.CASE_INSENSITIVE);
                caseNonSensitivePatternArr.add(caseNonSensitivePattern);
            }
        }

        if (this.KeepHeaderBlock) {
            ArrayList<String> headerBlock = sra.getHeaderArr();
            for (String curLine : headerBlock) {
                bw.write(curLine);
                bw.newLine();
            }
        }
        while (sra.hasNext()) {
            ArrayList<String> curBlockArr = sra.getNext();
            // Every line gets a trailing "\n", so in match mode a one-line block "gene1" becomes
            // "gene1\n" and equals neither the id "gene1" nor the pattern "gene1".
            StringBuilder sb=new StringBuilder();
            for(String s: curBlockArr){
                sb.append(s);
                sb.append("\n");
            }
            String inline=sb.toString();
            // Stays false if no id passes; filter mode then writes the block.
            boolean extractedFlag = false;
            if (coditionMode == ContionMode.match) {
                if (caseSensitive) {
                    for (String curString : idList) {
                        if (inline.equals(curString)) {
                            extractedFlag = true;
                            break;
                        }
                    }
                } else {
                    for (Pattern curString : caseNonSensitivePatternArr) {
                        if (curString.matcher(inline).matches()) {
                            extractedFlag = true;
                            break;
                        }
                    }
                }
            }else if(coditionMode == ContionMode.contain){
                if (caseSensitive) {
                    for (String curString : idList) {
                        if (inline.contains(curString)) {
                            extractedFlag = true;
                            break;
                        }
                    }
                } else {
                    for (Pattern curString : caseNonSensitivePatternArr) {
                        // find() succeeds on any occurrence, mirroring String.contains for the
                        // case-sensitive branch.
                        if (curString.matcher(inline).find()) {
                            extractedFlag = true;
                            break;
                        }
                    }
                }
            
            }

            if (selectedMode == SelectedMode.extract) {
                if (extractedFlag) {
                    // Blocks are written as the joined text, always using "\n", while header lines
                    // use the platform line separator from newLine().
                    bw.write(inline);
                }
            } else if (selectedMode == SelectedMode.filter) {
                if (!extractedFlag) {
                    bw.write(inline);
                }
            }
        }
        // Closing flushes the buffered output; an exception earlier in the loop skips this call.
        bw.close();
    }


}
