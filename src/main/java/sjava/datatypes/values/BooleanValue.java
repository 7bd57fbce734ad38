/*
 * Boolean value wrapper; the argument is stored as given without a type check.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.BooleanType;

public class BooleanValue extends Value
{
	public BooleanValue(Object v)
	{
		super(BooleanType.instance,v);
	}
}
