/*
 * Root element type: every element can report the algebraic structure it belongs to.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Algebra;

public interface Element {
	Algebra getAlgebra();
}
