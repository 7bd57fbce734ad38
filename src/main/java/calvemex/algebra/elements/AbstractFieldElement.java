/*
 * Adds field behaviour to ring elements: inverses come from the enclosing Field, division
 * multiplies by the divisor's inverse, and isUnit answers true.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Field;

public abstract class AbstractFieldElement extends AbstractRingElement implements FieldElement {

	public AbstractFieldElement(Field field) {
		super(field);
	}

	@Override
	public FieldElement div(Element other) {
		// For example, a.div(b) computes a.mult(b⁻¹), taking the inverse from b's own field.
		FieldElement t = ((FieldElement)other).getMultiplicativeInverse();
		return (FieldElement)mult(t);
	}

	@Override
	public Field getField() {
		return (Field)algebra;		
	}

	@Override
	public FieldElement getMultiplicativeInverse() {
		Field f = getField();
		FieldElement e = f.getMultiplicativeInverse(this);
		return e;
	}

	@Override
	public boolean isUnit() {
		return true;
	}

}
