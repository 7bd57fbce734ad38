package calvemex.algebra.polynomials;

import calvemex.algebra.elements.RingElement;
import calvemex.algebra.specific.ComplexField;
import calvemex.algebra.specific.RealNumber;

import java.util.Hashtable;

/**
 * Represents a real polynomial inside the complex numbers.
 *
 */
public class RealPolynomial extends Polynomial {
	
	/**
	 * Create a new real polynomial with the given real coefficients
	 * 
	 * @param coeff From the lowest to the highest.
	 */
	public RealPolynomial(double... coeff) {
		// Coefficients are stored as RealNumber values, not ComplexNumber values, even though the
		// ring is over the complex field.
		super(ComplexField.ComplexPolynomialRing);
		coefficients  = new Hashtable<Integer, RingElement>();

        int exp = 0;
        for (double re : coeff) {
            RealNumber c = new RealNumber(re);
            coefficients.put(exp, c);
            exp++;
        }

        degree = exp - 1;
        // With no coefficients, degree is kept at 0 rather than -1.
        if (coeff.length == 0) {
        	degree = 0;
        }
	}
			
}
