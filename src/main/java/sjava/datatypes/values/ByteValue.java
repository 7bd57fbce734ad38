/*
 * Byte value bound to the shared byte type; the argument is boxed to Byte.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.ByteType;

public class ByteValue extends NumericValue
{
	public ByteValue(byte x)
	{
		super(ByteType.instance,x);
	}
}
