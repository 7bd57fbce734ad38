/*
 * Parses an assignment statement and checks its types: a variable name, zero or more bracketed int
 * index expressions, the definition operator, then a right-hand expression. Each index strips one
 * array level off the variable's declared type, so the type left after the loop is the type of the
 * element being written. The right-hand type must then pass autocastable against that target, or
 * parsing stops with a ParseTimeException. autocastable is public and static, so it can be used
 * apart from parsing.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;
import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightSquareBraceDelimiterType;
import sjava.code.atoms.operators.DefinitionOperatorCode;
import sjava.code.atoms.operators.types.DefinitionOperatorType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.IdentifierExpression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.expressions.types.IdentifierExpressionType;
import sjava.code.instructions.Assignment;
import sjava.datatypes.types.ArrayType;
import sjava.datatypes.types.ByteType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.types.IntType;
import sjava.datatypes.types.LongType;
import sjava.datatypes.types.NumericType;
import sjava.datatypes.types.ShortType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * TypisierungRegel für Zuweisungen.
 */
public class AssignmentType extends InstructionType {
	private AssignmentType() {

	}

	@Override
	public Assignment parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// The variable's declared type is looked up by identifier in the given scope; this lookup
		// may throw OutOfScopeException.
		IdentifierExpression id = IdentifierExpressionType.instance.parse(c, scan, sc);
		Datatype type = sc.getTypeOfVariable(id.getIdentifier());
		LinkedList<Expression> arrayIndexExpressions = new LinkedList<>();
		Token t = scan.lookahead();
		// Runs once per '[' ahead. For example, with int[][] a, the text a[i][j] walks int[][] to
		// int[] to int, and a third index fails the ArrayType check below.
		while (t.getType().equals(LeftSquareBraceDelimiterType.instance.getName())) {
			LeftSquareBraceDelimiterType.instance.parse(c, scan, sc);
			// One index too many is reported as a ParseTimeException.
			if (!(type instanceof ArrayType)) {
				throw new ParseTimeException("Variable is indexed deeper than its array dimensions.", id);
			}
			type = ((ArrayType) type).getTypeOfDirectSubs();
			Expression ex = ExpressionType.instance.parse(c, scan, sc);
			// Compared by identity with the int singleton, so only an index whose type is exactly
			// int passes; byte or short indices are rejected here.
			if (ex.getType(sc) != IntType.instance) {
				throw new ParseTimeException("Expression does not evaluate to a value of type int.", ex);
			}
			arrayIndexExpressions.add(ex);
			RightSquareBraceDelimiterType.instance.parse(c, scan, sc);
			t = scan.lookahead();
		}

		DefinitionOperatorCode defOp = DefinitionOperatorType.instance.parse(c, scan, sc);
		Expression e = ExpressionType.instance.parse(c, scan, sc);

		Datatype eT = e.getType(sc);

		// The value must fit the type reached after all indexing, i.e. the element type for an
		// indexed array.
		if (!autocastable(eT, type)) {
			throw new ParseTimeException("Expression of assignment has a datatype that is not automatically "
					+ "casted to the type of the variable of assignment.", defOp);
		}

		return new Assignment(id, e, arrayIndexExpressions, defOp, e);
	}

	/**
	 * Ermittelt, ob Werte des Datentypen 'sourceType' automatisch in Werte des
	 * Zieltyps 'goalType' umgewandelt werden koennen.
	 * 
	 * @param sourceType
	 *            der Datentyp, von dem umgewandelt werden soll
	 * @param goalType
	 *            der Datentyp, nach dem umgewandelt werden soll
	 * @return Wert, der angibt, ob eine solche Umwandlung automatisch stattfinden darf
	 */
	public static boolean autocastable(Datatype sourceType, Datatype goalType) {
		// Equal types always pass, and this is the only path that accepts a non-numeric type.
		if (sourceType.equals(goalType)) {
			return true;
		} else if (goalType instanceof NumericType && sourceType instanceof NumericType) {
			if (goalType == DoubleType.instance) {
				return true;
			}
			if (goalType == FloatType.instance && (sourceType != DoubleType.instance)) {
				return true;
			}
			if (goalType == LongType.instance
					&& (sourceType != DoubleType.instance && sourceType != FloatType.instance)) {
				return true;
			}
			if (goalType == IntType.instance
					&& (sourceType != DoubleType.instance && sourceType != FloatType.instance && sourceType != LongType.instance)) {
				return true;
			}
			if (goalType == ShortType.instance && sourceType == ByteType.instance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared single instance; the constructor is private, so other rules such as parseExprList in
	 * ForInstructionType reach this parser only through it.
	 */
	public static final AssignmentType instance;

	static {
		instance = new AssignmentType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(200, 220, 220);
	}
}
