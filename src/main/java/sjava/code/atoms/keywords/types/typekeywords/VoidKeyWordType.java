/*
 * Sole instance of the "void" keyword type, with "void" as both pattern and name; build narrows
 * its return type to VoidKeyWord for a matched range of Code.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.atoms.keywords.VoidKeyWord;

public class VoidKeyWordType extends TypeKeyWordType {

	public static final VoidKeyWordType instance = new VoidKeyWordType();

	private VoidKeyWordType() {
		super("void", "void");
	}

	@Override
	public VoidKeyWord build(Code fromCode, int from, int to) {
		return new VoidKeyWord(fromCode,from,to);
	}

}
