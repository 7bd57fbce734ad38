/*
 * Builds polynomials over GF2 from bit patterns given as strings, ints, longs or BigIntegers. Each
 * pattern becomes a coefficient vector whose index 0 is the rightmost bit. main times a listing of
 * irreducible GF2 polynomials up to degree 32.
 */
package calvemex.algebra.polynomials;

import calvemex.algebra.MathVector;
import calvemex.algebra.specific.GF2;
import calvemex.algebra.specific.GF2FieldElement;

import java.math.BigInteger;

public class GF2Polynomial extends Polynomial {

	public GF2Polynomial(MathVector coeffs) {
		super(coeffs);
	}
	
	public GF2Polynomial(String coeffs) {
		super(binVecFor(coeffs));
	}
	
	/**
	 * Integer.toBinaryString gives the two's complement form for negative values, so a negative
	 * int yields degree 31; a negative long likewise yields degree 63.
	 */
	public GF2Polynomial(int coeffs) {
		this(Integer.toBinaryString(coeffs));
	}
	
	public GF2Polynomial(long coeffs) {
		this(Long.toBinaryString(coeffs));
	}
	
	public GF2Polynomial(BigInteger coeffs) {
		this(coeffs.toString(2));
	}
	
	/**
	 * Reads the string from its end, so "1011" gives coefficients 1, 1, 0, 1 for x^0 to x^3, i.e.
	 * x^3 + x + 1. Any character other than '0' counts as one.
	 */
	public static MathVector binVecFor(String s) {
		MathVector v = new MathVector(GF2.K, s.length());
		for(int i=0; i<s.length(); i++) {
			v.set(i, s.charAt(s.length()-i-1) == '0' ? GF2FieldElement.ZERO : GF2FieldElement.ONE);
		}
		return v;
	}


	public static void main(String args[]) {
		long t1 = System.currentTimeMillis();
		
		GF2.GF2PolynomialRing.printIrreduziblePolynomialsUpToDegree(32);
		
		long t2 = System.currentTimeMillis();
		System.out.println("time: "+(t2-t1)+"ms");
	}
}
