/*
 * Builds the scanner that tokenizes SJava source. Every keyword, type keyword, delimiter,
 * operator, literal and identifier type contributes one named regular expression, and comment
 * markers are added on top of these. SJavaParser requests a new scanner for each parse and then
 * sets its text. The token type names produced here are therefore the ones the instruction parsing
 * receives through that scanner, and the ones compared against the end token type in the parse
 * loop.
 */
package sjava.code;

import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.TokenExpression;

import java.lang.reflect.InvocationTargetException;

import sjava.code.atoms.AtomarCodeChunkType;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.FullstopType;
import sjava.code.atoms.delimiters.types.LeftCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightCurlyBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.SemicolonType;
import sjava.code.atoms.keywords.types.AndKeyWordType;
import sjava.code.atoms.keywords.types.DoKeyWordType;
import sjava.code.atoms.keywords.types.ElseKeyWordType;
import sjava.code.atoms.keywords.types.FalseKeyWordType;
import sjava.code.atoms.keywords.types.ForKeyWordType;
import sjava.code.atoms.keywords.types.IfKeyWordType;
import sjava.code.atoms.keywords.types.InlineConstructType;
import sjava.code.atoms.keywords.types.NewKeyWordType;
import sjava.code.atoms.keywords.types.NullKeyWordType;
import sjava.code.atoms.keywords.types.PrintlnKeyWordType;
import sjava.code.atoms.keywords.types.ReadBooleanKeyWordType;
import sjava.code.atoms.keywords.types.ReadIntKeyWordType;
import sjava.code.atoms.keywords.types.ReadStringKeyWordType;
import sjava.code.atoms.keywords.types.ReturnKeyWordType;
import sjava.code.atoms.keywords.types.SetPixKeyWordType;
import sjava.code.atoms.keywords.types.SplitKeyWordType;
import sjava.code.atoms.keywords.types.TrueKeyWordType;
import sjava.code.atoms.keywords.types.WhileKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.BooleanKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.ByteKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.CharKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.DoubleKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.FloatKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.IntKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.LongKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.ShortKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.StringKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.VoidKeyWordType;
import sjava.code.atoms.operators.types.BitwiseAndOperatorType;
import sjava.code.atoms.operators.types.BitwiseNotOperatorType;
import sjava.code.atoms.operators.types.BitwiseOrOperatorType;
import sjava.code.atoms.operators.types.BitwiseXorOperatorType;
import sjava.code.atoms.operators.types.BooleanAndOperatorType;
import sjava.code.atoms.operators.types.BooleanNotOperatorType;
import sjava.code.atoms.operators.types.BooleanOrOperatorType;
import sjava.code.atoms.operators.types.BooleanXorOperatorType;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.DefinitionOperatorType;
import sjava.code.atoms.operators.types.DivOperatorType;
import sjava.code.atoms.operators.types.EqualsOperatorType;
import sjava.code.atoms.operators.types.GreaterEqualsOperatorType;
import sjava.code.atoms.operators.types.GreaterOperatorType;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.atoms.operators.types.MinusOperatorType;
import sjava.code.atoms.operators.types.ModOperatorType;
import sjava.code.atoms.operators.types.MultOperatorType;
import sjava.code.atoms.operators.types.NotEqualOperatorType;
import sjava.code.atoms.operators.types.PlusOperatorType;
import sjava.code.atoms.operators.types.PointOperatorType;
import sjava.code.atoms.operators.types.ShiftLeftOperatorType;
import sjava.code.atoms.operators.types.ShiftRightOperatorType;
import sjava.code.atoms.operators.types.SmallerEqualsOperatorType;
import sjava.code.atoms.operators.types.SmallerOperatorType;
import sjava.code.expressions.types.PositiveDoubleLiteralExpressionType;
import sjava.code.expressions.types.PositiveFloatLiteralExpressionType;
import sjava.code.expressions.types.PositiveIntLiteralExpressionType;
import sjava.code.expressions.types.PositiveLongLiteralExpressionType;
import sjava.code.expressions.types.StringLiteralExpressionType;

public class ScannerFactory {

	/**
	 * This method is package-private and creates a new Scanner on every call, so one parse never
	 * shares scanner state or position with another. The returned scanner has no text yet, and
	 * SJavaParser sets it immediately afterwards.
	 */
	static Scanner getSJavaScanner() throws ClassNotFoundException, NoSuchFieldException, SecurityException,
			NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		final Scanner scan = new Scanner();

		// Expressions are added to the scanner in exactly this listed order, so any preference the
		// scanner gives to earlier expressions follows it. The keywords and literal types all come
		// before IdentifierType, which is last, and the two-character comparisons SmallerEquals
		// and GreaterEquals precede Smaller and Greater. A token type whose instance is missing
		// from this array is never registered, and the scanner cannot produce tokens of that type.
		final AtomarCodeChunkType[] typeClassInstances = new AtomarCodeChunkType[] { BooleanKeyWordType.instance,
				StringKeyWordType.instance, IntKeyWordType.instance, VoidKeyWordType.instance,
				ByteKeyWordType.instance, CharKeyWordType.instance, ShortKeyWordType.instance,
				LongKeyWordType.instance, FloatKeyWordType.instance, DoubleKeyWordType.instance,
				TrueKeyWordType.instance, FalseKeyWordType.instance, NullKeyWordType.instance,
				SplitKeyWordType.instance, AndKeyWordType.instance, NewKeyWordType.instance, IfKeyWordType.instance,
				InlineConstructType.instance, ElseKeyWordType.instance, DoKeyWordType.instance,
				WhileKeyWordType.instance, ForKeyWordType.instance, ReturnKeyWordType.instance,
				ReadIntKeyWordType.instance, ReadStringKeyWordType.instance, ReadBooleanKeyWordType.instance,
				PrintlnKeyWordType.instance, SetPixKeyWordType.instance, CommaType.instance, FullstopType.instance,
				SemicolonType.instance, LeftCurlyBraceDelimiterType.instance, RightCurlyBraceDelimiterType.instance,
				RightSquareBraceDelimiterType.instance, LeftSquareBraceDelimiterType.instance,
				LeftRoundBraceDelimiterType.instance, RightRoundBraceDelimiterType.instance,
				DefinitionOperatorType.instance, DivOperatorType.instance, MultOperatorType.instance,
				PointOperatorType.instance, PlusOperatorType.instance, MinusOperatorType.instance,
				ModOperatorType.instance, BooleanAndOperatorType.instance, BooleanOrOperatorType.instance,
				BooleanXorOperatorType.instance, BooleanNotOperatorType.instance, BitwiseAndOperatorType.instance,
				BitwiseOrOperatorType.instance, BitwiseXorOperatorType.instance, BitwiseNotOperatorType.instance,
				ShiftLeftOperatorType.instance, ShiftRightOperatorType.instance, IncrementOperatorType.instance,
				DecrementOperatorType.instance, EqualsOperatorType.instance, SmallerEqualsOperatorType.instance,
				GreaterEqualsOperatorType.instance, SmallerOperatorType.instance, GreaterOperatorType.instance,
				NotEqualOperatorType.instance, StringLiteralExpressionType.instance,
				PositiveIntLiteralExpressionType.instance, PositiveLongLiteralExpressionType.instance,
				PositiveDoubleLiteralExpressionType.instance, PositiveFloatLiteralExpressionType.instance,
				IdentifierType.instance };

		// Each type contributes its getName as the token type name and its getRegExp as the
		// pattern. Because these come from the shared singleton instances, every scanner built
		// here gets identical expressions. Two types reporting the same name would put two
		// patterns under one token type name.
		for (final AtomarCodeChunkType t : typeClassInstances) {
			final String regExp = t.getRegExp();
			final String name = t.getName();
			final TokenExpression e = new TokenExpression(name, regExp);
			scan.addExpression(e);
		}

		scan.addOneLineCommentMarker("//");
		scan.setParenthesedCommentMarkers("/*", "*/");
		return scan;
	}
}
