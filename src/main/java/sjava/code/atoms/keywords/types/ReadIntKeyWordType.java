/*
 * Singleton atom type that pairs the pattern "readInt" with a factory for ReadIntKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ReadIntKeyWord;

public class ReadIntKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ReadIntKeyWordType instance = new ReadIntKeyWordType();

	private ReadIntKeyWordType() {
		super("readInt", "readInt");
	}

	@Override
	public ReadIntKeyWord build(Code fromCode, int from, int to) {
		return new ReadIntKeyWord(fromCode, from, to);
	}
}
