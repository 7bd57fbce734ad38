/*
 * Shared parsing for one-character delimiter kinds. parse first tries this kind through
 * CodeAtomType. On a mismatch it parses whichever of seven listed delimiter kinds the lookahead
 * token is, consuming that token so the error can carry what stood there. Each subclass passes its
 * own message and narrows the result to its chunk class.
 */
package sjava.code.atoms.delimiters.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.delimiters.Delimiter;
import sjava.scopes.Scope;

public class DelimiterType extends CodeAtomType
{
    /**
     * Protected, so kinds are created only by the singleton subclasses.
     */
    protected DelimiterType(String regExp, String name)
    {
        super(regExp, name);
    }

    public Delimiter parse(Code code, Scanner scan, Scope scope, String expectedMessage) throws ParseTimeException
    {
        CodeChunk chunk = super.parse(code, scan, scope);
        // Reached only when CodeAtomType.parse returns on a mismatch instead of throwing.
        if(chunk == null)
        {
            // Try the other delimiter kinds to report which one was found instead
            Token t = scan.lookahead();
            // The names are distinct, so at most one test matches, and each match re-enters that
            // kind's parse and consumes the token; with no match, chunk stays null.
            if (t.getType().equals(CommaType.instance.getName()))
                chunk = CommaType.instance.parse(code, scan, scope);
            if (t.getType().equals(SemicolonType.instance.getName()))
                chunk = SemicolonType.instance.parse(code, scan, scope);
            if (t.getType().equals(FullstopType.instance.getName()))
                chunk = FullstopType.instance.parse(code, scan, scope);
            if (t.getType().equals(LeftCurlyBraceDelimiterType.instance.getName()))
                chunk = LeftCurlyBraceDelimiterType.instance.parse(code, scan, scope);
            if (t.getType().equals(RightCurlyBraceDelimiterType.instance.getName()))
                chunk = RightCurlyBraceDelimiterType.instance.parse(code, scan, scope);
            if (t.getType().equals(LeftRoundBraceDelimiterType.instance.getName()))
                chunk = LeftRoundBraceDelimiterType.instance.parse(code, scan, scope);
            if (t.getType().equals(RightRoundBraceDelimiterType.instance.getName()))
                chunk = RightRoundBraceDelimiterType.instance.parse(code, scan, scope);

            // For example, SemicolonType meeting a comma parses it to a Comma, which is no
            // SemicolonType, so ParseTimeException("Semicolon expected.", comma) is thrown.
            if(!(getClass().isInstance(chunk)))
                throw new ParseTimeException(expectedMessage, chunk);
            else
                scan.expectedException(getName());

            return null;
        }
        return (Delimiter)chunk;
    }
}
