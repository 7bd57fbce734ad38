/*
 * Keyword node for "return" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ReturnKeyWord extends KeyWord {
	public ReturnKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
