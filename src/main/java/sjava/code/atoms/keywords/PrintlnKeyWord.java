/*
 * Keyword node for "println" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class PrintlnKeyWord extends KeyWord {
	public PrintlnKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
