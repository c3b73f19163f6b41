/*
 * Builds one SeqDomainInfo per training sequence and fills its domain list with motif sites.
 * parseMemeXML reads the XML with external entities and external DTD loading turned off, indexes
 * the training sequences by id, numbers the motifs in file order and records their widths. It then
 * takes sites from the scanned-site summary or, failing that, from each motif's contributing
 * sites, and makeSite turns each site element into a DomainPos.
 */
package brasalor.bioDoer.MEME;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the motif sites of each training sequence from a MEME XML result (meme.xml). The sites
 * are those of the scanned_sites_summary when the file has one, else the contributing sites of
 * each motif. As in MastParser, a site's idx is the 0-based motif index and its start is 1-based
 * (MEME writes 0-based positions).
 */
public class MemeParser {

    public ArrayList<SeqDomainInfo> parseMemeXML(File memeXml) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // no external entities or DTDs from the input file
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = builder.build(memeXml);
        Element rootEl = doc.getRootElement();

        // training sequences, in file order, keyed by their sequence id
        LinkedHashMap<String, SeqDomainInfo> id2Seq = new LinkedHashMap<String, SeqDomainInfo>();
        Element trainingSet = rootEl.getChild("training_set");
        // JDOM's getChildren returns an untyped List, hence the cast; a file with no training_set
        // element makes trainingSet null, so the file must have one.
        for (Element seqEl : (List<Element>) trainingSet.getChildren("sequence")) {
            SeqDomainInfo sdi = new SeqDomainInfo();
            sdi.setName(seqEl.getAttributeValue("name"));
            // A missing or non-numeric length attribute makes Long.parseLong throw
            // NumberFormatException.
            sdi.setLength(Long.parseLong(seqEl.getAttributeValue("length")));
            // Keyed by the id that sites refer to through sequence_id; the LinkedHashMap keeps
            // file order for the returned list, and a repeated id replaces the earlier sequence
            // while keeping its first position.
            id2Seq.put(seqEl.getAttributeValue("id"), sdi);
        }

        // motif id -> 0-based index and width
        HashMap<String, Integer> motif2Index = new HashMap<String, Integer>();
        HashMap<String, Integer> motif2Width = new HashMap<String, Integer>();
        Element motifsEl = rootEl.getChild("motifs");
        // With no motifs element the list is empty, so no site is added and every sequence comes
        // back with an empty domain list.
        List<Element> motifList = motifsEl == null ? new ArrayList<Element>() : (List<Element>) motifsEl.getChildren("motif");
        for (Element motifEl : motifList) {
            // The index is the map's size before this insertion, so motifs with distinct ids get
            // 0, 1, 2 in file order; for example, the third motif gets index 2.
            motif2Index.put(motifEl.getAttributeValue("id"), motif2Index.size());
            motif2Width.put(motifEl.getAttributeValue("id"), Integer.parseInt(motifEl.getAttributeValue("width")));
        }

        Element scannedSummary = rootEl.getChild("scanned_sites_summary");
        if (scannedSummary != null) {
            for (Element sitesEl : (List<Element>) scannedSummary.getChildren("scanned_sites")) {
                SeqDomainInfo sdi = id2Seq.get(sitesEl.getAttributeValue("sequence_id"));
                // Sites of a sequence that is not in the training set are dropped.
                if (sdi == null) {
                    continue;
                }
                for (Element siteEl : (List<Element>) sitesEl.getChildren("scanned_site")) {
                    String motifId = siteEl.getAttributeValue("motif_id");
                    // Sites of motifs not listed under motifs are skipped, so the index and width
                    // lookups below never return null.
                    if (motif2Index.containsKey(motifId)) {
                        sdi.getDomainList().add(makeSite(motif2Index.get(motifId), motif2Width.get(motifId), siteEl));
                    }
                }
            }
        } else {
            // Without a summary, sites are read motif by motif, so each sequence's domain list is
            // grouped by motif rather than ordered by position.
            for (Element motifEl : motifList) {
                String motifId = motifEl.getAttributeValue("id");
                Element sitesEl = motifEl.getChild("contributing_sites");
                if (sitesEl == null) {
                    continue;
                }
                for (Element siteEl : (List<Element>) sitesEl.getChildren("contributing_site")) {
                    SeqDomainInfo sdi = id2Seq.get(siteEl.getAttributeValue("sequence_id"));
                    if (sdi != null) {
                        sdi.getDomainList().add(makeSite(motif2Index.get(motifId), motif2Width.get(motifId), siteEl));
                    }
                }
            }
        }
        return new ArrayList<SeqDomainInfo>(id2Seq.values());
    }

    private DomainPos makeSite(int motifIndex, int width, Element siteEl) {
        DomainPos dp = new DomainPos();
        // The idx is the motif's index as text, not the motif's own id.
        dp.setIdx(Integer.toString(motifIndex));
        // For example, a site at position 14 of a motif of width 21 becomes start 15 and length
        // 21, covering 15 to 35 inclusive.
        dp.setStart(Long.parseLong(siteEl.getAttributeValue("position")) + 1);
        dp.setLength(width);
        // Only a strand of exactly "minus" changes the site; any other value or a missing
        // attribute leaves its strand setting untouched.
        if ("minus".equals(siteEl.getAttributeValue("strand"))) {
            dp.setPlusStrand(false);
        }
        return dp;
    }
}
