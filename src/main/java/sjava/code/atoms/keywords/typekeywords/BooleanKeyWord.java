/*
 * Keyword node for the "boolean" type name, which resolves to BooleanType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;

public class BooleanKeyWord extends TypeKeyWord {
	public BooleanKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return BooleanType.instance;
	}
}
