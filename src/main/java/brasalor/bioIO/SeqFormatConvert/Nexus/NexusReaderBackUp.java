/*
 * Reads a NEXUS alignment with a BEGIN DATA header, one record per getNext call. The constructor
 * keeps the lines from the first BEGIN DATA line through the next MATRIX line in headerArr and
 * leaves inline on the first non-blank line after it. Each getNext parses from inline and reads
 * ahead until inline holds the next record's first line, or null after the lone ';' line or end of
 * file, which hasNext checks. Unlike NexusReader, it has no CHARACTERS handling and keeps '.'
 * unchanged.
 */
package brasalor.bioIO.SeqFormatConvert.Nexus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NexusReaderBackUp {
    //isMatrixSeqBlock表示是否在单独的[ ]（方括号）中存放Seq
    private boolean isMatrixSeqBlock;
    
    /**
     * Later header lines override earlier matches, and unmatched fields stay 0 or null.
     * 'Dimensions ntax=12 nchar=450;' gives 12 and 450, while a space after '=' in a count is not
     * matched.
     */
    public NexusHeaderInfo getHeaderInfo() {
        NexusHeaderInfo nh = new NexusHeaderInfo();
        Pattern ntaxPattern = Pattern.compile("dimensions ntax\\s*=\\d+", Pattern.CASE_INSENSITIVE);
        Pattern ncharPattern = Pattern.compile("nchar\\s*=\\d+", Pattern.CASE_INSENSITIVE);
        Pattern dataTypePattern = Pattern.compile("format datatype\\s*=\\s*[^;\\s]+",Pattern.CASE_INSENSITIVE);
        Pattern gapPattern = Pattern.compile("gap\\s*=\\s*[^;\\s]+", Pattern.CASE_INSENSITIVE);
        
        for (String curHeaderInfo : headerArr) {
            Matcher ntaxMatcher = ntaxPattern.matcher(curHeaderInfo);
            Matcher ncharMatcher = ncharPattern.matcher(curHeaderInfo);
            Matcher dataTypeMatcher = dataTypePattern.matcher(curHeaderInfo);
            Matcher gapMatcher = gapPattern.matcher(curHeaderInfo);
            if (ntaxMatcher.find()) {
                nh.setNtax(Integer.parseInt(ntaxMatcher.group().split("\\s*=\\s*")[1]));
            }
            if (ncharMatcher.find()) {
                nh.setNchar(Integer.parseInt(ncharMatcher.group().split("\\s*=\\s*")[1]));
            }
            if (dataTypeMatcher.find()) {
                nh.setDataType(dataTypeMatcher.group().split("\\s*=\\s*")[1]);
            }
            if (gapMatcher.find()) {
                nh.setGap(gapMatcher.group().split("\\s*=\\s*")[1]);
            }
        }
        return nh;
    }

    BufferedReader br;
    /**
     * Lookahead: the next record's first line between calls, null once the file is used up.
     */
    String inline;
    ArrayList<String> headerArr = new ArrayList<>();
    Pattern fileEndPattern;

    /**
     * Lines before the first one containing BEGIN DATA, in any case and with optional space, are
     * skipped. With none, inline ends null and no record is reported.
     */
    public NexusReaderBackUp(File inNexusFile) throws FileNotFoundException, Exception {
        Pattern headerStartPattern = Pattern.compile("BEGIN\\s*DATA",Pattern.CASE_INSENSITIVE);
        Pattern headerEndPattern = Pattern.compile("MATRIX",Pattern.CASE_INSENSITIVE);
        fileEndPattern = Pattern.compile("^\\s*;\\s*$");
        br = new BufferedReader(new FileReader(inNexusFile));

        while ((inline = br.readLine()) != null) {
            if (inline.matches("^\\s*$")) {
                continue;
            }
            if (!(headerStartPattern.matcher(inline).find())) {
                continue;
            }
            //此时是文件头起始了，将此行添加到文件头数组，继续检测直到找到Matrix为止，此为数据参数与真实序列的界线
            headerArr.add(inline);
            while ((inline = br.readLine()) != null && !(headerEndPattern.matcher(inline).find())) {
                headerArr.add(inline);
            }
            // Keeps the MATRIX line too, or null if the file ended inside the header.
            headerArr.add(inline);
            while ((inline = br.readLine()) != null) {
                if (!(inline.matches("^\\s*$"))) {
                    break;
                }
            }
            break;
        }
    }

    public boolean hasNext() {
        return inline != null;
    }

    /**
     * Call only while hasNext is true. A line starting with '[' opens the numbered layout, whose
     * sequence follows on later lines; any other line holds id and sequence together.
     */
    public Nexus getNext() throws IOException {
        Nexus ns = new Nexus();
        String id = inline;
        if (id.startsWith("[")) {   //说明是Matrix中带编号的序列，id在本行，序列在其后的行中
            // "[2] 'Mus musculus'" yields the id Mus musculus.
            id = id.split("\\s+", 2)[1].replaceFirst("^\\s*'", "").replaceFirst("'\\s*$", "");
            isMatrixSeqBlock = true;
        }else{
            isMatrixSeqBlock=false;
        }
        ns.setId(id);
        
        StringBuilder seqSb = new StringBuilder();
        if (isMatrixSeqBlock) {
            while ((inline = br.readLine()) != null) {
                if (inline.matches("^\\s*$")) {
                    continue;
                }
                // The lone ';' ends the matrix; draining the file makes hasNext false.
                if (fileEndPattern.matcher(inline).matches()) {
                    while ((inline = br.readLine()) != null) {
                    }
                    break;
                }
                // A new '[' line starts the next record and stays in inline for the next call.
                if (inline.startsWith("[")) {
                    ns.setSeq(seqSb.toString());
                    return ns;
                }
                inline = inline.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "");
                seqSb.append(inline);
            }
            ns.setSeq(seqSb.toString());
            return ns;
        } else{
            // ' t1  AC GT' splits into id t1 and sequence 'AC GT'; the line must contain both.
            String[] info=inline.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "").split("\\s+",2);
            ns.setId(info[0]);
            ns.setSeq(info[1]);
            // A trailing ';' closes the matrix on this line, so it is cut off and the rest of the
            // file is skipped.
            if (info[1].endsWith(";")) {
                ns.setSeq(info[1].replaceFirst("\\s*;$", ""));
                while ((inline = br.readLine()) != null) {
                }
                return ns;
            }
            // The first non-blank line is either the ';' terminator, which drains the file, or the
            // next record's start, kept in inline.
            while ((inline = br.readLine()) != null) {
                if (inline.matches("^\\s*$")) {
                    continue;
                }
                if (fileEndPattern.matcher(inline).matches()) {
                    while ((inline = br.readLine()) != null) {
                    }
                    break;
                }
                break;
            }
            return ns;
        }

    }

    /**
     * Prints only the header values of a fixed sample file; no records are read.
     */
    public static void main(String[] args) throws Exception {
        String nexusFile = "C:\\Users\\user\\Desktop\\EasyCODEML开发\\20160815-格式转换\\seqformat\\Nexus\\短文件名\\38ArcRABVs_i.nex";
        NexusReaderBackUp nr=new NexusReaderBackUp(new File(nexusFile));
        System.err.println(nr.getHeaderInfo());
    }
}
