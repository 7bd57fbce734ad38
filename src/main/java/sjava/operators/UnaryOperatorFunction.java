package sjava.operators;

import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.Value;
import sjava.scopes.InterpretationException;

/**
 * Abstract function for unary operators
 */
public abstract class UnaryOperatorFunction {
	
	/**
	 * Computes the actual function of the operator
	 * 
	 * @param v
	 *            The operand
	 * @return
	 * @throws InterpretationException
	 */
	public abstract Value compute(Value v) throws InterpretationException;
	
	/**
	 * Determines the result type of the operator function
	 * 
	 * @param t
	 *            The type of the operand
	 * @return
	 */
	public abstract Datatype getResultType(Datatype t);
}
