/*
 * Sends one blastp form POST to the sequence server at url, carrying a fixed query sequence, three
 * fixed database identifiers and an e-value option. It logs the final address after any redirects
 * and prints the status code to standard error, plus the response body when the status is 200.
 * Calc builds and sends the request and returns an empty ProtParamRecord; main calls it once.
 */
package brasalor.bioWeb;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import sybeLia.DevTools;

/**
 * Test client that posts a fixed blastp search form to a sequence server and
 * prints the response.
 */
public class SSPostTestWrapper {

    /**
     * RequestConfig timeouts are in milliseconds, so this is 300 seconds for both connecting and
     * reading.
     */
    private int timeOutSeconds = 300000;

    /**
     * The sequence.server.url system property can replace the default server address.
     */
    private String url = System.getProperty("sequence.server.url", "http://203.0.113.10:4567/");

    private ProtParamRecord Calc() throws ParseException,
            IOException, UnsupportedEncodingException, URISyntaxException {
        ProtParamRecord ppr = new ProtParamRecord();

        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(timeOutSeconds).setConnectTimeout(timeOutSeconds).build();
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sequence", "MAKEIVKELLPLIRVYKDGSVERLLSSENVAASPEDPQTGVSSKDIVIADNPYVSARIFLPKSHHTNNKLPIFLYFHGGAFCVESAFSFFVHRYLNILASEANIIAISVDFRLLPHHPIPAAYEDGWTTLKWIASHANNTNTTNPEPWLLNHADFTKVYVGGETSGANIAHNLLLRAGNESLPGDLKILGGLLCCPFFWGSKPIGSEAVEGHEQSLAMKVWNFACPDAPGGIDNPWINPCVPGAPSLATLACSKLLVTITGKDEFRDRDILYHHTVEQSGWQGELQLFDAGDEEHAFQLFKPETHLAKAMIKRLASFLV*"));
        // The same form name repeats, and UrlEncodedFormEntity sends each pair separately, so the
        // server receives three values under databases[].
        params.add(new BasicNameValuePair("databases[]", "5ae83af4915027db2406cdec5670ddd8"));
        params.add(new BasicNameValuePair("databases[]", "4ac1b6fc515b383a06148048dc4ba3e0"));
        params.add(new BasicNameValuePair("databases[]", "a707ed4cec51c52c9435fae19d8d49a4"));
        params.add(new BasicNameValuePair("advanced", "-evalue 1e-5"));
        params.add(new BasicNameValuePair("method", "blastp"));

        UrlEncodedFormEntity entity = null;

        entity = new UrlEncodedFormEntity(params, "UTF-8");

        HttpPost httpPost = new HttpPost(url);
        httpPost.setConfig(requestConfig);
        httpPost.setEntity(entity);

        // the context records the target host and redirects of this request
        HttpClientContext context = HttpClientContext.create();
        HttpResponse response = httpClient.execute(httpPost, context);
        HttpHost target = context.getTargetHost();
        List<URI> redirectLocations = context.getRedirectLocations();
        // URIUtils.resolve combines the posted URI, the target host and the redirect list into the
        // last address reached; with no redirects, it is the posted URI resolved against that
        // host.
        URI location = URIUtils.resolve(httpPost.getURI(), target, redirectLocations);
        DevTools.recordLog("Final HTTP location: " + location.toASCIIString());
        int statusCode = response.getStatusLine().getStatusCode();
      System.err.println("statusCode:" +statusCode);
        // The body is read only on status 200; for any other status, only the code is printed.
        if (statusCode == 200) {
            String entry = EntityUtils.toString(response.getEntity(), "UTF-8");
            System.err.println("entry:" + entry);
        }
        // Nothing fills this record, so every field is null.
        return ppr;

    }

    /**
     * Returns group 1 of the first match, or prints the pattern and input to standard error and
     * returns null.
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

        public static void main(String[] args) throws ParseException, IOException, InterruptedException, UnsupportedEncodingException, URISyntaxException {
          SSPostTestWrapper ppw = new SSPostTestWrapper();

        ppw.Calc();
    }

}
