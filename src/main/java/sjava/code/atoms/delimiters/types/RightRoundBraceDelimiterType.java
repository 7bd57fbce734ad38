/*
 * Singleton kind for ')', with the token name "right round brace" and a one-character pattern. It
 * builds a RightRoundBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.scopes.Scope;

public class RightRoundBraceDelimiterType extends DelimiterType
{
    public static final RightRoundBraceDelimiterType instance = new RightRoundBraceDelimiterType();

    private RightRoundBraceDelimiterType()
    {
            super("\\)", "right round brace");
    }

    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new RightRoundBraceDelimiter(fromCode, from);
    }

    /**
     * Delegates to DelimiterType with its own message and narrows the result; a null passes the
     * cast unchanged.
     */
    @Override
    public RightRoundBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Right round brace expected.");
        return (RightRoundBraceDelimiter)chunk;
    }
}
