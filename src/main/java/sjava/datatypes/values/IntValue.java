/*
 * Int value. The Object constructor narrows any Number with intValue, so 2.7 is stored as 2.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.IntType;

public class IntValue extends NumericValue
{
	public IntValue(int x)
	{
		super(IntType.instance,x);
	}
	
	public IntValue(Object o)
	{
		super(IntType.instance,((Number)o).intValue());
	}
}
