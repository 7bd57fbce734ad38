/*
 * Keyword node for "for" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ForKeyWord extends KeyWord {
	public ForKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
