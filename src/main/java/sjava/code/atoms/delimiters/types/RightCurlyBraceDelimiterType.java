/*
 * Singleton kind for '}', with the token name "right curly brace" and a one-character pattern. It
 * builds a RightCurlyBraceDelimiter from the token start.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.RightCurlyBraceDelimiter;
import sjava.scopes.Scope;

public class RightCurlyBraceDelimiterType extends DelimiterType
{
    public static final RightCurlyBraceDelimiterType instance = new RightCurlyBraceDelimiterType();

    private RightCurlyBraceDelimiterType()
    {
        super("\\}", "right curly brace");
    }

    /**
     * Ignores to; the chunk always covers just the character at from.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new RightCurlyBraceDelimiter(fromCode, from);
    }

    /**
     * Delegates to DelimiterType with its own message and narrows the result; a null passes the
     * cast unchanged.
     */
    @Override
    public RightCurlyBraceDelimiter parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Right curly brace expected.");
        return (RightCurlyBraceDelimiter)chunk;
    }
}
