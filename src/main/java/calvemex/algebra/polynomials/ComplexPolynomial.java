/*
 * Converts a RealPolynomial into a polynomial over the complex field. Each real coefficient is
 * wrapped as a ComplexNumber, and the degree of the real polynomial is kept.
 */
package calvemex.algebra.polynomials;

import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.ComplexField;
import calvemex.algebra.specific.ComplexNumber;
import calvemex.algebra.specific.RealField;
import calvemex.algebra.specific.RealNumber;

import java.util.Hashtable;

public class ComplexPolynomial extends Polynomial {

	public ComplexPolynomial(RealPolynomial p) {
		super(ComplexField.ComplexPolynomialRing);
		
		coefficients = new Hashtable<Integer, RingElement>();
		
		for(int i=0; i<=p.degree; i++) {
			RealNumber ce = (RealNumber)p.coefficients.get(i);
			// Missing and zero real coefficients are left out of the table; getCoefficient reads
			// those exponents as complex zero.
			if(ce != null && !RealField.K.getAdditiveNeutral().equals(ce)) {
				coefficients.put(i, new ComplexNumber(ce));
			}
		}
		degree = p.degree;
	}

}
