/*
 * Keyword node for "true" spans that also reports the datatype of its value.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;

public class TrueKeyWord extends KeyWord {
	public TrueKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	/**
	 * Returns the shared BooleanType instance, the type of a true literal.
	 */
	public Datatype getCorrespondingDatatype() {
		return BooleanType.instance;
	}
}
