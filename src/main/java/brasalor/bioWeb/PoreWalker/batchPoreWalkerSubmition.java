/*
 * Uploads structure files one at a time as multipart form posts to a fixed web service and prints
 * each reply. doPost sends a single file and turns the outcome into a string. main walks a
 * directory and calls doPost for a run of its .pdb files, pausing between uploads.
 */
package brasalor.bioWeb.PoreWalker;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class batchPoreWalkerSubmition {
	/**
	 * Returns the response body on HTTP 200, the text Failed on any other status, and UploadFailed
	 * when building or sending the request throws, so callers never receive an exception. The
	 * response is closed in finally on every path.
	 */
	public static String doPost(File upFile){
	 	String url =  "http://www.ebi.ac.uk/thornton-srv/software/cgi-bin/data/PoreWalker/pipeline2.pl" ;
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost("http://www.ebi.ac.uk/thornton-srv/software/cgi-bin/data/PoreWalker/pipeline2.pl");
        CloseableHttpResponse response = null;
        try{
        	MultipartEntityBuilder entity = MultipartEntityBuilder.create();
            // Browser-compatible mode writes the multipart headers the way web forms do. The file
            // goes in the datafile field, next to a plain-text email field.
            entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            //upload file
            entity.addPart("datafile", new FileBody(upFile));
            entity.addTextBody("email", "user@mail.example");
            httpPost.setEntity(entity.build());
            response = httpClient.execute(httpPost);
            //get back
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                String uploadResult = EntityUtils.toString(response.getEntity(), "utf-8");
                return uploadResult;
            }else{
            	System.err.println("Failed");
            	return "Failed";
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	return "UploadFailed";
        }finally{
        	try {
        		if (response != null) {
        			response.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
	}
	public static void main(String[] args) throws IOException, InterruptedException{
		File pdbDir = new File("C:\\Users\\user\\Desktop\\其他人的项目\\ClientA\\Tmp\\AllPDB");
		// Submission starts at the file with the given name and then stays on. That file and every
		// later .pdb file, in the order listFiles returns them, are sent; earlier ones are
		// skipped.
		boolean submit = false;
		for(File curPdb : pdbDir.listFiles()){
			if(curPdb.getName().endsWith(".pdb")){
				if(curPdb.getName().equals("AhyMATE46.pdb")){
					submit = true;
				}
				if(submit){
					System.err.println(curPdb.getName());
					System.err.println(doPost(curPdb));
					// Waits five seconds between uploads.
					TimeUnit.SECONDS.sleep(5);
				}
			}
		}
	}
}
