/*
 * Keyword node for the "char" type name, which resolves to CharType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.CharType;
import sjava.datatypes.types.Datatype;

public class CharKeyWord extends TypeKeyWord {
	public CharKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return CharType.instance;
	}
}
