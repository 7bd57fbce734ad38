/*
 * Singleton kind for commas, matched by an escaped comma and named "comma" as a token type. It
 * builds a Comma from the token start and parses with the message "Comma expected." when something
 * else is found.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.delimiters.Comma;
import sjava.scopes.Scope;

public class CommaType extends DelimiterType
{
    public static final CommaType instance = new CommaType();

    private CommaType()
    {
        super("\\,", "comma");
    }

    /**
     * The end index is ignored, because Delimiter fixes the span at one character.
     */
    @Override
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return new Comma(fromCode, from);
    }

    @Override
    public Comma parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope, "Comma expected.");
        return (Comma)chunk;
    }
}
