/*
 * Semigroup element base: link applies the owning SemiGroup's applyOperation to this and the other
 * element, then casts the result to a semigroup element.
 */
package calvemex.algebra.elements;

import calvemex.algebra.SemiGroup;

public abstract class AbstractSemigroupElement extends AbstractElement implements SemiGroupElement {

	public AbstractSemigroupElement(SemiGroup semiGroup) {
		super(semiGroup);
	}

	public SemiGroup getSemiGroup() {
		return (SemiGroup)algebra;
	}

	@Override
	public SemiGroupElement link(Element other) {
		return (SemiGroupElement) getSemiGroup().applyOperation(this, other);
	}

}
