/*
 * Singleton atom type that pairs the pattern "null" with a factory for NullKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.NullKeyWord;

public class NullKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final NullKeyWordType instance = new NullKeyWordType();

	private NullKeyWordType() {
		super("null", "null");
	}

	@Override
	public NullKeyWord build(Code fromCode, int from, int to) {
		return new NullKeyWord(fromCode, from, to);
	}
}
