/*
 * Ring element base whose add and mult delegate to the element's Ring. sub is derived as adding
 * the additive inverse, and integer powers are computed by repeated squaring. The inverse and unit
 * tests throw unless a subclass overrides them.
 */
package calvemex.algebra.elements;

import calvemex.algebra.Ring;

public abstract class AbstractRingElement extends AbstractGroupElement implements RingElement {

	public AbstractRingElement(Ring ring) {
		super(ring);
	}

	@Override
	public RingElement sub(Element other) {
		return add(((RingElement)other).getAdditiveInverse());
	}

	@Override
	public RingElement add(Element other) {
		Ring ring = getRing();
		return ring.add(this, other);
	}
	
	@Override
	public RingElement mult(Element other) {
		Ring ring = getRing();
		return ring.mult(this, other);
	}

	@Override
	public RingElement pot(int k) {
		// For k = 6: r = a², 6 is even, so r.pot(3) follows, which is r·(r²).pot(1) = a²·a⁴ = a⁶.
		// Each call halves k, and k = 0 yields the ring's multiplicative neutral.
		if(k==0) return getRing().getMultiplicativeNeutral();
		
		// Exponentiation durch fortgesetzte Quadrierung:
		RingElement r = mult(this); // this^2
		if(k%2 == 0) {
			return r.pot(k/2);
		}
		else {
			return this.mult(r.pot((k-1)/2));
		}
	}
	
	public boolean isAdditiveNeutral() {
		return getRing().isAdditiveNeutral(this);
	}
	
	@Override
	public RingElement getMultiplicativeInverse() {
		throw new RuntimeException("Not implemented.");
	}

	@Override
	public boolean isUnit() {
		throw new RuntimeException("Not implemented.");
	}

	@Override
	public Ring getRing() {
		return (Ring)algebra;
	}


}
