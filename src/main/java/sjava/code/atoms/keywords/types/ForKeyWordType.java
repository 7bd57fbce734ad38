/*
 * Singleton atom type that pairs the pattern "for" with a factory for ForKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ForKeyWord;

public class ForKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ForKeyWordType instance = new ForKeyWordType();

	private ForKeyWordType() {
		super("for", "for");
	}

	@Override
	public ForKeyWord build(Code fromCode, int from, int to) {
		return new ForKeyWord(fromCode, from, to);
	}
}
