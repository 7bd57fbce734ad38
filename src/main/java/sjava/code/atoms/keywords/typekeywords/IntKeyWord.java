/*
 * Keyword node for the "int" type name, which resolves to IntType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;

public class IntKeyWord extends TypeKeyWord {
	public IntKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return IntType.instance;
	}
}
