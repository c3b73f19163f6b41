/*
 * Reads a NEXUS alignment one record per getNext call. The constructor stores the lines from the
 * first BEGIN DATA or BEGIN CHARACTERS line through the next line containing MATRIX in headerArr.
 * It then leaves inline on the first non-blank line after that. getNext parses the record starting
 * at inline and reads ahead, leaving inline on the next record's first line, or null once the lone
 * ';' line or end of file is reached, which is what hasNext tests. getHeaderInfo uses only
 * headerArr, so it works at any point after construction.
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

public class NexusReader {
    //isMatrixSeqBlock表示是否在单独的[ ]（方括号）中存放Seq
    private boolean isMatrixSeqBlock;
    //以下两个参数用于将序列中的"."还原为第一条序列对应位置的字符
    String [] preserveSeq;
    boolean hasPreserveSeq =false;

    /**
     * Set when the header opens with BEGIN CHARACTERS; getNext then expects blank-line-separated
     * records whose sequence may span several lines.
     */
    private boolean isCharacterFormat;

    /**
     * Later header lines override earlier matches, and unmatched fields keep 0 or null. Counts
     * need exactly one space in 'dimensions ntax' and none after '=', so 'Dimensions ntax=5
     * nchar=300;' gives 5 and 300 but 'ntax = 5' is missed. Text values stop at ';' or whitespace,
     * so 'Format datatype=DNA gap=-' gives DNA and '-'.
     */
    public NexusHeaderInfo getHeaderInfo() {
        NexusHeaderInfo nh = new NexusHeaderInfo();
        Pattern ntaxPattern = Pattern.compile("dimensions ntax\\s*=\\d+", Pattern.CASE_INSENSITIVE);
        Pattern ncharPattern = Pattern.compile("nchar\\s*=\\d+", Pattern.CASE_INSENSITIVE);
        Pattern dataTypePattern = Pattern.compile("format datatype\\s*=\\s*[^;\\s]+", Pattern.CASE_INSENSITIVE);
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
     * Lookahead line: between calls it holds the next record's first line, or null when none
     * remains.
     */
    String inline;
    /**
     * Filled only by the constructor, MATRIX line included.
     */
    ArrayList<String> headerArr = new ArrayList<>();
    Pattern fileEndPattern;
    Pattern emptyLinePattern;

    /**
     * Only the first matching block is read. The keywords may sit anywhere in a line, and
     * 'BEGINDATA' also matches. Without such a line, inline ends null and hasNext is false at
     * once.
     */
    public NexusReader(File inNexusFile) throws FileNotFoundException, Exception {
        Pattern headerStartPattern = Pattern.compile("BEGIN\\s*DATA", Pattern.CASE_INSENSITIVE);
        Pattern headerStartPatternCharacter = Pattern.compile("BEGIN\\s*CHARACTERS", Pattern.CASE_INSENSITIVE);
        Pattern headerEndPattern = Pattern.compile("MATRIX", Pattern.CASE_INSENSITIVE);
        //判断为空行，包括没有字符和只有空格/tab符
        emptyLinePattern = Pattern.compile("^\\s*$");
        //判断为文件结尾，即整行只有一个;（可带空白）
        fileEndPattern = Pattern.compile("^\\s*;\\s*$");
        br = new BufferedReader(new FileReader(inNexusFile));
        while ((inline = br.readLine()) != null) {
            //先去掉空行，在检测已保持行是否为输入文件头起始
            if (emptyLinePattern.matcher(inline).matches()) {
                continue;
            }
            if (!(headerStartPattern.matcher(inline).find())) {
                if(!headerStartPatternCharacter.matcher(inline).find()){
                    continue;
                }
            }
            // Checked again since reaching here only shows that one of the two patterns matched.
            if(headerStartPatternCharacter.matcher(inline).find()){
                isCharacterFormat=true;
            }
            //此时是文件头起始了，将此行添加到文件头数组，继续检测直到找到Matrix为止，此为数据参数与真实序列的界线
            headerArr.add(inline);
            while ((inline = br.readLine()) != null && !(headerEndPattern.matcher(inline).find())) {
                headerArr.add(inline);
            }
            // Adds the MATRIX line itself, or null if the file ended first.
            headerArr.add(inline);
            // Skips blank lines so inline lands on the first record.
            while ((inline = br.readLine()) != null) {
                if (!(emptyLinePattern.matcher(inline).matches())) {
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
     * Call only while hasNext is true, since parsing starts from inline.
     */
    public Nexus getNext() throws IOException {
        if(isCharacterFormat){
            // The first token is the id and the rest of the line, if any, is the start of the
            // sequence.
            String[] idLines=inline.trim().split("\\s+", 2);
            String id=idLines[0];
            StringBuilder sb=new StringBuilder();
            if(idLines.length>1){
                sb.append(idLines[1]);
            }
            // Lines are appended to the current sequence until a blank line ends the record or the
            // lone ';' line ends the matrix.
            while((inline = br.readLine()) != null){
              if(!fileEndPattern.matcher(inline).matches()){  
                 // After the blank run, the next line is either the ';' terminator or the next
                 // record's first line. The terminator drains the file so hasNext turns false; a
                 // record line is left in inline.
                 if (emptyLinePattern.matcher(inline).matches()) {
                    while ((inline = br.readLine()) != null) {
                        if (emptyLinePattern.matcher(inline).matches()) {
                        } else {
                            if (fileEndPattern.matcher(inline).matches()) {
                                while((inline = br.readLine()) != null){} 
                                System.err.println("File End");
                            } else {
                            }
                            break;
                        }
                    }
                    Nexus newNexus = new Nexus();
                    newNexus.setId(id);
                    
                    // Removes whitespace of every kind, so 'ACG TTA' becomes 'ACGTTA'.
                    String finalSeq = sb.toString().replaceAll("\\s*","");
                    
                    // The first record read becomes the reference. In later ones each '.' takes
                    // the reference character at the same index, so with reference 'ACGT' the
                    // sequence 'A.G.' becomes 'ACGT'.
                    if(hasPreserveSeq){
                        StringBuilder curSb=new StringBuilder();
                        String [] curSeqArr=finalSeq.split("");
                        int seqLen=finalSeq.length();
                        for(int curPos=0;curPos<seqLen;curPos++){
                            if(curSeqArr[curPos].equals(".")){
                                curSb.append(preserveSeq[curPos]);
                            }else{
                                curSb.append(curSeqArr[curPos]);
                            }
                        }
                        finalSeq=curSb.toString();
                    }else{
                        preserveSeq=finalSeq.split("");
                        hasPreserveSeq=true;
                    }
                    newNexus.setSeq(finalSeq);
                    return newNexus;
                  }
                 sb.append(inline);
                 continue;
              }else{
                  // Terminator reached: the file is drained and the last record is built below.
                  while ((inline = br.readLine()) != null) {}
                  break;
              }
            }
            Nexus newNexus = new Nexus();
            newNexus.setId(id);
            String finalSeq = sb.toString().replaceAll("\\s*","");

            if(hasPreserveSeq){
                StringBuilder curSb=new StringBuilder();
                String [] curSeqArr=finalSeq.split("");
                int seqLen=finalSeq.length();
                for(int curPos=0;curPos<seqLen;curPos++){
                    if(curSeqArr[curPos].equals(".")){
                        curSb.append(preserveSeq[curPos]);
                    }else{
                        curSb.append(curSeqArr[curPos]);
                    }
                }
                finalSeq=curSb.toString();
            }else{
                preserveSeq=finalSeq.split("");
                hasPreserveSeq=true;
            }

            newNexus.setSeq(finalSeq);
            return newNexus;           
        }else{
        //先把id提取出来，判断其是否是MatrixSeq
        Nexus ns = new Nexus();
        // DATA layouts are either a '[n] name' line with the sequence on later lines, or name and
        // sequence on one line. '[' must be the line's first character, and '.' is kept as is
        // here.
        String id = inline;
        if (id.startsWith("[")) {   //说明是Matrix中带编号的序列，id在本行，序列在其后的行中
            // "[3] 'Homo sapiens'" gives the id Homo sapiens: the number token and one pair of
            // single quotes are dropped.
            id = id.split("\\s+", 2)[1].replaceFirst("^\\s*'", "").replaceFirst("'\\s*$", "");
            isMatrixSeqBlock = true;
        } else {
            isMatrixSeqBlock = false;
        }
        ns.setId(id);

        //确定好以后，开始提取序列，分IsMatrix和非Matrix来看
        StringBuilder seqSb = new StringBuilder();
        if (isMatrixSeqBlock) {
            while ((inline = br.readLine()) != null) {
                //至于为什么要内部判断是否为结尾而不是外部，是因为当已经到达最后一条序列的id位置，而不是到达结尾的时候，直接将其返回就好了，也就不用再去判断是否到了最后了。
                if (emptyLinePattern.matcher(inline).matches()) {
                } else {
                    // The ';' line ends the matrix; draining the file makes hasNext false.
                    if (fileEndPattern.matcher(inline).matches()) {
                        while ((inline = br.readLine()) != null) {
                        }
                        break;
                    }
                    if (inline.startsWith("[")) {
                        //已经到达下一条序列的id了,直接将当前序列保存返回即可
                        ns.setSeq(seqSb.toString());
                        return ns;
                    }
                    // Only the ends of each line are trimmed; inner spaces stay in the sequence.
                    inline = inline.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "");
                    seqSb.append(inline);
                }
            }
            //到此，说明已经到了文件结尾，需要返回上一条序列，并结束
            ns.setSeq(seqSb.toString());
            return ns;
        } else {
            // Splits at the first whitespace run, so ' t1   ACGT AC ' gives id t1 and sequence
            // 'ACGT AC'. The line must hold both parts.
            String[] info = inline.replaceFirst("^\\s+", "").replaceFirst("\\s+$", "").split("\\s+", 2);
            ns.setId(info[0]);
            ns.setSeq(info[1]);
            // A trailing ';' closes the matrix on this line, so it is cut off with any space
            // before it and the file is drained.
            if (info[1].endsWith(";")) {
                ns.setSeq(info[1].replaceFirst("\\s*;$", ""));
                while ((inline = br.readLine()) != null) {
                }
                return ns;
            }
            //跳过空行，遇到文件尾的;则读到文件结束
            while ((inline = br.readLine()) != null) {
                if (emptyLinePattern.matcher(inline).matches()) {
                } else {
                    if (fileEndPattern.matcher(inline).matches()) {
                        while ((inline = br.readLine()) != null) {
                        }
                    }
                    // Stops at the first non-blank line, which is left in inline as the next
                    // record's start.
                    break;
                }
            }
            return ns;
        }
        }
    }

    /**
     * Prints every record's id and sequence from a fixed sample file to standard error, then the
     * header values.
     */
    public static void main(String[] args) throws Exception {
        String nexusFile = "C:\\Users\\user\\Desktop\\EasyCODEML开发\\20160815-格式转换\\seqformat\\Nexus\\长名称\\80PRV-gE_s.nex";
        NexusReader nr = new NexusReader(new File(nexusFile));
        while (nr.hasNext()) {
            Nexus nexus = nr.getNext();
            System.err.println("ID\t" + nexus.getId());
            System.err.println("Seq\t" + nexus.getSeq());
        }
        System.err.println(nr.getHeaderInfo());
    }
}
