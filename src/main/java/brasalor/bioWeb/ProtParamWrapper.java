/*
 * Reads proteins from a FASTA file one at a time, sends each sequence in a form POST, pulls six
 * numbers out of the returned HTML with regular expressions, and writes one tab-separated row per
 * sequence. batchCalc drives the loop, Calc makes one request and fills a ProtParamRecord, and
 * fetchParam applies each pattern. Requests run strictly one after another with a three-second
 * pause after each.
 */
package brasalor.bioWeb;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

/**
 * Posts protein sequences to the ExPASy ProtParam service and extracts the
 * computed parameters from the returned page.
 */
public class ProtParamWrapper {

    /**
     * RequestConfig timeouts are in milliseconds, so 300000 sets both the connect and socket
     * timeouts to 300 seconds.
     */
    private int timeOutSeconds = 300000;

    /**
     * The base comes from the expasy.web.url system property and must end with a slash, because
     * the path is appended directly.
     */
    private String url = System.getProperty("expasy.web.url", "https://web.expasy.org/") + "cgi-bin/protparam/protparam";

    /**
     * Each pattern captures its number in group 1; for example, "<B>Theoretical pI:</B> 6.52"
     * yields "6.52". Only digits and dots are accepted, except that the GRAVY pattern also allows
     * a minus sign for negative values.
     */
    private Pattern numOfAAPattern = Pattern.compile("<B>Number of amino acids:</B>\\s+(\\d+)");
    private Pattern mwPattern = Pattern.compile("<B>Molecular weight:</B> ([\\d.]+)");
    private Pattern pIPattern = Pattern.compile("<B>Theoretical pI:</B> ([\\d.]+)");
    private Pattern instablePattern = Pattern.compile("The instability index \\(II\\) is computed to be ([\\d.]+)");
    private Pattern aIPattern = Pattern.compile("<B>Aliphatic index:</B> ([\\d.]+)");
    private Pattern gvPattern = Pattern.compile("<B>Grand average of hydropathicity \\(GRAVY\\):</B> ([\\d.-]+)");

    /**
     * Uses a new client for each call. Any status other than 200 returns a record with all fields
     * null, and a page missing one value leaves only that field null.
     */
    private ProtParamRecord Calc(String pepSequence) throws ParseException,
            IOException, UnsupportedEncodingException {
        ProtParamRecord ppr = new ProtParamRecord();

        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // \s* removes all whitespace, so a multi-line sequence such as "MA KE\nIV" is sent as
        // "MAKEIV".
        params.add(new BasicNameValuePair("sequence", pepSequence.replaceAll("\\s*", "")));

        UrlEncodedFormEntity entity = null;

        entity = new UrlEncodedFormEntity(params, "UTF-8");

        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        httpPost.setEntity(entity);

        HttpResponse response = httpClient.execute(httpPost);

        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == 200) {
            String entry = EntityUtils.toString(response.getEntity(), "UTF-8");

            ppr.numOfaa = fetchParam(numOfAAPattern, entry);
            ppr.mw = fetchParam(mwPattern, entry);
            ppr.pI = fetchParam(pIPattern, entry);
            ppr.iS = fetchParam(instablePattern, entry);
            ppr.aI = fetchParam(aIPattern, entry);
            ppr.gv = fetchParam(gvPattern, entry);

        }
        return ppr;

    }

    /**
     * Returns group 1 of the first match. When nothing matches, it prints the pattern and the
     * whole page to standard error and returns null.
     */
    public String fetchParam(Pattern curP, String inString) {
        Matcher m = curP.matcher(inString);
        if (m.find()) {
            return m.group(1);
        } else {
            System.err.println("curP:" + curP);
            System.err.println("inString:" + inString);
            return null;
        }

    }

    /**
     * Writes a header row, then one row per FASTA record in file order, and echoes each row to
     * standard error.
     */
    public void batchCalc(File inFasta, File outTab) throws
            IOException, InterruptedException {
        FastaReader fr = new FastaReader(inFasta);
        BufferedWriter bw = null;
        try {
        bw = new BufferedWriter(new FileWriter(outTab));
        bw.write(StringTools.join(new String[]{"Sequence ID", "Number of Amino Acid", "Molecular Weight", "Theoretical pI", "Instability Index",
            "Aliphatic Index", "Grand Average of Hydropathicity"}, "\t"));
        bw.newLine();
        while (fr.hasNext()) {

            Fasta curFa = fr.getNext();
            ProtParamRecord ppr = Calc(curFa.getSeq());
            System.err.println(StringTools.join(new String[]{curFa.getFormatId(), ppr.numOfaa, ppr.mw, ppr.pI, ppr.iS,
                ppr.aI, ppr.gv}, "\t"));
            bw.write(StringTools.join(new String[]{curFa.getFormatId(), ppr.numOfaa, ppr.mw, ppr.pI, ppr.iS,
                ppr.aI, ppr.gv}, "\t"));
            bw.newLine();

            // The pause also follows the last sequence.
            TimeUnit.SECONDS.sleep(3);

        }
        } finally {
            // The nested finally closes the writer even when closing the reader throws.
            try {
                fr.close();
            } finally {
                if (bw != null) {
                    bw.close();
                }
            }
        }

    }

    /**
     * Both options get default values before parsing. If parseArgs fails, the error and help text
     * are printed and no request is made.
     */
    public static void main(String[] args) throws ParseException, IOException, InterruptedException {
        ArgsParser ap = new ArgsParser();

        ap.addArgs("--inFa", "Set Input Protein Sequence in Fasta Format");

        ap.addArgs("--outTab", "Set Out Table");

        ap.setValue("--inFa", "I:\\薏麦R2R3MYB基因家族分析\\2.鉴定家族成员\\Cq.R2R3MYB.pep");
        ap.setValue("--outTab", "I:\\薏麦R2R3MYB基因家族分析\\2.鉴定家族成员\\Cq.R2R3MYB.prot.tab.xls");

        if (ap.parseArgs(args)) {

            File inFa = new File(ap.getValue("--inFa"));
            File outTab = new File(ap.getValue("--outTab"));

            ProtParamWrapper ppw = new ProtParamWrapper();

            ppw.batchCalc(inFa, outTab);
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }

}
