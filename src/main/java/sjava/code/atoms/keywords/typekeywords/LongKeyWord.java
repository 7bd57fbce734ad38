/*
 * Keyword node for the "long" type name, which resolves to LongType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.LongType;

public class LongKeyWord extends TypeKeyWord {
	public LongKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return LongType.instance;
	}
}
