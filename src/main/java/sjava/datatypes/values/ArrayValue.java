/*
 * Array value holding a Java array together with its dimension, with a deep copy limited to that
 * many levels and a shortened text form.
 */
package sjava.datatypes.values;

import java.lang.reflect.Array;

import sjava.datatypes.types.Datatype;

public class ArrayValue extends Value implements Cloneable
{
	/**
	 * Number of nested array levels in the value; copying and printing recurse exactly this deep.
	 */
	private int dim;
	
	public ArrayValue(Datatype t, Object v, int dim)
	{
		super(t,v);
		this.dim=dim;
	}
	
	/**
	 * Leaves every field empty; clone fills them in directly.
	 */
	private ArrayValue()
	{
		super(null,null);
	}
	
	public String toString()
	{
		return showArray(getValue(),dim);
	}
	
	private static Object cloneArrayValue(Object val,int dim,Class<?> baseType)
	{
		if(dim==0)
		{
			return Array.newInstance(baseType, 0);
		}
		
		Object na=null;
		int length=Array.getLength(val); 
		
		if(dim==1)
		{
			na= Array.newInstance(val.getClass().getComponentType(), length);
			for(int i=0; i<length; i++)
			{
				Array.set(na, i, Array.get(val,i));
				
			}
		}

		// Each outer level gets a fresh array whose slots are copied recursively, so a clone
		// shares no inner arrays. The innermost level copies its elements as they are.
		if(dim>1)
		{
			na= Array.newInstance(val.getClass().getComponentType(), new int[]{length});
			for(int i=0; i<length; i++)
			{
				Array.set(na, i, cloneArrayValue(Array.get(val,i),dim-1,baseType));
			}
			return na;
		}
		return na;
	}
	
	public Object clone()
	{
		ArrayValue nav=new ArrayValue();
		nav.dim=this.dim;
		nav.type=this.type;
		nav.value=cloneArrayValue(value,dim,type.getValueClass());
		
		return nav;
	}
	
	private String showArray(Object o, int dim)
	{
		// At most three elements per level are shown. An array holding 1, 2, 3, 4 and 5 prints as
		// "{1, 2, 3, ... }". An empty array prints as "{}", and a null array prints as an empty
		// string.
		int maxShowSize=3;
		String s="";
		if(dim>0)
		{
			if(o!=null)
			{
				s+="{";
				for(int i=0; i<Math.min(Array.getLength(o),maxShowSize); i++)
				{
					s+=showArray(Array.get(o, i),dim-1);
					s+=", ";
				}
				// Drops the trailing ", " after the last element shown.
				if(Array.getLength(o)>0)	{s=s.substring(0,s.length()-2);}
				if(Array.getLength(o)>maxShowSize)
				{
					s+=", ... ";
				}
				s+="}";
			}
		}else
		{
			s+=o;
		}
		return s;
	}
}
