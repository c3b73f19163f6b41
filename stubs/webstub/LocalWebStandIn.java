/*
 * A local stand-in for the web services that the program's web tools call, for tests and offline
 * runs; it is not part of the program. It answers only the paths those tools call, from the files
 * in a folder that the run names, and does each look-up for real (no canned answers):
 *
 *   NCBI E-utilities  <base>/entrez/eutils/{esearch,epost,efetch,elink}.fcgi  (-Dncbi.eutils.url)
 *   NCBI viewer, BLAST <base>/sviewer/viewer.cgi, <base>/blast/Blast.cgi     (-Dncbi.web.url)
 *   ENA portal        <base>/ena/portal/api/filereport                        (-Dena.portal.url)
 *   KEGG REST         <base>/get/<id>                                          (-Dkegg.rest.url)
 *   KEGG pages        <base>/kegg-bin/download_htext, <base>/kegg-bin/show_pathway?mapNNNNN,
 *                     <base>/kegg/pathway/map/mapNNNNN.png                     (-Dkegg.web.url)
 *   ExPASy ProtParam  <base>/cgi-bin/protparam/protparam                      (-Dexpasy.web.url)
 *   sequence server   <base>/sequenceserver/ (POST a search, GET the report)  (-Dsequence.server.url)
 *   the program's site <base>/site/<file>                                     (-Dprogram.site.url)
 *
 * The folder holds:
 *   nuccore/, protein/  sequence records: FASTA (.fa .fasta .faa .fna .fas) or GenBank
 *                       (.gb .gbk .gp .gbff .gpff) files; a record is found by its ID, its
 *                       accession with or without version, or a part of a "gi|..|ref|..|" ID
 *   gene/, sra/, pubmed/  XML files of Entrezgene-Set, EXPERIMENT_PACKAGE_SET and PubmedArticleSet
 *                       records (IDs: Gene-track_geneid, any accession of the package, PMID)
 *   blastdb/<name>.fa   the FASTA searched by BLAST for DATABASE=<name> (Blast.cgi) and for
 *                       databases[]=<name> (sequence server), with the installed blast+ programs
 *   ena/*.tsv           read_run tables: a header line of field names, then one run a line
 *   kegg/               KEGG flat-file entries (files starting with ENTRY, entries ending with ///),
 *                       and br08901.keg, mapNNNNN.html, mapNNNNN.png as plain files
 *   site/               the site's plain files (configs/Plugin.list, configs/Plugin.clean, ...);
 *                       anything about licences or purchases is always refused
 *
 * esearch reads Entrez terms: words or "quoted phrases", an optional [Field] tag ([Organism],
 * [Properties], else all fields), AND / OR / NOT taken left to right, and parentheses. A gene's
 * properties are "alive" (live) or its track status, an SRA package's "biomol rna" / "biomol dna"
 * (from its library source). elink links a record to the records of the target database that its
 * text names (e.g. a gene's RefSeq protein accessions).
 *
 * Start: java -cp <classes> webstub.LocalWebStandIn <port> <folder>  (prints the settings to use)
 */
package webstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalWebStandIn {

    private static final String[] FASTA_EXT = {".fa", ".fasta", ".faa", ".fna", ".fas"};
    private static final String[] GENBANK_EXT = {".gb", ".gbk", ".gp", ".gbff", ".gpff"};
    /** Entrez databases kept as XML: record element, set element */
    private static final Map<String, String[]> XML_DBS = new HashMap<String, String[]>();

    static {
        XML_DBS.put("gene", new String[]{"Entrezgene", "Entrezgene-Set"});
        XML_DBS.put("sra", new String[]{"EXPERIMENT_PACKAGE", "EXPERIMENT_PACKAGE_SET"});
        XML_DBS.put("pubmed", new String[]{"PubmedArticle", "PubmedArticleSet"});
    }

    private static final String ORDER = "ACDEFGHIKLMNPQRSTVWY";
    /** average masses of the free amino acids, in ORDER */
    private static final double[] AA_MASS = {89.0932, 121.158, 133.103, 147.129, 165.189, 75.0666, 155.155,
        131.173, 146.188, 131.173, 149.211, 132.118, 115.13, 146.144, 174.201, 105.093, 119.119, 117.146,
        204.225, 181.189};
    private static final double WATER = 18.0153;
    /** Kyte-Doolittle hydropathy, in ORDER */
    private static final double[] KD = {1.8, 2.5, -3.5, -3.5, 2.8, -0.4, -3.2, 4.5, -3.9, 3.8, 1.9, -3.5, -1.6,
        -3.5, -4.5, -0.8, -0.7, 4.2, -0.9, -1.3};
    /** dipeptide instability weights (Guruprasad et al. 1990), row = first residue, column = second */
    private static final String[] DIWV = {
        "1 44.94 -7.49 1 1 1 -7.49 1 1 1 1 1 20.26 1 1 1 1 1 1 1",
        "1 1 20.26 1 1 1 33.6 1 1 20.26 33.6 1 20.26 -6.54 1 1 33.6 -6.54 24.68 1",
        "1 1 1 1 -6.54 1 1 1 -7.49 1 1 1 1 1 -6.54 20.26 -14.03 1 1 1",
        "1 44.94 20.26 33.6 1 1 -6.54 20.26 1 1 1 1 20.26 20.26 1 20.26 1 1 -14.03 1",
        "1 1 13.34 1 1 1 1 1 -14.03 1 1 1 20.26 1 1 1 1 1 1 33.601",
        "-7.49 1 1 -6.54 1 13.34 1 -7.49 -7.49 1 1 -7.49 1 1 1 1 -7.49 1 13.34 -7.49",
        "1 1 1 1 -9.37 -9.37 1 44.94 24.68 1 1 24.68 -1.88 1 1 1 -6.54 1 -1.88 44.94",
        "1 1 1 44.94 1 1 13.34 1 -7.49 20.26 1 1 -1.88 1 1 1 1 -7.49 1 1",
        "1 1 1 1 1 -7.49 1 -7.49 1 -7.49 33.6 1 -6.54 24.64 33.6 1 1 -7.49 1 1",
        "1 1 1 1 1 1 1 1 -7.49 1 1 1 20.26 33.6 20.26 1 1 1 24.68 1",
        "13.34 1 1 1 1 1 58.28 1 1 1 -1.88 1 44.94 -6.54 -6.54 44.94 -1.88 1 1 24.68",
        "1 -1.88 1 1 -14.03 -14.03 1 44.94 24.68 1 1 1 -1.88 -6.54 1 1 -7.49 1 -9.37 1",
        "20.26 -6.54 -6.54 18.38 20.26 1 1 1 1 1 -6.54 1 20.26 20.26 -6.54 20.26 1 20.26 -1.88 1",
        "1 -6.54 20.26 20.26 -6.54 1 1 1 1 1 1 1 20.26 20.26 1 44.94 1 -6.54 1 -6.54",
        "1 1 1 1 1 -7.49 20.26 1 1 1 1 13.34 20.26 20.26 58.28 44.94 1 1 58.28 -6.54",
        "1 33.6 1 20.26 1 1 1 1 1 1 1 1 44.94 20.26 20.26 20.26 1 1 1 1",
        "1 1 1 20.26 13.34 -7.49 1 1 1 1 1 -14.03 1 -6.54 1 1 1 1 -14.03 1",
        "1 1 -14.03 1 1 -7.49 1 1 -1.88 1 1 1 20.26 1 1 1 -7.49 1 1 -6.54",
        "-14.03 1 1 1 1 -9.37 24.68 1 1 13.34 24.68 13.34 1 1 1 1 -14.03 -7.49 1 1",
        "24.68 1 24.68 -6.54 1 -7.49 13.34 1 1 1 44.94 1 13.34 1 -15.91 1 -7.49 1 -9.37 13.34"};

    private final File folder;
    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** E-utilities history: WebEnv -> query keys (from 1) -> IDs */
    private final Map<String, List<List<String>>> history = new ConcurrentHashMap<String, List<List<String>>>();
    /** BLAST RID -> search archive (a file that does not exist when the search failed) */
    private final Map<String, File> blastArchives = new ConcurrentHashMap<String, File>();
    /** sequence server job -> report */
    private final Map<String, String> serverReports = new ConcurrentHashMap<String, String>();

    /**
     * @param port a port on the loopback address; 0 takes a free one
     * @param folder the folder the answers come from
     */
    public LocalWebStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("Usage: java webstub.LocalWebStandIn <port> <folder>");
            return;
        }
        LocalWebStandIn web = new LocalWebStandIn(Integer.parseInt(args[0]), new File(args[1]));
        web.start();
        String b = web.baseUrl();
        System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " at " + b + "; point the tools here with:");
        System.out.println("  -Dncbi.eutils.url=" + b + "entrez/eutils/ -Dncbi.web.url=" + b + " -Dena.portal.url=" + b
                + "ena/portal/api/ -Dkegg.rest.url=" + b + " -Dkegg.web.url=" + b + " -Dkegg.link.url="
                + b.substring(0, b.length() - 1) + " -Dexpasy.web.url=" + b + " -Dsequence.server.url=" + b
                + "sequenceserver/ -Dprogram.site.url=" + b + "site/");
    }

    // ---------------------------------------------------------------- dispatch

    private static final class Reply {
        int code;
        String type;
        byte[] body;
        String location;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply xml(String s) {
        return new Reply(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> p = params(ex);
            File kegg = new File(folder, "kegg");
            if (path.startsWith("/entrez/eutils/")) {
                r = eutils(path.substring("/entrez/eutils/".length()), p);
            } else if (path.equals("/sviewer/viewer.cgi")) {
                r = viewer(p);
            } else if (path.equals("/blast/Blast.cgi")) {
                r = blast(p);
            } else if (path.equals("/ena/portal/api/filereport")) {
                r = fileReport(p);
            } else if (path.startsWith("/get/")) {
                r = keggGet(path.substring("/get/".length()));
            } else if (path.equals("/kegg-bin/download_htext")) {
                r = file(kegg, first(p, "htext"));
            } else if (path.equals("/kegg-bin/show_pathway")) {
                r = file(kegg, URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8") + ".html");
            } else if (path.startsWith("/kegg/pathway/map/")) {
                r = file(kegg, path.substring("/kegg/pathway/map/".length()));
            } else if (path.equals("/cgi-bin/protparam/protparam")) {
                r = protParam(first(p, "sequence"));
            } else if (path.startsWith("/sequenceserver/")) {
                r = sequenceServer(ex.getRequestMethod(), path.substring("/sequenceserver/".length()), p);
            } else if (path.startsWith("/site/")) {
                r = site(ex.getRequestMethod(), path.substring("/site/".length()));
            } else {
                r = text(404, "No such path: " + path);
            }
        } catch (Exception e) {
            r = text(500, "Error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            ex.getResponseBody().write(r.body);
        }
        ex.close();
    }

    /** parameters of the query string and, for a POST, of the form body; a name may repeat */
    private static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
        String all = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        if (ex.getRequestMethod().equals("POST")) {
            all = all + "&" + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        }
        for (String pair : all.split("&")) {
            if (pair.isEmpty() || !pair.contains("=")) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8");
            if (!p.containsKey(name)) {
                p.put(name, new ArrayList<String>());
            }
            p.get(name).add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        return p;
    }

    private static String first(Map<String, List<String>> p, String name) {
        for (String key : p.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return p.get(key).get(0);
            }
        }
        return null;
    }

    private static int intParam(Map<String, List<String>> p, String name, int dflt) {
        String v = first(p, name);
        return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** a plain file under dir, never outside it */
    private static Reply file(File dir, String rel) throws IOException {
        if (rel == null) {
            return text(400, "No file named");
        }
        File f = new File(dir, rel);
        if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
            return text(404, "Not found: " + rel);
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- records

    /** one record of a database */
    private static final class Rec {
        String id;
        final Set<String> keys = new HashSet<String>();
        String fasta;
        String genbank;
        Element xml;
        String allText = "";
        String organism = "";
        String properties = "";

        /** the ID, and each part of a "gi|..|ref|..|" one, with and without its version */
        void addKeys(String id) {
            keys.add(id.trim().toLowerCase(Locale.ROOT));
            for (String part : id.split("\\|")) {
                if (!part.trim().isEmpty()) {
                    keys.add(part.trim().toLowerCase(Locale.ROOT));
                    keys.add(part.trim().toLowerCase(Locale.ROOT).replaceFirst("\\.\\d+$", ""));
                }
            }
        }
    }

    private static boolean endsWith(String name, String[] exts) {
        for (String ext : exts) {
            if (name.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static File[] files(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private List<Rec> records(String db) throws Exception {
        List<Rec> recs = new ArrayList<Rec>();
        if (db == null || !db.matches("[a-z]+")) {
            return recs;
        }
        for (File f : files(new File(folder, db))) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (XML_DBS.containsKey(db)) {
                if (name.endsWith(".xml")) {
                    readXml(db, f, recs);
                }
            } else if (endsWith(name, FASTA_EXT)) {
                readFasta(f, recs);
            } else if (endsWith(name, GENBANK_EXT)) {
                readGenBank(f, recs);
            }
        }
        return recs;
    }

    private static Rec find(List<Rec> recs, String id) {
        String key = id.trim().toLowerCase(Locale.ROOT);
        for (Rec r : recs) {
            if (r.keys.contains(key)) {
                return r;
            }
        }
        return null;
    }

    private static void readFasta(File f, List<Rec> recs) throws IOException {
        for (String chunk : read(f).split("(?m)^(?=>)")) {
            if (!chunk.startsWith(">")) {
                continue;
            }
            Rec r = new Rec();
            String header = chunk.split("\r?\n")[0].substring(1).trim();
            r.id = header.split("\\s+")[0];
            r.addKeys(r.id);
            r.fasta = chunk.trim().replace("\r", "");
            r.allText = header;
            Matcher m = Pattern.compile("\\[([^\\]]+)\\]\\s*$").matcher(header);
            r.organism = m.find() ? m.group(1) : "";
            recs.add(r);
        }
    }

    /** a GenBank field with its continuation lines joined */
    private static String field(String rec, String name) {
        Matcher m = Pattern.compile("(?m)^" + name + " +(.*(?:\\n {12}.*)*)").matcher(rec);
        return m.find() ? m.group(1).replaceAll("\\s*\\n\\s+", " ").trim() : "";
    }

    private static void readGenBank(File f, List<Rec> recs) throws IOException {
        for (String chunk : read(f).replace("\r", "").split("(?m)^//\\s*$")) {
            chunk = chunk.trim();
            if (!chunk.startsWith("LOCUS")) {
                continue;
            }
            Rec r = new Rec();
            r.genbank = chunk + "\n//";
            String version = field(chunk, "VERSION").split("\\s+")[0];
            String accession = field(chunk, "ACCESSION");
            String locus = field(chunk, "LOCUS").split("\\s+")[0];
            r.id = !version.isEmpty() ? version : !accession.isEmpty() ? accession.split("\\s+")[0] : locus;
            r.addKeys(locus);
            r.addKeys(r.id);
            for (String acc : accession.split("\\s+")) {
                if (!acc.isEmpty()) {
                    r.addKeys(acc);
                }
            }
            Matcher gi = Pattern.compile("GI:(\\d+)").matcher(chunk);
            if (gi.find()) {
                r.addKeys(gi.group(1));
            }
            String definition = field(chunk, "DEFINITION");
            Matcher org = Pattern.compile("(?m)^ +ORGANISM +(.*)$").matcher(chunk);
            r.organism = org.find() ? org.group(1).trim() : "";
            r.allText = definition + " " + r.organism;
            int origin = chunk.indexOf("\nORIGIN");
            String seq = origin < 0 ? "" : chunk.substring(chunk.indexOf('\n', origin + 1) + 1).replaceAll("[\\s\\d]", "");
            r.fasta = ">" + r.id + " " + definition + "\n" + wrap(seq.toUpperCase(Locale.ROOT), 70);
            recs.add(r);
        }
    }

    private static String wrap(String seq, int width) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < seq.length(); i += width) {
            sb.append(sb.length() == 0 ? "" : "\n").append(seq, i, Math.min(seq.length(), i + width));
        }
        return sb.toString();
    }

    private static Document parseXml(File f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return dbf.newDocumentBuilder().parse(f);
    }

    private static String firstText(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
    }

    /** every text and attribute value below n, space-separated */
    private static void collectText(Node n, StringBuilder sb) {
        if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().trim().isEmpty()) {
            sb.append(n.getNodeValue().trim()).append(' ');
        }
        NamedNodeMap attrs = n.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            sb.append(attrs.item(i).getNodeValue()).append(' ');
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            collectText(c, sb);
        }
    }

    private static void readXml(String db, File f, List<Rec> recs) throws Exception {
        NodeList nl = parseXml(f).getElementsByTagName(XML_DBS.get(db)[0]);
        for (int i = 0; i < nl.getLength(); i++) {
            Element e = (Element) nl.item(i);
            Rec r = new Rec();
            r.xml = e;
            StringBuilder sb = new StringBuilder();
            collectText(e, sb);
            r.allText = sb.toString();
            if (db.equals("gene")) {
                r.id = firstText(e, "Gene-track_geneid");
                r.organism = firstText(e, "Org-ref_taxname");
                NodeList status = e.getElementsByTagName("Gene-track_status");
                String value = status.getLength() == 0 ? "" : ((Element) status.item(0)).getAttribute("value");
                r.properties = value.equals("live") ? "alive" : value;
            } else if (db.equals("sra")) {
                r.id = ((Element) e.getElementsByTagName("EXPERIMENT").item(0)).getAttribute("accession");
                NodeList all = e.getElementsByTagName("*");
                for (int j = 0; j < all.getLength(); j++) {
                    if (((Element) all.item(j)).hasAttribute("accession")) {
                        r.addKeys(((Element) all.item(j)).getAttribute("accession"));
                    }
                }
                r.organism = firstText(e, "SCIENTIFIC_NAME");
                String source = firstText(e, "LIBRARY_SOURCE").toUpperCase(Locale.ROOT);
                r.properties = source.contains("TRANSCRIPTOM") ? "biomol rna" : source.contains("GENOMIC") ? "biomol dna" : "";
            } else {
                r.id = firstText(e, "PMID");
            }
            r.addKeys(r.id);
            recs.add(r);
        }
    }

    private static String serialize(Element e) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter sw = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(sw));
        return sw.toString();
    }

    // ---------------------------------------------------------------- Entrez search terms

    /** an Entrez term: Boolean operators taken left to right, parentheses, [Field] tags */
    private static final class Term {
        private final List<String> toks = new ArrayList<String>();
        private int pos;

        Term(String term) {
            Matcher m = Pattern.compile("\\s*(\\(|\\)|\"[^\"]*\"|\\[[^\\]]*\\]|[^\\s()\"\\[]+)").matcher(term);
            while (m.find()) {
                toks.add(m.group(1));
            }
        }

        Predicate<Rec> parse() {
            Predicate<Rec> p = primary();
            while (pos < toks.size() && !toks.get(pos).equals(")")) {
                String op = toks.get(pos);
                if (op.equals("AND") || op.equals("OR") || op.equals("NOT")) {
                    pos++;
                } else {
                    op = "AND";
                }
                Predicate<Rec> q = primary();
                p = op.equals("AND") ? p.and(q) : op.equals("OR") ? p.or(q) : p.and(q.negate());
            }
            return p;
        }

        private Predicate<Rec> primary() {
            if (pos >= toks.size()) {
                throw new IllegalArgumentException("Incomplete term");
            }
            String t = toks.get(pos++);
            if (t.equals("(")) {
                Predicate<Rec> p = parse();
                pos++;
                return p;
            }
            final String phrase = t.replaceAll("^\"|\"$", "");
            String tag = "";
            if (pos < toks.size() && toks.get(pos).startsWith("[")) {
                tag = toks.get(pos++).replaceAll("[\\[\\]]", "").trim().toLowerCase(Locale.ROOT);
            }
            final String field = tag;
            // Each word or phrase is matched as a whole word, ignoring case, in the chosen text.
            // There is no automatic term mapping, and because the phrase is quoted a trailing "*"
            // is matched literally rather than truncating the word as Entrez does.
            final Pattern word = Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(phrase) + "(?![\\p{L}\\p{N}])",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            return new Predicate<Rec>() {
                @Override
                public boolean test(Rec r) {
                    String text = field.equals("organism") || field.equals("orgn") ? r.organism
                            : field.equals("properties") || field.equals("prop") ? r.properties : r.allText;
                    return word.matcher(text).find();
                }
            };
        }
    }

    // ---------------------------------------------------------------- NCBI

    private static List<String> idParams(Map<String, List<String>> p) {
        List<String> ids = new ArrayList<String>();
        for (String key : p.keySet()) {
            if (key.equalsIgnoreCase("id")) {
                for (String v : p.get(key)) {
                    for (String id : v.split(",")) {
                        if (!id.trim().isEmpty()) {
                            ids.add(id.trim());
                        }
                    }
                }
            }
        }
        return ids;
    }

    /** stores IDs in the history and returns {WebEnv, query_key} */
    private String[] store(List<String> ids) {
        String webEnv = "STANDIN_" + counter.incrementAndGet();
        List<List<String>> keys = new ArrayList<List<String>>();
        keys.add(ids);
        history.put(webEnv, keys);
        return new String[]{webEnv, "1"};
    }

    private Reply eutils(String tool, Map<String, List<String>> p) throws Exception {
        String db = first(p, "db") == null ? null : first(p, "db").toLowerCase(Locale.ROOT);
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
        // esearch here ignores retstart and always reports RetStart 0, so only the first retmax
        // IDs (20 by default) can be listed. NCBI esearch pages through results with retstart.
        if (tool.equals("esearch.fcgi")) {
            Predicate<Rec> term = new Term(first(p, "term") == null ? "" : first(p, "term")).parse();
            List<String> ids = new ArrayList<String>();
            for (Rec r : records(db)) {
                if (term.test(r)) {
                    ids.add(r.id);
                }
            }
            List<String> page = ids.subList(0, Math.min(ids.size(), intParam(p, "retmax", 20)));
            StringBuilder sb = new StringBuilder(head).append("<eSearchResult><Count>").append(ids.size())
                    .append("</Count><RetMax>").append(page.size()).append("</RetMax><RetStart>0</RetStart>");
            if ("y".equalsIgnoreCase(first(p, "usehistory"))) {
                String[] h = store(ids);
                sb.append("<QueryKey>").append(h[1]).append("</QueryKey><WebEnv>").append(h[0]).append("</WebEnv>");
            }
            sb.append("<IdList>");
            for (String id : page) {
                sb.append("<Id>").append(esc(id)).append("</Id>");
            }
            // The term is echoed back exactly as sent; NCBI returns its own translation of the
            // query, with field tags added.
            return xml(sb.append("</IdList><QueryTranslation>").append(esc(first(p, "term")))
                    .append("</QueryTranslation></eSearchResult>\n").toString());
        } else if (tool.equals("epost.fcgi")) {
            List<Rec> recs = records(db);
            List<String> found = new ArrayList<String>();
            StringBuilder invalid = new StringBuilder();
            for (String id : idParams(p)) {
                Rec r = find(recs, id);
                if (r != null) {
                    found.add(r.id);
                } else {
                    invalid.append("<Id>").append(esc(id)).append("</Id>");
                }
            }
            if (found.isEmpty()) {
                return xml(head + "<ePostResult><ERROR>Empty ID list; Nothing to store</ERROR></ePostResult>\n");
            }
            String[] h = store(found);
            return xml(head + "<ePostResult>" + (invalid.length() > 0 ? "<InvalidIdList>" + invalid + "</InvalidIdList>" : "")
                    + "<QueryKey>" + h[1] + "</QueryKey><WebEnv>" + h[0] + "</WebEnv></ePostResult>\n");
        } else if (tool.equals("efetch.fcgi")) {
            return efetch(db, p);
        } else if (tool.equals("elink.fcgi")) {
            return elink(db, p);
        }
        return text(404, "No such E-utility: " + tool);
    }

    private Reply efetch(String db, Map<String, List<String>> p) throws Exception {
        List<String> ids = idParams(p);
        if (first(p, "WebEnv") != null && first(p, "query_key") != null) {
            List<List<String>> keys = history.get(first(p, "WebEnv"));
            int key = Integer.parseInt(first(p, "query_key"));
            if (keys == null || key < 1 || key > keys.size()) {
                return text(400, "Error: unknown WebEnv or query_key");
            }
            ids = keys.get(key - 1);
        }
        int start = Math.min(intParam(p, "retstart", 0), ids.size());
        ids = ids.subList(start, Math.min(ids.size(), start + intParam(p, "retmax", ids.size())));
        List<Rec> recs = records(db);
        String rettype = first(p, "rettype") == null ? "" : first(p, "rettype").toLowerCase(Locale.ROOT);
        boolean genbank = rettype.equals("gb") || rettype.equals("gp") || rettype.equals("gbwithparts");
        // For sequence databases only fasta and gb, gp or gbwithparts are served, and retmode is
        // never read. Other efetch rettypes such as acc get a 400 here, and XML databases are
        // always answered as XML whatever rettype or retmode asks for.
        if (!XML_DBS.containsKey(db) && !genbank && !rettype.equals("fasta")) {
            return text(400, "Error: rettype '" + rettype + "' is not served for db " + db);
        }
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String id : ids) {
            Rec r = find(recs, id);
            if (r == null || (genbank && r.genbank == null)) {
                continue;
            }
            n++;
            sb.append(r.xml != null ? serialize(r.xml) : genbank ? r.genbank : r.fasta).append("\n\n");
        }
        if (n == 0) {
            return text(400, "Error: no record of db " + db + " for " + ids);
        }
        if (XML_DBS.containsKey(db)) {
            String set = XML_DBS.get(db)[1];
            return xml("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<" + set + ">\n" + sb + "</" + set + ">\n");
        }
        return text(200, sb.toString());
    }

    private Reply elink(String db, Map<String, List<String>> p) throws Exception {
        String dbFrom = first(p, "dbfrom") == null ? "" : first(p, "dbfrom").toLowerCase(Locale.ROOT);
        String linkName = first(p, "linkname") != null ? first(p, "linkname") : dbFrom + "_" + db;
        List<Rec> from = records(dbFrom);
        List<Rec> to = records(db);
        // each id parameter is one LinkSet; IDs joined by commas share one
        List<String> sets = new ArrayList<String>();
        for (String key : p.keySet()) {
            if (key.equalsIgnoreCase("id")) {
                sets.addAll(p.get(key));
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eLinkResult>");
        for (String set : sets) {
            sb.append("<LinkSet><DbFrom>").append(esc(dbFrom)).append("</DbFrom><IdList>");
            LinkedHashSet<String> links = new LinkedHashSet<String>();
            for (String id : set.split(",")) {
                sb.append("<Id>").append(esc(id.trim())).append("</Id>");
                Rec r = find(from, id);
                if (r == null) {
                    continue;
                }
                // Links are found by splitting the source record's text into tokens and looking
                // each one up among the target records' IDs, not from NCBI's link tables. The cmd
                // parameter is never read, so the answer always has the neighbor form.
                for (String token : r.allText.split("[^A-Za-z0-9_.|]+")) {
                    Rec target = token.isEmpty() ? null : find(to, token.replaceFirst("\\.$", ""));
                    if (target != null && target != r) {
                        links.add(target.id);
                    }
                }
            }
            sb.append("</IdList>");
            if (!links.isEmpty()) {
                sb.append("<LinkSetDb><DbTo>").append(esc(db)).append("</DbTo><LinkName>").append(esc(linkName)).append("</LinkName>");
                for (String link : links) {
                    sb.append("<Link><Id>").append(esc(link)).append("</Id></Link>");
                }
                sb.append("</LinkSetDb>");
            }
            sb.append("</LinkSet>");
        }
        return xml(sb.append("</eLinkResult>\n").toString());
    }

    /** the sequence viewer: one record (val) as FASTA or GenBank, a FASTA one cut to from..to */
    private Reply viewer(Map<String, List<String>> p) throws Exception {
        List<Rec> recs = records("nuccore");
        recs.addAll(records("protein"));
        String val = first(p, "val");
        Rec r = val == null ? null : find(recs, val);
        if (r == null) {
            return text(404, "Error: Failed to understand id: " + val);
        }
        String from = first(p, "from");
        String to = first(p, "to");
        boolean region = from != null && to != null && from.matches("\\d+") && to.matches("\\d+");
        if ("fasta".equalsIgnoreCase(first(p, "dopt"))) {
            if (!region) {
                return text(200, r.fasta + "\n");
            }
            String[] lines = r.fasta.split("\n", 2);
            String seq = lines.length > 1 ? lines[1].replaceAll("\\s+", "") : "";
            int a = Integer.parseInt(from);
            int b = Integer.parseInt(to);
            if (a < 1 || b < a || b > seq.length()) {
                return text(400, "Error: region " + from + "-" + to + " is outside " + r.id);
            }
            String desc = lines[0].substring(1 + r.id.length());
            return text(200, ">" + r.id + ":" + a + "-" + b + desc + "\n" + wrap(seq.substring(a - 1, b), 70) + "\n");
        }
        // The viewer serves only dopt=fasta (whole or as a from..to region) and dopt=genbank for
        // the whole record; every other report gets a 400.
        if (!"genbank".equalsIgnoreCase(first(p, "dopt")) || region || r.genbank == null) {
            return text(400, "Error: this view of " + r.id + " is not served");
        }
        return text(200, r.genbank + "\n");
    }

    // ---------------------------------------------------------------- BLAST

    private static final List<String> PROGRAMS = Arrays.asList("blastn", "blastp", "blastx", "tblastn", "tblastx");

    /** the FASTA of blastdb/ named name (any FASTA extension), or null */
    private File blastDb(String name) {
        for (File f : files(new File(folder, "blastdb"))) {
            String n = f.getName();
            if (n.contains(".") && n.substring(0, n.lastIndexOf('.')).equals(name) && endsWith(n.toLowerCase(Locale.ROOT), FASTA_EXT)) {
                return f;
            }
        }
        return null;
    }

    /** runs a command, returning its output; a failing command throws with its error output */
    private static byte[] run(List<String> cmd) throws IOException, InterruptedException {
        File out = File.createTempFile("standin", ".out");
        File err = File.createTempFile("standin", ".err");
        try {
            Process proc = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start();
            if (proc.waitFor() != 0) {
                throw new IOException(cmd.get(0) + " failed: " + read(err));
            }
            return Files.readAllBytes(out.toPath());
        } finally {
            out.delete();
            err.delete();
        }
    }

    /** searches query against the subject FASTA files, with extra options */
    private static byte[] search(String program, String query, List<File> subjects, List<String> extra)
            throws IOException, InterruptedException {
        File q = File.createTempFile("standin", ".query.fa");
        File s = File.createTempFile("standin", ".subject.fa");
        try {
            Files.write(q.toPath(), ((query.trim().startsWith(">") ? "" : ">query\n") + query.trim() + "\n").getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (File f : subjects) {
                sb.append(read(f).trim()).append("\n");
            }
            Files.write(s.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
            List<String> cmd = new ArrayList<String>(Arrays.asList(program, "-query", q.getPath(), "-subject", s.getPath()));
            cmd.addAll(extra);
            return run(cmd);
        } finally {
            q.delete();
            s.delete();
        }
    }

    private Reply blast(Map<String, List<String>> p) throws Exception {
        String qblast = "<!--QBlastInfoBegin\n";
        if ("Put".equalsIgnoreCase(first(p, "CMD"))) {
            String program = first(p, "PROGRAM");
            File db = first(p, "DATABASE") == null ? null : blastDb(first(p, "DATABASE"));
            if (!PROGRAMS.contains(program) || db == null || first(p, "QUERY") == null) {
                return text(200, "<p class=\"error\">Error: unknown program, database or no query</p>\n");
            }
            String rid = "STANDIN" + counter.incrementAndGet();
            File archive = File.createTempFile("standin", ".asn");
            archive.deleteOnExit();
            List<String> opts = new ArrayList<String>(Arrays.asList("-outfmt", "11", "-out", archive.getPath()));
            if (first(p, "EXPECT") != null) {
                opts.addAll(Arrays.asList("-evalue", first(p, "EXPECT")));
            }
            if (first(p, "HITLIST_SIZE") != null) {
                opts.addAll(Arrays.asList("-max_target_seqs", first(p, "HITLIST_SIZE")));
            }
            if ("L".equals(first(p, "FILTER"))) {
                opts.addAll(Arrays.asList(program.equals("blastn") ? "-dust" : "-seg", "yes"));
            }
            try {
                // The search runs to the end inside the Put request, so a RID is done as soon as
                // it is returned and RTOE is always 1. NCBI QBlast queues the search, and polling
                // can report WAITING; here SearchInfo only ever gives READY, FAILED or UNKNOWN.
                search(program, first(p, "QUERY"), Arrays.asList(db), opts);
                blastArchives.put(rid, archive);
            } catch (IOException e) {
                blastArchives.put(rid, new File(""));
            }
            return text(200, qblast + "    RID = " + rid + "\n    RTOE = 1\nQBlastInfoEnd\n-->\n");
        }
        String rid = first(p, "RID");
        File archive = rid == null ? null : blastArchives.get(rid);
        if ("SearchInfo".equalsIgnoreCase(first(p, "FORMAT_OBJECT"))) {
            String status = archive == null ? "UNKNOWN" : archive.isFile() ? "READY" : "FAILED";
            return text(200, qblast + "\tStatus=" + status + "\nQBlastInfoEnd\n-->\n");
        }
        if (archive == null || !archive.isFile()) {
            return text(404, "Error: no result for RID " + rid);
        }
        String type = first(p, "FORMAT_TYPE") == null ? "HTML" : first(p, "FORMAT_TYPE");
        Map<String, String> outfmt = new HashMap<String, String>();
        outfmt.put("HTML", "0");
        outfmt.put("Text", "0");
        outfmt.put("XML", "5");
        outfmt.put("XML2", "16");
        outfmt.put("JSON2", "15");
        outfmt.put("Tabular", "7");
        if (!outfmt.containsKey(type)) {
            return text(400, "Error: unknown FORMAT_TYPE " + type);
        }
        // "Text" and "HTML" both use blast_formatter format 0 and differ only in the -html flag.
        List<String> cmd = new ArrayList<String>(Arrays.asList("blast_formatter", "-archive", archive.getPath(), "-outfmt", outfmt.get(type)));
        if (type.equals("HTML")) {
            cmd.add("-html");
        }
        return text(200, new String(run(cmd), StandardCharsets.UTF_8));
    }

    /** a sequence server: a POSTed search answers 303 to the page of its report */
    private Reply sequenceServer(String method, String job, Map<String, List<String>> p) throws Exception {
        if (method.equals("GET")) {
            String report = serverReports.get(job);
            return report == null ? text(404, "No such job: " + job) : text(200, report);
        }
        String program = first(p, "method");
        List<File> dbs = new ArrayList<File>();
        List<String> names = p.containsKey("databases[]") ? p.get("databases[]") : new ArrayList<String>();
        for (String name : names) {
            File db = blastDb(name);
            if (db == null) {
                return text(400, "Unknown database: " + name);
            }
            dbs.add(db);
        }
        if (!PROGRAMS.contains(program) || dbs.isEmpty() || first(p, "sequence") == null) {
            return text(400, "A search needs a method, databases and a sequence");
        }
        List<String> opts = new ArrayList<String>();
        if (first(p, "advanced") != null && !first(p, "advanced").trim().isEmpty()) {
            opts.addAll(Arrays.asList(first(p, "advanced").trim().split("\\s+")));
        }
        String report = new String(search(program, first(p, "sequence"), dbs, opts), StandardCharsets.UTF_8);
        String id = "job" + counter.incrementAndGet();
        serverReports.put(id, report);
        Reply r = text(303, "See " + id);
        r.location = "/sequenceserver/" + id;
        return r;
    }

    // ---------------------------------------------------------------- ENA, KEGG, ExPASy, site

    /** rows of ena/*.tsv whose accession columns hold the accession, as the fields asked for */
    private Reply fileReport(Map<String, List<String>> p) throws IOException {
        String accession = first(p, "accession");
        // Only result=read_run is answered, always as tab-separated text; the ENA portal also
        // serves other result types and can answer in JSON.
        if (!"read_run".equals(first(p, "result")) || accession == null || first(p, "fields") == null) {
            return text(400, "Error: give accession, result=read_run and fields");
        }
        String[] fields = first(p, "fields").split(",");
        int limit = intParam(p, "limit", 0);
        StringBuilder sb = new StringBuilder(String.join("\t", fields)).append("\n");
        int rows = 0;
        for (File f : files(new File(folder, "ena"))) {
            if (!f.getName().endsWith(".tsv")) {
                continue;
            }
            String[] lines = read(f).replace("\r", "").split("\n");
            List<String> header = Arrays.asList(lines[0].split("\t", -1));
            for (int i = 1; i < lines.length && (limit == 0 || rows < limit); i++) {
                String[] cols = lines[i].split("\t", -1);
                boolean hit = false;
                for (int c = 0; c < cols.length && c < header.size(); c++) {
                    hit |= header.get(c).endsWith("accession") && cols[c].equalsIgnoreCase(accession);
                }
                if (!hit) {
                    continue;
                }
                rows++;
                for (int k = 0; k < fields.length; k++) {
                    int c = header.indexOf(fields[k]);
                    sb.append(k == 0 ? "" : "\t").append(c >= 0 && c < cols.length ? cols[c] : "");
                }
                sb.append("\n");
            }
        }
        return text(200, sb.toString());
    }

    /** a KEGG entry by ID ("ath:AT5G45180" or "AT5G45180") */
    private Reply keggGet(String wanted) throws IOException {
        Map<String, String> entries = new LinkedHashMap<String, String>();
        for (File f : files(new File(folder, "kegg"))) {
            String content = f.isFile() ? read(f).replace("\r", "") : "";
            if (!content.startsWith("ENTRY")) {
                continue;
            }
            for (String entry : content.split("(?m)^///\\s*$")) {
                entry = entry.trim();
                if (!entry.startsWith("ENTRY")) {
                    continue;
                }
                String id = field(entry, "ENTRY").split("\\s+")[0].toLowerCase(Locale.ROOT);
                String org = field(entry, "ORGANISM").split("\\s+")[0].toLowerCase(Locale.ROOT);
                entries.put(id, entry + "\n///\n");
                if (!org.isEmpty()) {
                    entries.put(org + ":" + id, entry + "\n///\n");
                }
            }
        }
        // Exactly one entry is looked up, using the whole path as its ID. A KEGG REST request for
        // several IDs joined by "+", or with an option such as /aaseq, matches no key here and
        // gets a 404.
        String entry = entries.get(wanted.trim().toLowerCase(Locale.ROOT));
        return entry == null ? text(404, "") : text(200, entry);
    }

    /** the ProtParam page: length, average mass, pI (Bjellqvist pKs), instability, aliphatic index, GRAVY */
    private static Reply protParam(String sequence) {
        String seq = sequence == null ? "" : sequence.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        // Any letter outside the 20 standard amino acids rejects the whole sequence, even though
        // the letters were upper-cased and non-letters stripped first.
        if (seq.isEmpty() || !seq.matches("[" + ORDER + "]+")) {
            return new Reply(200, "text/html; charset=UTF-8", "<p>Please enter a protein sequence of the 20 standard amino acids.</p>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        int n = seq.length();
        int[] count = new int[ORDER.length()];
        double mass = WATER;
        double gravy = 0;
        double instability = 0;
        for (int i = 0; i < n; i++) {
            int a = ORDER.indexOf(seq.charAt(i));
            count[a]++;
            mass += AA_MASS[a] - WATER;
            gravy += KD[a];
            if (i + 1 < n) {
                instability += Double.parseDouble(DIWV[a].split(" ")[ORDER.indexOf(seq.charAt(i + 1))]);
            }
        }
        instability = 10.0 / n * instability;
        double aliphatic = 100.0 * (count[ORDER.indexOf('A')] + 2.9 * count[ORDER.indexOf('V')]
                + 3.9 * (count[ORDER.indexOf('I')] + count[ORDER.indexOf('L')])) / n;
        // pI by bisection on the net charge, with the terminal pKs of the end residues
        String nTermPk = "A7.59 M7.0 S6.93 P8.36 T6.82 V7.44 E7.7";
        Matcher nt = Pattern.compile(seq.charAt(0) + "([\\d.]+)").matcher(nTermPk);
        double pkN = nt.find() ? Double.parseDouble(nt.group(1)) : 7.5;
        char last = seq.charAt(n - 1);
        double pkC = last == 'D' ? 4.55 : last == 'E' ? 4.75 : 3.55;
        double[] posPk = {pkN, 10.0, 12.0, 5.98};
        double[] posN = {1, count[ORDER.indexOf('K')], count[ORDER.indexOf('R')], count[ORDER.indexOf('H')]};
        double[] negPk = {pkC, 4.05, 4.45, 9.0, 10.0};
        double[] negN = {1, count[ORDER.indexOf('D')], count[ORDER.indexOf('E')], count[ORDER.indexOf('C')], count[ORDER.indexOf('Y')]};
        double lo = 4.05;
        double hi = 12;
        double pH = 7.775;
        while (hi - lo > 0.0001) {
            double charge = 0;
            for (int i = 0; i < posPk.length; i++) {
                charge += posN[i] / (Math.pow(10, pH - posPk[i]) + 1);
            }
            for (int i = 0; i < negPk.length; i++) {
                charge -= negN[i] / (Math.pow(10, negPk[i] - pH) + 1);
            }
            if (charge > 0) {
                lo = pH;
            } else {
                hi = pH;
            }
            pH = (lo + hi) / 2;
        }
        // The page gives only length, mass, pI, instability index, aliphatic index and GRAVY.
        // ProtParam also reports amino-acid and atomic composition, extinction coefficients and
        // estimated half-life, none of which appear here.
        String page = String.format(Locale.ROOT, "<pre>\n<B>Number of amino acids:</B> %d\n\n<B>Molecular weight:</B> %.2f\n\n"
                + "<B>Theoretical pI:</B> %.2f\n\nThe instability index (II) is computed to be %.2f\n"
                + "This classifies the protein as %s.\n\n<B>Aliphatic index:</B> %.2f\n\n"
                + "<B>Grand average of hydropathicity (GRAVY):</B> %.3f\n</pre>\n",
                n, mass, pH, instability, instability > 40 ? "unstable" : "stable", aliphatic, gravy / n);
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** the site's plain files; licence and purchase requests are always refused */
    private Reply site(String method, String path) throws IOException {
        if (!method.equals("GET") || path.toLowerCase(Locale.ROOT).matches(".*(licen|purchas|buy|order|pay|activat|regist).*")) {
            return text(403, "Refused: no licence is sold, granted or checked here.");
        }
        return file(new File(folder, "site"), path);
    }
}
