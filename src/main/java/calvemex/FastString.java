package calvemex;

/**
 * 
 *         A FastString is a fast and memory-efficient way to store strings. It allows insertions of
 *         strings at specific positions in already existing FastStrings. It is therefore useful for
 *         translation mechanisms that deal with very long strings, as it performs faster than
 *         concatenating subpieces of them and is memory efficient, if no dynamical mem allocation
 *         is required. FastStrings should be preallocated with as many chars as is needed. An
 *         insertion of a String longer than the FastString is allowed and is treated like this: All
 *         chars that are overlapping are not inserted.
 * 
 */
public class FastString {
    private char[] data;

    /***************************************************************************
     * Constructs a Fast String with has the size 'size' and has all its chars zeroed
     * 
     * @param size
     *            allocates a FastString with specified size
     ***********************/
    public FastString(int size) {
        data = new char[size];
    }

    /*******************************************************************************
     * Constructs a fast string that is filled with the contents of the given String
     * 
     * @param s
     *            string to be imported
     *************************************/
    public FastString(String s) {
        data = s.toCharArray();
    }

    /*******************************************************************************
     * Constructs a fast string that follow after an other fast string
     * 
     * @param s1
     *            first string to be copied
     * @param s2
     *            second string to be copied, following s1
     *****************************************************************************/
    public FastString(String s1, String s2) {
        // Both strings must be non-null. The result has length s1.length()+s2.length(), e.g. "ab"
        // and "cde" give "abcde" of size 5.
        data = new char[s1.length() + s2.length()];
        char[] s1d = s1.toCharArray();
        for (int i = 0; i < s1.length(); i++)
            data[i] = s1d[i];
        int j = 0;
        char[] s2d = s2.toCharArray();
        for (int i = s1.length(); i < s1.length() + s2.length(); i++) {
            data[i] = s2d[j];
            j++;
        }
    }

    /*******************************************************************************
     * Constructs a fast string that follows after an other fast string
     * 
     * @param s1d
     *            first string to be copied
     * @param s2d
     *            second string to be copied, following s1d
     *****************************************************************************/
    public FastString(char[] s1d, char[] s2d) {
        // Both arrays are copied, so later changes to s1d or s2d do not reach this string.
        data = new char[s1d.length + s2d.length];
        for(int i=0;i<s1d.length;i++){
            data[i]=s1d[i];
        }
        int j = 0;
        for (int i = s1d.length; i < s1d.length + s2d.length; i++) {
            data[i] = s2d[j];
            j++;
        }
    }


    /**********************************************************************************
     * Constructs a fast string from a copy of a character array
     * 
     * @param d
     ******************************************/
    public FastString(char[] d) {
        // Copies d rather than keeping it, so subString results and the caller's array stay
        // independent.
        data = new char[d.length];
        for (int i = 0; i < d.length; i++)
            data[i] = d[i];
    }

    /****************************************************************************
     * @return Java String form of this fast string
     **********************/
    public String toString() {
        return new String(data);
    }

    /***************************************************************************
     * @return size
     **********************/
    public int getSize() {
        return data.length;
    }

    /***************************************************************************
     * insert s at position pos in this FastString. overlapping parts are not written, if the
     * insertion-string is too long.
     * 
     * @param pos
     *            position
     * @param s
     *            FastString, which has to be inserted
     *************************************/
    public void insert(int pos, FastString s) {
        // Overwrites chars in place and never grows data. With size 5, insert(3,"xyz") writes only
        // "xy" at 3 and 4 and drops the 'z'. A negative pos throws ArrayIndexOutOfBoundsException.
        for (int i = pos; (i < data.length && (i - pos) < s.getSize()); i++) {
            data[i]=s.data[i-pos];
        }
    }

    /***************************************************************************
     * @param pos
     *            position
     * @param s
     *            String, which has to be inserted
     *************************************/
    public void insert(int pos, String s) {
        char[] sd = s.toCharArray();
        for (int i = pos; i < data.length && i - pos < sd.length; i++) {
            data[i] = sd[i - pos];
        }
    }

    /***************************************************************************
     * @param pos
     *            position
     * @param c
     *            char, which has to be inserted
     *************************************/
    public void insertChar(int pos, char c) {
        // Overwrites one char, with no clamping, unlike insert. pos must be in 0..getSize()-1.
        data[pos] = c;
    }

    /***************************************************************************
     * @param start
     *            first index, inclusive
     * @param end
     *            last index, exclusive
     * @return the chars between start and end, clamped to the bounds of this string
     *************************************/
    public FastString subString(int start, int end) {
        // some index fiddling
        start = Math.max(0, start);
        // Clamping makes out-of-range bounds safe to pass: on "hello", subString(-2,10) returns
        // "hello" and subString(4,2) returns an empty string.
        end = Math.min(data.length, end);


        if (end > start) {
            char[] c = new char[end - start];
            for (int i = start; i < end; i++) {
                c[i - start] = data[i];
            }
            return new FastString(c);
        } else
            return new FastString(new char[0]);

    }

    /**
     * Sums the char values, so this stays consistent with equals. Anagrams such as "ab" and "ba"
     * share a hash.
     */
    public int hashCode() {
        int hc = 0;
        for (int i = 0; i < data.length; i++) {
            hc += data[i];

        }

        return hc;
    }

    public boolean equals(Object other) {

        // Compares content, not size alone. Two fresh FastStrings of the same size are equal
        // because both hold only zero chars.
        if (other instanceof FastString) {
            FastString ofs = (FastString) other;
            if (ofs.data.length != data.length) return false;
            for (int i = 0; i < data.length; i++) {
                if (ofs.data[i] != data[i]) return false;
            }
            return true;
        } else
            return false;
    }

}
