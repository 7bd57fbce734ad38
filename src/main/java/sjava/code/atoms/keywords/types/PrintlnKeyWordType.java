/*
 * Singleton atom type that pairs the pattern "println" with a factory for PrintlnKeyWord nodes.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.PrintlnKeyWord;

public class PrintlnKeyWordType extends CodeAtomType {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final PrintlnKeyWordType instance = new PrintlnKeyWordType();

	private PrintlnKeyWordType() {
		super("println", "println");
	}

	@Override
	public PrintlnKeyWord build(Code fromCode, int from, int to) {
		return new PrintlnKeyWord(fromCode, from, to);
	}
}
