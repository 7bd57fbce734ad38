/*
 * Sole instance of the "long" keyword type, with "long" as both pattern and name; build wraps a
 * matched from–to range of Code in a LongKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.LongKeyWord;

public class LongKeyWordType extends TypeKeyWordType {

	public static final LongKeyWordType instance = new LongKeyWordType();

	private LongKeyWordType() {
		super("long", "long");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new LongKeyWord(fromCode, from, to);
	}
}
