package calvemex.algebra.specific;

import calvemex.algebra.elements.AbstractRingElement;
import calvemex.algebra.elements.GroupElement;

import java.math.BigInteger;

/**
 * An elements of the IntegerZ ring (factory).
 * <br>
 * The IntegerZ ring (factory) has only one instance and 
 * therefore the java implicit implementation of the comparison for type and
 * factory is enough.
 *
 */
public class IntegerRingElement extends AbstractRingElement {

	private BigInteger value;


	public IntegerRingElement(BigInteger x) {
		super(IntegerRing.R);
		this.value = x;
	}

	/**
	 * The long value is widened to BigInteger, so later arithmetic cannot overflow.
	 */
	public IntegerRingElement(long x) {
		super(IntegerRing.R);
		this.value = BigInteger.valueOf(x);
	}


	static public final IntegerRingElement ONE  = new IntegerRingElement(1);

	@Override
	public IntegerRingElement getAdditiveInverse() {
		IntegerRingElement a = new IntegerRingElement();
		a.value = this.value.negate();
		return a;
	}

	static public final IntegerRingElement ZERO  = new IntegerRingElement(0);

	public BigInteger getValue() {		
		return value;
	}	

	@Override
	public GroupElement getInverse() {
		return new IntegerRingElement(value.negate());
	}

	/**
	 * Compares the values only, so any element holding 0 counts as neutral, not just ZERO.
	 */
	@Override
	public boolean isNeutral() {
		// Neutral element of IntegerZ is 0!
		return BigInteger.ZERO.equals(value);
	}

	private IntegerRingElement() {
		super(IntegerRing.R);		
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * Equal by value, as AbstractRing.isAdditiveNeutral and extendedEuklid need it.
	 */
	@Override
	public boolean equals(Object other) {
		if(other instanceof IntegerRingElement){
			return ((IntegerRingElement)other).value.equals(this.value);
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
