package sjava.operators;

import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;

/**
 * Base for the boolean operators. Subclasses supply compute and can rely on getResultType
 * accepting only two booleans.
 */
public abstract class BinaryBooleanOperatorFunction extends
		BinaryOperatorFunction {

	/**
	 * Determines the resulting type of combining two boolean values.
	 * @param t1
	 *            The first boolean type.
	 * @param t2
	 *            The second boolean type.
	 * @return BooleanType.instance, or null if either or both are not booleans.
	 */
	@Override
	public Datatype getResultType(Datatype t1, Datatype t2) {
		// Types are compared by identity, so the BooleanType singleton is required on both sides.
		if (t1 == BooleanType.instance && t2 == BooleanType.instance) {
			return BooleanType.instance;
		} else {
			return null;
		}
	}

}
