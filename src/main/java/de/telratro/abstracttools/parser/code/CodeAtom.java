/*
 * Base for chunks built from one atom type; each constructor passes the type on to CodeChunk, and
 * getType casts the stored type back to CodeAtomType.
 */
package de.telratro.abstracttools.parser.code;

public abstract class CodeAtom extends CodeChunk {

	public CodeAtom(Code fromCode, int charPosition, CodeAtomType type) {
		super(type, fromCode, charPosition);
	}

	public CodeAtom(Code fromCode, int start, int end, CodeAtomType type) {
		super(type, fromCode, start, end);
	}
	
	public CodeAtom(CodeAtomType type) {
		super(type);
	}
	
	public CodeAtomType getType() {
		return (CodeAtomType) myType;
	}

	
}
