/*
 * Singleton atom type that pairs the pattern "split" with a factory for SplitKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.SplitKeyWord;

public class SplitKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final SplitKeyWordType instance = new SplitKeyWordType();

	private SplitKeyWordType() {
		super("split", "split");
	}

	@Override
	public SplitKeyWord build(Code fromCode, int from, int to) {
		return new SplitKeyWord(fromCode, from, to);
	}
}
