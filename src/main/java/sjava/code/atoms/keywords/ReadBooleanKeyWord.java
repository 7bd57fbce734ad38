/*
 * Keyword node for "readBoolean" spans; behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class ReadBooleanKeyWord extends KeyWord {
	public ReadBooleanKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
