/*
 * Holds a closed 2D polygon as an ordered vertex ring and offers three kinds of work on it:
 * splitting an outer polygon with holes into hole-free pieces, triangulating a simple polygon, and
 * smoothing its outline. extractPolygons sorts the holes, then extractPolygonsRek repeatedly calls
 * cut, which gathers edge crossings on a vertical line through getAllCutSegments and walks the
 * boundaries into left and right pieces. triangulate answers triangles directly and sends polygons
 * without split vertices to triangulateMonotone. Otherwise it cuts along a diagonal from the first
 * split vertex in x order into two sub-polygons, triangulates them recursively and maps their
 * indices back. The vertices list and the vertexCount field are kept separately and must be
 * updated together, and every addVertex drops any cached triangulation.
 */
package callero.simple3D.objects;

import calvemex.ListUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import callero.ViewPortSW;
import callero.simple3D.mathprimitives.LineSegment2D;
import callero.simple3D.mathprimitives.LineSegment2DInt;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector2DInt;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;

public class Polygon {

	/**
	 * When true, addVertex(double, double), addVertex(Vector2D), the triangulation steps and the
	 * draw helpers render into testVP; each draw helper checks this flag first and does nothing
	 * otherwise.
	 */
	public boolean debugWindows = false;
	public Color debugCol = new Color(0, 255, 255);

	/**
	 * Boundary in ring order: entry i and entry (i + 1) % vertexCount form an edge, so the last
	 * vertex connects back to the first.
	 */
	private ArrayList<Vector2D> vertices;
	/**
	 * Vertex list handed out by the PolygonTriangulation view; filled when a triangulation is
	 * built and reset to null by every addVertex.
	 */
	private ArrayList<Vector2D> triangulationVertices;
	/**
	 * Flat list of triangles, three consecutive entries per triangle, each an index into vertices;
	 * addTriangleIndices stores each triple in counterclockwise order.
	 */
	private ArrayList<Integer> triangleIndices;
	/**
	 * Count used by most loops instead of vertices.size(); code that replaces or edits vertices
	 * directly must set it too, as the Vector2D constructors and eliminateCollinearVertices do.
	 */
	private int vertexCount = 0;
	/**
	 * Line segments lying on the vertical cut line that bound this polygon when cut produced it;
	 * empty for polygons made any other way.
	 */
	private ArrayList<LineSegment2D> cutSegments;

	public Polygon() {
		vertices = new ArrayList<Vector2D>();
		cutSegments = new ArrayList<>();
	}

	/**
	 * Uses only the first endpoint of each segment, so a closed chain in which each segment starts
	 * where the previous one ended gives each corner once.
	 */
	public Polygon(LinkedList<LineSegment2DInt> lineSegments) {
		this();
		for (LineSegment2DInt seg : lineSegments) {
			addVertex(new Vector2D(seg.getP1()));

		}
	}

	/**
	 * The boolean parameter is not read; debugWindows is set to false and the vertices are taken
	 * as in the one-argument constructor.
	 */
	public Polygon(LinkedList<LineSegment2DInt> lineSegments, boolean drawInitialLineSegmentsInDebuggingWindow) {
		this();
		debugWindows = false;
		for (LineSegment2DInt seg : lineSegments) {
			addVertex(new Vector2D(seg.getP1()));

		}
	}

	/**
	 * The given objects are stored as they are rather than through addVertex, so vertexCount is
	 * set here by hand.
	 */
	public Polygon(Vector2D a, Vector2D b, Vector2D c) {
		this();
		vertices.add(a);
		vertices.add(b);
		vertices.add(c);
		vertexCount = 3;
	}
	
	public Polygon(Vector2D a, Vector2D b, Vector2D c, Vector2D d) {
		this();
		vertices.add(a);
		vertices.add(b);
		vertices.add(c);
		vertices.add(d);
		vertexCount = 4;
	}

	public Polygon(Vector2D a, Vector2D b, Vector2D c, Vector2D d, Vector2D e) {
		this();
		vertices.add(a);
		vertices.add(b);
		vertices.add(c);
		vertices.add(d);
		vertices.add(e);
		vertexCount = 5;
	}
	
	/**
	 * addVertex(Vector2DInt) already counts each vertex; the final assignment gives the same 3,
	 * since the polygon starts empty.
	 */
	public Polygon(Vector2DInt a, Vector2DInt b, Vector2DInt c) {
		this();
		addVertex(a);
		addVertex(b);
		addVertex(c);
		vertexCount = 3;
	}
	
	public Polygon(Vector2DInt a, Vector2DInt b, Vector2DInt c, Vector2DInt d) {
		this();
		addVertex(a);
		addVertex(b);
		addVertex(c);
		addVertex(d);
		vertexCount = 4;
	}

	public Polygon(Vector2DInt a, Vector2DInt b, Vector2DInt c, Vector2DInt d, Vector2DInt e) {
		this();
		addVertex(a);
		addVertex(b);
		addVertex(c);
		addVertex(d);
		addVertex(e);
		vertexCount = 5;
	}

	/**
	 * Stores the collection's elements in its iteration order and takes the count from its size.
	 */
	public Polygon(Collection<Vector2D> c) {
		this();
		vertices.addAll(c);
		vertexCount = c.size();
	}

	public Polygon(Vector2DInt[] c) {
		this();
		for (Vector2DInt v : c) {
			addVertex(v);
		}
	}

	/**
	 * Draws the new edge from the current last vertex when debugging, appends the point, and drops
	 * the cached triangle data because its indices refer to the old ring.
	 */
	public void addVertex(double x, double y) {

		if (vertices.size() > 0) {
			Vector2D w = vertices.get(vertices.size() - 1);
			Vector2D v = new Vector2D(x, y);
			drawLineSegInTestVP(v, w);
		}
		vertices.add(new Vector2D(x, y));
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	/**
	 * Same as the coordinate overload but stores the given object itself rather than a new one.
	 */
	public void addVertex(Vector2D v) {
		if (vertices.size() > 0) {
			Vector2D w = vertices.get(vertices.size() - 1);
			drawLineSegInTestVP(v, w);
		}
		vertices.add(v);
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	/**
	 * This and the next three overloads keep only x and y of the given point; unlike the Vector2D
	 * overloads they draw nothing in debug mode.
	 */
	public void addVertex(Vector2DInt v) {
		vertices.add(new Vector2D(v.x, v.y));
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	public void addVertex(Vector4D v) {
		vertices.add(new Vector2D(v.x, v.y));
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	public void addVertex(Vector3Df v) {
		vertices.add(new Vector2D(v.x, v.y));
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	public void addVertex(Vector3D v) {
		vertices.add(new Vector2D(v.x, v.y));
		vertexCount++;
		triangulationVertices = null;
		triangleIndices = null;
	}

	public Vector2D getVertex(int index) {
		return vertices.get(index);
	}

	public int getNumberOfVertices() {
		return vertexCount;
	}

	/**
	 * Returns the live list, which is null before any triangulation and after any addVertex.
	 */
	public ArrayList<Integer> getTriangulationIndices() {
		return triangleIndices;
	}

	/**
	 * Returns the live list that cut fills for each piece it produces.
	 */
	public ArrayList<LineSegment2D> getCutSegments() {
		return cutSegments;
	}

	/**
	 * Caches a hole's x-extent, so extractPolygonsRek can choose a cut position and tell which
	 * holes a vertical line passes through.
	 */
	private static class HoleDescriptor {
		public Polygon hole;

		public double smallestX;
		public double largestX;

		/**
		 * Scans every vertex for the extreme x values; for a hole with no vertices, smallestX
		 * stays Double.MAX_VALUE and largestX stays -Double.MAX_VALUE.
		 */
		public HoleDescriptor(Polygon hole) {
			this.hole = hole;
			smallestX = Double.MAX_VALUE;
			largestX = -Double.MAX_VALUE;
			for (Vector2D p : hole.vertices) {
				if (p.x < smallestX)
					smallestX = p.x;
				if (p.x > largestX)
					largestX = p.x;
			}
		}

		/**
		 * Tests only the first hole vertex, so the hole is treated as wholly inside or wholly
		 * outside outer; a first vertex lying on outer's boundary counts as inside.
		 */
		public boolean containedIn(Polygon outer) {
			Vector2D a = hole.vertices.get(0);
			return outer.isPointInsidePolygon(a);
		}
	}

	/**
	 * One polygon edge meeting the vertical line x = cutX. It holds the y where the edge meets the
	 * line, the edge's endpoint indices in myPoly, and flags that tell cut whether the pieces left
	 * and right of this crossing have been built.
	 */
	private class CutSegment {
		public LineSegment2D seg;
		public boolean isInner;
		public double cutX;
		public double cutY;
		public Polygon myPoly;
		public boolean leftSideDone;
		public boolean rightSideDone;
		public int polyIndex1;
		public int polyIndex2;

		public CutSegment(LineSegment2D seg, int i1, int i2, Polygon li, boolean isInner, double cutX) {
			this.seg = seg;
			this.isInner = isInner;
			this.cutX = cutX;
			this.myPoly = li;
			leftSideDone = false;
			rightSideDone = false;
			polyIndex1 = i1;
			polyIndex2 = i2;

			// Linear interpolation along the edge: for seg (0,0)-(4,8) and cutX 1, cutY = 0 + (8 /
			// 4) * 1 = 2. For an edge lying on the line itself, both dx and cutX - x are 0, so
			// cutY is NaN; getAllCutSegments removes such edges before sorting.
			cutY = seg.getP1().y + ((seg.getP2().y - seg.getP1().y) / (seg.getP2().x - seg.getP1().x)) * (cutX - seg.getP1().x);

		}

		/**
		 * True when the two edges share at least one endpoint index but are not the same index
		 * pair in either order. For (3,4) against (4,5), the third test matches 4 and returns
		 * true, while (3,4) against (4,3) returns false.
		 */
		public boolean isNeighbour(CutSegment cs) {
			if (cs.polyIndex1 == polyIndex1) {
				if (cs.polyIndex2 == polyIndex2)
					return false;
				else
					return true;
			} else if (cs.polyIndex2 == polyIndex2) {
				if (cs.polyIndex1 == polyIndex1)
					return false;
				else
					return true;
			} else if (cs.polyIndex1 == polyIndex2) {
				if (cs.polyIndex2 == polyIndex1)
					return false;
				else
					return true;
			} else if (cs.polyIndex2 == polyIndex1) {
				if (cs.polyIndex1 == polyIndex2)
					return false;
				else
					return true;
			} else
				return false;
		}

		/**
		 * Returns an endpoint index both edges share, checking this edge's polyIndex1 first, or -1
		 * when they share none.
		 */
		public int getCommonIndex(CutSegment cs) {
			if (cs.polyIndex1 == polyIndex1 || cs.polyIndex2 == polyIndex1) {
				return polyIndex1;
			}
			if (cs.polyIndex2 == polyIndex2 || cs.polyIndex1 == polyIndex2) {
				return polyIndex2;
			}
			return -1;
		}

		@Override
		public String toString() {
			return "(CutSeg " + polyIndex1 + ", " + polyIndex2 + ")";
		}

	}

	/**
	 * Collects every edge of this polygon that touches or crosses x = cutX and orders them by
	 * cutY. It then prunes vertical runs lying on the line, together with their neighbouring
	 * edges, as explained at the neighbour test.
	 */
	private ArrayList<CutSegment> getAllCutSegments(double cutX, boolean isInner) {
		ArrayList<CutSegment> result = new ArrayList<CutSegment>();
		ArrayList<CutSegment> verticals = new ArrayList<CutSegment>();
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		// j wraps to 0 for the last vertex, so the closing edge is examined too.
		for (int i = 0; i < vertexCount; ++i) {
			int j = (i + 1) % vertexCount;
			LineSegment2D seg = new LineSegment2D(vertices.get(i), vertices.get(j));
			// An edge is skipped only when both ends lie strictly on the same side; an edge with
			// an endpoint exactly on the line is kept even if it does not cross it.
			if (seg.getP1().x > cutX && seg.getP2().x > cutX)
				;
			else if (seg.getP1().x < cutX && seg.getP2().x < cutX)
				;
			else {
				CutSegment cs = new CutSegment(seg, i, j, this, isInner, cutX);
				result.add(cs);
				// minY and maxY span all endpoints of the kept edges, vertical ones included, and
				// are the bounds the neighbour test compares against.
				if (seg.getP1().y > maxY)
					maxY = seg.getP1().y;
				if (seg.getP2().y > maxY)
					maxY = seg.getP2().y;
				if (seg.getP1().y < minY)
					minY = seg.getP1().y;
				if (seg.getP2().y < minY)
					minY = seg.getP2().y;
				if (seg.getP1().x == cutX && seg.getP2().x == cutX)
					verticals.add(cs);
			}
		}
		// CutSegment does not override equals, so removeAll drops exactly these objects and keeps
		// their NaN cutY out of the sort.
		result.removeAll(verticals);
		result.sort(new Comparator<CutSegment>() {
			@Override
			public int compare(CutSegment o1, CutSegment o2) {
				return Double.compare(o1.cutY, o2.cutY);
			}
		});
		// Removals are gathered and applied after the loops, since removing from result while
		// iterating over it would throw ConcurrentModificationException.
		LinkedList<CutSegment> toRemove = new LinkedList<>();
		for (CutSegment vcs : verticals) {
			CutSegment lastRemoved = null;
			for (CutSegment cs : result) {
				if (cs.isNeighbour(vcs)) {

					Vector2D a = vertices.get(cs.polyIndex1);
					Vector2D b = vertices.get(cs.polyIndex2);
					// A product above zero means the far ends of both neighbours of this vertical
					// edge lie on the same side of the cut line, so the run only touches the line.
					boolean touchesOnly = false;
					// The side test needs a neighbour already removed for this vertical edge; t is
					// that neighbour's far endpoint and s is the current neighbour's.
					if (lastRemoved != null) {
						int i = cs.getCommonIndex(vcs);
						int s = cs.polyIndex1 == i ? cs.polyIndex2 : cs.polyIndex1;
						int j = lastRemoved.getCommonIndex(vcs);
						int t = lastRemoved.polyIndex1 == j ? lastRemoved.polyIndex2 : lastRemoved.polyIndex1;
						// Example with cutX 5: far ends at x 3 and x 2 give 2 * 3 = 6, both on the
						// left; far ends at x 7 and x 2 give -2 * 3 = -6, a real crossing.
						double v = (cutX - vertices.get(s).x) * (cutX - vertices.get(t).x);
						touchesOnly = v > 0;
					}
					// A neighbour of a vertical edge whose endpoints are all strictly between the
					// lowest and highest y of the crossing edges is dropped, so a vertical run on
					// the cut line yields one crossing, not two; a run that only touches the line
					// loses its second neighbour too.
					if (a.y != minY && a.y != maxY && b.y != minY && b.y != maxY) {
						if (lastRemoved == null || touchesOnly) {
							toRemove.add(cs);
							lastRemoved = cs;
						}
					} else if (touchesOnly) {
						// A neighbour ending at the extreme y is kept unless the run only touches
						// the line, and lastRemoved is not updated for it.
						toRemove.add(cs);
					}
				}
			}
		}
		result.removeAll(toRemove);
		return result;
	}

	/**
	 * Splits outer, together with the holes in inner that the line crosses, along x = cutX.
	 * result[0] holds the pieces built on left passes and result[1] those from right passes.
	 * Crossings of all boundaries are merged into one map ordered by cutY. Each piece is traced by
	 * walking a boundary from one crossing to the next, then returning along the cut line through
	 * smaller cutY values.
	 */
	private ArrayList<Polygon>[] cut(Polygon outer, ArrayList<HoleDescriptor> inner, double cutX) {

		// Index steps for walking a vertex ring: -1 for the right pass, +1 for the left pass.
		int clockwiseWalk = -1;
		int counterClockwiseWalk = 1;

		ArrayList<Polygon>[] result = new ArrayList[2];
		result[0] = new ArrayList<Polygon>();
		result[1] = new ArrayList<Polygon>();
		// Keyed by cutY alone, so two crossings at exactly the same y replace each other and only
		// the one put last stays.
		TreeMap<Double, CutSegment> cutSegments = new TreeMap<>();
		ArrayList<CutSegment> outerCutSegs = outer.getAllCutSegments(cutX, false);
		for (CutSegment seg : outerCutSegs) {
			cutSegments.put(seg.cutY, seg);

		}
		for (HoleDescriptor hd : inner) {
			ArrayList<CutSegment> innerCutSegs = hd.hole.getAllCutSegments(cutX, true);
			for (CutSegment seg : innerCutSegs) {
				cutSegments.put(seg.cutY, seg);
			}
		}

		// Starts at the smallest cutY. With no crossings, firstEntry() is null and this line
		// throws NullPointerException, so callers must pass a line that meets outer.
		CutSegment currentCircleStart = cutSegments.firstEntry().getValue();
		while (!cutSegments.isEmpty()) {
			// Rebuilt on each pass, because which endpoint stands for a crossing edge depends on
			// the side. The left pass keys outer crossings by polyIndex2 and hole crossings by
			// polyIndex1, and the right pass does the reverse. Vertices of outer and of the holes
			// share this one map.
			HashMap<Vector2D, CutSegment> vertexIndexToCutSegMap = new HashMap<>();
			int walkDirection = 1;
			// A crossing yields its left piece first; the flag is set before the walk, so no later
			// pass starts a left piece here again.
			if (!currentCircleStart.leftSideDone) {
				walkDirection = counterClockwiseWalk; // counterclockwise, because we take the left side
				for (CutSegment cs : cutSegments.values()) {
					if (cs.isInner)
						vertexIndexToCutSegMap.put(cs.myPoly.vertices.get(cs.polyIndex1), cs);
					else
						vertexIndexToCutSegMap.put(cs.myPoly.vertices.get(cs.polyIndex2), cs);
				}
				currentCircleStart.leftSideDone = true;
			} else {
				// With both sides done, this crossing is dropped and the loop advances to the next
				// larger cutY, also dropping hole crossings met on the way, since a piece only
				// starts from an outer crossing.
				if (currentCircleStart.rightSideDone) {
					cutSegments.remove(currentCircleStart.cutY);
					if (!cutSegments.isEmpty())
						currentCircleStart = cutSegments.higherEntry(currentCircleStart.cutY).getValue();
					while (currentCircleStart.isInner) {
						cutSegments.remove(currentCircleStart.cutY);
						if (!cutSegments.isEmpty())
							currentCircleStart = cutSegments.higherEntry(currentCircleStart.cutY).getValue();
					}
					continue;
				} else {
					walkDirection = clockwiseWalk; // clockwise, because we take the right side
					for (CutSegment cs : cutSegments.values()) {
						if (cs.isInner)
							vertexIndexToCutSegMap.put(cs.myPoly.vertices.get(cs.polyIndex2), cs);
						else
							vertexIndexToCutSegMap.put(cs.myPoly.vertices.get(cs.polyIndex1), cs);
					}
					currentCircleStart.rightSideDone = true;
				}
			}

			// The walk starts at the start edge's endpoint on the current side: polyIndex2 for the
			// left pass, polyIndex1 for the right. That vertex is removed from the map so the walk
			// does not stop at once.
			Polygon pol = new Polygon();
			int downwardsVecIndex = currentCircleStart.polyIndex1;
			if (walkDirection == counterClockwiseWalk)
				downwardsVecIndex = currentCircleStart.polyIndex2;
			Vector2D downWardsVec = outer.vertices.get(downwardsVecIndex);
			vertexIndexToCutSegMap.remove(downWardsVec);
			// The crossing point opens the piece, except when the start vertex itself has x equal
			// to cutX.
			if (cutX != downWardsVec.x)
				pol.addVertex(cutX, currentCircleStart.cutY);

			// Walks the outer ring, adding vertices, until it reaches the vertex that stands for
			// another crossing; that vertex is the far endpoint of the next crossing edge and is
			// not added. A vertex equal to the opening crossing point is skipped to avoid a
			// duplicate.
			while (!vertexIndexToCutSegMap.containsKey(downWardsVec)) {
				if (downWardsVec.x != cutX || downWardsVec.y != currentCircleStart.cutY)
					pol.addVertex(downWardsVec);
				// Adding vertexCount keeps the index non-negative on the -1 walk: from index 0 in
				// a 6-vertex ring, (0 - 1 + 6) % 6 = 5.
				downwardsVecIndex = (downwardsVecIndex + walkDirection + outer.vertexCount) % outer.vertexCount;
				downWardsVec = outer.vertices.get(downwardsVecIndex);
			}
			// The crossing reached must belong to outer; its current side is marked done so it
			// will not start another piece on that side.
			CutSegment lowerOuterCutSeg = vertexIndexToCutSegMap.get(downWardsVec);
			if (lowerOuterCutSeg.isInner)
				throw new RuntimeException("Something went wrong: Should have encountered a cut segment from the outer shape");
			else {
				if (walkDirection == counterClockwiseWalk) {
					lowerOuterCutSeg.leftSideDone = true;
				} else {
					lowerOuterCutSeg.rightSideDone = true;
				}
			}
			// The way back along the cut line goes to the crossing with the next smaller cutY.
			CutSegment backUpwardsSeg = cutSegments.lowerEntry(lowerOuterCutSeg.cutY).getValue();
			Vector2D cutVertex = new Vector2D(lowerOuterCutSeg.cutX, lowerOuterCutSeg.cutY);
			Vector2D lastVertexOfNewPoly = pol.getVertex(pol.vertexCount - 1);

			// If the walk's last vertex already lies on the line, that vertex is dropped and no
			// crossing point is added; otherwise the crossing point ends the boundary run.
			if (cutVertex.x != lastVertexOfNewPoly.x) {
				pol.addVertex(lowerOuterCutSeg.cutX, lowerOuterCutSeg.cutY);
				lastVertexOfNewPoly = pol.getVertex(pol.vertexCount - 1);
			} else {
				pol.vertices.remove(pol.vertexCount - 1);
				pol.vertexCount--;
				lastVertexOfNewPoly = pol.getVertex(pol.vertexCount - 1);
			}

			// Records the stretch of cut line from the run's end to the next crossing, for
			// getCutSegments.
			pol.cutSegments.add(new LineSegment2D(lastVertexOfNewPoly, new Vector2D(backUpwardsSeg.cutX, backUpwardsSeg.cutY)));
			// Continues along the line until the start crossing is reached again. At a hole
			// crossing the piece follows the hole's boundary to the hole's next crossing; at an
			// outer crossing it follows outer's boundary. After each detour it steps to the next
			// smaller cutY.
			while (backUpwardsSeg != currentCircleStart) {
				pol.addVertex(backUpwardsSeg.cutX, backUpwardsSeg.cutY);
				if (backUpwardsSeg.isInner) {
					Polygon backUpwardsInnerPoly = backUpwardsSeg.myPoly;
					int backUpwardsVecIndex = backUpwardsSeg.polyIndex1;
					if (walkDirection == counterClockwiseWalk)
						backUpwardsVecIndex = backUpwardsSeg.polyIndex2;
					Vector2D backUpwardsVec = backUpwardsInnerPoly.vertices.get(backUpwardsVecIndex);
					vertexIndexToCutSegMap.remove(backUpwardsVec);
					// Unlike the outer walks, the vertex where the hole walk stops is added too,
					// and its crossing supplies the next point on the line.
					while (!vertexIndexToCutSegMap.containsKey(backUpwardsVec)) {
						pol.addVertex(backUpwardsVec);
						backUpwardsVecIndex = ((backUpwardsVecIndex + walkDirection + backUpwardsInnerPoly.vertexCount) % backUpwardsInnerPoly.vertexCount);
						backUpwardsVec = backUpwardsInnerPoly.vertices.get(backUpwardsVecIndex);

					}
					pol.addVertex(backUpwardsVec);
					CutSegment prevBackUpwardsSeg = backUpwardsSeg;
					backUpwardsSeg = vertexIndexToCutSegMap.get(backUpwardsVec);
					pol.addVertex(backUpwardsSeg.cutX, backUpwardsSeg.cutY);
					prevBackUpwardsSeg = backUpwardsSeg;
					// The next crossing by smaller cutY follows the hole's exit crossing, and the
					// stretch between the two is recorded as cut line.
					backUpwardsSeg = cutSegments.lowerEntry(backUpwardsSeg.cutY).getValue();
					pol.cutSegments.add(new LineSegment2D(new Vector2D(backUpwardsSeg.cutX, backUpwardsSeg.cutY), new Vector2D(prevBackUpwardsSeg.cutX, prevBackUpwardsSeg.cutY)));
					continue;
				} else {
					// Marks the current side of this outer crossing done, so it is not used later
					// as a starting point for that side.
					if (walkDirection == counterClockwiseWalk) {
						backUpwardsSeg.leftSideDone = true;
					} else {
						backUpwardsSeg.rightSideDone = true;
					}
					int backUpwardsVecIndex = backUpwardsSeg.polyIndex1;
					if (walkDirection == counterClockwiseWalk)
						backUpwardsVecIndex = backUpwardsSeg.polyIndex2;
					Vector2D backUpwardsVec = outer.vertices.get(backUpwardsVecIndex);
					vertexIndexToCutSegMap.remove(backUpwardsVec);
					while (!vertexIndexToCutSegMap.containsKey(backUpwardsVec)) {
						pol.addVertex(backUpwardsVec);
						backUpwardsVecIndex = ((backUpwardsVecIndex + walkDirection + outer.vertexCount) % outer.vertexCount);
						backUpwardsVec = outer.vertices.get(backUpwardsVecIndex);

					}
					CutSegment prevBackUpwardsSeg = backUpwardsSeg;
					backUpwardsSeg = vertexIndexToCutSegMap.get(backUpwardsVec);
					if (walkDirection == counterClockwiseWalk) {
						backUpwardsSeg.leftSideDone = true;
					} else {
						backUpwardsSeg.rightSideDone = true;
					}
					// If the walk has returned to the start crossing, the piece is closed;
					// otherwise this crossing point is added and the next smaller cutY is taken.
					if (backUpwardsSeg != currentCircleStart) {
						pol.addVertex(backUpwardsSeg.cutX, backUpwardsSeg.cutY);
						prevBackUpwardsSeg = backUpwardsSeg;
						backUpwardsSeg = cutSegments.lowerEntry(backUpwardsSeg.cutY).getValue();
					}
					pol.cutSegments.add(new LineSegment2D(new Vector2D(backUpwardsSeg.cutX, backUpwardsSeg.cutY), new Vector2D(prevBackUpwardsSeg.cutX, prevBackUpwardsSeg.cutY)));
				}
			}
			// Right-pass pieces were collected while stepping in the -1 direction and are reversed
			// before storing; reverseVertexOrder leaves vertexCount and cutSegments unchanged.
			if (walkDirection == counterClockwiseWalk) {
				result[0].add(pol);
			} else {
				pol.reverseVertexOrder();
				result[1].add(pol);
			}

		}

		return result;
	}

	/**
	 * Cuts through the middle of the first hole inside outer, and recurses on the left and right
	 * pieces with the holes that the cut did not pass through.
	 */
	private ArrayList<Polygon> extractPolygonsRek(Polygon outer, ArrayList<HoleDescriptor> inners) {
		// Holes are scanned in the caller's order, sorted by smallestX, and the first one inside
		// outer fixes the cut; if none is inside, outer is returned unchanged as the only piece.
		ArrayList<Polygon> polys = new ArrayList<>();
		HoleDescriptor hd = null;
		boolean found = false;
		for (int i = 0; i < inners.size(); ++i) {
			hd = inners.get(i);
			if (hd.containedIn(outer)) {
				found = true;
				break;
			}
		}

		if (!found) {
			polys.add(outer);
			return polys;
		}

		// The cut runs through the middle of that hole's x-extent: smallestX 2 and largestX 10
		// give mid 6.
		double mid = hd.smallestX + ((hd.largestX - hd.smallestX) / 2.0);
		// Every hole that spans mid and lies in outer is cut at once, so the line meets at least
		// the chosen hole and cut has crossings to work with.
		ArrayList<HoleDescriptor> inCut = new ArrayList<>();
		for (HoleDescriptor inner : inners) {
			if (inner.smallestX <= mid && inner.largestX >= mid) {
				if (inner.containedIn(outer))
					inCut.add(inner);
			}
		}
		ArrayList<Polygon>[] cutted = null;
		cutted = cut(outer, inCut, mid);

		// The cut holes are removed from the shared list, so the recursive calls on the pieces
		// only see holes the line missed; each piece checks containment for itself.
		inners.removeAll(inCut);
		// Pieces come back from recursion and have their collinear vertices removed before they
		// are added.
		for (Polygon r : cutted[0]) {
			ArrayList<Polygon> subs = extractPolygonsRek(r, inners);
			for (Polygon q : subs) {
				q.eliminateCollinearVertices();
				polys.add(q);
			}
		}
		for (Polygon r : cutted[1]) {
			ArrayList<Polygon> subs = extractPolygonsRek(r, inners);
			for (Polygon q : subs) {
				q.eliminateCollinearVertices();
				polys.add(q);
			}
		}
		return polys;
	}

	/**
	 * Returns this polygon itself in a one-element list when there are no holes. Otherwise it
	 * wraps each hole in a HoleDescriptor, orders them by smallestX and splits recursively. The
	 * pieces share vertex objects with this polygon and with the holes.
	 */
	public ArrayList<Polygon> extractPolygons(ArrayList<Polygon> inners) {
		prepareTestVP("");
		ArrayList<Polygon> polys = new ArrayList<>();
		if (inners == null || inners.size() == 0) {
			polys.add(this);
			return polys;
		} else {
			ArrayList<HoleDescriptor> hds = new ArrayList<>();
			for (Polygon p : inners) {
				hds.add(new HoleDescriptor(p));
			}
			// Raw Comparator ordering by ascending smallestX; equal values compare as 0.
			hds.sort(new Comparator() {

				@Override
				public int compare(Object o1, Object o2) {
					HoleDescriptor h1 = (HoleDescriptor) o1;
					HoleDescriptor h2 = (HoleDescriptor) o2;
					if (h1.smallestX == h2.smallestX)
						return 0;
					return (h1.smallestX < h2.smallestX ? -1 : 1);
				}
			});
			return extractPolygonsRek(this, hds);
		}
	}

	/**
	 * Builds a new list from the first vertexCount entries in reverse order; vertexCount is
	 * unchanged.
	 */
	public void reverseVertexOrder() {
		ArrayList<Vector2D> newVertices = new ArrayList<Vector2D>();
		for (int i = vertexCount - 1; i >= 0; i--)
			newVertices.add(vertices.get(i));
		vertices = newVertices;
	}

	/**
	 * Returns at once for a triangle. Otherwise every vertex becomes the mean of itself and its
	 * two ring neighbours, all read from the original list: prev (0,0), current (3,0) and next
	 * (3,3) give (2,1). The new list has the same length, so vertexCount is still right when
	 * eliminateCollinearVertices recounts it.
	 */
	public void averageEdges() {

		if (vertexCount == 3)
			return;

		// Create a new polygon to store the smoothed vertices
		ArrayList<Vector2D> smoothedPolygon = new ArrayList<>();

		// Loop through the vertices of the original polygon
		for (int i = 0; i < vertexCount; i++) {
			// Get the current vertex and the vertices adjacent to it in a circular manner
			Vector2D current = vertices.get(i);
			Vector2D previous = vertices.get((i + vertexCount - 1) % vertexCount);
			Vector2D next = vertices.get((i + 1) % vertexCount);

			// Average the vertex with its previous and next vertices
			double smoothedX = (previous.x + current.x + next.x) / 3;
			double smoothedY = (previous.y + current.y + next.y) / 3;

			// Add the smoothed vertex to the new polygon
			smoothedPolygon.add(new Vector2D(smoothedX, smoothedY));
		}

		// Update the original polygon with the smoothed vertices
		vertices = smoothedPolygon;
		eliminateCollinearVertices();
	}
	
	/**
	 * Like averageEdges, but a vertex is averaged only when its two adjacent edge lengths sum to
	 * at most maxLenForAveraging. Edges of 2 and 3 are averaged with a limit of 5 or more and kept
	 * with a limit of 4. Neighbours are always read from the unsmoothed list.
	 */
	public void averageEdgesWithSmallLength(double maxLenForAveraging) {

		if (vertexCount == 3)
			return;

		// Create a new polygon to store the smoothed vertices
		ArrayList<Vector2D> smoothedPolygon = new ArrayList<>();

		// Loop through the vertices of the original polygon
		for (int i = 0; i < vertexCount; i++) {
			// Get the current vertex and the vertices adjacent to it in a circular manner
			Vector2D current = vertices.get(i);
			Vector2D previous = vertices.get((i + vertexCount - 1) % vertexCount);
			Vector2D next = vertices.get((i + 1) % vertexCount);

			if (previous.subtract2D(current).length2D() + next.subtract2D(current).length2D() <= maxLenForAveraging) {
				// Average the vertex with its previous and next vertices
				double smoothedX = (previous.x + current.x + next.x) / 3;
				double smoothedY = (previous.y + current.y + next.y) / 3;

				// Add the smoothed vertex to the new polygon
				smoothedPolygon.add(new Vector2D(smoothedX, smoothedY));
			}
			// Keep the original vertex
			else
				smoothedPolygon.add(current);

		}

		// Update the original polygon with the smoothed vertices
		vertices = smoothedPolygon;
		eliminateCollinearVertices();
	}

	/**
	 * Smooths the edges of the polygon using Bezier curves.
	 * 
	 * @param numberOfSteps The number of steps used for each Bezier curve.
	 */
	public void smoothPolygon(int numberOfSteps) {
	    // Fewer than three vertices leave the polygon unchanged. Otherwise each edge from current
	    // to next becomes a run of cubic Bezier points, the runs replace vertices and vertexCount,
	    // and collinear points are then dropped.
	    if (vertices.size() < 3)
	        return;
	    
	    // Create a new polygon to store the smoothed vertices
	    ArrayList<Vector2D> smoothedPolygon = new ArrayList<>();

	    // Loop through the vertices of the original polygon
	    for (int i = 0; i < vertices.size(); i++) {
	        // Get the current vertex and the vertices adjacent to it in a circular manner
	        Vector2D current = vertices.get(i);
	        Vector2D next = vertices.get((i + 1) % vertices.size());
	        Vector2D afterNext = vertices.get((i + 2) % vertices.size());

	        // Calculate control points for the Bezier curve
	        double controlPoint1X = current.x + (next.x - current.x) / 3;
	        double controlPoint1Y = current.y + (next.y - current.y) / 3;
	        // The second control point sits a third of (afterNext - current) back from next:
	        // current (0,0), next (3,0) and afterNext (3,3) give the controls (1,0) and (2,-1).
	        double controlPoint2X = next.x - (afterNext.x - current.x) / 3;
	        double controlPoint2Y = next.y - (afterNext.y - current.y) / 3;

	        // Create the Bezier curve between the current and next vertices
	        ArrayList<Vector2D> bezierCurve = getBezierCurvePoints(current, next,
	                new Vector2D(controlPoint1X, controlPoint1Y), new Vector2D(controlPoint2X, controlPoint2Y),
	                numberOfSteps);

	        // Add the points of the Bezier curve to the new polygon
	        smoothedPolygon.addAll(bezierCurve);
	    }

	    // Update the original polygon with the smoothed vertices
	    vertices = smoothedPolygon;
	    vertexCount = smoothedPolygon.size();
		eliminateCollinearVertices();

	}
	/**
	 * Samples the curve at t = 0, step, 2 * step, and so on while t <= 1.0. t is summed in
	 * floating point, so whether the t = 1 end point is emitted depends on rounding.
	 * numberOfPoints 0 makes step infinite and yields only the start point.
	 */
	private static ArrayList<Vector2D> getBezierCurvePoints(Vector2D start, Vector2D end,
	                                                        Vector2D controlPoint1, Vector2D controlPoint2, int numberOfPoints) {
	    ArrayList<Vector2D> points = new ArrayList<>();
	    double step = 1.0 / numberOfPoints;

	    for (double t = 0; t <= 1.0; t += step) {
	        double x = cubicBezier(t, start.x, controlPoint1.x, controlPoint2.x, end.x);
	        double y = cubicBezier(t, start.y, controlPoint1.y, controlPoint2.y, end.y);
	        points.add(new Vector2D(x, y));
	    }

	    return points;
	}

	/**
	 * Bernstein form of the cubic; at t = 0.5 the four weights are 1/8, 3/8, 3/8 and 1/8.
	 */
	private static double cubicBezier(double t, double start, double controlPoint1, double controlPoint2, double end) {
	    return Math.pow(1 - t, 3) * start +
	           3 * Math.pow(1 - t, 2) * t * controlPoint1 +
	           3 * (1 - t) * Math.pow(t, 2) * controlPoint2 +
	           Math.pow(t, 3) * end;

	}

	/**
	 * Every vertex is judged against its neighbours in the original ring, so a run of several
	 * collinear vertices is removed in one call. A square given with one extra point mid-edge goes
	 * from 5 vertices to 4, and vertexCount is reset to the new size.
	 */
	public void eliminateCollinearVertices() {
		ArrayList<Vector2D> result = new ArrayList<Vector2D>();
		for (int i = 0; i < vertexCount; ++i) {
			Vector2D prev = vertices.get((i - 1 + vertexCount) % vertexCount);
			Vector2D current = vertices.get((i + 0) % vertexCount);
			Vector2D next = vertices.get((i + 1) % vertexCount);
			if (!Vector2D.isCollinear(prev, current, next))
				result.add(current);
		}
		vertices = result;
		vertexCount = result.size();
	}

	/**
	 * A point on any edge counts as inside. Otherwise a ray is cast from p toward +x and the edges
	 * it crosses are counted, an odd count meaning inside. For the square (0,0), (4,0), (4,4),
	 * (0,4) and p (1,2), only the edge at x 4 counts, giving 1, so p is inside.
	 */
	public boolean isPointInsidePolygon(Vector2D p) {
		int intersectCount = 0;
		for (int i = 0; i < vertices.size(); ++i) {
			Vector2D v1 = vertices.get(i);
			Vector2D v2 = vertices.get((i + 1) % vertexCount);
			if (Vector2D.isCollinear(v1, p, v2) && p.x >= Math.min(v1.x, v2.x) && p.x <= Math.max(v1.x, v2.x) && p.y >= Math.min(v1.y, v2.y)
					&& p.y <= Math.max(v1.y, v2.y))
				return true;
			// An edge qualifies only when exactly one endpoint has y greater than p.y; this
			// excludes horizontal edges and so keeps v2.y - v1.y from being zero in the division.
			if ((v1.y > p.y ? 1 : 0) != (v2.y > p.y ? 1 : 0) && p.x < (v1.x + (v2.x - v1.x) * (p.y - v1.y) / (v2.y - v1.y))) {
				intersectCount++;
			}

		}
		if (intersectCount % 2 == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Wraps to the last vertex for index 0, so the corner test also works across the closing edge.
	 */
	public boolean isConvex(int indexOfVertex) {
		int q = indexOfVertex - 1;
		if (q < 0)
			q = vertexCount - 1;
		return isConvex(q, indexOfVertex, (indexOfVertex + 1) % vertexCount);
	}

	public boolean isReflex(int indexOfVertex) { // <=> vertex in outer angle is < 180 degree
		return !isConvex(indexOfVertex);
	}

	public boolean isConvex(int outerIndex1, int middleIndex, int outerIndex2) { // <=> vertex in outer angle is greater
																					// than 180 degree
		Vector2D a = vertices.get(outerIndex1);
		Vector2D b = vertices.get(middleIndex);
		Vector2D c = vertices.get(outerIndex2);
		return isConvex(a, b, c);
	}

	/**
	 * Returns true if the cross product of the edge vectors ab and bc is
	 * negative, which is taken as a convex corner at b for the vertex order
	 * used by this class.
	 */
	public static boolean isConvex(Vector2D a, Vector2D b, Vector2D c) { // <=> vertex in outer angle is greater than 180
																			// degree

		if ((b.x - a.x) * (c.y - b.y) - (c.x - b.x) * (b.y - a.y) < 0) {
			// Example from main: a (100,0), b (200,0), c (200,200) give 100 * 200 - 0 * 0 = 20000,
			// which is not negative, so the result is false. Three collinear points give 0 and
			// also false, so such a vertex counts as reflex.
			return true;
		} else
			return false;
	}

	public boolean isReflex(int outerIndex1, int middleIndex, int outerIndex2) { // <=> vertex in outer angle is <180
																					// degree
		return !isConvex(outerIndex1, middleIndex, outerIndex2);
	}
	
	
	
	
	// A split vertex here is a reflex vertex whose two neighbours both lie on the same side of it in x.
	private boolean isSplitVertex(int indexOfVertex) {
		// isReflex is true for collinear vertices as well, since isConvex needs a strictly
		// negative cross product; the tip tests then decide.
		if (isReflex(indexOfVertex)) {
			int q = indexOfVertex - 1;
			if (q < 0)
				q = vertexCount - 1;

			Vector2D a = vertices.get(q);
			Vector2D b = vertices.get(indexOfVertex);
			Vector2D c = vertices.get((indexOfVertex + 1) % vertexCount);
			if (isTipOfLeftTurn(indexOfVertex)) {
				return true;
			}
			else if (isTipOfRightTurn(indexOfVertex)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true if both neighbours of the vertex lie at or to the right of it
	 * in x; on a vertical run, if the previous vertex has the larger y.
	 * @param indexOfVertex
	 * @return
	 */
	public boolean isTipOfLeftTurn(int indexOfVertex) {
		int q = indexOfVertex - 1;
		if (q < 0)
			q = vertexCount - 1;

		Vector2D a = vertices.get(q);
		Vector2D b = vertices.get(indexOfVertex);
		Vector2D c = vertices.get((indexOfVertex + 1) % vertexCount);
		if (a.x == b.x && b.x == c.x) {
			if (a.y > b.y)
				return true;
			else
				return false;
		} else if (a.x >= b.x && c.x >= b.x)
			return true;
		else
			return false;
	}

	/**
	 * True when the vertex and both ring neighbours share one x, so it sits inside a vertical run.
	 */
	public boolean isOnVerticalInBetween(int indexOfVertex) {
		int q = indexOfVertex - 1;
		if (q < 0)
			q = vertexCount - 1;

		Vector2D a = vertices.get(q);
		Vector2D b = vertices.get(indexOfVertex);
		Vector2D c = vertices.get((indexOfVertex + 1) % vertexCount);
		if (a.x == b.x && c.x == b.x)
			return true;
		return false;
	}

	/**
	 * Mirror of isTipOfLeftTurn: both neighbours lie at or left of the vertex in x, or, on a
	 * vertical run, the previous vertex has the smaller y.
	 */
	public boolean isTipOfRightTurn(int indexOfVertex) {
		int q = indexOfVertex - 1;
		if (q < 0)
			q = vertexCount - 1;

		Vector2D a = vertices.get(q);
		Vector2D b = vertices.get(indexOfVertex);
		Vector2D c = vertices.get((indexOfVertex + 1) % vertexCount);
		if (a.x == b.x && b.x == c.x) {
			if (a.y < b.y)
				return true;
			else
				return false;
		} else if (a.x <= b.x && c.x <= b.x)
			return true;
		else
			return false;
	}

	/**
	 * An unordered pair of vertex indices stored in a fixed order, smaller x first and, for equal
	 * x, smaller y first, so new Connection(3,7) equals new Connection(7,3).
	 */
	private class Connection {
		int p1, p2;

		public Connection(int p1, int p2) {
			Vector2D v1 = vertices.get(p1);
			Vector2D v2 = vertices.get(p2);
			if (v1.x < v2.x) {
				this.p1 = p1;
				this.p2 = p2;
			} else if (v1.x > v2.x) {
				this.p1 = p2;
				this.p2 = p1;
			} else {
				if (v1.y < v2.y) {
					this.p1 = p1;
					this.p2 = p2;
				} else {
					this.p1 = p2;
					this.p2 = p1;
				}
			}
		}

		@Override
		public int hashCode() {
			// p1 shifted left by 15 bits plus p2: p1 2 and p2 5 give 65536 + 5 = 65541.
			return (p1 << 15) + p2;
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof Connection) {
				Connection co = (Connection) other;
				if (co.p1 == p1 && co.p2 == p2)
					return true;
				else
					return false;
			} else
				return false;
		}
	}
	
	
	/**
	 * Returns true if the polygon has no split vertex.
	 */
	public boolean isMonotone() {
		// Indices are handed to ListUtils.mergeSort with a less-or-equal test on x, and each
		// vertex is then checked; any split vertex makes the result false.
		ArrayList<Integer> orderedVertexIndices = new ArrayList<Integer>();
		for (int i = 0; i < vertexCount; ++i) {
			orderedVertexIndices.add(i);
		}
		ListUtils.mergeSort(orderedVertexIndices, (Integer a, Integer b) -> {
			return vertices.get(a).x <= vertices.get(b).x;
		});

		for (int i = 0; i < vertexCount; ++i) {
			int k = orderedVertexIndices.get(i);
			if (isSplitVertex(k)) {
				return false;
			}
		}
		return true;

	}
	
	/**
	 * Assigns each vertex, in x order, to one of two chains, then builds triangles with a stack.
	 * It relies on isMonotone being true for this polygon, and its indices refer to the current
	 * vertices list.
	 */
	private PolygonTriangulation triangulateMonotone() {
		if (triangleIndices == null)
			triangleIndices = new ArrayList<>();

		// A triangle is answered directly; entries already in triangleIndices are kept and
		// appended to.
		PolygonTriangulation simpleCase = handleSingleTriangleCase();
		if (simpleCase != null)
			return simpleCase;

		triangulationVertices = new ArrayList<>();
		triangulationVertices.addAll(vertices);

		ArrayList<Integer> orderedVertexIndices = new ArrayList<Integer>();
		for (int i = 0; i < vertexCount; ++i) {
			orderedVertexIndices.add(i);
		}

		// The code below treats this list as sorted by ascending vertex x, so its first entry is
		// the leftmost vertex.
		ListUtils.mergeSort(orderedVertexIndices, (Integer a, Integer b) -> {
			return vertices.get(a).x <= vertices.get(b).x;
		});

		ArrayList<Integer> rightChain = new ArrayList<Integer>();
		ArrayList<Integer> leftChain = new ArrayList<Integer>();
		HashMap<Integer, ArrayList<Integer>> indexToChainMap = new HashMap<>();

		int j = orderedVertexIndices.get(0);
		int k = orderedVertexIndices.get(1);
		LinkedList<Integer> stack = new LinkedList<Integer>();
		stack.push(j);
		stack.push(k);
		int startIndex = 1;

		Vector2D s = vertices.get(j);
		Vector2D t = vertices.get(k);
		int q;
		// -17 is only an initial value; both branches below assign z before it is read.
		int r, z = -17;

		// When the two leftmost vertices share x, the one with lower y starts the right chain and
		// the other starts the left chain, and z becomes the ring successor of the left-chain
		// vertex.
		if (s.x == t.x) {
			if (s.y < t.y) {
				rightChain.add(j);
				indexToChainMap.put(j, rightChain);
				leftChain.add(k);
				indexToChainMap.put(k, leftChain);
				z = (k + 1) % vertexCount;
			} else {
				rightChain.add(k);
				indexToChainMap.put(k, rightChain);
				leftChain.add(j);
				indexToChainMap.put(j, leftChain);
				z = (j + 1) % vertexCount;
			}
			startIndex = 2;

		} else {
			rightChain.add(j);
			startIndex = 1;
			z = (j + 1) % vertexCount;
		}
		// z is the ring successor of the last left-chain vertex, and a vertex met in x order that
		// equals z extends the left chain; any other vertex joins the right chain. Example:
		// leftmost vertex 0 gives z 1, so if vertex 1 comes next in x order it joins the left
		// chain and z becomes 2.
		for (int i = startIndex; i < vertexCount; ++i) {
			r = orderedVertexIndices.get(i);
			boolean assignmentCompleteInThisIteration = false;
			// Two consecutive vertices in x order with equal x are assigned together, and the loop
			// then skips the second.
			if (i < vertexCount - 1) {
				q = orderedVertexIndices.get(i + 1);
				if (vertices.get(r).x == vertices.get(q).x) {
					// two vertices that lie on the same line (vertical line split into left
					// and right vertex)
					if (vertices.get(r).y < vertices.get(q).y) {
						rightChain.add(r);
						indexToChainMap.put(r, rightChain);
						leftChain.add(q);
						indexToChainMap.put(q, leftChain);
						j = q;
					} else {
						rightChain.add(q);
						indexToChainMap.put(q, rightChain);
						leftChain.add(r);
						indexToChainMap.put(r, leftChain);
						j = r;
					}
					z = (j + 1) % vertexCount;

					++i;
					assignmentCompleteInThisIteration = true;
				}
			}

			if (!assignmentCompleteInThisIteration) {
				if (r == z) {
					// current vertex must be appended to the left chain
					leftChain.add(r);
					indexToChainMap.put(r, leftChain);
					j = r;
					z = (j + 1) % vertexCount;
				} else {
					rightChain.add(r);
					indexToChainMap.put(r, rightChain);
				}

			}

		}

		// Visits the interior vertices in x order. A vertex on a different chain from the stack
		// top is joined to every stacked pair, and the stack restarts with the old top and this
		// vertex. On the same chain, a reflex corner at the top is pushed; otherwise the top is
		// popped and one triangle (second, top, cur) is emitted.
		for (int i = 2; i < vertexCount - 1; ++i) {
			int second = stack.get(1);
			int top = stack.getFirst();
			int cur = orderedVertexIndices.get(i);

			ArrayList<Integer> chainForTop = indexToChainMap.get(top);
			ArrayList<Integer> chainForCur = indexToChainMap.get(cur);
			if (chainForTop != chainForCur) {
				for (int x = 0; x < stack.size() - 1; ++x) {
					addTriangleIndices(cur, stack.get(x + 1), stack.get(x));
					drawTriangleInTestVP(cur, stack.get(x + 1), stack.get(x));
				}
				stack.clear();
				stack.push(top);
				stack.push(cur);
			} else {
				// The reflex test takes its arguments in opposite order for the two chains,
				// because the chains run around the ring in opposite directions as x grows.
				if ((chainForCur == rightChain && isReflex(cur, top, second)) || (chainForCur == leftChain && isReflex(second, top, cur))) {
					stack.push(cur);
				} else {
					stack.pop();
					stack.push(cur);
					addTriangleIndices(second, top, cur);
					drawTriangleInTestVP(second, top, cur);

				}
			}

		}
		// The rightmost vertex is joined to every consecutive pair still on the stack.
		if (!stack.isEmpty()) {
			int cur = orderedVertexIndices.get(vertexCount - 1);
			for (int x = 0; x < stack.size() - 1; ++x) {
				addTriangleIndices(cur, stack.get(x + 1), stack.get(x));
				drawTriangleInTestVP(cur, stack.get(x + 1), stack.get(x));
			}
		} else {

			// show last triangle
			int second = stack.get(1);
			int top = stack.getFirst();
			addTriangleIndices(vertexCount - 1, top, second);
			drawTriangleInTestVP(orderedVertexIndices.get(vertexCount - 1), top, second);
		}
		return getMyTriangulation();
	}

	/**
	 * Map key marking a removed vertex that belongs after the last remaining vertex; its
	 * Float.MAX_VALUE coordinates set it apart from ordinary vertices.
	 */
	private static final Vector2D LAST_VERTEX_WAS_REMOVED_IN_EAR_CLIPPING_PHASE_AND_HAS_TO_BE_INCLUDED_IN_RECONSTRUCTION = new Vector2D(Float.MAX_VALUE,
			Float.MAX_VALUE);

	/**
	 * Built by buildVertexIntervallInfluenceMap: each edge's pair of endpoint indices is listed
	 * under its smaller x in the lower map and under its larger x in the higher map.
	 */
	private TreeMap<Double, LinkedList<Vector2DInt>> lowerIntervallLimits;
	private TreeMap<Double, LinkedList<Vector2DInt>> higherIntervallLimits;

	/**
	 * Inserts each removed vertex that earClipped maps from a remaining vertex just before that
	 * vertex, puts the marker entry's vertex at the end, and returns a map from old to new index.
	 * Example: [A, B, C] with {B -> X} becomes [A, X, B, C] with the map 0 -> 0, 1 -> 2, 2 -> 3.
	 */
	private HashMap<Integer, Integer> reconstructVerticesAfterReducementFromEarClipping(HashMap<Vector2D, Vector2D> earClipped) {
		ArrayList<Vector2D> reconstructVertices = new ArrayList<>();
		HashMap<Integer, Integer> reducedIndicesToReconstructedIndicesMap = new HashMap<>();
		int r = 0, s = 0;
		for (Vector2D v : vertices) {
			if (earClipped.containsKey(v)) {

				reconstructVertices.add(earClipped.get(v));
				++s;
			}
			reconstructVertices.add(v);
			reducedIndicesToReconstructedIndicesMap.put(r, s);
			++r;
			++s;
		}
		if (earClipped.containsKey(LAST_VERTEX_WAS_REMOVED_IN_EAR_CLIPPING_PHASE_AND_HAS_TO_BE_INCLUDED_IN_RECONSTRUCTION)) {
			reconstructVertices.add(earClipped.get(LAST_VERTEX_WAS_REMOVED_IN_EAR_CLIPPING_PHASE_AND_HAS_TO_BE_INCLUDED_IN_RECONSTRUCTION));
		}

		vertices = reconstructVertices;
		vertexCount = vertices.size();
		return reducedIndicesToReconstructedIndicesMap;

	}

	public HashMap<Vector2D, Vector2D> earClipVerticalLineSegments() {
		HashMap<Vector2D, Vector2D> clipped = new HashMap<>();
		return clipped;
	}

	/**
	 * Exactly three vertices give one counterclockwise triangle and a copy of the vertex list;
	 * otherwise null tells the caller to continue.
	 */
	private PolygonTriangulation handleSingleTriangleCase() {
		if (vertexCount == 3) {
			addTriangleIndices(0, 1, 2);
			triangulationVertices = new ArrayList<Vector2D>();
			triangulationVertices.addAll(vertices);
			return getMyTriangulation();
		}
		return null;
	}

	/**
	 * The returned view reads triangleIndices and triangulationVertices when its methods are
	 * called, not when it is created, so later changes to this polygon show through it.
	 */
	private PolygonTriangulation getMyTriangulation() {
		return new PolygonTriangulation() {

			@Override
			public ArrayList<Integer> getTriangleIndices() {
				// Each call copies the triples, clears the live list and re-adds them through
				// addTriangleIndices, which orders every triangle counterclockwise against the
				// current vertices; the live list is returned.
				ArrayList<Integer> assureCounterClockWise = new ArrayList<Integer>();
				assureCounterClockWise.addAll(triangleIndices);
				triangleIndices.clear();
				for (int i = 0; i < assureCounterClockWise.size() / 3; ++i) {
					int a = assureCounterClockWise.get(i * 3);
					int b = assureCounterClockWise.get(i * 3 + 1);
					int c = assureCounterClockWise.get(i * 3 + 2);
					addTriangleIndices(a, b, c);
				}
				return triangleIndices;
			}

			@Override
			public ArrayList<Vector2D> getVertices() {
				return triangulationVertices;
			}
		};
	}

	/**
	 * Cross product of (b - a) and (c - a); only a positive value counts as counterclockwise, so
	 * collinear points give false. For a (0,0), b (1,0), c (0,1): 1 * 1 - 0 * 0 = 1.
	 */
	private boolean isCounterClockwise(Vector2D a, Vector2D b, Vector2D c) {
		double crossProduct = ((b.x - a.x) * (c.y - a.y)) - ((b.y - a.y) * (c.x - a.x));
		if (crossProduct > 0)
			return true;
		else
			return false;
	}

	/**
	 * Triangles that fail the test, collinear ones included, are stored with their last two
	 * indices swapped.
	 */
	private void addTriangleIndices(int p1, int p2, int p3) {
		Vector2D a = vertices.get(p1);
		Vector2D b = vertices.get(p2);
		Vector2D c = vertices.get(p3);
		if (isCounterClockwise(a, b, c)) {
			triangleIndices.add(p1);
			triangleIndices.add(p2);
			triangleIndices.add(p3);
		} else {
			triangleIndices.add(p1);
			triangleIndices.add(p3);
			triangleIndices.add(p2);
		}
	}

	/**
	 * Uses testVP without creating it, so a draw helper must have created the window first.
	 */
	private void printVerticeNumbersInDebuggingWindow(int xOffset, int yOffset, int r, int g, int b) {
		if (debugWindows) {
			int i = 0;
			for (Vector2D v : vertices) {
				testVP.drawString("" + i, (int) (v.x * currentSizeFakt + xOffset), (int) (v.y * currentSizeFakt + yOffset), 10, 10, debugCol);
				i++;
			}
			testVP.copyBackgroundBuffer();
		}

	}

	/**
	 * Each pair is stored as (index of the smaller-x end, index of the other end); for equal x,
	 * the edge's second index k goes first. Several edges can share one x key, hence the lists.
	 */
	private void buildVertexIntervallInfluenceMap() {
		lowerIntervallLimits = new TreeMap<>();
		higherIntervallLimits = new TreeMap<>();
		for (int j = 0; j < vertexCount; ++j) {
			int k = (j + 1) % vertexCount;
			Vector2D a = vertices.get(j);
			Vector2D v = vertices.get(k);
			if (a.x < v.x) {
				LinkedList<Vector2DInt> li = lowerIntervallLimits.get(a.x);
				if (li == null) {
					li = new LinkedList<>();
					lowerIntervallLimits.put(a.x, li);
				}
				li.add(new Vector2DInt(j, k));
				li = higherIntervallLimits.get(v.x);
				if (li == null) {
					li = new LinkedList<>();
					higherIntervallLimits.put(v.x, li);
				}
				li.add(new Vector2DInt(j, k));
			} else {
				LinkedList<Vector2DInt> li = lowerIntervallLimits.get(v.x);
				if (li == null) {
					li = new LinkedList<>();
					lowerIntervallLimits.put(v.x, li);
				}
				li.add(new Vector2DInt(k, j));
				li = higherIntervallLimits.get(a.x);
				if (li == null) {
					li = new LinkedList<>();
					higherIntervallLimits.put(a.x, li);
				}
				li.add(new Vector2DInt(k, j));
			}
		}
	}

	/**
	 * Lists, as (i, i + 1) index pairs, every edge for which findIntersection with the segment
	 * from start to goal returns a point.
	 */
	private ArrayList<Vector2DInt> segmentsCrossing(Vector2D start, Vector2D goal) {
		double minx = Math.min(start.x, goal.x);
		double maxx = Math.max(start.x, goal.x);
		LineSegment2D tested = new LineSegment2D(start,goal);
		ArrayList<Vector2DInt> li = new ArrayList<>();
		for (int i = 0; i < vertexCount; ++i) {
			int j = (i + 1) % vertexCount;
			Vector2D a =vertices.get(i); 
			Vector2D b = vertices.get(j);
			Vector2D is = tested.findIntersection(new LineSegment2D(a,b));
			if(is != null) {
				li.add(new Vector2DInt(i,j));
			}
		}
		Vector2D a =vertices.get(vertexCount-1); 
		Vector2D b = vertices.get(0);
		Vector2D is = tested.findIntersection(new LineSegment2D(a,b));
		if(is != null) {
			li.add(new Vector2DInt(vertexCount-1,0));
		}
		return li;
	}
	
	public PolygonTriangulation triangulate() {
		return triangulate("");
	}
	/**
	 * path names the branch of the recursion with one letter per split, L for the part running
	 * forward from the split vertex and R for the rest, and it titles the debug window.
	 */
	private PolygonTriangulation triangulate(String path) {
		
		currentSizeFakt = 16.0;
		if (path.equals("RRL"))
			System.out.println();
		prepareTestVP(path);

		// A fresh index list is started on every call, so an earlier triangulation of this polygon
		// is discarded.
		triangleIndices = new ArrayList<Integer>();
		PolygonTriangulation simpleCase = handleSingleTriangleCase();
		if (simpleCase != null)
			return simpleCase;

		// Vertices that appear as values in earClipped are taken out before triangulating;
		// reconstructVerticesAfterReducementFromEarClipping later puts them back and renumbers the
		// indices.
		HashMap<Vector2D, Vector2D> earClipped = earClipVerticalLineSegments();
		for (Vector2D e : earClipped.values()) {
			vertices.remove(e);
			vertexCount--;
		}
		// Only indices added after this position are renumbered later.
		int numberOfEarClipIndices = triangleIndices.size();
		// Without split vertices, the sweep handles the polygon in one pass; its indices refer to
		// the reduced list and are mapped onto the rebuilt one.
		if (isMonotone()) {
		
			
			triangulateMonotone();
			HashMap<Integer, Integer> reducedIndicesToReconstructedIndicesMap = reconstructVerticesAfterReducementFromEarClipping(earClipped);
			for (int i = numberOfEarClipIndices; i < triangleIndices.size(); ++i) {
				int k = triangleIndices.get(i);
				triangleIndices.set(i, reducedIndicesToReconstructedIndicesMap.get(k));
			}
			
			
			return getMyTriangulation();
		}

		ArrayList<Integer> orderedVertexIndices = new ArrayList<Integer>();
		for (int i = 0; i < vertexCount; ++i) {
			orderedVertexIndices.add(i);
		}
		ListUtils.mergeSort(orderedVertexIndices, (Integer a, Integer b) -> {
			return vertices.get(a).x <= vertices.get(b).x;
		});
		
		buildVertexIntervallInfluenceMap();
		// Only the first split vertex in x order is handled here; the two halves are triangulated
		// by recursive calls, which deal with any remaining split vertices.
		for (int i = 0; i < vertexCount; ++i) {
			int k = orderedVertexIndices.get(i);
			if (isSplitVertex(k)) {

				
				int p = -1;
					Vector2D splitVertex = vertices.get(k);
					int indexOfNextInPolygonOrder = (k+1) % vertexCount;
					int indexOfPrevInPolygonOrder = k == 0 ? vertexCount - 1 : k - 1;
					int u = i;
					// The partner search walks the x-ordered list from the split vertex, toward
					// larger x for a right-turn tip and toward smaller x for a left-turn tip,
					// wrapping around at the ends.
					int z = 1;
					if(isTipOfLeftTurn(k))
						z = -1;
					boolean foundIntermediate;
					do {
						foundIntermediate = false;
						u = (u + z) % vertexCount;
						// Java's % keeps the sign, so -1 % n is -1; adding vertexCount turns it
						// into n - 1.
						if(u < 0)
							u += vertexCount;
						int m = orderedVertexIndices.get(u);
						// A candidate is skipped if it is a ring neighbour of the split vertex, or
						// if the diagonal to it meets an edge that touches neither end; the first
						// candidate passing both tests is taken.
						if (m == indexOfNextInPolygonOrder || m == indexOfPrevInPolygonOrder) {
							foundIntermediate = true;
						} else {
							Vector2D g = vertices.get(m);
							ArrayList<Vector2DInt> crossing = segmentsCrossing(splitVertex, g);
							for (Vector2DInt potCutter : crossing) {
								if (potCutter.x != k && potCutter.y != k && potCutter.x != m && potCutter.y != m) {
									foundIntermediate = true;
									break;
								}
							}
						}
					} while (foundIntermediate);
					p = orderedVertexIndices.get(u);

					Vector2D start = vertices.get(k);
					Vector2D goal = vertices.get(p);

					Vector2D cur = start;
					HashMap<Integer, Integer> leftIndexToMainIndexMap = new HashMap<Integer, Integer>();
					Polygon subLeft = new Polygon();
					int t = k;
					int count = 0;

					// The ring from k forward to p, both included, becomes subLeft, and the ring
					// from p forward back to k becomes subRight. With 8 vertices, k 2 and p 6 give
					// [2,3,4,5,6] and [6,7,0,1,2]. The maps record which main index each
					// sub-polygon position came from.
					while (!cur.equals(goal)) {
						subLeft.addVertex(cur);
						leftIndexToMainIndexMap.put(count, t);
						count++;
						t = (t + 1) % vertexCount;
						cur = vertices.get(t);

					}
					subLeft.addVertex(goal);
					leftIndexToMainIndexMap.put(count, p);
					Polygon subRight = new Polygon();
					HashMap<Integer, Integer> rightIndexToMainIndexMap = new HashMap<Integer, Integer>();
					cur = goal;
					goal = start;
					start = cur;
					t = p;
					count = 0;

					while (!cur.equals(goal)) {
						subRight.addVertex(cur);
						rightIndexToMainIndexMap.put(count, t);
						count++;
						t = (t + 1) % vertexCount;
						cur = vertices.get(t);

					}
					subRight.addVertex(goal);
					rightIndexToMainIndexMap.put(count, k);

					// Each half is triangulated on its own, sharing vertex objects with this
					// polygon.
					PolygonTriangulation left = subLeft.triangulate(path + "L");
					PolygonTriangulation right = subRight.triangulate(path + "R");

					// Indices from the halves are translated from sub position to main index, then
					// to the rebuilt list, before they are added.
					HashMap<Integer, Integer> reducedIndicesToReconstructedIndicesMap = reconstructVerticesAfterReducementFromEarClipping(earClipped);

					triangulationVertices = new ArrayList<Vector2D>();
					triangulationVertices.addAll(vertices);

					for (int j = 0; j < left.getTriangleIndices().size();) {
						int a = left.getTriangleIndices().get(j++);
						int b = left.getTriangleIndices().get(j++);
						int c = left.getTriangleIndices().get(j++);
						addTriangleIndices(reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(a)),
								reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(b)),
								reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(c)));
						drawTriangleInTestVP(reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(a)),
								reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(b)),
								reducedIndicesToReconstructedIndicesMap.get(leftIndexToMainIndexMap.get(c)));
					}
					for (int j = 0; j < right.getTriangleIndices().size();) {
						int a = right.getTriangleIndices().get(j++);
						int b = right.getTriangleIndices().get(j++);
						int c = right.getTriangleIndices().get(j++);
						addTriangleIndices(reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(a)),
								reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(b)),
								reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(c)));

						drawTriangleInTestVP(reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(a)),
								reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(b)),
								reducedIndicesToReconstructedIndicesMap.get(rightIndexToMainIndexMap.get(c)));

					}
					return getMyTriangulation();
				

			}
		}

		// Reached only if the polygon is not monotone and yet the loop found no split vertex, a
		// state the code treats as impossible.
		earClipVerticalLineSegments();
		isMonotone();
		throw new RuntimeException("Code location should not be reached.");

	}

	/**
	 * Temporarily forces debug drawing on, redraws the outline and every stored triangle, then
	 * restores the flag; triangleIndices must not be null, so call triangulate first.
	 */
	public void showTriangulationInDebugWindow() {
		boolean dW = debugWindows;
		debugWindows = true;
		prepareTestVP("Polygon");
		for (int i = 0; i < triangleIndices.size() / 3; ++i) {
			drawTriangleInTestVP(triangleIndices.get(i * 3), triangleIndices.get(i * 3 + 1), triangleIndices.get(i * 3 + 2));
		}
		debugWindows = dW;

	}

	/**
	 * Creates the window on first use, titled with toString(). Coordinates are scaled by
	 * currentSizeFakt and truncated to int, so x 12.7 at factor 16 lands on pixel 203.
	 */
	private void drawTriangleInTestVP(int a, int b, int c) {
		if (debugWindows) {
			if (testVP == null)
				testVP = new ViewPortSW(this.toString(), 800, 800, true, false);

			Vector2D u = vertices.get(a);
			Vector2D v = vertices.get(b);
			Vector2D w = vertices.get(c);
			testVP.drawLine((int) (u.x * currentSizeFakt), (int) (u.y * currentSizeFakt), (int) (v.x * currentSizeFakt), (int) (v.y * currentSizeFakt), debugCol);
			testVP.drawLine((int) (v.x * currentSizeFakt), (int) (v.y * currentSizeFakt), (int) (w.x * currentSizeFakt), (int) (w.y * currentSizeFakt), debugCol);
			testVP.drawLine((int) (w.x * currentSizeFakt), (int) (w.y * currentSizeFakt), (int) (u.x * currentSizeFakt), (int) (u.y * currentSizeFakt), debugCol);

			testVP.copyBackgroundBuffer();
		}

	}

	/**
	 * Clears the window and draws the outline with its own scale and color, labelling each vertex
	 * index 5 pixels away from its corner.
	 */
	private void drawPolyWithIndizesInTestVP(double sizeFakt, Color c) {
		if (debugWindows) {
			if (testVP == null)
				testVP = new ViewPortSW(this.toString(), 800, 800, true, false);

			testVP.clearViewPort();
			for (int i = 0; i < vertexCount; ++i) {
				Vector2D u = vertices.get(i);
				Vector2D v = vertices.get((i + 1) % vertexCount);
				testVP.drawLine((int) (u.x * sizeFakt), (int) (u.y * sizeFakt), (int) (v.x * sizeFakt), (int) (v.y * sizeFakt), c);
				testVP.drawString("" + i, (int) (u.x * sizeFakt + 5), (int) (u.y * sizeFakt + 5), 12, 12, c);
			}

			testVP.copyBackgroundBuffer();
		}

	}

	private void drawLineSegInTestVP(Vector2D a, Vector2D b) {
		if (debugWindows) {
			if (testVP == null)
				testVP = new ViewPortSW(this.toString(), 800, 800, true, false);

		
			testVP.drawLine((int) (a.x * currentSizeFakt), (int) (a.y * currentSizeFakt), (int) (b.x * currentSizeFakt), (int) (b.y * currentSizeFakt), debugCol);

			testVP.copyBackgroundBuffer();
		}

	}

	/**
	 * Clears the window and draws the outline at currentSizeFakt with index labels; it reads
	 * vertices.get(0), so with debugWindows on the polygon must have at least one vertex.
	 */
	private void prepareTestVP(String path) {
		if (debugWindows) {
			if (testVP == null)
				testVP = new ViewPortSW(path, 800, 800, true, false);

			testVP.clearViewPort();

			for (int i = 0; i < vertexCount - 1; ++i) {
				Vector2D v = vertices.get(i);
				Vector2D w = vertices.get(i + 1);
				testVP.drawLine((int) (v.x * currentSizeFakt), (int) (v.y * currentSizeFakt), (int) (w.x * currentSizeFakt), (int) (w.y * currentSizeFakt), debugCol);
				testVP.drawString("" + i, (int) (v.x * currentSizeFakt + 5), (int) (v.y * currentSizeFakt + 5), 10, 10, debugCol);
			}
			Vector2D v = vertices.get(0);
			Vector2D w = vertices.get(vertexCount - 1);
			testVP.drawLine((int) (v.x * currentSizeFakt), (int) (v.y * currentSizeFakt), (int) (w.x * currentSizeFakt), (int) (w.y * currentSizeFakt), debugCol);
			testVP.drawString("" + (vertexCount - 1), (int) (w.x * currentSizeFakt + 5), (int) (w.y * currentSizeFakt + 5), 10, 10, debugCol);
			testVP.copyBackgroundBuffer();
		}

	}

	/**
	 * Scale from polygon coordinates to pixels for debug drawing; triangulate sets it to 16.
	 */
	double currentSizeFakt = 8.0;
	/**
	 * Created by the first draw call made while debugWindows is true, then reused.
	 */
	ViewPortSW testVP;
	
	
	
	/**
	 * Prints the corner test for three fixed points, which is false as traced at isConvex.
	 */
	public static void main(String[] args) {
		Vector2D a = new Vector2D(100, 0);
		Vector2D b = new Vector2D(200, 0);
		Vector2D c = new Vector2D(200, 200);
		System.out.println(isConvex(a, b, c));
		new Polygon();
	}
	
	/**
	 * Result of a triangulation: getTriangleIndices returns flat triples that index into the list
	 * returned by getVertices.
	 */
	public interface PolygonTriangulation {
		public ArrayList<Vector2D> getVertices();
		public ArrayList<Integer> getTriangleIndices();
	}
	

}
