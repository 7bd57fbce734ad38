/*
 * Base for numeric values, requiring a numeric type at construction.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.NumericType;

public abstract class NumericValue extends Value
{
	public NumericValue(NumericType t, Object v)
	{
		super(t,v);
	}
}
