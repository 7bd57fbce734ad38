/*
 * Lists the font family names the local graphics environment offers; main prints them one per
 * line.
 */
package callero.simple2D;

import java.awt.GraphicsEnvironment;

public class FontHelper {

    public static String[] getFontList() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }

    public static void main(String[] args) {

        for (String t : FontHelper.getFontList()) {
            System.out.println(t);
        }
    }
}
