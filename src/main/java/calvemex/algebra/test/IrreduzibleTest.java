/*
 * Prints each polynomial that the GF2 ring's irreducibility search returns for degree 9, followed
 * by its characteristic vector string.
 */
package calvemex.algebra.test;

import calvemex.algebra.polynomials.Polynomial;
import calvemex.algebra.polynomials.PolynomialRing;
import calvemex.algebra.specific.GF2;

import java.util.LinkedList;

public class IrreduzibleTest {

	public static void main(String[] args) {
		PolynomialRing gf2ring = new PolynomialRing("GF2",GF2.K);
		LinkedList<Polynomial> li = Polynomial.getIrreduziblePolynomialsOfDegree(gf2ring, 9);
		for (Polynomial p : li) {
			System.out.println(p);
			System.out.println(p.getCharacteristicVectorString());
		}

	}

}
