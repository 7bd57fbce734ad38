/*
 * Singleton atom type whose pattern spans a whole inline block, building an InlineConstruct over
 * the matched range.
 */
package sjava.code.atoms.keywords.types;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.keywords.InlineConstruct;

public class InlineConstructType extends CodeAtomType {
	public static final InlineConstructType instance = new InlineConstructType();

	private InlineConstructType() {
		// Read as a regular expression: "inline", then as few characters as possible that are not
		// carriage return, U+0085, U+2028 or U+2029, then the first following "end".
		super("inline[^\\r\\u0085\\u2028\\u2029]*?end", "inline construct");
	}

	@Override
	public InlineConstruct build(Code fromCode, int from, int to) {
		return new InlineConstruct(fromCode, from, to);
	}
}
