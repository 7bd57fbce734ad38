/*
 * Keyword node for "setPix" spans; all behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class SetPixKeyWord extends KeyWord {
	public SetPixKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
