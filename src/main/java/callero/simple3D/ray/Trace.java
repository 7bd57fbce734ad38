/*
 * Follows one primary ray through the scene and turns the recorded path into a color. The
 * constructor bounces the ray until nothing is hit, maxLength bounces occur or the energy drops
 * below minEnergy, putting each hit's reflection, surface and light sum at the front of three
 * parallel lists. getResult walks those lists from the last hit back to the first. backgroundColor
 * is shared by all traces and must be set before getResult.
 */
package callero.simple3D.ray;

import java.util.LinkedList;
import java.util.ListIterator;

import callero.simple3D.mathprimitives.Vector4D;

public class Trace {
	public static Vector4D backgroundColor;
	private LinkedList<Ray.Reflection> rayTrace;
	private LinkedList<Surface> surfaceTrace;
	private LinkedList<Vector4D> localColors;
	private Scene scene;
	private Ray initialRay;
	private enum TerminationStatus {
		noEnergy, infinity, maxReflectionsReached, unknown
	}
	private TerminationStatus status;

	public Trace(Ray initialRay, Scene s, int maxLength, double minEnergy){
		this.initialRay = initialRay;
		scene = s;		
		rayTrace = new LinkedList<Ray.Reflection>();
		surfaceTrace = new LinkedList<Surface>();
		localColors = new LinkedList<Vector4D>();
		int reflectCount = 0;
		Ray.Reflection act = initialRay.getOutgoing(s.getObjectList());
		
		status = TerminationStatus.unknown;
		if(act!=null) {
			surfaceTrace.addFirst(act.reflecter.getSurfaceAt(act.reflected.getOrigin()));
			rayTrace.addFirst(act);
			Vector4D localColor = new Vector4D(0,0,0,0);
			// Sums every light's contribution at the hit point, each channel capped at 1.
			for(Light li : scene.getLightList())
				localColor.add3DInPlace(li.illuminationAt(act.reflecter,act.reflected.getOrigin(), scene));
			if(localColor.x>1) localColor.x=1;
			if(localColor.y>1) localColor.y=1;
			if(localColor.z>1) localColor.z=1;
			localColors.addFirst(localColor);
		}
		while(act!=null && reflectCount<maxLength && act.reflected.getEnergy()>=minEnergy ) {
			initialRay = act.reflected;
			act = initialRay.getOutgoing(s.getObjectList());
			reflectCount++;
			if(act!=null) {
				surfaceTrace.addFirst(act.reflecter.getSurfaceAt(act.reflected.getOrigin()));
				rayTrace.addFirst(act);
				Vector4D localColor = new Vector4D(0,0,0,0);
				for(Light li : scene.getLightList())
					localColor.add3DInPlace(li.illuminationAt(act.reflecter,act.reflected.getOrigin(), scene));
				if(localColor.x>1) localColor.x=1;
				if(localColor.y>1) localColor.y=1;
				if(localColor.z>1) localColor.z=1;
				localColors.addFirst(localColor);				
			}
		}
		if(act==null) status = TerminationStatus.infinity;
		else {
			if(reflectCount>=maxLength) status = TerminationStatus.maxReflectionsReached;
			// Checked last, so noEnergy wins when the bounce limit and the energy floor are both
			// reached.
			if(act.reflected.getEnergy()<minEnergy) status = TerminationStatus.noEnergy;
		}
	}

	public Vector4D getResult() {
		Vector4D reflectedColor = new Vector4D(0,0,0,0);
		// A path ending in energy loss starts from black; one that escapes or reaches the bounce
		// limit starts from the background, which is also the whole result when the first ray hits
		// nothing.
		if(status==TerminationStatus.infinity || status==TerminationStatus.maxReflectionsReached)
			reflectedColor.add3DInPlace(backgroundColor);
		
		ListIterator<Ray.Reflection> reflectIter =rayTrace.listIterator();
		ListIterator<Surface> surfaceIter =surfaceTrace.listIterator();
		ListIterator<Vector4D> localColorIter =localColors.listIterator();
		
		while(reflectIter.hasNext()) {
			Vector4D local = localColorIter.next();
			Surface sur = surfaceIter.next();
			Ray.Reflection ref = reflectIter.next();
			Object3D refObj = ref.reflecter;
			// Mixes local light and reflected color by absorbedFact: at 0.8 with white light and
			// 0.2 gray reflected, each channel is 0.8 + 0.04 = 0.84 before the object tints it.
			Vector4D colorSum =local.scalarMultiply3D(sur.getAbsorbedFact()).add3D(reflectedColor.scalarMultiply3D(1-sur.getAbsorbedFact()));
			if(colorSum.x>1) colorSum.x=1;
			if(colorSum.y>1) colorSum.y=1;
			if(colorSum.z>1) colorSum.z=1;
			reflectedColor = refObj.interactAt(colorSum, ref.reflected.getOrigin());		
		}
		
		
		return reflectedColor;
	}
}
