/*
 * Base for single-token kinds, each defined by a regular expression and a name. The name is also
 * the token type string that parse and isOfType compare against the scanner's tokens. parse peeks
 * at the next token and consumes it only on a match. It then hands the token's from..to span to
 * build, which subclasses override to create their own chunk.
 */
package sjava.code.atoms;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.CodeType;
import sjava.scopes.Scope;

public abstract class CodeAtomType extends CodeType implements AtomarCodeChunkType
{
    private String regExp;
    private String name;

    public CodeAtomType(String regExp, String name)
    {
        this.regExp = regExp;
        this.name = name;
    }

    @Override
    public String getRegExp()
    {
        return regExp;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * The default yields null; each concrete kind overrides this to return its own chunk for the
     * span.
     */
    public CodeChunk build(Code fromCode, int from, int to)
    {
        return null;
    }

    @Override
    public CodeChunk parse(Code code, Scanner scan, Scope scope) throws ParseTimeException
    {
        Token t = scan.lookahead();
        // Only peeks first, so on a mismatch nothing is consumed and the caller can still try
        // another kind.
        if(t.getType().equals(getName()))
        {
            scan.getNextToken();
            return build(code, t.getFrom(), t.getTo());
        }
        else
        {
            // The null result is reached only if expectedException returns instead of throwing.
            scan.expectedException(name);
            return null;
        }
    }

    @Override
    public boolean isOfType(Token t)
    {
        return t.getType().equals(getName());
    }
}
