package output.graphics;

import java.awt.Color;

import callero.ViewPortSW;
import callero.simple3D.drawing.HistoricDrawingEngine;

/**
 * This class manages the ViewPorts used in this implementation.
 * So it simplifies to get getting viewPort access to the same
 * object by making this operation static.
 */

public class ViewPortManager {
	
	// public target of this class:
	public static final int maxXSize = 1024, maxYSize = 768;
	
	
	
	// private internal variables:
	private static String viewPortTitle = "ViewPort";
	
	private static ViewPortSW viewPort_Global;

	public static HistoricDrawingEngine drawer;

	private static int VIEWER_DISTANCE = 1000;
	

	public static ViewPortSW getViewPort_Global() {
		// Built lazily once; drawer stays null until the first call here.
		if (viewPort_Global == null){
			viewPort_Global =  new ViewPortSW(viewPortTitle,
					(int) ViewPortManager.maxXSize,
					(int) ViewPortManager.maxYSize ,
					true,
					false);
			// White background is cleared and copied to the front buffer before first use.
			viewPort_Global.setBackgroundColor(new Color(255,255,255));
			viewPort_Global.clearViewPort();
			viewPort_Global.copyBackgroundBuffer();
			
			// The drawer is bound to this viewport and is only made once.
			drawer = new HistoricDrawingEngine(viewPort_Global,VIEWER_DISTANCE);
			
		}
		
		return viewPort_Global;
	}

	/**
	 * Returns the maximum x size of the used viewport.
	 * @return
	 */
	public static int getMaxXSize() {
		return maxXSize;
	}
	
	/**
	 * Returns the maximum y size of the used viewport.
	 * @return
	 */
	public static int getMaxYSize() {
		return maxYSize;
	}
	
	/**
	 * Returns the title of the used viewport.
	 * @return
	 */
	public static String getViewPortTitle() {
		return viewPortTitle;
	}
	
}
