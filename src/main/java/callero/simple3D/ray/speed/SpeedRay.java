/*
 * Software ray caster that redraws one horizontally swinging sphere on a ViewPortSW each frame.
 * main casts one normalized ray per pixel from the origin through a plane at the viewer distance
 * and calls calculateIntersections. From the hit with the smaller z it computes diffuse, ambient
 * and sharpened half-vector specular light and plots the point. Intersection results live in one
 * shared static array, so each call overwrites the previous one.
 */
package callero.simple3D.ray.speed;

import callero.ViewPortSW;
import callero.debugging.Timer;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3Df;

public class SpeedRay {

	/**
	 * Reused by every call to calculateIntersections; callers must read both entries before
	 * calling again, and concurrent calls would overwrite each other.
	 */
	private static final Vector3Df[] intersectionArray = new Vector3Df[2];

	public static Vector3Df[] calculateIntersections(Vector3Df rayPos, Vector3Df rayDir, Vector3Df sphereCenter,
			float radius) {
		final float errorTolerance = 0.0001f;
		intersectionArray[0] = null;
		intersectionArray[1] = null;
		Vector3Df rayToSphere = sphereCenter.subtract3D(rayPos);
		// t is the distance along the ray to the point nearest the sphere center only if rayDir
		// has length 1, which main ensures by normalizing.
		float t = rayToSphere.dotProduct3D(rayDir);
		Vector3Df closestPointToCenterOfSphereOnRay;
		// If the center lies behind the ray origin, the origin itself stands in for the nearest
		// point.
		if (t < 0) {
			closestPointToCenterOfSphereOnRay = rayPos;
		} else {
			closestPointToCenterOfSphereOnRay = rayPos.add3D(rayDir.scalarMultiply3D(t));
		}
		float distance = closestPointToCenterOfSphereOnRay.distance(sphereCenter);
		if (distance <= radius + errorTolerance) {
			// Half the chord length by Pythagoras: radius 5 and distance 3 give d = 4.
			float d = (float) Math.sqrt((radius * radius) - (distance * distance));
			// A tangent ray yields one point in slot 0 and leaves slot 1 null.
			if (d < errorTolerance) {
				intersectionArray[0] = closestPointToCenterOfSphereOnRay;
			} else {
				Vector3Df intersection1 = closestPointToCenterOfSphereOnRay.subtract3D(rayDir.scalarMultiply3D(d));
				Vector3Df intersection2 = closestPointToCenterOfSphereOnRay.add3D(rayDir.scalarMultiply3D(d));
				// here not ordered!
				intersectionArray[0] = intersection1;
				intersectionArray[1] = intersection2;
			}
		}
		return intersectionArray;
	}

	public static void main(String[] args) {
		ViewPortSW vp = new ViewPortSW("bubble", 1000, 1000, true, false);
		float screenDistance = vp.getDrawingEngine().getViewerDistance();
		int xHalf = vp.getXSize() / 2;
		int yHalf = vp.getYSize() / 2;
		SimpleColor lightColor = new SimpleColor(255, 255, 0);
		Vector3Df light = new Vector3Df(0, 0, screenDistance);
		float environLightIntensity = 0.2f;
		Vector3Df center = new Vector3Df(0, 0, 1000);
		Vector3Df viewPos = new Vector3Df(0, 0, 0);
		float radius = 400;
		boolean isRunning = true;
		Timer timer = Timer.getFPSAnnouncementTimer(1000, System.out);
		while (isRunning) {
			vp.clearViewPort();
			center.x = (float) (Math.sin(timer.getNumberOfTicks() * 0.01) * 400);
			for (int x = -xHalf; x < xHalf; x++) {
				for (int y = -yHalf; y < yHalf; y++) {
					Vector3Df dir = new Vector3Df(x, y, screenDistance).normalized();
					Vector3Df[] intersections = calculateIntersections(viewPos, dir, center, radius);
					Vector3Df intersection = null;
					if (intersections[0] != null) {
						if ((intersections[1] != null)) {
							// The camera looks along +z from the origin, so the smaller z is the
							// visible front hit.
							if (intersections[0].z < intersections[1].z) {
								intersection = intersections[0];
							} else {
								intersection = intersections[1];
							}
						} else {
							intersection = intersections[0];
						}
						Vector3Df normal = intersection.subtract3D(center).normalized();
						Vector3Df dirToViewer = viewPos.subtract3D(intersection).normalized();
						Vector3Df dirToLight = light.subtract3D(intersection).normalized();
						Vector3Df h = dirToViewer.add3D(dirToLight);
						h.normalizedInPlace();
						float spec = Math.max(h.dotProduct3D(normal), 0.0f);
						// Squaring five times raises spec to the 32nd power, narrowing the
						// highlight: 0.9 becomes about 0.034.
						for (int p = 0; p < 5; p++) {
							spec = spec * spec;
						}
						float angleLightNormal = dirToLight.dotProduct3D(normal);
						float angleFact;
						if (angleLightNormal < 0) {
							angleFact = 0;
						} else {
							angleFact = angleLightNormal;
						}
						// Ambient 0.2 is added to the clamped Lambert term and the sum is capped
						// at 1.
						float diffuseIntensity = Math.min(1, angleFact + environLightIntensity);
						// The light sits on the z axis, so its normalized position is (0,0,1) for
						// a positive viewer distance and this value equals normal.z; only points
						// whose normal faces back toward the viewer get drawn.
						float normalDotLight = normal.dotProduct3D(light.normalized());
						if (normalDotLight < 0) {
							float dnn = -normalDotLight;
							float illfact = dnn / (float) Math.PI;
							// Base color (100, 200, 255) is scaled by the diffuse intensity and
							// each channel gets spec·255, clamped to 255; a diffuse intensity of
							// 0.5 with no specular gives (50, 100, 127).
							int red = Math.min((int) (100 * diffuseIntensity + spec * 255), 255);
							int green = Math.min((int) (200 * diffuseIntensity + spec * 255), 255);
							int blue = Math.min((int) (255 * diffuseIntensity + spec * 255), 255);
							vp.getDrawingEngine().drawPointNoZBuf(intersection, new SimpleColor(red, green, blue));
						}
					}
				}
			}
			timer.tick();
			vp.copyBackgroundBuffer();
		}

	}

}
