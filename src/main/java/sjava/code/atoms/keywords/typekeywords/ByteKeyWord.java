/*
 * Keyword node for the "byte" type name, which resolves to ByteType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.Datatype;

public class ByteKeyWord extends TypeKeyWord {
	public ByteKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return ByteType.instance;
	}
}
