package callero.simple3D.mathprimitives;

import java.util.Collection;
import java.util.HashSet;

import callero.ViewPortSW;

public class Algorithms {

	/**
	 * Draws only x and y, divided by the scale factor, in white, and then flushes the back buffer.
	 */
	private static void drawAllTriangles(ViewPortSW vp, Collection<Triangle> ts, double sperrungsfaktor) {
		vp.clearViewPort();
		for (Triangle t : ts) {
			vp.drawLine(t.p1.x/sperrungsfaktor, t.p1.y/sperrungsfaktor, t.p2.x/sperrungsfaktor, t.p2.y/sperrungsfaktor, 255, 255, 255);
			vp.drawLine(t.p1.x/sperrungsfaktor, t.p1.y/sperrungsfaktor, t.p3.x/sperrungsfaktor, t.p3.y/sperrungsfaktor, 255, 255, 255);
			vp.drawLine(t.p3.x/sperrungsfaktor, t.p3.y/sperrungsfaktor, t.p2.x/sperrungsfaktor, t.p2.y/sperrungsfaktor, 255, 255, 255);			
		}
		vp.copyBackgroundBuffer();  
	}
	
	
	/**
	 * Triangulate the given point set using Bowyer-Watson
	 * @param points
	 */
	public static HashSet<Triangle> triangulate(Vector4D[] points) {

		int n = points.length;

		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		double maxZ = -Double.MAX_VALUE;

		for (int i = 0; i < n; i++) {
			if (points[i].x < minX) {
				minX = points[i].x;
			}
			if (points[i].y < minY) {
				minY = points[i].y;
			}
			if (points[i].z < minZ) {
				minZ = points[i].z;
			}
			if (points[i].x > maxX) {
				maxX = points[i].x;
			}
			if (points[i].y > maxY) {
				maxY = points[i].y;
			}
			if (points[i].z > maxZ) {
				maxZ = points[i].z;
			}
		}

		// All vertices of the super-triangle share this z value: half the z range, not the
		// midpoint.
		double superTriZ = (maxZ - minZ)/2;  
		
		// The base sits just below minY and the apex two ranges above maxY. Example: y in [0, 10]
		// gives a base of -1e-06 and a top of 30.
		double baseY = minY - 1e-06;
		double topY = maxY + 2 * (maxY - minY);
		double leftX = minX - (maxX - minX);
		double rightX = maxX + (maxX - minX);
		
		// super triangle containing all points; no points on its boundary
		Triangle superTriangle = new Triangle(new Vector4D(leftX, baseY, superTriZ, 1), new Vector4D(rightX, baseY, superTriZ, 1), new Vector4D((leftX + rightX)/2, topY, superTriZ, 1));
		
		// Initialize the triangulation with the super-triangle
		HashSet<Triangle> currentTriangulation = new HashSet<Triangle>();
		currentTriangulation.add(superTriangle);
		currentTriangulation = extendTriangulation(currentTriangulation, points);
		
		//remove triangles with vertices associated with the superTriangle
		HashSet<Triangle> superflousTriangles =  new HashSet<Triangle>();
		for (Triangle t : currentTriangulation) {
			// The super-triangle vertices are matched by reference. That works because
			// extendTriangulation reuses vertex objects instead of copying them.
			if (t.p1 == superTriangle.p1 || t.p1 == superTriangle.p2 || t.p1 == superTriangle.p3 || t.p2 == superTriangle.p1 || t.p2 == superTriangle.p2 || t.p2 == superTriangle.p3 || t.p3 == superTriangle.p1 || t.p3 == superTriangle.p2 || t.p3 == superTriangle.p3) {
				superflousTriangles.add(t);
			} 
		}
		
		currentTriangulation.removeAll(superflousTriangles);
		return currentTriangulation;
	}
	
	/**
	 * Triangulate the given point set using Bowyer-Watson
	 * @param points
	 */
	public static HashSet<Triangle> triangulate(Collection<Vector4D> points) {
		Vector4D[] pa = new Vector4D[points.size()];
		int i = 0;
		for (Vector4D v : points) {
			pa[i] = v;
			i++;
		}
		return triangulate(pa);
	}
	
	/**
	 * returns the given triangulation (or rather the possibly modified given one) extended with the given points.
	 */
	public static HashSet<Triangle> extendTriangulation(HashSet<Triangle> currentTriangulation, Vector4D[] points) {
		for (Vector4D v : points ) {
			// Retriangulate the currentTriangulation (Bowyer-Watson)
			// (1) find the triangles that are no longer valid thus need to be rebuild.
			HashSet<Triangle> badTriangles = new HashSet<Triangle>();
			for (Triangle t : currentTriangulation) {
				// A triangle is invalidated when the new point lies inside its circumsphere.
				if (t.inCircumsphere(v)) {
					badTriangles.add(t);
				}
			} 
			
			// (2) find the edges of the "hole"
			HashSet<LineSegment> linesToBeReplaced = new HashSet<LineSegment>();
			for (Triangle badT : badTriangles) {
				
				LineSegment ls1 = new LineSegment(badT.p1, badT.p2);
				LineSegment ls2 = new LineSegment(badT.p1, badT.p3);
				LineSegment ls3 = new LineSegment(badT.p2, badT.p3);
				
				boolean ls1Shared = false, ls2Shared = false, ls3Shared = false;
				
				for (Triangle otherBadT : badTriangles) {
					// based on the homogeneity assumption we know that if a triangle shares an edge with any other triangle, then
					// it is shared by another triangle of the bad-list. 
					// This algorithm does completely rely on the homogeneity assumption!
					if (otherBadT != badT) {
						// An edge shared by two bad triangles is interior to the hole and is
						// dropped. Unshared edges form the hole boundary.
						if (otherBadT.containsEdge(ls1)) {
							ls1Shared = true;
						}
						if (otherBadT.containsEdge(ls2)) {
							ls2Shared = true;
						}
						if (otherBadT.containsEdge(ls3)) {
							ls3Shared = true;
						}
					}
				}
				
				if (!ls1Shared) {
					// HashSet deduplication depends on LineSegment equality. Without an equals
					// override it compares by identity, so each edge object is distinct.
					linesToBeReplaced.add(ls1);
				}
				if (!ls2Shared) {
					linesToBeReplaced.add(ls2);
				}
				if (!ls3Shared) {
					linesToBeReplaced.add(ls3);
				}
				
			}
			
			// (3) delete all the bad triangles from the triangulation.
			for (Triangle badT : badTriangles) {
				// Removal must come after edge collection, since the edge scan iterates over
				// badTriangles.
				currentTriangulation.remove(badT);
			}
			
			// (4) create new triangles based on the edges and the new point v
			for (LineSegment ls : linesToBeReplaced) {
				// Each boundary edge is joined to the new point to fan-fill the hole.
				currentTriangulation.add(new Triangle(ls.getV1(), ls.getV2(), v));
			}
		}
		return currentTriangulation;
	}
	
	/**
	 * In contrast to the plain triangulate method, this one relates the triangulation of a surface S containing a surface R to S\R
	 * @param outerShape
	 * @param innerShape
	 * @return
	 */
	public static HashSet<Triangle> triangulate(Vector4D[] outerShape, Vector4D[] innerShape) {
		//Merging the point-arrays for the outer shape and the inner shape
		Vector4D[] allPoints = new Vector4D[outerShape.length + innerShape.length];
		for (int i=0; i<outerShape.length; i++) {
			allPoints[i] = outerShape[i];
		}
		
		HashSet<Vector4D> pointsOfInnerShape = new HashSet<Vector4D>();
		for (int i=0; i<innerShape.length; i++) {
			allPoints[outerShape.length+i] = innerShape[i];
			pointsOfInnerShape.add(innerShape[i]);
		}
		
		// Triangulating the outer shape and get the set of triangles for later deletion
		HashSet<Triangle> triangulationOfOuter = triangulate(outerShape);
		
		//Extend triangulation
		HashSet<Triangle> allTriangles = extendTriangulation(triangulationOfOuter, innerShape);
		
		//Removing triangles out of the inner shape
		HashSet<Triangle> trianglesToRemove = new HashSet<Triangle>();
		for (Triangle t : allTriangles) {
			// Membership uses Vector4D equals and hashCode.
			if (pointsOfInnerShape.contains(t.p1) && pointsOfInnerShape.contains(t.p2) && pointsOfInnerShape.contains(t.p3)) {
				trianglesToRemove.add(t);
			}
		}
		
		allTriangles.removeAll(trianglesToRemove);
		return allTriangles;
		
	}
	
}
