package sjava.code.expressions.types;

import sjava.code.atoms.AtomarCodeChunkType;

/**
 * a positive number literal expression = int literal expression or
 * long literal expression or float literal expression or double literal expression
 */

public abstract class PositiveNumberLiteralExpressionType extends ExpressionType implements AtomarCodeChunkType {

	

}
