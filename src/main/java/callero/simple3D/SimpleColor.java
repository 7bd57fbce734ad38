/*
 * Mutable RGB colour with int channels meant for 0 to 255, with named constants and conversions
 * from float vectors scaled by 255. It also provides a lighting response that scales the colour
 * and, above a gloss threshold, blends it toward white. Equality and hashing compare channel
 * values, and a static helper gives a distance between two colours normalised to 0..1.
 */
package callero.simple3D;

import org.joml.Vector3f;

import callero.simple3D.mathprimitives.Vector3D;

public class SimpleColor {

    public static final SimpleColor BLACK = new SimpleColor(0, 0, 0);
    public static final SimpleColor WHITE = new SimpleColor(255, 255, 255);
    public static final SimpleColor RED = new SimpleColor(255, 0, 0);
    public static final SimpleColor GREEN = new SimpleColor(0, 255, 0);
    public static final SimpleColor BLUE = new SimpleColor(0, 0, 255);
    public static final SimpleColor PURPLE = new SimpleColor(255, 0, 255);
    public static final SimpleColor YELLOW = new SimpleColor(255, 255, 0);
    public static final SimpleColor CYAN = new SimpleColor(0, 255, 255);
    /**
     * Channels are public and mutable, and nothing clamps them to 0 to 255.
     */
    public int r, g, b;

    public SimpleColor(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public SimpleColor(Vector3f col) {
        // Components are scaled by 255 and truncated, so 1.0 becomes 255 and 0.5 becomes 127.
        this.r = (int) (col.x * 255);
        this.g = (int) (col.y * 255);
        this.b = (int) (col.z * 255);
    }

    public SimpleColor(Vector3D col) {
        this.r = (int) (col.x * 255);
        this.g = (int) (col.y * 255);
        this.b = (int) (col.z * 255);
    }

    /**
     * Below gloss the colour is scaled by fact; at or above it, p rises from 0 at gloss to 1 at
     * fact = 1 and adds that share of the gap to white. For example, with r = 100, fact 0.9 and
     * gloss 0.8, p = 0.5 and r becomes 90 + 77.5, truncated to 167.
     */
    public SimpleColor lightReaction(double fact, double gloss) {
        if (fact >= gloss) {
            // A gloss of 1 makes this denominator zero, giving an infinite or NaN p.
            double p = (fact - gloss) / (1 - gloss);
            return new SimpleColor((int) (r * (fact) + p * (255 - r)),
                    (int) (g * (fact) + p * (255 - g)),
                    (int) (b * (fact) + p * (255 - b)));
        } else {
            return new SimpleColor((int) (r * fact), (int) (g * fact), (int) (b * fact));
        }
    }

    public void change(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /**
     * Same formula as the returning variant, but it writes into dest instead of allocating a new
     * colour.
     */
    public void lightReaction(double fact, double gloss, SimpleColor dest) {
        if (fact >= gloss) {
            double p = (((double)fact - (double)gloss) / (1.0 - (double)gloss));
            dest.r = (int) (r * fact + p * (255 - r));
            dest.g = (int) (g * fact + p * (255 - g));
            dest.b = (int) (b * fact + p * (255 - b));
        } else {
            dest.r = (int) (r * fact);
            dest.g = (int) (g * fact);
            dest.b = (int) (b * fact);
        }
        // An overflow above 255 is only reported on the console; the channel values are left as
        // they are.
        if (dest.r > 255 | dest.g > 255 | dest.b > 255) {
            System.out.println("dd");
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof SimpleColor) {
            SimpleColor oc = (SimpleColor) other;
            if (this.r == oc.r) {
                if (this.g == oc.g) {
                    if (this.b == oc.b) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // r fills the top byte, b bits 16 to 23 and g bits 8 to 15, so for in-range channels
        // distinct colours hash differently and equal colours hash equally; RED gives 255 << 24, a
        // negative int.
        int hash = (r << 24);
        hash += b << 16;
        hash += g << 8;
        return hash;
    }

    /**
     * Normalized euclidean distance of two colors, 0 for equal colors and 1 for black and white.
     */
    public static double getDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
        final int r = (r2 - r1);
        final int g = (g2 - g1);
        final int b = (b2 - b1);
        final double squareRootOfThree = 1.732051;
        // The largest difference, black to white, is sqrt(3 * 255^2) = 255 * sqrt(3), so dividing
        // by that maps it to about 1.
        return Math.sqrt(r * r + g * g + b * b) / (squareRootOfThree * 255);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("(").append(r).append(", ").append(g).append(", ").append(b).append(")").toString();
    }
    
    public static void main(String[] args) {
        // Prints the black-to-white distance, about 1.0.
        System.out.println(SimpleColor.getDistance(0, 0, 0, 255, 255, 255));
    }
}
