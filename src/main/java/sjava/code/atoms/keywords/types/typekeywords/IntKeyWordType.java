/*
 * Sole instance of the "int" keyword type, with "int" as both pattern and name; build wraps a
 * matched from–to range of Code in an IntKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.IntKeyWord;

public class IntKeyWordType extends TypeKeyWordType {

	public static final IntKeyWordType instance = new IntKeyWordType();

	private IntKeyWordType() {
		super("int", "int");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new IntKeyWord(fromCode, from, to);
	}

}
