/*
 * Holds one 1-based closed interval with chromosome and strand; ordering compares start, then end,
 * ignoring chromosome and strand.
 */
package brasalor.bioDoer.GXFUtils;

class Region implements Comparable<Region>{
	public String chr;
	public String strand;
	public int start;
	public int end;
	@Override
	public int compareTo(Region t) {
		if(this.start<t.start){
			return -1;
		}else if(this.start>t.start){
			return 1;
		}else{
			if(this.end<t.end){
				return -1;
			}else if(this.end>t.end){
				return 1;
			}
		}
		return 0;
	}
}
