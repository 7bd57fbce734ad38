/*
 * Singleton atom type that pairs the pattern "readBoolean" with a factory for ReadBooleanKeyWord
 * nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ReadBooleanKeyWord;

public class ReadBooleanKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ReadBooleanKeyWordType instance = new ReadBooleanKeyWordType();

	private ReadBooleanKeyWordType() {
		super("readBoolean", "readBoolean");
	}

	@Override
	public ReadBooleanKeyWord build(Code fromCode, int from, int to) {
		return new ReadBooleanKeyWord(fromCode, from, to);
	}
}
