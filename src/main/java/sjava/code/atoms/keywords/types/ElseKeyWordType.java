/*
 * Singleton atom type that pairs the pattern "else" with a factory for ElseKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.ElseKeyWord;

public class ElseKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final ElseKeyWordType instance = new ElseKeyWordType();

	private ElseKeyWordType() {
		super("else", "else");
	}

	@Override
	public ElseKeyWord build(Code fromCode, int from, int to) {
		return new ElseKeyWord(fromCode, from, to);
	}
}
