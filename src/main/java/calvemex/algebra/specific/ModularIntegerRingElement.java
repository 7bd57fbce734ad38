package calvemex.algebra.specific;

import calvemex.algebra.MathVector;
import calvemex.algebra.elements.AbstractRingElement;
import calvemex.algebra.elements.GroupElement;

import java.math.BigInteger;

public class ModularIntegerRingElement extends AbstractRingElement {


	protected BigInteger value;
	private ModularIntegerRing myRing;

	public ModularIntegerRingElement(BigInteger x,ModularIntegerRing r ) {
		super(r);
		myRing = r;
		// Every stored value is normalised into [0, modulus), because BigInteger.mod never returns
		// a negative result.
		this.value = x.mod(myRing.getModulus().value);
	}

	public ModularIntegerRingElement(long x, ModularIntegerRing r) {
		super(r);
		myRing = r;
		this.value = BigInteger.valueOf(x).mod(myRing.getModulus().value);
	}

	/**
	 * Constructor meant only for the construction of the modulus itself.
	 * <br>
	 * This constructor does NOT check whether the value is valid and does not
	 * reduce it by the modulus.
	 * @param x
	 * @param useOnlyForTheConstructionOfModulus 
	 */
	public ModularIntegerRingElement(BigInteger x,boolean useOnlyForTheConstructionOfModulus, ModularIntegerRing r) {
		super(r);
		this.myRing = r;
		this.value = x;

	}


	private ModularIntegerRingElement(ModularIntegerRing r) {
		super(r);
		this.myRing = r;
	}

	@Override
	public ModularIntegerRingElement getAdditiveInverse() {
		ModularIntegerRingElement a = new ModularIntegerRingElement(myRing);
		// Example with modulus 7: 3 becomes -3 mod 7 = 4.
		a.value = this.value.negate().mod(myRing.getModulus().value);
		return a;
	}

	public BigInteger getValue() {
		return value;
	}		

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	/**
	 * Only the numeric values are compared, so residues from rings with different moduli can be
	 * equal. hashCode uses the same value and stays consistent with this.
	 */
	@Override
	public boolean equals(Object other) {
		if(other instanceof ModularIntegerRingElement){
			return ((ModularIntegerRingElement)other).value.equals(this.value);
		}else{
			return false;
		}
	}

	/**
	 * This method returns a vector of the given elements 
	 * @param base the modulus
	 * @param data the values of the vector
	 * @return
	 */
	public static MathVector getVectorFor(int base, int ... data){
		// support the construction <> for the vector
		ModularIntegerRing r = new ModularIntegerRing(base);

		MathVector v = new MathVector(data.length);

		for (int i=0;i<data.length;i++) {
			v.set(i,new ModularIntegerRingElement(data[i],r));
		}
		return v; 	
	}

	public static int[] getArrayFor(MathVector v) {
		int a[] = new int[v.getDimension()];
		for (int i=0;i<v.getDimension();i++) {
			// intValue keeps only the low 32 bits, so this is exact only while the modulus fits in
			// an int.
			a[i] = ((ModularIntegerRingElement) v.get(i)).value.intValue();
		}

		return a;
	}

	@Override
	public GroupElement getInverse() {		
		return new ModularIntegerRingElement(value.negate(),this.myRing);
	}

	@Override
	public boolean isNeutral() {
		return myRing.ZERO.equals(this);
	}

	/**
	 * The inverse modulo the modulus; null if this is no unit.
	 */
	@Override
	public ModularIntegerRingElement getMultiplicativeInverse() {
		if (!isUnit()) {
			return null;
		}
		return new ModularIntegerRingElement(value.modInverse(myRing.getModulus().value), myRing);
	}

	/**
	 * A residue is a unit iff it is co-prime to the modulus.
	 */
	@Override
	public boolean isUnit() {
		return value.gcd(myRing.getModulus().value).equals(BigInteger.ONE);
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
