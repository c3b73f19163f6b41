package brasalor.bioWeb;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.HttpSgetData;

/**
 * This class is for retrieve FASTA or GenBank formatted sequences from NCBI database.
 * 
 * @usage<br>
 *  (1)DownLoadNCBIFasta dlFasta = new DownLoadNCBIFasta() <br>
 *  (2)makeMultipleSeqIterator() method is used to configure the object to allow getNext() and hasNext() methods <br>
 *  
 * @example
 * makeMultipleSeqIterator(idList);
 * <br>
 * while(hasNext())
 * {
 * ...
 *     getNext();
 * ...
 * }
 * 
 * Tips: Some GI no. is invalid and could not get any sequences for these (GI) no.;
 * 
 */

public class DownLoadNCBIFasta
{
    HttpSgetData hsd;


    public DownLoadNCBIFasta() throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException
    {

        hsd = new HttpSgetData();
    }
    
    public static enum FormatType {GenBank, Fasta}

    public FormatType getSeqFormat()
    {
        return seqFormat;
    }

    public DownLoadNCBIFasta setSeqFormat(FormatType seqFormat)
    {
        this.seqFormat = seqFormat;
        return this;
    }

    private FormatType seqFormat = FormatType.Fasta;
    private final String preFastaURL = System.getProperty("ncbi.web.url", "https://www.ncbi.nlm.nih.gov/") + "sviewer/viewer.cgi?tool=portal&sendto=on&log$=seqview&dopt=fasta&sort=&val=";
    private final String preGenBankURL = System.getProperty("ncbi.web.url", "https://www.ncbi.nlm.nih.gov/") + "sviewer/viewer.cgi?tool=portal&sendto=on&log$=seqview&dopt=GenBank&sort=&val=";
    private final String sufURL = "&from=begin&to=end&maxplex=1";
    private final String sufAlterURL = "&maxplex=1";

    private String curID;

    public String getCurID() {
        return curID;
    }

    public void setCurID(String curID) {
        this.curID = curID;
    }
    /**
     * Matches "ID start end", e.g. "AFA53652.1 1 20" gives ID "AFA53652.1", from 1, to 20. Group 1
     * is greedy, so with extra spaces everything before the last two numbers becomes the ID.
     */
    private Pattern regionPattern = Pattern.compile("(.*)\\s+(\\d+)\\s+(\\d+)\\s*");

    public String getOneSeq(String GInum) throws Exception
    {
        System.err.println("Curr. ID:"+GInum.trim());
        if(seqFormat==FormatType.Fasta)
        {

            Matcher curM=regionPattern.matcher(GInum.trim());
            System.err.println("curM:"+curM);
            if(curM.matches())
            {
               // A region request uses explicit from/to bounds, while a plain ID asks for begin to
               // end. Region results are returned untrimmed, unlike plain ones.
               return hsd.getContent(preFastaURL + curM.group(1)+"&from="+curM.group(2) + "&to="+curM.group(3)
                       +sufAlterURL);
            }else{
                return hsd.getContent(preFastaURL + GInum.trim() + sufURL).trim();
            }

        }else if(seqFormat==FormatType.GenBank)
        {
            Matcher curM=regionPattern.matcher(GInum.trim());
            if(curM.matches())
            {
                return hsd.getContent(preGenBankURL + curM.group(1)+"&from="+curM.group(2) + "&to="+curM.group(3)
                        +sufAlterURL);
            }else{
            return hsd.getContent(preGenBankURL + GInum.trim() + sufURL).trim();
            }
        }
        // Only reached if seqFormat is null.
        return null;
    }

    private int totalSeqNum=0;
    private ArrayList<String> GInums=new ArrayList<String>();
    /**
     * The counter is reset, so a reused object starts from the first entry of the new
     * list.
     */
    public void makeMultipleSeqIterator(ArrayList<String> GInums)
    {
        this.GInums=GInums;
        this.totalSeqNum=0;
      }

    public boolean hasNext()
    {
        // hasNext also sets curID to the upcoming entry, so getCurID names the ID being fetched by
        // the following getNext; call hasNext before each getNext.
        if(totalSeqNum<GInums.size())
        {
            curID=GInums.get(totalSeqNum);
            return true;
        }
        return false;

    }

    public String getNext() throws Exception
    {
        // The counter is advanced before fetching, so a fetch that throws still moves on and
        // progress counts it as processed.
        totalSeqNum++;
        String curSeq=getOneSeq(GInums.get(totalSeqNum-1));
        return curSeq;
    }

    public float getCurrentProgress()
    {
        // Returns NaN when the list is empty (0/0).
        return (float)totalSeqNum/GInums.size();
    }
    
    /**
     * Method to download multiple sequences from NCBI. <br>
     * @param idListFilePath is the path that contains a list of id with line breaks. <br>
     * @param outFastaFilePath is wherer to save all the resultant sequences in one file (merging all seq. data in one file). <br>
     * @return An arrayList of failed IDs.
     * @throws FileNotFoundException
     * @throws IOException
     * @throws Exception
     */
	public ArrayList<String> downLoadMulSeq(String idListFilePath, String outFastaFilePath) throws FileNotFoundException, IOException, Exception
    {
        ArrayList<String> FailedId=new ArrayList<String>();
		BufferedReader idbr=new BufferedReader(new BufferedReader(new FileReader(idListFilePath)));
		ArrayList<String> idList=new ArrayList<String>();
		String inline=null;
		while((inline=idbr.readLine())!=null)
		{
			// Blank lines are skipped and IDs trimmed before queuing.
			if(inline.matches("^\\s*$"))
				continue;
			idList.add(inline.trim());
		}
		idbr.close();
    	this.makeMultipleSeqIterator(idList);
    	BufferedWriter bw=new BufferedWriter(new FileWriter(outFastaFilePath));
    	while(this.hasNext())
    	{
    		try
    		{
     		String curSeq=this.getNext();
			// A valid reply begins with ">" for FASTA or "LOCUS" for GenBank; anything else, such
			// as an error page, marks the ID as failed instead of writing it to the output.
			if(!curSeq.startsWith(">") && !curSeq.startsWith("LOCUS"))// Error occurs
			{
                FailedId.add(this.getCurID());
			}
			else
			{
				bw.write(curSeq+"\n");
			}
			// Waits one second between requests to pace calls to NCBI; skipped when the fetch
			// throws.
			Thread.sleep(1000);
    		}catch(Exception e)
    		{
                FailedId.add(this.getCurID());
    		}
    	}
    	bw.flush();
    	bw.close();
        return FailedId;
    }
    
   
	
    public static void main(String[] args) throws IOException, NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, Exception
    {
        Pattern regionPattern = Pattern.compile("(.*)\\s+(\\d+)\\s+(\\d+)\\s*");
        System.err.println(regionPattern.matcher("AFA53652.1 1 20").matches());
    }



}
