/*
 * Represents a polynomial over the base ring of a PolynomialRing as a sparse map from exponent to
 * coefficient, plus a cached degree. Addition, multiplication and division are delegated to the
 * PolynomialRing. The class itself handles construction with trailing-zero handling, evaluation,
 * substitution, discrete transforms over the complex field, vector and string export, equality,
 * and a brute-force irreducibility test for finite base rings. Missing map entries mean zero
 * coefficients, and getCoefficient hides the difference. The constructors here set degree to the
 * highest exponent with a nonzero coefficient, or 0 for the zero polynomial. As a group element a
 * polynomial acts through addition.
 */
package calvemex.algebra.polynomials;

import calvemex.Pair;
import calvemex.algebra.Algebra;
import calvemex.algebra.Field;
import calvemex.algebra.Group;
import calvemex.algebra.MathVector;
import calvemex.algebra.Ring;
import calvemex.algebra.elements.AbstractRingElement;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.ComplexField;
import calvemex.algebra.specific.ComplexNumber;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class Polynomial extends AbstractRingElement {
	protected int degree;			// max degree of all polys -> only used as max.
	/**
	 * Sparse coefficient table keyed by exponent. An absent key means a zero coefficient, but some
	 * constructors also store explicit zeros, so code reading the table must treat both as zero.
	 */
	protected Hashtable<Integer, RingElement> coefficients;
	/**
	 * Same ring object as the inherited algebra field, kept with its PolynomialRing type so that
	 * getBaseRing, divide and elementIterator can be called without casts.
	 */
	private PolynomialRing polRing;
	
	/**
	 * Coefficients are given lowest exponent first, so Polynomial(r, a, b, c) is a + b·x + c·x^2.
	 * Zero entries below the top are stored as they are.
	 */
	public Polynomial(PolynomialRing r, RingElement ...coeff) {
		super(r);
		polRing = r;
		
		coefficients = new Hashtable<Integer, RingElement>();
		int exp = 0;
		for(RingElement re : coeff) {
			coefficients.put(exp, re);
			exp++;
		}
		degree = exp-1;
		// Trailing zero coefficients are removed and the degree lowered until a nonzero one or
		// exponent 0 is reached. For example, (1, 2, 0, 0) starts at degree 3, then drops to 2,
		// then 1, leaving 1 + 2x.
		while(degree > 0 && r.getBaseRing().isAdditiveNeutral(coefficients.get(degree))) {
			coefficients.remove(degree);
			degree--;
		}

		// With no coefficients, exp stays 0 and degree would be -1; this resets it so that the
		// empty polynomial is the zero polynomial of degree 0.
		if(coeff.length == 0) degree = 0;
	}
	
	/**
	 * Builds the monomial coeff·x^degree. A zero coeff yields the zero polynomial, with an empty
	 * table and degree 0, instead of a stored zero at the given exponent.
	 */
	public Polynomial(PolynomialRing r, RingElement coeff, int degree) {
		super(r);
		polRing = r;
		
		coefficients = new Hashtable<Integer, RingElement>();
		
		if(!r.getBaseRing().isAdditiveNeutral(coeff)) {
			this.degree = degree;
			coefficients.put(degree, coeff);
		} else
			this.degree = 0;
	}
	
	/**
	 * The zero polynomial: an empty table and degree 0, used here as the starting value for sums
	 * and copies.
	 */
	public Polynomial(PolynomialRing r) {
		super(r);
		polRing = r;
		
		this.coefficients = new Hashtable<Integer, RingElement>();
		degree = 0;
	}

	
	/**
	 * Only nonzero entries of the map are copied into a new table, so later puts into the passed
	 * map do not reach this polynomial. degree becomes the largest copied exponent, or 0 if all
	 * entries were zero; for example, {0→1, 4→0, 2→5} gives 5x^2 + 1 with degree 2.
	 */
	public Polynomial(PolynomialRing r, Map<Integer, RingElement>coeff) {
		super(r);
		polRing = r;
		Ring baseRing = r.getBaseRing();
		
		coefficients = new Hashtable<Integer, RingElement>();
		int largestExp = 0;
		for(Integer exp : coeff.keySet()) {
			if(!baseRing.isAdditiveNeutral(coeff.get(exp))) {
				coefficients.put(exp, coeff.get(exp));
				if(exp > largestExp) largestExp = exp;
			}
		}
		degree = largestExp;
	}
	
	
	
	/**
	 * Entry i of the vector becomes the coefficient of x^i, zeros included. The ring comes from
	 * the vector's ring via getMyPolynomialRing, and degree ends as the last index holding a
	 * nonzero entry.
	 */
	public Polynomial(MathVector coeffs) {
		super(coeffs.getRing().getMyPolynomialRing());
		polRing = (PolynomialRing) algebra;
		coefficients = new Hashtable<Integer, RingElement>();
		degree = 0;
		
		for(int i=0; i<coeffs.getDimension(); i++) {
			RingElement c = coeffs.get(i);
			coefficients.put(i, c);
			if(!polRing.getBaseRing().getAdditiveNeutral().equals(c))
				degree = i;
		}
	}
	
	/**
	 * Returns a new polynomial and leaves this one unchanged, because the coefficient table is
	 * cloned shallowly. The new coefficient is stored even when it is zero.
	 */
	public Polynomial replaceCoefficient(int exp, RingElement newCoeff) {
		Polynomial p = new Polynomial(polRing);
		p.coefficients = (Hashtable<Integer, RingElement>) coefficients.clone();
		p.coefficients.put(exp, newCoeff);
		p.degree = degree;
		// When a zero replaces the leading coefficient, the degree is found again by scanning
		// downward through the old table. For example, setting exponent 2 of 3x^2 + x to zero
		// gives degree 1, and doing the same to 3x^2 gives degree 0. A nonzero coefficient above
		// the old degree raises the degree to exp.
		if(polRing.getBaseRing().getAdditiveNeutral().equals(newCoeff)) {
			if(exp == degree) {
				p.degree = 0;
				for(int i=degree-1; i>=0; i--) {
					RingElement c = coefficients.get(i);
					if(c != null && !polRing.getBaseRing().getAdditiveNeutral().equals(c)) {
						p.degree = i;		// we got another higher degree here!
						break;
					}
				}
			}
		} else if(exp > degree) p.degree = exp;
		
		return p;
	}
	
	public int getDegree() {
		return degree;
	}
	
	/**
	 * Absent exponents, including any above the degree, read as the base ring's additive neutral,
	 * so callers never receive null.
	 */
	public RingElement getCoefficient(int exponent) {
		RingElement e = coefficients.get(exponent);
		if(e==null) e=polRing.getBaseRing().getAdditiveNeutral();
		return e;
	}
	
	/**
	 * For the zero polynomial, degree is 0, so this returns the constant coefficient, which is
	 * zero.
	 */
	public RingElement getLeadingCoefficient() {
		return getCoefficient(degree);
	}
	
	public PolynomialRing getRing() {
		return polRing;
	}
	
	/**
	 * Returns the live internal table, not a copy; putting into it changes this polynomial without
	 * updating degree.
	 */
	public Hashtable<Integer, RingElement> getCoefficients() {
		return coefficients;
	}

	/**
	 * Each stored coefficient is negated, and the map constructor then drops zeros and recomputes
	 * the degree.
	 */
	public Polynomial getAdditiveInverse() {
		Hashtable<Integer, RingElement> c = new Hashtable<Integer, RingElement>();
		for(Integer exp : coefficients.keySet()) {
			c.put(exp, coefficients.get(exp).getAdditiveInverse());
		}
		return new Polynomial(polRing, c);
	}
	
	/**
	 * Computes the composition this(p(x)) = Σ c_i·p^i, adding one term for each stored
	 * coefficient; p^0 from pot is the ring's multiplicative neutral. For example, this = 2x + 1
	 * and p = x^2 give 2x^2 + 1.
	 */
	public Polynomial substitute(Polynomial p) {
		
		// Diese Implementierung ist einfach, geht aber nur in kommutativen Ringen:
		// p(x)=x^2 in Ring mit Quaternion-Koeff. :-)
		
		Polynomial q = new Polynomial(polRing);
		for(int i=0; i<=degree; i++) {
			RingElement f = coefficients.get(i);
			if(f != null) {
				Polynomial r = (Polynomial)p.pot(i);
				// multSkalar multiplies each coefficient of p^i by c_i on the right.
				r = r.multSkalar(f);
				q = q.add(r);
			}
		}
		return q;
	}
	
	/**
	 * Sums c_i·x^i over the nonzero coefficients, computing each power separately with pot instead
	 * of using Horner's scheme. For example, 3x^2 + 1 at x = 2 gives 1 + 3·4 = 13. Starting from
	 * the base ring's zero means the zero polynomial evaluates to zero.
	 */
	public RingElement eval(RingElement x) {
		RingElement r = polRing.getBaseRing().getAdditiveNeutral();
		for(int i=0; i<=degree; i++) {
			RingElement c =coefficients.get(i);
			if(c != null && !polRing.getBaseRing().getAdditiveNeutral().equals(c)) r = r.add(c.mult(x.pot(i)));
		}
		return r;
		
	}
	
	/**
	 * With n = degree + 1, entry i of the returned length-n vector is the polynomial evaluated at
	 * ComplexField.exp(0.0, -2π·i/n). The transform size therefore follows the degree, not the
	 * size of the table.
	 */
	public MathVector fourierTransform() {
		if(!polRing.getBaseRing().equals(ComplexField.K))
				throw new RuntimeException("Can only transform complex polynomials.");
		MathVector v = new MathVector(ComplexField.K, degree+1);
		for(int i=0; i<=degree; i++) {
			ComplexNumber cn = (ComplexNumber)eval(ComplexField.exp(0.0, -2*Math.PI/(degree+1)*i));
			v.set(i, cn);
		}
		
		return v;
	}
	
	/**
	 * Mirrors fourierTransform with the angle +2π·i/n and scales each value by the inverse of the
	 * complex number (n, 0), where n = degree + 1.
	 */
	public MathVector inverseFourierTransform() {
		if(!polRing.getBaseRing().equals(ComplexField.K))
			throw new RuntimeException("Can only transform complex polynomials.");
		MathVector v = new MathVector(ComplexField.K, degree+1);
		for(int i=0; i<=degree; i++) {
			ComplexNumber cn = (ComplexNumber)eval(ComplexField.exp(0.0, 2*Math.PI/(degree+1)*i)).mult(
					new ComplexNumber(degree+1, 0.0).getMultiplicativeInverse());
			v.set(i, cn);
		}
		
		return v;
		
	}
	
	/**
	 * Multiplies every stored coefficient by e on the right. The map constructor drops products
	 * that become zero, so multiplying by zero gives the zero polynomial with degree 0.
	 */
	public Polynomial multSkalar(RingElement e) {
		Hashtable<Integer, RingElement> c = new Hashtable<Integer, RingElement>();
		for(Integer exp : coefficients.keySet()) {
			c.put(exp, coefficients.get(exp).mult(e));
		}
		return new Polynomial(polRing, c);
	}
	
	/**
	 * add and mult delegate to the PolynomialRing and narrow the result type. The inherited sub
	 * and pot reach the ring through these overrides.
	 */
	public Polynomial add(Element other) {
		return (Polynomial)polRing.add(this, other);
	}

	public Polynomial mult(Element other) {
		return (Polynomial)polRing.mult(this, other);
	}
	
	/**
	 * divide returns the quotient first and the remainder last, so this method keeps the remainder
	 * of division by m.
	 */
	public Polynomial modulo(Polynomial m) {
		Pair<Polynomial, Polynomial> t = polRing.divide(this, m);
		return t.getLast();
	}
	
	
	/**
	 * returns a vector with all coefficients used for this polynomial
	 */
	public MathVector getCharacteristicVector() {
		return getCharacteristicVector(degree);
	}
	
	/**
	 * returns a vector with all coefficients used for this polynomial
	 * @param maxDegree max degree of all polynomials so that resulting vectors are always the same length 
	 */
	public MathVector getCharacteristicVector(int maxDegree) {
		// Missing or zero coefficients up to maxDegree are filled with zero, and coefficients
		// above maxDegree are left out. For example, x^2 + 1 with maxDegree 3 gives (1, 0, 1, 0),
		// where each index equals the exponent.
		if(!(polRing.getBaseRing() instanceof Field)) 
			throw new RuntimeException("Need a polynomial over a field to build a vector.");
		MathVector v = new MathVector(polRing.getBaseRing(), maxDegree+1);
		for(int i=0; i<=maxDegree; i++) {
			RingElement c = coefficients.get(i);
			if(c != null && !polRing.getBaseRing().getAdditiveNeutral().equals(c)) 
				v.set(i, c);
			else
				v.set(i, polRing.getBaseRing().getAdditiveNeutral());
		}
		
		return v;
	}
	
	
	/**
	 * returns a vector with all coefficients used for this polynomial as a string.
	 */
	public String getCharacteristicVectorString() {
		return getCharacteristicVectorString(degree);
	}
	
	/**
	 * returns a vector with all coefficients used for this polynomial as a string.
	 * @param maxDegree max degree of all polynomials so that resulting vectors are always the same length 
	 */
	public String getCharacteristicVectorString(int maxDegree) {
		// Lists coefficients from x^0 upward, writing "0" for missing or zero ones, then strips
		// the final ", " before closing. For example, c0 + c2·x^2 with maxDegree 3 yields (c0, 0,
		// c2, 0).
		String s = "(";
		
		for(int i=0; i<=maxDegree; i++) {
			RingElement c = coefficients.get(i);
			if(c != null && !polRing.getBaseRing().getAdditiveNeutral().equals(c)) 
				s+=c.toString();
			else
				s+="0";
			
			s+=", ";
		}
		
		s = s.substring(0, s.length()-2);
		s+=")";

		return s;
	}
	
	
	/**
	 * Adds the hash of each stored coefficient, weighted by exponent + 111, so the same
	 * coefficient at different exponents contributes differently. An empty table hashes to 0.
	 */
	public int hashCode() {
		int code = 0;
		for(int i : coefficients.keySet()) {
			RingElement tc = coefficients.get(i);
			code += tc.hashCode()*(i+111);
		}
		return code;
	}
	
	
	
	
	/**
	 * Degree and base ring are compared first as a quick rejection. The two key loops then use
	 * getCoefficient, so an exponent missing on one side counts as zero and matches a stored zero
	 * on the other side.
	 */
	public boolean equals(Object other) {
		if(other instanceof Polynomial) {
			Polynomial po = (Polynomial)other;
			if(getDegree() != po.getDegree()) return false; 
			if(!po.getRing().getBaseRing().equals(getRing().getBaseRing())) return false;
			
			// Hack falls eines der Polys das Nullpoly ist
			if(coefficients.isEmpty()) {
				// When this table is empty, the other polynomial can be equal only if all its
				// stored coefficients are zero. A nonzero coefficient returns false at once;
				// otherwise the loops below confirm equality.
				if(po.coefficients.isEmpty()) return true;

				// other is not empty
				for(Object exp : po.coefficients.keySet()) {
					RingElement oc = po.coefficients.get(exp);
					if(oc.isAdditiveNeutral()) continue; // if additive neutral does not really belong to the polynomial
					
					return false;	// at least one coefficient different from 0
				}
			}
			
			// compare our coefficients with the other ones
			for(int exp : coefficients.keySet()) {
				RingElement tc = getCoefficient(exp);
				RingElement oc = po.getCoefficient(exp);	
				if(!tc.equals(oc)) return false;
			}
			for(int exp : po.coefficients.keySet()) {
				if(!getCoefficient(exp).equals(po.getCoefficient(exp))) return false;
			}
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Liefert ggf. ein Polynom, dass die irreduzible Zerlegung anzeigt in dem gilt:<br /><br />Polynom = irreduziblesPolynom * anderesPolynom
	 */
	public Polynomial isIrreduzible() {
		// Candidate divisors come from enumerating every polynomial of the ring, which requires a
		// finite base ring.
		if(!polRing.getBaseRing().isFinite())
				throw new RuntimeException("Algorithm works for polynomials over a finite ring only.");
		
		Iterator<Polynomial> iter = polRing.elementIterator(); // gibt *alle* Polynome aus (bei Integern geh's nicht...)
		// Skips the degree-0 polynomials at the start of the enumeration, because dividing by a
		// constant says nothing about factors.
		Polynomial p = iter.next();
		while(p.getDegree() == 0) p = iter.next(); // wir wollen keine divisoren vom Grad 0
		
		// A reducible polynomial of degree d over a field has a factor of degree at most d/2, so
		// the candidates stop there; degree 5 gives dh = 2 and tests divisors of degree 1 and 2.
		// Stopping at the first larger candidate relies on elementIterator yielding polynomials in
		// non-decreasing degree. For degree 0 or 1, dh is 0, the loop never runs, and null is
		// returned.
		int dh = degree / 2;
		while(p.getDegree() <= dh) {
			if(!equals(p)) { // Test mit uns selbst macht wenig Sinn
				Pair<Polynomial, Polynomial> d = polRing.divide(this, p);
				// A zero remainder means p divides this polynomial. The quotient is returned, so
				// this equals p times the returned value; null means no divisor was found.
				if(d.getLast().isAdditiveNeutral()) {
					return d.getFirst(); // Ergebnis ist nicht irreduzibel!
				}
			}	
			p = iter.next();			
		}
		return null;
		
	}
	
	public Pair<Polynomial, Polynomial> divide(Polynomial other) {
		return polRing.divide(this, other);
	}
	
	
	/**
	 * Prints terms from the highest exponent down and skips zero coefficients. A coefficient equal
	 * to one is written only for the constant term, so a·x^2 + x + b renders as a*x^2 + x + b.
	 */
	public String toString() {
		String s = "";
		
		for(int i=degree; i>=0; i--) {
			RingElement c = coefficients.get(i);
			if(c != null && !polRing.getBaseRing().getAdditiveNeutral().equals(c)) {
				if(!polRing.getBaseRing().getMultiplicativeNeutral().equals(c) || i == 0) {
					s+=c.toString();
					if(i>0) s+="*";
				}
				if(i>0) {
					s+="x";
					if(i != 1) s+= "^"+i;
				}
				s+=" + ";
			}
		}

		// No term is written for the zero polynomial, which is shown as "0"; otherwise the
		// trailing " + " is cut off.
		if("".equals(s)) return "0";
		return s.substring(0, s.length()-3);
	}


	/**
	 * Walks the ring's enumeration until the first polynomial above the given degree. Polynomials
	 * that isIrreduzible accepts are collected, and every other one is printed with its cofactor.
	 * Constant and linear polynomials are always collected, since isIrreduzible returns null for
	 * them, and stopping also relies on the enumeration being ordered by degree.
	 */
	public static LinkedList<Polynomial> getIrreduziblePolynomialsOfDegree(PolynomialRing polRing, int degree) {
		LinkedList<Polynomial> li = new LinkedList<Polynomial>();
		Iterator<?> iter = polRing.elementIterator();
		Polynomial p = (Polynomial)iter.next();
		while(p.getDegree() <= degree) {
			Polynomial q = p.isIrreduzible();
			if(q == null)
				li.add(p);					// polynom is irreduzibel
			else
				System.out.println("Polynomial "+p+" divisible by "+q);
			p = (Polynomial)iter.next();
		}
		
		return li;
	}
	
	
	/**
	 * A polynomial's group structure is the additive one: getGroup is the polynomial ring,
	 * getInverse is negation, and link and linkInverse are addition and subtraction.
	 */
	@Override
	public Group getGroup() {
		return polRing;
	}

	@Override
	public GroupElement getInverse() {
		return getAdditiveInverse();
	}

	@Override
	public GroupElement linkInverse(Element other) {
		return this.add(((RingElement)other).getAdditiveInverse());
	}

	
	@Override
	public GroupElement link(Element other) {
		return add((RingElement)other);
	}

	
	@Override
	public boolean isNeutral() {
		// True only for the zero polynomial, i.e. degree 0 with a constant coefficient equal to
		// the base ring's zero.
		if(getDegree() == 0 && getCoefficient(0).equals(polRing.getBaseRing().getAdditiveNeutral())) return true;
		return false;
	}

	/**
	 * Returns polRing, the same ring the constructors passed to the superclass.
	 */
	@Override
	public Algebra getAlgebra() {
		return polRing;
	}
	
}
