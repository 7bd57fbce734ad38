/*
 * Keyword node for "split" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class SplitKeyWord extends KeyWord {
	public SplitKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
