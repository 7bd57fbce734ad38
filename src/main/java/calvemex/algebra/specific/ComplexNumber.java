/*
 * Holds a complex value as two RealNumber parts tied to the shared field ComplexField.K, with
 * negation, inversion, conjugation, modulus, equality and a rounded text form.
 */
package calvemex.algebra.specific;

import calvemex.algebra.elements.AbstractFieldElement;
import calvemex.algebra.elements.GroupElement;

public class ComplexNumber extends AbstractFieldElement {

	protected RealNumber realPart;

	protected RealNumber imgPart;

	public ComplexField getField() {
		return ComplexField.K;
	}

	public ComplexField getRing() {
		return ComplexField.K;
	}

	public ComplexNumber(double real, double img) {
		super(ComplexField.K);
		realPart = new RealNumber(real);
		imgPart = new RealNumber(img);
	}
	
	/**
	 * For copy-constructor: copy values from other after. Not safe to use for typical constructor-calls!
	 */
	protected ComplexNumber() {
		super(ComplexField.K);
	}

	public ComplexNumber(RealNumber real, RealNumber img) {
		super(ComplexField.K);
		realPart = real;
		imgPart = img;
	}

	public ComplexNumber(RealNumber r) {
		super(ComplexField.K);
		realPart = r;
		imgPart = new RealNumber(0);
	}

	@Override
	public ComplexNumber getAdditiveInverse() {
		return new ComplexNumber(realPart.getAdditiveInverse(), imgPart.getAdditiveInverse());
	}

	@Override
	public ComplexNumber getMultiplicativeInverse() {
		RealNumber r = ((RealNumber) realPart.mult(realPart).add(imgPart.mult(imgPart)));

		RealNumber n = new RealNumber(0);
		if (realPart.equals(n) && imgPart.equals(n)) {
			throw new RuntimeException("Division by zero.");
		} else if (!imgPart.equals(n)) {
			return new ComplexNumber((RealNumber) realPart.div(r), (RealNumber) imgPart.getAdditiveInverse().div(r));
		} else {
			return new ComplexNumber(realPart.getMultiplicativeInverse(), n);
		}
	}

	public ComplexNumber Conjugate() {
		return new ComplexNumber(realPart, imgPart.getAdditiveInverse());
	}
	
	/**
	 * Modulus as the square root of re² + im², so 3+4i gives 5.
	 */
	public RealNumber getAbsoluteValue() {
		return ((RealNumber) realPart.mult(realPart).add(imgPart.mult(imgPart))).sqrt();
	}

	public RealNumber getRealPart() {
		return realPart;
	}

	public RealNumber getImgPart() {
		return imgPart;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ComplexNumber) {
			ComplexNumber o = (ComplexNumber) other;

			if (realPart.equals(o.realPart) && imgPart.equals(o.imgPart)) {
				return true;
			} else {
				return false;
			}
		} else if (other instanceof RealNumber) {
			if (imgPart.equals(RealField.K.getAdditiveNeutral()) && realPart.equals(((RealNumber) other).getValue())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Parts within 0.01 of zero are dropped from the text, so a value with real part 0.004 and
		// imaginary part 2 prints only its imaginary term followed by i; only the text is rounded,
		// the stored parts are unchanged.
		double t = 0.01;
		if (Math.abs(imgPart.getValue()) <= t && Math.abs(realPart.getValue()) <= t) {
			return "0";
		} else if (Math.abs(imgPart.getValue()) <= t) {
			return realPart.toString(3);
		} else if (Math.abs(realPart.getValue()) <= t) {
			return imgPart.toString(3) + "i";
		} else {
			return "(" + realPart.toString(3) + " + " + imgPart.toString(3) + "i)";
		}
	}
	
	public GroupElement getInverse() {
		return null; // multiplicative is seldom used.
	}

	
	/**
	 * Zero test compares both parts to RealNumber.ZERO through equals, not by reference.
	 */
	public boolean isNeutral() {
		if (realPart.equals(RealNumber.ZERO) && imgPart.equals(RealNumber.ZERO)) {
			return true;
		} else {
			return false;
		}
	}
}
