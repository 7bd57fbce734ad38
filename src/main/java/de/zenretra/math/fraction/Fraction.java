/*
 * Represents a rational number as a pair of longs. Constructors keep the denominator positive and
 * the fraction reduced through MathUtils.ggT. Every arithmetic method returns a new Fraction built
 * through the two-argument constructor, so each result is normalised the same way. Only
 * makeIntCompatible changes an existing instance, scaling both parts down so they fit in 31 bits.
 * A double is converted exactly by decoding its IEEE 754 bits.
 */
package de.zenretra.math.fraction;

import de.telratro.abstracttools.MathUtils;

public class Fraction {

    /**
     * Carries the sign of the fraction; zero is always stored as 0/1.
     */
    private long enumerator;

    private long denominator;

    /**
     * A zero denominator throws. A negative denominator moves its sign to the enumerator: (4, -6)
     * becomes -4/6 before reduce.
     */
    public Fraction(long enume, long denomi) {
        if (denomi == 0)
            throw new ArithmeticException("Division by zero. Enumerator: "
                    + enume);
        enumerator = enume;
        if (enumerator == 0)
            denominator = 1;
        else {
            denominator = denomi;
            if (denominator < 0) {
                denominator *= -1;
                enumerator *= -1;
            }
            reduce();
        }
    }

    /**
     * Builds the exact value 1.fraction times 2^(exponent-1023). Biased exponents above 0x43E
     * (unbiased 63) throw, and those below 0x3C0 (unbiased -63) give 0. For 3.0 the exponent is
     * 1024 and the fraction 2^51, so a = 2^51/2^52 + 1 = 3/2, b = 2, and the result is 3.
     */
    public Fraction(double d) {
        final long signMask = 0x8000000000000000l;
        final long expoMask = 0x7FF0000000000000l;
        final long fracMask = 0x000FFFFFFFFFFFFFl;
        final long fracDenom = 0x0010000000000000l;
        long bits = Double.doubleToLongBits(d);
        long sign = (bits & signMask) >>> 63;
        long exponent = (bits & expoMask) >> 52;
        long fraction = bits & fracMask;

        if (exponent > 0x43EL) {
            throw new IllegalArgumentException("Overflow on input of double "
                    + d + ".");
        } else if (exponent < 0x3C0L) {
            enumerator = 0;
            denominator = 1;
        } else {
            // Now read the mantisse
            Fraction a = new Fraction(fraction, fracDenom).add(1);
            // now multiply
            exponent -= 1023;
            Fraction b;
            if (exponent > 0)
                b = new Fraction(1L << exponent, 1);
            else
                b = new Fraction(1, 1L << (-exponent));
            a = a.mult(b);
            enumerator = a.enumerator;
            denominator = a.denominator;
            if (sign == 1)
                enumerator *= -1;
        }
    }

    /**
     * Shifts the enumerator's magnitude and the denominator right by the same amount, keeping
     * their ratio roughly unchanged, until both most significant bits, as MathUtils reports them,
     * are at most 31. If the denominator would vanish, the value becomes the signed
     * Integer.MAX_VALUE over 1. If the enumerator would vanish, it becomes 0/1.
     */
    public void makeIntCompatible() {
        long e = enumerator;
        long d = denominator;
        int sign = 1;
        if (e < 0) {
            sign = -1;
            e *= -1;
        }
        int ek = MathUtils.getMostSignificantBit(e);
        int dk = MathUtils.getMostSignificantBit(d);
        if (ek > 31) {
            int diff = ek - 31;
            if (dk <= diff) {
                enumerator = Integer.MAX_VALUE * sign;
                denominator = 1;
                return;
            } else {
                e >>= diff;
                d >>= diff;
                dk -= diff;
                ek -= diff;
                enumerator = e * sign;
                denominator = d;
            }
        }
        if (dk > 31) {
            int diff = dk - 31;
            if (ek <= diff) {
                enumerator = 0;
                denominator = 1;
                return;
            } else {
                e >>= diff;
                d >>= diff;
                enumerator = e * sign;
                denominator = d;
            }
        }
    }

    public Fraction(long enume) {
        this(enume, 1);
    }

    public long getEnumerator() {
        return enumerator;
    }

    public long getDenominator() {
        return denominator;
    }

    /**
     * For a zero value this builds a zero denominator and so throws ArithmeticException.
     */
    public Fraction getReciprocal() {
        return new Fraction(denominator, enumerator);
    }

    private void reduce() {
        long ggT = MathUtils.ggT(enumerator, denominator);
        enumerator = enumerator / ggT;
        denominator = denominator / ggT;
    }

    public Fraction div(Fraction b) {
        return mult(b.getReciprocal());
    }

    /**
     * Multiplies the denominator by b, so b = 0 throws in the constructor and a negative b moves
     * the sign to the enumerator.
     */
    public Fraction div(long b) {
        return new Fraction(enumerator, denominator * b);
    }

    public static Fraction div(long a, Fraction b) {
        return new Fraction(a * b.denominator, b.enumerator);
    }

    /**
     * The fast path runs when every part lies within plus or minus Integer.MAX_VALUE, so each
     * product fits in a long. Otherwise the bit lengths are estimated, and both factors are
     * shifted right by the same d bits on top and bottom, keeping the quotient approximately
     * equal. Bits come from the first factor first, and the second factor takes the remainder when
     * the first is too short.
     */
    public Fraction mult(Fraction b) {
        long longHalfValue = ((long) Integer.MAX_VALUE);
        if (denominator <= longHalfValue && b.denominator <= longHalfValue
                && enumerator <= longHalfValue && b.enumerator <= longHalfValue
                && enumerator >= -longHalfValue && b.enumerator >= -longHalfValue) {
            return new Fraction(enumerator * b.enumerator, denominator
                    * b.denominator);
        } else {
            long ad = denominator;
            long bd = b.denominator;
            long ae = enumerator;
            long be = b.enumerator;
            int ak = MathUtils.getMostSignificantBit(denominator) + 1;
            int bk = MathUtils.getMostSignificantBit(b.denominator) + 1;
            int ac = MathUtils.getMostSignificantBit(enumerator) + 1;
            int bc = MathUtils.getMostSignificantBit(b.enumerator) + 1;
            // With ak = 40 and bk = 30, d = 7: ad loses 7 bits, ak becomes 33, and ae also loses 7
            // bits.
            if (ak + bk > 63) {
                // product of the denominators would overflow
                int d = (ak + bk) - 63;
                if (ac + bc < d) {
                    // the result is nearly 0, use 0 as approximation
                    return new Fraction(0, 1);
                } else {
                    if (ak < d) {
                        ad = 1;
                        bk = bk - d + ak;
                        bd >>= (d - ak);
                        ak = 1;
                    } else {
                        ad >>= d;
                        ak -= d;
                    }
                    if (ac < d) {
                        ae = 1;
                        bc = bc - d + ac;
                        be >>= (d - ac);
                        ac = 1;
                    } else {
                        ae >>= d;
                    }
                }
            }
            // Applies the same scaling to keep the enumerator product within 63 bits; if the
            // denominators are too short to absorb it, Long.MAX_VALUE/1 stands in for the result.
            if (ac + bc > 63) {
                // product of the enumerators would overflow
                int d = (ac + bc) - 63;
                if (ak + bk < d) {
                    // the result is nearly infinity, use infinity as
                    // approximation
                    return new Fraction(Long.MAX_VALUE, 1);
                } else {
                    if (ak < d) {
                        ad = 1;
                        bd >>= (d - ak);
                    } else {
                        ad >>= d;
                    }
                    if (ac < d) {
                        ae = 1;
                        be >>= (d - ac);
                    } else {
                        ae >>= d;
                    }
                }
            }
            // finally calculate the multiplication
            return new Fraction(ae * be, ad * bd);
        }
    }

    public Fraction mult(long b) {
        return new Fraction(enumerator * b, denominator);
    }

    public static Fraction mult(long a, Fraction b) {
        return new Fraction(b.enumerator * a, b.denominator);
    }

    /**
     * Cross-multiplies over the product of the denominators, leaving reduction to the constructor:
     * 1/2 + 1/3 gives (3 + 2)/6 = 5/6.
     */
    public Fraction add(Fraction b) {
        return new Fraction(enumerator * b.denominator + b.enumerator
                * denominator, denominator * b.denominator);
    }

    public Fraction add(long b) {
        return new Fraction(enumerator + b * denominator, denominator);
    }

    public static Fraction add(long a, Fraction b) {
        return new Fraction(b.enumerator + a * b.denominator, b.denominator);
    }

    public Fraction sub(Fraction b) {
        return new Fraction(enumerator * b.denominator - b.enumerator
                * denominator, denominator * b.denominator);
    }

    public Fraction sub(long b) {
        return new Fraction(enumerator - b * denominator, denominator);
    }

    public static Fraction sub(long a, Fraction b) {
        return new Fraction(a * b.denominator - b.enumerator, b.denominator);
    }

    /**
     * Raises the enumerator and the denominator to the power e separately through MathUtils.exp.
     */
    public Fraction exp(long e) {
        return new Fraction(MathUtils.exp(enumerator, e), MathUtils.exp(
                denominator, e));
    }

    @Override
    public String toString() {
        return enumerator + "/" + denominator;
    }

    /**
     * Demonstrates converting 0.001 exactly and then scaling it into 31-bit parts.
     */
    public static void main(String[] args) {
        Fraction q = new Fraction(0.001);
        q.makeIntCompatible();
        System.out.println(q);
    }
}
