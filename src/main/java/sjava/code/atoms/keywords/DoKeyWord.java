/*
 * Keyword node for "do" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class DoKeyWord extends KeyWord {
	public DoKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
