/*
 * Singleton atom type that pairs the pattern "return" with a factory for ReturnKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ReturnKeyWord;

public class ReturnKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ReturnKeyWordType instance = new ReturnKeyWordType();

	private ReturnKeyWordType() {
		super("return", "return");
	}

	@Override
	public ReturnKeyWord build(Code fromCode, int from, int to) {
		return new ReturnKeyWord(fromCode, from, to);
	}
}
