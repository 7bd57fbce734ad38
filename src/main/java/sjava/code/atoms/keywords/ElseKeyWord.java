/*
 * Keyword node for "else" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ElseKeyWord extends KeyWord {
	public ElseKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
