package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;

/**
 * Group base adding powers of an element; getNeutral must come from a subclass.
 */
public abstract class AbstractGroup extends AbstractSemiGroup implements Group {
	
	public AbstractGroup(String name, AssociativeCommutativeOperation op) {
		super(name, op);
	}
	protected AbstractGroup(String name) {
		super(name);
	}
	
	
	/**
     * 
     * Iteriert die gegebene Operation den gegebenen Exponenten oft auf das gesamte Gruppenelement,
     * so dass man am Ende GroupElement oft mit sich selber verknuepft hat.
     * 
     * Falls Exponent 0 ist, so gibt man Neutral Element aus.
     * 
     * Negative Exponenten fuehren zu einer IllegalArgumentException.
     * 
     * @param e Das Element mit dem die Iteration gestartet werden soll.
     * @param iterations Der Exponent der verwendet werden soll.
     * 
     * @return Ergebnis der Iteration.
     */
	public GroupElement iterateOperation(Element e, int iterations){
		// Negative exponents are rejected rather than mapped to powers of the inverse.
		if(iterations < 0){
			throw new IllegalArgumentException("The number "+iterations+" is illegal as number of iterations.");
		}
		if(iterations == 0){
			return this.getNeutral();
		}
		if(iterations == 1){
			return (GroupElement)e;
		}
		GroupElement t = (GroupElement)e;
		// Folds e in from the right, iterations-1 times; for example iterations 3 gives (e*e)*e
		// with two operation calls.
		for(int i = 1; i < iterations; ++i){
			t = (GroupElement)this.applyOperation(t, e);
		}
		return t;
	}
	
	
}
