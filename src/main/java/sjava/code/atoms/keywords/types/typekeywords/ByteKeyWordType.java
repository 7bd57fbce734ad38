/*
 * Sole instance of the "byte" keyword type, with "byte" as both pattern and name; build wraps a
 * matched from–to range of Code in a ByteKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.ByteKeyWord;

public class ByteKeyWordType extends TypeKeyWordType {

	public static final ByteKeyWordType instance = new ByteKeyWordType();

	private ByteKeyWordType() {
		super("byte", "byte");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new ByteKeyWord(fromCode, from, to);
	}

}
