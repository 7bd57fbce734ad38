/*
 * Base of all language types: each has a display name, the Java class its values use, and rules
 * for explicit casts, implicit conversion into itself, and value conversion. Equality compares
 * names only unless a subclass overrides it, as ArrayType does.
 */
package sjava.datatypes.types;

import sjava.datatypes.values.Value;

public abstract class Datatype
{
	private String name;
	private Class<?> valueClass;
	
	public Datatype(String name, Class<?> valueClass)
	{
		this.name=name;
		this.valueClass=valueClass;
	}
	
	public boolean equals(Object other)
	{
		if(other instanceof Datatype)
		{
			Datatype od= (Datatype)other;
			return this.name.equals(od.name);
		}
		return false;
	}

	public String getName()
	{
		return name;
	}
	
	public Class<?> getValueClass()
	{
		return valueClass;
	}
	
	public String toString()
	{
		return name;
	}
	
	public abstract boolean isCastable(Datatype other);
	public abstract Value cast(Value v);
	/**
	 * Tells whether a value of type other may stand where this type is expected without an
	 * explicit cast.
	 */
	public abstract boolean autocastFromOtherToThis(Datatype other);
}
