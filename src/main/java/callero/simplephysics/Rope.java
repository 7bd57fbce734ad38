package callero.simplephysics;

import callero.simple3D.SceneGL;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.objects.Primitive3D;

/**
 * A chain of Struts where segment i joins rope points i and i+1; each inner point is shared by
 * both neighbouring struts and moved only by the one starting at it.
 */
public class Rope {

	private Strut[] segments;
	private DifferentialFunc[] accFuncs;
	private Vector3D[] externalForces;
	private float pointMass;

	public Rope(float stretchF, float compressF, float segmentMass, Vector3D... pos) {
		if (pos.length < 2)
			throw new IllegalArgumentException("Need at least 2 positions.");
		// Each segment's mass is split equally between its two endpoints.
		pointMass = segmentMass / 2;
		this.segments = new Strut[pos.length - 1];
		for (int i = 0; i < pos.length - 1; i++) {
			Strut s = new Strut(pos[i], pos[i + 1], stretchF, compressF, pointMass, pointMass);
			// The next strut moves point i + 1, so this one holds its end still.
			if (i < pos.length - 2)
				s.fixPoint(1, true);
			this.segments[i] = s;
		}
		// There is one external force per rope point, so pos.length entries.
		this.externalForces = new Vector3D[pos.length];
		setAllForcesTo(Vector3D.NULLVEC);
	}

	public void setExternalForce(int index, Vector3D f) {
		this.externalForces[index] = f;
	}

	public void setExternalForce(Vector3D f) {
		for (int i = 0; i < this.externalForces.length; i++) {
			this.externalForces[i] = f;
		}
	}

	public void setAllForcesTo(Vector3D f) {
		for (int i = 0; i < this.externalForces.length; i++) {
			this.externalForces[i] = f;
		}
	}

	public void addToScene(SceneGL sc) {
		for (Strut st : segments)
			sc.addUniqueObject(st.getRepresentingGraphic());
	}

	public void setRepresentingGraphic(Primitive3D p) {
		for (Strut st : segments) {
			// Each segment gets its own clone, so transforms on one segment do not move the
			// others.
			st.setRepresentingGraphic((Primitive3D) p.clone());
		}
	}

	/**
	 * An inner point is moved only by the strut starting at it, so that strut fixes it.
	 */
	public void fixPoint(int index, boolean value) {
		if (index >= 0 && index < this.externalForces.length) {
			if (index == 0) {
				segments[index].fixPoint(0, value);
			} else if (index == this.externalForces.length - 1) {
				segments[segments.length - 1].fixPoint(1, value);
			} else {
				segments[index].fixPoint(0, value);
			}
		} else
			throw new IllegalArgumentException("Rope has " + this.externalForces.length + " points. Tried to fix point "
					+ index + ".");
	}

	public void applyForces(float time) {
		Vector3D predForce = Vector3D.NULLVEC;
		Vector3D succForce = Vector3D.NULLVEC;
		// Segments are updated in order, so segment i sees segment i-1 after this step but segment
		// i+1 from before it.
		for (int i = 0; i < this.segments.length; i++) {
			if (i == 0) {
				predForce = Vector3D.NULLVEC;
			} else {
				predForce = this.segments[i - 1].getInternalForceAtPosition(1);
			}
			if (i == this.segments.length - 1) {
				succForce = Vector3D.NULLVEC;
			} else {
				succForce = this.segments[i + 1].getInternalForceAtPosition(0);
			}
			// External forces at points i and i+1 go to this segment's two ends. At inner points
			// only the segment starting there moves the point, so the force acts once.
			this.segments[i].applyForces(predForce.add3D(externalForces[i]), succForce.add3D(externalForces[i + 1]),
					time);
		}
	}

}
