/*
 * Converts a MEME or MAST XML result into a tab-separated table with one row per motif site.
 * metaParser reads the XML root element only to decide which parser handles the file. process then
 * writes a header followed by every site of every sequence. Both files must be set before process
 * is called.
 */
package brasalor.bioIO.BioSoftPipeServer.MEMEsuiteWrapper;

import brasalor.bioDoer.MEME.DomainPos;
import brasalor.bioDoer.MEME.MastParser;
import brasalor.bioDoer.MEME.MemeParser;
import brasalor.bioDoer.MEME.SeqDomainInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.StringTools;

public class MEMESuiteXMLtoTab {

    public File getInMastXML() {
        return inMEMEorMASTXML;
    }

    public void setInMastXML(File inMastXML) {
        this.inMEMEorMASTXML = inMastXML;
    }

    public File getOutTab() {
        return outTab;
    }

    public void setOutTab(File outTab) {
        this.outTab = outTab;
    }

    /**
     * The input may be MEME or MAST XML, although the accessors that set it carry the MAST name
     * either way.
     */
    private File inMEMEorMASTXML, outTab;

    public void process() throws JDOMException, IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTab));
        ArrayList<SeqDomainInfo> SeqDomainInfoArr = metaParser(inMEMEorMASTXML);
        // Column order of every row below: sequence ID, sequence length, motif ID, then start and
        // length of the site.
        bw.write(StringTools.join(new String[]{"SeqID", "SeqLength", "MotifId", "Start", "Length"}, "\t"));
        bw.newLine();
        for (SeqDomainInfo curSdi : SeqDomainInfoArr) {
            String curSeqId = curSdi.getName();
            String curLength = Long.toString(curSdi.getLength());
            ArrayList<DomainPos> dpArr = curSdi.getDomainList();
            // A sequence whose domain list is empty writes no row, so it does not appear in the
            // table.
            for (DomainPos curDomainPos : dpArr) {
                bw.write(StringTools.join(new String[]{curSeqId, curLength, curDomainPos.getIdx(), Long.toString(curDomainPos.getStart()), Long.toString(curDomainPos.getLength())}, "\t"));
                bw.newLine();
            }
        }
        bw.close();
    }

    /**
     * Parse the input MEME or MAST XML file into an ArrayList of SeqDomainInfo.
     */
    public ArrayList<SeqDomainInfo> metaParser(File inFile) throws JDOMException, IOException {
        // The file is fully parsed here just to read the root element name; the chosen parser is
        // then handed the same File.
        SAXBuilder builder = new SAXBuilder();
        // keep the internal DTD subset but never resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = builder.build(inFile);
        Element rootEl = doc.getRootElement();
        // Prints the root name to stderr, showing which parser branch was taken.
        System.err.println("Input file header is: " + rootEl.getName());
        ArrayList<SeqDomainInfo> SeqDomainInfoArr;
        // Only a root named exactly "MEME" selects the MEME parser; any other root, not just a
        // MAST one, goes to the MAST parser.
        if (rootEl.getName().equals("MEME")) {
            SeqDomainInfoArr = new MemeParser().parseMemeXML(inFile);
        } else {
            SeqDomainInfoArr = new MastParser().parseMastXML(inFile);
        }
        return SeqDomainInfoArr;
    }

    public static void main(String[] args) throws JDOMException, IOException {
        File inFile = new File("G:\\Weixin\\WeChat Files\\wxid_example0000\\FileStorage\\File\\2023-12\\Archive\\mast_out\\meme.xml");
        File outTab = new File("G:\\Weixin\\WeChat Files\\wxid_example0000\\FileStorage\\File\\2023-12\\Archive\\mast_out\\meme.tab");
        MEMESuiteXMLtoTab mxt = new MEMESuiteXMLtoTab();
        mxt.setInMastXML(inFile);
        mxt.setOutTab(outTab);
        mxt.process();
    }
}
