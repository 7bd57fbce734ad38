/*
 * A Swing panel that paints a CodeChunk in the shared code font and then lets registered listeners
 * draw over it.
 */
package sjava.codeviewer;

import java.awt.Font;
import java.awt.Graphics;
import java.util.LinkedList;

import javax.swing.JPanel;

import sjava.code.CodeChunk;

public class CodeViewer extends JPanel {

	private static final long serialVersionUID = 2980113125047491223L;

	private int lineCount;
	private int rowCount;
	private CodeChunk code;
	
	private static final Font codeFont = FontManager.getUsedFont();

	private LinkedList<DrawTriggerListener> drawListener = new LinkedList<DrawTriggerListener>();
	public CodeViewer(CodeChunk code) {
		super();
		this.code = code;
		// The line and column counts of the whole code are captured once here; rowCount holds the
		// column count.
		lineCount = code.getWholeCode().getNumberOfLines();
		rowCount = code.getWholeCode().getNumberOfColumns();
		setBackground(CodeColors.NEUTRAL_BG);
	}
	
	public void addDrawListener(DrawTriggerListener li) {
		drawListener.add(li);
	}
	public CodeChunk getCodeChunk() {
		return code;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		g.setFont(codeFont);
		code.draw(g);
		
		// Listeners run after the code, in the order they were added, so anything they draw lies
		// on top of the code.
		for(DrawTriggerListener li:drawListener) {
			li.draw(g);
		}
	}
	
	public int getLineCount() {
		return lineCount;
	}
	
	public int getRowCount() {
		return rowCount;
	}
	
	
	public interface DrawTriggerListener {
		public void draw(Graphics g);
	}



	

}
