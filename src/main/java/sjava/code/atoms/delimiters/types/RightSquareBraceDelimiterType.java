/*
 * Singleton kind for ']', with the token name "right square brace" and a one-character pattern. It
 * builds a RightSquareBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.RightSquareBraceDelimiter;
import sjava.scopes.Scope;

public class RightSquareBraceDelimiterType extends DelimiterType
{
    public static final RightSquareBraceDelimiterType instance = new RightSquareBraceDelimiterType();

    private RightSquareBraceDelimiterType()
    {
        super("\\]", "right square brace");
    }


    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public RightSquareBraceDelimiter build(Code fromCode, int from, int to)
    {
        return new RightSquareBraceDelimiter(fromCode, from);
    }

    /**
     * A ']' found where another delimiter is expected is not among the fallback kinds in
     * DelimiterType, so it leaves chunk null there.
     */
    @Override
    public RightSquareBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Right square brace expected.");
        return (RightSquareBraceDelimiter)chunk;
    }
}
