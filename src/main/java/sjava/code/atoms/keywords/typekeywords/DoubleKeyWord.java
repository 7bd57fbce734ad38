/*
 * Keyword node for the "double" type name, which resolves to DoubleType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;

public class DoubleKeyWord extends TypeKeyWord {
	public DoubleKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return DoubleType.instance;
	}
}
