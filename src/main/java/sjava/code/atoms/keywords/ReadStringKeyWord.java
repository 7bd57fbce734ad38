/*
 * Keyword node for "readString" spans; behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ReadStringKeyWord extends KeyWord {
	public ReadStringKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
