/*
 * Singleton atom type for "true"; it extends TypeKeyWordType rather than CodeAtomType directly,
 * and it builds TrueKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.keywords.TrueKeyWord;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;

public class TrueKeyWordType extends TypeKeyWordType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final TrueKeyWordType instance = new TrueKeyWordType();

	private TrueKeyWordType() {
		super("true", "true");
	}

	@Override
	public TrueKeyWord build(Code fromCode, int from, int to) {
		return new TrueKeyWord(fromCode, from, to);
	}
}
