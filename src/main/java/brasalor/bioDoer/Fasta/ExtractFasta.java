/*
 * Reads an ID list into match entries, then streams the FASTA input through FastaChunkReader and
 * tests each record's header against those entries. In Extract mode it writes the matching
 * records, optionally renamed and cut to a region; in Filter mode it writes the records that did
 * not match. The input files, the output file and the modes are set through the setters and must
 * be in place before process() runs. Entries that matched are remembered so that the list entries
 * never hit can go to the unused-ID file at the end. main maps command-line options onto the
 * setters and calls process().
 */
package brasalor.bioDoer.Fasta;

import brasalor.bioIO.FastX.FastaIndex.FastaChunkReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;

/**
 * An instance holds only configuration, and each call to process() reads both input files again
 * from the start.
 */
public class ExtractFasta {
    private File inFaFile;

    public File getInFaFile() {
        return inFaFile;
    }

    public void setInFaFile(File inFaFile) {
        this.inFaFile = inFaFile;
    }

    public File getInIDListFile() {
        return inIDListFile;
    }

    public void setInIDListFile(File inIDListFile) {
        this.inIDListFile = inIDListFile;
    }

    public File getOutFaFile() {
        return outFaFile;
    }

    public void setOutFaFile(File outFaFile) {
        this.outFaFile = outFaFile;
    }

    public File getOutUnUsedIDListFile() {
        return outUnUsedIDListFile;
    }

    public void setOutUnUsedIDListFile(File outUnUsedIDListFile) {
        this.outUnUsedIDListFile = outUnUsedIDListFile;
    }

    private File inIDListFile;
    private File outFaFile;
    private File outUnUsedIDListFile;

    public ProcessMode getProcessMode() {
        return processMode;
    }

    public void setProcessMode(ProcessMode processMode) {
        this.processMode = processMode;
    }

    public MatchMode getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(MatchMode matchMode) {
        this.matchMode = matchMode;
    }

    public boolean isCaseInSensitive() {
        return caseInSensitive;
    }

    public void setCaseInSensitive(boolean caseInSensitive) {
        this.caseInSensitive = caseInSensitive;
    }

    public boolean isFullWordMatch() {
        return fullWordMatch;
    }

    public void setFullWordMatch(boolean fullWordMatch) {
        this.fullWordMatch = fullWordMatch;
    }

    public enum ProcessMode
    {Extract,Filter}
    public enum MatchMode
    {Match,Contain}
    private ProcessMode processMode=ProcessMode.Extract;
    private MatchMode matchMode=MatchMode.Match;
    /**
     * main has no option for this flag, so from the command line it stays true and every search
     * name gets a trailing word boundary.
     */
    private boolean fullWordMatch=true;
    private boolean caseInSensitive=false;

    public void process() throws FileNotFoundException, IOException {
        // The patterns are tried from most columns to fewest, and the greedy first group takes the
        // extra words. So "a b c" falls to the two-column rule with finalName "a b" and searchName
        // "c". "id 10 20" fails the four-column rule because the last two groups must both be
        // digits, so it is read as three columns.
        Pattern fourColPt=Pattern.compile("(.*)\\s+(.*)\\s+(\\d+)\\s+(\\d+)");
        Pattern threeColPt=Pattern.compile("(.*)\\s+(\\d+)\\s+(\\d+)");
        Pattern twoColPt=Pattern.compile("(.*)\\s+(\\S+)");

        ArrayList<recordInfo> idRegionStore=new ArrayList<>();
        BufferedReader idReader=new BufferedReader(new FileReader(inIDListFile));
        String inline;
        Matcher matcher;
        recordInfo curRi;
        HashSet<String> directIdSet = new HashSet<>();
        // Starts true only for exact case-sensitive matching, and is cleared at 156 as soon as any
        // list line carries a new name or a position.
        boolean directLookup=matchMode==MatchMode.Match&&!caseInSensitive;
        // Every non-empty list line makes one entry, and an empty line is skipped.
        while((inline=idReader.readLine())!=null){
            if(inline.trim().isEmpty()){
                continue;
            }
            curRi=new recordInfo();
            if((matcher=fourColPt.matcher(inline)).matches())
            {
                curRi.finalName=matcher.group(1);
                curRi.searchName=matcher.group(2);
                curRi.StartPos=Integer.parseInt(matcher.group(3));
                curRi.EndPos=Integer.parseInt(matcher.group(4));
                idRegionStore.add(curRi);
            }
            else if((matcher=threeColPt.matcher(inline)).matches()){
                curRi.searchName=matcher.group(1);
                curRi.StartPos=Integer.parseInt(matcher.group(2));
                curRi.EndPos=Integer.parseInt(matcher.group(3));
                idRegionStore.add(curRi);
            }
            else if((matcher=twoColPt.matcher(inline)).matches()){
                curRi.finalName=matcher.group(1);
                curRi.searchName=matcher.group(2);
                idRegionStore.add(curRi);
            }
            else {
                // With one column, the whole trimmed line becomes the search name.
                curRi.searchName=inline.trim();
                idRegionStore.add(curRi);
            }
            // For example "id1" becomes the regex "id1\b". In Contain mode it then finds "id1
            // desc" but not "id10". Search names are compiled as regular expressions, so
            // characters such as '.' or '|' in an ID act as regex syntax.
            if(fullWordMatch){ //如果是全字符匹配，则根据匹配要求，后面再添加上"\b"的逻辑
                curRi.searchName=curRi.searchName+"\\b";
            }
            // Only one of the two patterns is compiled per entry. The matching loop reads the same
            // field under the same flag.
            if(caseInSensitive){
                curRi.inCaseSensitivePattern=Pattern.compile(curRi.searchName,Pattern.CASE_INSENSITIVE);
            }else{
                curRi.caseSensitivePattern=Pattern.compile(curRi.searchName);
            }

            // Exact case-sensitive matching of a one-column list looks up this set directly and
            // ignores idRegionStore; a list with more columns goes through idRegionStore instead.
            if(matchMode==MatchMode.Match&&!caseInSensitive){
                // The set stores the raw trimmed line without "\b". Multi-column lines are added
                // as well, but such lines also switch direct lookup off at 156.
                directIdSet.add(inline.trim());
            }
            // -1 is the marker for "no region given", so any real position forces the per-entry
            // path.
            if(curRi.finalName!=null||curRi.StartPos!=-1){
                directLookup=false;
            }
        }
        // Turns a 1-based inclusive start into a 0-based offset and leaves EndPos as it is, giving
        // the half-open region [StartPos, EndPos). For example "chr1 1 10" becomes StartPos 0 and
        // EndPos 10, which is ten bases. A start of 0 and the -1 marker are left unchanged.
        for (recordInfo currecordInfo : idRegionStore) {
            if(currecordInfo.StartPos>0)
            {
                currecordInfo.StartPos=currecordInfo.StartPos-1;
            }
        }

        BufferedWriter faWriter=new BufferedWriter(new FileWriter(outFaFile));

        // recordInfo does not override equals or hashCode, so entries are held by identity. This
        // set serves the per-entry modes, and usedIDHash serves direct lookup.
        HashSet<recordInfo> usedRegionInfoHash = new HashSet<>();
        HashSet<String> usedIDHash = new HashSet<>();

        FastaChunkReader bfcr=new FastaChunkReader(inFaFile,8192);
        while (bfcr.hasNext()) {
            StringBuilder idSb = new StringBuilder();
            // A header can span several chunks, so chunks are concatenated until the reader
            // reaches sequence data.
            while (bfcr.isIdChunk() && bfcr.hasNext()) {
                idSb.append(bfcr.getNext());
            }
            // curId keeps the whole header line, description included, without the leading '>'.
            // With matches() in Match mode, "id1\b" therefore does not match the header "id1
            // desc", while find() in Contain mode does.
            String curId=idSb.toString().trim().replaceFirst("^>","");
            boolean isMatch=false;
            recordInfo matchRecordInfo=null;
            // Every mode other than the exact case-sensitive lookup of a one-column list checks
            // the list entries in order and stops at the first hit, so an earlier entry wins.
            if(!directLookup){
                if(caseInSensitive){
                    for (recordInfo curRI : idRegionStore) {
                        if(matchMode==MatchMode.Match){
                            if(curRI.inCaseSensitivePattern.matcher(curId).matches()){
                                isMatch=true;
                                matchRecordInfo=curRI;
                                usedRegionInfoHash.add(curRI);
                                break;
                            }
                        }else{
                            if(curRI.inCaseSensitivePattern.matcher(curId).find()){
                                isMatch=true;
                                matchRecordInfo=curRI;
                                usedRegionInfoHash.add(curRI);
                                break;
                            }
                        }

                    }
                }else{

                    if(fullWordMatch){
                        for (recordInfo curRI : idRegionStore) {
                            if(matchMode==MatchMode.Match){
                                if(curRI.caseSensitivePattern.matcher(curId).matches()){
                                    isMatch=true;
                                    matchRecordInfo=curRI;
                                    usedRegionInfoHash.add(curRI);
                                    break;
                                }
                            }else{
                                if(curRI.caseSensitivePattern.matcher(curId).find()){
                                    isMatch=true;
                                    matchRecordInfo=curRI;
                                    usedRegionInfoHash.add(curRI);
                                    break;
                                }
                            }

                        }
                    }else{
                        // Without fullWordMatch in case-sensitive mode, the search name is
                        // compared as a plain string, not as a regex: equals for Match and
                        // contains for Contain.
                        for (recordInfo curRI : idRegionStore) {
                            if(matchMode==MatchMode.Match){
                                if(curId.equals(curRI.searchName)){
                                    isMatch=true;
                                    matchRecordInfo=curRI;
                                    usedRegionInfoHash.add(curRI);
                                    break;
                                }
                            }else{
                                if(curId.contains(curRI.searchName)){
                                    isMatch=true;
                                    matchRecordInfo=curRI;
                                    usedRegionInfoHash.add(curRI);
                                    break;
                                }
                            }

                        }
                    }


                }


            }else{
                // Direct lookup keeps only the first whitespace-delimited token, so "id1 some
                // desc" is looked up and later written as "id1".
                curId=curId.replaceFirst("^(\\S+).*?$","$1");
                if(directIdSet.contains(curId)){
                    isMatch=true;
                    usedIDHash.add(curId);
                }
            }

            // The extracted header is ">id" for direct lookup. Otherwise it is ">header", or
            // ">finalName header" when a new name was given, with "-start-end" appended when a
            // position exists. For example the entry "chr1 101 200" produces ">chr1-101-200".
            if(processMode==ProcessMode.Extract&&isMatch){
                if(directLookup){
                    faWriter.write(">"+curId);
                    faWriter.newLine();
                }else {
                    if(matchRecordInfo.finalName==null){
                        faWriter.write(">"+curId);
                        if(matchRecordInfo.StartPos!=-1||matchRecordInfo.EndPos!=-1){
                            // StartPos+1 undoes the decrement made at 159, so the header shows the
                            // 1-based start the user wrote.
                            faWriter.write("-"+(matchRecordInfo.StartPos+1)+"-"+matchRecordInfo.EndPos);
                        }
                        faWriter.newLine();
                    }else {
                        faWriter.write(">"+matchRecordInfo.finalName);
                        faWriter.write(" "+curId);
                        if(matchRecordInfo.StartPos!=-1||matchRecordInfo.EndPos!=-1){
                            faWriter.write("-"+(matchRecordInfo.StartPos+1)+"-"+matchRecordInfo.EndPos);
                        }
                        faWriter.newLine();
                    }
                }


                if(directLookup){
                    // Each sequence chunk is trimmed and written with no line breaks, so the
                    // record's sequence ends up on one line that is closed at 331.
                    while (!bfcr.isIdChunk() && bfcr.hasNext()) {
                        faWriter.write(bfcr.getNext().trim());
                    }
                }else{
                    if(matchRecordInfo.StartPos!=-1&&matchRecordInfo.EndPos!=-1){
                        //只输出落在[StartPos, EndPos)区间内的碱基
                        int curBasePos=0;
                        int curSeqChunkLen=0;
                        while (!bfcr.isIdChunk() && bfcr.hasNext()) {

                            curBasePos=curBasePos+curSeqChunkLen;
                            StringBuilder sb = new StringBuilder();
                            for (char curChar : bfcr.getNext().toCharArray()) {
                                if(curChar==' '||curChar=='\t'||curChar=='\r'||curChar=='\n'){
                                    continue;
                                }else {
                                    sb.append(curChar);
                                }
                            }
                            String curSeqChunk = sb.toString();
                            curSeqChunkLen = curSeqChunk.length();
                            // Skips a chunk that lies wholly before the start or beyond the end of
                            // the region.
                            if(curBasePos+curSeqChunkLen<matchRecordInfo.StartPos||curBasePos>matchRecordInfo.EndPos){
                                continue;
                            }else{
                                // The chunk holding the start is written from the start offset,
                                // either to the chunk's end or to EndPos. For example, with
                                // StartPos 100, EndPos 200 and a chunk at offset 90 of length 60,
                                // 150 is at most 200, so substring(10) writes bases 100 to 149.
                                if(curBasePos<=matchRecordInfo.StartPos){
                                    if(curBasePos+curSeqChunkLen<=matchRecordInfo.EndPos){
                                        faWriter.write(curSeqChunk.substring(matchRecordInfo.StartPos-curBasePos));
                                    }else{
                                        faWriter.write(curSeqChunk.substring(matchRecordInfo.StartPos-curBasePos,matchRecordInfo.EndPos-curBasePos));
                                    }
                                }else{
                                    // A later chunk is written whole if it ends by EndPos,
                                    // otherwise it is cut. For example, at offset 150 with length
                                    // 60 and EndPos 200, it keeps 60-(210-200)=50 characters,
                                    // which are bases 150 to 199.
                                    if(curBasePos<=matchRecordInfo.EndPos){
                                        if(curBasePos+curSeqChunkLen<=matchRecordInfo.EndPos){
                                            faWriter.write(curSeqChunk);
                                        }else{
                                            faWriter.write(curSeqChunk.substring(0,curSeqChunkLen-(curBasePos+curSeqChunkLen-matchRecordInfo.EndPos)));
                                        }
                                    }
                                }
                            }

                        }
                    }else {
                        // An entry without both positions gets the whole sequence.
                        while (!bfcr.isIdChunk() && bfcr.hasNext()) {
                            faWriter.write(bfcr.getNext().trim());
                        }

                    }


                }

                faWriter.newLine();

            }else if(processMode==ProcessMode.Filter&&!isMatch){
                // Filter copies an unmatched record's header and its raw sequence chunks without
                // trimming them.
                faWriter.write(">" + curId);
                while (!bfcr.isIdChunk() && bfcr.hasNext()) {
                    faWriter.write(bfcr.getNext());
                }
            }
            else {
                // Reads past the sequence chunks of any record that is not written, so the next
                // pass starts at a header.
                while (!bfcr.isIdChunk() && bfcr.hasNext()) {
                    bfcr.getNext();
                }
            }

        }
        faWriter.close();

        // Each matched entry is printed to stderr through recordInfo.toString.
        for (Object o : usedRegionInfoHash) {
            System.err.println(o);
        }

        // Only the per-entry modes fill usedRegionInfoHash, and only direct lookup fills
        // usedIDHash, so at most one of the two blocks writes this file. Here the file is written
        // only if at least one entry matched.
        if(!usedRegionInfoHash.isEmpty()&&outUnUsedIDListFile!=null){
            BufferedWriter unUsedWriter=new BufferedWriter(new FileWriter(outUnUsedIDListFile));
            StringBuilder curSb = new StringBuilder();
            for (recordInfo curRI : idRegionStore) {
                if (!usedRegionInfoHash.contains(curRI)) {
                    // Columns come out tab-joined. StartPos is already 0-based and the search name
                    // includes any "\b", so the unmatched "chr1 101 200" is written as "chr1\b",
                    // 100 and 200.
                    if(curRI.finalName!=null){
                        curSb.append(curRI.finalName);
                        curSb.append("\t");
                    }
                    if(curRI.searchName!=null){
                        curSb.append(curRI.searchName);
                        curSb.append("\t");
                    }
                    if(curRI.StartPos!=-1){
                        curSb.append(curRI.StartPos);
                        curSb.append("\t");
                    }
                    if(curRI.EndPos!=-1){
                        curSb.append(curRI.EndPos);
                        curSb.append("\t");
                    }

                    // The trailing tab is removed. searchName is set for every entry, so at least
                    // one column exists.
                    unUsedWriter.write(curSb.deleteCharAt(curSb.length()-1).toString());
                    unUsedWriter.newLine();
                    curSb.delete(0,curSb.length());
                }
            }
            unUsedWriter.close();
        }

        if(!usedIDHash.isEmpty()&&outUnUsedIDListFile!=null) {
            BufferedWriter unUsedWriter = new BufferedWriter(new FileWriter(outUnUsedIDListFile));
            // HashSet iteration order is unspecified, so unused IDs may appear in a different
            // order from the list.
            for (String curRI : directIdSet) {
                if (!usedIDHash.contains(curRI)) {
                    unUsedWriter.write(curRI);
                    unUsedWriter.newLine();
                }
            }
            unUsedWriter.close();
        }


    }


    /**
     * Holds one list line. The -1 defaults on StartPos and EndPos mean the line had no region.
     */
    private class recordInfo{
        private    Pattern inCaseSensitivePattern;//忽略大小写的匹配正则
        private    String finalName;//最终取提出来的时候，fasta name的名字
        private String searchName;//最终进行匹配的某一行的名字，可以是正则表达式
        private  int StartPos=-1;//注意，这里position存储的是position-1，因为fasta默认从0开始
        private int EndPos=-1;//读完ID列表后，只将startPos减1
        private    Pattern caseSensitivePattern;//区分大小写的匹配正则
        @Override
        public String toString() {
            return "recordInfo{" +
                    "inCaseSensitivePattern=" + inCaseSensitivePattern +
                    ", finalName=" + finalName +
                    ", searchName=" + searchName +
                    ", StartPos=" + StartPos +
                    ", EndPos=" + EndPos +
                    '}';
        }
    }

    /**
     * Any --processMode other than "Extract" selects Filter, and any --matchMode other than
     * "Match" selects Contain. Only the exact string "true" turns case-insensitive matching on.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap =new ArgsParser();
        ap.addArgs("--inFa","Set input fasta file");
        ap.addArgs("--inIDList","Set input ID list, formated as one-column like 'id' or two-column like " +
                " 'newName\\tid' or three-column like 'id\\tstartPos\\tendPos' or four-column like 'newName\\tid\\tstartPos\\tendPos'");
        ap.addArgs("--outFa","Set output fasta file");
        ap.addArgs("--unUsedIDList","Set output file to store ID that were not used");
        ap.addArgs("--processMode", "Set process mode, [Extract|Filter]", "Extract");
        ap.addArgs("--matchMode", "Set match mode, 'Match' is match the whole id to the subject ID and 'Contain' means the query id is part of the subject ID , [Match|Contain]", "Match");
        ap.addArgs("--caseInSensitive", "whether to Ignore the case", "false");
        if(ap.parseArgs(args)){
            File inFasta=new File(ap.getValue("--inFa"));
            File inIDListFile=new File(ap.getValue("--inIDList"));
            File outFa=new File(ap.getValue("--outFa"));
            File unUsedIDList=new File(ap.getValue("--unUsedIDList"));

            ExtractFasta ef = new ExtractFasta();
            if (ap.getValue("--processMode").equals("Extract")) {
                ef.setProcessMode(ProcessMode.Extract);
            } else {
                ef.setProcessMode(ProcessMode.Filter);
            }
            if (ap.getValue("--matchMode").equals("Match")) {
                ef.setMatchMode(MatchMode.Match);
            } else {
                ef.setMatchMode(MatchMode.Contain);
            }
            if (ap.getValue("--caseInSensitive").equals("true")) {
                ef.setCaseInSensitive(true);
            } else {
                ef.setCaseInSensitive(false);
            }

            ef.setInFaFile(inFasta);
            ef.setInIDListFile(inIDListFile);
            ef.setOutFaFile(outFa);
            ef.setOutUnUsedIDListFile(unUsedIDList);
            ef.process();
        }else{
            // When parsing fails, the parser's error and the help text go to stderr and nothing is
            // processed.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }







}
