/*
 * Sole instance of the "double" keyword type, with "double" as both pattern and name; build wraps
 * a matched from–to range of Code in a DoubleKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.DoubleKeyWord;

public class DoubleKeyWordType extends TypeKeyWordType {

	public static final DoubleKeyWordType instance = new DoubleKeyWordType();

	private DoubleKeyWordType() {
		super("double", "double");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new DoubleKeyWord(fromCode, from, to);
	}
}
