/*
 * Renames attribute keys between GTF and GFF3 conventions on the map a GXF record returns,
 * choosing the mapping from its feature column. gtf2gff turns gene ids into ID on genes, gene ids
 * into Parent and transcript ids into ID on transcripts, and transcript ids into Parent on exons,
 * CDS, UTRs and codons; gff2gtf maps back. Records whose feature fits none of the patterns keep
 * their keys and are reported on standard error with their original line.
 */
package brasalor.bioIO.GXF.AttrParser;

import brasalor.bioIO.GXF.GXF;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

public class GXFconverter {
	/**
	 * All patterns are case-insensitive; whether a feature must equal a pattern (matches) or just
	 * contain it (find) differs per branch, so "gene" only ever counts as an exact match while
	 * "five_prime_UTR" is caught by find on "UTR".
	 */
	Pattern geneFlag = Pattern.compile("gene", Pattern.CASE_INSENSITIVE);
	/**
	 * Finds "mRNA" anywhere or "transcript" followed by a word boundary, so "primary_transcript"
	 * qualifies with find but "transcripts" does not.
	 */
	Pattern mRNAFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
	Pattern exonFlag = Pattern.compile("exon", Pattern.CASE_INSENSITIVE);
	Pattern cdsFlag = Pattern.compile("CDS", Pattern.CASE_INSENSITIVE);
	Pattern startCodonFlag = Pattern.compile("start_codon", Pattern.CASE_INSENSITIVE);
	Pattern stopCodonFlag = Pattern.compile("stop_codon", Pattern.CASE_INSENSITIVE);
	Pattern utrFlag = Pattern.compile("UTR",Pattern.CASE_INSENSITIVE);
	public void gtf2gff(GXF inGXF){
		LinkedHashMap<String, LinkedHashSet<String>> attributes =
				inGXF.getAttributes();
		String feature = inGXF.getFeature();
		// Tested first and as a whole-string match, so a feature such as "pseudogene" is not a
		// gene here and falls through to the later tests.
		if(geneFlag.matcher(feature).matches()){
			if(attributes.containsKey("gene_id")){
				LinkedHashSet<String> curParentSet = attributes.get("gene_id");
				attributes.remove("gene_id");
				attributes.put("ID", curParentSet);
			}
		}
		else if(mRNAFlag.matcher(feature).find()){
			inGXF.setFeature("mRNA");
			// gene_id, geneID and gene_name are moved into Parent in that order; a later one
			// merges into the set already there, so gene_id "g1" plus gene_name "ABC" yields
			// Parent={g1, ABC}.
			if(attributes.containsKey("gene_id")){
				LinkedHashSet<String> curParentSet = attributes.get("gene_id");
				attributes.remove("gene_id");
				if(attributes.containsKey("Parent")){
					attributes.get("Parent").addAll(curParentSet);
				}
				else{
					attributes.put("Parent",curParentSet);
				}
			}
			if(attributes.containsKey("geneID")){
				LinkedHashSet<String> curParentSet = attributes.get("geneID");
				attributes.remove("geneID");
				if(attributes.containsKey("Parent")){
					attributes.get("Parent").addAll(curParentSet);
				}
				else{
					attributes.put("Parent",curParentSet);
				}
			}
			if(attributes.containsKey("gene_name")){
				LinkedHashSet<String> curParentSet = attributes.get("gene_name");
				attributes.remove("gene_name");
				if(attributes.containsKey("Parent")){
					attributes.get("Parent").addAll(curParentSet);
				}
				else{
					attributes.put("Parent",curParentSet);
				}
			}
			
			if(attributes.containsKey("transcript_id")){
				LinkedHashSet<String> curParentSet = attributes.get("transcript_id");
				attributes.remove("transcript_id");
				attributes.put("ID", curParentSet);
			}
		}else if(exonFlag.matcher(feature).find()||
				cdsFlag.matcher(feature).find()||
				utrFlag.matcher(feature).find()||
				stopCodonFlag.matcher(feature).find()||
				startCodonFlag.matcher(feature).find()){
			// transcript_id wins for every child feature and replaces any existing Parent; the
			// key-specific fallbacks below run only when it is absent, and a feature matched only
			// by the UTR pattern has none.
			if(attributes.containsKey("transcript_id")){
				LinkedHashSet<String> curParentSet = attributes.get("transcript_id");
				attributes.remove("transcript_id");
				attributes.put("Parent", curParentSet);
			}else if(exonFlag.matcher(feature).find()){
				if(attributes.containsKey("transcriptId")){
					LinkedHashSet<String> curParentSet = attributes.get("transcriptId");
					attributes.remove("transcriptId");
					attributes.put("Parent", curParentSet);
				}
			}else if(cdsFlag.matcher(feature).find()){
				if(attributes.containsKey("proteinId")){
					LinkedHashSet<String> curParentSet = attributes.get("proteinId");
					attributes.remove("proteinId");
					attributes.put("Parent", curParentSet);
				}
			}else if(startCodonFlag.matcher(feature).find()||
					stopCodonFlag.matcher(feature).find()){
				if(attributes.containsKey("transcriptId")){
					LinkedHashSet<String> curParentSet = attributes.get("transcriptId");
					attributes.remove("transcriptId");
					attributes.put("Parent", curParentSet);
				}else if(attributes.containsKey("proteinId")){
					LinkedHashSet<String> curParentSet = attributes.get("proteinId");
					attributes.remove("proteinId");
					attributes.put("Parent", curParentSet);
				}else if(attributes.containsKey("name")){
					LinkedHashSet<String> curParentSet = attributes.get("name");
					attributes.remove("name");
					if(!attributes.containsKey("Parent")){
						attributes.put("Parent", curParentSet);
					}
					else
					attributes.get("Parent").addAll(curParentSet);
				}
			}
		}else{
			System.err.println("Skip Record with not typical Feature Flag:["+inGXF.getFeature()+"]\n"+inGXF.getOriginalRegord());
		}
		
	}
	
	
	/**
	 * Here the transcript test uses matches, so only a feature equal to "mRNA" or "transcript" in
	 * any case is converted; exon and CDS must also be exact, while UTR may appear anywhere.
	 */
	public void gff2gtf(GXF inGXF){
		LinkedHashMap<String, LinkedHashSet<String>> attributes =
				inGXF.getAttributes();
		String feature = inGXF.getFeature();
		if(geneFlag.matcher(feature).matches()){
			if(attributes.containsKey("ID")){
				LinkedHashSet<String> curParentSet = attributes.get("ID");
				attributes.remove("ID");
				attributes.put("gene_id", curParentSet);
			}
		}
		else if(mRNAFlag.matcher(feature).matches()){
			if(attributes.containsKey("Parent")){
				LinkedHashSet<String> curParentSet = attributes.get("Parent");
				attributes.remove("Parent");
				attributes.put("gene_id", curParentSet);
			}
			if(attributes.containsKey("ID")){
				LinkedHashSet<String> curParentSet = attributes.get("ID");
				attributes.remove("ID");
				attributes.put("transcript_id", curParentSet);
			}
		}
		else if(exonFlag.matcher(feature).matches()||
				cdsFlag.matcher(feature).matches()||
				utrFlag.matcher(feature).find()){
			if(attributes.containsKey("Parent")){
				LinkedHashSet<String> curParentSet = attributes.get("Parent");
				attributes.remove("Parent");
				attributes.put("transcript_id", curParentSet);
			}
		}else{
			System.err.println("Skip Record with not typical Feature Flag:["+inGXF.getFeature()+"]\n"+inGXF.getOriginalRegord());
		}
		
	}
}
