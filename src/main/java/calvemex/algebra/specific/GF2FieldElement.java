package calvemex.algebra.specific;

import calvemex.algebra.elements.AbstractFieldElement;
import calvemex.algebra.elements.GroupElement;

public class GF2FieldElement extends AbstractFieldElement {

	/**
	 * There are only these two instances, so comparing with == is reliable. ZERO and ONE are not
	 * final, though, so changing them would break those checks.
	 */
	public static GF2FieldElement ZERO = new GF2FieldElement(0);

	public static GF2FieldElement ONE = new GF2FieldElement(1);

	/**
	 * Lookup by value. Ids other than 0 and 1 throw ArrayIndexOutOfBoundsException.
	 */
	private static GF2FieldElement fieldElements[] = new GF2FieldElement[] { GF2FieldElement.ZERO, GF2FieldElement.ONE };

	/**
	 * The field is set only once ZERO and ONE exist, so that GF2's polynomial ring, built while
	 * GF2 loads, finds both elements whichever of the two classes is loaded first.
	 */
	static {
		ZERO.algebra = ONE.algebra = GF2.K;
	}

	private int id;

	private GF2FieldElement(int id) {
		super(null);
		this.id = id;
	}

	public static GF2FieldElement getElement(int id) {
		return fieldElements[id];
	}

	/**
	 * The Field-Element is its own inverse.
	 */
	@Override
	public GF2FieldElement getAdditiveInverse() {
		return this;
	}

	@Override
	public GF2FieldElement getMultiplicativeInverse() {
		// Zero has no multiplicative inverse, and 1 is its own inverse.
		if (this == ZERO) {
			throw new RuntimeException("Division by zero.");
		} else {
			return this;
		}
	}

	public int getIntValue() {
		return id;
	}

	@Override
	public String toString() {
		return id + "";
	}

	/**
	 * The Field-Element is its own inverse.
	 */
	@Override
	public GroupElement getInverse() {
		return this;
	}

	@Override
	public boolean isNeutral() {
		if (this == ZERO) {
			return true;
		} else {
			return false;
		}
	}

}
