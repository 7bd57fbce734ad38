/*
 * Models the integers modulo a modulus fixed at construction, each element holding a BigInteger
 * residue reduced by that modulus. The two inner operations read the enclosing ring's modulus on
 * every call, and the constructors install them as the ring's addition and multiplication. The
 * iterator lists residues from zero upward, and extendedEuklid runs Euclid's algorithm on residues
 * by recursion.
 */
package calvemex.algebra.specific;

import calvemex.algebra.AbstractRing;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.polynomials.PolynomialRing;

import java.math.BigInteger;
import java.util.Iterator;

/**
 * A Ring of Modular Integers of a given modulo.
 * <br>
 * If the modulus is a prime number, this is a field.
 */
public class ModularIntegerRing extends AbstractRing {

	/**
	 * Walks through the residues by repeated addition of ONE, starting from ZERO; a null next
	 * element marks the end.
	 */
	private class ModularIntegerIterator implements Iterator<ModularIntegerRingElement> {

		private ModularIntegerRingElement nextElem;

		public ModularIntegerIterator(){
			nextElem= ZERO;
		}


		public boolean hasNext() {
			if(nextElem!=null){
				return true;
			}else{
				return false;
			}
		}

		public ModularIntegerRingElement next() {
			ModularIntegerRingElement r = nextElem;
			nextElem= (ModularIntegerRingElement) nextElem.add(ONE);
			// Wrapping round to ZERO means every residue has been handed out; for modulus 3 the
			// calls return 0, 1, 2 and then hasNext turns false.
			if (nextElem.equals(ZERO)){
				// This was the last Number (modulus -1)
				nextElem = null;
			}
			return r;
		}

	}

	/**
	 * Non-static inner class, so it reduces by this ring's modulus; with modulus 5, 3 plus 4 gives
	 * 7 mod 5 = 2.
	 */
	public final class ModuloIntegerAddition extends AssociativeCommutativeOperation {
		public ModularIntegerRingElement apply(Element first, Element second) {
			return new ModularIntegerRingElement(((ModularIntegerRingElement)first).getValue().add(((ModularIntegerRingElement)second).getValue()).mod(modulus.getValue()),
					ModularIntegerRing.this);
		}		
	}

	public final class ModuloIntegerMultiplication extends AssociativeCommutativeOperation {
		public ModularIntegerRingElement apply(Element first, Element second) {
			return new ModularIntegerRingElement(((ModularIntegerRingElement)first).getValue().multiply(((ModularIntegerRingElement)second).getValue()).mod(modulus.getValue()),
					ModularIntegerRing.this);
		}		
	}

	private AssociativeCommutativeOperation addition = new ModuloIntegerAddition();
	private AssociativeCommutativeOperation multiplication = new ModuloIntegerMultiplication();


	private  ModularIntegerRingElement modulus;		
	public final  ModularIntegerRingElement ONE;

	public final  ModularIntegerRingElement ZERO;

	private PolynomialRing myPolynomialRing;

	public ModularIntegerRing(BigInteger m) {
		super("Integers modulo "+m);
		// The modulus is built first with the unreduced constructor, since the ONE and ZERO
		// constructors below reduce by getModulus() and would fail while it is unset.
		this.modulus = new ModularIntegerRingElement(m,true,this);
		this.ONE = new ModularIntegerRingElement(1,this);
		this.ZERO = new ModularIntegerRingElement(0,this);
		this.myPolynomialRing = new PolynomialRing(this);
		this.setOperation(addition);
		this.setSecondOperation(multiplication);
	}

	public ModularIntegerRing(long m) {
		super("Integers modulo "+m);
		this.modulus = new ModularIntegerRingElement(BigInteger.valueOf(m),true,this);
		this.ONE = new ModularIntegerRingElement(1,this);
		this.ZERO = new ModularIntegerRingElement(0,this);
		this.myPolynomialRing = new PolynomialRing(this);
		this.setOperation(addition);
		this.setSecondOperation(multiplication);
	}


	public ModularIntegerRingElement getModulus(){return modulus;}


	@Override
	public ModularIntegerRingElement getMultiplicativeNeutral() {
		return ONE;
	}


	/**
	 * Returns true for every modulus; the element's getMultiplicativeInverse still returns null
	 * for a residue not co-prime to the modulus.
	 */
	@Override
	public boolean knowsMultiplicativeInversionMethod() {
		// precondition for inversion  
		// => p and q are co-prime
		return true;
	}


	@Override
	public boolean isFinite() {
		return true;
	}

	/**
	 * Extended euclidian algoirithm
	 * @param p must base in IntegerZ (not checked!)
	 * @param q must base in IntegerZ (not checked!)
	 * @return [size=3] array: Element 0 the (positive) gcd, 1 the p-factor, 2 the q-factor
	 */
	public ModularIntegerRingElement[] extendedEuklid(ModularIntegerRingElement p, 
			ModularIntegerRingElement q) {
		ModularIntegerRing r = (ModularIntegerRing) p.getRing();

		if (r.isAdditiveNeutral(q)) {
			ModularIntegerRingElement a[] = new ModularIntegerRingElement[3];
			a[0] = p;
			a[1] = (ModularIntegerRingElement) r.getMultiplicativeNeutral();
			a[2] = ZERO;
			return a;
		}
		// Integer quotient of the two values; q is non-zero here, so the recursion on (q, p mod q)
		// follows Euclid's steps.
		ModularIntegerRingElement pDividedByQ = new ModularIntegerRingElement(p.value.divide(q.value),this);

		ModularIntegerRingElement pModuloQ = new ModularIntegerRingElement(p.value.mod(q.value),this);

		ModularIntegerRingElement a[] = extendedEuklid(q, pModuloQ);

		ModularIntegerRingElement b[] = new ModularIntegerRingElement[3];
		// For p=5, q=3 the calls reach (3,2), (2,1) and (1,0); unwinding gives [1,1,-1] for (3,2),
		// then [1,-1,2] for (5,3), since -1*5 + 2*3 = 1.
		b[0] = a[0];
		b[1] = a[2];
		// b2 = a1-a2*pDividedByQ
		b[2] = (ModularIntegerRingElement) a[1].sub( a[2].mult(pDividedByQ) );

		return b;
	}

	@Override
	public Iterator<ModularIntegerRingElement> elementIterator() {
		return new ModularIntegerIterator(); 
	}

	@Override
	public PolynomialRing getMyPolynomialRing() {
		return myPolynomialRing;
	}

	@Override
	public boolean isKnownToBeField() {
		// Zn is a field iff n is prime
		BigInteger m = modulus.getValue();
		// With certainty 200 a composite passes with chance at most 2^-200, so a true result is
		// taken to mean a field.
		return m.isProbablePrime(200);	 
	}

	@Override
	public GroupElement getNeutral() {
		// zero is the neutral element of the addition 
		return ZERO;
	}
}
