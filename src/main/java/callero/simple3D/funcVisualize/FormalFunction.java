/*
 * Joins the formula framework's Function base class with the Function3D interface, so one object
 * has both sets of methods. Each of its methods returns null, 0 or false, and it keeps no state of
 * its own.
 */
package callero.simple3D.funcVisualize;

import de.telratro.abstracttools.formalFunctions.framework.Composite;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Value;
import de.telratro.abstracttools.formalFunctions.framework.Variable;

import java.util.Collection;

import callero.simple3D.mathprimitives.Vector3D;

public class FormalFunction extends Function implements Function3D {

	/**
	 * Hands null to the Function constructor; this class adds no fields.
	 */
	public FormalFunction() {
		super(null);
	}

	public Collection<Vector3D> getIntersections(LineFunc3D with) {
		return null;
	}

	public Vector3D normalIn(double x, double y) {
		return null;
	}

	public Function substitute(Variable x, Function f) {
		return null;
	}

	public Variable getArgument(int i) {
		return null;
	}

	public Function getDerivative(Variable x) {
		return null;
	}

	public Composite initComposite(Function... args) {
		return null;
	}

	public int getArity() {
		return 0;
	}

	public Value eval(Value... params) {
		return null;
	}

	public boolean isInfix() {
		return false;
	}

	public Object clone() {
		return null;
	}

}
