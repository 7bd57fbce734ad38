/*
 * Keyword node for "and" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class AndKeyWord extends KeyWord {
	public AndKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
