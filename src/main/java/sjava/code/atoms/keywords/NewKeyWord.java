/*
 * Keyword node for "new" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class NewKeyWord extends KeyWord {
	public NewKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
