/*
 * Keyword node for "false" spans that also reports the datatype of its value.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;

public class FalseKeyWord extends KeyWord {
	public FalseKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	/**
	 * Returns the shared BooleanType instance, the type of a false literal.
	 */
	public Datatype getCorrespondingDatatype() {
		return BooleanType.instance;
	}
}
