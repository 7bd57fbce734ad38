/*
 * Keyword node for "void"; although it sits outside typekeywords, it extends TypeKeyWord, so it
 * resolves to a datatype.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.VoidType;

public class VoidKeyWord extends TypeKeyWord {
	public VoidKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return VoidType.instance;
	}
}
