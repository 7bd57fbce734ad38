/*
 * Sole instance of the "short" keyword type, with "short" as both pattern and name; build wraps a
 * matched from–to range of Code in a ShortKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.ShortKeyWord;

public class ShortKeyWordType extends TypeKeyWordType {

	public static final ShortKeyWordType instance = new ShortKeyWordType();

	private ShortKeyWordType() {
		super("short", "short");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new ShortKeyWord(fromCode, from, to);
	}
}
