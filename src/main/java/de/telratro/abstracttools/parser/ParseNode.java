/*
 * Tree node built with a ParseInformation value; getValue casts the inherited value back to that
 * type.
 */
package de.telratro.abstracttools.parser;

import de.telratro.abstracttools.TreeNode;

public class ParseNode extends TreeNode {
	public ParseNode(String name, ParseInformation value) {
		super(name, value);
	}

	public ParseInformation getValue() {
		return (ParseInformation) super.getValue();
	}
}
