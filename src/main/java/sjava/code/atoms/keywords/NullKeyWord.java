/*
 * Keyword node for "null" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class NullKeyWord extends KeyWord {
	public NullKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
