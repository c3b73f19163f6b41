/*
 * Fetches one PubMed record through the E-utilities efetch service and maps it into an
 * ArticleInfo: journal, year, title, abstract, authors with affiliations, and the PubMed, DOI and
 * PMC identifiers. After parsing, the journal title and abbreviation are used to look up impact
 * factors. The lookup goes through the JournalInfoFetcher built once in the constructor and reused
 * by every fetch call.
 */
package brasalor.bioWeb.Pubmed;

import brasalor.bioWeb.QuickDownloadContent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class PubmedFetch {
	private JournalInfoFetcher jif;
	/**
	 * Endpoint prefix; the trimmed ID is appended directly, so each call fetches a single record.
	 */
	private String fetchBaseURLString = System.getProperty("ncbi.eutils.url", "https://eutils.ncbi.nlm.nih.gov/entrez/eutils/") + "efetch.fcgi?db=pubmed&retmode=XML&id=";
	
	public PubmedFetch() throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, IOException{
		jif = new JournalInfoFetcher();
	}
	
	public ArticleInfo fetch(String id) throws Exception{
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or load external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The first DOCTYPE declaration is removed before parsing, so the parser never needs the
		// DTD it names. The dot does not match line breaks, so only a declaration on one line is
		// removed.
		String fetchXML = QuickDownloadContent.digest(fetchBaseURLString+id.trim()).trim().replaceFirst("<!DOCTYPE.*?>", "");
		System.err.println(fetchXML);
		Document doc = builder.build(new ByteArrayInputStream(fetchXML.getBytes(StandardCharsets.UTF_8)));
		Element fetchResult = doc.getRootElement();
		// A root with no children yields null instead of an ArticleInfo.
		if(fetchResult.getChildren().isEmpty()){
			return null;
		}else{
			ArticleInfo ai = new ArticleInfo();
			// Process The information
			Element PubmedArticle = fetchResult.getChild("PubmedArticle");
			Element MedlineCitation = PubmedArticle.getChild("MedlineCitation");
			Element Article = MedlineCitation.getChild("Article");
			Element Journal = Article.getChild("Journal");
			Element JournalIssue = Journal.getChild("JournalIssue");
			String publishYear = JournalIssue.getChild("PubDate").getChildText("Year");
			ai.setPublishYear(publishYear);
			String journal = Journal.getChildText("Title");
			String journalAbbr = Journal.getChildText("ISOAbbreviation");
			ai.setJournal(journal);
			ai.setJournalAbbr(journalAbbr);
			String title = Article.getChildText("ArticleTitle");
			ai.setTitle(title);
			Element Abstract = Article.getChild("Abstract");
			if(Abstract!=null){
				// Only the first AbstractText child is kept, with runs of whitespace collapsed to
				// single spaces. A record without Abstract leaves the abstract unset.
				ai.setAbstract(Article.getChild("Abstract").getChildText("AbstractText").replaceAll("\\s+", " "));
			}
			
			// Author prcessing
			ArrayList<Author> authorArr = new ArrayList<Author>();
			List<Element> authorList = Article.getChild("AuthorList").getChildren("Author");
			for(Element curAuthorElement : authorList){
				Author curAuthor = new Author();
				curAuthor.setLastName(curAuthorElement.getChildText("LastName"));
				curAuthor.setForeName(curAuthorElement.getChildText("ForeName"));
				curAuthor.setInitials(curAuthorElement.getChildText("Initials"));
				ArrayList<String> affiArr = new ArrayList<String>();
				Element AffiliationInfo = curAuthorElement.getChild("AffiliationInfo");
				// Authors without AffiliationInfo get an empty list, not null.
				if(AffiliationInfo!= null){
					for(Object affiElement : AffiliationInfo.getChildren("Affiliation")){
						affiArr.add(((Element)affiElement).getText().replaceAll("\\s+", " "));
					}
				}
				curAuthor.setAffiliation(affiArr);
				authorArr.add(curAuthor);
			}
			ai.setAuthorList(authorArr);
			
			// get PMID, DOI and PMC IDs
			Element PubmedData = PubmedArticle.getChild("PubmedData");
			Element ArticleIdList = PubmedData.getChild("ArticleIdList");
			List<Element> idArr = ArticleIdList.getChildren("ArticleId");
			for(Element curId : idArr){
				// ArticleId entries are sorted by their IdType attribute. Other types are ignored,
				// and a repeated type keeps its last value.
				String attrValue = curId.getAttributeValue("IdType");
				if(attrValue.equals("pubmed")){
					ai.setPmidId(curId.getText());
				}else if(attrValue.equals("doi")){
					ai.setDoiString(curId.getText());
				}else if(attrValue.equals("pmc")){
					ai.setPmcId(curId.getText());
				}
			}
			
			// Look up the journal's impact factors by name variants
			JournalInfo ji = jif.fetchInfoByName(journalAbbr.toUpperCase());
			if(ji ==null){
				ji = jif.fetchInfoByName(journal.toUpperCase());
			}
			
			if(ji ==null){
				ji = jif.fetchInfoByName(journalAbbr.toUpperCase().replaceAll("[.]", ""));
			}
			
			if(ji ==null){
				ji = jif.fetchInfoByName(journal.toUpperCase().replaceAll("[.]", ""));
			}
			
			if(ji ==null){
				ji = jif.fetchInfoByName(journal.toUpperCase().replaceAll("^THE\\s*", ""));
			}
			
			if(ji ==null){
				ji = jif.fetchInfoByName(journal.toUpperCase().replaceAll("\\s*[(].*[)]\\s*$", ""));
			}
			
			if(ji ==null){
				ji = jif.fetchInfoByName(journalAbbr.toUpperCase().replaceAll("\\s*[(].*[)]\\s*$", ""));
			}
			
			
			// When no variant matches, both impact factors stay unset.
			if(ji!=null){
				ai.setImpactFactor(ji.getJournalIf());
				ai.setImpactFactor5year(ji.getJournalIf5Y());
			}
			return ai;
		}
	}
	
	public static void main(String[] args) throws NoSuchAlgorithmException, KeyManagementException, NoSuchProviderException, Exception{
		PubmedFetch pf = new PubmedFetch();
		ArticleInfo ai = pf.fetch("32158116");
		System.err.println(ai);
	}
}
