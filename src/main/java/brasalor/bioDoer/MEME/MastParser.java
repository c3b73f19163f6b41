/*
 * Reads MAST XML output with JDOM and turns it into either per-sequence hit lists or per-motif
 * summaries, then writes those as tab-separated text. parseMastXML walks the sequences element and
 * each sequence's seg/hit elements into SeqDomainInfo objects holding DomainPos entries.
 * parseMastXMLForMotifInfoTable reads the motifs element into MastMotifInfo objects. The two
 * writer methods call these parsers and write one line per motif or per hit. Each call parses the
 * file afresh, so no state is kept between calls.
 */
package brasalor.bioDoer.MEME;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MastParser {

    public MastParser() {
    }

    public ArrayList<SeqDomainInfo> parseMastXML(File inMastOutXML) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // no external entities from the input file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(inMastOutXML);
        Element rootEl = doc.getRootElement();
        ArrayList<SeqDomainInfo> seqDomainInfoArr = new ArrayList<>();
        // JDOM returns null when the child is absent, so a file without a sequences element fails
        // here with NullPointerException.
        Element motifOnSeqInfos = rootEl.getChild("sequences");
        // getChildren() with no name takes every child element, whatever its tag.
        List<Element> sequencesList = motifOnSeqInfos.getChildren();
        for (Element sequenceElm : sequencesList) {
            seqDomainInfoArr.add(extractSeqDomainInfo(sequenceElm));
        }
        return seqDomainInfoArr;
    }

    private SeqDomainInfo extractSeqDomainInfo(Element sequenceElm) {
        SeqDomainInfo sdi = new SeqDomainInfo();
        String seqName = sequenceElm.getAttributeValue("name");
        String length = sequenceElm.getAttributeValue("length");
        sdi.setName(seqName);
        // Integer.parseInt throws NumberFormatException when length is missing or not an integer,
        // which aborts the whole parse.
        sdi.setLength(Integer.parseInt(length));
        ArrayList<DomainPos> dpArr = new ArrayList<>();
        // The list is attached before it is filled, so hits added below appear in sdi; a sequence
        // with no seg elements keeps an empty list.
        sdi.setDomainList(dpArr);
        List<Element> segElement = sequenceElm.getChildren("seg");
        for (Element curSeq : segElement) {
            List<Element> hitList = curSeq.getChildren("hit");
            for(Element curHit:hitList){
                String pos = curHit.getAttributeValue("pos");
                String idx = curHit.getAttributeValue("idx");
                String match = curHit.getAttributeValue("match");
                String rc = curHit.getAttributeValue("rc");
                DomainPos dp = new DomainPos();
                dp.setIdx(idx);
                // pos is stored as given, with no offset, and is parsed as an int before widening
                // to long.
                dp.setStart(Integer.parseInt(pos));
                // Only the exact value "y" marks the reverse strand; an absent or different value
                // leaves the plus-strand default.
                if(rc!=null&&rc.equals("y")){
                    dp.setPlusStrand(false);
                }
                // Length is the character count of match, e.g. a 12-character match gives length
                // 12; a missing match attribute throws NullPointerException.
                dp.setLength(match.length());
                dpArr.add(dp);
            }
        }
        return sdi;
    }

    public ArrayList<MastMotifInfo> parseMastXMLForMotifInfoTable(File inMastOutXML) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // no external entities from the input file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = builder.build(inMastOutXML);
        Element rootEl = doc.getRootElement();
        ArrayList<MastMotifInfo> motigInfoArr = new ArrayList<>();
        Element motifOnSeqInfos = rootEl.getChild("motifs");
        List<Element> sequencesList = motifOnSeqInfos.getChildren();
        for (Element sequenceElm : sequencesList) {
            motigInfoArr.add(extractMotifInfo(sequenceElm));
        }
        return motigInfoArr;
    }

    private MastMotifInfo extractMotifInfo(Element curMotif) {
        String db = curMotif.getAttributeValue("db");
        String id = curMotif.getAttributeValue("id");
        String alt = curMotif.getAttributeValue("alt");
        String length = curMotif.getAttributeValue("length");
        String nsites = curMotif.getAttributeValue("nsites");
        String evalue = curMotif.getAttributeValue("evalue");
        String bad = curMotif.getAttributeValue("bad");
        MastMotifInfo mi = new MastMotifInfo();
        mi.setDb(db);
        mi.setId(id);
        mi.setAlt(alt);
        mi.setLength(Integer.parseInt(length));
        mi.setNsites(Integer.parseInt(nsites));
        // Each of length, nsites and evalue must be present and numeric, or the parse throws
        // NumberFormatException.
        mi.setEvalue(Double.parseDouble(evalue));
        // Any bad attribute, whatever its value, flags the motif; only its absence leaves the flag
        // false.
        if (bad != null) {
            mi.setBad(true);
        } else {
            mi.setBad(false);
        }
        return mi;
    }

    public void parseMastXmlMotif2Tablle(File inMastXml, File outMotifInfoTable) throws JDOMException, IOException {
        ArrayList<MastMotifInfo> inMotifInfoArr = parseMastXMLForMotifInfoTable(inMastXml);
        BufferedWriter tabBw = new BufferedWriter(new FileWriter(outMotifInfoTable));
        tabBw.write("DB\t"+"MotifSeq\t"+"MotifID\t"+"Length\t"+"NSites\t"+"Evalue\t"+"Bad\n");
        // Each row after the header holds, tab-separated, db, id, alt, length, nsites, evalue and
        // bad, with the last field ending the line.
        for(MastMotifInfo curMi:inMotifInfoArr){
            tabBw.write(curMi.getDb()+"\t");
            tabBw.write(curMi.getId()+"\t");
            tabBw.write(curMi.getAlt()+"\t");
            tabBw.write(curMi.getLength()+"\t");
            tabBw.write(curMi.getNsites()+"\t");
            tabBw.write(curMi.getEvalue()+"\t");
            tabBw.write(curMi.isBad()+"\n");
        }
        tabBw.close();
    }
    
    public void parseMastXmlMotif2MotifRegion(File inMastXml, File outMotifInfoTable) throws JDOMException, IOException {
        BufferedWriter tabBw = new BufferedWriter(new FileWriter(outMotifInfoTable));
        for(SeqDomainInfo sdi:new MastParser().parseMastXML(inMastXml)){
            for(DomainPos dp:sdi.getDomainList()){
                // Each line is name, start, inclusive end and a Motif- label; the end is start
                // plus length minus one, so start 10 with length 5 gives 10 to 14.
                tabBw.write(sdi.getName()+"\t"+dp.getStart()+"\t"+Long.toString(dp.getStart()+dp.getLength()-1)+"\t"+"Motif-"+dp.getIdx()+"\n");
            }
        }
        tabBw.close();
    }

    /**
     * For one fixed MAST XML path, prints each sequence's name, length and hit list, then the same
     * region lines that parseMastXmlMotif2MotifRegion writes, all to standard error.
     */
    public static void main(String[] args) throws JDOMException, IOException {
        for(SeqDomainInfo sdi:new MastParser().parseMastXML(new File("C:\\Users\\user\\Documents\\Tencent Files\\1000000000\\FileRecv\\mast.MEME.xml"))){
            System.err.println(sdi.getName());
            System.err.println(sdi.getLength());
            System.err.println(sdi.getDomainList());
        for(DomainPos dp:sdi.getDomainList()){
        System.err.println(sdi.getName()+"\t"+dp.getStart()+"\t"+Long.toString(dp.getStart()+dp.getLength()-1)+"\t"+"Motif-"+dp.getIdx());
        }
        }
    }

}
