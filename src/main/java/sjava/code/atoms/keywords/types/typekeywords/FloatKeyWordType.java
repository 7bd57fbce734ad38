/*
 * Sole instance of the "float" keyword type, with "float" as both pattern and name; build wraps a
 * matched from–to range of Code in a FloatKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.FloatKeyWord;

public class FloatKeyWordType extends TypeKeyWordType {

	public static final FloatKeyWordType instance = new FloatKeyWordType();

	private FloatKeyWordType() {
		super("float", "float");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new FloatKeyWord(fromCode, from, to);
	}
}
