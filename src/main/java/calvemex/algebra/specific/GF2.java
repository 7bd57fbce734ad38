/*
 * Models the two-element field, whose elements are the shared GF2FieldElement instances ZERO and
 * ONE selected by integer id 0 or 1. Addition is XOR and multiplication AND of those ids, and the
 * iterator walks ZERO then ONE. The operations are created before the single instance K, which is
 * created before the polynomial ring over it.
 */
package calvemex.algebra.specific;

import calvemex.algebra.AbstractField;
import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.polynomials.PolynomialRing;

import java.util.Iterator;

public class GF2 extends AbstractField {
	public static final class AdditionModulo2 extends AssociativeCommutativeOperation {
		@Override
		public GF2FieldElement apply(Element first, Element second) {
			// XOR of ids: 1+1 gives 0, matching addition modulo 2.
			return GF2FieldElement.getElement(((GF2FieldElement) first).getIntValue() ^ ((GF2FieldElement) second).getIntValue());
		}
	}

	private class GF2Iterator implements Iterator<GF2FieldElement> {

		private GF2FieldElement nextElem;
		
		public GF2Iterator() {
			this.nextElem = GF2FieldElement.ZERO;
		}
		
		@Override
		public boolean hasNext() {
			if (this.nextElem != null) {
				return true;
			} else { 
				return false;
			}
		}

		@Override
		public GF2FieldElement next() {
			GF2FieldElement r = this.nextElem;
			// Identity comparison works because getElement hands out the shared ZERO and ONE;
			// after ONE, nextElem becomes null so hasNext reports false.
			if (this.nextElem == GF2FieldElement.ZERO) {
				this.nextElem = GF2FieldElement.ONE;
			} else {
				this.nextElem = null;
			}
			return r;
		}
		
	}
	
	public static final class MultiplicationModulo2 extends AssociativeCommutativeOperation {
		@Override
		public GF2FieldElement apply(Element first, Element second) {
			// AND of ids: only 1·1 gives 1.
			return GF2FieldElement.getElement(((GF2FieldElement) first).getIntValue() & ((GF2FieldElement) second).getIntValue());
		}
	}

	private static AssociativeCommutativeOperation addition = new AdditionModulo2();

	private static AssociativeCommutativeOperation multiplication = new MultiplicationModulo2();

	// The GF2 field
	public static GF2 K = new GF2();
	// A polynomial-ring over this field
	public static final PolynomialRing GF2PolynomialRing = new PolynomialRing(K);
	
	/**
	 * Private, so K is the only instance created.
	 */
	private GF2() {
		super("GF 2");
		setOperation(addition);
		setSecondOperation(multiplication);
	}

	/**
	 * (0)
	 */
	@Override
	public GF2FieldElement getAdditiveNeutral() {
		return GF2FieldElement.ZERO;
	}
	
	/**
	 * (1)
	 */
	@Override
	public GF2FieldElement getMultiplicativeNeutral() {
		return GF2FieldElement.ONE;
	}

	@Override
	public boolean isFinite() {
		return true;
	}

	@Override
	public Iterator<GF2FieldElement> elementIterator() {
		return new GF2Iterator();
	}
	
	@Override
	public PolynomialRing getMyPolynomialRing() {
		return GF2PolynomialRing;
	}
	
	@Override
	public boolean isKnownToBeField() {
		return true;
	}

	@Override
	public GroupElement getNeutral() {
		return GF2FieldElement.ZERO;
	}
}
