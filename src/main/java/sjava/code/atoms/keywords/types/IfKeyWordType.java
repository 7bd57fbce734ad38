/*
 * Singleton atom type that pairs the pattern "if" with a factory for IfKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.IfKeyWord;

public class IfKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final IfKeyWordType instance = new IfKeyWordType();

	private IfKeyWordType() {
		super("if", "if");
	}

	@Override
	public IfKeyWord build(Code fromCode, int from, int to) {
		return new IfKeyWord(fromCode, from, to);
	}
}
