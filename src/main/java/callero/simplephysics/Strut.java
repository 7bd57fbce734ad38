/*
 * Simulates a spring-like rod between two point masses and keeps an optional graphic aligned with
 * it. Each end has a position, velocity, mass and fixed flag. applyForces turns the external force
 * plus the strut's own length-restoring force into an acceleration for each free end and updates
 * velocities. It then moves both ends and recomputes the current length, which the next force
 * calculation reads. Positions are the caller's vectors and are updated through add3DInPlace, so
 * other holders of them see the movement.
 */
package callero.simplephysics;

import java.util.Collection;

import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.objects.Primitive3D;

public class Strut {

	private Vector3D[] pos;
	private Vector3D[] vel;
	private float[] mass;
	private boolean[] fixed;
	/**
	 * Length at which the strut exerts no force. The six-argument constructor uses the initial
	 * distance, so such a strut starts relaxed.
	 */
	private float neutralLength;
	private float currentLength;
	/* factor q of c = (ln(len_act)-ln(len_neut))*q for stretching */
	private float stretchingForce;
	/* factor q of c = -(ln(len_act)-ln(len_neut))*q for compression, approximately */
	private float compressionForce;
	private Primitive3D representingGraphic;

	public Strut(Vector3D p1, Vector3D p2, float neutralLength, float stretchingF, float compressionF, float p1Mass,
			float p2Mass) {
		this.pos = new Vector3D[2];
		this.pos[0] = p1;
		this.pos[1] = p2;
		this.vel = new Vector3D[2];
		this.vel[0] = new Vector3D(0, 0, 0);
		this.vel[1] = new Vector3D(0, 0, 0);
		this.mass = new float[2];
		this.mass[0] = p1Mass;
		this.mass[1] = p2Mass;
		this.fixed = new boolean[2];
		this.fixed[0] = false;
		this.fixed[1] = false;
		this.stretchingForce = stretchingF;
		this.compressionForce = compressionF;
		this.neutralLength = neutralLength;
		this.currentLength = (float) p1.subtract3D(p2).length3D();
	}

	public Strut(Vector3D p1, Vector3D p2, float stretchingF, float compressionF, float p1Mass, float p2Mass) {
		this(p1, p2, (float) p1.subtract3D(p2).length3D(), stretchingF, compressionF, p1Mass, p2Mass);
	}

	public void setRepresentingGraphic(Primitive3D p) {
		this.representingGraphic = p;
	}

	public Primitive3D getRepresentingGraphic() {
		return representingGraphic;
	}

	public void fixPoint(int index, boolean value) {
		this.fixed[index] = value;
	}

	public Vector3D getInternalForceAtPosition(int index) {
		// Relative change: neutral 2 and current 3 give 0.5, so the end is pulled toward the other
		// end with ln(1.5) * stretchingForce, about 0.41 of it.
		float lenDiff = (currentLength - neutralLength) / neutralLength; /* normalized */
		if (lenDiff > 0) {
			/* stretching */
			double c = Math.log(lenDiff + 1) * this.stretchingForce;
			Vector3D f = (pos[1 - index].subtract3D(pos[index])).normalized().scalarMultiply3D(c);
			return f;
		} else if (lenDiff < 0) {
			/* compression */
			double c = Math.log(-lenDiff + 1) * this.compressionForce;
			// Here lenDiff is negative, so -lenDiff + 1 exceeds 1 and the log stays positive.
			// Current 1 against neutral 2 pushes the ends apart with ln(1.5) * compressionForce.
			Vector3D f = (pos[index].subtract3D(pos[1 - index])).normalized().scalarMultiply3D(c);
			return f;
		} else
			return Vector3D.NULLVEC;
	}

	public Vector3D getAccelerationOnForceAt(int posIndex, Vector3D f) {
		f = f.add3D(getInternalForceAtPosition(posIndex));
		// a = F / m for the given end, with the internal force always included.
		return f.scalarMultiply3D(1 / mass[posIndex]);
	}

	public void changeVelocityOf(int posIndex, Vector3D acceleration, float time) {
		// A fixed end keeps its velocity unchanged, which stays zero if it was fixed before it
		// ever moved.
		if (!this.fixed[posIndex])
			this.vel[posIndex].add3DInPlace(acceleration.scalarMultiply3D(time));
	}

	public void applyCurrentVelocitiesToPosition(float time) {
		// Positions move using the velocities just updated, so each step uses the new velocity. An
		// end whose velocity is zero stays put.
		this.pos[0].add3DInPlace(this.vel[0].scalarMultiply3D(time));
		this.pos[1].add3DInPlace(this.vel[1].scalarMultiply3D(time));
		// Must follow the moves so the next getInternalForceAtPosition sees the new length.
		this.currentLength = (float) this.pos[0].subtract3D(this.pos[1]).length3D();
	}

	public Vector3D getAccelerationOnForcesAt(int posIndex, Collection<Vector3D> forces) {
		// An empty collection leaves only the internal force.
		Vector3D sum = Vector3D.NULLVEC;
		for (Vector3D f : forces) {
			sum = sum.add3D(f);
		}
		return getAccelerationOnForceAt(posIndex, sum);
	}

	public void setPositions(Vector3D p1, Vector3D p2) {
		this.pos[0] = p1;
		this.pos[1] = p2;
	}

	public void applyForces(Vector3D f1, Vector3D f2, float time) {
		if (!fixed[0]) {
			Vector3D a0 = getAccelerationOnForceAt(0, f1);
			changeVelocityOf(0, a0, time);
		}
		if (!fixed[1]) {
			Vector3D a1 = getAccelerationOnForceAt(1, f2);
			changeVelocityOf(1, a1, time);
		}
		applyCurrentVelocitiesToPosition(time);
		if (this.representingGraphic != null) {
			// Stretches the graphic along its local y by the length ratio, for example 1.5 when a
			// strut of neutral length 2 is 3 long.
			this.representingGraphic.setScale(1, currentLength / neutralLength, 1);
			Vector3D middle = pos[1].add3D(pos[0].subtract3D(pos[1]).scalarMultiply3D(0.5));
			representingGraphic.setPosition(middle.x, middle.y, middle.z);
			Vector3D relative = pos[0].subtract3D(middle);
			Vector3D vxy = new Vector3D(relative.x, relative.y, 0);
			// These hold cosines of the rotation angles. If the half-vector has no x (or no z)
			// component, the cosine stays 1 and that angle is 0.
			double zAngle = 1;
			if (vxy.x != 0) {
				vxy = vxy.normalized();
				// For relative (1, 1, 0) the normalized vector is about (0.71, 0.71), so zAngle is
				// about -0.71 and acos gives a z rotation of 135 degrees.
				zAngle = vxy.y * (-Math.signum(vxy.x));
			}
			Vector3D vyz = new Vector3D(0, relative.y, relative.z);
			double xAngle = 1;
			if (vyz.z != 0) {
				vyz = vyz.normalized();
				xAngle = vyz.y * (Math.signum(vyz.z));
			}
			representingGraphic.setRotationWithRadians(Math.acos(xAngle), 0, Math.acos(zAngle));
		}
	}

}
