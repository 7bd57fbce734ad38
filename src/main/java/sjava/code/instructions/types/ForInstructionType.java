/*
 * Parses a for loop. A child scope is opened right after the for keyword, and the whole header and
 * body are parsed in it, so header variables are visible in the body but not outside. The
 * initializer part is either a variable declaration, chosen when the next token is a type keyword,
 * or a comma-separated list; the condition is optional but must be boolean; the update part is
 * another list. parseExprList serves both lists, differing only in the token that ends them.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;
import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.ForKeyWord;
import sjava.code.atoms.keywords.types.ForKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.atoms.operators.types.DefinitionOperatorType;
import sjava.code.expressions.DecrementExpression;
import sjava.code.expressions.Expression;
import sjava.code.expressions.FunctionCallExpression;
import sjava.code.expressions.IncrementExpression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.instructions.Assignment;
import sjava.code.instructions.ForInstruction;
import sjava.code.instructions.Instruction;
import sjava.code.instructions.MultipleVarDeclarations;
import sjava.datatypes.types.BooleanType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Grammatikregel fuer For Schleifen.
 */
public class ForInstructionType extends InstructionType {
	private ForInstructionType() {

	}

	@Override
	public ForInstruction parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		ForKeyWord fkw = (ForKeyWord) ForKeyWordType.instance.parse(c, scan, sc);

		Scope forScope = new Scope(sc);
		LeftRoundBraceDelimiterType.instance.parse(c, scan, forScope);
		Token t = scan.lookahead();
		MultipleVarDeclarations mvd = null;
		LinkedList<CodeChunk> initializers = null;
		// Exactly one of mvd and initializers ends up non-null; the declaration branch parses no
		// separate semicolon here.
		if (TypeKeyWordType.instance.isTypeKeyWordToken(t)) {
			mvd = (MultipleVarDeclarations) MultipleVarDeclarationsType.instance.parse(c, scan, forScope);
		} else {
			initializers = parseExprList(c, scan, forScope, SemicolonType.instance);
			SemicolonType.instance.parse(c, scan, forScope);
		}
		t = scan.lookahead();
		Expression cond = null;
		// An empty condition, as in for(;;), leaves cond null.
		if (!SemicolonType.instance.isOfType(t)) {
			cond = ExpressionType.instance.parse(c, scan, forScope);
			// Compared by identity with the boolean singleton; any other type, such as int, is
			// rejected.
			if (cond.getType(forScope) != BooleanType.instance) {
				throw new ParseTimeException("Condition expected.", cond);
			}
		}
		SemicolonType.instance.parse(c, scan, forScope);
		LinkedList<CodeChunk> actualizators = parseExprList(c, scan, forScope, RightRoundBraceDelimiterType.instance);
		RightRoundBraceDelimiterType.instance.parse(c, scan, forScope);
		// The body uses the for scope, so it sees the header's variables.
		Instruction loopInstr = InstructionType.instance.parse(c, scan, forScope);
		return new ForInstruction(fkw, initializers, mvd, cond, actualizators, loopInstr);
	}

	/**
	 * PARST EINE LISTE VON EXPRESSIONS.
	 * 
	 * @param c
	 *            der Code
	 * @param scan
	 *            der Scanner
	 * @param sc
	 *            der Scope
	 * @param end
	 *            der Typ, durch den die Liste beendet wird, z.b. ")" oder ";".
	 * @return die Liste von Ausdruecken.
	 * @throws ParseTimeException
	 *             bei Parsefehlern
	 * @throws OutOfScopeException
	 *             bei Scopetime Fehlern
	 */
	private LinkedList<CodeChunk> parseExprList(Code c, Scanner scan, Scope sc, CodeAtomType end)
			throws ParseTimeException, OutOfScopeException {
		LinkedList<CodeChunk> li = new LinkedList<CodeChunk>();
		Token t = scan.lookahead();
		// The end token is checked but never consumed; the caller parses it. If it comes first,
		// the list is empty.
		while (!end.isOfType(t)) {
			// Two tokens ahead tells an assignment from an expression: in i = 0 the second token
			// is the definition operator.
			t = scan.lookahead(2);
			if (DefinitionOperatorType.instance.isOfType(t)) {
				Assignment a = AssignmentType.instance.parse(c, scan, sc);
				li.add(a);
			} else {
				Expression expr = ExpressionType.instance.parse(c, scan, sc);
				// Only increment, decrement and function call expressions are accepted as entries;
				// a bare value like i + 1 is rejected.
				if (expr instanceof DecrementExpression || expr instanceof IncrementExpression
						|| expr instanceof FunctionCallExpression) {
					li.add(expr);
				} else {
					throw new ParseTimeException("Instructional expression expected.", expr);
				}
			}
			t = scan.lookahead();
			// A comma between entries is consumed and skipped.
			if (CommaType.instance.isOfType(t)) {
				scan.getNextToken();
				t = scan.lookahead();
			}
		}
		return li;
	}

	public static final ForInstructionType instance;

	static {
		instance = new ForInstructionType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(200, 250, 200);
	}
}
