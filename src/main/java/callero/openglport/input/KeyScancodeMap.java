/*
 * Builds a static lookup from GLFW scancodes to characters once, when the class loads. Scancodes
 * of the A–Z keys map to lowercase letters and those of 0–9 map to digits. Every other scancode
 * from 0 to 65535 maps to '?'. The scancodes come from glfwGetKeyScancode, so GLFW must be
 * initialised before the class is first used.
 */
package callero.openglport.input;

import java.util.HashMap;

import org.lwjgl.glfw.GLFW;

public class KeyScancodeMap {

    /**
     * Parallel to digitChars: index i pairs the scancode of key i with character i.
     */
    private static int[] digitScancodes;

    /**
     * Filled by initMap at the end of the static block; a scancode outside 0..65535 that no letter
     * or digit produced returns null from get.
     */
    public static HashMap<Integer, Character> map;

    /**
     * Parallel to letterChars, 26 entries each, in A–Z order.
     */
    private static int[] letterScancodes;
    private static Character[] letterChars;

    private static Character[] digitChars;

    static {
        // These arrays must be filled before initMap runs, since it reads them.
        digitScancodes = new int[] {
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_0),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_1),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_2),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_3),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_4),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_5),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_6),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_7),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_8),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_9)};

        letterScancodes = new int[] {
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_A),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_B),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_C),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_D),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_E),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_F),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_G),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_H),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_I),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_J),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_K),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_L),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_M),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_N),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_O),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_P),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_Q),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_R),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_S),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_T),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_U),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_V),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_W),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_X),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_Y),
                GLFW.glfwGetKeyScancode(GLFW.GLFW_KEY_Z)};

        letterChars = new Character[] {
            'a',
                'b',
                'c',
                'd',
                'e',
                'f',
                'g',
                'h',
                'i',
                'j',
                'k',
                'l',
                'm',
                'n',
                'o',
                'p',
                'q',
                'r',
                's',
                't',
                'u',
                'v',
                'w',
                'x',
                'y',
                'z'};

        digitChars = new Character[] {
            '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9'};
        // Assigned last because initMap depends on all four arrays above.
        map = initMap();
    }

    /**
     * Letters go in first and digits second, so if a digit key reports the same scancode as a
     * letter key, the digit overwrites it.
     */
    private static HashMap<Integer, Character> initMap() {
        HashMap<Integer, Character> m = new HashMap<>();

        for (int i = 0; i < letterScancodes.length; i++) {
            m.put(letterScancodes[i], letterChars[i]);
        }

        // Index i of digitScancodes pairs with index i of digitChars.
        for (int i = 0; i < digitScancodes.length; i++) {
            m.put(digitScancodes[i], digitChars[i]);
        }

        // every other scancode maps to a placeholder character
        for (int i = 0; i < 65536; i++) {
            // Only free slots are filled, so a letter or digit entry keeps its character; for
            // example, a scancode of 5000 that belongs to neither set maps to '?'.
            if (!m.containsKey(i)) {
                m.put(i, '?');
            }
        }

        return m;
    }

}
