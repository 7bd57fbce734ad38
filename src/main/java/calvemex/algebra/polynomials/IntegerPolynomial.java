/*
 * Polynomial with integer coefficients built from a list of longs, where the i-th value is the
 * coefficient of x^i.
 */
package calvemex.algebra.polynomials;

import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.IntegerRing;
import calvemex.algebra.specific.IntegerRingElement;

import java.util.Hashtable;

public class IntegerPolynomial extends Polynomial {
	
	public IntegerPolynomial(long ...coeff) {
		super(IntegerRing.IntegerPolynomialRing);

		coefficients = new Hashtable<Integer, RingElement>();
		int exp = 0;
		degree = 0;
		// Every value is stored, zeros included, while degree tracks the last nonzero one. For
		// example, (1, 0, 3, 0) gives 3x^2 + 1 with degree 2, and an all-zero or empty list gives
		// degree 0.
		for(long c : coeff) {
			IntegerRingElement ie = new IntegerRingElement(c);
			coefficients.put(exp, ie);
			if(!ie.isAdditiveNeutral()) degree = exp;
			exp++;
		}
		
	}
}
