/*
 * Represents the real numbers as a single field object K whose elements are RealNumber values
 * combined by double addition and multiplication. Static fields are initialised in declaration
 * order, so the two operations exist before K's private constructor installs them, and the
 * polynomial ring is built over K only once K is set.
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
 * The set of real numbers as ring.
 *
 */
public class RealField extends AbstractField {

	static public final class RealAddition extends AssociativeCommutativeOperation {

		public RealAddition() {		 
		}

		@Override
		public RealNumber apply(Element first, Element second) {
			return new RealNumber(((RealNumber)first).getValue() + ((RealNumber)second).getValue());
		}		
	}

	static public final class RealMultiplication extends AssociativeCommutativeOperation {

		public RealMultiplication() {	 
		}

		@Override
		public RealNumber apply(Element first, Element second) {
			return new RealNumber( ((RealNumber)first).getValue() * ((RealNumber)second).getValue());
		}		
	}

	
	/**
	 * These must stay above K: declared below it, setOperation would receive null while K is
	 * constructed.
	 */
	static private AssociativeCommutativeOperation addition = new RealAddition();
	static private AssociativeCommutativeOperation multiplication = new RealMultiplication();

	private RealField() {
		super("real numbers");
		this.setOperation(addition);
		this.setSecondOperation(multiplication);
	}


	/**
	 * The Real field: handle with care.
	 */
	static public final RealField K = new RealField();

	@Override
	public RealNumber getMultiplicativeNeutral() {
		return RealNumber.ONE;
	}

	static public final PolynomialRing RealPolynomialRing= new PolynomialRing(RealField.K);
	
	@Override
	public boolean isFinite() {
		return false;
	}

	@Override
	public Iterator<? extends RingElement> elementIterator() {
		// The reals cannot be listed one by one, so every request for an iterator ends in a
		// RuntimeException.
		throw new RuntimeException("This field is not countable.");
	}

	@Override
	public PolynomialRing getMyPolynomialRing() {
		return RealPolynomialRing;
	}	
	
	@Override
	public boolean isKnownToBeField() {
		return true;
	}

	@Override
	public GroupElement getNeutral() {
		return RealNumber.ZERO;
	}
}
