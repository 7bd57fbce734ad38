package sjava.code.atoms.keywords;

import sjava.code.Code;

/**
 * Marks the while keyword; it adds nothing to the span kept by KeyWord.
 */
public class WhileKeyWord extends KeyWord {
	public WhileKeyWord(Code fromCode, int start, int end) {
		super(fromCode, start, end);
	}
}
