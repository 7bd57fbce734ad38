/*
 * Keyword node for "readInt" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ReadIntKeyWord extends KeyWord {
	public ReadIntKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
