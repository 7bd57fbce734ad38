/*
 * Keyword node for the "short" type name, which resolves to ShortType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.ShortType;

public class ShortKeyWord extends TypeKeyWord {
	public ShortKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return ShortType.instance;
	}
}
