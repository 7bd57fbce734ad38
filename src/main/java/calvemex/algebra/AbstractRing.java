package calvemex.algebra;

import calvemex.algebra.elements.Element;
import calvemex.algebra.elements.GroupElement;
import calvemex.algebra.elements.RingElement;
import calvemex.algebra.operations.AssociativeCommutativeOperation;
import calvemex.algebra.operations.AssociativeOperation;

/**
 * Ring as an additive group (the inherited operation) plus a second operation used for
 * multiplication.
 */
public abstract class AbstractRing extends AbstractGroup implements Ring {

	
	/**
	 * Stays null when the name-only constructor is used until setSecondOperation is called; mult
	 * fails before that.
	 */
	protected AssociativeOperation secondOperation;
	
	
	public AbstractRing(String name, AssociativeCommutativeOperation op1, AssociativeOperation op2) {
		super(name, op1);
		this.secondOperation = op2;
	}
	protected AbstractRing(String name) {
		super(name);
	}
	protected void setSecondOperation(AssociativeOperation op2){
		this.secondOperation = op2;
	}
	

    /**
     * 
     * Returns true, if the given ring element is a neutral element with respect
     * to addition in this ring, else false.
     * 
     * @param e The ring element.
     * @return true if is neutral, else false.
     */
    public boolean isAdditiveNeutral(Element e){
    	// Compares via the neutral's equals, so the element class must define equality by value.
    	return this.getAdditiveNeutral().equals(e);
    }
    
    
    /**
     * 
     * Returns true, if the given ring element is a neutral element with respect
     * to multiplication in this ring, else false.
     * 
     * @param e The ring element.
     * @return true if is neutral, else false.
     */
    public boolean isMultiplicativeNeutral(Element e){
    	return this.getMultiplicativeNeutral().equals(e);
    }
	
    
    /**
     * 
     * Returns first-second.
     * 
     * @param first First element.
     * @param second Second element.
     * 
     * @return first-second
     */
    public RingElement sub(Element first, Element second){
    	// Relies on the element's own linkInverse, not on this ring's operation.
    	return (RingElement)((GroupElement)first).linkInverse(second);
    }
    

    /**
     * 
     * Returns the inverted element with respect to addition.
     * 
     * @param e The element to invert.
     * 
     * @return e +inv= 0 .
     */
    public RingElement getAdditiveInverse(Element e){
    	return (RingElement)((GroupElement)e).getInverse();
    }
    
    
    /**
     * 
     * This method returns true if it is known how to inverse elements, that are units, with
     * respect to multiplication (without inversing all elements of the given ring).
     * 
     * If it returns true then getMultiplicativeInverse(GroupElement e) works (might throw
     * an exception if the given element is not a unit).
     * 
     * If false, then there is possibly no known way to inverse elements without constucting
     * the complete inverse map on all elements of the ring.
     * 
     * @return true if getMultiplicativeInverse(GroupElement e) works efficiently.
     */
    public boolean knowsMultiplicativeInversionMethod(){
    	// Default for general rings; AbstractField overrides it to true.
    	return false;
    }

    
    
   /* Standard RingElement methods: */
	
	/**
	 * 
	 * Implementation of interface method from Ring.
	 * Adds two given elements.
	 * 
	 * @param e1 First summand.
	 * @param e2 Second summand.
	 * 
	 * @return e1 + e2.
	 * 
	 */
	public RingElement add(Element e1, Element e2){
		// The additive operation is the group operation inherited from AbstractSemiGroup.
		return (RingElement)this.operation.apply(e1, e2);
	}
	
	
	/**
	 * 
	 * Implementation of interface method from Ring.
	 * Multiplies the two given elements. Returns e1 * e2.
	 * 
	 * @param e1 The first element, which to multiply.
	 * @param e2 The second element, which to multiply.
	 * @return e1 * e2.
	 * 
	 */
	public RingElement mult(Element e1, Element e2){
		return (RingElement)this.secondOperation.apply(e1, e2);
	}
	
	
    /**
     * 
     * Returns the neutral element with respect to addition within this ring.
     * 
     * @return Neutral element with respect to addition.
     */
    public RingElement getAdditiveNeutral(){
    	return (RingElement)this.getNeutral();
    }

     
    
	
	public AssociativeCommutativeOperation getOperation(){
		// The cast holds only if the stored operation is commutative; the name-only constructor
		// path with setOperation accepts any AssociativeOperation.
		return (AssociativeCommutativeOperation)this.operation;
	}
	public AssociativeCommutativeOperation getAddition(){
		return (AssociativeCommutativeOperation)this.operation;
	}
	public AssociativeOperation getMultiplication(){
		return this.secondOperation;
	}
	
}
