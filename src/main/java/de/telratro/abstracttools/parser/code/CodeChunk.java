/*
 * A span of source text placed in a tree of chunks, where each chunk knows its type, its parent,
 * its children and the whole Code it came from. Every constructor registers the new chunk with
 * that Code's manager when both exist. The line and column helpers cut each line of the inherited
 * position down to the span and trim it.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.TextPosition;

import java.util.LinkedList;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;

public class CodeChunk extends TextPosition implements Cloneable {

	protected CodeType myType;
	protected CodeChunk parent;
	protected LinkedList<CodeChunk> children;
	protected Code wholeCode;

	/**
	 * Placeholder text for chunks built from a type alone; their wholeCode stays null, so they are
	 * never registered.
	 */
	private static Code EMPTY_CODE=new Code("","");
	
	public CodeChunk(CodeType t) {
		super(EMPTY_CODE, 0);
		myType=t;
		children=new LinkedList<CodeChunk>();
		parent=null;
		registerMe();
	}

	public CodeChunk(CodeType t, Code fromCode, int start) {
		super(fromCode, start);
		myType=t;
		wholeCode=fromCode;
		parent=null;
		children=new LinkedList<CodeChunk>();
		registerMe();
	}

	public CodeChunk(CodeType t, Code fromCode, int start, int end) {
		super(fromCode, start, end);
		myType=t;
		wholeCode=fromCode;
		parent=null;
		children=new LinkedList<CodeChunk>();
		registerMe();
	}

	/**
	 * With a null start, wholeCode stays null and nothing is registered. If start has no whole
	 * code, it must have content or text, or a RuntimeException is thrown. Otherwise the text is
	 * rebuilt from that code.
	 */
	public CodeChunk(CodeType t, CodeChunk start, CodeChunk end) {
		super(start, end);
		myType=t;
		if (start!=null) {
			wholeCode=start.getWholeCode();
			if (wholeCode==null) {
				String s=start.getContent();
				if (s==null) {
					ParameterizedString ps=start.getText();
					if (ps==null)
						throw new RuntimeException();
				}
			} else {
				string=new ParameterizedString(wholeCode.getText());
			}
		}
		parent=null;
		children=new LinkedList<CodeChunk>();
		registerMe();
	}
	
	/**
	 * Do not use this constructor !
	 */
	protected CodeChunk() {
	}
	
	
	/**
	 * Must run after wholeCode is set, because the manager is read from it.
	 */
	private void registerMe() {
		if (wholeCode!=null) {
			CodeChunkManager ccm=wholeCode.getManager();
			if (ccm!=null) {
				ccm.register(this);
			}
		}
	}

	/**
	 * Also appends this chunk to the parent's children, so calling it twice adds it twice. A null
	 * parent throws NullPointerException.
	 */
	public void setParent(CodeChunk parent) {
		this.parent = parent;
		parent.children.add(this);
	}

	public CodeChunk getParent() {
		return parent;
	}
	
	public LinkedList<CodeChunk> getChildren() {
		return children;
	}

	public Code getWholeCode() {
		return wholeCode;
	}

	public CodeType getType() {
		return myType;
	}

	public int getMinLine() {
		return getFromLine();
	}

	
	public int getMaxLine() {
		return getToLine();
	}

	/**
	 * Takes the start column of the first line and the smallest indent of each later line. For
	 * example, start column 8 with later indents 4 and 6 gives 4.
	 */
	public int getMinColumn() {
		int min=getFromCol();
		for (int i=getFromLine()+1; i<=getToLine(); i++) {
			int k=getIndent(i);
			if (k<min) min=k;
		}
		return min;
	}

	/**
	 * For each earlier line, adds the trimmed length to that line's start column and keeps the
	 * largest result, compared with the end column.
	 */
	public int getMaxColumn() {
		int max=getToCol();
		for (int i=getToLine()-1; i>=getFromLine(); i--) {
			int k;
			if (i==getFromLine()) {
				k=getFromCol()+get(i).length();
			} else {
				k=getIndent(i)+get(i).length();
			}
			if (k>max) max=k;
		}
		return max;
	}

	/**
	 * Subtracts the line's indent from the span's columns to index into the line text. Lines
	 * outside the span give "".
	 */
	@Override
	public String get(int line) {
		if (line<getFromLine() || line>getToLine()) return "";
		else {
			String s=super.get(line);
			int indent=getIndent(line);
			if (getFromLine()==getToLine()) {
				int c=getFromCol()-indent;
				int e=getToCol()-indent;
				return s.substring(c, e).trim();
			} else if (line==getFromLine()) {
				int c=getFromCol()-indent;
				return s.substring(c).trim();
			} else if (line==getToLine()) {
				int e=getToCol()-indent;
				return s.substring(0, e).trim();
			}
			return s.trim();
		}
	}
	
	
	/**
	 * A column is inside when it lies after the line's start and at most that start plus the
	 * trimmed length.
	 */
	public boolean charCoordinateInChunk(int line, int col) {
		if (line<getFromLine() || line>getToLine()) return false;
		else {
			if (line==getFromLine())
				if (col>getFromCol() && col<=getFromCol()+get(line).length()) return true;
				else return false;
			else {
				if (col>getIndent(line) && col<=getIndent(line)+get(line).length()) return true;
				else return false;
			}
		}
	}

	public String getCodeTreeHeader() {
		return getContent();
	}

	public List<? extends CodeChunk> getCodeTreeChildren() {
		return new LinkedList<CodeChunk>();
	}

	public String getCodeTypeName() {
		return myType.getTypeName();
	}

	public void decorate(DefaultStyledDocument doc, MutableAttributeSet attr) {
		// The end is exclusive, so the length is end minus start.
		doc.setCharacterAttributes(getStart(), getEnd()-getStart(), attr, true);
	}


	/**
	 * Shares the other chunk's children list instead of copying it.
	 */
	protected void copyFieldsFrom(CodeChunk other) {
		super.copyFieldsFrom(other);
		myType=other.myType;
		parent=other.parent;
		children=other.children;
		wholeCode=other.wholeCode;
	}

	/**
	 * Gives the clone its own shallow copy of the children list, so adding a child to one chunk
	 * leaves the other unchanged.
	 */
	public Object clone() {
		CodeChunk c=new CodeChunk();
		c.copyFieldsFrom(this);
		c.myType=myType;
		c.parent=parent;
		c.children=(LinkedList<CodeChunk>)children.clone();
		c.wholeCode=wholeCode;
		return c;
	}
	
}
