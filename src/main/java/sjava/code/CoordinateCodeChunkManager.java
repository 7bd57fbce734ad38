package sjava.code;

import de.telratro.abstracttools.parser.ParameterizedString;

import java.util.LinkedList;

import sjava.code.expressions.Expression;
import sjava.code.instructions.Instruction;
import sjava.code.methods.Function;
import sjava.codeviewer.FontManager;

/**
 * Realisiert einen simplen Manager fuer CodeChunks. Das Programm wird in einer
 * Zeichen(Zeile:Spalte)-CodeChunk-Matrix gehalten, in der alle registrierten
 * Segmente stehen.
 */
public class CoordinateCodeChunkManager implements CodeChunkManager {
	
	/**
	 * Groesse eines Zeichens in X und Y
	 */
	private static int fontCharXSize;
	private static int fontCharYSize;
	
	/**
	 * Anzahl der Zeilen und der Spalten der Z:S-Matrix
	 */
	private int lineCount;
	private int colCount;
	
	/**
	 * Die CodeSegmente des Gesamtprogrammes, indiziert nach der Zeile und
	 * Spalte. Beim Registrieren wird ueber chunks[line-1][col-1] eingetragen.
	 */
	LinkedList<CodeChunk>[][] chunks;
	
	/**
	 * Anzahl der bisher vorgenommenen Eintragungen
	 */
	private long chunkCount;
	
	/**
	 * Erzeugt einen neuen CoordinateCodeChunkManager aus dem Quellcodetext
	 * des Programms. Der Code darf <b>nach</b> der Erzeugung
	 * nicht mehr veraendert werden, da sonst die Matrix nicht mehr passt.
	 * 
	 * @param s der Programmtext
	 */
	@SuppressWarnings("unchecked")
	public CoordinateCodeChunkManager(String s) {
		// Size is set from the text once, so lines or columns added later fall outside the matrix.
		ParameterizedString t = new ParameterizedString("", s);
		// The font sizes are static, so a new manager resets them for every instance.
		fontCharXSize = FontManager.getFontWidth();
		fontCharYSize = FontManager.getFontHeight();
		lineCount = t.getNumberOfLines();
		colCount = t.getNumberOfColumns();
		
		chunks = new LinkedList[lineCount][colCount];
		for (int i = 0; i < lineCount; i++) {
			for (int j = 0; j < colCount; j++) {
				chunks[i][j] = new LinkedList<>();
			}
		}
	}
	
	/**
	 * Registriert ein CodeChunk im Manager. Nur Expressions, Instructions,
	 * Funktionen und Programme werden eingetragen.
	 * 
	 * @param c der Chunk, der registriert werden soll
	 */
	@Override
	public void register(CodeChunk c) {
		// Other chunk types are ignored, so lookups only find these four kinds.
		if (c instanceof Expression || c instanceof Instruction
				|| c instanceof Function || c instanceof Program) {
			for (int i = c.getFromLine(); i <= c.getToLine(); i++) {
				// Column 0 never matches since charCoordinateInChunk needs col above the start, so
				// the j-1 index stays non-negative.
				for (int j = 0; j < colCount; j++) {
					if (c.charCoordinateInChunk(i, j)) {
						// Stored 0-based: character line 3, column 5 goes into chunks[2][4]. The
						// count grows per cell, not per chunk.
						chunks[i-1][j-1].add(c);
						setChunkCount(getChunkCount() + 1);
					}
				}
			}
		}
	}
	
	/**
	 * Liefert <b>alle</b> CodeChunks fuer die uebergebene Zeile und Spalte.
	 * Die Werte werden direkt als Matrix-Indizes verwendet.
	 * 
	 * @param line die Zeile des Zeichens
	 * @param col die Spalte des Zeichens
	 * 
	 * @return die CodeChunks, die unter dieser Koordinate liegen
	 */
	public LinkedList<CodeChunk> getAllChunksForCharKoord(int line, int col) {
		// Taken as 0-based indices without bounds checks; out-of-range values throw.
		return chunks[line][col];
	}
	
	/**
	 * Liefert alle CodeChunks zurueck, die an der Pixel-Koordinate [x, y]
	 * liegen.<br><br>
	 * 
	 * <b>Rechnet Pixel-Koordinaten um! Also x und y geben, nicht
	 * Zeile und Spalte!</b>
	 * 
	 * @param x X-Koordinate
	 * @param y Y-Koordinate
	 * 
	 * @return die Liste der CodeChunks oder eine leere Liste, wenn x oder y
	 * unzulaessige Koordinaten sind
	 */
	public LinkedList<CodeChunk> getAllChunksForPixelCoord(int x, int y) {
		// Integer division maps pixels to cells; example: with 8-pixel width, x = 17 gives column
		// 2.
		int line = y / fontCharYSize;
		int col = x / fontCharXSize;
		// Out-of-range coordinates give a fresh empty list, not an exception.
		if ((chunks.length <= 0) || line < 0 || line >= chunks.length
				|| col < 0 || col >= chunks[0].length) {
			return new LinkedList<>();
		} else {
			return chunks[line][col];
		}
	}

	/**
	 * Setzt die Breite eines Zeichens.
	 * 
	 * @param fontCharXSize Font-Breite
	 */
	public static void setFontCharXSize(int fontCharXSize) {
		CoordinateCodeChunkManager.fontCharXSize = fontCharXSize;
	}
	
	/**
	 * Setzt die Hoehe eines Zeichens.
	 * 
	 * @param fontCharYSize Font-Hoehe
	 */
	public static void setFontCharYSize(int fontCharYSize) {
		CoordinateCodeChunkManager.fontCharYSize = fontCharYSize;
	}

	/**
	 * Liefert die Gesamt-Anzahl der Eintragungen, die bis jetzt vorgenommen
	 * wurden.
	 * 
	 * @return die Anzahl der Eintragungen
	 */
	public long getChunkCount() {
		return chunkCount;
	}

	/**
	 * @param chunkCount the chunkCount to set
	 */
	public void setChunkCount(long chunkCount) {
		this.chunkCount = chunkCount;
	}
	
}
