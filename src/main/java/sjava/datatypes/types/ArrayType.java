/*
 * Represents an array type as a chain of ArrayType objects, each wrapping the type of its direct
 * elements, so a two-level array of int is an ArrayType around an ArrayType around int. Dimension
 * and innermost element type are found by walking this chain. Two array types are equal when
 * dimension and innermost type match. Arrays cast or convert implicitly only to an equal array
 * type, and the value is passed back untouched.
 */
package sjava.datatypes.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightSquareBraceDelimiterType;
import sjava.datatypes.values.Value;

public class ArrayType extends Datatype
{
	/**
	 * Element type one level down; for multi-dimensional arrays it is itself an ArrayType.
	 */
	private Datatype base;
	
	public ArrayType(Datatype base)
	{
		super("array of "+base.getName(),ArrayType.class);
		this.base=base;
	}
	
	//base ex: int 
	public static ArrayType construct(Datatype base, int dimension)
	{
		if(dimension==0)
		{
			throw new RuntimeException("Cannot construct array of dimension 0.");
		}
		if(dimension==1)
		{
			return new ArrayType(base);
		}
		// Builds inward first: construct(int, 3) wraps construct(int, 2) once more, giving three
		// nested ArrayTypes named "array of array of array of int".
		return construct(construct(base, dimension-1),1);
	}

	public int getDimension()
	{
		if(base instanceof ArrayType)
		{
			return 1+((ArrayType)base).getDimension();
		}
		return 1;
	}
	
	public Datatype getTypeOfDirectSubs()
	{
		return base;
	}
	
	public Datatype getFundamentalType()
	{
		if(base instanceof ArrayType)
		{
			return ((ArrayType)base).getFundamentalType();
		}
		return base;
	}
	
	public static Datatype getArrayType(Datatype base, int dimension)
	{
		if(dimension==0)
		{
			// Unlike construct, a dimension of zero is allowed here and yields the base type
			// itself rather than an array.
			return base;
		}
		if(dimension==1)
		{
			return new ArrayType(base);
		}
		return getArrayType(getArrayType(base, dimension-1),1);
	}
	
	// Consumes consecutive "[]" pairs and returns how many were read.
	public static int parseArrayBrackets(Code c, Scanner scan) throws ParseTimeException
	{
		int count=0;
		Token x=scan.lookahead();
		while(x.getType().equals(LeftSquareBraceDelimiterType.instance.getName()))
		{
			scan.getNextToken();
			x=scan.lookahead();
			if(!x.getType().equals(RightSquareBraceDelimiterType.instance.getName()))
			{
				// A "[" not followed by "]" is reported as an expected "]". For input "[][] x" the
				// loop returns 2 and leaves x as the next token. With no leading "[" it returns 0
				// and consumes nothing.
				scan.expectedException("]");
			}
			scan.getNextToken();
			count++;
			x=scan.lookahead();
		}
		
		return count;
	}
	
	
	public boolean equals(Object other)
	{
		if(other instanceof ArrayType)
		{
			ArrayType oat= (ArrayType)other;
			// Compares structure rather than names: only the dimension and the innermost type
			// count.
			if(getDimension()==oat.getDimension() && getFundamentalType().equals(oat.getFundamentalType()))
			{
				return true;
			}else
			{
				return false;
			}
		}
		return false;
	}
	
	public boolean equalsBaseType(Object other)
	{
		if(other instanceof ArrayType)
		{
			ArrayType oat=(ArrayType)other;
			// Ignores dimension, so one- and two-level arrays of int match here.
			return getFundamentalType().equals(oat.getFundamentalType());
		}
		return false;
	}

	public boolean isCastable(Datatype other)
	{
		return equals(other);
	}

	public boolean autocastFromOtherToThis(Datatype other)
	{
		return equals(other);
	}

	public Value cast(Value v)
	{
		return v;
	}
	
}
