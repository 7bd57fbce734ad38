/*
 * Wraps one chunk as a keyword that spans exactly that chunk and keeps its type.
 */
package de.telratro.abstracttools.parser.code;

public class KeyWord extends CodeChunk {

	public KeyWord(CodeChunk start) {
		super(start.getType(), start, start);
	}

	@Override
	public String getCodeTypeName() {
		return "keyword";
	}
	

}
