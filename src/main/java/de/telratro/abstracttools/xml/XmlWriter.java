/*
 * Writes XML text to a file or Writer, indenting each nested tag and tracking its open tags on a
 * stack, each paired with the line it was opened on. All output passes through writeDirectly,
 * which keeps the line count and the at-line-start flag in step, so getBorder knows whether to
 * start a new line and how far to indent. Structural problems such as mismatched or unbalanced
 * tags are collected in an error list instead of being thrown, until their number exceeds the
 * allowed maximum. Callers end with close, which adds any tags still open to that list and returns
 * it.
 */
package de.telratro.abstracttools.xml;

import calvemex.Pair;
import calvemex.StringUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Stack;

public class XmlWriter {

    /**
     * Nesting level: raised after each start tag and lowered, never below zero, before each end
     * tag; times borderSize it gives the indent width.
     */
    private int depth;
    private final Writer output;
    private int borderSize;
    /**
     * Each entry pairs an open tag name with the line it was written on, so a mismatched closing
     * tag can report where its opener was.
     */
    private final Stack<Pair<String, Integer>> stack;
    /**
     * True when the last write ended with a newline; it starts true so the first tag is not
     * preceded by an empty line.
     */
    private boolean onANewLine = true;
    /**
     * Set by text writes and cleared by tag writes; the one-argument writeEndTag reads it so a
     * closing tag stays on the text's line, as in <a>text</a>.
     */
    private boolean pcDataWritten = false;
    /**
     * One-based line counter, advanced by the newlines that writeDirectly sees; used only in error
     * messages.
     */
    private int actLineNumber;
    private final LinkedList<Exception> errorList = new LinkedList<Exception>();
    /**
     * rememberException throws once the error list grows past this count.
     */
    private int numberOfAllowedExceptions = 1000;
    private static final int DEFAULT_BORDER_SIZE = 2;

    /**
     * Output is buffered, so flush or close is needed before the file holds everything written.
     */
    public XmlWriter(String filename) throws IOException {
        output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                filename), "UTF8"));
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack<Pair<String, Integer>>();
        actLineNumber = 1;
    }

    public XmlWriter(String filename, String encoding) throws IOException {
        output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                filename), encoding));
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack<Pair<String, Integer>>();

        actLineNumber = 1;
    }

    public XmlWriter(Writer w) throws IOException {
        output = w;
        borderSize = DEFAULT_BORDER_SIZE;
        depth = 0;
        stack = new Stack<Pair<String, Integer>>();
        actLineNumber = 1;
    }

    /**
     * Number of spaces per nesting level; with 0, tags still start on new lines but are not
     * indented.
     */
    public void setIndentation(int size) {
        borderSize = size;
    }

    public void flush() throws IOException {
        output.flush();
    }

    /**
     * The error for open tags names them innermost first: with a opened and then b, the message
     * ends "b, a". Returns the same list object that getErrors returns.
     */
    public LinkedList<Exception> close() throws IOException,
            MalformedXmlException {
        output.close();
        if (stack.size() > 0) {
            String s = "";
            while (stack.size() > 0) {
                Pair<String, Integer> p = stack.pop();
                s += p.getFirst();
                if (stack.size() > 0)
                    s += ", ";
            }
            errorList.add(new MalformedXmlException(
                    "The following tags are still open: " + s));
        }
        return errorList;
    }

    public LinkedList<Exception> getErrors() {
        return errorList;
    }

    public void setMaximalNumberOfErrors(int max) {
        numberOfAllowedExceptions = max;
    }

    public boolean errorDetected() {
        if (errorList.size() > 0)
            return true;
        return false;
    }

    /**
     * Line tracking counts every newline in content, so multi-line text keeps later line numbers
     * correct.
     */
    public void writeDirectly(String content) throws IOException {
        output.write(content);
        actLineNumber += StringUtils.countAppearances(content, "\n");
        onANewLine = content.endsWith("\n");
    }

    /**
     * The tag name is the text before the first space, so attributes are written but only the name
     * is pushed: "<item id='3'>" pushes "item". Without makeBorder the tag follows the previous
     * output directly. Depth rises after writing, so the tag itself sits at its parent's indent.
     */
    public void writeStartTag(String content, boolean makeBorder)
            throws IOException, MalformedXmlException {
        content = removeBraces(content).trim();
        int i = content.indexOf(' ');
        String tag;
        if (i > 0)
            tag = content.substring(0, i);
        else
            tag = content;
        if (makeBorder)
            out(addOpeningBraces(content));
        else
            writeDirectly(addOpeningBraces(content));
        // The border's newline has already been counted here, so the stored line is the tag's own
        // line.
        stack.push(new Pair<String, Integer>(tag, actLineNumber));
        moreDepth();
        pcDataWritten = false;
    }

    /**
     * Writes a self-closing tag on its own indented line; nothing is pushed and depth is
     * unchanged.
     */
    public void writeFullTag(String content) throws IOException,
            MalformedXmlException {
        content = removeBraces(content).trim();
        out(addOpeningClosingBraces(content));
        pcDataWritten = false;
    }

    public void writeStartTag(String content) throws IOException,
            MalformedXmlException {
        writeStartTag(content, true);
    }

    /**
     * On an empty stack the error is recorded and nothing is written. On a mismatch the error is
     * recorded, but the opener is still popped and the closer still written. Depth drops before
     * writing, so a closing tag lines up with its start tag.
     */
    public void writeEndTag(String content, boolean makeBorder)
            throws IOException, MalformedXmlException {
        content = removeBraces(content).trim();
        if (stack.size() == 0)
            rememberException(new MalformedXmlException(
                    "Trying to write closing tag " + content
                            + " but stack is empty" + lineMsg()));
        else {
            Pair<String, Integer> p = stack.pop();
            String match = p.getFirst();
            int lineNumberOfMatch = p.getLast();
            if (!match.equals(content.trim())) {
                rememberException(new MalformedXmlException(
                        "Opening tag " + match + "(which is at line "
                                + lineNumberOfMatch + ")"
                                + "is not matched by closing tag " + content
                                + lineMsg()));
            }
            lessDepth();
            if (makeBorder)
                out(addClosingBraces(content));
            else
                writeDirectly(addClosingBraces(content));
        }
        pcDataWritten = false;
    }

    /**
     * After text, the closing tag follows on the same line; otherwise it gets a new indented line.
     */
    public void writeEndTag(String content) throws IOException,
            MalformedXmlException {
        if (pcDataWritten)
            this.writeEndTag(content, false);
        else
            this.writeEndTag(content, true);
    }

    public void writePCData(String pcdata, boolean makeBorder)
            throws IOException {
        if (makeBorder)
            out(pcdata);
        else
            writeDirectly(pcdata);
        pcDataWritten = true;
    }

    /**
     * Defaults to no border, so text follows the start tag directly, as in <a>text.
     */
    public void writePCData(String pcdata) throws IOException {
        writePCData(pcdata, false);
    }

    /**
     * Writes content on a new indented line but marks it as text, so the next one-argument end tag
     * stays on that line.
     */
    public void writeDirectIndent(String content) throws IOException {
        out(content);
        pcDataWritten = true;
    }

    private void out(String s) throws IOException {
        writeDirectly(getBorder() + s);
    }

    private void moreDepth() {
        depth++;
    }

    private void lessDepth() {
        if (depth > 0)
            depth--;
    }

    /**
     * With depth 2 and border size 2, it returns four spaces, preceded by a newline unless output
     * is already at a line start.
     */
    private String getBorder() {
        String s = "";
        if (!onANewLine) {
            s = "\n";
        }
        for (int i = 0; i < depth * borderSize; i++) {
            s += " ";
        }
        return s;
    }

    /**
     * Strips at most one leading "<", then one "/", then one trailing ">", then one "/", so
     * "</a>", "<a/>" and "a" all give "a". It records an error for a leading slash or for a '<',
     * '>' or newline after the first character, and still returns the tag.
     */
    private String removeBraces(String tag) throws MalformedXmlException {
        tag = tag.trim();
        if (tag.startsWith("<"))
            tag = tag.substring(1);
        if (tag.startsWith("/"))
            tag = tag.substring(1);
        if (tag.endsWith(">"))
            tag = tag.substring(0, tag.length() - 1);
        if (tag.endsWith("/"))
            tag = tag.substring(0, tag.length() - 1);
        if (tag.startsWith("/") || tag.indexOf('<') > 0
                || tag.indexOf('>') > 0 || tag.indexOf('\n') > 0)
            rememberException(new MalformedXmlException("Invalid tag " + tag
                    + lineMsg()));
        return tag;
    }

    private String addOpeningBraces(String tag) {
        tag = "<" + tag;
        tag = tag + ">";
        return tag;
    }

    private String addOpeningClosingBraces(String tag) {
        tag = "<" + tag;
        tag = tag + "/>";
        return tag;
    }

    private String addClosingBraces(String tag) {
        tag = "</" + tag;
        tag = tag + ">";
        return tag;
    }

    /**
     * The list grows first, so with the default of 1000 the 1001st problem throws; the thrown "Too
     * many errors." exception is not itself added.
     */
    private void rememberException(Exception e) throws MalformedXmlException {
        errorList.add(e);
        if (errorList.size() > numberOfAllowedExceptions)
            throw new MalformedXmlException("Too many errors.");
    }

    private String lineMsg() {
        return " in line " + actLineNumber + ".";
    }

    /**
     * Non-static, so its constructor can reach the enclosing writer's output and flush it, letting
     * everything written up to the error reach the destination; a failing flush is ignored.
     */
    public class MalformedXmlException extends Exception {
        private static final long serialVersionUID = 1L;

        public MalformedXmlException(String msg) {
            super(msg);
            try {
                output.flush();
            } catch (IOException e) {
            }
        }

    }

}
