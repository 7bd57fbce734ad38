/*
 * Group-level element behaviour built on the semigroup link. Repeated linking is delegated to the
 * Group's iterateOperation, and linkInverse links this element with the other element's inverse.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Group;

public abstract class AbstractGroupElement extends AbstractSemigroupElement implements GroupElement {

	public AbstractGroupElement(Group group) {
		super(group);
	}

	public Group getGroup() {
		return (Group)algebra;
	}

	@Override
	public GroupElement iterateLink(int k) {
		Group group = getGroup();
		return group.iterateOperation(this, k);
	}
	
	@Override
	public GroupElement linkInverse(Element other) {
		return (GroupElement) link(((GroupElement)other).getInverse());
	}
	
	

}
