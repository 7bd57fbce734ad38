/*
 * Singleton atom type that pairs the pattern "new" with a factory for NewKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.NewKeyWord;

public class NewKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final NewKeyWordType instance = new NewKeyWordType();

	private NewKeyWordType() {
		super("new", "new");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new NewKeyWord(fromCode, from, to);
	}
}
