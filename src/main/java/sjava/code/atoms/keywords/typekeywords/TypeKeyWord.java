/*
 * Base for keywords that name a datatype; subclasses override the lookup.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.code.atoms.keywords.KeyWord;
import sjava.datatypes.types.Datatype;

public class TypeKeyWord extends KeyWord {
	public TypeKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	/**
	 * Returns null at this level, so callers must handle a keyword with no datatype.
	 */
	public Datatype getCorrespondingDatatype() {
		return null;
	}
}
