/*
 * Wraps a double as an element of RealField.K, with equality judged up to a fixed tolerance rather
 * than exactly. ZERO and ONE are shared constants filled in by static blocks, and isNeutral,
 * equals and toString all rest on the same threshold.
 */
package calvemex.algebra.specific;

import calvemex.algebra.elements.AbstractFieldElement;
import calvemex.algebra.elements.GroupElement;

/**
 * A single real Number.
 *
 */
public class RealNumber extends AbstractFieldElement {


	/**
	 * The literal 10e-8 equals 1e-7, so values closer than that compare equal.
	 */
	static public final double EQUAL_THRESHOLD = 10e-8;
	static public final RealNumber ZERO  = new RealNumber();

	static{ZERO.value = 0d;}
	
	static public final RealNumber ONE  = new RealNumber();

	
	static{ONE.value = 1d;}
	
	private double value;


	public RealNumber(double v){
		super(RealField.K);
		this.value = v;
	}
	
	private RealNumber(){		
		super(RealField.K);
	}
	
	@Override
	public RealNumber getAdditiveInverse() {		
		return new RealNumber(-value);
	}
	@Override
	public RealNumber getMultiplicativeInverse() {
		// No zero check: by IEEE double rules 1/0 gives Infinity.
		return new RealNumber(1/value);
	}
	
	public RealNumber sqrt() {
		return new RealNumber(Math.sqrt(value));
	}

	
	
	@Override
	public boolean equals(Object other) {
		if(other instanceof RealNumber){
			RealNumber o = (RealNumber)other;
			if(Math.abs(value-o.value)<EQUAL_THRESHOLD){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}		
	}
		
	public double getValue() {		
		return value;
	}

	@Override
	public int hashCode() {
		// equals uses a tolerance, so values that compare equal may differ; a constant hash
		// keeps equal objects in the same bucket.
		return 0;
	}
	
	@Override
	public String toString() {
		String s=value+"";		
		int i = s.indexOf(".");
		if(i!=-1 && "0".equals(s.substring(i+1))){
			return s.substring(0, i);
		}
		// A value within the threshold of zero prints as "0"; 1e-9, whose string is "1.0E-9", ends
		// here.
		if(Math.abs(value)>EQUAL_THRESHOLD){
			return value+"";
		}else{
			return "0";
		}		
	}
	
	public String toString(int positions){
		String s=value+"";		
		int i = s.indexOf(".");
		if(i!=-1 && "0".equals(s.substring(i+1))){
			return s.substring(0, i);
		}
		// Truncates rather than rounds; "1.2345E-5" with 2 positions keeps "1.23" and appends
		// "E-5".
		if(s.length()<i+1+positions){
			return s;
		}
		int e = s.indexOf('E');
		if(e!=-1){
			return s.substring(0, Math.min(e, i+1+positions)) + s.substring(e);
		}
		return s.substring(0, i+1+positions);
	}

	@Override
	public GroupElement getInverse() {
		return new RealNumber(-value);
	}

	@Override
	public boolean isNeutral() {
		return ZERO.equals(this);
	}
	
	
}
