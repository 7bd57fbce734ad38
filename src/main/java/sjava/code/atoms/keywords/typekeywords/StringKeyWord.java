/*
 * Keyword node for the "String" type name, which resolves to StringType.
 */
package sjava.code.atoms.keywords.typekeywords;

import sjava.code.Code;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.StringType;

public class StringKeyWord extends TypeKeyWord {
	public StringKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}

	@Override
	public Datatype getCorrespondingDatatype() {
		return StringType.instance;
	}
}
