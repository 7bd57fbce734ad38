/*
 * Keyword node for "if" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class IfKeyWord extends KeyWord {
	public IfKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
