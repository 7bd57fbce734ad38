package sjava.code;

import de.telratro.abstracttools.parser.TextPosition;

import calvemex.sc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import sjava.codeviewer.CodeColors;
import sjava.codeviewer.FontManager;

/**
 * Superklasse aller Codesegmente eines Programms.
 */
public class CodeChunk extends TextPosition {
	
	/**
	 * Eltern-Element in der Syntax.
	 */
	protected CodeChunk parent;
	
	/**
	 * Liste von direkten Kindern in der Syntax.
	 */
	protected LinkedList<CodeChunk> children;
	
	/**
	 * Das Code-Objekt dieses Code-Segments
	 */
	protected Code wholeCode;
	
	/**
	 * Statischer Nullcode fuer Tests und andere illegalen Code.
	 */
	private static Code EMPTY_CODE = new Code("", "");
	
	/**
	 * Erzeugt ein leeres, auf ungueltige Stellen weisendes Code-Segment
	 * der Laenge, Breite und Hoehe 0.
	 */
	public CodeChunk() {
		// All default chunks share one empty code object, which has no manager, so they are never
		// registered.
		super(EMPTY_CODE, 0);
		this.wholeCode = EMPTY_CODE;
		children = new LinkedList<>();
		this.parent = null;
		registerMe();
	}
	
	/**
	 * Erzeugt ein neues, leeres Code-Segment an der uebergebenen Stelle.
	 * 
	 * @param fromCode der umliegende Code
	 * @param start die Startposition
	 */
	public  CodeChunk(Code fromCode, int start) {
		super(fromCode, start);
		this.wholeCode = fromCode;
		this.parent = null;
		children = new LinkedList<>();
		// Registration happens in the constructor, so the manager sees the chunk before any parent
		// or children are set.
		registerMe();
	}
	
	/**
	 * Erzeugt ein neues Code-Segment mit den uebergebenen Daten
	 * 
	 * @param fromCode umgebender Code
	 * @param start Start des Segmentes
	 * @param end Ende des Codesegments
	 */
	public CodeChunk(Code fromCode, int start, int end) {
		super(fromCode, start, end);
		this.wholeCode = fromCode;
		this.parent = null;
		this.children = new LinkedList<>();
		registerMe();
	}
	
	/**
	 * Erzeugt ein neues Codesegment vom Segment {@code start}
	 * bis zum Segment {@code end}.
	 * 
	 * @param start Startsegment
	 * @param end Endsegment
	 */
	public CodeChunk(CodeChunk start, CodeChunk end) {
		super(start, end);
		this.wholeCode = start.getWholeCode();
		this.parent = null;
		this.children = new LinkedList<>();
		registerMe();
	}

	/**
	 * Registriert dieses Segment im Manager
	 */
	private void registerMe() {
		CodeChunkManager ccm = this.wholeCode.getManager();
		if (ccm != null) {
			ccm.register(this);
		}
	}
	
	/**
	 * Setzt das Eltern-Element und traegt dieses Segment als dessen Kind ein.
	 * 
	 * @param parent das Eltern-Element
	 */
	public void setParent(CodeChunk parent) {
		// The parent link and the child list are updated together; calling this twice adds this
		// chunk twice to the children, and a null parent throws.
		this.parent = parent;
		parent.children.add(this);
	}
	
	/**
	 * Liefert das Elternelement.
	 * 
	 * @return das Elternelement oder null, falls keins gesetzt wurde
	 */
	public CodeChunk getParent() {
		return parent;
	}
	
	/**
	 * Liefert die Kindelemente dieses Segmentes.
	 * 
	 * @return die zugeordneten Elemente
	 */
	public LinkedList<CodeChunk> getChildren() {
		return children;
	}


	/**
	 * Liefert den Code, in dem dieses Element referenziert wird.
	 */
	public Code getWholeCode() {
		return wholeCode;
	}

	/**
	 * Zeichnet dieses Codesegment in den eingegebenen Graphics.
	 * 
	 * @param g das Graphics, in das die Daten gezeichnet werden
	 * @param foreground Vordergrundfarbe
	 * @param background Hintergrundfarbe
	 */
	public void draw(Graphics g, Color foreground, Color background) {
		for (int line = getFromLine(); line <= getToLine(); line++) {
			drawLine(line, g, foreground, background);
		}
	}
	
	/**
	 * Liefert den CodeType dieses Segmentes zurueck, sofern es nicht atomar
	 * ist.
	 * 
	 * @return den CodeType oder null, falls dieses Codesegment atomare Daten
	 * ohne CodeType enthaelt
	 */
	public CodeType getType() {
		return null;
	}

	/**
	 * Standard-Zeichenmethode fuer dieses Segment, unter Verwendung der
	 * CodeColors.
	 * 
	 * @param g das Graphics, in das die Daten gezeichnet werden
	 */
	public void draw(Graphics g) {
		sc.nop();
		for (int line = getFromLine(); line <= getToLine(); line++) {
			drawLine(line, g, CodeColors.getForeground(this), CodeColors.getBackground(this));
		}
	}
	
	/**
	 * Malt eine einzige Textzeile in das eingegebene Graphics. Die Codezeile
	 * wird mit <code>Graphics.drawString()</code> gezeichnet, der Hintergrund
	 * wird rechteckig ausgefuellt.
	 * 
	 * @param line die zu zeichnende Zeile
	 * @param g das Graphics, in das gemalt wird
	 * @param foreground Vordergrundfarbe, die verwendet wird
	 * @param background Hintergrundfarbe
	 */
	private void drawLine(int line, Graphics g, Color foreground, Color background) {
		int charHeight = FontManager.getFontHeight();
		int charWidth = FontManager.getFontWidth();
		int ld = FontManager.getLineDistance();
		int indent = getIndent(line);
		// The full source line is drawn here, not just this chunk's part of it, starting at the
		// line's indent.
		String content = super.get(line);
		Color c = g.getColor();
		g.setColor(background);
		// Lines are 1-based, so line 1 fills from y = lineDistance and the text baseline sits at y
		// = charHeight.
		g.fillRect(indent * charWidth, (line - 1) * charHeight + ld,
				(content.length() * charWidth), charHeight);
		g.setColor(foreground);
		g.drawString(content, indent * charWidth, line * charHeight);
		g.setColor(c);
	}
	
	public int getMinLine() {
		return getFromLine();
	}
	
	public int getMaxLine() {
		return getToLine();
	}
	
	public int getMinColumn() {
		int min = getFromCol();
		// Only lines after the first can lower the minimum; the first line counts from its start
		// column.
		for (int i = getFromLine() + 1; i <= getToLine(); i++) {
			int k = getIndent(i);
			if (k < min) {
				min = k;
			}
		}
		return min;
	}
	
	public int getMaxColumn() {
		int max = getToCol();
		// Walks the lines above the last; example: start column 4 with a 10-character first line
		// gives 14.
		for (int i = getToLine() - 1; i >= getFromLine(); i--) {
			int k;
			if (i == getFromLine()) {
				k = getFromCol() + this.get(i).length();
			} else {
				k = getIndent(i) + this.get(i).length();
			}
			if (k > max) {
				max = k;
			}
		}
		return max;
	}
	
	/**
	 * Liefert den Teil der gegebenen Zeile, der zu diesem Codesegment gehoert,
	 * ohne fuehrende und abschliessende Leerzeichen.
	 * 
	 * @param line die Zeile, die verarbeitet werden soll
	 * @return der Inhalt oder ein leerer String, wenn die Zeile ausserhalb
	 * des Segmentes liegt
	 */
	@Override
	public String get(int line) {
		// Lines outside the chunk give "", which the column checks below treat as length 0.
		if (line < getFromLine() || line > getToLine()) {
			return "";
		}
		String s = super.get(line);
		int indent = getIndent(line);
		// Columns are turned into offsets inside the line by subtracting its indent before
		// cutting.
		if (getFromLine() == getToLine()) {
			int c = getFromCol() - indent;
			int e = getToCol() - indent;
			return s.substring(c, e).trim();
		} else if (line == getFromLine()) {
			int c = getFromCol() - indent;
			return s.substring(c).trim();
		} else if (line == getToLine()) {
			int e = getToCol() - indent;
			return s.substring(0, e).trim();
		} else {
			return s.trim();
		}
	}
	
	/**
	 * Stellt fest, ob das Char an den uebergebenen Koordinaten in diesem
	 * CodeChunk liegt. Zeilen und Spalten beginnen mit 1.
	 * 
	 * @param line die Zeile
	 * @param col die Spalte
	 * 
	 * @return ob der Eintrag in diesem Codesegment ist
	 */
	public boolean charCoordinateInChunk(int line, int col) {
		if (line < getFromLine() || line > getToLine()) {
			return false;
		} else {
			if (line == getFromLine()) {
				// The start column itself is excluded and the bound is start plus trimmed length,
				// so with start 4 and length 3 only columns 5 to 7 match.
				if (col <= getFromCol() || col > getFromCol() + get(line).length()) {
					return false;
				} else {
					return true;
				}
			} else {
				if (col <= getIndent(line) || col > getIndent(line) + get(line).length()) {
					return false;
				} else {
					return true;
				}
			}
		}
	}
	
	/**
	 * Zeichnet diesen Knoten in das uebergebene Graphics an die
	 * eingegebenen x- und y-Koordinaten und liefert die Dimension
	 * zurueck, die in dem Graphics eingenommen wurde.
	 * 
	 * @param x X-Offset
	 * @param y Y-Offset
	 * @param g Graphics, in das gemalt wird
	 * 
	 * @return die belegte Dimension
	 */
	public Dimension drawCodeTree(int x, int y, Graphics g) {
		Color oldCol = g.getColor();
		g.setColor(CodeColors.NEUTRAL_FG);
		g.drawString(getContent(), x, y);
		g.setColor(oldCol);
		return FontManager.getStringSize(getContent());
	}
	
	/**
	 * Liefert einen String zurueck, der den Header dieses Elementes im
	 * Code-Tree darstellt. Standardmaessig gleich {@link #getContent()}.
	 */
	public String getCodeTreeHeader() {
		return getContent();
	}
	
	/**
	 * Liefert eine (ggf. leere) Liste von Unterelementen dieses CodeElementes
	 * zurueck.
	 * 
	 * @return die Liste der direkten Kinder in der Syntax
	 */
	public List<? extends CodeChunk> getCodeTreeChildren() {
		// A new empty list each call; subclasses with children override this.
		return new LinkedList<>();
	}

	/**
	 * Liefert den Elementnamen fuer den Code-Tree-View zurueck.
	 * 
	 * @return der Elementname
	 */
	public String getCodeTypeName() {
		return "Codestück";
	}
	
}
