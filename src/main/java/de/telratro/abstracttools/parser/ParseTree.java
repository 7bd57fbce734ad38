/*
 * Keeps a parse tree's root together with the scanner whose text the tokens index into, so any
 * node can be turned back into source text. resolve returns a leaf's own token content; for an
 * inner node it walks down to the first and last leaves and cuts the scanner text between their
 * offsets.
 */
package de.telratro.abstracttools.parser;

import de.telratro.abstracttools.TreeNode;

public class ParseTree {
	private ParseNode root;
	private Scanner scanner;

	public ParseTree(ParseNode root, Scanner scanner) {
		this.root = root;
		this.scanner = scanner;
	}

	public ParseNode getRootNode() {
		return this.root;
	}

	public String resolve(TreeNode node) {
		if (node.isLeaf()) {
			ParseInformation pi = (ParseInformation) node.getValue();
			return pi.token.getContent();
		} else {
			// Inner nodes hold no token of their own, so the span covers everything between the
			// outermost leaves, including any text skipped between tokens.
			Token left = getLeftMostToken(node);
			Token right = getRightMostToken(node);
			// getTo is exclusive, like substring's end.
			return this.scanner.getText().substring(left.getFrom(),
					right.getTo());
		}
	}

	private Token getLeftMostToken(TreeNode node) {
		if (node.isLeaf()) {
			ParseInformation pi = (ParseInformation) node.getValue();
			return pi.token;
		} else {
			TreeNode child = node.getChildAtPosition(0);
			return getLeftMostToken(child);
		}
	}

	private Token getRightMostToken(TreeNode node) {
		if (node.isLeaf()) {
			ParseInformation pi = (ParseInformation) node.getValue();
			return pi.token;
		} else {
			TreeNode child = node.getChildAtPosition(node.getNumberOfChildren() - 1);
			return getRightMostToken(child);
		}
	}
}
