/*
 * Turns the pixels of a texture that pass a PixelFilter into an extruded 3D solid. The constructor
 * scans the texture column by column and grows side-connected pixel regions (Blob), linking each
 * blob into a grid of sets keyed by pixel-corner coordinates so that neighbouring blobs can be
 * found and merged. For each blob, the corners where its outline turns are joined into
 * axis-aligned segments, which are chained into closed loops and oriented. The code treats the
 * first loop as the outer outline and any others as holes. The resulting polygons are
 * triangulated, scaled to width × height, and extruded into top and bottom caps at ±depth/2 with
 * side walls between them.
 */
package callero.simple3D.objects;

import de.telratro.abstracttools.HashCollection;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.LineSegment2D;
import callero.simple3D.mathprimitives.LineSegment2DInt;
import callero.simple3D.mathprimitives.Matrix4Df;
import callero.simple3D.mathprimitives.Vector2D;
import callero.simple3D.mathprimitives.Vector2DInt;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * All mesh data is added through addPoint and specifyTriangle while the constructor runs, and
 * finalize is called once everything is in place.
 */
public class DerivationOf2D extends Primitive3D
{
	/**
	 * Decides for each pixel's RGB values whether the pixel becomes part of the solid.
	 */
	public interface PixelFilter
	{
		public boolean include(int r, int g, int b);
	}

	/**
	 * Pixel (x, y) covers the unit square whose corners are the grid points (x, y) to (x + 1, y +
	 * 1). Corner (x, y) is therefore the upper left corner of pixel (x, y), and pixel and corner
	 * coordinates share one grid.
	 */
	private static class PixelCorners
	{
		Vector2DInt[] pixelCorners;

		// sides as IDs of start and end points
		int[][] sides;

		/**
		 * Indexed by corner id 0..3; each entry lists the three pixels other than this one that
		 * touch that corner.
		 */
		Vector2DInt[][] cornerNeighBourPixels;
		/**
		 * Indexed like sides, so entry i is the pixel across side i.
		 */
		Vector2DInt[] sideNeighBourBixels;

		public PixelCorners(int x, int y)
		{
			// corners: 0 upper left, 1 upper right, 2 lower left, 3 lower
			// right
			pixelCorners = new Vector2DInt[] { new Vector2DInt(x, y),
					new Vector2DInt(x + 1, y), new Vector2DInt(x, y + 1),
					new Vector2DInt(x + 1, y + 1) };

			// sides: upper, lower, left, right
			sides = new int[][] { { 0, 1 }, { 2, 3 }, { 0, 2 }, { 1, 3 } };

			// for each corner the other pixels touching it: horizontal,
			// vertical and diagonal neighbour
			cornerNeighBourPixels = new Vector2DInt[][] {
					{ new Vector2DInt(x - 1, y), new Vector2DInt(x, y - 1),
							new Vector2DInt(x - 1, y - 1) },
					{ new Vector2DInt(x + 1, y), new Vector2DInt(x, y - 1),
							new Vector2DInt(x + 1, y - 1) },
					{ new Vector2DInt(x - 1, y), new Vector2DInt(x, y + 1),
							new Vector2DInt(x - 1, y + 1) },
					{ new Vector2DInt(x + 1, y), new Vector2DInt(x, y + 1),
							new Vector2DInt(x + 1, y + 1) } };

			// for each side the pixel across it: above, below, left, right
			sideNeighBourBixels = new Vector2DInt[] {
					new Vector2DInt(x, y - 1), new Vector2DInt(x, y + 1),
					new Vector2DInt(x - 1, y), new Vector2DInt(x + 1, y) };
		}
	}

	/**
	 * Hashes and compares by a per-instance id rather than by contents. This lets these sets sit
	 * inside Blob.referencedBy while blobs are added to and removed from them. A content-based
	 * hash would change with every such edit and would make two empty sets equal.
	 */
	private static class UniqueHashSet<K> extends HashSet<K>
	{
		/**
		 * Shared by every instance; each new set takes the current value, starting at 0, and then
		 * increments it.
		 */
		private static long idCounter = 0;

		private long id;

		public UniqueHashSet()
		{
			super();
			this.id = idCounter;
			idCounter++;
		}

		@Override
		public int hashCode()
		{
			// The long id is truncated to an int for hashing, while equals still compares the full
			// long.
			return (int) this.id;
		}

		@Override
		public boolean equals(Object other)
		{
			if (other instanceof UniqueHashSet<?>)
			{
				if (((UniqueHashSet<?>) other).id == this.id)
					return true;
				else
					return false;
			}
			else
				return false;
		}
	}

	/**
	 * A region of side-connected pixels. Alongside its pixels it keeps the grid corners of those
	 * pixels and sorts them into inner and outer corners, where outer means the outline turns
	 * there.
	 */
	private static class Blob
	{
		HashSet<Vector2DInt> allVectors = new HashSet<>();
		/**
		 * Corners that are either fully surrounded by blob pixels or lie in the middle of a
		 * straight stretch of the outline.
		 */
		HashSet<Vector2DInt> innerVectors = new HashSet<>();
		/**
		 * Turning points of the outline; getLineSegmentsFromBlob builds its edges between these.
		 */
		HashSet<Vector2DInt> outerVectors = new HashSet<>();

		HashSet<Vector2DInt> pixelCoords = new HashSet<>();

		/**
		 * Every corner-grid set that lists this blob. integrate uses it to swap the absorbed blob
		 * for this one, so no grid cell keeps pointing at a merged-away blob.
		 */
		HashSet<HashSet<Blob>> referencedBy;

		/**
		 * These four extremes are updated by incorporatePixel and reported by toString.
		 */
		Vector2DInt leftmostPix;
		Vector2DInt rightmostPix;
		Vector2DInt upmostPix;
		Vector2DInt downmostPix;

		/**
		 * A one-pixel blob starts with all four corners outer. It is linked both ways with
		 * blobSet, so the set contains the blob and the blob's referencedBy contains the set.
		 */
		public Blob(int x, int y, HashSet<Blob> blobSet)
		{
			leftmostPix = new Vector2DInt(x, y);
			rightmostPix = leftmostPix;
			upmostPix = leftmostPix;
			downmostPix = leftmostPix;

			pixelCoords.add(leftmostPix);
			PixelCorners pc = new PixelCorners(x, y);
			this.allVectors.add(pc.pixelCorners[0]);
			this.allVectors.add(pc.pixelCorners[1]);
			this.allVectors.add(pc.pixelCorners[2]);
			this.allVectors.add(pc.pixelCorners[3]);
			this.outerVectors.addAll(allVectors);

			referencedBy = new HashSet<>();

			referencedBy.add(blobSet);
			blobSet.add(this);
		}

		/**
		 * Reclassifies the new pixel's corners against the pixels already in the blob. A side
		 * whose neighbour pixel is in the blob can give inner endpoints. Example: adding (1,0) to
		 * a blob holding (0,0) makes (1,0) and (1,1) inner, leaving (0,0), (0,1), (2,0) and (2,1)
		 * as the outer corners of the 1×2 rectangle.
		 */
		public void incorporatePixel(int x, int y)
		{
			PixelCorners pc = new PixelCorners(x, y);

			// get pixels inner corners
			HashSet<Vector2DInt> pixelInner = new HashSet<>();

			for (int i = 0; i < 4; i++)
			{
				Vector2DInt sideStart = pc.pixelCorners[pc.sides[i][0]];
				Vector2DInt sideEnd = pc.pixelCorners[pc.sides[i][1]];

				if (this.pixelCoords.contains(pc.sideNeighBourBixels[i]))
				{
					// The side neighbour is one of the three pixels counted here, so na is at
					// least 1.
					int na = 0;
					for (int j = 0; j < 3; j++)
					{
						na += this.pixelCoords.contains(pc.cornerNeighBourPixels[pc.sides[i][0]][j]) ? 1
								: 0;
					}
					// A count of 1 means the corner sits midway along a straight edge, and 3 means
					// it is fully enclosed; both cases are inner. A count of 2 is a concave turn
					// in an L-shape, so the corner stays outer.
					if (na == 1 || na == 3)
					{
						pixelInner.add(sideStart);
						this.innerVectors.add(sideStart);
						this.outerVectors.remove(sideStart);
					}

					int nb = 0;
					for (int j = 0; j < 3; j++)
					{
						nb += this.pixelCoords.contains(pc.cornerNeighBourPixels[pc.sides[i][1]][j]) ? 1
								: 0;
					}
					if (nb == 1 || nb == 3)
					{
						pixelInner.add(sideEnd);
						this.innerVectors.add(sideEnd);
						this.outerVectors.remove(sideEnd);
					}
				}
			}

			// Corners of the new pixel that did not qualify as inner are made outer again, even if
			// they were inner before. Example: with (0,0) and (1,0) present, corner (1,1) is
			// inner; adding (1,1) gives it a count of 2, and it becomes an L-turn.
			for (Vector2DInt c : pc.pixelCorners)
			{
				if (!pixelInner.contains(c))
				{
					if (this.innerVectors.contains(c))
						this.innerVectors.remove(c);
					this.outerVectors.add(c);
					this.allVectors.add(c);
				}
			}

			// add pixel to list
			Vector2DInt v = new Vector2DInt(x, y);
			this.pixelCoords.add(v);

			// update dimensions of pixel
			if (x < this.leftmostPix.x)
				this.leftmostPix = v;
			if (x > this.rightmostPix.x)
				this.rightmostPix = v;
			if (y < this.upmostPix.y)
				this.upmostPix = v;
			if (y > this.downmostPix.y)
				this.downmostPix = v;
		}

		/**
		 * Connection means sharing a side with a blob pixel; touching at a corner alone does not
		 * count.
		 */
		public boolean pixelIsConnected(int x, int y)
		{
			PixelCorners pc = new PixelCorners(x, y);

			if (this.pixelCoords.contains(pc.sideNeighBourBixels[0])
					|| this.pixelCoords.contains(pc.sideNeighBourBixels[1])
					|| this.pixelCoords.contains(pc.sideNeighBourBixels[2])
					|| this.pixelCoords.contains(pc.sideNeighBourBixels[3]))
				return true;
			else
				return false;
		}

		/**
		 * Stops at the first pixel of this blob that lies beside a pixel of other.
		 */
		public boolean blobsAreConnected(Blob other)
		{
			for (Vector2DInt p : this.pixelCoords)
			{
				if (other.pixelIsConnected(p.x, p.y))
					return true;
			}

			return false;
		}

		/**
		 * Replays each of other's pixels through incorporatePixel so that corner classes are
		 * recomputed for the combined shape, then moves all of other's grid references to this
		 * blob. other's own fields are left as they were.
		 */
		public void integrate(Blob other)
		{
			for (Vector2DInt v : other.pixelCoords)
				this.incorporatePixel(v.x, v.y);

			// referrer.remove(other) relies on Blob's identity equality, since Blob does not
			// override equals.
			for (HashSet<Blob> referrer : other.referencedBy)
			{
				// every set that referenced other now references this blob
				referrer.remove(other);
				referrer.add(this);

				this.referencedBy.add(referrer);
			}
		}

		public boolean containsPixel(int x, int y)
		{
			return this.pixelCoords.contains(new Vector2DInt(x, y));
		}

		/**
		 * Keeps both directions of the link in step: the set lists this blob and referencedBy
		 * lists the set.
		 */
		public void announceNewReference(HashSet<Blob> ref)
		{
			this.referencedBy.add(ref);
			ref.add(this);
		}

		@Override
		public String toString()
		{
			String text = "blob in rectangle from (" + leftmostPix.x + ", "
					+ upmostPix.y + ")" + " to (" + rightmostPix.x + ", "
					+ downmostPix.y + ")\n";
			text += "number of pix: " + this.pixelCoords.size() + "\n";
			text += "number of references: " + this.referencedBy.size() + "\n";
			text += "number of corners: " + this.allVectors.size() + "\n";
			text += "number of inner corners: " + this.innerVectors.size()
					+ "\n";
			text += "number of outer corners: " + this.outerVectors.size();

			return text;
		}
	}

	/**
	 * Walks every triple of indices into colorBases depth-first and returns a colour for the
	 * triple whose index current[2] + current[1]*k + current[0]*k² equals goal. Example: k = 3,
	 * goal = 5 gives [0,1,2], i.e. colorBases 0, 1, 2. When all three indices are equal, the
	 * result is (current[0], 70, 70). A goal of k³ or more yields null, and current needs at least
	 * three slots.
	 */
	private SimpleColor getDebugColor(int[] colorBases, int depth, int goal,
			int[] current)
	{
		for (int i = 0; i < colorBases.length; i++)
		{
			current[depth] = i;
			if (depth == 2)
			{
				int k = colorBases.length;
				int index = current[2] + current[1] * k + current[0] * k * k;

				if (index == goal)
				{
					if (current[0] != current[1] || current[0] != current[2])
						return new SimpleColor(colorBases[current[0]],
								colorBases[current[1]], colorBases[current[2]]);
					else
						return new SimpleColor(current[0], 70, 70);
				}
			}
			else
			{
				SimpleColor col = this.getDebugColor(colorBases, depth + 1,
						goal, current);
				if (col != null)
					return col;
			}
		}

		return null;
	}

	/**
	 * knownPixelObjects is indexed by corner coordinates, so it is one larger than the texture in
	 * each direction. Each cell holds the blobs that touch that grid point.
	 */
	public DerivationOf2D(Texture source, double width, double height,
			double depth, PixelFilter filter)
	{
		super(source.toString());

		// find blob vectors

		@SuppressWarnings("unchecked")
		UniqueHashSet<Blob>[][] knownPixelObjects = new UniqueHashSet[source
				.getWidth() + 1][source.getHeight() + 1];

		// x is the outer loop, so the pixels already seen around corner (x, y) are (x-1, y-1),
		// (x-1, y) and (x, y-1). This is why the upper left corner is looked up first.
		for (int x = 0; x < source.getWidth(); x++)
		{
			for (int y = 0; y < source.getHeight(); y++)
			{
				SimpleColor c = source.getSimpleColor(x, y);

				if (!filter.include(c.r, c.g, c.b))
					continue;

				PixelCorners pc = new PixelCorners(x, y);

				Blob b = null;

				// integrate pixel into blob of its upper left corner
				{
					UniqueHashSet<Blob> pixelBlobs = knownPixelObjects[x][y];

					// No earlier pixel touches this corner, so the pixel starts a blob of its own.
					if (pixelBlobs == null)
					{
						pixelBlobs = new UniqueHashSet<>();
						b = new Blob(x, y, pixelBlobs);
						knownPixelObjects[x][y] = pixelBlobs;
					}
					else
					{
						// if there is already a blob,
						// the pixel to add could be
						// connected to one or more
						// of the blobs.

						// example for two blobs:
						/*
						 * |_ _ _ _ _ _ _ |
						 * |_|_|_|_|_ _ _ |
						 * |_|_ _|_|_ _ _ |
						 * |_|_ _|_ _ _ _ |
						 * |_|_|_|_ _ _ _ |
						 */
						if (pixelBlobs.size() == 1)
						{
							// If the existing blob meets this pixel only diagonally, a second,
							// separate blob is created in the same set.
							Blob existing = pixelBlobs.iterator().next();

							if (existing.pixelIsConnected(x, y))
							{
								existing.incorporatePixel(x, y);
								b = existing;
							}
							else
							{
								b = new Blob(x, y, pixelBlobs);
							}

						}
						else
						// then there is more than 1, so there can be
						// 2 at most as we combine them as soon as
						// they're connected, so lets check the first
						// two.
						{
							// The set's iteration order decides which blob survives. After
							// first.integrate(second), this corner's set holds just first, which
							// then takes in the pixel.
							Iterator<Blob> iter = pixelBlobs.iterator();

							Blob first = iter.next();
							Blob second = iter.next();

							first.integrate(second);

							first.incorporatePixel(x, y);
							b = first;
						}
					}
				}

				// integrate pixel into blob of all 3 remaining corners
				for (int i = 1; i < 4; i++)
				{
					UniqueHashSet<Blob> cornerBlobs = knownPixelObjects[pc.pixelCorners[i].x][pc.pixelCorners[i].y];

					if (cornerBlobs == null)
					{
						cornerBlobs = new UniqueHashSet<>();
						knownPixelObjects[pc.pixelCorners[i].x][pc.pixelCorners[i].y] = cornerBlobs;
						b.announceNewReference(cornerBlobs);
					}
					else
					{
						if (cornerBlobs.size() == 1)
						{
							Blob r = cornerBlobs.iterator().next();

							// When r absorbs b, b is reassigned to r, so the remaining corners
							// compare against the merged blob.
							if (r != b)
							{
								if (r.blobsAreConnected(b))
								{
									r.integrate(b);
									b = r;
								}
								else
									b.announceNewReference(cornerBlobs);
							}
						}
						else
						{
							// r takes in b and q without a connectivity check, and b then refers
							// to r.
							Iterator<Blob> iter = cornerBlobs.iterator();
							Blob r = iter.next();
							Blob q = iter.next();

							if (r != b)
								r.integrate(b);

							if (r != q)
								r.integrate(q);

							b = r;
						}
					}
				}
			}
		}

		// One blob can be listed in many cells; because Blob keeps identity equality, this set
		// keeps each blob once.
		HashSet<Blob> detectedBlobs = new HashSet<>();

		for (int x = 0; x <= source.getWidth(); x++)
		{
			for (int y = 0; y <= source.getHeight(); y++)
			{
				HashSet<Blob> h = knownPixelObjects[x][y];

				if (h != null)
					detectedBlobs.addAll(h);
			}
		}

		this.buildPrimitive3DFromBlobs(detectedBlobs, source, width, height,
				depth);
	}

	/**
	 * Returns one ordered, oriented loop per closed outline of the blob. The loop built from the
	 * first segment found is stored at index 0.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<LinkedList<LineSegment2DInt>> getLineSegmentsFromBlob(
			Texture t, Blob b)
	{
		LinkedList<LineSegment2DInt> lineSegs = new LinkedList<>();

		// corners range from 0 to height/width inclusive
		LinkedList<Vector2DInt>[] vecsInRows = new LinkedList[t.getHeight() + 1];
		LinkedList<Vector2DInt>[] vecsInCols = new LinkedList[t.getWidth() + 1];

		for (Vector2DInt v : b.outerVectors)
		{
			LinkedList<Vector2DInt> rowLi = vecsInRows[v.y];

			if (rowLi == null)
			{
				rowLi = new LinkedList<>();
				vecsInRows[v.y] = rowLi;
			}

			rowLi.add(v);

			LinkedList<Vector2DInt> colLi = vecsInCols[v.x];

			if (colLi == null)
			{
				colLi = new LinkedList<>();
				vecsInCols[v.x] = colLi;
			}

			colLi.add(v);
		}

		// get segments on the same row
		for (LinkedList<Vector2DInt> rowLi : vecsInRows)
		{
			if (rowLi != null && rowLi.size() > 1)
			{
				for (Vector2DInt v1 : rowLi)
				{
					for (Vector2DInt v2 : rowLi)
					{
						// Each pair is tried once, left to right. A pair with an outer corner
						// between them fails the inner check, so only consecutive outer corners
						// along a row can be joined. Example: for the 1×2 rectangle, row 0 gives
						// (0,0)-(2,0), since pixel (0,0) is in the blob, (0,-1) is not, and corner
						// (1,0) is inner.
						if (v1.x < v2.x)
						{
							boolean connected = true;

							boolean pixAboveFound = false;
							boolean pixBelowFound = false;

							// an edge starts at v1 only if exactly one of the
							// pixels below and above it belongs to the blob;
							// all corners up to v2 must be inner and the edge
							// must not have blob pixels on both sides
							if (!b.pixelCoords
									.contains(new Vector2DInt(v1.x, v1.y))
									&& !b.pixelCoords.contains(new Vector2DInt(
											v1.x, v1.y - 1)))
								connected = false;
							else if (!b.pixelCoords
									.contains(new Vector2DInt(v1.x, v1.y))
									|| !b.pixelCoords.contains(new Vector2DInt(
											v1.x, v1.y - 1)))
							{
								// When v2 is v1.x + 1, this loop does not run and the pair is
								// joined on the start test alone.
								for (int k = v1.x + 1; k < v2.x; k++)
								{
									if (!b.innerVectors.contains(new Vector2DInt(
											k, v1.y)))
									{
										connected = false;
										break;
									}
									else
									{
										if (b.pixelCoords
												.contains(new Vector2DInt(k,
														v1.y)))
											pixBelowFound = true;

										if (b.pixelCoords
												.contains(new Vector2DInt(k,
														v1.y - 1)))
											pixAboveFound = true;

										// Blob pixels found both above and below somewhere along
										// the run mean the run crosses the blob's interior, so no
										// edge is made.
										if (pixBelowFound && pixAboveFound)
										{
											connected = false;
											break;
										}
									}
								}
							}
							else
								connected = false;

							if (connected)
							{
								LineSegment2DInt seg = new LineSegment2DInt(
										v1, v2);

								lineSegs.add(seg);
							}
						}
					}
				}
			}
		}

		// get segments on the same col
		for (LinkedList<Vector2DInt> colLi : vecsInCols)
		{
			if (colLi != null && colLi.size() > 1)
			{
				for (Vector2DInt v1 : colLi)
				{
					for (Vector2DInt v2 : colLi)
					{
						if (v1.y < v2.y)
						{
							boolean connected = true;

							boolean pixLeftFound = false;
							boolean pixRightFound = false;

							// an edge starts at v1 only if exactly one of the
							// pixels right and left of it belongs to the blob;
							// all corners up to v2 must be inner and the edge
							// must not have blob pixels on both sides
							if (!b.pixelCoords
									.contains(new Vector2DInt(v1.x, v1.y))
									&& !b.pixelCoords.contains(new Vector2DInt(
											v1.x - 1, v1.y)))
								connected = false;
							else if (!b.pixelCoords
									.contains(new Vector2DInt(v1.x, v1.y))
									|| !b.pixelCoords.contains(new Vector2DInt(
											v1.x - 1, v1.y)))
							{
								// Same run test as for rows, turned by 90°: (v1.x, k) is the pixel
								// right of the column line and (v1.x - 1, k) the pixel left of it.
								for (int k = v1.y + 1; k < v2.y; k++)
								{
									if (!b.innerVectors.contains(new Vector2DInt(
											v1.x, k)))
									{
										connected = false;
										break;
									}
									else
									{
										if (b.pixelCoords
												.contains(new Vector2DInt(v1.x,
														k)))
											pixRightFound = true;

										if (b.pixelCoords
												.contains(new Vector2DInt(
														v1.x - 1, k)))
											pixLeftFound = true;

										if (pixRightFound && pixLeftFound)
										{
											connected = false;
											break;
										}
									}
								}
							}
							else
								connected = false;

							if (connected)
							{
								LineSegment2DInt seg = new LineSegment2DInt(
										v1, v2);

								lineSegs.add(seg);
							}
						}
					}
				}
			}
		}

		ArrayList<LinkedList<LineSegment2DInt>> polys = new ArrayList<>();

		LinkedList<LineSegment2DInt> orderedSegs = orderLineSegmentsToCircle(lineSegs);
		orientSegsCounterClockwise(orderedSegs, b);

		polys.add(orderedSegs);
		// The loop's segments are removed from the pool and further loops are built from what
		// remains until nothing is left.
		lineSegs.removeAll(orderedSegs);

		while (lineSegs.size() > 0)
		{
			LinkedList<LineSegment2DInt> innerSegs = orderLineSegmentsToCircle(lineSegs);
			orientSegsCounterClockwise(innerSegs, b);

			polys.add(innerSegs);
			lineSegs.removeAll(innerSegs);
		}

		return polys;
	}

	// this mixes up the order of p1 and p2
	private static LinkedList<LineSegment2DInt> orderLineSegmentsToCircle(
			LinkedList<LineSegment2DInt> unorderedSegs)
	{
		HashCollection<Integer, LineSegment2DInt> smallerXCoordToSegsMap = new HashCollection<>();
		HashCollection<Integer, LineSegment2DInt> largerXCoordToSegsMap = new HashCollection<>();

		// put first point smallest for easier processing
		for (LineSegment2DInt seg : unorderedSegs)
		{
			seg.orderInXDirection();

			// Both maps are keyed by x. A segment starting or ending at point v is therefore
			// listed under v.x in one of them, and its y is checked against v.y.
			smallerXCoordToSegsMap.put(seg.getP1().x, seg);
			largerXCoordToSegsMap.put(seg.getP2().x, seg);
		}

		LinkedList<LineSegment2DInt> orderedSegs = new LinkedList<>();
		HashSet<LineSegment2DInt> circleController = new HashSet<>();

		LineSegment2DInt first = unorderedSegs.getFirst();
		LineSegment2DInt current = first;

		int count = 0;

		do
		{
			if (circleController.contains(current))
				throw new RuntimeException(
						"Found circular segments besides blob-loop.");

			orderedSegs.add(current);
			circleController.add(current);
			count++;

			Vector2DInt v = current.getP2();
			Vector2DInt w = current.getP1();

			// try to find successor
			boolean successorFound = false;
			LineSegment2DInt succ = null;

			// a) check smaller x's
			for (LineSegment2DInt s : smallerXCoordToSegsMap.get(v.x))
			{
				if (s == current)
					continue;

				// The key already fixes P1.x == v.x, so a matching y means this segment continues
				// from v unchanged.
				if (s.getP1().y == v.y)
				{
					succ = s;
					successorFound = true;
					break;
				}
				else if (s.getP2().y == v.y && s.getP2().x == v.x)
				{
					succ = s;
					// A segment that ends at v is flipped so that its P1 becomes v.
					succ.changeOrder();
					successorFound = true;
					break;
				}
			}

			// b) if nothing found, check larger x's
			if (!successorFound)
			{
				for (LineSegment2DInt s : largerXCoordToSegsMap.get(v.x))
				{
					if (s == current)
						continue;

					if (s.getP1().y == v.y && s.getP1().x == v.x)
					{
						succ = s;
						successorFound = true;
						break;
					}
					else if (s.getP2().y == v.y)// If P2 is at same y & same x
												// it
												// should have been found
												// before, so remove check
					{
						succ = s;
						succ.changeOrder();
						successorFound = true;
						break;
					}
				}

				// Nothing continues from v. If v or w touches the first segment, the loop is
				// closed with it; otherwise the walk throws.
				if (succ == null)
				{
					// fallback mechanism
					LineSegment2DInt closest = null;
					double bestDist = Double.MAX_VALUE;

					for (int x : smallerXCoordToSegsMap.keySet())
					{
						for (LineSegment2DInt s : smallerXCoordToSegsMap.get(x))
						{
							if (s != current)
							{
								double distToStart = s.getP1().distance(v);
								double distToEnd = s.getP2().distance(v);

								if (distToStart > distToEnd)
									distToStart = distToEnd;

								if (distToStart < bestDist)
								{
									bestDist = distToStart;
									closest = s;
								}
							}
						}
					}

					// the loop may only be closed by a segment touching the
					// first one
					if (!first.getP1().equals(v) && !first.getP2().equals(v)
							&& !first.getP1().equals(w)
							&& !first.getP2().equals(w))
						throw new RuntimeException(
								"No successor segment found for (" + current
										+ ").");

					succ = first;
				}
			}

			// Each segment is dropped from both maps once it has been left, so later lookups
			// cannot step back onto it.
			smallerXCoordToSegsMap.removeValue(current);
			largerXCoordToSegsMap.removeValue(current);

			current = succ;
		}
		while (current != first);

		return orderedSegs;
	}

	/**
	 * Sets the loop's direction from its first segment by checking which of its end points has a
	 * blob pixel. If needed, it reverses the remaining list so the chain continues from the first
	 * segment's new end, then flips individual segments to link up.
	 */
	private static void orientSegsCounterClockwise(
			LinkedList<LineSegment2DInt> orderedSegs, Blob b)
	{
		// check if lines are in right direction (curve from wall to ceiling is
		// valid, ceiling to wall needs to be reversed. works also for floor and
		// holes in the wall)
		LineSegment2DInt first = orderedSegs.getFirst();

		boolean pixelAtTip = b.pixelCoords.contains(first.getP2());
		boolean pixelAtBase = b.pixelCoords.contains(first.getP1());

		// Example: the 1×2 rectangle's top edge (0,0)-(2,0) has a pixel at its base, not at its
		// tip, and is horizontal, so it becomes (2,0)-(0,0).
		if (!pixelAtBase && pixelAtTip)
		{
			if (first.getP1().x == first.getP2().x)
				first.changeOrder();
		}
		else
		{
			if (first.getP1().y == first.getP2().y)
				first.changeOrder();
		}

		// take the first segment out and reverse the remaining ones if they
		// continue from its base
		LineSegment2DInt cur = orderedSegs.pop();
		// The second segment starts at the first segment's base, so the walk went the other way;
		// reversing the rest makes the list continue from the first segment's end.
		if (orderedSegs.getFirst().getP1().equals(cur.getP1()))
		{
			LinkedList<LineSegment2DInt> q = new LinkedList<>();

			// reverses the order of elements.
			for (LineSegment2DInt s : orderedSegs)
				q.addFirst(s);

			orderedSegs.clear();
			orderedSegs.addAll(q);
		}

		// reorient all wrong line segments (so that p1 of one is p2 of last and
		// vice versa)
		for (LineSegment2DInt seg : orderedSegs)
		{
			// Each segment is checked against the one before it and flipped by changeOrder when
			// neither end test matches.
			if (seg.getP1() != cur.getP2() && seg.getP2() != cur.getP1())
				seg.changeOrder();

			cur = seg;
		}

		// reappend first line segment
		orderedSegs.addFirst(first);
	}

	private void buildPrimitive3DFromBlobs(HashSet<Blob> detectedBlobs,
			Texture source, double width, double height, double depth)
	{
		// get all polygons that have to be drawn
		ArrayList<Polygon> polys = new ArrayList<>();

		Math.min(source.width, source.height);

		for (Blob b : detectedBlobs)
		{
			ArrayList<LinkedList<LineSegment2DInt>> shapeDef = getLineSegmentsFromBlob(
					source, b);

			// An outline without holes is used directly. With holes, the outline and the cleaned
			// hole polygons go to extractPolygons, and its pieces are kept in place of the
			// outline.
			Polygon outer = new Polygon(shapeDef.get(0), false);

			if (shapeDef.size() > 1)
			{
				shapeDef.remove(0);

				ArrayList<Polygon> subs = new ArrayList<>();

				for (int i = 0; i < shapeDef.size(); i++)
				{
					Polygon sub = new Polygon(shapeDef.get(i), false);
					sub.eliminateCollinearVertices();

					subs.add(sub);
				}

				ArrayList<Polygon> pieces = outer.extractPolygons(subs);

				polys.addAll(pieces);
			}
			else
			{
				outer.eliminateCollinearVertices();
				polys.add(outer);
			}
		}

		// Each polygon is triangulated before its indices are read below.
		for (Polygon p : polys)
			p.triangulate();

		// for each poly, create all points and faces.

		double minX = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = Double.MIN_VALUE;

		double deltaX = 0;
		double deltaY = 0;

		double midX = 0;
		double midY = 0;

		// get min/max coordinates first so that the polygons keep relative
		// position
		for (Polygon p : polys)
		{
			// Bounds are taken over the vertices of all polygons, so every blob shares one scale
			// and keeps its position relative to the others.
			for (int i = 0; i < p.getNumberOfVertices(); i++)
			{
				Vector2D v = p.getVertex(i);

				if (v.x < minX)
					minX = v.x;
				if (v.x > maxX)
					maxX = v.x;
				if (v.y < minY)
					minY = v.y;
				if (v.y > maxY)
					maxY = v.y;
			}

			deltaX = maxX - minX;
			deltaY = maxY - minY;

			midX = deltaX / 2;
			midY = deltaY / 2;
		}

		for (Polygon p : polys)
		{
			HashMap<Integer, Integer> actualPointIndexMapUpper = new HashMap<>();

			// add all vertices for upper and lower plane (filling actual map
			// for indexes)
			for (int i = 0; i < p.getNumberOfVertices(); i++)
			{
				Vector2D v = p.getVertex(i);

				// Maps [minX, maxX] onto [-width/2, width/2]. Example: minX = 0, maxX = 10 gives
				// midX = 5; x = 0 maps to -width/2 and x = 10 to +width/2. y is scaled the same
				// way with height.
				int k = this.addPoint(new Vector4D(width * (v.x - minX - midX)
						/ deltaX, height * (v.y - minY - midY) / deltaY,
						depth / 2, 1));

				// Maps a polygon vertex index to the point index returned by addPoint, which the
				// triangles below refer to.
				actualPointIndexMapUpper.put(i, k);
			}

			HashMap<Integer, Integer> actualPointIndexMapLower = new HashMap<>();

			for (int i = 0; i < p.getNumberOfVertices(); i++)
			{
				Vector2D v = p.getVertex(i);

				int k = this.addPoint(new Vector4D(width * (v.x - minX - midX)
						/ deltaX, height * (v.y - minY - midY) / deltaY,
						-depth / 2, 1));

				actualPointIndexMapLower.put(i, k);
			}

			// first add triangles that make up upper and lower plane
			// (refer to points using actual map for indexes)
			ArrayList<Integer> tList = p.getTriangulationIndices();
			// Each triangle uses three consecutive entries of tList, holding polygon vertex
			// indices.
			for (int i = 0; i < tList.size() / 3; i++)
			{
				this.specifyTriangle(
						actualPointIndexMapUpper.get(tList.get(i * 3)),
						actualPointIndexMapUpper
								.get(tList.get(i * 3 + 1)),
						actualPointIndexMapUpper
								.get(tList.get(i * 3 + 2)));

				// flipped triangle direction (i * 3 + 2 before i * 3 + 1...)
				this.specifyTriangle(
						actualPointIndexMapLower.get(tList.get(i * 3)),
						actualPointIndexMapLower
								.get(tList.get(i * 3 + 2)),
						actualPointIndexMapLower
								.get(tList.get(i * 3 + 1)));
			}

			// Edges listed here, in either direction, get no side wall.
			ArrayList<LineSegment2D> cutSegments = p.getCutSegments();

			// add all vertical faces
			for (int i = 0; i < p.getNumberOfVertices(); i++)
			{
				// The modulo wraps the last vertex back to vertex 0, closing the ring of walls.
				int u = actualPointIndexMapUpper.get(i);
				int v = actualPointIndexMapUpper
						.get((i + 1) % p.getNumberOfVertices());

				Vector2D a = p.getVertex(i);
				Vector2D b = p.getVertex((i + 1) % p.getNumberOfVertices());

				LineSegment2D ls1 = new LineSegment2D(a, b);
				LineSegment2D ls2 = new LineSegment2D(b, a);

				if (!cutSegments.contains(ls1) && !cutSegments.contains(ls2))
				{
					// add two triangles that build a "parallelogram" connecting
					// upper and lower planes

					// flipped top and bottom so that order of triangle vertices
					// is in mathematically negative orientation when looked at
					// from "outside" -> faces outward.

					this.specifyTriangle(
							u,
							v,
							actualPointIndexMapLower
									.get(i));

					// Together with the previous triangle, this covers the wall quad between upper
					// i, upper i+1, lower i+1 and lower i.
					this.specifyTriangle(
							actualPointIndexMapLower
									.get(i),
							actualPointIndexMapUpper
									.get((i + 1)
											% p.getNumberOfVertices()),
							actualPointIndexMapLower
									.get((i + 1)
											% p.getNumberOfVertices()));
				}
				else
					System.out.println();

			}

		}

		// The mesh is finalized after all points and triangles have been specified.
		this.finalize();

	}

	/**
	 * Bold monospaced font used to draw the demo text into the source texture.
	 */
	private static Font SYMBOL_FONT = Font.decode("Monospaced BOLD");

	/** test drawing 3d blob */
	public static void main(String[] args)
	{
		int textWidth = 200;
		int textHeight = 200;

		SimpleColor frontBackground = new SimpleColor(255, 255, 255);
		SimpleColor symbolCol = new SimpleColor(0, 0, 0);

		// The demo extrudes dark text pixels, with every channel below 100, into a 600×400×10
		// solid coloured by a plain yellow texture.
		Texture front = new Texture(textWidth, textHeight, frontBackground,
				symbolCol, "Schwanz", textWidth / 8, textHeight / 8,
				3 * textWidth / 4, 3 * textHeight / 4, SYMBOL_FONT);

		front.flipY();

		DerivationOf2D d = new DerivationOf2D(front, 600, 400, 10,
				(r, g, b) -> (r < 100 && g < 100 && b < 100));

		Texture fuzz = new Texture(100, 100, new SimpleColor(255, 255, 0));
		d.setTexture(fuzz);

		ViewPortSW vp = new ViewPortSW("bla", 1000, 1000, true, false);

		Vector4Df light = new Vector4Df(0, 200, -300, 1);

		Primitive3Df w = new Primitive3Df(d);

		long start = System.currentTimeMillis();

		// Runs without end. The angles grow with the frame count: after 1000 frames the X rotation
		// is 1 radian.
		for (long i = 0;;)
		{
			Matrix4Df m = TransformationEngine
					.translation(0, 0, 100)
					.multiply(TransformationEngine.rotationX(i * 0.001f))
					.multiply(TransformationEngine.rotationZ(i * 0.0007f));

			w.transform(m);
			w.drawTextureBlinn(vp.getDrawingEngine(), light);

			// The drawn frame is copied before the viewport and the float z-buffer are cleared for
			// the next frame.
			vp.copyBackgroundBuffer();
			vp.clearViewPort();
			vp.getDrawingEngine().clearFloatZBuffer();
			i++;

			long end = System.currentTimeMillis();

			if (i % 100 == 0)
			{
				long duration = end - start;
				// Average rate since start in frames per second: for example, 100 frames in 2000
				// ms prints 50 FPS.
				System.out.println("" + (i * 1000) / duration + " FPS");

				System.out.println(i);
			}
		}
	}
}
