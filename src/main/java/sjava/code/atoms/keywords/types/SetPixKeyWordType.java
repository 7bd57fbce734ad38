/*
 * Singleton atom type that pairs the pattern "setPix" with a factory for SetPixKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.SetPixKeyWord;

public class SetPixKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final SetPixKeyWordType instance = new SetPixKeyWordType();

	private SetPixKeyWordType() {
		super("setPix", "setPix");
	}

	@Override
	public SetPixKeyWord build(Code fromCode, int from, int to) {
		return new SetPixKeyWord(fromCode, from, to);
	}
}
