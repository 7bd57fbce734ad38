package calvemex.algebra.specific;

import calvemex.algebra.AbstractRing;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.polynomials.PolynomialRing;

import java.math.BigInteger;
import java.util.Iterator;

/**
 * The set of integers as ring.
 *
 */
public class IntegerRing extends AbstractRing {

	/**
	 * Adds by unwrapping both operands as IntegerRingElement, so any other element type fails with
	 * ClassCastException. BigInteger arithmetic never overflows.
	 */
	static public final class IntegerAddition extends AssociativeCommutativeOperation {

		public IntegerAddition() {		 
		}

		@Override
		public IntegerRingElement apply(Element first, Element second) {
			return new IntegerRingElement(((IntegerRingElement)first).getValue().add(((IntegerRingElement)second).getValue()));
		}		
	}

	static public final class IntegerMultiplication extends AssociativeCommutativeOperation {

		public IntegerMultiplication() {	 
		}

		@Override
		public IntegerRingElement apply(Element first, Element second) {
			return new IntegerRingElement(((IntegerRingElement)first).getValue().multiply(((IntegerRingElement)second).getValue()));
		}		
	}

	
	/**
	 * Shared by every IntegerRing instance. The private constructor means only R uses them.
	 */
	static private AssociativeCommutativeOperation addition = new IntegerAddition();
	static private AssociativeCommutativeOperation multiplication = new IntegerMultiplication();

	/**
	 * Counts outward in the order 0, 1, -1, 2, -2, 3, ... Zero is the seed value and is returned
	 * first.
	 */
	private class IntegerIterator implements Iterator<IntegerRingElement>{
		// Starting with zero, each next returns an Integer in a diagonal
		// (Cauchy) manner.
		private IntegerRingElement nextElem;
		private boolean zeroReturned = false;

		public IntegerIterator(){
			nextElem = IntegerRingElement.ZERO;
		}
	
		/**
		 * The integers are infinite, so the iterator never runs out; callers must bound the loop
		 * themselves.
		 */
		public boolean hasNext() {
			return true;
		}

		public IntegerRingElement next() {
			if (!zeroReturned) {
				zeroReturned = true;
				return nextElem;
			}
			BigInteger v = nextElem.getValue();
			if (v.equals(BigInteger.ZERO)) {
				// the next element of 0 is 1
				nextElem = new IntegerRingElement(1);
				return nextElem;
			}
			// Turns a positive n into -n. A negative -n becomes n, which is then raised to n+1, so
			// each magnitude appears once per sign.
			v = v.negate();
			if (v.signum()>0) {
				// we have just used a negative value: add 1 to have the
				// next bigger integer.
				v = v.add(BigInteger.ONE);
			}			
			nextElem = new IntegerRingElement(v);
			return nextElem;
		}

	}


	private IntegerRing() {
		super("Integers");
		this.setOperation(addition);
		this.setSecondOperation(multiplication);
	}


	/**
	 * The IntegerRing ring: handle with care.
	 */
	static public final IntegerRing R = new IntegerRing();

	@Override
	public RingElement getAdditiveNeutral() {
		// New elements here and below: IntegerRingElement.ZERO and ONE are still null while their
		// creation initialises this class and so IntegerPolynomialRing, which asks for both.
		return new IntegerRingElement(0);
	}

	@Override
	public RingElement getMultiplicativeNeutral() {
		return new IntegerRingElement(1);
	}


	/**
	 * Computes the extended euklidean algorithm
	 * @param p must belong to IntegerZ
	 * @param q must belong to IntegerZ
	 * @return array of ggt and a,b with ggt= ap+bq
	 */
	static public IntegerRingElement[] extendedEuklid(
			IntegerRingElement p, IntegerRingElement q) {

		IntegerRing r = (IntegerRing) p.getRing();

		// Base case: gcd(p,0) = p, and p = 1*p + 0*0.
		if (r.isAdditiveNeutral(q)) {
			IntegerRingElement a[] = new IntegerRingElement[3];
			a[0] = p;
			a[1] = (IntegerRingElement) r.getMultiplicativeNeutral();
			a[2] = (IntegerRingElement) r.getAdditiveNeutral();
			return a;
		}

		IntegerRingElement pDividedByQ = new IntegerRingElement(p.getValue()
				.subtract(p.getValue().mod(q.getValue())).divide(q.getValue()));

		// BigInteger.mod throws ArithmeticException for a non-positive q, so a negative q does not
		// get through this step.
		IntegerRingElement pModuloQ = new IntegerRingElement(p.getValue().mod(
				q.getValue()));

		IntegerRingElement a[] = extendedEuklid(q, pModuloQ);

		IntegerRingElement b[] = new IntegerRingElement[3];
		b[0] = a[0];
		// From g = a1*q + a2*(p - (p/q)*q), the new p-coefficient is a2 and the new q-coefficient
		// is a1 - a2*(p/q).
		b[1] = a[2];
		b[2] = 
			(IntegerRingElement) a[1].
			sub(a[2].
					mult(pDividedByQ));

		return b;
	}

	static public final PolynomialRing IntegerPolynomialRing= new PolynomialRing(IntegerRing.R);

	@Override
	public boolean knowsMultiplicativeInversionMethod() {
		// precondition of accessing this method!
		return true;
	}

	@Override
	public boolean isFinite() {
		return false;
	}

	@Override
	public Iterator<IntegerRingElement> elementIterator() {

		return new IntegerIterator();
	}

	@Override
	public PolynomialRing getMyPolynomialRing() {
		return IntegerPolynomialRing;
	}

	@Override
	public boolean isKnownToBeField() {
		return false;
	}

	@Override
	public GroupElement getNeutral() {
		// A new zero element on each call.
		return new IntegerRingElement(BigInteger.ZERO);
	}
}
