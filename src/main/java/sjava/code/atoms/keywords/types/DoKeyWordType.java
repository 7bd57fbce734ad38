/*
 * Singleton atom type that pairs the pattern "do" with a factory for DoKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.DoKeyWord;

public class DoKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final DoKeyWordType instance = new DoKeyWordType();

	private DoKeyWordType() {
		super("do", "do");
	}

	@Override
	public DoKeyWord build(Code fromCode, int from, int to) {
		return new DoKeyWord(fromCode, from, to);
	}
}
