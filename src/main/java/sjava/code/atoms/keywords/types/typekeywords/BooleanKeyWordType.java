/*
 * Sole instance of the "boolean" keyword type, with "boolean" as both pattern and name; build
 * wraps a matched from–to range of Code in a BooleanKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.BooleanKeyWord;

public class BooleanKeyWordType extends TypeKeyWordType {

	public static final BooleanKeyWordType instance = new BooleanKeyWordType();

	private BooleanKeyWordType() {
		super("boolean", "boolean");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new BooleanKeyWord(fromCode,from,to);
	}

}
