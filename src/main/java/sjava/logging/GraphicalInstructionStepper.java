package sjava.logging;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

import javax.swing.JButton;

import sjava.code.CodeChunk;
import sjava.code.CodeType;
import sjava.codeviewer.CodeColors;
import sjava.codeviewer.CodeViewer;
import sjava.scopes.Interpretation;

/**
 * Zeigt die Ausfuehrung eines Programms schrittweise an: das laufende
 * Codesegment wird im CodeViewer hinterlegt, die Interpretation im
 * StackViewPanel angezeigt. Vor jedem Schritt wird gewartet.
 */
public class GraphicalInstructionStepper implements CodeChunkListener, CodeViewer.DrawTriggerListener {
	
	/**
	 * Hintergrund fuer Segmente, deren Typ keine eigene Farbe hat
	 */
	private static final Color DEFAULT_HIGHLIGHT = new Color(255, 220, 120);
	
	/**
	 * Ohne Wartezeit wird der Stack hoechstens so oft (ms) neu angezeigt.
	 */
	private static final long MIN_SHOW_INTERVAL = 100;
	
	private CodeViewer viewer;
	private StackViewPanel svp;
	
	/**
	 * Negativ: auf den Benutzer warten, positiv: so viele ms warten, 0: nicht
	 * warten.
	 */
	private int waitPeriod;
	
	/**
	 * Die gerade laufenden Segmente, das zuletzt gestartete zuletzt.
	 */
	private LinkedList<CodeChunk> running = new LinkedList<>();
	
	private long lastShown = 0;
	
	/**
	 * Ein Schritt-Knopf-Druck gibt einen Schritt frei.
	 */
	private Semaphore steps = new Semaphore(0);
	
	public GraphicalInstructionStepper(CodeViewer viewer, StackViewPanel svp, int waitPeriod) {
		this.viewer = viewer;
		this.svp = svp;
		this.waitPeriod = waitPeriod;
		viewer.addDrawListener(this);
		// Only the wait-for-user mode needs a step button; each press releases one permit.
		if (waitPeriod < 0) {
			JButton next = new JButton("Nächster Schritt");
			next.addActionListener(e -> steps.release());
			svp.addControl(next);
		}
	}
	
	@Override
	public void start(CodeChunk c, Interpretation ip) {
		// draw reads running as well, so all access to it locks on this.
		synchronized (this) {
			running.add(c);
		}
		long now = System.currentTimeMillis();
		// When a step waits, the stack is shown every step. Without waiting, it is shown at most
		// every 100 ms, so a fast run does not queue a text update per step.
		if (waitPeriod != 0 || now - lastShown >= MIN_SHOW_INTERVAL) {
			lastShown = now;
			svp.showInterpretation(ip);
		}
		viewer.repaint();
		waitForNextStep();
	}
	
	@Override
	public void finish(CodeChunk c, Interpretation ip) {
		synchronized (this) {
			// removeLastOccurrence drops only the newest start of c, so a chunk nested inside
			// itself, e.g. in recursion, keeps its outer entry.
			running.removeLastOccurrence(c);
		}
		viewer.repaint();
	}
	
	private void waitForNextStep() {
		try {
			if (waitPeriod < 0) {
				// The semaphore counts presses made ahead, so several quick presses release as
				// many steps.
				steps.acquire();
			} else if (waitPeriod > 0) {
				Thread.sleep(waitPeriod);
			}
		} catch (InterruptedException e) {
			// Der Lauf wird beendet; das Flag bleibt fuer den Aufrufer gesetzt
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Malt das zuletzt gestartete, noch laufende Segment hinterlegt ueber den
	 * Code.
	 */
	@Override
	public void draw(Graphics g) {
		CodeChunk c;
		synchronized (this) {
			c = running.peekLast();
		}
		if (c == null) {
			return;
		}
		CodeType t = c.getType();
		Color bg = t == null ? null : t.getHighlightColor();
		// A type highlighted in the neutral background colour would not stand out, so it gets the
		// default colour too.
		if (bg == null || bg.equals(CodeColors.NEUTRAL_BG)) {
			bg = DEFAULT_HIGHLIGHT;
		}
		c.draw(g, CodeColors.NEUTRAL_FG, bg);
	}
}
