package calvemex.algebra.polynomials;

import calvemex.Pair;
import calvemex.algebra.AbstractField;
import calvemex.algebra.AbstractRing;
import calvemex.algebra.Ring;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.FieldElement;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.specific.ModularIntegerRing;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents a polynomial-ring, such as Z[x] or R[x].<br>
 * <b>WARNING</b> This ring is currently experimental. Especially the iterator
 * does not necessary contain all polynomials.
 */
public class PolynomialRing extends AbstractRing {

	private Ring baseRing;
	private Polynomial addNeutral;
	private Polynomial multNeutral;

	private AdditionOperation addition;
	private MultOperation multiplication;
	
	private class AdditionOperation extends AssociativeCommutativeOperation {

		@Override
		public Polynomial apply(Element first, Element second) {
			Polynomial pf = (Polynomial) first;
			Polynomial ps = (Polynomial) second;
			// Rings are compared by identity here, so two separately built rings over equal base
			// rings are rejected even though equals() treats them as equal.
			if (pf.getRing().getBaseRing() == baseRing && ps.getRing().getBaseRing() == baseRing) {
				Hashtable<Integer, RingElement> c1 = pf.getCoefficients();
				Hashtable<Integer, RingElement> c2 = ps.getCoefficients();
				HashMap<Integer, RingElement> cn = new HashMap<Integer, RingElement>();
				// The copy of the first operand's coefficients is taken first so that neither
				// operand's table is changed by the loop below.
				cn.putAll(c1);
				for (Integer exp : c2.keySet()) {
					RingElement k = cn.get(exp);
					if (k == null) {
						// add single coefficient                        
						cn.put(exp, c2.get(exp));
					} else {
						// we need to add the coefficients                        
						RingElement l = c2.get(exp);
						// Coefficients that cancel are still stored, so how the degree is worked
						// out from such a table is left to the Polynomial constructor.
						cn.put(exp, k.add(l));
					}
				}
				return new Polynomial(PolynomialRing.this, cn);
			} else {
				throw new IllegalArgumentException("Cannot add elements of another ring.");
			}
		}
	}
	
	/**
	 * Schoolbook product: every pair of exponents i and j adds into slot i+j. For example
	 * (1+x)(1+x) gives slot 1 the sum 1+1, which is 0 over GF2.
	 */
	private class MultOperation extends AssociativeCommutativeOperation {

		@Override
		public Polynomial apply(Element first, Element second) {
			Polynomial pf = (Polynomial) first;
			Polynomial ps = (Polynomial) second;
			Hashtable<Integer, RingElement> cn = new Hashtable<Integer, RingElement>();

			// for each element of the first polynomial...
			for (int i = 0; i <= pf.getDegree(); i++) {
				// ...multiply it with each element in the other polynomial
				for (int j = 0; j <= ps.getDegree(); j++) {
					RingElement actNew = cn.get(i + j);
					if (actNew == null) {
						// create neutral if there is not already something
						actNew = baseRing.getAdditiveNeutral();
					}
					// The multiplication order ps times pf only matters for base rings that are
					// not commutative.
					actNew = actNew.add(ps.getCoefficient(j).mult(pf.getCoefficient(i)));
					cn.put(i + j, actNew);
				}
			}

			return new Polynomial(PolynomialRing.this, cn);
		}
		
	}
	
	
	/**
	 * Counts through polynomials like an odometer. Coefficient 0 is the lowest digit, and each
	 * digit runs through baseRing.elementIterator(). When a digit wraps around it goes back to
	 * zero and the next digit advances.
	 */
	private class PolynomialIterator implements Iterator<Polynomial> {

		private Polynomial nextElem;
		private int actCoefficient;
		private Iterator actIterator;
		
		public PolynomialIterator() {
			nextElem = new Polynomial(PolynomialRing.this);
			actCoefficient = 0;
			actIterator = baseRing.elementIterator();
			// The first base element is skipped here because the zero polynomial that will be
			// returned first already uses it. This assumes the base iterator starts with the
			// additive neutral.
			actIterator.next();
		}
		
		@Override
		public boolean hasNext() {
			// The iterator never ends: nextElem is never set to null, so hasNext is always true.
			if (this.nextElem != null) {
				return true;
			} else { 
				return false;
			}
		}

		@Override
		public Polynomial next() {
			// The value handed back is the one computed by the previous call. This call already
			// prepares the polynomial after it.
			Polynomial r = nextElem;
			boolean carry = true;
			boolean overflowOccurred = false;
			while (carry) {
				if (actIterator.hasNext()) {
					RingElement coefficient = (RingElement)actIterator.next();
					nextElem = nextElem.replaceCoefficient(actCoefficient, coefficient);
					carry = false;
				} else {
					overflowOccurred = true;
					// The digit wrapped around, so it is reset to zero and the carry moves on to
					// the next coefficient.
					nextElem = nextElem.replaceCoefficient(actCoefficient, baseRing.getAdditiveNeutral());
					actIterator = baseRing.elementIterator();
					actCoefficient++;
					if (actCoefficient <= nextElem.degree) {
						// we need to forward the iterator
						RingElement coefficient = nextElem.getCoefficient(actCoefficient);
						// A fresh base iterator has to be moved forward to the coefficient's
						// current value so that the next step goes on from there. This will not
						// stop if the coefficient never appears in the iterator.
						while (!coefficient.equals(actIterator.next())) {
							// going forward until we are at the polynomial's coefficient
						}
					} else {
						// we need to take one new element
						actIterator.next();
					}
				}
			}
			// After a carry, counting begins again at the lowest digit, which was just reset to
			// zero.
			if (overflowOccurred) {
				// we need to take the new polynomial
				this.actCoefficient = 0;
				this.actIterator = baseRing.elementIterator();
				actIterator.next();
			}
			return r;
		}
		
	}
	
	
	/**
	 * @param name
	 *            Name of the ring for <code>toString()</code>
	 * @param base
	 *            The ring of the coefficients
	 */
	public PolynomialRing(String name, Ring base) {
		super(name);
		this.baseRing = base;
		// An empty coefficient table stands for the zero polynomial.
		addNeutral = new Polynomial(this, new Hashtable<Integer, RingElement>());
		Hashtable<Integer, RingElement> mn = new Hashtable<Integer, RingElement>();
		mn.put(0, baseRing.getMultiplicativeNeutral());
		multNeutral = new Polynomial(this, mn);
		addition = new AdditionOperation();
		setOperation(addition);
		multiplication = new MultOperation();
		setSecondOperation(multiplication);
	}

	/**
	 * @param base
	 *            The ring of the coefficients
	 */
	public PolynomialRing(Ring base) {
		this("Polynomial ring over (" + base.getName() + ")", base);
	}

	/**
	 * @return The ring of the coefficients
	 */
	public Ring getBaseRing() {
		return baseRing;
	}

	public Polynomial add(RingElement first, RingElement second) {
		return (Polynomial) addition.apply(first, second);
	}

	@Override
	public Polynomial getAdditiveNeutral() {
		return addNeutral;
	}

	@Override
	public Polynomial getMultiplicativeNeutral() {
		return multNeutral;
	}

	public Polynomial mult(RingElement first, RingElement second) {
		return (Polynomial) multiplication.apply(first, second);
	}
	
	/**
	 * Compute the representative of a polynomial in this ring. (the rest of the
	 * euklidean division with a polynomial <code>m</code>). This will return
	 * the unique, smallest possible representative in its equivalence class.<br>
	 * Works actually only for finite fields.
	 * 
	 * @param p
	 *            A polynomial in this ring
	 * @param m
	 *            A polynomial in this ring
	 * @return The unique, smallest possible representative in its equivalence
	 *         class.
	 */
	public Polynomial modulo(Polynomial p, Polynomial m) {
		Pair<Polynomial, Polynomial> t = divide(p, m);
		return t.getLast();
	}

	/**
	 * Computes the extended euklidian algorithm.<br>
	 * The result consists of an array of three numbers <code>[a b c]</code>
	 * where <code>d = ggt(p, q) = a = b*p + c*q</code>
	 * 
	 * @param p
	 * @param q
	 * @return <code>[a b c]</code> where <code>d = ggt(p, q) = a = b*p + c*q</code>.
	 */
	public Polynomial[] extendedEuklid(Polynomial p, Polynomial q) {
		// The recursion stops at q = 0, where gcd(p, 0) = p = 1*p + 0*q.
		if (isAdditiveNeutral(q)) {
			Polynomial[] a = new Polynomial[3];
			a[0] = p;
			a[1] = getMultiplicativeNeutral();
			a[2] = getAdditiveNeutral();
			return a;
		} else {
			Pair<Polynomial, Polynomial> d = divide(p, q);			
			Polynomial[] a = extendedEuklid(q, d.getLast());
			Polynomial[] b = new Polynomial[3];
			b[0] = a[0];
			b[1] = a[2];
			// This is back-substitution. The inner call returns d = a1*q + a2*r, and since r = p -
			// f*q, d = a2*p + (a1 - a2*f)*q, where f is the quotient.
			b[2] = (Polynomial) a[1].sub(a[2].mult(d.getFirst()));
			return b;
		}
	}

	/**
	 * Divides two polynomials. This will return a pair of polynomials:
	 * The result-polynomial and the rest-polynomial.<br> 
	 * Careful: This will only work with finite field-elements. This will also fail if
	 * zero-divisors exists.
	 * 
	 * @param dividend
	 *            The polynomial to be divided
	 * @param divisor
	 *            The polynomial to be divided by
	 * @return the result-polynomial and the rest-polynomial after the division
	 */
	public Pair<Polynomial, Polynomial> divide(Polynomial dividend, Polynomial divisor) {
		if (!(divisor instanceof Polynomial)) {
			throw new IllegalArgumentException("Divisor is not a polynomial.");
		}
		if (!(dividend instanceof Polynomial)) {
			throw new IllegalArgumentException("Dividend is not a polynomial.");
		}
		// Division needs the leading coefficient of the divisor to have an inverse, so the
		// coefficients must come from a field.
		if (!(this.getBaseRing() instanceof AbstractField)) {
			throw new IllegalArgumentException("Need a base field to divide polynomials. Got: " + this.getBaseRing());
		}
		if (!divisor.getRing().equals(dividend.getRing())) {
			throw new IllegalArgumentException("Both polynomials must be defined over the same field.");			
		}
		// The ring's base is compared by identity, so a divisor built over an equal but separate
		// base ring is rejected.
		if (divisor.getRing().getBaseRing() != this.getBaseRing()) {
			throw new IllegalArgumentException("Divisor ring differs from base ring of polynomial.");			
		}
		return execDivision(dividend, divisor);
	}
	
	/**
	 * Divides two polynomials. This will return a pair of polynomials:
	 * The result-polynomial and the rest-polynomial.<br> 
	 * Careful: This will only work with finite field-elements. This will also fail if
	 * zero-divisors exists.
	 * 
	 * @param dividend: The polynomial to be divided
	 * @param divisor: The polynomial to be divided by
	 * @return: the result-polynomial and the rest-polynomial after the division
	 */
	private Pair<Polynomial, Polynomial> execDivision(Polynomial dividend, Polynomial divisor) {		
		Polynomial divisorPol = (Polynomial) divisor;
		Polynomial dividendPol = (Polynomial) dividend;
		// A lower-degree dividend is already the remainder, and the quotient is zero.
		if (divisorPol.getDegree() > dividendPol.getDegree()) {
			return new Pair<Polynomial,Polynomial>(getAdditiveNeutral(), dividendPol);
		}
		int faktDegree = (dividendPol.getDegree() - divisorPol.getDegree());
		
		// since we have a field there are no zero_divisors
		FieldElement dividendLeadingCoeff = (FieldElement) dividendPol.getLeadingCoefficient();
		FieldElement divisorLeadingCoeff = (FieldElement) divisorPol.getLeadingCoefficient();
		// Each step cancels the leading term. For example x^2+1 divided by x gives a first factor
		// of x and leaves 1.
		FieldElement leadingCoeffFakt = dividendLeadingCoeff.div(divisorLeadingCoeff);

		// create polynomial-factor
		Polynomial fakt = new Polynomial(this, leadingCoeffFakt, faktDegree);

		// compute the product of factor * (divisor)
		Polynomial multipleOfDivisor = fakt.mult(divisorPol);
		// this will reduce the dividend
		Polynomial nextDividendCandidate = (Polynomial) dividendPol.sub(multipleOfDivisor);

		// The recursion only stops on an exact zero, or when the degree falls below the divisor's.
		// Over floating-point coefficients, leftover rounding may keep the degree from dropping.
		if (nextDividendCandidate.isAdditiveNeutral()) {
			// no more dividing to be done, divided-value is in "fakt"
			return new Pair<Polynomial,Polynomial>(fakt, nextDividendCandidate);
		} else {
			// we need to do more dividing
			Pair<Polynomial, Polynomial> rest = execDivision(nextDividendCandidate, divisorPol);
			// The quotients from all the steps are added up, and the remainder is the one from the
			// deepest call.
			return new Pair<Polynomial,Polynomial>(fakt.add(rest.getFirst()), rest.getLast());
		}
	}	

	@Override
	public boolean isFinite() {
		// there is actually no way to check this at the moment
		return false;
	}

	@Override
	public Iterator<Polynomial> elementIterator() {
		return new PolynomialIterator();
	}

	@Override
	public boolean equals(Object other) {
		// Equality compares only the base rings and ignores the name.
		if (other instanceof PolynomialRing) {
			PolynomialRing op = (PolynomialRing)other;
			Ring or = op.baseRing;
			return baseRing.equals(or);
		} else {
			return false;
		}
	}

	@Override
	public PolynomialRing getMyPolynomialRing() {
		return this;
	}
	
	/**
	 * Print to the standard-output all irreduzible polynomials up to a given
	 * degree.
	 * 
	 * @param degree
	 *            largest explored degree
	 */
	public void printIrreduziblePolynomialsUpToDegree(int degree) {
		// The bound of 64 matches the width of the long value k below.
		if (degree >= 64) {
			throw new IllegalArgumentException("Degree " + degree + " and larger are not supported.");
		}
		Iterator<Polynomial> iter = elementIterator();
		// The zero polynomial and all constants have degree 0 and are skipped. This relies on the
		// iterator listing them first.
		Polynomial p = iter.next(); // the first is the Zero, to be skipped
		
		while (p.getDegree() == 0) {
			p = iter.next();
		}
		
		// k = 2^degree is computed but not used below.
		long k = 1;
		for (int i = 0; i < degree; i++) {
			k <<= 1;			
		}
		
		long c = 0; // overall counter
		
		while (p.getDegree() <= degree) {
			// A null result from isIrreduzible is treated as irreducible.
			if (p.isIrreduzible() == null) {
				c++;
				System.out.println(c + ": " + p);
			}
			p = iter.next();
		}
		
	}
	


	@Override
	public boolean isKnownToBeField() {
		// we can't be sure at the moment
		return false;
	}

	@Override
	public GroupElement getNeutral() {
		return addNeutral;
	}

	public static void main(String[] args) {
		ModularIntegerRing mir = new ModularIntegerRing(3L);
        PolynomialRing r = new PolynomialRing("Ring over " + mir.getName(), mir);
        
        Iterator<Polynomial> iter = r.elementIterator();
        
        Polynomial p = iter.next();
        for (int i = 0; i < 100; i++) {
        	System.out.println(p);
        	p = iter.next();
        }
        
	}
	
}
