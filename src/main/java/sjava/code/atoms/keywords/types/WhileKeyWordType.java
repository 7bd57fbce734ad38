/*
 * Singleton atom type that pairs the pattern "while" with a factory for WhileKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.WhileKeyWord;

public class WhileKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final WhileKeyWordType instance = new WhileKeyWordType();

	private WhileKeyWordType() {
		super("while", "while");
	}

	@Override
	public WhileKeyWord build(Code fromCode, int from, int to) {
		return new WhileKeyWord(fromCode, from, to);
	}
}
