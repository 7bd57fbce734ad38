/*
 * Node for a matched inline construct span; behaviour comes from KeyWord.
 */
package sjava.code.atoms.keywords;

import sjava.code.Code;

public class InlineConstruct extends KeyWord {
	public InlineConstruct(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
