/*
 * Keyword node for "length" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class LengthKeyWord extends KeyWord {
	public LengthKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
