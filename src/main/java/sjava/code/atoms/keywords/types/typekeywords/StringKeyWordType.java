/*
 * Sole instance of the "String" keyword type, with the capitalised "String" as both pattern and
 * name; build wraps a matched range of Code in a StringKeyWord.
 */
package sjava.code.atoms.keywords.types.typekeywords;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.keywords.typekeywords.StringKeyWord;

public class StringKeyWordType extends TypeKeyWordType {

	public static final StringKeyWordType instance = new StringKeyWordType();

	private StringKeyWordType() {
		super("String", "String");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new StringKeyWord(fromCode,from,to);
	}

}
