/*
 * String value whose text form turns each backslash-n pair in the stored text into a real newline.
 */
package sjava.datatypes.values;

import sjava.datatypes.types.StringType;

public class StringValue extends Value
{
	public StringValue(String s)
	{
		super(StringType.instance,s);
	}
	
	public String toString()
	{
		String s=(String)value;
		s=s.replaceAll("\\\\n", "\n");
		return s;
	}
}
