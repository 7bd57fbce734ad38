/*
 * Keyword node for the "float" type name, which resolves to FloatType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.FloatType;

public class FloatKeyWord extends TypeKeyWord {
	public FloatKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return FloatType.instance;
	}
}
