/*
 * Draws a cyan fixed-font string inside a yellow rectangle of the same bounds on a new ViewPortSW,
 * then calls copyBackgroundBuffer.
 */
package callero;

import java.awt.Color;

public class Tests {
	
	private static void fixedFontTest(){
		ViewPortSW vp = new ViewPortSW("bla",null, 1000,800,200,200,true,false);
		vp.drawStringFixedFont("ahß sls macht spaß", 100, 100, 200, 20, Color.cyan);
		vp.drawRectangle(100, 100, 200, 20, Color.yellow);
		vp.copyBackgroundBuffer();
	}

	
	public static void main(String[] args){
		fixedFontTest();
	}
	
}
