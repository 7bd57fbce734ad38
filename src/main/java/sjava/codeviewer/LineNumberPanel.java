/*
 * A grey gutter that paints right-aligned line numbers beside a CodeViewer. The constructor sizes
 * it for the code's line count. Each paint recounts the lines from the parent's height, so the
 * numbers fill the parent's full height.
 */
package sjava.codeviewer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

import sjava.code.CodeChunk;

public class LineNumberPanel extends JPanel{
	
	private static final long serialVersionUID = 9128027719054240096L;
	private CodeViewer viewer;
	private int lineNumberCols;
	private int lines;
	private static final Font codeFont = FontManager.getUsedFont();
	
	public LineNumberPanel(CodeViewer viewer) {
		super();
		this.viewer = viewer;
		setBackground(new Color(230,230,230));
		CodeChunk cc = viewer.getCodeChunk();
		lines = cc.getWholeCode().getNumberOfLines();
		// number of digits of the highest line number
		lineNumberCols = Integer.toString(lines).length();
		
		// One column more than the digit count leaves a gap: 120 lines need 3 digits, so the width
		// is 4 character widths.
		setPreferredSize(new Dimension(FontManager.getFontWidth()*(lineNumberCols+1),FontManager.getFontHeight()*lines));
		setMaximumSize(new Dimension(FontManager.getFontWidth()*(lineNumberCols+1),FontManager.getFontHeight()*lines));
	}
	

	public int getNecessaryWidth() {
		return FontManager.getFontWidth()*(lineNumberCols+1);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Container c = this.getParent();
		Rectangle r = c.getBounds();
		// The line count is the parent height divided by the font height, rounded up: 500 pixels
		// at 17 per line gives 29 with remainder 7, so 30.
		lines = r.height/FontManager.getFontHeight();
		if(r.height%FontManager.getFontHeight()!=0) {
			
			lines++;
		}
		
		lineNumberCols = Integer.toString(lines).length();
		
		setPreferredSize(new Dimension(FontManager.getFontWidth()*(lineNumberCols+1),FontManager.getFontHeight()*lines));
		setMaximumSize(new Dimension(FontManager.getFontWidth()*(lineNumberCols+1),FontManager.getFontHeight()*lines));
		
		g.setFont(codeFont);
		
		Color fg = g.getColor();
		g.setColor(new Color(140,140,140));
		
		for(int i = 1;i<=lines;i++) {
			String s = ""+i;
			// The x offset right-aligns each number: with 2 columns, "7" starts one character
			// width in. The y value is the baseline of line i.
			g.drawString(""+(i),FontManager.getFontWidth()*(lineNumberCols-s.length()),i*FontManager.getFontHeight());
		}
		
		g.setColor(fg);
	}
	
	public CodeViewer getViewer() {
		return viewer;
	}

}
