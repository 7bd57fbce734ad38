package sjava.logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import sjava.code.CodeChunk;
import sjava.code.CoordinateCodeChunkManager;
import sjava.codeviewer.CodeViewer;

/**
 * Zeigt neben dem CodeViewer an, welche Codesegmente unter dem Mauszeiger
 * liegen: je Segment den Typnamen und den Kopf im Code-Tree.
 */
public class CodeChunkInformationPanel extends JPanel implements MouseMotionListener {
	
	private static final long serialVersionUID = 6324598120739051882L;
	
	private CodeViewer viewer;
	private CoordinateCodeChunkManager mng;
	private JTextArea info;
	
	/**
	 * @param viewer der CodeViewer, dessen Mausbewegungen ausgewertet werden
	 * @param mng der Manager, bei dem die Segmente des Codes registriert sind
	 */
	public CodeChunkInformationPanel(CodeViewer viewer, CoordinateCodeChunkManager mng) {
		super(new BorderLayout());
		this.viewer = viewer;
		this.mng = mng;
		info = new JTextArea();
		info.setEditable(false);
		JScrollPane scroll = new JScrollPane(info);
		// This sets only the preferred size; the enclosing layout decides the final one.
		scroll.setPreferredSize(new Dimension(300, 200));
		add(scroll, BorderLayout.CENTER);
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		// Nur Bewegungen ueber dem Code, nicht ueber anderen Komponenten
		if (e.getSource() != viewer) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Every chunk registered at this pixel gets one line. With no chunk there, the text area
		// is emptied.
		for (CodeChunk c : mng.getAllChunksForPixelCoord(e.getX(), e.getY())) {
			sb.append(c.getCodeTypeName()).append(": ").append(c.getCodeTreeHeader()).append('\n');
		}
		info.setText(sb.toString());
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		// A drag updates the list like a plain move, and the same check on the event source
		// applies.
		mouseMoved(e);
	}
}
