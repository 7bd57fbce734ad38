/*
 * Singleton atom type that pairs the pattern "readString" with a factory for ReadStringKeyWord
 * nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ReadStringKeyWord;

public class ReadStringKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ReadStringKeyWordType instance = new ReadStringKeyWordType();

	private ReadStringKeyWordType() {
		super("readString", "readString");
	}

	@Override
	public ReadStringKeyWord build(Code fromCode, int from, int to) {
		return new ReadStringKeyWord(fromCode, from, to);
	}
}
