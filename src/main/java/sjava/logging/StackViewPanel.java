package sjava.logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import sjava.code.ParsedMJavaProgram;
import sjava.scopes.Interpretation;

/**
 * Zeigt in einem eigenen Fenster den Stack der laufenden Interpretation als
 * Text an: die Variablen der aktuellen Interpretation und darunter die der
 * umgebenden Interpretationen.
 */
public class StackViewPanel extends JPanel {
	
	private static final long serialVersionUID = -4187702237981462710L;
	
	private JTextArea stackText;
	private JFrame frame;
	
	/**
	 * Erzeugt das Panel in einem eigenen Fenster und zeigt zunaechst die
	 * Basis-Interpretation des Programms.
	 * 
	 * @param p das laufende Programm
	 * @param width Breite des Textbereichs
	 * @param height Hoehe des Textbereichs
	 */
	public StackViewPanel(ParsedMJavaProgram p, int width, int height) {
		super(new BorderLayout());
		// p and its base interpretation must not be null, since toString is called on the latter
		// at once.
		stackText = new JTextArea(p.getBasisInterpretation().toString());
		stackText.setEditable(false);
		// Der Rahmen der Interpretation braucht eine Schrift fester Breite
		stackText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JScrollPane scroll = new JScrollPane(stackText);
		scroll.setPreferredSize(new Dimension(width, height));
		add(scroll, BorderLayout.CENTER);
		
		// p.getCode() must not be null, as its name forms the title.
		frame = new JFrame("Stack: " + p.getCode().getName());
		// Wie das Codefenster beendet auch dieses Fenster das Programm
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.setLocation(950, 100);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Zeigt die uebergebene Interpretation an. Der Text wird im aufrufenden
	 * Thread erzeugt, der die Interpretation besitzt; nur das Setzen
	 * geschieht im Event-Thread.
	 * 
	 * @param ip die anzuzeigende Interpretation
	 */
	public void showInterpretation(Interpretation ip) {
		final String s = ip.toString();
		SwingUtilities.invokeLater(() -> {
			stackText.setText(s);
			// Moving the caret to 0 scrolls back to the top, so each new stack is shown from its
			// first line.
			stackText.setCaretPosition(0);
		});
	}
	
	/**
	 * Fuegt unter dem Stack ein Bedienelement ein, etwa den Schritt-Knopf
	 * des {@link GraphicalInstructionStepper}.
	 * 
	 * @param c das Bedienelement
	 */
	void addControl(JComponent c) {
		SwingUtilities.invokeLater(() -> {
			// add and pack run on the event thread because the caller may be the interpreting
			// thread. pack lets the frame grow to fit the control.
			add(c, BorderLayout.SOUTH);
			frame.pack();
		});
	}
}
