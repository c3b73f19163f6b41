/*
 * Finds NCBI Gene records that match an organism and a gene phrase, links each gene to its RefSeq
 * protein ids, and downloads those proteins as FASTA. process drives the run. searchGenes returns
 * the gene ids. For each gene, fetchGenomeVersionByGeneId and fetchProteinIdsFromGeneIds each make
 * one request, and fetchProteinSequences then downloads the chosen proteins in batches. A
 * tab-separated gene-to-protein table is written beside outFile, and sleeps before the requests
 * space out the calls to the service.
 */
package brasalor.bioWeb;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import sybeLia.DevTools;

public class NCBISequenceRetriever {

    /**
     * All three endpoints share a base taken from the ncbi.eutils.url system property, read once
     * at class load. The endpoint name is appended directly, so an override must end with a slash.
     */
    private static final String SEARCH_URL = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "esearch.fcgi";
    private static final String LINK_URL = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "elink.fcgi";
    private static final String FETCH_URL = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "efetch.fcgi";
    /**
     * When true, only the first protein id linked to each gene is downloaded; when false, every
     * linked protein is.
     */
    private boolean onePepPerLocus = true;
    /**
     * process replaces this before any search, so only the term built there reaches searchGenes.
     */
    private String searchTerm = "\"Larimichthys crocea\"[Organism] AND ((\"elongation of very long-chain fatty acids\"[All Fields]) AND \"alive\"[Properties]) NOT \"discontinued\"[Properties]";
    /**
     * Must be set before process runs; both the FASTA output and the mapping side file are named
     * from it.
     */
    private File outFile = null;
    /**
     * Seconds slept before each protein-link request and once before the sequence download, on top
     * of the fixed three-second pause before each gene-record fetch. With the default 5 and ten
     * genes, the waits add up to 10 × (3 + 5) + 5 = 85 seconds.
     */
    private int sleepSeconds = 5;

    public boolean isOnePepPerLocus() {
        return onePepPerLocus;
    }

    public void setOnePepPerLocus(boolean onePepPerLocus) {
        this.onePepPerLocus = onePepPerLocus;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    public int getSleepSeconds() {
        return sleepSeconds;
    }

    public void setSleepSeconds(int sleepSeconds) {
        this.sleepSeconds = sleepSeconds;
    }

    public String getSpeciesTerm() {
        return speciesTerm;
    }

    public void setSpeciesTerm(String speciesTerm) {
        this.speciesTerm = speciesTerm;
    }

    public String getGeneTerm() {
        return geneTerm;
    }

    public void setGeneTerm(String geneTerm) {
        this.geneTerm = geneTerm;
    }

    /**
     * Runs the pipeline once for each listed species, each with its own instance and output file
     * and up to five attempts.
     */
    public static void main(String[] args) throws MalformedURLException, ProtocolException, TransformerException {

        for (String species : new String[]{"Salmo salar"}) {
            NCBISequenceRetriever nsr = new NCBISequenceRetriever();
            nsr.setSpeciesTerm(species);
            nsr.setGeneTerm("elongation of very long-chain fatty acids");
            nsr.setOutFile(new File("D:\\20190520-U盘备份\\TBtools课程\\AddAmazingOptionalGeneViewer\\" + species + ".elovl.pep.fa"));
            DevTools.recordLog("Process Species:" + species);

            // i-- > 0 allows five attempts, and the logged retry count reads 4, 3, 2, 1, 0.
            // ConnectException is caught before the broader IOException clause; both log and loop
            // again, while a success sleeps five seconds and breaks. Each attempt rewrites the
            // output files from the start.
            int i = 5;
            while (i-- > 0) {
                try {
                    System.err.println("Start...");
                    nsr.process();
                    System.err.println("Finished...");
                    try {
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(NCBISequenceRetriever.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
                } catch (ConnectException ex) {
                    DevTools.recordLog(" Connection timed out: connect,Retry " + i);
                } catch (IOException | SAXException | ParserConfigurationException ex) {
                    Logger.getLogger(NCBISequenceRetriever.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }

    }

    /**
     * process wraps each term in double quotes unless it already starts with a double or single
     * quote, so a plain phrase such as Salmo salar enters the query as one quoted unit.
     */
    private String speciesTerm = "\"Larimichthys crocea\"";
    private String geneTerm = "\"elongation of very long-chain fatty acids\"";

    /**
     * The mapping file is opened first, so it is created or truncated even when the search finds
     * no gene. The quoting is written back into speciesTerm and geneTerm, so a repeated call does
     * not add a second pair of quotes.
     */
    public void process() throws IOException, MalformedURLException, ProtocolException, SAXException, ParserConfigurationException, ParserConfigurationException, TransformerException {

        BufferedWriter gene2ProteinMappingBw = new BufferedWriter(new FileWriter(outFile.getAbsolutePath() + ".gene2protein.map.txt"));
        if (!speciesTerm.startsWith("\"") && !speciesTerm.startsWith("'")) {
            speciesTerm = "\"" + speciesTerm + "\"";
        }
        if (!geneTerm.startsWith("\"") && !geneTerm.startsWith("'")) {

            geneTerm = "\"" + geneTerm + "\"";
        }
        // Example: species Salmo salar and the gene phrase elongation of very long-chain fatty
        // acids give "Salmo salar"[Organism] AND (("elongation of very long-chain fatty acids"[All
        // Fields]) AND "alive"[Properties]) NOT "discontinued"[Properties], which searchGenes
        // URL-encodes.
        searchTerm = speciesTerm + "[Organism] AND ((" + geneTerm + "[All Fields]) AND \"alive\"[Properties]) NOT \"discontinued\"[Properties]";

        List<String> geneIds = searchGenes(searchTerm);
        ArrayList<String> protein2fetch = new ArrayList<>();
        DevTools.recordLog("Gene IDs: " + geneIds);
        // Genes are handled one at a time, each with its own record fetch and single-id link
        // request, so both outputs follow the order of the search result.
        for (String curGene : geneIds) {
            String genomeVersion = fetchGenomeVersionByGeneId(curGene);
            ArrayList<String> curGeneList = new ArrayList<>();
            curGeneList.add(curGene);
            // With a single gene id the map holds at most one entry, so flattening its values
            // gives that gene's protein ids in response order.
            Map<String, List<String>> geneToProteinMap = fetchProteinIdsFromGeneIds(curGeneList);
            List<String> proteinIds = geneToProteinMap
                    .values()
                    .stream()
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
            DevTools.recordLog("Process Gene Protein IDs:" + curGene + "\t" + genomeVersion + "\t" + proteinIds);
            // A line holds the gene id, the heading and description pair (which has its own tab)
            // and the id list in List.toString form, e.g. 12345, heading, desc, [A, B]; an empty
            // list prints as [].
            gene2ProteinMappingBw.write(curGene + "\t" + genomeVersion + "\t" + proteinIds);
            gene2ProteinMappingBw.newLine();
            // Genes without linked proteins still get a mapping line but add nothing to the
            // download.
            if (!proteinIds.isEmpty()) {
                if (onePepPerLocus) {
                    // get(0) is the first Link id in the response for this gene.
                    protein2fetch.add(proteinIds.get(0));
                } else {
                    protein2fetch.addAll(proteinIds);

                }
            }

        }
        // Closed before the download, so the mapping is complete on disk even if the sequence
        // fetch then fails.
        gene2ProteinMappingBw.close();
        // An empty list skips the download, so outFile is then neither created nor truncated.
        if (!protein2fetch.isEmpty()) {
            fetchProteinSequences(protein2fetch);
        } else {
            DevTools.recordLog("None Protein Found.");
        }
    }

    /**
     * Queries the gene database with the URL-encoded term and returns the text of each Id element
     * in document order. A response with no Id elements gives an empty list, and an HTTP error
     * status makes getInputStream throw an IOException.
     */
    private List<String> searchGenes(String term) throws MalformedURLException, ProtocolException, SAXException, IOException, ParserConfigurationException, IOException, IOException, TransformerConfigurationException, TransformerException {
        List<String> geneIds = new ArrayList<>();

        String params
                = String.format("db=gene&term=%s&usehistory=y",
                        URLEncoder.encode(term, "UTF-8")
                );

        URL url = new URL(SEARCH_URL + "?" + params);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // the response comes from the network, so no external entities or DTDs are loaded
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(conn.getInputStream());
        doc.getDocumentElement().normalize();

        // getElementsByTagName searches the whole tree, so an Id element anywhere in the response
        // is taken as a gene id.
        NodeList nList = doc.getElementsByTagName("Id");

        for (int temp = 0; temp < nList.getLength(); temp++) {
            geneIds.add(nList.item(temp).getTextContent());
        }
        return geneIds;

    }

    /**
     * Waits a fixed three seconds, fetches the gene's XML record and returns the first
     * Gene-commentary heading and the last Gene-ref description joined by a tab. Either part is
     * empty when its element is absent. Any failure, including a matched element that lacks the
     * child it reads, is caught and yields a fixed fallback message with no tab.
     */
    public static String fetchGenomeVersionByGeneId(String geneId) {
        try {
            TimeUnit.SECONDS.sleep(3);
        } catch (InterruptedException ex) {
            Logger.getLogger(NCBISequenceRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            String params = String.format("db=gene&id=%s&retmode=xml", geneId);
            URL url = new URL(FETCH_URL + "?" + params);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // the response comes from the network, so no external entities or DTDs are loaded
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(conn.getInputStream());
            doc.getDocumentElement().normalize();
            String genomeVersion = "";
            NodeList nList = doc.getElementsByTagName("Gene-commentary");
            // The loop breaks at the first element, and the heading is the first
            // Gene-commentary_heading found anywhere beneath it.
            for (int temp = 0; temp < nList.getLength(); temp++) {
                Node node = nList.item(temp);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String heading = element.getElementsByTagName("Gene-commentary_heading").item(0).getTextContent();
                    genomeVersion = heading;
                    break;
                }

            }
            String proteinAnno = "";
            NodeList proteinList = doc.getElementsByTagName("Gene-ref");
            // There is no break here, so each Gene-ref overwrites proteinAnno and the last one in
            // the record wins, while genomeVersion above keeps the first match.
            for (int temp = 0; temp < proteinList.getLength(); temp++) {
                Node node = proteinList.item(temp);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    String geneRefDesc = element.getElementsByTagName("Gene-ref_desc").item(0).getTextContent();
                    proteinAnno = geneRefDesc;
                }
            }

            return genomeVersion + "\t" + proteinAnno;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "未找到版本信息";
    }

    /**
     * Sleeps sleepSeconds, then asks elink for gene_protein_refseq links of all given ids in one
     * comma-joined request. Each LinkSet is keyed by the first Id under its first IdList, with a
     * value listing the first Id of each Link element in document order. A repeated gene id
     * replaces the earlier entry, and a LinkSet without an IdList ends in a NullPointerException
     * that reaches the caller.
     */
    private Map<String, List<String>> fetchProteinIdsFromGeneIds(List<String> geneIds) throws MalformedURLException, ProtocolException, IOException, SAXException, ParserConfigurationException {

        try {
            DevTools.recordLog("Sleep " + sleepSeconds + " sec...");
            TimeUnit.SECONDS.sleep(sleepSeconds);
        } catch (InterruptedException ex) {
            Logger.getLogger(NCBISequenceRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
        // HashMap keeps no insertion order, so with several gene ids the key order is unspecified.
        Map<String, List<String>> geneToProteinMap = new HashMap<>();
        String joinedGeneIds = String.join(",", geneIds);
        // Ids go into the query string as they are, unlike searchGenes, which URL-encodes its
        // term.
        URL url = new URL(LINK_URL + "?dbfrom=gene&db=protein&id=" + joinedGeneIds + "&linkname=gene_protein_refseq");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // the response comes from the network, so no external entities or DTDs are loaded
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(conn.getInputStream());
        doc.getDocumentElement().normalize();

        NodeList linkSetNodes = doc.getElementsByTagName("LinkSet");

        for (int i = 0; i < linkSetNodes.getLength(); i++) {
            Node linkSetNode = linkSetNodes.item(i);

            if (linkSetNode.getNodeType() == Node.ELEMENT_NODE) {
                Element linkSetElement = (Element) linkSetNode;

                String geneId = ((Element) linkSetElement.getElementsByTagName("IdList").item(0))
                        .getElementsByTagName("Id").item(0)
                        .getTextContent();

                List<String> proteinIds = new ArrayList<>();

                NodeList linkNodes = linkSetElement.getElementsByTagName("Link");

                for (int j = 0; j < linkNodes.getLength(); j++) {
                    Node linkNode = linkNodes.item(j);

                    if (linkNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element linkElement = (Element) linkNode;

                        // Each Link carries its protein id in its first Id descendant; a Link
                        // without one throws a NullPointerException here.
                        proteinIds.add(linkElement.getElementsByTagName("Id").item(0).getTextContent());
                    }
                }

                geneToProteinMap.put(geneId, proteinIds);
            }
        }

        return geneToProteinMap;
    }

    /**
     * Overwrites outFile. An IOException in one batch closes the file and is passed on, so the
     * caller can retry; any other exception skips the remaining batches, keeping the output
     * already written.
     */
    private void fetchProteinSequences(List<String> proteinIds) throws IOException {
        try {
            DevTools.recordLog("Sleep " + sleepSeconds + " sec...");
            TimeUnit.SECONDS.sleep(sleepSeconds);
        } catch (InterruptedException ex) {
            Logger.getLogger(NCBISequenceRetriever.class.getName()).log(Level.SEVERE, null, ex);
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        // Example: 12 ids give batches 0–4, 5–9 and 10–11, which is three efetch requests; the
        // last is shorter because end is clamped to the list size.
        final int BATCH_SIZE = 5; // adjust as necessary

        try {
            // There is no pause between batches; the only sleep is the one before the loop.
            for (int i = 0; i < proteinIds.size(); i += BATCH_SIZE) {
                int end = Math.min(proteinIds.size(), i + BATCH_SIZE);
                List<String> batchIds = proteinIds.subList(i, end);

                String joinedProteinIds = String.join(",", batchIds);
                String params = String.format("db=protein&id=%s&rettype=fasta&retmode=text", joinedProteinIds);
                URL url = new URL(FETCH_URL + "?" + params);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine strips line terminators, so each line is rejoined with the platform
                // separator and the file uses the local line ending. Batches are written back to
                // back in request order.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                    response.append(System.lineSeparator());
                }
                in.close();
                bw.write(response.toString());
            }
        } catch (IOException e) {
            bw.close();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        bw.close();
    }

}
