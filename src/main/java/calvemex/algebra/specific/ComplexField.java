/*
 * Implements complex arithmetic as a field whose single shared instance K carries component-wise
 * addition and the usual complex product as its two operations. Parts are read as doubles through
 * RealNumber, so results carry floating-point rounding. Static fields are initialised in the order
 * written: the operations and constants must exist before K is built, and K must exist before the
 * polynomial ring over it.
 */
package calvemex.algebra.specific;

import calvemex.algebra.AbstractField;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.polynomials.PolynomialRing;

import java.util.Iterator;

/**
 * The field of complex numbers. Objects of this class are instances of
 * <code>ComplexNumber</code>.
 */
public class ComplexField extends AbstractField {
	/**
	 * Adds real parts and imaginary parts separately; (1+2i)+(3+4i) yields 4+6i.
	 */
	public static final class ComplexAddition extends AssociativeCommutativeOperation {
		@Override
		public ComplexNumber apply(Element first, Element second) {
			return new ComplexNumber(((ComplexNumber) first).getRealPart().getValue() + ((ComplexNumber) second).getRealPart().getValue(), ((ComplexNumber) first).getImgPart().getValue() + ((ComplexNumber) second).getImgPart().getValue());
		}
	}

	/**
	 * Uses (a+bi)(c+di) = (ac − bd) + (ad + cb)i computed in RealField; for 1+2i and 3+4i this
	 * gives 3−8 = −5 and 4+6 = 10, so −5+10i.
	 */
	public static final class ComplexMultiplication extends AssociativeCommutativeOperation {
		@Override
		public ComplexNumber apply(Element first, Element second) {
			RealNumber a = ((ComplexNumber) first).getRealPart();
			RealNumber b = ((ComplexNumber) first).getImgPart();
			RealNumber c = ((ComplexNumber) second).getRealPart();
			RealNumber d = ((ComplexNumber) second).getImgPart();

			return new ComplexNumber((RealNumber)RealField.K.mult(a, c).sub(RealField.K.mult(b, d)), (RealNumber)RealField.K.mult(a, d).add(RealField.K.mult(c, b)));
		}
	}

	private static ComplexNumber ZERO = new ComplexNumber(RealNumber.ZERO, RealNumber.ZERO);

	private static ComplexNumber ONE = new ComplexNumber(RealNumber.ONE, RealNumber.ZERO);

	private static AssociativeCommutativeOperation addition = new ComplexAddition();

	private static AssociativeCommutativeOperation multiplication = new ComplexMultiplication();
	
	/**
	 * Declared after addition and multiplication because the constructor hands them to
	 * setOperation and setSecondOperation; declared earlier, they would still be null at that
	 * moment.
	 */
	public static final ComplexField K = new ComplexField();

	/**
	 * Built after K because the PolynomialRing constructor asks its base ring for the
	 * multiplicative neutral, which here is ONE.
	 */
	public static final PolynomialRing ComplexPolynomialRing = new PolynomialRing(K);
	
	protected ComplexField() {
		super("complex numbers");
		setOperation(addition);
		setSecondOperation(multiplication);
	}

	@Override
	public ComplexNumber getAdditiveNeutral() {
		return ZERO;
	}

	@Override
	public ComplexNumber getMultiplicativeNeutral() {
		return ONE;
	}

	@Override
	public ComplexNumber add(Element first, Element second) {
		return (ComplexNumber) addition.apply(first, second);
	}

	public static ComplexNumber add(ComplexNumber first, ComplexNumber second) {
		return (ComplexNumber) addition.apply(first, second);
	}

	public ComplexNumber mult(RingElement first, RingElement second) {
		return (ComplexNumber) multiplication.apply(first, second);
	}

	public static ComplexNumber mult(ComplexNumber first, ComplexNumber second) {
		return (ComplexNumber) multiplication.apply(first, second);
	}
	
	/**
	 * Calculates the exponent of e. e^(real part + img part * i)
	 * @param exponent: (real part + img part * i)
	 */
	public static ComplexNumber exp(ComplexNumber exponent) {
		return exp(exponent.getRealPart().getValue(), exponent.getImgPart().getValue());
	}
	
	/**
	 * Calculates exponent of e. (real part + img part * i)
	 * @param real real part
	 * @param img img part
	 */
	public static ComplexNumber exp(double real, double img) {
		ComplexNumber c1 = new ComplexNumber(new RealNumber(Math.cos(img)), new RealNumber(Math.sin(img)));
		ComplexNumber c2 = new ComplexNumber(new RealNumber(Math.exp(real)));
		return (ComplexNumber) c1.mult(c2);
	}

	@Override
	public String toString() {
		return "Field of complex numbers";
	}

	@Override
	public boolean isFinite() {
		// complex numbers are uncountable.
		return false;
	}

	@Override
	public Iterator elementIterator() {
		throw new RuntimeException("This field is uncountable.");
	}
	
	public PolynomialRing getMyPolynomialRing() {
		return ComplexPolynomialRing;
	}

	@Override
	public boolean isKnownToBeField() {
		return true;
	}

	@Override
	public GroupElement getNeutral() {
		return ZERO;
	}
}
