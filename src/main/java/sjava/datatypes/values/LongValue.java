/*
 * Long value. The Object constructor converts any Number with longValue, so 9.9 is stored as 9.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.LongType;

public class LongValue extends NumericValue
{
	public LongValue(long x)
	{
		super(LongType.instance,x);
	}
	
	public LongValue(Object o)
	{
		super(LongType.instance,((Number)o).longValue());
	}
}
