/*
 * Projects 3D vertices onto a ViewPortSW and rasterizes points, clipped lines and filled triangles
 * with a per-pixel depth test; triangles can be flat, Gouraud, textured, perspective-correct
 * textured or Blinn-Phong lit. Each triangle method projects its three vertices with
 * calcPerspective and sorts them by screen y. It then fills three edge buffers with interleaved
 * interpolated values and walks rows from the top vertex to the middle one, then from the middle
 * one to the bottom, interpolating each span into a row buffer before writing pixels. Integer
 * methods test the int z-buffer and float methods the float one, so the matching clear method runs
 * between frames. viewPortSizeChanged replaces all shared buffers.
 */
package callero.simple3D.drawing;

import calvemex.ThreadManager;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.function.Function;

import callero.ResizingDistributer;
import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.TypeUtils;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * Registers itself as a size listener in the constructor, so every resize of the view port
 * reallocates the edge, row and depth buffers. The triangle methods and drawLine hold the view
 * port's monitor while they draw, which keeps a resize from swapping buffers in the middle of a
 * triangle.
 */
public class HistoricDrawingEngine implements ResizingDistributer.GeomChangedListener {
  // Shared Variables
  protected volatile ViewPortSW myViewPort;
  /**
   * Copied from the view port on each resize; xSize is also the row width used to index both
   * z-buffers as y * xSize + x.
   */
  protected volatile int xSize, ySize;
  /**
   * Screen centre, each size halved and rounded down (800 x 600 gives 400 and 300);
   * calcPerspective adds it so that points on the view axis land in the middle of the view port.
   */
  protected volatile int xMitte, yMitte;
  /**
   * One depth per view port pixel in row-major order; clearIntZBuffer resets every entry to
   * Integer.MAX_VALUE so the first write to a pixel always passes the depth test.
   */
  protected volatile int[] zBufferInt;
  /**
   * Float counterpart used by drawLine and the float triangle methods; clearFloatZBuffer resets it
   * to Float.MAX_VALUE, and the stored value is the depth recovered from the interpolated 1/z.
   */
  protected volatile float[] zBufferFloat;

  // Buffers for lines and triangles
  protected volatile int bufSize;
  /**
   * Edge buffers of the integer triangle methods: ibuf1 holds the top-to-middle edge, ibuf2 the
   * top-to-bottom edge and ibuf3 the middle-to-bottom edge, each as rows of interleaved values
   * with x first and then depth and the method's other channels.
   */
  protected volatile int[] ibuf1, ibuf2, ibuf3;
  /**
   * Float edge buffers with the same roles as ibuf1 to ibuf3, filled by interpolateFloatL in
   * drawLine and the float triangle methods; drawLine reuses fbuf1 for its single run of x or y
   * and 1/z.
   */
  protected volatile float[] fbuf1, fbuf2, fbuf3;
  /**
   * Row buffers for one span; they hold depth and the other channels of each pixel but no x, since
   * x is counted along while the span is drawn. iHorLineBuf serves the integer methods and
   * fHorLineBuf1 the float ones.
   */
  protected volatile int[] iHorLineBuf;
  protected volatile float[] fHorLineBuf1, fHorLineBuf2;

  /**
   * Templates filled with maximal depth at each resize; the clear methods copy them over the live
   * z-buffers with System.arraycopy instead of refilling element by element.
   */
  protected volatile int[] emptyIntZBuffer;
  protected volatile float[] emptyFloatZBuffer;

  /**
   * Distance from the eye to the projection plane in calcPerspective; the float triangle methods
   * also add it to each z before dividing, so their depths are measured from the eye rather than
   * from the plane.
   */
  protected volatile int viewerDistance;

  // Working Variables
  protected volatile Vector4Df[] workingCoordinateTriple = { new Vector4Df(0.0f, 0.0f, 0.0f, 0.0f), new Vector4Df(0.0f, 0.0f, 0.0f, 0.0f),
      new Vector4Df(0.0f, 0.0f, 0.0f, 0.0f) };
  /**
   * Holds references taken from the caller's perspective array; drawTexturedTriangleBlinn fills it
   * and sortYDirection() reorders it together with workingCoordinateTriple and
   * workingTextureCoordinateList, all under the view port lock.
   */
  protected volatile Vector4Df[] workingPerspectiveCoordinateTriple = new Vector4Df[3];
  /**
   * Six floats, u and v for each of the three vertices, reordered pairwise whenever
   * sortYDirection() swaps two vertices.
   */
  protected volatile float[] workingTextureCoordinateList = new float[2 * 3];

  // Concurrency[Threads]
  private InterpolationThread1 ipThread1 = new InterpolationThread1();
  private InterpolationThread2 ipThread2 = new InterpolationThread2();

  /**
   * Buffers are sized by the direct viewPortSizeChanged call before the engine is registered as a
   * listener, so they exist before the first draw and before any resize callback can arrive.
   */
  public HistoricDrawingEngine(final ViewPortSW vp, final int viewerDistance) {
    this.myViewPort = vp;
    this.viewerDistance = viewerDistance;
    this.viewPortSizeChanged(vp.getDimension());
    vp.addSizeChangedListener(this);
  }

  /**
   * Sizes are read from the view port rather than from d. All allocation happens inside the view
   * port's monitor, the same one the drawing methods lock, so no triangle sees a mix of old and
   * new buffers. The method returns null.
   */
  @Override
  public Function<ResizingDistributer.GeomChangedListener, Boolean> viewPortSizeChanged(final Dimension d) {
    synchronized (this.myViewPort) {
      this.xSize = this.myViewPort.getXSize();
      this.ySize = this.myViewPort.getYSize();
      // 64 times the longer side: an 800 x 600 view port gives 51200 entries, room for 6400 rows
      // of the widest layout (eight values per edge row in drawTexturedTriangleBlinn).
      this.bufSize = 64 * Math.max(this.xSize, this.ySize);
      this.ibuf1 = new int[this.bufSize];
      this.ibuf2 = new int[this.bufSize];
      this.ibuf3 = new int[this.bufSize];
      this.fbuf1 = new float[this.bufSize];
      this.fbuf2 = new float[this.bufSize];
      this.fbuf3 = new float[this.bufSize];
      this.iHorLineBuf = new int[this.bufSize];
      this.fHorLineBuf1 = new float[this.bufSize];
      this.fHorLineBuf2 = new float[this.bufSize];

      this.xMitte = this.xSize / 2;
      this.yMitte = this.ySize / 2;

      // The empty templates are built before the live z-buffers, because the two clear calls at
      // the end copy them over the freshly allocated arrays; both pairs have xSize * ySize
      // entries.
      this.emptyIntZBuffer = this.initEmptyIntZBuffer(this.myViewPort.getXSize() * this.myViewPort.getYSize());
      this.emptyFloatZBuffer = this.initEmptyFloatZBuffer(this.myViewPort.getXSize() * this.myViewPort.getYSize());
      this.zBufferInt = new int[this.myViewPort.getXSize() * this.myViewPort.getYSize()];
      this.zBufferFloat = new float[this.myViewPort.getXSize() * this.myViewPort.getYSize()];
      this.clearIntZBuffer();
      this.clearFloatZBuffer();
    }
    return null;
  }

  public ViewPortSW getViewPort() {
    return this.myViewPort;
  }

  public int getViewerDistance() {
    return this.viewerDistance;
  }

  public void setViewerDistance(final int d) {
    this.viewerDistance = d;
  }

  /**
   * Copies the Integer.MAX_VALUE template over the live buffer under the view port lock; the
   * length comes from the live buffer, which matches the template after every resize.
   */
  public void clearIntZBuffer() {
    synchronized (this.myViewPort) {
      System.arraycopy(this.emptyIntZBuffer, 0, this.zBufferInt, 0, this.zBufferInt.length);
    }
  }

  /**
   * Resets every depth to Float.MAX_VALUE; anything drawn with drawLine or the float triangle
   * methods needs this before each frame, otherwise the previous frame's nearer depths hide new
   * pixels.
   */
  public void clearFloatZBuffer() {
    System.arraycopy(this.emptyFloatZBuffer, 0, this.zBufferFloat, 0, this.zBufferFloat.length);
  }

  /**
   * Widens the vector to four components, projects it and narrows the result back, so screen x and
   * y are computed exactly as in the four-component overload and z passes through unchanged.
   */
  public Vector3Df calcPerspective(final Vector3Df v) {
    final Vector4Df a = this.calcPerspective(new Vector4Df(v));
    final Vector3Df out = new Vector3Df(a);
    return out;
  }

  /**
   * Result is (xMitte + x * d / (d + z), yMitte + y * d / (d + z), z, d) with d = viewerDistance.
   * Example: d = 1000, x = 100, z = 1000 gives 100 * 1000 / 2000 = 50, so screen x is 450 when
   * xMitte is 400.
   */
  public Vector4Df calcPerspective(final Vector4Df v) {
    // g is the distance from the eye; z equal to -viewerDistance makes g zero and the float
    // division gives infinity or NaN, and z below that makes g negative, which mirrors x and y
    // through the centre.
    final float g = this.viewerDistance + v.z;
    return new Vector4Df(this.xMitte + v.x * this.viewerDistance / g, this.yMitte + v.y * this.viewerDistance / g, v.z, v.d);
  }

  public int getXMid() {
    return this.xMitte;
  }

  public int getYMid() {
    return this.yMitte;
  }

  // Steps through each start/end pair in 16.16 fixed point; results are interleaved in goal
  private void interpolateInt(final int nrOfSteps, final int[] goal, int goalOffset, final int... startEndPairs) {
    int t = 256 * 256;
    // Pair i at step y is written to goal[goalOffset + y * pairs + i], so one call fills nrOfSteps
    // rows of interleaved channels; callers advance by the pair count per row.
    final int numberOfStartEndPairs = startEndPairs.length / 2;

    int actStep;
    for (int i = 0; i < numberOfStartEndPairs; i++) {
      int k = i * 2;
      int p = (startEndPairs[k + 1] - startEndPairs[k]);
      if (p < 0) {
        p *= -1;
      }
      int count = 0;
      if (startEndPairs[k] < startEndPairs[k + 1]) {
        actStep = 1;
      } else {
        actStep = -1;
      }
      // Per-step increment in 16.16 fixed point, covering p + 1 units over nrOfSteps steps.
      // Example: 10 down to 0 in 3 steps gives 11 * 65536 / 3 = 240298, producing 10, 7, 3.
      // nrOfSteps of zero throws ArithmeticException, and (p + 1) * 65536 fits an int only while p
      // stays below 32767.
      int actSteigung = (p + 1) * (256 * 256) / nrOfSteps;
      int v = startEndPairs[k];
      int goalPointer = goalOffset;
      for (int y = 0; y < nrOfSteps; y++) {
        goal[goalPointer] = v;
        count += actSteigung;
        // Only the whole-unit part of the accumulator moves v and the fraction is kept by the
        // modulo, so rounding error never grows beyond one unit; in the example the accumulator
        // reaches 240298, moves v by 3 and keeps 43690.
        v += (count / (256 * 256)) * actStep;
        count %= (256 * 256);
        goalPointer += numberOfStartEndPairs;
      }
      goalOffset++;
    }
  }

  private static void interpolateFloatOneValue(final int nrOfSteps, final float[] goal, int goalOffset, final float start, final float end, final int step) {
    float delta = end - start;
    final float actSteigung = delta / nrOfSteps;
    float v = start;
    for (int i = 0; i <= nrOfSteps; i++) {
      goal[goalOffset] = v;
      v += actSteigung;
      goalOffset += step;
    }
  }

  private class FloatInterpolator extends Thread {
    int nrOfSteps;
    float[] goal;
    int goalOffset;
    float start;
    float end;
    int step;

    public FloatInterpolator(final int nrOfSteps, final float[] goal, final int goalOffset, final float start, final float end, final int step) {
      this.nrOfSteps = nrOfSteps;
      this.goal = goal;
      this.goalOffset = goalOffset;
      this.start = start;
      this.end = end;
      this.step = step;
    }

    @Override
    public void run() {
      interpolateFloatOneValue(this.nrOfSteps, this.goal, this.goalOffset, this.start, this.end, this.step);
    }
  }

  private void interpolateFloatThreadedPerDimension(final int nrOfSteps, final float[] goal, final int goalOffset, final float... startEndPairs) {
    final int numberOfStartEndPairs = startEndPairs.length / 2;
    final FloatInterpolator[] ip = new FloatInterpolator[numberOfStartEndPairs];

    int i;
    for (i = 0; i < numberOfStartEndPairs; i++) {
      final int k = i * 2;
      ip[i] = new FloatInterpolator(nrOfSteps, goal, goalOffset + i, startEndPairs[k], startEndPairs[k + 1], numberOfStartEndPairs);
      ip[i].start();
    }
    for (i = 0; i < numberOfStartEndPairs; i++) {
      try {
        ip[i].join();
      } catch (final InterruptedException e) {
        e.printStackTrace(System.err);
      }
    }
  }

  private static class InterpolationThread1 extends Thread {
    int nrOfSteps;
    float[] goal;
    int goalOffset;
    float[] startEndPairs;
    boolean work;

    @Override
    public void run() {
      this.work = false;
      while (true) {
        if (this.work) {
          final int numberOfStartEndPairs = this.startEndPairs.length / 2;
          int glOff = this.goalOffset;
          for (int i = 0; i < numberOfStartEndPairs / 2; i++) {
            final int k = i * 2;
            float v = this.startEndPairs[k];
            final float delta = this.startEndPairs[k + 1] - v;
            final float actSteigung = delta / this.nrOfSteps;
            int goalPointer = glOff;
            for (int y = 0; y <= this.nrOfSteps; y++) {
              this.goal[goalPointer] = v;
              v += actSteigung;
              goalPointer += numberOfStartEndPairs;
            }
            glOff++;
          }
          this.work = false;
        }
      }
    }

    public boolean isWorking() {
      return this.work;
    }

    public void kick(final int nrOfSteps, final float[] goal, final int goalOffset, final float... startEndPairs) {
      this.nrOfSteps = nrOfSteps;
      this.goal = goal;
      this.goalOffset = goalOffset;
      this.startEndPairs = startEndPairs;
      this.work = true;
    }
  }

  private static class InterpolationThread2 extends Thread {
    int nrOfSteps;
    float[] goal;
    int goalOffset;
    int secondGoalOffset;
    float[] startEndPairs;
    boolean work;

    @Override
    public void run() {
      this.work = false;
      while (true) {
        if (this.work) {
          final int numberOfStartEndPairs = this.startEndPairs.length / 2;
          int glOff = this.secondGoalOffset;
          for (int i = numberOfStartEndPairs / 2; i < numberOfStartEndPairs; i++) {
            final int k = i * 2;
            float v = this.startEndPairs[k];
            final float delta = this.startEndPairs[k + 1] - v;
            final float actSteigung = delta / this.nrOfSteps;
            int goalPointer = glOff;
            for (int y = 0; y <= this.nrOfSteps; y++) {
              this.goal[goalPointer] = v;
              v += actSteigung;
              goalPointer += numberOfStartEndPairs;
            }
            glOff++;
          }
          this.work = false;
        } else {
          System.out.print("o");
        }
      }
    }

    public boolean isWorking() {
      return this.work;
    }

    public void kick(final int nrOfSteps, final float[] goal, final int goalOffset, final float... startEndPairs) {
      this.nrOfSteps = nrOfSteps;
      this.goal = goal;
      this.goalOffset = goalOffset;
      this.startEndPairs = startEndPairs;
      this.work = true;
      final int numberOfStartEndPairs = startEndPairs.length / 2;
      this.secondGoalOffset = goalOffset + numberOfStartEndPairs / 2;
    }
  }

  private void interpolateFloat2Threads(final int nrOfSteps, final float[] goal, final int goalOffset, final float... startEndPairs) {
    this.ipThread1.kick(nrOfSteps, goal, goalOffset, startEndPairs);
    this.ipThread2.kick(nrOfSteps, goal, goalOffset, startEndPairs);
    while (this.ipThread1.isWorking() || this.ipThread2.isWorking()) {
      System.out.print("i");
    }
    System.out.print("k");
  }

  /**
   * Same interleaving as interpolateFloatL, reading pairs sourceOffset to sourceOffset +
   * paramCount - 1 with paramCount as row stride. It writes nrOfSteps + 1 rows spaced by delta /
   * (nrOfSteps - 1), so row nrOfSteps - 1 equals the end value: 0 to 3 with nrOfSteps 4 gives 0,
   * 1, 2, 3, 4.
   */
  protected void interpolateFloatSecure(final int nrOfSteps, final float[] goal, int goalOffset, final int sourceOffset, final int paramCount, final float... startEndPairs) {
    final int numberOfStartEndPairs = paramCount;
    final int deltaSteps = nrOfSteps - 1;

    for (int i = sourceOffset; i < sourceOffset + numberOfStartEndPairs; i++) {
      final int k = i * 2;
      float v = startEndPairs[k];
      final float delta = startEndPairs[k + 1] - v;
      final float actSteigung = delta / deltaSteps;
      int goalPointer = goalOffset;
      for (int y = 0; y <= nrOfSteps; y++) {
        goal[goalPointer] = v;
        v += actSteigung;
        goalPointer += numberOfStartEndPairs;
      }
      goalOffset++;
    }
  }

  // The first value is the start itself, the following ones are shifted by half a step
  protected void interpolateFloatL(final int nrOfSteps, final float[] goal, int goalOffset, final int sourceOffset, final int paramCount,
      final float... startEndPairs) {
    final int numberOfStartEndPairs = paramCount;
    // The spacing is delta / (nrOfSteps - 1) and nrOfSteps + 1 rows are written. Example: 0 to 4
    // with nrOfSteps 3 gives step 2 and rows 0, 1, 3, 5. With nrOfSteps 0 only row 0 is written;
    // with 1 the step is a float division by zero, so the following rows get an infinite value, or
    // NaN when start equals end.
    final int deltaSteps = nrOfSteps - 1;

    // sourceOffset selects pairs in startEndPairs while goalOffset and paramCount place them in
    // goal, so a caller can interpolate a subset of its pairs into a narrower row layout.
    for (int i = sourceOffset; i < sourceOffset + numberOfStartEndPairs; i++) {
      final int k = i * 2;
      float v = startEndPairs[k];
      final float delta = startEndPairs[k + 1] - v;
      final float actSteigung = delta / deltaSteps;
      int goalPointer = goalOffset;
      goal[goalPointer] = v;
      goalPointer += numberOfStartEndPairs;
      v += actSteigung * 0.5f;
      for (int y = 1; y <= nrOfSteps; y++) {
        goal[goalPointer] = v;
        v += actSteigung;
        goalPointer += numberOfStartEndPairs;
      }
      goalOffset++;
    }
  }

  /**
   * Projects, then truncates x, y and depth to int for the integer z-buffer (a depth of 1.9
   * becomes 1); the point is skipped when it falls outside the view port or behind a nearer depth.
   * No lock is taken.
   */
  public void drawPoint(final Vector4Df v, final SimpleColor c) {
    final Vector4Df w = this.calcPerspective(v);
    final int x = (int) w.x;
    final int y = (int) w.y;
    final int z = (int) w.z;
    this.setPixIntZBuf(x, y, z, c.r, c.g, c.b);
  }

  /**
   * Goes through the three-component calcPerspective and then tests the float z-buffer, but the
   * depth is truncated to an int before being widened back to float.
   */
  public void drawPointUseFloatZBuf(final Vector3Df v, final SimpleColor c) {
    final Vector3Df w = this.calcPerspective(v);
    final int x = (int) w.x;
    final int y = (int) w.y;
    final int z = (int) w.z;
    this.setPixFloatZBuf(x, y, z, c.r, c.g, c.b);
  }

  /**
   * Writes through drawPix at the truncated projected position without reading or updating either
   * z-buffer.
   */
  public void drawPointNoZBuf(final Vector3Df v, final SimpleColor c) {
    final Vector3Df w = this.calcPerspective(v);
    final int x = (int) w.x;
    final int y = (int) w.y;
    this.myViewPort.drawPix(x, y, c.r, c.g, c.b);
  }

  /**
   * Converts both ends to Vector4Df and delegates, so clipping, stepping and the float depth test
   * are the same as in the main overload.
   */
  public void drawLine(final Vector4D a, final Vector4D b, final SimpleColor c) {
    this.drawLine(new Vector4Df(a), new Vector4Df(b), c);
  }

  public void drawLine(final Vector3Df a, final Vector3Df b, final SimpleColor c) {
    this.drawLine(new Vector4Df(a), new Vector4Df(b), c);
  }

  /**
   * Projects both ends, clips the segment to the view port, then steps one pixel at a time along
   * the longer screen axis while interpolating the other coordinate and 1/z, and depth-tests each
   * pixel against the float z-buffer using z = 1 / (interpolated 1/z).
   */
  public void drawLine(final Vector4Df a, final Vector4Df b, final SimpleColor c) {
    synchronized (this.myViewPort) {
    Vector4Df v = this.calcPerspective(a);
    Vector4Df w = this.calcPerspective(b);
    // sort y direction
    if (v.y > w.y) {
      final Vector4Df u = v;
      v = w;
      w = u;
    }
    // v is now the upper end, so the vertical clipping further down only needs to test y0 against
    // the top row and y1 against the bottom row.
    float x0 = v.x;
    float y0 = v.y;
    final float z0 = v.z;

    float x1 = w.x;
    float y1 = w.y;
    final float z1 = w.z;

    // define line equation: f(x) = y0+s01*(x-x0) = y0+s01*x-s01*x0 = s01*x
    // + (y0-s01*x0)
    final int maxX = this.myViewPort.getXSize() - 1;
    final int maxY = this.myViewPort.getYSize() - 1;

    // With the ends sorted by y, the segment lies entirely above the first row when y1 < 0 and
    // entirely below the last row when y0 > maxY; either case draws nothing.
    if ((y1 < 0) || (y0 > maxY)) {
      return;
    }
    // Slope dy/dx; for a vertical segment it is a float division by zero, which is why the branch
    // for x0 == x1 below only range-checks x and never uses the slope.
    final float s01 = (y1 - y0) / (x1 - x0);

    if (x0 == x1) {
      if ((x0 < 0) || (x0 > maxX)) {
        return;
      }
    } else {
      // Clipping at the left edge slides the start to x = 0 along the line. Example: (-10, 5) to
      // (10, 25) has slope 1, so y0 becomes 5 - (-10 * 1) = 15 and x0 becomes 0.
      if (x0 < 0) {
        if (x1 < 0) {
          return;
        }
        y0 -= x0 * s01;
        if (y0 > maxY) {
          return;
        }
        x0 = 0;
      }
      // Same slide for a start beyond the right edge; the start is moved back to maxX and rejected
      // when its new y falls outside the rows.
      if (x0 > maxX) {
        if (x1 > maxX) {
          return;
        }
        y0 -= (x0 - maxX) * s01;
        if ((y0 > maxY) || (y0 < 0)) {
          return;
        }
        x0 = maxX;
      }
      // The end is clipped the same way at both vertical edges; a clipped y outside 0..maxY means
      // the segment misses the view port there and nothing is drawn.
      if (x1 < 0) {
        y1 -= x1 * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = 0;
      }
      if (x1 > maxX) {
        y1 -= (x1 - maxX) * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = maxX;
      }
    }

    // A horizontal segment only has to lie on a visible row; no slope division is needed.
    if (y0 == y1) {
      if ((y0 < 0) || (y0 > maxY)) {
        return;
      }
    } else {
      if (y0 < 0) {
        if (y1 < 0) {
          return;
        }
        // Moves the start down to row 0 along the line by shifting x by -y0 / slope. Example:
        // slope 2 and y0 = -4 give x0 += 2 and y0 = 0; the end is pulled up to maxY the same way.
        x0 -= y0 / s01;
        y0 = 0;
      }
      if (y1 > maxY) {
        x1 -= (y1 - maxY) / s01;
        y1 = maxY;
      }
    }

    // Inclusive pixel extents: a segment from row 0 to row 4 gives distY 5. The larger extent
    // picks the stepping axis so consecutive pixels never leave gaps.
    final float distY = (y1 - y0) + 1.0f;

    final float distX = Math.abs(x1 - x0) + 1.0f;
    if (distY > distX) { // line is rather vertical
      final int idistY = Math.round(distY);
      // Interpolates x and 1/z per row; 1/z is linear in screen space, so taking its reciprocal
      // per pixel gives perspective-correct depth. Example: x 0 to 2 over rows 0 to 4 yields 0,
      // 0.25, 0.75, 1.25, 1.75, 2.25, and rows 0 to 3 draw at x 0, 0, 1, 1.
      this.interpolateFloatL(idistY, this.fbuf1, 0, 0, 2, x0, x1, 1.0f / z0, 1.0f / z1);
      final int startY = Math.round(y0);

      int y = startY;
      // Runs while i < distY - 1, so distY 5 draws four pixels, rows startY to startY + 3, reading
      // row i of fbuf1 at indices 2i and 2i + 1.
      for (int i = 0; i < distY - 1.0f; i++) {
        this.setPixFloatZBuf(Math.round(this.fbuf1[2 * i]), y, 1 / this.fbuf1[i * 2 + 1], c.r, c.g, c.b);
        y++;
      }
      return;
    } else {
      final int idistX = Math.round(distX);
      int startX = 0;
      // The buffer is always filled in increasing x, so when the lower end lies to the right of
      // the upper one the ends are swapped for y and 1/z and drawing starts at the smaller x.
      if (x0 < x1) {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y0, y1, 1.0f / z0, 1.0f / z1);
        startX = Math.round(x0);
      } else {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y1, y0, 1.0f / z1, 1.0f / z0);
        startX = Math.round(x1);
      }

      int x = startX;
      for (int i = 0; i < distX - 1.0f; i++) {
        this.setPixFloatZBuf(x, Math.round(this.fbuf1[2 * i]), 1 / this.fbuf1[i * 2 + 1], c.r, c.g, c.b);
        x++;
      }
    }
    }
  }

  /**
   * Uses the same projection, clipping and major-axis stepping as drawLine and passes opacity
   * along with each pixel; it takes no view port lock.
   */
  public void drawLineNoZBuf(final Vector4Df a, final Vector4Df b, final SimpleColor c, final float opacity) {
    Vector4Df v = this.calcPerspective(a);
    Vector4Df w = this.calcPerspective(b);
    // sort y direction
    if (v.y > w.y) {
      final Vector4Df u = v;
      v = w;
      w = u;
    }
    float x0 = v.x;
    float y0 = v.y;
    final float z0 = v.z;

    float x1 = w.x;
    float y1 = w.y;
    final float z1 = w.z;

    // define line equation: f(x) = y0+s01*(x-x0) = y0+s01*x-s01*x0 = s01*x
    // + (y0-s01*x0)
    final int maxX = this.myViewPort.getXSize() - 1;
    final int maxY = this.myViewPort.getYSize() - 1;

    if ((y1 < 0) || (y0 > maxY)) {
      return;
    }
    final float s01 = (y1 - y0) / (x1 - x0);

    if (x0 == x1) {
      if ((x0 < 0) || (x0 > maxX)) {
        return;
      }
    } else {
      if (x0 < 0) {
        if (x1 < 0) {
          return;
        }
        y0 -= x0 * s01;
        if (y0 > maxY) {
          return;
        }
        x0 = 0;
      }
      if (x0 > maxX) {
        if (x1 > maxX) {
          return;
        }
        y0 -= (x0 - maxX) * s01;
        if ((y0 > maxY) || (y0 < 0)) {
          return;
        }
        x0 = maxX;
      }
      if (x1 < 0) {
        y1 -= x1 * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = 0;
      }
      if (x1 > maxX) {
        y1 -= (x1 - maxX) * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = maxX;
      }
    }

    if (y0 == y1) {
      if ((y0 < 0) || (y0 > maxY)) {
        return;
      }
    } else {
      if (y0 < 0) {
        if (y1 < 0) {
          return;
        }
        x0 -= y0 / s01;
        y0 = 0;
      }
      if (y1 > maxY) {
        x1 -= (y1 - maxY) / s01;
        y1 = maxY;
      }
    }

    final float distY = (y1 - y0) + 1.0f;

    final float distX = Math.abs(x1 - x0) + 1.0f;
    if (distY > distX) { // line is rather vertical
      final int idistY = Math.round(distY);
      this.interpolateFloatL(idistY, this.fbuf1, 0, 0, 2, x0, x1, 1.0f / z0, 1.0f / z1);
      final int startY = Math.round(y0);

      int y = startY;
      for (int i = 0; i < distY - 1.0f; i++) {
        this.setPixFloatZBuf(Math.round(this.fbuf1[2 * i]), y, 1 / this.fbuf1[i * 2 + 1], c.r, c.g, c.b, opacity);
        y++;
      }
    } else {
      final int idistX = Math.round(distX);
      int startX = 0;
      if (x0 < x1) {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y0, y1, 1.0f / z0, 1.0f / z1);
        startX = Math.round(x0);
      } else {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y1, y0, 1.0f / z1, 1.0f / z0);
        startX = Math.round(x1);
      }

      int x = startX;
      for (int i = 0; i < distX - 1.0f; i++) {
        this.myViewPort.drawPix(x, Math.round(this.fbuf1[2 * i]), c.r, c.g, c.b, opacity);
        x++;
      }
    }
  }

  /**
   * Same projection, clipping and stepping as drawLine, without opacity; like the opacity overload
   * it takes no view port lock.
   */
  public void drawLineNoZBuf(final Vector4Df a, final Vector4Df b, final SimpleColor c) {
    Vector4Df v = this.calcPerspective(a);
    Vector4Df w = this.calcPerspective(b);
    // sort y direction
    if (v.y > w.y) {
      final Vector4Df u = v;
      v = w;
      w = u;
    }
    float x0 = v.x;
    float y0 = v.y;
    final float z0 = v.z;

    float x1 = w.x;
    float y1 = w.y;
    final float z1 = w.z;

    // define line equation: f(x) = y0+s01*(x-x0) = y0+s01*x-s01*x0 = s01*x
    // + (y0-s01*x0)
    final int maxX = this.myViewPort.getXSize() - 1;
    final int maxY = this.myViewPort.getYSize() - 1;

    if ((y1 < 0) || (y0 > maxY)) {
      return;
    }
    final float s01 = (y1 - y0) / (x1 - x0);

    if (x0 == x1) {
      if ((x0 < 0) || (x0 > maxX)) {
        return;
      }
    } else {
      if (x0 < 0) {
        if (x1 < 0) {
          return;
        }
        y0 -= x0 * s01;
        if (y0 > maxY) {
          return;
        }
        x0 = 0;
      }
      if (x0 > maxX) {
        if (x1 > maxX) {
          return;
        }
        y0 -= (x0 - maxX) * s01;
        if ((y0 > maxY) || (y0 < 0)) {
          return;
        }
        x0 = maxX;
      }
      if (x1 < 0) {
        y1 -= x1 * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = 0;
      }
      if (x1 > maxX) {
        y1 -= (x1 - maxX) * s01;
        if ((y1 > maxY) || (y1 < 0)) {
          return;
        }
        x1 = maxX;
      }
    }

    if (y0 == y1) {
      if ((y0 < 0) || (y0 > maxY)) {
        return;
      }
    } else {
      if (y0 < 0) {
        if (y1 < 0) {
          return;
        }
        x0 -= y0 / s01;
        y0 = 0;
      }
      if (y1 > maxY) {
        x1 -= (y1 - maxY) / s01;
        y1 = maxY;
      }
    }

    final float distY = (y1 - y0) + 1.0f;

    final float distX = Math.abs(x1 - x0) + 1.0f;
    if (distY > distX) { // line is rather vertical
      final int idistY = Math.round(distY);
      this.interpolateFloatL(idistY, this.fbuf1, 0, 0, 2, x0, x1, 1.0f / z0, 1.0f / z1);
      final int startY = Math.round(y0);

      int y = startY;
      for (int i = 0; i < distY - 1.0f; i++) {
        this.setPixFloatZBuf(Math.round(this.fbuf1[2 * i]), y, 1 / this.fbuf1[i * 2 + 1], c.r, c.g, c.b);
        y++;
      }
    } else {
      final int idistX = Math.round(distX);
      int startX = 0;
      if (x0 < x1) {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y0, y1, 1.0f / z0, 1.0f / z1);
        startX = Math.round(x0);
      } else {
        this.interpolateFloatL(idistX, this.fbuf1, 0, 0, 2, y1, y0, 1.0f / z1, 1.0f / z0);
        startX = Math.round(x1);
      }

      int x = startX;
      for (int i = 0; i < distX - 1.0f; i++) {
        this.myViewPort.drawPix(x, Math.round(this.fbuf1[2 * i]), c.r, c.g, c.b);
        x++;
      }
    }
  }

  /**
   * Converts the Vector4D array with TypeUtils and delegates; offset selects the same three
   * entries in coords and colors.
   */
  public void drawGouraudTriangle(final Vector4D[] coords, final SimpleColor[] colors, final int offset) {
    this.drawGouraudTriangle(TypeUtils.copyFrom4DArrayTo4DfArray(coords), colors, offset);
  }

  /**
   * Gouraud shading: x, integer depth and the three colour channels are interpolated down the
   * three edges with interpolateInt, then across each row, and every pixel goes through the
   * integer z-buffer test.
   */
  public void drawGouraudTriangle(final Vector4Df[] coords, final SimpleColor[] colors, final int offset) {
    synchronized (this.myViewPort) {
      // Needs coords[offset] to coords[offset + 2]; the projected copies are sorted, so the
      // caller's array keeps its order.
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[offset]), this.calcPerspective(coords[offset + 1]), this.calcPerspective(coords[offset + 2]) };

      // Colours are taken at the same offset, so colors[offset + k] belongs to coords[offset + k];
      // sortYDirection swaps them in step with the vertices.
      final SimpleColor[] sc = new SimpleColor[] { colors[offset], colors[offset + 1], colors[offset + 2] };

      this.sortYDirection(q, sc);
      // Positions and depths are truncated to int here, so all following interpolation works on
      // whole pixels and integer depth.
      final int y0 = (int) q[0].y;
      final int y1 = (int) q[1].y;
      final int y2 = (int) q[2].y;

      final int x0 = (int) q[0].x;
      final int x1 = (int) q[1].x;
      final int x2 = (int) q[2].x;

      final int z0 = (int) q[0].z;
      final int z1 = (int) q[1].z;
      final int z2 = (int) q[2].z;

      final int r0 = sc[0].r;
      final int r1 = sc[1].r;
      final int r2 = sc[2].r;
      final int g0 = sc[0].g;
      final int g1 = sc[1].g;
      final int g2 = sc[2].g;
      final int b0 = sc[0].b;
      final int b1 = sc[1].b;
      final int b2 = sc[2].b;

      // Inclusive row counts: y0 = 10 and y1 = 14 give 5 rows; a flat top edge (y0 == y1) gives 1.
      final int distY01 = (y1 - y0) + 1;
      final int distY02 = (y2 - y0) + 1;
      final int distY12 = (y2 - y1) + 1;

      // Five pairs, so each edge row holds x, z, r, g, b and row k starts at index 5k; ibuf1 and
      // ibuf2 start at row y0, ibuf3 at row y1.
      this.interpolateInt(distY01, this.ibuf1, 0, x0, x1, z0, z1, r0, r1, g0, g1, b0, b1);
      this.interpolateInt(distY02, this.ibuf2, 0, x0, x2, z0, z2, r0, r2, g0, g2, b0, b2);
      this.interpolateInt(distY12, this.ibuf3, 0, x1, x2, z1, z2, r1, r2, g1, g2, b1, b2);

      // Go from y0 to y1
      // check orientation
      int step = 1;
      // Picks the stepping direction: the long edge's x at row y1 (row distY01 - 1 of ibuf2) is
      // compared with x1; when the long edge lies to the left, spans are walked leftward from edge
      // 0-1 toward it.
      if ((y0 != y1) && (this.ibuf2[distY01 * 5 - 5] < x1)) {
        step = -1;
      }
      // With a flat top the first half is a single pixel, and the direction for the lower half
      // depends only on which top vertex is left: x0 < x1 means the long edge is left of edge 1-2.
      if ((y0 == y1) && (x0 < x1)) {
        step = -1;
      }

      int y = y0;
      int i = 0;
      int zp = 1, rp = 2, gp = 3, bp = 4;
      // Rows y0 to y1 inclusive; i indexes the same row in ibuf1 and ibuf2 because both edges
      // start at y0.
      while (y <= y1) {
        // Inclusive span width: edge x values 3 and 7 give five pixels, walked from ibuf1's x in
        // the chosen direction.
        final int xDist = Math.abs(this.ibuf1[i] - this.ibuf2[i]) + 1;

        // Interpolates z, r, g and b from the short edge to the long edge into iHorLineBuf with
        // stride 4, so pixel j reads its depth at 4j and its colour at 4j + 1 to 4j + 3.
        this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf1[zp], this.ibuf2[zp], this.ibuf1[rp], this.ibuf2[rp], this.ibuf1[gp], this.ibuf2[gp], this.ibuf1[bp], this.ibuf2[bp]);
        int x = this.ibuf1[i];
        int j = 0;
        int hzp = 0, hrp = 1, hgp = 2, hbp = 3;
        while (j < xDist) {
          // setPixIntZBuf skips pixels outside the view port, so spans that stick out of the
          // screen are drawn only where they are visible.
          this.setPixIntZBuf(x, y, this.iHorLineBuf[hzp], this.iHorLineBuf[hrp], this.iHorLineBuf[hgp], this.iHorLineBuf[hbp]);
          x += step;
          j++;
          hzp += 4;
          hrp += 4;
          hgp += 4;
          hbp += 4;
        }

        y++;
        i += 5;
        zp += 5;
        rp += 5;
        gp += 5;
        bp += 5;
      }

      // Go from y1 to y2
      if (y1 != y2) {
        y = y1;
        i = 0;
        // Row distY01 - 1 of the long edge lies at y1, so xp continues the long edge from where
        // the upper half stopped, while ibuf3 starts at its own row 0.
        int xp = (distY01 - 1) * 5;
        zp = xp + 1;
        rp = xp + 2;
        gp = xp + 3;
        bp = xp + 4;
        int zp3 = 1, rp3 = 2, gp3 = 3, bp3 = 4;
        while (y <= y2) {
          // Spans now run between edge 1-2 and the long edge, starting at ibuf3's x and using the
          // same direction as the upper half.
          final int xDist = Math.abs(this.ibuf2[xp] - this.ibuf3[i]) + 1;

          this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf3[zp3], this.ibuf2[zp], this.ibuf3[rp3], this.ibuf2[rp], this.ibuf3[gp3], this.ibuf2[gp], this.ibuf3[bp3],
              this.ibuf2[bp]);
          int x = this.ibuf3[i];

          int j = 0;
          int hzp = 0, hrp = 1, hgp = 2, hbp = 3;
          while (j < xDist) {
            this.setPixIntZBuf(x, y, this.iHorLineBuf[hzp], this.iHorLineBuf[hrp], this.iHorLineBuf[hgp], this.iHorLineBuf[hbp]);
            x += step;
            j++;
            hzp += 4;
            hrp += 4;
            hgp += 4;
            hbp += 4;
          }

          y++;
          i += 5;
          xp += 5;
          zp += 5;
          rp += 5;
          gp += 5;
          bp += 5;
          zp3 += 5;
          rp3 += 5;
          gp3 += 5;
          bp3 += 5;
        }
      }
    }
  }

  /**
   * Converts the Vector4D array and delegates; posVecOffset and texCoordOffset select the vertices
   * and their six texture floats independently.
   */
  public void drawTexturedTriangle(final Vector4D[] coords, final float[] textureCoords, final Texture tex, final int posVecOffset, final int texCoordOffset) {
    this.drawTexturedTriangle(TypeUtils.copyFrom4DArrayTo4DfArray(coords), textureCoords, tex, posVecOffset, texCoordOffset);
  }

  /**
   * Textured fill with integer interpolation: x, depth and texel coordinates are interpolated
   * linearly in screen space, so textures are mapped without perspective correction; this differs
   * from drawTexturedTriangleF.
   */
  public void drawTexturedTriangle(final Vector4Df[] coords, final float[] textureCoords, final Texture tex, final int posVecOffset, final int texCoordOffset) {
    synchronized (this.myViewPort) {
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[posVecOffset]), this.calcPerspective(coords[posVecOffset + 1]),
          this.calcPerspective(coords[posVecOffset + 2]) };

      // A fresh six-element array is built, so sorting swaps texture pairs here and never reorders
      // the caller's textureCoords.
      final float[] tc = new float[] { textureCoords[texCoordOffset], textureCoords[texCoordOffset + 1], textureCoords[texCoordOffset + 2], textureCoords[texCoordOffset + 3],
          textureCoords[texCoordOffset + 4], textureCoords[texCoordOffset + 5] };

      this.sortYDirection(q, tc);
      final int y0 = (int) q[0].y;
      final int y1 = (int) q[1].y;
      final int y2 = (int) q[2].y;

      final int x0 = (int) q[0].x;
      final int x1 = (int) q[1].x;
      final int x2 = (int) q[2].x;

      final int z0 = (int) q[0].z;
      final int z1 = (int) q[1].z;
      final int z2 = (int) q[2].z;

      // Texture coordinates are truncated to whole texels before interpolation.
      final int tix0 = (int) tc[0];
      final int tiy0 = (int) tc[1];
      final int tix1 = (int) tc[2];
      final int tiy1 = (int) tc[3];
      final int tix2 = (int) tc[4];
      final int tiy2 = (int) tc[5];

      final int distY01 = (y1 - y0) + 1;
      final int distY02 = (y2 - y0) + 1;
      final int distY12 = (y2 - y1) + 1;

      // Four pairs per edge row: x, z, u, v, so row k starts at index 4k and the orientation test
      // reads the long edge's x at row y1 from index 4 * distY01 - 4.
      this.interpolateInt(distY01, this.ibuf1, 0, x0, x1, z0, z1, tix0, tix1, tiy0, tiy1);
      this.interpolateInt(distY02, this.ibuf2, 0, x0, x2, z0, z2, tix0, tix2, tiy0, tiy2);
      this.interpolateInt(distY12, this.ibuf3, 0, x1, x2, z1, z2, tix1, tix2, tiy1, tiy2);

      // Go from y0 to y1
      // check orientation
      int step = 1;
      if ((y0 != y1) && (this.ibuf2[distY01 * 4 - 4] < x1)) {
        step = -1;
      }
      if ((y0 == y1) && (x0 < x1)) {
        step = -1;
      }

      int y = y0;
      int i = 0;
      int zp = 1, tpx = 2, tpy = 3;
      while (y <= y1) {
        final int xDist = Math.abs(this.ibuf1[i] - this.ibuf2[i]) + 1;

        this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf1[zp], this.ibuf2[zp], this.ibuf1[tpx], this.ibuf2[tpx], this.ibuf1[tpy], this.ibuf2[tpy]);
        int x = this.ibuf1[i];
        for (int j = 0; j < xDist; j++) {
          final int tx = this.iHorLineBuf[(j * 3) + 1];
          final int ty = this.iHorLineBuf[(j * 3) + 2];
          // Texel index with three bytes per texel: u = 2, v = 1 in a texture 4 wide gives (1 * 4
          // + 2) * 3 = 18, with blue at 18, green at 19 and red at 20.
          final int k = (ty * tex.width + tx) * 3;
          this.setPixIntZBuf(x, y, this.iHorLineBuf[j * 3], tex.rawBuf[k + 2], tex.rawBuf[k + 1], tex.rawBuf[k]);
          x += step;
        }

        y++;
        i += 4;
        zp += 4;
        tpx += 4;
        tpy += 4;
      }

      // Go from y1 to y2
      if (y1 != y2) {
        y = y1;
        i = 0;
        // Long edge row distY01 - 1 lies at y1, so the lower half continues it with stride 4 while
        // ibuf3 starts at its row 0.
        int xp = (distY01 - 1) * 4;
        zp = xp + 1;
        tpx = xp + 2;
        tpy = xp + 3;
        int zp3 = 1, tpx3 = 2, tpy3 = 3;
        while (y <= y2) {

          final int xDist = Math.abs(this.ibuf2[xp] - this.ibuf3[i]) + 1;

          this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf3[zp3], this.ibuf2[zp], this.ibuf3[tpx3], this.ibuf2[tpx], this.ibuf3[tpy3], this.ibuf2[tpy]);
          int x = this.ibuf3[i];

          for (int j = 0; j < xDist; j++) {
            final int tx = this.iHorLineBuf[(j * 3) + 1];
            final int ty = this.iHorLineBuf[(j * 3) + 2];
            final int k = (ty * tex.width + tx) * 3;
            this.setPixIntZBuf(x, y, this.iHorLineBuf[j * 3], tex.rawBuf[k + 2], tex.rawBuf[k + 1], tex.rawBuf[k]);
            x += step;
          }

          y++;
          i += 4;
          xp += 4;
          zp += 4;
          tpx += 4;
          tpy += 4;
          zp3 += 4;
          tpx3 += 4;
          tpy3 += 4;
        }
      }
    }
  }

  /**
   * Returns the live array, not a copy; the next float span overwrites it, and the next resize
   * replaces it.
   */
  public float[] getHorLineBuf() {
    return this.fHorLineBuf1;
  }

  /**
   * Returns the live float z-buffer; after a resize a new array is allocated, so a held reference
   * then no longer matches the view port.
   */
  public float[] getFloatZBuffer() {
    return this.zBufferFloat;
  }

  /**
   * Converts the Vector4D array and delegates to the perspective-correct float overload.
   */
  public void drawTexturedTriangleF(final Vector4D[] coords, final float[] textureCoords, final Texture tex, final int posVecOffset, final int texCoordOffset) {
    this.drawTexturedTriangleF(TypeUtils.copyFrom4DArrayTo4DfArray(coords), textureCoords, tex, posVecOffset, texCoordOffset);
  }

  /**
   * Perspective-correct texturing: x, 1/z, u/z and v/z are interpolated linearly in screen space,
   * and each pixel divides by the interpolated 1/z to recover u and v. The depth tested against
   * the float z-buffer is z measured from the eye.
   */
  public void drawTexturedTriangleF(final Vector4Df[] coords, final float[] textureCoords, final Texture tex, final int posVecOffset, final int texCoordOffset) {
    synchronized (this.myViewPort) {
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[posVecOffset]), this.calcPerspective(coords[posVecOffset + 1]),
          this.calcPerspective(coords[posVecOffset + 2]) };

      final float[] tc = new float[] { textureCoords[texCoordOffset], textureCoords[texCoordOffset + 1], textureCoords[texCoordOffset + 2], textureCoords[texCoordOffset + 3],
          textureCoords[texCoordOffset + 4], textureCoords[texCoordOffset + 5] };

      this.sortYDirection(q, tc);
      final float y0 = q[0].y;
      final float y1 = q[1].y;
      final int iy0 = (int) y0;
      final int iy1 = (int) y1;
      final float y2 = q[2].y;

      final float x0 = q[0].x;
      final float x1 = q[1].x;
      final float x2 = q[2].x;

      // Adding viewerDistance gives the same denominator g that calcPerspective used, which is
      // what makes 1/z, u/z and v/z linear across the projected triangle.
      final float z0 = q[0].z + this.viewerDistance;
      final float z1 = q[1].z + this.viewerDistance;
      final float z2 = q[2].z + this.viewerDistance;

      // Nenner der perspektivischen Division
      // For z0<0 => Division by 0 => clipping necessary

      final float tix0 = tc[0];
      final float tiy0 = tc[1];
      final float tix1 = tc[2];
      final float tiy1 = tc[3];
      final float tix2 = tc[4];
      final float tiy2 = tc[5];

      final float distY01 = y1 - y0;
      final float distY02 = y2 - y0;
      final float distY12 = y2 - y1;

      // Row counts round the float extents and add one; interpolateFloatL then writes one row more
      // than this count.
      final int idistY01 = Math.round(distY01) + 1;
      final int idistY02 = Math.round(distY02) + 1;
      final int idistY12 = Math.round(distY12) + 1;

      // Four values per edge row: x, 1/z, u/z and v/z, so row k starts at index 4k in fbuf1 to
      // fbuf3.
      this.interpolateFloatL(idistY01, this.fbuf1, 0, 0, 4, x0, x1, 1 / z0, 1 / z1, tix0 / z0, tix1 / z1, tiy0 / z0, tiy1 / z1);
      this.interpolateFloatL(idistY02, this.fbuf2, 0, 0, 4, x0, x2, 1 / z0, 1 / z2, tix0 / z0, tix2 / z2, tiy0 / z0, tiy2 / z2);
      this.interpolateFloatL(idistY12, this.fbuf3, 0, 0, 4, x1, x2, 1 / z1, 1 / z2, tix1 / z1, tix2 / z2, tiy1 / z1, tiy2 / z2);

      // Go from y0 to y1
      int y = iy0;
      int i = 0;
      int zp = 1, tpx = 2, tpy = 3;
      // Runs idistY01 + 1 rows starting at iy0; the span always goes left to right between
      // whichever edge has the smaller x.
      while (y <= iy0 + idistY01) {
        int xDist = 0;
        int startX = 0;
        if (this.fbuf1[i] < this.fbuf2[i]) {
          xDist = Math.round(this.fbuf2[i]) - Math.round(this.fbuf1[i]);
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 3, this.fbuf1[zp], this.fbuf2[zp], this.fbuf1[tpx], this.fbuf2[tpx], this.fbuf1[tpy], this.fbuf2[tpy]);
          startX = Math.round(this.fbuf1[i]);
        }
        else {
          xDist = Math.round(this.fbuf1[i]) - Math.round(this.fbuf2[i]);
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 3, this.fbuf2[zp], this.fbuf1[zp], this.fbuf2[tpx], this.fbuf1[tpx], this.fbuf2[tpy], this.fbuf1[tpy]);
          startX = Math.round(this.fbuf2[i]);
        }
        float b = 0;
        int x = startX;
        // Steps through the row buffer in threes for xDist + 1 pixels, so xDist 0 still draws a
        // single pixel.
        for (int j = 0; j <= xDist * 3; j += 3) {
          b = this.fHorLineBuf1[j];
          // b is the interpolated 1/z, so dividing u/z by it recovers u. Example: 1/z = 0.002 and
          // u/z = 0.04 give u = 20.
          final int tx = Math.round(this.fHorLineBuf1[j + 1] / b);
          final int ty = Math.round(this.fHorLineBuf1[j + 2] / b);

          final int k = (ty * tex.width + tx) * 3;
          // Stores 1 / b, the eye distance, so nearer pixels have smaller values, as
          // setPixFloatZBuf expects.
          this.setPixFloatZBuf(x, y, 1 / b, tex.rawBuf[k + 2], tex.rawBuf[k + 1], tex.rawBuf[k]);
          x++;
        }
        y++;
        i += 4;
        zp += 4;
        tpx += 4;
        tpy += 4;
      }

      // Go from y1 to y2
      y = iy1;
      i = 0;
      // Starts the long edge at row idistY01 of fbuf2, whose rows are 4 floats wide, while fbuf3
      // starts at its row 0.
      int xp = idistY01 * 4;
      zp = xp + 1;
      tpx = xp + 2;
      tpy = xp + 3;
      int zp3 = 1, tpx3 = 2, tpy3 = 3;
      // Runs idistY12 rows from iy1, with spans between edge 1-2 and the long edge in whichever
      // order puts the smaller x first.
      while (y < iy1 + idistY12) {
        int xDist = 0;
        int startX = 0;
        if (this.fbuf2[xp] < this.fbuf3[i]) {
          xDist = Math.round(this.fbuf3[i]) - Math.round(this.fbuf2[xp]);

          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 3, this.fbuf2[zp], this.fbuf3[zp3], this.fbuf2[tpx], this.fbuf3[tpx3], this.fbuf2[tpy], this.fbuf3[tpy3]);
          startX = Math.round(this.fbuf2[xp]);
        }
        else {
          xDist = Math.round(this.fbuf2[xp]) - Math.round(this.fbuf3[i]);

          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 3, this.fbuf3[zp3], this.fbuf2[zp], this.fbuf3[tpx3], this.fbuf2[tpx], this.fbuf3[tpy3], this.fbuf2[tpy]);
          startX = Math.round(this.fbuf3[i]);
        }

        float b = 0;

        int x = startX;
        for (int j = 0; j <= xDist * 3; j += 3) {
          b = this.fHorLineBuf1[j];
          final int tx = Math.round(this.fHorLineBuf1[j + 1] / b);
          final int ty = Math.round(this.fHorLineBuf1[j + 2] / b);

          final int k = (ty * tex.width + tx) * 3;
          this.setPixFloatZBuf(x, y, 1 / b, tex.rawBuf[k + 2], tex.rawBuf[k + 1], tex.rawBuf[k]);
          x++;
        }
        y++;
        i += 4;
        xp += 4;
        zp += 4;
        tpx += 4;
        tpy += 4;
        zp3 += 4;
        tpx3 += 4;
        tpy3 += 4;
      }
    }
  }

  /**
   * Converts positions, perspective positions, normal, viewer and light to the float types and
   * delegates.
   */
  public void drawTexturedTriangleBlinn(final Vector4D[] coords, final Vector4D[] perspectiveCoords, final Vector4D normal, final Vector4D viewerPos, final Vector4D lightPosition,
      final double lightIntensity, final float environLightIntensity, final int specExp, final float[] textureCoords, final Texture tex, final int posVecOffset, final int texCoordOffset) {
    this.drawTexturedTriangleBlinn(TypeUtils.copyFrom4DArrayTo4DfArray(coords), TypeUtils.copyFrom4DArrayTo4DfArray(perspectiveCoords), new Vector4Df(normal),
        new Vector4Df(viewerPos), new Vector4Df(lightPosition), lightIntensity, environLightIntensity, specExp, textureCoords, tex, posVecOffset, texCoordOffset);
  }

  /**
   * Blinn-Phong shading of a textured triangle. Texture coordinates and the original 3D positions
   * are interpolated perspective-correctly down the edges and across each span. Each pixel then
   * takes a diffuse term from the light direction and the face normal plus environLightIntensity,
   * and a specular term from the half vector. Results go through the float z-buffer.
   */
  @SuppressWarnings("boxing")
  public void drawTexturedTriangleBlinn(final Vector4Df[] triCoords, final Vector4Df[] perspectiveCoords, Vector4Df normal, final Vector4Df viewerPos, Vector4Df lightPosition,
      double lightIntensity, final float environLightIntensity, final int specExp, final float[] textureCoords, final Texture tex, final int triCoordsOffset, final int texCoordOffset) {
    synchronized (this.myViewPort) {
      // Component values are copied into the engine's own working vectors, so the later z shift by
      // viewerDistance changes those vectors and leaves the caller's triCoords untouched.
      this.workingCoordinateTriple[0].x = triCoords[triCoordsOffset].x;
      this.workingCoordinateTriple[0].y = triCoords[triCoordsOffset].y;
      this.workingCoordinateTriple[0].z = triCoords[triCoordsOffset].z;
      this.workingCoordinateTriple[0].d = triCoords[triCoordsOffset].d;
      this.workingCoordinateTriple[1].x = triCoords[triCoordsOffset + 1].x;
      this.workingCoordinateTriple[1].y = triCoords[triCoordsOffset + 1].y;
      this.workingCoordinateTriple[1].z = triCoords[triCoordsOffset + 1].z;
      this.workingCoordinateTriple[1].d = triCoords[triCoordsOffset + 1].d;
      this.workingCoordinateTriple[2].x = triCoords[triCoordsOffset + 2].x;
      this.workingCoordinateTriple[2].y = triCoords[triCoordsOffset + 2].y;
      this.workingCoordinateTriple[2].z = triCoords[triCoordsOffset + 2].z;
      this.workingCoordinateTriple[2].d = triCoords[triCoordsOffset + 2].d;

      // Perspective vertices are copied by reference and only read afterwards; six texture floats
      // are copied from texCoordOffset.
      System.arraycopy(perspectiveCoords, triCoordsOffset, this.workingPerspectiveCoordinateTriple, 0, 3);
      System.arraycopy(textureCoords, texCoordOffset, this.workingTextureCoordinateList, 0, 6);

      // Sorts the perspective, original and texture data together, so index 0 is the top vertex in
      // all three working arrays.
      this.sortYDirection();

      // Shifts the light into the same eye-distance space as the vertices, whose z gets
      // viewerDistance added below.
      lightPosition = (Vector4Df) lightPosition.clone();
      lightPosition.z += this.viewerDistance;
      // Squared so it can be compared with squared distances: an intensity of 100 becomes 10000,
      // and the attenuation below stays at 1 up to a distance of 100.
      lightIntensity *= lightIntensity;

      final float y0 = this.workingPerspectiveCoordinateTriple[0].y;
      final float y1 = this.workingPerspectiveCoordinateTriple[1].y;
      final float y2 = this.workingPerspectiveCoordinateTriple[2].y;
      final int iy0 = Math.round(y0);
      final int iy1 = Math.round(y1);
      final int iy2 = Math.round(y2);

      final float x0 = this.workingPerspectiveCoordinateTriple[0].x;
      final float x1 = this.workingPerspectiveCoordinateTriple[1].x;
      final float x2 = this.workingPerspectiveCoordinateTriple[2].x;

      final float z0 = this.workingPerspectiveCoordinateTriple[0].z + this.viewerDistance;
      final float z1 = this.workingPerspectiveCoordinateTriple[1].z + this.viewerDistance;
      final float z2 = this.workingPerspectiveCoordinateTriple[2].z + this.viewerDistance;

      // Nenner der perspektivischen Division
      // For z0<0 => Division by 0 => clipping necessary

      final float tix0 = this.workingTextureCoordinateList[0];
      final float tiy0 = this.workingTextureCoordinateList[1];
      final float tix1 = this.workingTextureCoordinateList[2];
      final float tiy1 = this.workingTextureCoordinateList[3];
      final float tix2 = this.workingTextureCoordinateList[4];
      final float tiy2 = this.workingTextureCoordinateList[5];

      final float distY01 = y1 - y0;
      final float distY02 = y2 - y0;
      final float distY12 = y2 - y1;

      // Rows are counted between the rounded vertex rows, inclusive.
      final int idistY01 = iy1 - iy0 + 1;
      final int idistY02 = iy2 - iy0 + 1;
      final int idistY12 = iy2 - iy1 + 1;

      this.workingCoordinateTriple[0].z += this.viewerDistance;
      this.workingCoordinateTriple[1].z += this.viewerDistance;
      this.workingCoordinateTriple[2].z += this.viewerDistance;

      final float orgx0 = this.workingCoordinateTriple[0].x;
      final float orgy0 = this.workingCoordinateTriple[0].y;
      final float orgz0 = this.workingCoordinateTriple[0].z;

      final float orgx1 = this.workingCoordinateTriple[1].x;
      final float orgy1 = this.workingCoordinateTriple[1].y;
      final float orgz1 = this.workingCoordinateTriple[1].z;

      final float orgx2 = this.workingCoordinateTriple[2].x;
      final float orgy2 = this.workingCoordinateTriple[2].y;
      final float orgz2 = this.workingCoordinateTriple[2].z;

      final int javaIsStupid = 255;

      // Edge rows hold 8 floats: x, 1/z, u/z, v/z, X/z, Y/z, Z/z and attenuation/z; span rows drop
      // x and hold 7.
      final int oBufDim = 8;
      final int horBufDim = 7;

      final Vector4Df dirToLight0 = lightPosition.subtract3D(this.workingCoordinateTriple[0]);
      float dist0 = (dirToLight0.x * dirToLight0.x + dirToLight0.y * dirToLight0.y + dirToLight0.z * dirToLight0.z);
      // Attenuation per vertex is min(I^2 / d^2, 1); with I = 100 and a light 200 away it is 10000
      // / 40000 = 0.25. A vertex exactly at the light gives a division by zero, which Math.min
      // caps at 1.
      dist0 = (float) Math.min(lightIntensity / dist0, 1);

      final Vector4Df dirToLight1 = lightPosition.subtract3D(this.workingCoordinateTriple[1]);
      float dist1 = (dirToLight1.x * dirToLight1.x + dirToLight1.y * dirToLight1.y + dirToLight1.z * dirToLight1.z);
      dist1 = (float) Math.min(lightIntensity / dist1, 1);

      final Vector4Df dirToLight2 = lightPosition.subtract3D(this.workingCoordinateTriple[2]);
      float dist2 = (dirToLight2.x * dirToLight2.x + dirToLight2.y * dirToLight2.y + dirToLight2.z * dirToLight2.z);
      dist2 = (float) Math.min(lightIntensity / dist2, 1);

      // Each attribute is divided by z before linear interpolation; multiplying by the
      // interpolated z later yields perspective-correct values at every pixel.
      this.interpolateFloatL(idistY01, this.fbuf1, 0, 0, oBufDim, x0, x1, 1 / z0, 1 / z1, tix0 / z0, tix1 / z1, tiy0 / z0, tiy1 / z1, orgx0 / z0, orgx1 / z1, orgy0 / z0, orgy1 / z1,
          orgz0 / z0, orgz1 / z1, dist0 / z0, dist1 / z1);
      this.interpolateFloatL(idistY02, this.fbuf2, 0, 0, oBufDim, x0, x2, 1 / z0, 1 / z2, tix0 / z0, tix2 / z2, tiy0 / z0, tiy2 / z2, orgx0 / z0, orgx2 / z2, orgy0 / z0, orgy2 / z2,
          orgz0 / z0, orgz2 / z2, dist0 / z0, dist2 / z2);
      this.interpolateFloatL(idistY12, this.fbuf3, 0, 0, oBufDim, x1, x2, 1 / z1, 1 / z2, tix1 / z1, tix2 / z2, tiy1 / z1, tiy2 / z2, orgx1 / z1, orgx2 / z2, orgy1 / z1, orgy2 / z2,
          orgz1 / z1, orgz2 / z2, dist1 / z1, dist2 / z2);

      // Go from y0 to y1
      int y = iy0;
      int i = 0;
      int zp = 1, tpx = 2, tpy = 3, ox1p = 4, oy1p = 5, oz1p = 6, ldp = 7;
      while (y <= iy0 + idistY01) {
        int xDist = 0;
        int startX = 0;
        int endX = 0;
        if (this.fbuf1[i] < this.fbuf2[i]) {
          startX = Math.round(this.fbuf1[i]);
          xDist = Math.round(this.fbuf2[i]) - Math.round(this.fbuf1[i]);

          // When the short edge's x on the next row lies beyond the current span's end, the span
          // is widened to reach it, so steep edges leave no holes between rows.
          if ((y < iy0 + idistY01) && (startX + xDist < Math.round(this.fbuf1[i + oBufDim]))) {
            xDist = Math.round(this.fbuf1[i + oBufDim]) - Math.round(this.fbuf1[i]);
          }

          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf1[zp], this.fbuf2[zp], this.fbuf1[tpx], this.fbuf2[tpx], this.fbuf1[tpy], this.fbuf2[tpy],
              this.fbuf1[ox1p], this.fbuf2[ox1p], this.fbuf1[oy1p], this.fbuf2[oy1p], this.fbuf1[oz1p], this.fbuf2[oz1p], this.fbuf1[ldp], this.fbuf2[ldp]);
          endX = Math.round(this.fbuf2[i]);
        }
        else {
          startX = Math.round(this.fbuf2[i]);
          xDist = Math.round(this.fbuf1[i]) - Math.round(this.fbuf2[i]);

          if ((y < iy0 + idistY01) && (startX + xDist < Math.round(this.fbuf2[i + oBufDim]))) {
            xDist = Math.round(this.fbuf2[i + oBufDim]) - Math.round(this.fbuf2[i]);
          }
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf2[zp], this.fbuf1[zp], this.fbuf2[tpx], this.fbuf1[tpx], this.fbuf2[tpy], this.fbuf1[tpy],
              this.fbuf2[ox1p], this.fbuf1[ox1p], this.fbuf2[oy1p], this.fbuf1[oy1p], this.fbuf2[oz1p], this.fbuf1[oz1p], this.fbuf2[ldp], this.fbuf1[ldp]);
          endX = Math.round(this.fbuf1[i]);
        }
        float b = 0;
        int ro = 0, gr = 0, bl = 0;

        int x = startX;
        int j = 0;
        int hox1p = 3, hoy1p = 4, hoz1p = 5, hold1p = 6;
        // Walks the 7-float span rows for xDist + 1 pixels.
        while (j <= xDist * horBufDim) {
          // b is the reciprocal of the interpolated 1/z, so here the attributes are multiplied by
          // b rather than divided.
          b = 1 / this.fHorLineBuf1[j];
          final int tx = Math.round(this.fHorLineBuf1[j + 1] * b);
          final int ty = Math.round(this.fHorLineBuf1[j + 2] * b);

          // Texel bytes are masked to 0..255 and read as blue, green, red, three bytes per texel.
          final int k = (ty * tex.width + tx) * 3;
          ro = tex.rawBuf[k + 2] & 0xff;
          gr = tex.rawBuf[k + 1] & 0xff;
          bl = tex.rawBuf[k] & 0xff;

          float dist = this.fHorLineBuf1[hold1p] * b;
          // Recovered 3D position of the pixel in the shifted space shared with the light and
          // viewer.
          final Vector4Df posi = new Vector4Df(this.fHorLineBuf1[hox1p] * b, this.fHorLineBuf1[hoy1p] * b, this.fHorLineBuf1[hoz1p] * b, 1.0f);

          final Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized(); // vector towards viewer

          // dirToLight is direction to light
          final Vector4Df dirToLightVec = lightPosition.subtract3D(posi); // vector towards light
          final Vector4Df dirToLight = dirToLightVec.normalized();

          // Half vector between the directions to the viewer and to the light, normalized in place
          // before the dot product.
          final Vector4Df h = dirToViewer.add3D(dirToLight);
          h.normalizedInPlace();

          // The loop squares specExp times, raising the cosine to 2^specExp: 0.9 with specExp 3
          // becomes 0.9^8, about 0.43.
          double spec = Math.max(h.dotProduct3D(normal), 0);
          for (int p = 0; p < specExp; p++) {
            spec *= spec;
          }

          // Diffuse factor is the cosine between light direction and normal, floored at 0, plus
          // environLightIntensity, capped at 1: a cosine of 0.5 with 0.2 ambient gives 0.7.
          final float angleLightNormal = dirToLight.dotProduct3D(normal);
          if (angleLightNormal < 0) {
            dist = 0;
          }
          else {
            dist = angleLightNormal;
          }
          final float diffuseIntensity = Math.min(1, dist + environLightIntensity);

          // Texture colour scaled by the diffuse factor plus specular times 255, capped at 255.
          // Example: red 200, diffuse 0.6, specular 0.43 gives 120 + 109.65, truncated to 229.
          ro = Math.min((int) ((ro * diffuseIntensity) + (spec * javaIsStupid)), 255);
          gr = Math.min((int) ((gr * diffuseIntensity) + (spec * javaIsStupid)), 255);
          bl = Math.min((int) ((bl * diffuseIntensity) + (spec * javaIsStupid)), 255);
          this.setPixFloatZBuf(x, y, b, ro, gr, bl);

          x++;
          j += horBufDim;
          hox1p += horBufDim;
          hoy1p += horBufDim;
          hoz1p += horBufDim;
          hold1p += horBufDim;
        }
        y++;
        i += oBufDim;
        zp += oBufDim;
        tpx += oBufDim;
        tpy += oBufDim;
        ox1p += oBufDim;
        oy1p += oBufDim;
        oz1p += oBufDim;
        ldp += oBufDim;
      }

      // Go from y1 to y2
      y = iy1;
      i = 0;
      // The lower half continues the long edge at row idistY01 of fbuf2 with stride 8, while fbuf3
      // starts at its row 0.
      int xp = idistY01 * oBufDim;
      zp = xp + 1;
      tpx = xp + 2;
      tpy = xp + 3;
      int zp3 = 1, tpx3 = 2, tpy3 = 3;
      ox1p = xp + 4;
      oy1p = xp + 5;
      oz1p = xp + 6;
      ldp = xp + 7;
      zp3 = 1;
      int ox3p = 4, oy3p = 5, oz3p = 6, ld3p = 7;
      // Runs idistY12 rows from iy1 and shades each pixel exactly as in the upper half.
      while (y < iy1 + idistY12) {
        int xDist = 0;
        int startX = 0;
        int endX = 0;
        if (this.fbuf2[xp] < this.fbuf3[i]) {
          xDist = Math.round(this.fbuf3[i]) - Math.round(this.fbuf2[xp]);

          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 7, this.fbuf2[zp], this.fbuf3[zp3], this.fbuf2[tpx], this.fbuf3[tpx3], this.fbuf2[tpy], this.fbuf3[tpy3],
              this.fbuf2[ox1p], this.fbuf3[ox3p], this.fbuf2[oy1p], this.fbuf3[oy3p], this.fbuf2[oz1p], this.fbuf3[oz3p], this.fbuf2[ldp], this.fbuf3[ld3p]);

          startX = Math.round(this.fbuf2[xp]);
          endX = Math.round(this.fbuf3[i]);
        }
        else {
          xDist = Math.round(this.fbuf2[xp]) - Math.round(this.fbuf3[i]);
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, 7, this.fbuf3[zp3], this.fbuf2[zp], this.fbuf3[tpx3], this.fbuf2[tpx], this.fbuf3[tpy3], this.fbuf2[tpy],
              this.fbuf3[ox3p], this.fbuf2[ox1p], this.fbuf3[oy3p], this.fbuf2[oy1p], this.fbuf3[oz3p], this.fbuf2[oz1p], this.fbuf3[ld3p], this.fbuf2[ldp]);
          startX = Math.round(this.fbuf3[i]);
          endX = Math.round(this.fbuf2[i]);
        }

        float b = 0;
        int ro = 0;
        int gr = 0;
        int bl = 0;

        int x = startX;
        int j = 0;
        int hox1p = 3, hoy1p = 4, hoz1p = 5, hold1p = 6;
        while (j <= xDist * horBufDim) {
          b = 1 / this.fHorLineBuf1[j];
          final int tx = Math.round(this.fHorLineBuf1[j + 1] * b);
          final int ty = Math.round(this.fHorLineBuf1[j + 2] * b);

          final int k = (ty * tex.width + tx) * 3;
          ro = tex.rawBuf[k + 2] & 0xff;
          gr = tex.rawBuf[k + 1] & 0xff;
          bl = tex.rawBuf[k] & 0xff;

          float dist = this.fHorLineBuf1[hold1p] * b;
          final Vector4Df posi = new Vector4Df(this.fHorLineBuf1[hox1p] * b, this.fHorLineBuf1[hoy1p] * b, this.fHorLineBuf1[hoz1p] * b, 1.0f);

          final Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized(); // vector towards viewer

          // dirToLight is direction to light
          final Vector4Df dirToLight = lightPosition.subtract3D(posi).normalized();

          final Vector4Df h = dirToViewer.add3D(dirToLight);
          h.normalizedInPlace();

          double spec = Math.max(h.dotProduct3D(normal), 0);
          for (int p = 0; p < specExp; p++) {
            spec *= spec;
          }

          final float angleLightNormal = dirToLight.dotProduct3D(normal);
          if (angleLightNormal < 0) {
            dist = 0;
          }
          else {
            dist = angleLightNormal;
          }
          final float diffuseIntensity = Math.min(1, dist + environLightIntensity);
          ro = Math.min((int) ((ro * diffuseIntensity) + (spec * javaIsStupid)), 255);
          gr = Math.min((int) ((gr * diffuseIntensity) + (spec * javaIsStupid)), 255);
          bl = Math.min((int) ((bl * diffuseIntensity) + (spec * javaIsStupid)), 255);
          this.setPixFloatZBuf(x, y, b, ro, gr, bl);

          x++;
          j += horBufDim;
          hox1p += horBufDim;
          hoy1p += horBufDim;
          hoz1p += horBufDim;
          hold1p += horBufDim;
        }
        y++;
        i += oBufDim;
        xp += oBufDim;
        zp += oBufDim;
        tpx += oBufDim;
        tpy += oBufDim;
        zp3 += oBufDim;
        tpx3 += oBufDim;
        tpy3 += oBufDim;
        ox1p += oBufDim;
        oy1p += oBufDim;
        oz1p += oBufDim;
        ox3p += oBufDim;
        oy3p += oBufDim;
        oz3p += oBufDim;
        ldp += oBufDim;
        ld3p += oBufDim;
      }
    }
  }

  /**
   * Blinn-Phong shading of a single-colour triangle: 3D positions and light attenuation are
   * interpolated perspective-correctly, and each pixel gets colour times attenuation plus a
   * specular highlight; there is no ambient term.
   */
  public void drawBlinnTriangle(final Vector4Df[] coords, final Vector4Df normal, final Vector4Df viewerPos, Vector4Df lightPosition, double lightIntensity, final int specExp,
      final SimpleColor col, final int posVecOffset) {
    synchronized (this.myViewPort) {
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[posVecOffset]), this.calcPerspective(coords[posVecOffset + 1]),
          this.calcPerspective(coords[posVecOffset + 2]) };

      // Clones of the original vertices are sorted with the projected ones, so their z can be
      // shifted by viewerDistance below.
      final Vector4Df[] cs = new Vector4Df[] { (Vector4Df) coords[posVecOffset].clone(), (Vector4Df) coords[posVecOffset + 1].clone(),
          (Vector4Df) coords[posVecOffset + 2].clone() };

      this.sortYDirection(q, cs);

      lightPosition = (Vector4Df) lightPosition.clone();
      lightPosition.z += this.viewerDistance;
      lightIntensity *= lightIntensity;

      final float y0 = q[0].y;
      final float y1 = q[1].y;
      final float y2 = q[2].y;
      final int iy0 = Math.round(y0);
      final int iy1 = Math.round(y1);
      final int iy2 = Math.round(y2);

      final float x0 = q[0].x;
      final float x1 = q[1].x;
      final float x2 = q[2].x;

      final float z0 = q[0].z + this.viewerDistance;
      final float z1 = q[1].z + this.viewerDistance;
      final float z2 = q[2].z + this.viewerDistance;

      // Nenner der perspektivischen Division
      // For z0<0 => Division by 0 => clipping necessary

      final int idistY01 = iy1 - iy0 + 1;
      final int idistY02 = iy2 - iy0 + 1;
      final int idistY12 = iy2 - iy1 + 1;

      cs[0].z += this.viewerDistance;
      cs[1].z += this.viewerDistance;
      cs[2].z += this.viewerDistance;

      final float orgx0 = cs[0].x;
      final float orgy0 = cs[0].y;
      final float orgz0 = cs[0].z;

      final float orgx1 = cs[1].x;
      final float orgy1 = cs[1].y;
      final float orgz1 = cs[1].z;

      final float orgx2 = cs[2].x;
      final float orgy2 = cs[2].y;
      final float orgz2 = cs[2].z;

      // Edge rows hold 6 floats: x, 1/z, X/z, Y/z, Z/z and attenuation/z; span rows drop x and
      // hold 5.
      final int oBufDim = 6;
      final int horBufDim = oBufDim - 1;

      final Vector4Df dirToLight0 = lightPosition.subtract3D(cs[0]);
      float dist0 = (dirToLight0.x * dirToLight0.x + dirToLight0.y * dirToLight0.y + dirToLight0.z * dirToLight0.z);
      dist0 = (float) Math.min(lightIntensity / dist0, 1);

      final Vector4Df dirToLight1 = lightPosition.subtract3D(cs[1]);
      float dist1 = (dirToLight1.x * dirToLight1.x + dirToLight1.y * dirToLight1.y + dirToLight1.z * dirToLight1.z);
      dist1 = (float) Math.min(lightIntensity / dist1, 1);

      final Vector4Df dirToLight2 = lightPosition.subtract3D(cs[2]);
      float dist2 = (dirToLight2.x * dirToLight2.x + dirToLight2.y * dirToLight2.y + dirToLight2.z * dirToLight2.z);
      dist2 = (float) Math.min(lightIntensity / dist2, 1);

      int ro = col.r;
      int gr = col.g;
      int bl = col.b;

      this.interpolateFloatL(idistY01, this.fbuf1, 0, 0, oBufDim, x0, x1, 1 / z0, 1 / z1, orgx0 / z0, orgx1 / z1, orgy0 / z0, orgy1 / z1, orgz0 / z0, orgz1 / z1, dist0 / z0, dist1 / z1);
      this.interpolateFloatL(idistY02, this.fbuf2, 0, 0, oBufDim, x0, x2, 1 / z0, 1 / z2, orgx0 / z0, orgx2 / z2, orgy0 / z0, orgy2 / z2, orgz0 / z0, orgz2 / z2, dist0 / z0, dist2 / z2);
      this.interpolateFloatL(idistY12, this.fbuf3, 0, 0, oBufDim, x1, x2, 1 / z1, 1 / z2, orgx1 / z1, orgx2 / z2, orgy1 / z1, orgy2 / z2, orgz1 / z1, orgz2 / z2, dist1 / z1, dist2 / z2);

      // Go from y0 to y1
      int y = iy0;
      int i = 0;
      int zp = 1, ox1p = 2, oy1p = 3, oz1p = 4, ldp = 5;
      // Rows iy0 to iy0 + idistY01, each span widened toward the next row's short edge as in the
      // textured Blinn method.
      while (y <= iy0 + idistY01) {
        int startX = 0;
        int xDist = 0;
        int endX = 0;
        if (this.fbuf1[i] < this.fbuf2[i]) {
          startX = Math.round(this.fbuf1[i]);
          xDist = Math.round(this.fbuf2[i]) - Math.round(this.fbuf1[i]);

          if ((y < iy0 + idistY01) && (startX + xDist < Math.round(this.fbuf1[i + oBufDim]))) {
            xDist = Math.round(this.fbuf1[i + oBufDim]) - Math.round(this.fbuf1[i]);
          }
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf1[zp], this.fbuf2[zp], this.fbuf1[ox1p], this.fbuf2[ox1p], this.fbuf1[oy1p], this.fbuf2[oy1p],
              this.fbuf1[oz1p], this.fbuf2[oz1p], this.fbuf1[ldp], this.fbuf2[ldp]);
          endX = Math.round(this.fbuf2[i]);
        }
        else {
          startX = Math.round(this.fbuf2[i]);
          xDist = Math.round(this.fbuf1[i]) - Math.round(this.fbuf2[i]);

          if ((y < iy0 + idistY01) && (startX + xDist < Math.round(this.fbuf2[i + oBufDim]))) {
            xDist = Math.round(this.fbuf2[i + oBufDim]) - Math.round(this.fbuf2[i]);
          }
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf2[zp], this.fbuf1[zp], this.fbuf2[ox1p], this.fbuf1[ox1p], this.fbuf2[oy1p], this.fbuf1[oy1p],
              this.fbuf2[oz1p], this.fbuf1[oz1p], this.fbuf2[ldp], this.fbuf1[ldp]);
          endX = Math.round(this.fbuf1[i]);
        }
        float b = 0;

        int x = startX;
        int j = 0;
        int hox1p = 1, hoy1p = 2, hoz1p = 3, hold1p = 4;
        while (j <= xDist * horBufDim) {
          b = 1 / this.fHorLineBuf1[j];

          // Attenuation recovered per pixel from the interpolated attenuation/z; it scales the
          // base colour directly.
          final float dist = this.fHorLineBuf1[hold1p] * b;
          final Vector4Df posi = new Vector4Df(this.fHorLineBuf1[hox1p] * b, this.fHorLineBuf1[hoy1p] * b, this.fHorLineBuf1[hoz1p] * b, 1.0f);

          final Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized(); // vector towards viewer

          // dirToLight is direction to light
          final Vector4Df dirToLightVec = lightPosition.subtract3D(posi); // vector towards light
          final Vector4Df dirToLight = dirToLightVec.normalized();

          Vector4Df h = dirToViewer.add3D(dirToLight);
          // Normalizes by dividing by the length; when the viewer and light directions cancel, the
          // length is zero and the result is infinite or NaN.
          h = h.scalarMultiply3D((1.0f / h.length3D()));

          double spec = Math.max(h.dotProduct3D(normal), 0);
          for (int p = 0; p < specExp; p++) {
            spec *= spec;
          }

          // Base colour times attenuation plus specular times 255, capped at 255: red 200 at
          // attenuation 0.25 with specular 0.1 gives 50 + 25.5, truncated to 75.
          final int ro1 = Math.min((int) ((ro * dist) + (spec * 255.0)), 255);
          final int gr1 = Math.min((int) ((gr * dist) + (spec * 255.0)), 255);
          final int bl1 = Math.min((int) ((bl * dist) + (spec * 255.0)), 255);

          this.setPixFloatZBuf(x, y, b, ro1, gr1, bl1);

          x++;
          j += horBufDim;
          hox1p += horBufDim;
          hoy1p += horBufDim;
          hoz1p += horBufDim;
          hold1p += horBufDim;

        }
        y++;
        i += oBufDim;
        zp += oBufDim;
        ox1p += oBufDim;
        oy1p += oBufDim;
        oz1p += oBufDim;
        ldp += oBufDim;
      }

      // Go from y1 to y2
      y = iy1;
      i = 0;
      // The lower half starts on the long edge at row idistY01 of fbuf2, six floats per row, while
      // fbuf3 starts at its row 0.
      int xp = idistY01 * oBufDim;
      zp = xp + 1;
      int zp3 = 1;
      ox1p = xp + 2;
      oy1p = xp + 3;
      oz1p = xp + 4;
      ldp = xp + 5;
      int ox3p = 2, oy3p = 3, oz3p = 4, ld3p = 5;
      while (y < iy1 + idistY12) {
        int xDist = 0;
        int startX = 0;
        int endX = 0;
        if (this.fbuf2[xp] < this.fbuf3[i]) {
          xDist = Math.round(this.fbuf3[i]) - Math.round(this.fbuf2[xp]);
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf2[zp], this.fbuf3[zp3], this.fbuf2[ox1p], this.fbuf3[ox3p], this.fbuf2[oy1p], this.fbuf3[oy3p],
              this.fbuf2[oz1p], this.fbuf3[oz3p], this.fbuf2[ldp], this.fbuf3[ld3p]);
          startX = Math.round(this.fbuf2[xp]);
          endX = Math.round(this.fbuf3[i]);
        }
        else {
          xDist = Math.round(this.fbuf2[xp]) - Math.round(this.fbuf3[i]);
          this.interpolateFloatL(xDist, this.fHorLineBuf1, 0, 0, horBufDim, this.fbuf3[zp3], this.fbuf2[zp], this.fbuf3[ox3p], this.fbuf2[ox1p], this.fbuf3[oy3p], this.fbuf2[oy1p],
              this.fbuf3[oz3p], this.fbuf2[oz1p], this.fbuf3[ld3p], this.fbuf2[ldp]);
          startX = Math.round(this.fbuf3[i]);
          endX = Math.round(this.fbuf2[i]);
        }

        float b = 0;

        int x = startX;
        int j = 0;
        int hox1p = 1, hoy1p = 2, hoz1p = 3, hold1p = 4;
        while (j <= xDist * horBufDim) {
          b = 1 / this.fHorLineBuf1[j];

          final float dist = this.fHorLineBuf1[hold1p] * b;
          final Vector4Df posi = new Vector4Df(this.fHorLineBuf1[hox1p] * b, this.fHorLineBuf1[hoy1p] * b, this.fHorLineBuf1[hoz1p] * b, 1.0f);
          final Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized(); // vector towards viewer

          // dirToLight is direction to light
          final Vector4Df dirToLight = lightPosition.subtract3D(posi).normalized();

          Vector4Df h = dirToViewer.add3D(dirToLight);
          h = h.scalarMultiply3D((1.0f / h.length3D()));

          double spec = Math.max(h.dotProduct3D(normal), 0);
          for (int p = 0; p < specExp; p++) {
            spec *= spec;
          }

          final int ro1 = Math.min((int) ((ro * dist) + (spec * 255.0)), 255);
          final int gr1 = Math.min((int) ((gr * dist) + (spec * 255.0)), 255);
          final int bl1 = Math.min((int) ((bl * dist) + (spec * 255.0)), 255);

          // 1 / fHorLineBuf1[j] is the same value as b, the pixel's eye distance.
          this.setPixFloatZBuf(x, y, 1 / this.fHorLineBuf1[j], ro1, gr1, bl1);
          x++;
          j += horBufDim;
          hox1p += horBufDim;
          hoy1p += horBufDim;
          hoz1p += horBufDim;
          hold1p += horBufDim;
        }
        y++;
        i += oBufDim;
        xp += oBufDim;
        zp += oBufDim;
        zp3 += oBufDim;
        ox1p += oBufDim;
        oy1p += oBufDim;
        oz1p += oBufDim;
        ox3p += oBufDim;
        oy3p += oBufDim;
        oz3p += oBufDim;
        ldp += oBufDim;
        ld3p += oBufDim;
      }
    }
  }

  /**
   * Converts coordinates, normals and the light vector to float types and delegates.
   */
  public void drawPhongTriangle(final Vector4D[] coords, final Vector4D[] normals, final Vector4D light, final double gloss, final SimpleColor col, final int offset) {
    this.drawPhongTriangle(TypeUtils.copyFrom4DArrayTo4DfArray(coords), TypeUtils.copyFrom4DArrayTo4DfArray(normals), new Vector4Df(light), gloss, col, offset);
  }

  public void drawPhongTriangle(final Vector4Df[] coords, final Vector4Df[] normals, final Vector4Df light, final double gloss, final SimpleColor col, final int offset) {
    synchronized (this.myViewPort) {
      // Normals are scaled by 1024 so interpolateInt can carry them as integers: a component of
      // 0.5 becomes 512 and -1 becomes -1024, giving a resolution of 1/1024.
      final int t = 256 * 4;
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[offset]), this.calcPerspective(coords[offset + 1]), this.calcPerspective(coords[offset + 2]) };

      final Vector4Df[] norm = new Vector4Df[] { normals[offset], normals[offset + 1], normals[offset + 2] };

      // Normals are swapped in step with the projected vertices, so norm[k] stays attached to
      // q[k].
      this.sortYDirection(q, norm);
      final int y0 = (int) q[0].y;
      final int y1 = (int) q[1].y;
      final int y2 = (int) q[2].y;

      final int x0 = (int) q[0].x;
      final int x1 = (int) q[1].x;
      final int x2 = (int) q[2].x;

      final int z0 = (int) q[0].z;
      final int z1 = (int) q[1].z;
      final int z2 = (int) q[2].z;

      final int ny0 = (int) (norm[0].y * t);
      final int ny1 = (int) (norm[1].y * t);
      final int ny2 = (int) (norm[2].y * t);

      final int nx0 = (int) (norm[0].x * t);
      final int nx1 = (int) (norm[1].x * t);
      final int nx2 = (int) (norm[2].x * t);

      final int nz0 = (int) (norm[0].z * t);
      final int nz1 = (int) (norm[1].z * t);
      final int nz2 = (int) (norm[2].z * t);

      final int distY01 = (y1 - y0) + 1;
      final int distY02 = (y2 - y0) + 1;
      final int distY12 = (y2 - y1) + 1;

      final int outlineBufDim = 5;
      final int horBufDim = outlineBufDim - 1;

      // Five pairs per edge row: x, z, nx, ny, nz, so row k starts at index 5k and the orientation
      // test reads the long edge's x at index 5 * distY01 - 5.
      this.interpolateInt(distY01, this.ibuf1, 0, x0, x1, z0, z1, nx0, nx1, ny0, ny1, nz0, nz1);
      this.interpolateInt(distY02, this.ibuf2, 0, x0, x2, z0, z2, nx0, nx2, ny0, ny2, nz0, nz2);
      this.interpolateInt(distY12, this.ibuf3, 0, x1, x2, z1, z2, nx1, nx2, ny1, ny2, nz1, nz2);

      // Go from y0 to y1
      // check orientation
      int step = 1;
      if ((y0 != y1) && (this.ibuf2[distY01 * 5 - 5] < x1)) {
        step = -1;
      }
      if ((y0 == y1) && (x0 < x1)) {
        step = -1;
      }

      SimpleColor drawingColor = new SimpleColor(0, 0, 0);

      int y = y0;
      int i = 0;
      int zp = 1, nx1p = 2, ny1p = 3, nz1p = 4;

      while (y <= y1) {
        final int xDist = Math.abs(this.ibuf1[i] - this.ibuf2[i]) + 1;

        this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf1[zp], this.ibuf2[zp], this.ibuf1[nx1p], this.ibuf2[nx1p], this.ibuf1[ny1p], this.ibuf2[ny1p], this.ibuf1[nz1p],
            this.ibuf2[nz1p]);
        int x = this.ibuf1[i];

        int j = 0;
        int hzp = 0, hnx1p = 1, hny1p = 2, hnz1p = 3;
        while (j < xDist) {
          // The interpolated integer normal is normalized, so the 1024 scale cancels out.
          final Vector4Df normal = new Vector4Df(this.iHorLineBuf[hnx1p], this.iHorLineBuf[hny1p], this.iHorLineBuf[hnz1p], 1).normalized();
          final float fact = 0.5f + (-0.5f) * normal.dotProduct3D(light);
          this.setPixIntZBuf(x, y, this.iHorLineBuf[hzp], drawingColor.r, drawingColor.g, drawingColor.b);

          x += step;
          j++;
          hzp += (outlineBufDim - 1);
          hnx1p += (outlineBufDim - 1);
          hny1p += (outlineBufDim - 1);
          hnz1p += (outlineBufDim - 1);
        }

        y++;
        i += outlineBufDim;
        zp += outlineBufDim;
        nx1p += outlineBufDim;
        ny1p += outlineBufDim;
        nz1p += outlineBufDim;
      }

      // Go from y1 to y2
      if (y1 != y2) {
        y = y1;
        i = 0;
        int xp = (distY01 - 1) * outlineBufDim;
        zp = xp + 1;
        nx1p = xp + 2;
        ny1p = xp + 3;
        nz1p = xp + 4;
        int zp3 = 1, nx3p = 2, ny3p = 3, nz3p = 4;
        while (y <= y2) {
          final int xDist = Math.abs(this.ibuf2[xp] - this.ibuf3[i]) + 1;

          this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf3[zp3], this.ibuf2[zp], this.ibuf3[nx3p], this.ibuf2[nx1p], this.ibuf3[ny3p], this.ibuf2[ny1p], this.ibuf3[nz3p],
              this.ibuf2[nz1p]);
          int x = this.ibuf3[i];

          int j = 0;
          int hzp = 0, hnx1p = 1, hny1p = 2, hnz1p = 3;
          while (j < xDist) {
            final Vector4Df normal = new Vector4Df(this.iHorLineBuf[hnx1p], this.iHorLineBuf[hny1p], this.iHorLineBuf[hnz1p], 1).normalized();
            final float fact = 0.5f + (-0.5f) * normal.dotProduct3D(light);
            this.setPixIntZBuf(x, y, this.iHorLineBuf[hzp], drawingColor.r, drawingColor.g, drawingColor.b);

            x += step;
            j++;
            hzp += (outlineBufDim - 1);
            hnx1p += (outlineBufDim - 1);
            hny1p += (outlineBufDim - 1);
            hnz1p += (outlineBufDim - 1);
          }

          y++;
          i += outlineBufDim;
          xp += outlineBufDim;
          zp += outlineBufDim;
          zp3 += outlineBufDim;
          nx1p += outlineBufDim;
          ny1p += outlineBufDim;
          nz1p += outlineBufDim;
          nx3p += outlineBufDim;
          ny3p += outlineBufDim;
          nz3p += outlineBufDim;
        }
      }
    }
  }

  /**
   * Converts the Vector4D array and delegates to the single-colour triangle fill.
   */
  public void drawFlatTriangle(final Vector4D[] coords, final SimpleColor col, final int offset) {
    this.drawFlatTriangle(TypeUtils.copyFrom4DArrayTo4DfArray(coords), col, offset);
  }

  /**
   * Fills with one colour; only x and integer depth are interpolated, edge rows hold 2 ints and
   * span rows a single depth.
   */
  public void drawFlatTriangle(final Vector4Df[] coords, final SimpleColor col, final int offset) {
    synchronized (this.myViewPort) {
      final Vector4Df[] q = new Vector4Df[] { this.calcPerspective(coords[offset]), this.calcPerspective(coords[offset + 1]), this.calcPerspective(coords[offset + 2]) };

      this.sortYDirection(q);
      final int y0 = (int) q[0].y;
      final int y1 = (int) q[1].y;
      final int y2 = (int) q[2].y;

      final int x0 = (int) q[0].x;
      final int x1 = (int) q[1].x;
      final int x2 = (int) q[2].x;

      final int z0 = (int) q[0].z;
      final int z1 = (int) q[1].z;
      final int z2 = (int) q[2].z;

      final int r = col.r;
      final int g = col.g;
      final int b = col.b;

      final int distY01 = (y1 - y0) + 1;
      final int distY02 = (y2 - y0) + 1;
      final int distY12 = (y2 - y1) + 1;

      this.interpolateInt(distY01, this.ibuf1, 0, x0, x1, z0, z1);
      this.interpolateInt(distY02, this.ibuf2, 0, x0, x2, z0, z2);
      this.interpolateInt(distY12, this.ibuf3, 0, x1, x2, z1, z2);

      // Go from y0 to y1
      // check orientation
      int step = 1;
      // Long edge's x at row y1 sits at index 2 * (distY01 - 1) because each edge row holds two
      // values.
      if ((y0 != y1) && (this.ibuf2[distY01 * 2 - 2] < x1)) {
        step = -1;
      }
      if ((y0 == y1) && (x0 < x1)) {
        step = -1;
      }

      int y = y0;
      int i = 0;
      int zp = 1;
      while (y <= y1) {
        final int xDist = Math.abs(this.ibuf1[i] - this.ibuf2[i]) + 1;

        // With one channel, iHorLineBuf[j] is directly the depth of the j-th pixel of the span.
        this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf1[zp], this.ibuf2[zp]);
        int x = this.ibuf1[i];
        for (int j = 0; j < xDist; j++) {
          this.setPixIntZBuf(x, y, this.iHorLineBuf[j], r, g, b);
          x += step;
        }

        y++;
        i += 2;
        zp += 2;
      }

      // Go from y1 to y2
      if (y1 != y2) {
        y = y1;
        i = 0;
        // The lower half continues the long edge at its row distY01 - 1, two ints per row, while
        // ibuf3 starts at 0.
        int xp = (distY01 - 1) * 2;
        zp = xp + 1;
        int zp3 = 1;
        while (y <= y2) {
          final int xDist = Math.abs(this.ibuf2[xp] - this.ibuf3[i]) + 1;

          this.interpolateInt(xDist, this.iHorLineBuf, 0, this.ibuf3[zp3], this.ibuf2[zp]);
          int x = this.ibuf3[i];

          for (int j = 0; j < xDist; j++) {
            this.setPixIntZBuf(x, y, this.iHorLineBuf[j], r, g, b);
            x += step;
          }

          y++;
          i += 2;
          xp += 2;
          zp += 2;
          zp3 += 2;

        }
      }
    }
  }

  /**
   * Draws the three edges with drawLine, which projects them with calcPerspective.
   */
  public void drawWireframeTriangle(final Vector4Df[] coords, final SimpleColor col, final int offset) {
    synchronized (this.myViewPort) {
      this.drawLine(coords[offset], coords[offset + 1], col);
      this.drawLine(coords[offset], coords[offset + 2], col);
      this.drawLine(coords[offset + 1], coords[offset + 2], col);
    }
  }

  /**
   * Builds three vectors with fourth component 1 and fills them with drawFlatTriangle, so the
   * integer coordinates are still projected through calcPerspective.
   */
  public void drawTriangle(final int x1, final int y1, final int z1, final int x2, final int y2, final int z2, final int x3, final int y3, final int z3, final int r, final int g,
      final int b) {
    final Vector4Df[] coords = { new Vector4Df(x1, y1, z1, 1), new Vector4Df(x2, y2, z2, 1), new Vector4Df(x3, y3, z3, 1) };

    this.drawFlatTriangle(coords, new SimpleColor(r, g, b), 0);
  }

  /**
   * Bounds come from the view port itself, so pixels are tested against its current size.
   */
  private boolean inScope(final int x, final int y) {
    return x >= 0 && y >= 0 && x < this.myViewPort.getXSize() && y < this.myViewPort.getYSize();
  }

  /**
   * Smaller z is nearer. Pixels outside the view port are skipped before the buffer is indexed.
   */
  private void setPixIntZBuf(final int x, final int y, final int z, final int r, final int g, final int b) {
    if (!this.inScope(x, y)) {
      return;
    }
    // Strict less-than keeps the first write at equal depth; only then are the pixel and its depth
    // stored.
    if (z < this.readIntZBuffer(x, y)) {
      this.myViewPort.drawUncheckedPix(x, y, r, g, b);
      this.writeIntZBuffer(x, y, z);
    }
  }

  /**
   * Row-major index y * xSize + x; xSize is updated together with the buffer in
   * viewPortSizeChanged.
   */
  private void writeIntZBuffer(final int x, final int y, final int z) {
    synchronized (this.myViewPort) {
      this.zBufferInt[y * this.xSize + x] = z;
    }
  }

  private int readIntZBuffer(final int x, final int y) {
    synchronized (this.myViewPort) {
      return this.zBufferInt[y * this.xSize + x];
    }
  }

  /**
   * Integer.MAX_VALUE lets any depth up to Integer.MAX_VALUE - 1 pass the first test at a pixel.
   */
  private int[] initEmptyIntZBuffer(final int size) {
    final int[] b = new int[size];
    Arrays.fill(b, Integer.MAX_VALUE);
    return b;
  }

  /**
   * Depth-tested write. Pixels outside the view port are skipped.
   */
  protected void setPixFloatZBuf(final int x, final int y, final float z, final int r, final int g, final int b) {
    if (!this.inScope(x, y)) {
      return;
    }
    // A NaN depth fails this comparison, so such a pixel is never drawn.
    if (z < this.readFloatZBuffer(x, y)) {
      this.myViewPort.drawUncheckedPix(x, y, r, g, b);
      this.writeFloatZBuffer(x, y, z);
    }
  }

  /**
   * The depth is stored even for a blended pixel, so a translucent pixel hides anything farther
   * away that is drawn after it.
   */
  protected void setPixFloatZBuf(final int x, final int y, final float z, final int r, final int g, final int b, final float opacity) {
    if (!this.inScope(x, y)) {
      return;
    }
    if (z < this.readFloatZBuffer(x, y)) {
      this.myViewPort.drawUncheckedPix(x, y, r, g, b, opacity);
      this.writeFloatZBuffer(x, y, z);
    }
  }

  protected void writeFloatZBuffer(final int x, final int y, final float z) {
    synchronized (this.myViewPort) {
      this.zBufferFloat[y * this.xSize + x] = z;
    }
  }

  /**
   * Same row-major index as writeFloatZBuffer.
   */
  protected float readFloatZBuffer(final int x, final int y) {
    return this.zBufferFloat[y * this.xSize + x];
  }

  /**
   * Float.MAX_VALUE lets every finite depth pass the first test at a pixel.
   */
  protected float[] initEmptyFloatZBuffer(final int size) {
    final float[] b = new float[size];
    Arrays.fill(b, Float.MAX_VALUE);
    return b;
  }

  /**
   * Three compare-and-swaps sort the vertices by ascending y; equal y values keep their order.
   * Example: y values 5, 2, 3 become 2, 5, 3 after the first swap and 2, 3, 5 after the third.
   */
  private void sortYDirection(final Vector4Df[] p) {
    if (p[0].y > p[1].y) {
      final Vector4Df z = p[0];
      p[0] = p[1];
      p[1] = z;
    }
    if (p[0].y > p[2].y) {
      final Vector4Df z = p[0];
      p[0] = p[2];
      p[2] = z;
    }
    if (p[1].y > p[2].y) {
      final Vector4Df z = p[1];
      p[1] = p[2];
      p[2] = z;
    }
  }

  /**
   * Each vertex swap also swaps the matching (u, v) pair, at indices 2k and 2k + 1 for vertex k.
   */
  private void sortYDirection(final Vector4Df[] p, final float[] textureCoords) {
    if (p[0].y > p[1].y) {
      final Vector4Df z = p[0];
      p[0] = p[1];
      p[1] = z;

      final float x = textureCoords[0];
      final float y = textureCoords[1];
      textureCoords[0] = textureCoords[2];
      textureCoords[1] = textureCoords[3];
      textureCoords[2] = x;
      textureCoords[3] = y;
    }
    if (p[0].y > p[2].y) {
      final Vector4Df z = p[0];
      p[0] = p[2];
      p[2] = z;

      final float x = textureCoords[0];
      final float y = textureCoords[1];
      textureCoords[0] = textureCoords[4];
      textureCoords[1] = textureCoords[5];
      textureCoords[4] = x;
      textureCoords[5] = y;
    }
    if (p[1].y > p[2].y) {
      final Vector4Df z = p[1];
      p[1] = p[2];
      p[2] = z;

      final float x = textureCoords[2];
      final float y = textureCoords[3];
      textureCoords[2] = textureCoords[4];
      textureCoords[3] = textureCoords[5];
      textureCoords[4] = x;
      textureCoords[5] = y;
    }
  }

  // Sorts the working perspective coordinates by y, keeping the original coordinates and texture coordinates in step
  protected void sortYDirection() {
    if (this.workingPerspectiveCoordinateTriple[0].y > this.workingPerspectiveCoordinateTriple[1].y) {
      Vector4Df z = this.workingPerspectiveCoordinateTriple[0];
      this.workingPerspectiveCoordinateTriple[0] = this.workingPerspectiveCoordinateTriple[1];
      this.workingPerspectiveCoordinateTriple[1] = z;

      z = this.workingCoordinateTriple[0];
      this.workingCoordinateTriple[0] = this.workingCoordinateTriple[1];
      this.workingCoordinateTriple[1] = z;

      final float x = this.workingTextureCoordinateList[0];
      final float y = this.workingTextureCoordinateList[1];
      this.workingTextureCoordinateList[0] = this.workingTextureCoordinateList[2];
      this.workingTextureCoordinateList[1] = this.workingTextureCoordinateList[3];
      this.workingTextureCoordinateList[2] = x;
      this.workingTextureCoordinateList[3] = y;
    }
    if (this.workingPerspectiveCoordinateTriple[0].y > this.workingPerspectiveCoordinateTriple[2].y) {
      Vector4Df z = this.workingPerspectiveCoordinateTriple[0];
      this.workingPerspectiveCoordinateTriple[0] = this.workingPerspectiveCoordinateTriple[2];
      this.workingPerspectiveCoordinateTriple[2] = z;

      z = this.workingCoordinateTriple[0];
      this.workingCoordinateTriple[0] = this.workingCoordinateTriple[2];
      this.workingCoordinateTriple[2] = z;

      final float x = this.workingTextureCoordinateList[0];
      final float y = this.workingTextureCoordinateList[1];
      this.workingTextureCoordinateList[0] = this.workingTextureCoordinateList[4];
      this.workingTextureCoordinateList[1] = this.workingTextureCoordinateList[5];
      this.workingTextureCoordinateList[4] = x;
      this.workingTextureCoordinateList[5] = y;
    }
    if (this.workingPerspectiveCoordinateTriple[1].y > this.workingPerspectiveCoordinateTriple[2].y) {
      Vector4Df z = this.workingPerspectiveCoordinateTriple[1];
      this.workingPerspectiveCoordinateTriple[1] = this.workingPerspectiveCoordinateTriple[2];
      this.workingPerspectiveCoordinateTriple[2] = z;

      z = this.workingCoordinateTriple[1];
      this.workingCoordinateTriple[1] = this.workingCoordinateTriple[2];
      this.workingCoordinateTriple[2] = z;

      final float x = this.workingTextureCoordinateList[2];
      final float y = this.workingTextureCoordinateList[3];
      this.workingTextureCoordinateList[2] = this.workingTextureCoordinateList[4];
      this.workingTextureCoordinateList[3] = this.workingTextureCoordinateList[5];
      this.workingTextureCoordinateList[4] = x;
      this.workingTextureCoordinateList[5] = y;
    }
  }

  /**
   * Same three compare-and-swaps, with the colours swapped alongside the vertices.
   */
  private void sortYDirection(final Vector4Df[] p, final SimpleColor[] c) {
    if (p[0].y > p[1].y) {
      Vector4Df z = p[0];
      p[0] = p[1];
      p[1] = z;
      SimpleColor h = c[0];
      c[0] = c[1];
      c[1] = h;
    }
    if (p[0].y > p[2].y) {
      Vector4Df z = p[0];
      p[0] = p[2];
      p[2] = z;
      SimpleColor h = c[0];
      c[0] = c[2];
      c[2] = h;
    }
    if (p[1].y > p[2].y) {
      Vector4Df z = p[1];
      p[1] = p[2];
      p[2] = z;
      SimpleColor h = c[1];
      c[1] = c[2];
      c[2] = h;
    }
  }

  /**
   * Same three compare-and-swaps, with the normals or original positions swapped alongside the
   * projected vertices.
   */
  private void sortYDirection(final Vector4Df[] p, final Vector4Df[] n) {
    if (p[0].y > p[1].y) {
      Vector4Df hp = p[0];
      p[0] = p[1];
      p[1] = hp;
      Vector4Df hn = n[0];
      n[0] = n[1];
      n[1] = hn;
    }
    if (p[0].y > p[2].y) {
      Vector4Df hp = p[0];
      p[0] = p[2];
      p[2] = hp;
      Vector4Df hn = n[0];
      n[0] = n[2];
      n[2] = hn;
    }
    if (p[1].y > p[2].y) {
      Vector4Df hp = p[1];
      p[1] = p[2];
      p[2] = hp;
      Vector4Df hn = n[1];
      n[1] = n[2];
      n[2] = hn;
    }
  }

  /**
   * Delegates to the view port's copyBackgroundBuffer.
   */
  public void copyBuffer() {
    this.myViewPort.copyBackgroundBuffer();
  }

  /**
   * Demo on an 800 x 600 view port with viewer distance 1000. The line's second end moves one unit
   * left per frame; with z = 1 its screen x is 400 - i * 1000 / 1001.
   */
  public static void main(final String[] args) {
    ViewPortSW vp = new ViewPortSW("bla", 800, 600, true, false);
    HistoricDrawingEngine se = new HistoricDrawingEngine(vp, 1000);

    int x1 = 0;
    int y1 = -200;

    int x2 = -300;
    int y2 = -100;

    int x3 = 50;
    int y3 = 250;

    for (int i = 0; i < 2000; i++) {
      vp.clearViewPort();
      // drawLine tests the float z-buffer, so it is cleared with each frame.
      se.clearFloatZBuffer();
      se.drawLine(new Vector4Df(100, 100, 1, 1), new Vector4Df(-i, 0, 1, 1), new SimpleColor(200, 200, 100));
      vp.copyBackgroundBuffer();
      // Pauses 10 ms between frames, so the 2000 frames take at least 20 seconds.
      ThreadManager.sleep(10L);
    }
  }

  /**
   * Nothing is prepared before a resize; all buffers are replaced only in viewPortSizeChanged.
   */
  @Override
  public void sizeAboutToChange(final Dimension d) {
  }

  /**
   * Always reports ready.
   */
  @Override
  public boolean readyForSizeChangeExecution() {
    return true;
  }

  /**
   * Position changes are ignored because the buffers depend only on the view port's size.
   */
  @Override
  public void locationChanged(final int x, final int y) {
  }

}
