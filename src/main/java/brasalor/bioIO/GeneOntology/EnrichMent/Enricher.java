package brasalor.bioIO.GeneOntology.EnrichMent;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes a hypergeometric enrichment test from four counts set through the chained setters;
 * doHyperGeometric fills pValue and enrich, which stay 0 until then.
 */
public class Enricher {
	private double enrich =0; 
	private double pValue =0; 
	private int allBalls ;
	private int allSelectBalls ;
	private int allWhiteBalls;
	private int allSelectWhiteBalls;
	private static final int	maxSize = 42;                                  //预先缓存到42的阶乘
	public double getEnrichment(){
		return this.enrich;
	}
	public double getPValue(){
		return this.pValue;
	}
	public int getAllBalls() {
		return allBalls;
	}
	public Enricher setAllBalls(int allBalls) {
		this.allBalls = allBalls;
		return this;
	}
	public int getAllSelectBalls() {
		return allSelectBalls;
	}
	public Enricher setAllSelectBalls(int allSelectBalls) {
		this.allSelectBalls = allSelectBalls;
		return this;
	}
	public int getAllWhiteBalls() {
		return allWhiteBalls;
	}
	public Enricher setAllWhiteBalls(int allWhiteBalls) {
		this.allWhiteBalls = allWhiteBalls;
		return this;
	}
	public int getAllSelectWhiteBalls() {
		return allSelectWhiteBalls;
	}
	public Enricher setAllSelectWhiteBalls(int allSelectWhiteBalls) {
		this.allSelectWhiteBalls = allSelectWhiteBalls;
		return this;
	}
	public void doHyperGeometric(){
		HyperGeometric(allBalls , allWhiteBalls , allSelectBalls , allSelectWhiteBalls) ;
	}
	// HyperGeometric(1000,60,20,6): Represent the toal number of populations provides 1000
	// populations, of which 60 populations of white. here we have taken 20 populations, in which there are 6 white populations.
	// probability density P (x) = C (m, x) C (n-m, k-x) / C (n, k).
	public void HyperGeometric(int populationSize , int numberOfSuccesses, int sampleSize, int X){ 
		HypergeometricDistribution hd=	new HypergeometricDistribution( populationSize ,numberOfSuccesses,sampleSize);      
		// upperCumulativeProbability(X) is the upper tail P(H >= X), which
		// includes the observed count itself.
		pValue = hd.upperCumulativeProbability(X);
		// Clamping keeps the p value at 0 or above.
		if(pValue <0){
			pValue = 0;
		}
		/*
		 * populationSize   1000
		 * numberOfSuccesses 60
		 * sampleSize 20
		 * X   6
		 * enrich=(6.0/20.0)/(60.0/1000.0);
		 */
		enrich =(double)X/sampleSize/((double)numberOfSuccesses/populationSize) ;
	}
	public static void main1(String[] args) {
		// Prints the upper tail P(H >= 12) for a population of 10000 with 126 successes and a
		// sample of 106.
		HypergeometricDistribution hd = new HypergeometricDistribution(10000,126,106);
		double cul = hd.cumulativeProbability(11);
		System.err.println("cul:" + cul);
		System.err.println(1- cul);
	}
	public static void main(String[] args) {
		new Enricher();
		int[][] twoXtwo=	new int[2][2];
		twoXtwo[0][0] = 26;
		twoXtwo[0][1] = 100;
		twoXtwo[1][0] = 80;
		twoXtwo[1][1] = 9794;
		
		// Prints the point probability of this fixed 2x2 table at 60 digits, half-even rounding.
		System.out.println( getHypergeometricDistribution(twoXtwo, 60, 6));
	}
	/**
	 * Builds the 2x2 table with rows selected/not selected and columns white/not white, e.g.
	 * 1000,60,20,6 gives [[6,14],[54,926]]; the result is the probability of exactly this table,
	 * not a tail, at 60 digits with mode 6 (ROUND_HALF_EVEN).
	 */
	public BigDecimal calcExactHyperGeometric(){
		int[][] twoXtwo=	new int[2][2];
		twoXtwo[0][0] = allSelectWhiteBalls;
		twoXtwo[0][1] = allSelectBalls - allSelectWhiteBalls;
		twoXtwo[1][0] = allWhiteBalls - allSelectWhiteBalls;
		twoXtwo[1][1] = allBalls - allSelectBalls - (allWhiteBalls - allSelectWhiteBalls);
		
       return getHypergeometricDistribution(twoXtwo, 60, 6);
	}
	/**
	 * Shared by all instances; index i holds i!, so entry 0 must be 1 before anything is appended.
	 */
	static private ArrayList<BigInteger> factorials = new ArrayList<BigInteger>();
	static {
		factorials.add(BigInteger.ONE);
	 	getFactorial(maxSize);
	}
	static BigInteger getFactorial(int nr) throws OutOfMemoryError {
		if (nr < 0)  {
		  return null;
		}
		// Grows the cache only from its current end up to nr, each entry from the one before, so
		// later calls reuse earlier work; a negative nr returns null.
		for (int i = factorials.size(); i <= nr; i++) {
		  factorials.add(factorials.get(i - 1).multiply(BigInteger.valueOf(i)));
		}
		return factorials.get(nr);
	}
	static BigInteger getBinomialCoefficient(int n, int k) throws OutOfMemoryError, NullPointerException {
		// Returns null for k = 0 as well as for k > n, so C(n,0) is not 1 here.
		if ((n < 1) || (k < 1) || (k > n)){
		  return null;
		}
		// C(n, k) = n! / (k! * (n-k)!)
		return getFactorial(n).divide(getFactorial(k).multiply(getFactorial(n - k)));
	}
	/**
	* The hypergeometric distribution is usually described like this:
	* The random variable H is the number of items of a certain sort in a simple
	* random sample of n items, chosen without replacement from a collection of
	* N items that contains exactly s items of that sort.
	*
	*
	* However, assuming you have a broad knowledge of descriptive
	* statistics, let me describe it differently. The Hypergeometric
	* distribution is the distribution of the contents of cells in contingency
	* tables with given marginal totals when these contents have a certain kind
	* of constrained randomness.
	*
	* Let's say we have a r x c table, with r (>1) rows and c (>1) columns.
	* The row sums are given by u1, u2, .... ur (all >= 0).
	* The column sums are given by v1, v2, .... vc (all >= 0).
	* There is a total of u1+u2+.... ur = v1 +v2 + .... vc = n >= 0 "objects";
	* these objects are randomly, independently and *uniformly* distributed
	* across the rectangular array of r x c cells; the probability of being
	* in a certain cell is 1/(r*c) for all cells.
	* Now what is the probability that a random instantiation of these
	* "objects" in the table results in a pattern of cell contents
	* that is precisely the one observed?
	*
	* This probability is given by a formula: namely:
	*
	* (u1! * u2! * u3! * ... * ur! ) * (v1! * v2! * v3! * ... * vc!) / (n! * a1! * a2! * a3! * ...* ar! )
	* where (a1! * a2! * a3! * ...* ar! ) is the product of factorials of all the cells in the table.
	*
	*
	* @param table is an array of arrays.
	* table[0] containing the first row.
	* table[r].length == table.length, i.e. all rows are of equal length.
	* No negative items are allowed in table[n][m].
	* @param scale specify how many digits after the decimal point are wanted in the result.
	* @param roundingMode gives a mode for rounding the result, as described by java.math.BigDecimal.
	* Examples are BigDecimal.ROUND_HALF_EVEN, _UP or _DOWN.
	* @return a BigDecimal with the result, i.e. probability of getting table
	* given the constraints of that table's marginal values, or null if a negative
	* number is found in cell contents table.
	* @throws OutOfMemoryError if the cell contents table contains for example 100!
	*/
	public static BigDecimal getHypergeometricDistribution(int[][] table,
	int scale,
	int roundingMode)
	throws OutOfMemoryError, NullPointerException {
		// Row and column sums are grown on demand by add(); cells is the flat list of every cell
		// for the denominator.
		ArrayList<Integer> rowSums = new ArrayList<Integer>();
		ArrayList<Integer> colSums = new ArrayList<Integer>();
		ArrayList<Integer> cells = new ArrayList<Integer>();
		int n = 0; // total number of observations in data
		for (int i = 0; i < table.length; i ++) {
		  for (int j = 0; j < table[i].length; j ++) {
		    // A negative cell returns null before any factorial is computed.
		    if (table[i][j] < 0) {
		      return null;
		    }
		    // n is the grand total, and n! is the largest factorial needed, so the table total
		    // bounds both cost and cache growth.
		    n += table[i][j];
		    add(colSums, j, table[i][j]);
		    add(rowSums, i, table[i][j]);
		    cells.add(table[i][j]);
		  }
		}
		BigDecimal term1 = new BigDecimal(multiplyFactorials(colSums).multiply(multiplyFactorials(rowSums)));
		BigDecimal term2 = new BigDecimal(getFactorial(n).multiply(multiplyFactorials(cells)));
		// Both terms are exact integers; rounding happens only in this one division, to scale
		// digits.
		return term1.divide(term2, scale, roundingMode);
	}
	private static BigInteger multiplyFactorials(List<Integer> counts) {
		BigInteger sum = BigInteger.ONE;
		for (Integer i : counts) {
		  sum = sum.multiply(getFactorial(i));
		}
		return sum;
	}
	/**
	 * Pads with zeros so the index can run past the current end; with ragged rows, later columns
	 * just sum fewer cells.
	 */
	private static void add(List<Integer> list, int index, int value) {
		while (list.size() <= index) {
		  list.add(0);
		}
		list.set(index, list.get(index) + value);
	}
}
