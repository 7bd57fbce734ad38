/*
 * Singleton atom type that pairs the pattern "length" with a factory for LengthKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.LengthKeyWord;

public class LengthKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final LengthKeyWordType instance = new LengthKeyWordType();

	private LengthKeyWordType() {
		super("length", "length");
	}

	@Override
	public LengthKeyWord build(Code fromCode, int from, int to) {
		return new LengthKeyWord(fromCode, from, to);
	}
}
