/*
 * Shared value of the void type, carrying no payload.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.VoidType;

public class VoidValue extends Value
{
	public static final VoidValue instance=new VoidValue();
	
	private VoidValue()
	{
		super(VoidType.instance,null);
	}
}
