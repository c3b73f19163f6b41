/*
 * Submits a protein or nucleotide query to the BLAST web service, waits for it to finish and
 * returns the alignment report as text. The fields, set through the setters, are joined into GET
 * URLs under the base address from the system property ncbi.web.url, which defaults to the public
 * NCBI site. send() submits the query and pulls out a request ID (RID), check() reads the status
 * for an RID, and get() downloads the alignments in outFmt. quickBlast() chains these in that
 * order: it retries send(), polls check() once per second until READY, then calls get().
 */
package brasalor.bioWeb;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Scanner;

public class ConductWebBlast {
	
	/**
	 * Constant names go into the PROGRAM parameter exactly as written, through string
	 * concatenation, so they must match the service's program names.
	 */
	public static enum BlastType{blastn,blastp,blastx,tblastn,tblastx}
	/**
	 * Each name is sent as FORMAT_TYPE in get(), for example Text gives FORMAT_TYPE=Text.
	 */
	public static enum OutAlignmentFmt{HTML,Text,XML,XML2,JSON2,Tabular}
	
	public BlastType getBlastProg() {
		return blastProg;
	}



	public void setBlastProg(BlastType blastProg) {
		this.blastProg = blastProg;
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getSeq() {
		return seq;
	}



	public void setSeq(String seq) {
		this.seq = seq;
	}



	public String getBlastDB() {
		return blastDB;
	}



	public void setBlastDB(String blastDB) {
		this.blastDB = blastDB;
	}



	public String getEvalue() {
		return evalue;
	}
	
	public void setEvalue(String evalue) {
		this.evalue = evalue;
	}



	public String getNumberOfHit() {
		return numberOfHit;
	}



	public void setNumberOfHit(String numberOfHit) {
		this.numberOfHit = numberOfHit;
	}



	public String getNumberOfDes() {
		return numberOfDes;
	}



	public void setNumberOfDes(String numberOfDes) {
		this.numberOfDes = numberOfDes;
	}



	public String getNumberOfAlign() {
		return numberOfAlign;
	}



	public void setNumberOfAlign(String numberOfAlign) {
		this.numberOfAlign = numberOfAlign;
	}



	public OutAlignmentFmt getOutFmt() {
		return outFmt;
	}



	public void setOutFmt(OutAlignmentFmt outFmt) {
		this.outFmt = outFmt;
	}

	

	public int getMaxTrySentTimes() {
		return maxTrySentTimes;
	}



	public void setMaxTrySentTimes(int maxTrySentTimes) {
		this.maxTrySentTimes = maxTrySentTimes;
	}



	/**
	 * With these defaults, send() can run before any setter is called; the numeric settings are
	 * kept as strings and pasted into the URL as they are.
	 */
	private BlastType blastProg=BlastType.blastp;
	private String id="TBtools";
	private String seq="SSWWAHVEMGPPDPILGVTEAYKRDTNSKK";
	private String blastDB = "nr";
	private String evalue="1e-5";
	private String numberOfHit="10";
	private String numberOfDes="10";
	private String numberOfAlign="10";
	/**
	 * Number of submissions quickBlast tries; at zero or below no request is made and the failure
	 * message is returned at once.
	 */
	private int maxTrySentTimes=5;
	private OutAlignmentFmt outFmt=OutAlignmentFmt.Text;
	
	
	public String send() throws IOException, Exception
	{
		// %3E and %0a wrap the query as a FASTA record ">id" newline sequence; the replaceAll
		// removes all whitespace and digits, so "MK 12 LV\n" is sent as "MKLV".
		String requestUrl = System.getProperty("ncbi.web.url", "https://www.ncbi.nlm.nih.gov/") + "blast/Blast.cgi?CMD=Put&QUERY=%3E"
                +id+"%0a"
                +seq.replaceAll("\\s+|\\d+", "")
                +"&PROGRAM="+blastProg+"&FILTER=L&DATABASE="+blastDB+"&EXPECT="+evalue
                +"&HITLIST_SIZE="+numberOfHit+
                "&DESCRIPTIONS="+numberOfDes+
                "&ALIGNMENTS="+numberOfAlign;;
		String result=QuickDownloadContent.digest(requestUrl);
		Scanner sc=new Scanner(result);
		String RID;
		String ridId="";
		while(sc.hasNext())
		{
			String curLine=sc.nextLine();
			// Every line that contains "RID = " overwrites ridId, so the last one wins; a line "
			// RID = ABC123" gives "ABC123". With no match the empty string is returned, which
			// quickBlast treats as a failed submission.
			if(curLine.contains("RID = "))
			{
				RID=curLine;
				ridId=RID.replaceAll(".*RID\\s*=\\s*(\\S+).*", "$1");
			}
		}
		return ridId;
	}
	
    public String check(String ridId) throws IOException, Exception
    {
        String result=QuickDownloadContent.digest(System.getProperty("ncbi.web.url", "https://www.ncbi.nlm.nih.gov/") + "blast/Blast.cgi?CMD=Get&RID="
                +ridId+"&FORMAT_OBJECT=SearchInfo");
        Scanner sc=new Scanner(result);
        
        String status="";
        while(sc.hasNext())
        {
            String curLine=sc.nextLine();

            
            // The token after "Status=" is taken, so "Status=WAITING" gives "WAITING"; the last
            // matching line wins and no match yields "".
            if(curLine.contains("Status="))
            {
                status=curLine.replaceAll(".*Status=(\\S+).*", "$1");
            }
        }
        return status;
    }
    
    public String get(String ridId) throws IOException, Exception
    { 
        // Format and hit limits are read from the fields when get runs, so changing them after
        // send() changes only what is downloaded, not the search itself.
        String requestUrl=System.getProperty("ncbi.web.url", "https://www.ncbi.nlm.nih.gov/") + "blast/Blast.cgi?CMD=Get&RID="+ridId+"&FORMAT_OBJECT=Alignment"
                +"&FORMAT_TYPE="+outFmt+"&HITLIST_SIZE="+numberOfHit+"&DESCRIPTIONS="+numberOfDes
                +"&ALIGNMENTS="+numberOfAlign;
        System.err.println("Get result from:"+requestUrl);
        String result=QuickDownloadContent.digest(requestUrl);
        
        return result;
   
    }
    
    public String quickBlast() throws IOException, InterruptedException, Exception
    {
    	String rid="";
    	int curIterTime=0;
    	// Stops at the first non-empty RID, so with the default of 5 there are at most five
    	// submissions; an exception from send() ends the retries and propagates.
    	while(curIterTime<maxTrySentTimes)
    	{
    		rid=send();
    		curIterTime++;
    		if(!rid.isEmpty())
    			break;
    	}
    	if(rid.isEmpty())
    	{
    		System.err.println("Warning, Fail to conduct blast for "+id);
    		return "Warning, Blast Failed for "+id;
    	}
        System.err.println("One Blast Task Sent. \nCurrent RID: "+rid);

        System.err.println("Start waiting...One Dot for One second");

        // Polls once per second with no upper limit while the status is WAITING; any status
        // other than WAITING or READY ends the wait as a failed blast.
        String status;
        while (!(status=check(rid)).equals("READY")) {
            if(!status.equals("WAITING"))
            {
                System.err.println("\nWarning, Fail to conduct blast for "+id+" (status: "+status+")");
                return "Warning, Blast Failed for "+id;
            }
            Thread.sleep(1000);
            System.err.print(".");
        }
        System.err.println("\n"+"Download Blast Result.");

        return get(rid);
    }
	
	public static void main(String[] arg) throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, IOException, NoSuchProviderException, InterruptedException, Exception
	{

        ConductWebBlast cwb=new ConductWebBlast();
		// Only queries the status of a fixed RID and discards the result.
		cwb.check("KHT3GSR301R");
        		
    			
	}
}
