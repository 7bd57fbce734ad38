/*
 * Sole instance of the "char" keyword type, with "char" as both pattern and name; build wraps a
 * matched from–to range of Code in a CharKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.CharKeyWord;

public class CharKeyWordType extends TypeKeyWordType {

	public static final CharKeyWordType instance = new CharKeyWordType();

	private CharKeyWordType() {
		super("char", "char");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new CharKeyWord(fromCode, from, to);
	}

}
