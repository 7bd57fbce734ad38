/*
 * Builds and shows the code window: a CodeViewer beside a LineNumberPanel inside a scroll pane,
 * plus a CodeChunkInformationPanel on the right when the code has a manager. The viewer is created
 * first because getViewerPanel sizes it and hands it to the line-number panel and the information
 * panel. pack sizes the frame from these preferred sizes, and closing the frame exits the
 * application.
 */
package sjava.codeviewer;

import static java.lang.Math.min;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import sjava.code.CodeChunk;
import sjava.code.CodeChunkManager;
import sjava.code.CoordinateCodeChunkManager;
import sjava.logging.CodeChunkInformationPanel;

public class CodeViewerWindow {
	
	private JFrame mainWindow;
	private CodeViewer viewer;
	
	private String title;
	private Dimension rawSize;
	
	public CodeViewerWindow(String title, int width, int height, int xPos, int yPos, CodeChunk code) {
		this.title = title;
		rawSize = new Dimension(width,height);
		viewer = new CodeViewer(code);

		CodeChunkManager mng = code.getWholeCode().getManager();
		
		CodeChunkInformationPanel ccip = null;
		if(mng != null) {
			// The manager is cast to CoordinateCodeChunkManager; any other manager type throws
			// ClassCastException.
			ccip = new CodeChunkInformationPanel(viewer,(CoordinateCodeChunkManager) mng);
		}
		
		JScrollPane scrolli = buildScrollPane(code,ccip);
				
		mainWindow = new JFrame(this.title);

		mainWindow.setLocation(xPos,yPos);
		mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JPanel globalPanel = new JPanel();
		
		globalPanel.setLayout(new BoxLayout(globalPanel,BoxLayout.X_AXIS));
		
		globalPanel.add(scrolli);
		if(ccip!=null) {
			globalPanel.add(ccip);
		}

		mainWindow.getContentPane().add(globalPanel);
		
		mainWindow.pack();
		mainWindow.setVisible(true);
	}

	private JScrollPane buildScrollPane(CodeChunk code,CodeChunkInformationPanel ccip) {
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		int preferredHeight,preferredWidth;
		JPanel binder = getViewerPanel(code,ccip);
		
		
		
		// The scroll pane is capped at 70% of the screen in each direction: on a 1920x1080 screen
		// with a 600x2000 binder, the height is min(756, 2000) = 756 and the width is min(1344,
		// 640) = 640.
		preferredHeight = (int) min(screenDim.height*0.7,binder.getPreferredSize().height*1.0);
		preferredWidth = (int) min(screenDim.width*0.7,binder.getPreferredSize().width*1.0+40);
		JScrollPane scrolli = new JScrollPane(binder);
		scrolli.setPreferredSize(new Dimension(preferredWidth,preferredHeight));
		// One scroll step moves two text lines.
		scrolli.getVerticalScrollBar().setUnitIncrement(2*FontManager.getFontHeight());
		return scrolli;
	}


	private JPanel getViewerPanel(CodeChunk code,CodeChunkInformationPanel ccip) {
		// The viewer gets one font cell per column and per line; this must be set before the
		// line-number panel reads the viewer's height.
		viewer.setPreferredSize(new Dimension(FontManager.getFontWidth()*code.getWholeCode().getNumberOfColumns()
				,FontManager.getFontHeight()*code.getWholeCode().getNumberOfLines()));
		if(ccip!=null) {
			viewer.addMouseMotionListener(ccip);
		}
		
		LineNumberPanel lnp = new LineNumberPanel(viewer);
		lnp.setPreferredSize(new Dimension(lnp.getNecessaryWidth(),viewer.getPreferredSize().height));
		
		JPanel binder = new JPanel();
		binder.setLayout(new BoxLayout(binder,BoxLayout.X_AXIS));
		binder.add(lnp);
		binder.add(viewer);
		binder.setPreferredSize(new Dimension(lnp.getPreferredSize().width+viewer.getPreferredSize().width,viewer.getPreferredSize().height));
		return binder;
	}

	public CodeViewer getCodeViewer() {
		return viewer;
	}
	
	public Dimension getRawSize() {
		return rawSize;
	}
}
