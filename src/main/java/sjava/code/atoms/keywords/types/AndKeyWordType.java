/*
 * Singleton atom type that pairs the pattern "and" with a factory for AndKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.AndKeyWord;

public class AndKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final AndKeyWordType instance = new AndKeyWordType();

	private AndKeyWordType() {
		super("and", "and");
	}

	@Override
	public AndKeyWord build(Code fromCode, int from, int to) {
		return new AndKeyWord(fromCode, from, to);
	}
}
