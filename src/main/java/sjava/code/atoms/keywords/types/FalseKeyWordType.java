/*
 * Singleton atom type for "false"; it extends TypeKeyWordType rather than CodeAtomType directly,
 * and it builds FalseKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.keywords.FalseKeyWord;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;

public class FalseKeyWordType extends TypeKeyWordType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final FalseKeyWordType instance = new FalseKeyWordType();

	private FalseKeyWordType() {
		super("false", "false");
	}

	@Override
	public FalseKeyWord build(Code fromCode, int from, int to) {
		return new FalseKeyWord(fromCode, from, to);
	}
}
