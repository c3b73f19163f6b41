package brasalor.bioDoer.GarteRoToolkit.Paf;

/**
 * One PAF line, with coordinates as read and no conversion.
 */
public class  PafRecord {

	public String qname  ;       // Query sequence name
	public long qlen  ;           // Query sequence length
	public long qstart  ;         // Query start coordinate (0-based)
	public long qend  ;           // Query end coordinate (0-based)
	public char qstrand  ;        // ‘+’ if query/target on the same strand; ‘-’ if opposite

	public String tname  ;       // Target sequence name
	public long tlen  ;          // Target sequence length
	public long tstart  ;        // Target start coordinate on the original strand
	public long tend  ;          // Target end coordinate on the original strand

	public long nmisMatch  ;     // Number of matches

	public long alen  ;          // Alignment block length

	public int mapq  ;           // Mapping quality (0-255; 255 for missing)

	public String tags  ;        //Optional tags

	@Override
	public String toString() {
		return "PafRecord{" +
				"qname=" + qname +
				", qlen=" + qlen +
				", qstart=" + qstart +
				", qend=" + qend +
				", qstrand=" + qstrand +
				", tname=" + tname +
				", tlen=" + tlen +
				", tstart=" + tstart +
				", tend=" + tend +
				", nmisMatch=" + nmisMatch +
				", alen=" + alen +
				", mapq=" + mapq +
				", tags=" + tags +
				'}';
	}

	/**
	 * Splitting into at most 13 fields keeps all optional tags, tabs included, as one string in
	 * cols[12]. A line needs at least 12 columns, and columns 1-3 and 6-11 must be integers.
	 */
	public static PafRecord parseLine(String inLine){

		String[] cols = inLine.split("\t", 13) ;

		PafRecord curPaf = new PafRecord() ;

		curPaf.qname = cols[0] ;
		curPaf.qlen = Long.parseLong(cols[1]) ;
		curPaf.qstart = Long.parseLong(cols[2]) ;
		curPaf.qend = Long.parseLong(cols[3]) ;
		curPaf.qstrand = cols[4].charAt(0) ;


		curPaf.tname = cols[5] ;
		curPaf.tlen = Long.parseLong(cols[6]) ;
		curPaf.tstart = Long.parseLong(cols[7]) ;
		curPaf.tend = Long.parseLong(cols[8]) ;

		curPaf.nmisMatch = Long.parseLong(cols[9]) ;

		curPaf.alen = Long.parseLong(cols[10]) ;

		curPaf.mapq = Integer.parseInt(cols[11]) ;
		curPaf.tags = cols.length > 12 ? cols[12] : "";

		return curPaf ;

	}
}
