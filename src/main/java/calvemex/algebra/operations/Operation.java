/*
 * Binary operation on elements, with flags stating whether it is commutative and associative.
 */
package calvemex.algebra.operations;

import calvemex.algebra.elements.Element;

public interface Operation {
	public Element apply(Element a, Element b);
	public boolean isCommutative();
	public boolean isAssociative();
	
}
