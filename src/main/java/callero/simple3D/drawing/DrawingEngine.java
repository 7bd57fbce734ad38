/*
 * Rasterizes triangles in software onto a viewport, limited to an inclusive sub-rectangle held in
 * xMin, yMin, xMax and yMax, which also limits the z-buffer clear, the background copy and clear,
 * and the sub-view marker. The main drawTriangle reads three vertex records of vSize floats and
 * sorts them by screen y. It splits the triangle at the middle vertex into at most two chunks and
 * clips them at yMin and yMax by adding new points to a scratch array. Each chunk goes to
 * interpolateRasterlineChunk, which interpolates edge values per row and hands every span to a
 * RowRasterizer. Values other than screen x and y are interpolated perspective-correct, weighted
 * by 1 / (z + viewerDistance). The Blinn methods that draw take a separate path through the
 * inherited fbuf1, fbuf2, fbuf3 and fHorLineBuf1, shading texels with diffuse and specular light
 * before writing through setPixFloatZBuf.
 */
package callero.simple3D.drawing;

import java.awt.Color;

import callero.ViewPortSW;
import callero.simple3D.DebuggingView;
import callero.simple3D.SimpleColor;
import callero.simple3D.drawing.fragmentshading.RowRasterizer;
import callero.simple3D.mathprimitives.TypeUtils;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.texture.Texture;

/**
 * myViewPort, viewerDistance, the float z-buffer and the scratch buffers fbuf1, fbuf2, fbuf3 and
 * fHorLineBuf1 come from the superclass, and the drawing methods here read and write those
 * instance buffers on every call. Only the Vector4Df overload of drawTexturedTriangleBlinn takes a
 * lock, on the viewport, while it works.
 */
public class DrawingEngine extends HistoricDrawingEngine {

    /**
     * Used by visualizeFloatZBuffer as the full value of a colour channel.
     */
    static final int javaIsStupid = 255;
    /**
     * Inclusive pixel bounds of the sub-view. Being volatile, a value written by one thread is
     * seen by others, but setSubViewPort writes the four fields one after another, so they are not
     * updated as a unit.
     */
    private volatile int xMin;
    private volatile int yMin;
    private volatile int xMax;
    private volatile int yMax;

    /**
     * Assigns the inherited myViewPort and viewerDistance and calls viewPortSizeChanged with the
     * viewport's dimension before the bounds are set. The sub-view starts out as the whole
     * viewport, from (0, 0) to (xSize - 1, ySize - 1).
     */
    public DrawingEngine(ViewPortSW vp, int viewerDistance) {
        super(vp, viewerDistance);
        myViewPort = vp;
        this.viewerDistance = viewerDistance;
        viewPortSizeChanged(vp.getDimension());
        xMin = 0;
        yMin = 0;
        xMax = vp.getXSize() - 1;
        yMax = vp.getYSize() - 1;
    }

    /**
     * Bounds are inclusive and are stored without any check. The z-buffer clear and the background
     * methods index the viewport with them directly, so callers need 0 ≤ xMin ≤ xMax < xSize, and
     * the same for y against ySize.
     */
    public void setSubViewPort(int xMin, int yMin, int xMax, int yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    /**
     * Resets the sub-view rectangle of zBufferFloat by copying from emptyFloatZBuffer, whose
     * leading entries must be at least as long as the longest run copied.
     */
    public void clearFloatZBufferOnSubViewPort() {
        // When the sub-view spans whole rows, those rows are contiguous in the row-major buffer,
        // so one copy suffices. For example, width 640, yMin 10 and yMax 19 copy 6400 entries
        // starting at index 6400.
        if (xMin == 0 && xMax == (myViewPort.getXSize() - 1)) {
            System.arraycopy(emptyFloatZBuffer, 0, zBufferFloat, yMin * myViewPort.getXSize(), (yMax - yMin + 1) * myViewPort.getXSize());
        } else {
            // Otherwise each row is copied on its own. p starts at the sub-view's top-left index
            // and moves down one row width per iteration, copying xMax - xMin + 1 entries each
            // time.
            int step = myViewPort.getXSize();
            int p = yMin * step + xMin;
            int amount = (xMax - xMin + 1);
            for (int y = yMin; y <= yMax; y++) {
                System.arraycopy(emptyFloatZBuffer, 0, zBufferFloat, p, amount);
                p += step;
            }
        }

    }

    /**
     * Paints the whole viewport from the z-buffer, regardless of the sub-view. Entries still equal
     * to Float.MAX_VALUE are drawn with channel values (255, 255, 0) and every other entry with
     * (0, 0, 255).
     */
    public void visualizeFloatZBuffer() {
        for (int x = 0; x < myViewPort.getXSize(); x++) {
            for (int y = 0; y < myViewPort.getYSize(); y++) {

                // Index y * xSize + x uses the same row-major layout as
                // clearFloatZBufferOnSubViewPort.
                if (zBufferFloat[y * myViewPort.getXSize() + x] == Float.MAX_VALUE) {
                    myViewPort.drawUncheckedPix(x, y, javaIsStupid, javaIsStupid, 0);
                } else {
                    myViewPort.drawUncheckedPix(x, y, 0, 0, javaIsStupid);
                }

            }
        }
    }

    public int getxMin() {
        return xMin;
    }

    public int getyMin() {
        return yMin;
    }

    public int getxMax() {
        return xMax;
    }

    public int getyMax() {
        return yMax;
    }

    /**
     * Width and height come from the inclusive bounds, hence the + 1 on each.
     */
    public void copyMyBackgroundBuffer() {
        myViewPort.copyBackgroundBuffer(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }

    /**
     * Clears the same rectangle that copyMyBackgroundBuffer copies.
     */
    public void clearMyBackgroundBuffer() {
        myViewPort.clearViewPortPartial(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }

    /**
     * Outlines the sub-view and draws the message into its central half: the text box starts a
     * quarter of the width and height in and is half as wide and half as high. A 200 x 100
     * sub-view at (0, 0), for example, gets a box at (50, 25) of size 100 x 50.
     */
    public void markSubView(String message) {
        int width = xMax - xMin + 1;
        int height = yMax - yMin + 1;
        myViewPort.drawRectangle(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1, new Color(255, 255, 0));
        myViewPort.drawString(message, xMin + width / 4, yMin + height / 4, width / 2, height / 2, new Color(255, 25, 0));
    }

    /**
     * Fills one chunk of a triangle row by row. parameters holds paramCount attributes, screen x
     * first, as four floats each: left start, left end, right start and right end. The vertical
     * pass turns these 2 * paramCount start/end pairs into fbuf1 rows of 2 * paramCount values.
     * This method reads each row as left x, right x, and then the left and right values of every
     * other attribute.
     */
    private void interpolateRasterlineChunk(RowRasterizer rowr, float upperY, float lowerY, int paramCount, float... parameters) {
        // Both ends are rounded and both rows are included. For example, upperY 10.4 and lowerY
        // 14.6 give rows 10 to 15, six rows. A border row shared by two chunks is therefore passed
        // to the rasterizer by both of them.
        int iyU = Math.round(upperY);
        int iyL = Math.round(lowerY);

        int idistY = iyL - iyU + 1;


        interpolateFloatL(idistY, fbuf1, 0, 0, paramCount * 2, parameters);

        // Pointers to the current row's left and right x. Both advance by one whole row of 2 *
        // paramCount values per iteration.
        int xLPointer = 0;
        int xRPointer = 1;

        for (int i = 0; i < idistY; i++) {
            float leftX = fbuf1[xLPointer];
            float rightX = fbuf1[xRPointer];


            int startX = Math.round(leftX);
            xLPointer += paramCount * 2;

            // Pixel count of the span with both ends included. For example, left 3.6 and right 9.2
            // give startX 4 and 9 - 4 + 1 = 6 pixels. If the right edge rounds to the left of the
            // left edge, the count comes out zero or negative.
            int xDist = Math.round(rightX) - startX + 1;
            xRPointer += paramCount * 2;
            // Records the row's values for debugging, and only while the debug flag is set.
            if (DrawingEngineDebug.DEBUG_TOOLTEXT_GENERATION) {
                DrawingEngineDebug.Stage1 stage1 = new DrawingEngineDebug.Stage1(fbuf1, 2 + 2 * i * paramCount, leftX, rightX, iyU + i);
                DrawingEngineDebug.currentPixelInfo.currentStage1 = stage1;
            }
            // Source pair 1 + i * paramCount is float index 2 + 2 * i * paramCount, which skips
            // the row's x pair. The remaining paramCount - 1 pairs are spread across xDist pixels
            // into fHorLineBuf1, which matches the vSize - 2 stride that drawTriangle sets on the
            // rasterizer.
            interpolateFloatL(xDist, fHorLineBuf1, 0, 1 + i * paramCount, paramCount - 1, fbuf1);
            // The row's y is the rounded top of the chunk plus the row index.
            rowr.rasterizeCurrentRow(startX, iyU + i, xDist);
        }
    }

    /**
     * Writes nrOfSteps values for each of paramCount start/end pairs, taking the pairs from
     * startEndPairs beginning at pair sourceOffset. Each step is one row of paramCount values in
     * goal starting at goalOffset, with pair j in column j, so the output is interleaved row by
     * row. goal must hold goalOffset + nrOfSteps * paramCount entries. With nrOfSteps of zero or
     * less, nothing is written.
     */
    protected void interpolateFloatLR(int nrOfSteps, float[] goal, int goalOffset, int sourceOffset, int paramCount, float... startEndPairs) {
        int numberOfStartEndPairs = paramCount;

        // A single step writes only each pair's start value.
        if (nrOfSteps == 1) {
            for (int k = sourceOffset; k < sourceOffset + numberOfStartEndPairs; k++) {
                goal[goalOffset] = startEndPairs[k * 2];
                goalOffset++;
            }
        } else {
            int j = 0;
            for (int i = sourceOffset; i < sourceOffset + numberOfStartEndPairs; i++) {
                int k = i * 2;
                float v = startEndPairs[k];
                float delta = startEndPairs[k + 1] - v;
                int goalPointer = goalOffset;

                float actSteigung;
                // Pairs are counted from 0 within this call. An odd pair with a rising range, or
                // an even pair with a falling one, takes nrOfSteps equal steps and skips its start
                // value, so its last value is the end value. The other pairs run from start to end
                // inclusive. For example, with start 0, end 4 and 4 steps, pair 1 gives 1, 2, 3, 4
                // and pair 0 gives 0, 1.33, 2.67, 4. A zero range takes the second branch and
                // repeats the start value.
                if ((j % 2 == 1 && delta > 0) || (j % 2 == 0 && delta < 0)) {
                    actSteigung = delta / nrOfSteps;
                    v += actSteigung;
                } else {
                    actSteigung = delta / (nrOfSteps - 1);
                }

                for (int y = 0; y < nrOfSteps; y++) {
                    goal[goalPointer] = v;
                    v += actSteigung;

                    // The stride is the pair count, so each step of a pair lands in the same
                    // column of the next row.
                    goalPointer += numberOfStartEndPairs;
                }

                goalOffset++;
                j++;
            }
        }
    }

    /**
     * Draws the outline of the triangle whose three records start at off, off + vSize and off + 2
     * * vSize. The first three floats of each record serve as x, y and z, with d set to 1. The
     * screen coordinates at offsets 3 and 4 are not read, so where the edges land depends on
     * drawLineNoZBuf alone.
     */
    public void drawTriangle(float[] data, int off, int vSize, SimpleColor wireFrameColor) {
        final int orgXCoordOffset = 0;
        final int orgYCoordOffset = 1;
        final int orgZCoordOffset = 2;
        Vector4Df v1 = new Vector4Df(data[off + 0 * vSize + 0], data[off + 0 * vSize + 1], data[off + 0 * vSize + 2], 1.0f);

        Vector4Df v2 = new Vector4Df(data[off + 1 * vSize + 0], data[off + 1 * vSize + 1], data[off + 1 * vSize + 2], 1.0f);

        Vector4Df v3 = new Vector4Df(data[off + 2 * vSize + 0], data[off + 2 * vSize + 1], data[off + 2 * vSize + 2], 1.0f);

        drawLineNoZBuf(v1, v2, wireFrameColor);
        drawLineNoZBuf(v1, v3, wireFrameColor);
        drawLineNoZBuf(v2, v3, wireFrameColor);

    }

    /**
     * Same outline as the overload above, with the opacity passed on to each drawLineNoZBuf call.
     */
    public void drawTriangle(float[] data, int off, int vSize, SimpleColor wireFrameColor, float opacity) {
        final int orgXCoordOffset = 0;
        final int orgYCoordOffset = 1;
        final int orgZCoordOffset = 2;
        Vector4Df v1 = new Vector4Df(data[off + 0 * vSize + 0], data[off + 0 * vSize + 1], data[off + 0 * vSize + 2], 1.0f);
        Vector4Df v2 = new Vector4Df(data[off + 1 * vSize + 0], data[off + 1 * vSize + 1], data[off + 1 * vSize + 2], 1.0f);
        Vector4Df v3 = new Vector4Df(data[off + 2 * vSize + 0], data[off + 2 * vSize + 1], data[off + 2 * vSize + 2], 1.0f);
        drawLineNoZBuf(v1, v2, wireFrameColor, opacity);
        drawLineNoZBuf(v1, v3, wireFrameColor, opacity);
        drawLineNoZBuf(v2, v3, wireFrameColor, opacity);

    }

    /**
     * Each record holds vSize floats. Offsets 0 to 2 are interpolated perspective-correct, and
     * offset 2 plus viewerDistance serves as depth, so that sum must never be zero. Offsets 3 and
     * 4 are the screen x and y that decide rows and spans. Offsets 5 to vSize - 1 are extra
     * attributes, interpolated like 0 to 2. The rasterizer is given the sub-view's x range, and y
     * is clipped within this method.
     */
    public void drawTriangle(float[] data, int off, int vSize, RowRasterizer rasti) {
        final int orgXCoordOffset = 0;
        final int orgYCoordOffset = 1;
        final int orgZCoordOffset = 2;
        final int perspXCoordOffset = 3;
        final int perspYCoordOffset = 4;

        // Scratch records for new points. Slot 0 takes the split point, slots 1 and 2 the top-clip
        // points, and the next two free slots the bottom-clip points, so at most five of the nine
        // slots are used.
        float[] interpolated = new float[9 * vSize];

        int interpolatedP = 0;


        // Four floats per interpolated attribute. The vSize - 1 attributes need 4 * vSize - 4
        // entries.
        float[] interpolationParameters = new float[vSize * 4];

        // Chunk border chains. Entry i names the buffer and offset of the left and right point at
        // border i, so a border can point into data or into interpolated without copying. Chunk i
        // runs from border i to border i + 1, and there are never more than three borders.
        float[][] leftBufferChain = new float[8][];
        int[] leftOffsetChain = new int[8];
        float[][] rightBufferChain = new float[8][];
        int[] rightOffsetChain = new int[8];

        int[] order = new int[6];

        int numberOfchunkBorders = -1;


        rasti.setXLimits(xMin, xMax);
        // Each pixel of a row gets the vSize - 2 values after its x, see interpolateRasterlineChunk.
        rasti.setStride(vSize - 2);

        // sort the three vertices by their perspective y coordinate
        order[0] = 0;
        order[1] = 1;
        order[2] = 2;
        {
            int z;
            // Three compare-and-swap steps. The first orders vertices 0 and 1, the second moves
            // vertex 2 to the front if it lies above the current top, and the third orders the
            // last two. This leaves order[0..2] sorted by ascending screen y.
            if (data[off + perspYCoordOffset] > data[off + vSize + perspYCoordOffset]) {
                order[0] = 1;
                order[1] = 0;
            }
            if (data[off + order[0] * vSize + perspYCoordOffset] > data[off + 2 * vSize + perspYCoordOffset]) {
                order[2] = order[0];
                order[0] = 2;
            }
            if (data[off + order[1] * vSize + perspYCoordOffset] > data[off + order[2] * vSize + perspYCoordOffset]) {
                z = order[1];
                order[1] = order[2];
                order[2] = z;
            }
        }

        float y0 = data[off + order[0] * vSize + perspYCoordOffset];
        float y1 = data[off + order[1] * vSize + perspYCoordOffset];
        float y2 = data[off + order[2] * vSize + perspYCoordOffset];


        // Nothing is drawn when the top vertex is at or below yMax, or the bottom vertex is above
        // yMin.
        if (y0 >= yMax || y2 < yMin) {
            return;
        }

        // Flat top: the two top vertices form border 0, ordered by screen x, and both sides meet
        // at the bottom vertex.
        if (y0 == y1) {
            numberOfchunkBorders = 2;
            leftBufferChain[0] = data;
            leftBufferChain[1] = data;
            rightBufferChain[0] = data;
            rightBufferChain[1] = data;

            if (data[off + order[0] * vSize + perspXCoordOffset] < data[off + order[1] * vSize + perspXCoordOffset]) {
                leftOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[0] = off + order[1] * vSize;
            } else {
                leftOffsetChain[0] = off + order[1] * vSize;
                rightOffsetChain[0] = off + order[0] * vSize;
            }
            leftOffsetChain[1] = off + order[2] * vSize;
            rightOffsetChain[1] = off + order[2] * vSize;

        } else if (y1 == y2) {
            // Flat bottom: both sides start at the apex and end at the two bottom vertices,
            // ordered by screen x.
            numberOfchunkBorders = 2;

            leftBufferChain[0] = data;
            leftBufferChain[1] = data;
            rightBufferChain[0] = data;
            rightBufferChain[1] = data;

            leftOffsetChain[0] = off + order[0] * vSize;
            rightOffsetChain[0] = off + order[0] * vSize;
            if (data[off + order[1] * vSize + perspXCoordOffset] < data[off + order[2] * vSize + perspXCoordOffset]) {
                leftOffsetChain[1] = off + order[1] * vSize;
                rightOffsetChain[1] = off + order[2] * vSize;
            } else {
                leftOffsetChain[1] = off + order[2] * vSize;
                rightOffsetChain[1] = off + order[1] * vSize;
            }
        } else {
            // split the triangle at the middle vertex height into two chunks
            numberOfchunkBorders = 3;
            // f is how far down the long edge the middle vertex lies. For example, y0 = 0, y1 = 30
            // and y2 = 100 give f = 0.3.
            float f = (y1 - y0) / (y2 - y0);

            // Reciprocal depths at the two ends of the long edge. Each value is multiplied by its
            // reciprocal, lerped, and divided by the lerped reciprocal. For example, with
            // viewerDistance 100 and z of 0 and 100, the reciprocals 0.01 and 0.005 lerp at f =
            // 0.5 to 0.0075. An attribute running from 0 to 10 then gives 0.025 / 0.0075 ≈ 3.33,
            // nearer the near end's value.
            float zr0 = 1 / (data[off + order[0] * vSize + orgZCoordOffset] + viewerDistance);
            float zr2 = 1 / (data[off + order[2] * vSize + orgZCoordOffset] + viewerDistance);
            float z01 = zr0 + (zr2 - zr0) * f;

            {
                float d = data[off + order[0] * vSize + 0] * zr0;
                interpolated[0] = (d + (data[off + order[2] * vSize + 0] * zr2 - d) * f) / z01;
                d = data[off + order[0] * vSize + 1] * zr0;
                interpolated[1] = (d + (data[off + order[2] * vSize + 1] * zr2 - d) * f) / z01;
                d = data[off + order[0] * vSize + 2] * zr0;
                interpolated[2] = (d + (data[off + order[2] * vSize + 2] * zr2 - d) * f) / z01;
                // Screen x and y are lerped directly, and by the choice of f, y comes out equal to
                // y1.
                d = data[off + order[0] * vSize + 3];
                interpolated[3] = d + (data[off + order[2] * vSize + 3] - d) * f;
                d = data[off + order[0] * vSize + 4];
                interpolated[4] = d + (data[off + order[2] * vSize + 4] - d) * f;
            }

            for (int i = 5; i < vSize; i++) {
                float d = data[off + order[0] * vSize + i] * zr0;
                interpolated[i] = (d + (data[off + order[2] * vSize + i] * zr2 - d) * f) / z01;
            }

            // Slot 0 now holds the split point.
            interpolatedP++;

            // If the split point lies left of the middle vertex, the long edge forms the left side
            // and the middle vertex bends the right side; otherwise the sides swap.
            if (interpolated[3] < data[off + order[1] * vSize + 3]) {
                leftBufferChain[0] = data;
                leftBufferChain[1] = interpolated;
                leftBufferChain[2] = data;
                leftOffsetChain[0] = off + order[0] * vSize;
                leftOffsetChain[1] = 0;
                leftOffsetChain[2] = off + order[2] * vSize;

                rightBufferChain[0] = data;
                rightBufferChain[1] = data;
                rightBufferChain[2] = data;

                rightOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[1] = off + order[1] * vSize;
                rightOffsetChain[2] = off + order[2] * vSize;
            } else {
                rightBufferChain[0] = data;
                rightBufferChain[1] = interpolated;
                rightBufferChain[2] = data;

                rightOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[1] = 0;
                rightOffsetChain[2] = off + order[2] * vSize;

                leftBufferChain[0] = data;
                leftBufferChain[1] = data;
                leftBufferChain[2] = data;

                leftOffsetChain[0] = off + order[0] * vSize;
                leftOffsetChain[1] = off + order[1] * vSize;
                leftOffsetChain[2] = off + order[2] * vSize;
            }
        }

        // drop chunks lying completely outside the vertical limits
        if (leftBufferChain[numberOfchunkBorders - 2][leftOffsetChain[numberOfchunkBorders - 2] + perspYCoordOffset] > yMax) {
            // With three borders, this drops the lower chunk when the middle border already lies
            // below yMax. A two-border chain never reaches this, because the early return keeps
            // its top above yMax.
            numberOfchunkBorders--;
        }
        if (numberOfchunkBorders > 1) {
            // When border 1 lies above yMin, the whole top chunk is above the sub-view. Entries 1
            // and 2 then move to 0 and 1, and the lower chunk becomes chunk 0.
            if (leftBufferChain[1][leftOffsetChain[1] + perspYCoordOffset] < yMin) {
                leftBufferChain[0] = leftBufferChain[1];
                rightBufferChain[0] = rightBufferChain[1];
                leftOffsetChain[0] = leftOffsetChain[1];
                rightOffsetChain[0] = rightOffsetChain[1];

                leftBufferChain[1] = leftBufferChain[2];
                rightBufferChain[1] = rightBufferChain[2];
                leftOffsetChain[1] = leftOffsetChain[2];
                rightOffsetChain[1] = rightOffsetChain[2];

                numberOfchunkBorders--;
            }
        }

        // Re-read after the drops. y0 and y1 bound the first remaining chunk, and the last two
        // borders bound the last chunk, which may be the same one.
        y0 = leftBufferChain[0][leftOffsetChain[0] + perspYCoordOffset];
        y1 = leftBufferChain[1][leftOffsetChain[1] + perspYCoordOffset];

        int maxYIndex = numberOfchunkBorders - 1;
        int aboveMaxYIndex = maxYIndex - 1;

        float yAboveLowest = leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + perspYCoordOffset];
        float yLowest = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + perspYCoordOffset];

        // clip the top chunk at yMin
        if (y0 < yMin) {
            // With a single chunk, the top border is also the border above the lowest. The bottom
            // clip below must then measure from yMin, not from the old top.
            if (numberOfchunkBorders == 2) {
                yAboveLowest = yMin;
            }
            // Fraction from border 0 towards border 1 at which yMin lies. For example, y0 = -20,
            // y1 = 30 and yMin = 0 give f = 0.4.
            float f = (yMin - y0) / (y1 - y0);

            // The left and right edges have their own depths, so each edge gets its own reciprocal
            // pair and lerped reciprocal.
            float z0Le = 1 / (leftBufferChain[0][leftOffsetChain[0] + orgZCoordOffset] + viewerDistance);
            float z1Le = 1 / (leftBufferChain[1][leftOffsetChain[1] + orgZCoordOffset] + viewerDistance);
            float z01Le = z0Le + (z1Le - z0Le) * f;

            float z0Ri = 1 / (rightBufferChain[0][rightOffsetChain[0] + orgZCoordOffset] + viewerDistance);
            float z1Ri = 1 / (rightBufferChain[1][rightOffsetChain[1] + orgZCoordOffset] + viewerDistance);
            float z01Ri = z0Ri + (z1Ri - z0Ri) * f;
            {
                // The left clip point goes to slot 1 and the right one to slot 2. Offsets 0 to 2
                // use the same perspective-correct lerp as the split point.
                float d = leftBufferChain[0][leftOffsetChain[0] + 0] * z0Le;
                interpolated[vSize + 0] = (d + (leftBufferChain[1][leftOffsetChain[1] + 0] * z1Le - d) * f) / z01Le;
                d = leftBufferChain[0][leftOffsetChain[0] + 1] * z0Le;
                interpolated[vSize + 1] = (d + (leftBufferChain[1][leftOffsetChain[1] + 1] * z1Le - d) * f) / z01Le;
                d = leftBufferChain[0][leftOffsetChain[0] + 2] * z0Le;
                interpolated[vSize + 2] = (d + (leftBufferChain[1][leftOffsetChain[1] + 2] * z1Le - d) * f) / z01Le;

                d = rightBufferChain[0][rightOffsetChain[0] + 0] * z0Ri;
                interpolated[2 * vSize + 0] = (d + (rightBufferChain[1][rightOffsetChain[1] + 0] * z1Ri - d) * f) / z01Ri;
                d = rightBufferChain[0][rightOffsetChain[0] + 1] * z0Ri;
                interpolated[2 * vSize + 1] = (d + (rightBufferChain[1][rightOffsetChain[1] + 1] * z1Ri - d) * f) / z01Ri;
                d = rightBufferChain[0][rightOffsetChain[0] + 2] * z0Ri;
                interpolated[2 * vSize + 2] = (d + (rightBufferChain[1][rightOffsetChain[1] + 2] * z1Ri - d) * f) / z01Ri;

                // Screen x and y are lerped linearly, and y comes out as yMin on both sides.
                d = leftBufferChain[0][leftOffsetChain[0] + 3];
                interpolated[vSize + 3] = d + (leftBufferChain[1][leftOffsetChain[1] + 3] - d) * f;
                d = leftBufferChain[0][leftOffsetChain[0] + 4];
                interpolated[vSize + 4] = d + (leftBufferChain[1][leftOffsetChain[1] + 4] - d) * f;

                d = rightBufferChain[0][rightOffsetChain[0] + 3];
                interpolated[2 * vSize + 3] = d + (rightBufferChain[1][rightOffsetChain[1] + 3] - d) * f;
                d = rightBufferChain[0][rightOffsetChain[0] + 4];
                interpolated[2 * vSize + 4] = d + (rightBufferChain[1][rightOffsetChain[1] + 4] - d) * f;
            }
            // Extras are lerped perspective-correct, each side with its own reciprocals.
            for (int i = 5; i < vSize; i++) {
                float d = leftBufferChain[0][leftOffsetChain[0] + i] * z0Le;
                interpolated[vSize + i] = (d + (leftBufferChain[1][leftOffsetChain[1] + i] * z1Le - d) * f) / z01Le;
            }
            for (int i = 5; i < vSize; i++) {
                float d = rightBufferChain[0][rightOffsetChain[0] + i] * z0Ri;
                interpolated[2 * vSize + i] = (d + (rightBufferChain[1][rightOffsetChain[1] + i] * z1Ri - d) * f) / z01Ri;
            }
            // The clip points replace border 0. interpolatedP = 3 marks slots 0 to 2 as taken,
            // whether or not slot 0 was used.
            leftBufferChain[0] = interpolated;
            leftOffsetChain[0] = vSize;
            rightBufferChain[0] = interpolated;
            rightOffsetChain[0] = 2 * vSize;
            interpolatedP = 3;
        }

        // clip the bottom chunk at yMax
        if (yLowest > yMax) {
            // Here f is measured upward from the lowest border, so every lerp below starts from
            // that border's values. For example, yAboveLowest 400, yLowest 500 and yMax 479 give f
            // = 0.21, which puts the new bottom 21% of the way up the edge.
            float f = (yLowest - yMax) / (yLowest - yAboveLowest);
            float z0Le = 1 / (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + orgZCoordOffset] + viewerDistance);
            float z1Le = 1 / (leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + orgZCoordOffset] + viewerDistance);
            // The reciprocal depth is lerped from the lowest border towards the one above, in the
            // same direction as f.
            float z01Le = z1Le + (z0Le - z1Le) * f;

            float z0Ri = 1 / (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + orgZCoordOffset] + viewerDistance);
            float z1Ri = 1 / (rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + orgZCoordOffset] + viewerDistance);
            float z01Ri = z1Ri + (z0Ri - z1Ri) * f;
            {
                float d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + 0] * z1Le;
                interpolated[interpolatedP * vSize + 0] = (d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + 0] * z0Le - d) * f) / z01Le;
                d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + 1] * z1Le;
                interpolated[interpolatedP * vSize + 1] = (d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + 1] * z0Le - d) * f) / z01Le;
                d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + 2] * z1Le;
                interpolated[interpolatedP * vSize + 2] = (d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + 2] * z0Le - d) * f) / z01Le;

                d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + 0] * z1Ri;
                interpolated[(interpolatedP + 1) * vSize + 0] = (d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + 0] * z0Ri - d) * f) / z01Ri;
                d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + 1] * z1Ri;
                interpolated[(interpolatedP + 1) * vSize + 1] = (d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + 1] * z0Ri - d) * f) / z01Ri;
                d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + 2] * z1Ri;
                interpolated[(interpolatedP + 1) * vSize + 2] = (d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + 2] * z0Ri - d) * f) / z01Ri;

                // Screen y comes out as yMax on both edges.
                d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + 3];
                interpolated[interpolatedP * vSize + 3] = d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + 3] - d) * f;
                d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + 4];
                interpolated[interpolatedP * vSize + 4] = d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + 4] - d) * f;

                d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + 3];
                interpolated[(interpolatedP + 1) * vSize + 3] = d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + 3] - d) * f;
                d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + 4];
                interpolated[(interpolatedP + 1) * vSize + 4] = d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + 4] - d) * f;
            }
            for (int i = 5; i < vSize; i++) {
                float d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + i] * z1Le;
                interpolated[interpolatedP * vSize + i] = (d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + i] * z0Le - d) * f) / z01Le;
            }
            for (int i = 5; i < vSize; i++) {
                float d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + i] * z1Ri;
                interpolated[(interpolatedP + 1) * vSize + i] = (d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + i] * z0Ri - d) * f) / z01Ri;
            }

            // interpolatedP points past the slots already used: 1 after a split only, 3 after a
            // top clip, which takes slots 1 and 2 with or without a split. This keeps the
            // bottom-clip points from overwriting earlier ones.
            leftBufferChain[maxYIndex] = interpolated;
            leftOffsetChain[maxYIndex] = interpolatedP * vSize;
            rightBufferChain[maxYIndex] = interpolated;
            rightOffsetChain[maxYIndex] = (interpolatedP + 1) * vSize;
            // Keeps interpolatedP past every slot in use.
            interpolatedP += 2;
        }
        // One rasterizer pass per remaining chunk, from top to bottom.
        for (int i = 0; i < numberOfchunkBorders - 1; i++) {
            float[] curLeftBuf = leftBufferChain[i];
            float[] nextLeftBuf = leftBufferChain[i + 1];
            float[] curRightBuf = rightBufferChain[i];
            float[] nextRightBuf = rightBufferChain[i + 1];

            int curLeftOffset = leftOffsetChain[i];
            int nextLeftOffset = leftOffsetChain[i + 1];
            int curRightOffset = rightOffsetChain[i];
            int nextRightOffset = rightOffsetChain[i + 1];

            // Offset perspXCoordOffset - 1 is offset 2, so these are the reciprocal depths at the
            // four corners of the chunk.
            float zLStart = 1 / (curLeftBuf[curLeftOffset + perspXCoordOffset - 1] + viewerDistance);
            float zLGoal = 1 / (nextLeftBuf[nextLeftOffset + perspXCoordOffset - 1] + viewerDistance);

            float zRStart = 1 / (rightBufferChain[i][curRightOffset + perspXCoordOffset - 1] + viewerDistance);
            float zRGoal = 1 / (nextRightBuf[nextRightOffset + perspXCoordOffset - 1] + viewerDistance);

            // Each attribute is laid out as left start, left end, right start and right end.
            // Screen x comes first and is lerped linearly, because interpolateRasterlineChunk
            // reads it as the left and right x of each row.
            interpolationParameters[0] = curLeftBuf[curLeftOffset + perspXCoordOffset];
            interpolationParameters[1] = nextLeftBuf[nextLeftOffset + perspXCoordOffset];

            interpolationParameters[2] = curRightBuf[curRightOffset + perspXCoordOffset];
            interpolationParameters[3] = nextRightBuf[nextRightOffset + perspXCoordOffset];

            // The reciprocal depth itself is the second attribute. It is lerped linearly in screen
            // space, as perspective-correct interpolation requires.
            interpolationParameters[4] = zLStart;
            interpolationParameters[5] = zLGoal;
            interpolationParameters[6] = zRStart;
            interpolationParameters[7] = zRGoal;
            // x and y from offsets 0 and 1 are premultiplied by the reciprocal depth. Offset 2 is
            // carried only as the reciprocal itself.
            interpolationParameters[8] = curLeftBuf[curLeftOffset + 0] * zLStart;
            interpolationParameters[9] = nextLeftBuf[nextLeftOffset + 0] * zLGoal;
            interpolationParameters[10] = curRightBuf[curRightOffset + 0] * zRStart;
            interpolationParameters[11] = nextRightBuf[nextRightOffset + 0] * zRGoal;

            interpolationParameters[12] = curLeftBuf[curLeftOffset + 1] * zLStart;
            interpolationParameters[13] = nextLeftBuf[nextLeftOffset + 1] * zLGoal;
            interpolationParameters[14] = curRightBuf[curRightOffset + 1] * zRStart;
            interpolationParameters[15] = nextRightBuf[nextRightOffset + 1] * zRGoal;
            // Extras from offset 5 on are premultiplied the same way, four floats each. For
            // example, vSize 7 fills indexes 16 to 23, giving 6 = vSize - 1 attributes in 24
            // floats.
            int bpos = 5;
            int argPos = 16;
            while (bpos < vSize) {
                interpolationParameters[argPos] = curLeftBuf[curLeftOffset + bpos] * zLStart;
                interpolationParameters[argPos + 1] = nextLeftBuf[nextLeftOffset + bpos] * zLGoal;

                interpolationParameters[argPos + 2] = curRightBuf[curRightOffset + bpos] * zRStart;
                interpolationParameters[argPos + 3] = nextRightBuf[nextRightOffset + bpos] * zRGoal;

                bpos++;
                argPos += 4;
            }
            // The chunk's top and bottom y are read from the left chain. The left and right points
            // of every border share the same screen y, whether they come from a vertex, the split
            // point or a clip point.
            float iy0 = curLeftBuf[curLeftOffset + perspYCoordOffset];
            float iy1 = nextLeftBuf[nextLeftOffset + perspYCoordOffset];

            int q = 0;
            if (i == 0) {
                q = 1;
            }
            // Debug capture of the chunk's parameters and index, made only while the flag is set.
            if (DrawingEngineDebug.DEBUG_TOOLTEXT_GENERATION) {
                DrawingEngineDebug.Stage0 stage0 = new DrawingEngineDebug.Stage0(interpolationParameters, 0, iy0, iy1 - 0);
                DrawingEngineDebug.currentPixelInfo.currentStage0 = stage0;
                DrawingEngineDebug.currentPixelInfo.drawingChunk = i;
            }
            // vSize - 1 is the attribute count, so the chunk interpolates 2 * (vSize - 1)
            // start/end pairs down its rows.
            interpolateRasterlineChunk(rasti, iy0, iy1 - 0, vSize - 1, interpolationParameters);
        }

    }

    private int debugbla = 0;

    /**
     * Builds chunks the same way as drawTriangle, with these differences. Rows are clipped against
     * 0 and the viewport's last row rather than the sub-view. The rasterizer keeps whatever x
     * limits and stride it already has. The vertex data is printed on every call. The split and
     * clip points lerp offsets 0 to 4 linearly and only the extras perspective-correct. The chunk
     * parameters are then built as in drawTriangle.
     */
    public void drawTriangle_Working_Historic(float[] data, int off, int vSize, RowRasterizer rasti) {
        final int orgXCoordOffset = 0;
        final int orgYCoordOffset = 1;
        final int orgZCoordOffset = 2;
        final int perspXCoordOffset = 3;
        final int perspYCoordOffset = 4;

        float[] interpolated = new float[9 * vSize];

        int interpolatedP = 0;


        float[] interpolationParameters = new float[vSize * 4];

        float[][] leftBufferChain = new float[8][];
        int[] leftOffsetChain = new int[8];
        float[][] rightBufferChain = new float[8][];
        int[] rightOffsetChain = new int[8];

        int[] order = new int[6];

        int numberOfchunkBorders = -1;

        // Prints a formatted view of data on each call.
        System.out.println(DebuggingView.getFormatetBuffer(data, 7, 70));


        order[0] = 0;
        order[1] = 1;
        order[2] = 2;
        {
            int z;
            if (data[off + perspYCoordOffset] > data[off + vSize + perspYCoordOffset]) {
                order[0] = 1;
                order[1] = 0;
            }
            if (data[off + order[0] * vSize + perspYCoordOffset] > data[off + 2 * vSize + perspYCoordOffset]) {
                order[2] = order[0];
                order[0] = 2;
            }
            if (data[off + order[1] * vSize + perspYCoordOffset] > data[off + order[2] * vSize + perspYCoordOffset]) {
                z = order[1];
                order[1] = order[2];
                order[2] = z;
            }
        }

        float y0 = data[off + order[0] * vSize + perspYCoordOffset];
        float y1 = data[off + order[1] * vSize + perspYCoordOffset];
        float y2 = data[off + order[2] * vSize + perspYCoordOffset];

        // Clipping in this method uses the viewport's last row index rather than yMax.
        int vpXmax = myViewPort.getXSize() - 1;
        int vpYmax = myViewPort.getYSize() - 1;

        // Rejection is by viewport rows: the top at or below the last row, or the bottom above row
        // 0.
        if (y0 >= vpYmax || y2 < 0) {
            return;
        }

        if (y0 == y1) {
            numberOfchunkBorders = 2;
            leftBufferChain[0] = data;
            leftBufferChain[1] = data;
            rightBufferChain[0] = data;
            rightBufferChain[1] = data;

            if (data[off + order[0] * vSize + perspXCoordOffset] < data[off + order[1] * vSize + perspXCoordOffset]) {
                leftOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[0] = off + order[1] * vSize;
            } else {
                leftOffsetChain[0] = off + order[1] * vSize;
                rightOffsetChain[0] = off + order[0] * vSize;
            }
            leftOffsetChain[1] = off + order[2] * vSize;
            rightOffsetChain[1] = off + order[2] * vSize;

        } else if (y1 == y2) {
            numberOfchunkBorders = 2;

            leftBufferChain[0] = data;
            leftBufferChain[1] = data;
            rightBufferChain[0] = data;
            rightBufferChain[1] = data;

            leftOffsetChain[0] = off + order[0] * vSize;
            rightOffsetChain[0] = off + order[0] * vSize;
            if (data[off + order[1] * vSize + perspXCoordOffset] < data[off + order[2] * vSize + perspXCoordOffset]) {
                leftOffsetChain[1] = off + order[1] * vSize;
                rightOffsetChain[1] = off + order[2] * vSize;
            } else {
                leftOffsetChain[1] = off + order[2] * vSize;
                rightOffsetChain[1] = off + order[1] * vSize;
            }
        } else {
            numberOfchunkBorders = 3;
            // f places the middle vertex on the long edge as in drawTriangle. Offsets 0 to 4 are
            // lerped linearly here.
            float f = (y1 - y0) / (y2 - y0);
            for (int i = 0; i < 5; i++) {
                float d = data[off + order[0] * vSize + i];
                interpolated[i] = d + (data[off + order[2] * vSize + i] - d) * f;
            }

            // Reciprocal depths are used only for the extras from offset 5 on.
            float z0 = 1 / (data[off + order[0] * vSize + orgZCoordOffset] + viewerDistance);
            float z2 = 1 / (data[off + order[2] * vSize + orgZCoordOffset] + viewerDistance);
            float z01 = z0 + (z2 - z0) * f;

            for (int i = 5; i < vSize; i++) {
                float d = data[off + order[0] * vSize + i] * z0;
                interpolated[i] = (d + (data[off + order[2] * vSize + i] * z2 - d) * f) / z01;
            }

            interpolatedP++;

            // The side is decided on offset 3, the perspective x.
            if (interpolated[3] < data[off + order[1] * vSize + 3]) {
                leftBufferChain[0] = data;
                leftBufferChain[1] = interpolated;
                leftBufferChain[2] = data;
                leftOffsetChain[0] = off + order[0] * vSize;
                leftOffsetChain[1] = 0;
                leftOffsetChain[2] = off + order[2] * vSize;

                rightBufferChain[0] = data;
                rightBufferChain[1] = data;
                rightBufferChain[2] = data;

                rightOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[1] = off + order[1] * vSize;
                rightOffsetChain[2] = off + order[2] * vSize;
            } else {
                rightBufferChain[0] = data;
                rightBufferChain[1] = interpolated;
                rightBufferChain[2] = data;

                rightOffsetChain[0] = off + order[0] * vSize;
                rightOffsetChain[1] = 0;
                rightOffsetChain[2] = off + order[2] * vSize;

                leftBufferChain[0] = data;
                leftBufferChain[1] = data;
                leftBufferChain[2] = data;

                leftOffsetChain[0] = off + order[0] * vSize;
                leftOffsetChain[1] = off + order[1] * vSize;
                leftOffsetChain[2] = off + order[2] * vSize;
            }
        }

        // The chunks are dropped as in drawTriangle, but against viewport rows.
        if (leftBufferChain[numberOfchunkBorders - 2][leftOffsetChain[numberOfchunkBorders - 2] + perspYCoordOffset] > vpYmax) {
            numberOfchunkBorders--;
        }
        if (numberOfchunkBorders > 1) {
            if (leftBufferChain[1][leftOffsetChain[1] + perspYCoordOffset] < 0) {
                leftBufferChain[0] = leftBufferChain[1];
                rightBufferChain[0] = rightBufferChain[1];
                leftOffsetChain[0] = leftOffsetChain[1];
                rightOffsetChain[0] = rightOffsetChain[1];

                leftBufferChain[1] = leftBufferChain[2];
                rightBufferChain[1] = rightBufferChain[2];
                leftOffsetChain[1] = leftOffsetChain[2];
                rightOffsetChain[1] = rightOffsetChain[2];

                numberOfchunkBorders--;
            }
        }

        y0 = leftBufferChain[0][leftOffsetChain[0] + perspYCoordOffset];
        y1 = leftBufferChain[1][leftOffsetChain[1] + perspYCoordOffset];

        int maxYIndex = numberOfchunkBorders - 1;
        int aboveMaxYIndex = maxYIndex - 1;

        float yAboveLowest = leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + perspYCoordOffset];
        float yLowest = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + perspYCoordOffset];

        // Top clip at row 0, with the new points going to slots 1 and 2.
        if (y0 < 0) {
            if (numberOfchunkBorders == 2) {
                yAboveLowest = 0;
            }
            float f = (0 - y0) / (y1 - y0);

            float z0 = 1 / (leftBufferChain[0][leftOffsetChain[0] + orgZCoordOffset] + viewerDistance);
            float z1 = 1 / (leftBufferChain[1][leftOffsetChain[1] + orgZCoordOffset] + viewerDistance);
            float z01 = z0 + (z1 - z0) * f;
            for (int i = 0; i < 5; i++) {
                float d = leftBufferChain[0][leftOffsetChain[0] + i];
                interpolated[vSize + i] = d + (leftBufferChain[1][leftOffsetChain[1] + i] - d) * f;
            }
            for (int i = 0; i < 5; i++) {
                float d = rightBufferChain[0][rightOffsetChain[0] + i];
                interpolated[2 * vSize + i] = d + (rightBufferChain[1][rightOffsetChain[1] + i] - d) * f;
            }

            for (int i = 5; i < vSize; i++) {
                float d = leftBufferChain[0][leftOffsetChain[0] + i] * z0;
                interpolated[vSize + i] = (d + (leftBufferChain[1][leftOffsetChain[1] + i] * z1 - d) * f) / z01;
            }
            for (int i = 5; i < vSize; i++) {
                float d = rightBufferChain[0][rightOffsetChain[0] + i] * z0;
                interpolated[2 * vSize + i] = (d + (rightBufferChain[1][rightOffsetChain[1] + i] * z1 - d) * f) / z01;
            }
            leftBufferChain[0] = interpolated;
            leftOffsetChain[0] = vSize;
            rightBufferChain[0] = interpolated;
            rightOffsetChain[0] = 2 * vSize;
            interpolatedP += 2;
        }

        // Bottom clip at the viewport's last row, with f measured upward from the lowest border.
        if (yLowest > vpYmax) {
            float f = (yLowest - vpYmax) / (yLowest - yAboveLowest);
            float z0 = 1 / (leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + orgZCoordOffset] + viewerDistance);
            float z1 = 1 / (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + orgZCoordOffset] + viewerDistance);
            float z01 = z0 + (z1 - z0) * f;
            for (int i = 0; i < 5; i++) {
                float d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + i];
                interpolated[interpolatedP * vSize + i] = d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + i] - d) * f;
            }
            for (int i = 0; i < 5; i++) {
                float d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + i];
                interpolated[(interpolatedP + 1) * vSize + i] = d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + i] - d) * f;
            }

            for (int i = 5; i < vSize; i++) {
                float d = leftBufferChain[maxYIndex][leftOffsetChain[maxYIndex] + i] * z0;
                interpolated[interpolatedP * vSize + i] = (d + (leftBufferChain[aboveMaxYIndex][leftOffsetChain[aboveMaxYIndex] + i] * z1 - d) * f) / z01;
            }
            for (int i = 5; i < vSize; i++) {
                float d = rightBufferChain[maxYIndex][rightOffsetChain[maxYIndex] + i] * z0;
                interpolated[(interpolatedP + 1) * vSize + i] = (d + (rightBufferChain[aboveMaxYIndex][rightOffsetChain[aboveMaxYIndex] + i] * z1 - d) * f) / z01;
            }

            leftBufferChain[maxYIndex] = interpolated;
            leftOffsetChain[maxYIndex] = interpolatedP * vSize;
            rightBufferChain[maxYIndex] = interpolated;
            rightOffsetChain[maxYIndex] = (interpolatedP + 1) * vSize;
            interpolatedP += 2;
        }
        // The chunk parameters are built as in drawTriangle, and leftX and rightX are the x values
        // at the chunk's top border.
        for (int i = 0; i < numberOfchunkBorders - 1; i++) {
            float[] curLeftBuf = leftBufferChain[i];
            float[] nextLeftBuf = leftBufferChain[i + 1];
            float[] curRightBuf = rightBufferChain[i];
            float[] nextRightBuf = rightBufferChain[i + 1];

            int curLeftOffset = leftOffsetChain[i];
            int nextLeftOffset = leftOffsetChain[i + 1];
            int curRightOffset = rightOffsetChain[i];
            int nextRightOffset = rightOffsetChain[i + 1];

            float leftX = curLeftBuf[curLeftOffset + perspXCoordOffset];
            float rightX = curRightBuf[curRightOffset + perspXCoordOffset];

            float zLStart = 1 / (curLeftBuf[curLeftOffset + perspXCoordOffset - 1] + viewerDistance);
            float zLGoal = 1 / (nextLeftBuf[nextLeftOffset + perspXCoordOffset - 1] + viewerDistance);

            float zRStart = 1 / (rightBufferChain[i][curRightOffset + perspXCoordOffset - 1] + viewerDistance);
            float zRGoal = 1 / (nextRightBuf[nextRightOffset + perspXCoordOffset - 1] + viewerDistance);
            interpolationParameters[0] = leftX;
            interpolationParameters[1] = nextLeftBuf[nextLeftOffset + perspXCoordOffset];

            interpolationParameters[2] = rightX;
            interpolationParameters[3] = nextRightBuf[nextRightOffset + perspXCoordOffset];

            interpolationParameters[4] = zLStart;
            interpolationParameters[5] = zLGoal;
            interpolationParameters[6] = zRStart;
            interpolationParameters[7] = zRGoal;
            interpolationParameters[8] = curLeftBuf[curLeftOffset + 0] * zLStart;
            interpolationParameters[9] = nextLeftBuf[nextLeftOffset + 0] * zLGoal;
            interpolationParameters[10] = curRightBuf[curRightOffset + 0] * zRStart;
            interpolationParameters[11] = nextRightBuf[nextRightOffset + 0] * zRGoal;

            interpolationParameters[12] = curLeftBuf[curLeftOffset + 1] * zLStart;
            interpolationParameters[13] = nextLeftBuf[nextLeftOffset + 1] * zLGoal;
            interpolationParameters[14] = curRightBuf[curRightOffset + 1] * zRStart;
            interpolationParameters[15] = nextRightBuf[nextRightOffset + 1] * zRGoal;
            int bpos = 5;
            int argPos = 16;
            while (bpos < vSize) {
                interpolationParameters[argPos] = curLeftBuf[curLeftOffset + bpos] * zLStart;
                interpolationParameters[argPos + 1] = nextLeftBuf[nextLeftOffset + bpos] * zLGoal;

                interpolationParameters[argPos + 2] = curRightBuf[curRightOffset + bpos] * zRStart;
                interpolationParameters[argPos + 3] = nextRightBuf[nextRightOffset + bpos] * zRGoal;

                bpos++;
                argPos += 4;
            }
            float iy0 = curLeftBuf[curLeftOffset + perspYCoordOffset];
            float iy1 = nextLeftBuf[nextLeftOffset + perspYCoordOffset];


            // No debug capture is made in this loop.
            interpolateRasterlineChunk(rasti, iy0, iy1, vSize - 1, interpolationParameters);

        }

    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void drawTexturedTriangleBlinn(float[] triCoords, float[] perspectiveCoords, Vector4Df normal, Vector4Df viewerPos, Vector4Df lightPosition, double lightIntensity, int specExp,
            float[] textureCoords, Texture tex) {
        throw new UnsupportedOperationException();
    }


    /**
     * Texture-maps and Blinn-shades one triangle. Nine floats of triCoords, used for lighting, and
     * nine of perspectiveCoords, used for rows, spans and depth, start at firstVertex, and six
     * texture coordinates start at firstTextureCoord. The method fills one edge buffer per edge.
     * It then walks the upper half between edges 0–1 and 0–2 and the lower half between edges 0–2
     * and 1–2, shading each pixel from a texel, a diffuse term and a specular term.
     */
    public void drawTexturedTriangleBlinn_Old(float[] triCoords, float[] perspectiveCoords, int firstVertex, Vector4Df normal, Vector4Df viewerPos, Vector4Df lightPosition,
            double lightIntensity, float environLightIntensity, int specExp, float[] textureCoords, int firstTextureCoord, Texture tex) {
        workingCoordinateTriple[0].x = triCoords[firstVertex];
        workingCoordinateTriple[0].y = triCoords[firstVertex + 1];
        workingCoordinateTriple[0].z = triCoords[firstVertex + 2];
        workingCoordinateTriple[0].d = 1;

        workingCoordinateTriple[1].x = triCoords[firstVertex + 3];
        workingCoordinateTriple[1].y = triCoords[firstVertex + 4];
        workingCoordinateTriple[1].z = triCoords[firstVertex + 5];
        workingCoordinateTriple[1].d = 1;

        workingCoordinateTriple[2].x = triCoords[firstVertex + 6];
        workingCoordinateTriple[2].y = triCoords[firstVertex + 7];
        workingCoordinateTriple[2].z = triCoords[firstVertex + 8];
        workingCoordinateTriple[2].d = 1;

        // The screen coordinates go into new Vector4Df objects, replacing whatever the working
        // triple held.
        workingPerspectiveCoordinateTriple[0] = new Vector4Df(perspectiveCoords[firstVertex], perspectiveCoords[firstVertex + 1], perspectiveCoords[firstVertex + 2], 1);

        workingPerspectiveCoordinateTriple[1] = new Vector4Df(perspectiveCoords[firstVertex + 3], perspectiveCoords[firstVertex + 4], perspectiveCoords[firstVertex + 5], 1);

        workingPerspectiveCoordinateTriple[2] = new Vector4Df(perspectiveCoords[firstVertex + 6], perspectiveCoords[firstVertex + 7], perspectiveCoords[firstVertex + 8], 1);
        // Six floats: the texture x and y of each of the three vertices.
        System.arraycopy(textureCoords, firstTextureCoord, workingTextureCoordinateList, 0, 6);

        // Every read of the working triples and texture list below comes after this call, so each
        // one sees them as this call leaves them.
        sortYDirection();

        // The light is moved by viewerDistance in z to match the shifted working coordinates. The
        // shift is applied to the clone, so the caller's vector keeps its value.
        lightPosition = (Vector4Df) lightPosition.clone();
        lightPosition.z += viewerDistance;
        // The squared intensity is divided by the squared distance below, so the per-vertex
        // attenuation is (intensity / distance)², capped at 1.
        lightIntensity *= lightIntensity;

        float y0 = workingPerspectiveCoordinateTriple[0].y;
        float y1 = workingPerspectiveCoordinateTriple[1].y;
        float y2 = workingPerspectiveCoordinateTriple[2].y;

        int iy0 = Math.round(y0);
        int iy1 = Math.round(y1);
        int iy2 = Math.round(y2);

        float x0 = workingPerspectiveCoordinateTriple[0].x;
        float x1 = workingPerspectiveCoordinateTriple[1].x;
        float x2 = workingPerspectiveCoordinateTriple[2].x;

        // Depths shifted by viewerDistance. Their reciprocals weight every value interpolated
        // along the edges.
        float z0 = workingPerspectiveCoordinateTriple[0].z + viewerDistance;
        float z1 = workingPerspectiveCoordinateTriple[1].z + viewerDistance;
        float z2 = workingPerspectiveCoordinateTriple[2].z + viewerDistance;

        workingCoordinateTriple[0].z += viewerDistance;
        workingCoordinateTriple[1].z += viewerDistance;
        workingCoordinateTriple[2].z += viewerDistance;

        float tix0 = workingTextureCoordinateList[0];
        float tiy0 = workingTextureCoordinateList[1];
        float tix1 = workingTextureCoordinateList[2];
        float tiy1 = workingTextureCoordinateList[3];
        float tix2 = workingTextureCoordinateList[4];
        float tiy2 = workingTextureCoordinateList[5];

        // Row distances between the rounded vertex rows. Each edge buffer gets one row more than
        // its distance, so both end rows are included.
        int idistY01 = iy1 - iy0;
        int idistY02 = iy2 - iy0;
        int idistY12 = iy2 - iy1;


        float orgx0 = workingCoordinateTriple[0].x;
        float orgy0 = workingCoordinateTriple[0].y;
        float orgz0 = workingCoordinateTriple[0].z;

        float orgx1 = workingCoordinateTriple[1].x;
        float orgy1 = workingCoordinateTriple[1].y;
        float orgz1 = workingCoordinateTriple[1].z;

        float orgx2 = workingCoordinateTriple[2].x;
        float orgy2 = workingCoordinateTriple[2].y;
        float orgz2 = workingCoordinateTriple[2].z;

        // Edge rows hold 8 values: screen x, then 1/z, then texture x, texture y, position x, y, z
        // and attenuation, each divided by z. Span records hold the last 7.
        int oBufDim = 8;
        int horBufDim = 7;

        Vector4Df dirToLight0 = lightPosition.subtract3D(workingCoordinateTriple[0]);
        // Squared distance from the vertex to the light. For example, intensity 100, squared to
        // 10000, at distance 200 gives 10000 / 40000 = 0.25.
        float dist0 = dirToLight0.x * dirToLight0.x + dirToLight0.y * dirToLight0.y + dirToLight0.z * dirToLight0.z;
        dist0 = (float) Math.min((lightIntensity / dist0), 1);
        Vector4Df dirToLight1 = lightPosition.subtract3D(workingCoordinateTriple[1]);
        float dist1 = dirToLight1.x * dirToLight1.x + dirToLight1.y * dirToLight1.y + dirToLight1.z * dirToLight1.z;
        dist1 = (float) Math.min((lightIntensity / dist1), 1);

        Vector4Df dirToLight2 = lightPosition.subtract3D(workingCoordinateTriple[2]);
        float dist2 = dirToLight2.x * dirToLight2.x + dirToLight2.y * dirToLight2.y + dirToLight2.z * dirToLight2.z;
        dist2 = (float) Math.min(lightIntensity / dist2, 1);


        // Edge 0–1 goes into fbuf1, 0–2 into fbuf2 and 1–2 into fbuf3, each indexed from its top
        // vertex's row. Each buffer must hold 8 floats per row.
        interpolateFloatL(idistY01 + 1, fbuf1, 0, 0, 8, x0, x1, 1 / z0, 1 / z1, tix0 / z0, tix1 / z1, tiy0 / z0, tiy1 / z1, orgx0 / z0, orgx1 / z1, orgy0 / z0, orgy1 / z1, orgz0 / z0,
                orgz1 / z1, dist0 / z0, dist1 / z1);



        interpolateFloatL(idistY02 + 1, fbuf2, 0, 0, 8, x0, x2, 1 / z0, 1 / z2, tix0 / z0, tix2 / z2, tiy0 / z0, tiy2 / z2, orgx0 / z0, orgx2 / z2, orgy0 / z0, orgy2 / z2, orgz0 / z0,
                orgz2 / z2, dist0 / z0, dist2 / z2);

        interpolateFloatL(idistY12 + 1, fbuf3, 0, 0, 8, x1, x2, 1 / z1, 1 / z2, tix1 / z1, tix2 / z2, tiy1 / z1, tiy2 / z2, orgx1 / z1, orgx2 / z2, orgy1 / z1, orgy2 / z2, orgz1 / z1,
                orgz2 / z2, dist1 / z1, dist2 / z2);


        {

            int j;

            // i points at the current row's screen x in the upper edge buffers, and zp through ldp
            // at the seven values after it.
            int y = iy0;
            int i = 0;

            int zp = 1;

            int tpx = 2;
            int tpy = 3;

            int ox1p = 4;
            int oy1p = 5;
            int oz1p = 6;
            int ldp = 7;

            float b;
            int ro, gr, bl;

            // Upper half: rows iy0 to iy1 inclusive, with fbuf1 and fbuf2 both read from row 0.
            while (y <= iy0 + idistY01) {
                int xDist = 0;
                int startX = 0;
                // The edge further left starts the span, and values are interpolated from that
                // edge to the other.
                if (fbuf1[i] < fbuf2[i]) {

                    startX = Math.round(fbuf1[i]);
                    xDist = Math.round(fbuf2[i]) - Math.round(fbuf1[i]);

                    // Before the last upper row, the span is widened to reach where the left edge
                    // lies on the next row. For example, with the left edge at 10 now and 14 next
                    // row and the right edge at 12, xDist grows from 2 to 4, and the interpolation
                    // spreads over the wider span.
                    if (y < iy0 + idistY01 && startX + xDist < Math.round(fbuf1[i + oBufDim])) {
                        xDist = Math.round(fbuf1[i + oBufDim]) - Math.round(fbuf1[i]);
                    }

                    interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf1[zp], fbuf2[zp], fbuf1[tpx], fbuf2[tpx], fbuf1[tpy], fbuf2[tpy], fbuf1[ox1p], fbuf2[ox1p], fbuf1[oy1p],
                            fbuf2[oy1p], fbuf1[oz1p], fbuf2[oz1p], fbuf1[ldp], fbuf2[ldp]);
                } else {
                    startX = Math.round(fbuf2[i]);
                    xDist = Math.round(fbuf1[i]) - Math.round(fbuf2[i]);

                    if (y < iy0 + idistY01 && startX + xDist < Math.round(fbuf2[i + oBufDim])) {
                        xDist = Math.round(fbuf2[i + oBufDim]) - Math.round(fbuf2[i]);
                    }

                    interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf2[zp], fbuf1[zp], fbuf2[tpx], fbuf1[tpx], fbuf2[tpy], fbuf1[tpy], fbuf2[ox1p], fbuf1[ox1p], fbuf2[oy1p],
                            fbuf1[oy1p], fbuf2[oz1p], fbuf1[oz1p], fbuf2[ldp], fbuf1[ldp]);
                }


                b = 0;
                int tx, ty;
                ro = 0;
                gr = 0;
                bl = 0;

                int x = startX;
                j = 0;

                int hox1p = 3;
                int hoy1p = 4;
                int hoz1p = 5;
                // xDist + 1 pixels, stepping one 7-float record per pixel.
                while (j <= (xDist * horBufDim)) {
                    // b is the pixel's depth, recovered from the interpolated 1/z. Multiplying the
                    // other values by b undoes their division by z.
                    b = 1 / (fHorLineBuf1[j]);
                    tx = Math.round(fHorLineBuf1[j + 1] * b);
                    ty = Math.round(fHorLineBuf1[j + 2] * b);
                    // Texels are 3 bytes each in row-major order. The rounded texture coordinates
                    // are used directly as pixel indices.
                    int k = (ty * tex.width + tx) * 3;

                    // ro takes the byte at k + 2, gr the byte at k + 1 and bl the byte at k; the
                    // mask turns each signed byte into 0 to 255.
                    ro = tex.rawBuf[k + 2] & 0xFF;
                    gr = (tex.rawBuf[k + 1] & 0xFF);
                    bl = (tex.rawBuf[k + 0] & 0xFF);

                    // World position of the pixel, used for the directions to the viewer and to
                    // the light.
                    Vector4Df posi = new Vector4Df(fHorLineBuf1[hox1p] * b, fHorLineBuf1[hoy1p] * b, fHorLineBuf1[hoz1p] * b, 1);

                    Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized();
                    Vector4Df dirToLightVec = lightPosition.subtract3D(posi);
                    Vector4Df dirToLight = dirToLightVec.normalized();

                    // Blinn half vector between the viewer and light directions. spec is its
                    // cosine with the normal, floored at 0.
                    Vector4Df h = dirToViewer.add3D(dirToLight);
                    h.normalizedInPlace();

                    double spec = Math.max(h.dotProduct3D(normal), 0);

                    // Squaring specExp times raises spec to the power 2^specExp; for example,
                    // specExp 3 gives spec⁸.
                    for (int p = 0; p < specExp; p++) {
                        spec *= spec;
                    }



                    // The diffuse term is the cosine between the light direction and the normal,
                    // floored at 0. environLightIntensity is then added and the sum capped at 1.
                    float angleLightNormal = dirToLight.dotProduct3D(normal);
                    float dist;
                    if (angleLightNormal < 0) {
                        dist = 0;
                    } else {
                        dist = angleLightNormal;
                    }

                    float diffuseIntensity = Math.min(1, dist + environLightIntensity);




                    // The texel is scaled by the diffuse term, and spec adds up to 255 to every
                    // channel, each capped at 255. For example, channel 200, diffuse 0.5 and spec
                    // 0.1 give (int) (100 + 25.5) = 125.
                    ro = Math.min((int) (ro * diffuseIntensity + spec * 255), 255);
                    gr = Math.min((int) (gr * diffuseIntensity + spec * 255), 255);
                    bl = Math.min((int) (bl * diffuseIntensity + spec * 255), 255);



                    // Writes through setPixFloatZBuf with b as the depth.
                    setPixFloatZBuf(x, y, b, ro, gr, bl);

                    x++;
                    j += horBufDim;
                    hox1p += horBufDim;
                    hoy1p += horBufDim;
                    hoz1p += horBufDim;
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


            // The lower half starts again at row iy1, so both halves shade that row. fbuf3 is read
            // from its row 0 and fbuf2 from row idistY01, which is the same screen row.
            y = iy1;

            i = 0;
            // xp through ld0p point into fbuf2's record for the current screen row, idistY01 rows
            // below its start.
            int xp = idistY01 * oBufDim;
            int zp0 = xp + 1;

            int tpx0 = xp + 2;
            int tpy0 = xp + 3;

            int ox0p = xp + 4;
            int oy0p = xp + 5;
            int oz0p = xp + 6;
            int ld0p = xp + 7;

            zp = 1;

            tpx = 2;
            tpy = 3;

            ox1p = 4;
            oy1p = 5;
            oz1p = 6;
            ldp = 7;

            // Strict bound: rows iy1 to iy2 - 1.
            while (y < iy1 + idistY12) {

                int xDist = 0;
                int startX = 0;
                // There is no widening in this half; the span runs between the two edges' rounded
                // x values.
                if (fbuf2[xp] < fbuf3[i]) {
                    xDist = Math.round(fbuf3[i]) - Math.round(fbuf2[xp]);
                    interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf2[zp0], fbuf3[zp], fbuf2[tpx0], fbuf3[tpx], fbuf2[tpy0], fbuf3[tpy], fbuf2[ox0p], fbuf3[ox1p],
                            fbuf2[oy0p], fbuf3[oy1p], fbuf2[oz0p], fbuf3[oz1p], fbuf2[ld0p], fbuf3[ldp]);

                    startX = Math.round(fbuf2[xp]);
                } else {
                    xDist = Math.round(fbuf2[xp]) - Math.round(fbuf3[i]);
                    interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf3[zp], fbuf2[zp0], fbuf3[tpx], fbuf2[tpx0], fbuf3[tpy], fbuf2[tpy0], fbuf3[ox1p], fbuf2[ox0p], fbuf3[oy1p],
                            fbuf2[oy0p], fbuf3[oz1p], fbuf2[oz0p], fbuf3[ldp], fbuf2[ld0p]);

                    startX = Math.round(fbuf3[i]);
                }
                b = 0;
                int tx, ty;
                ro = 0;
                gr = 0;
                bl = 0;

                int x = startX;

                j = 0;
                int hox1p = 3;
                int hoy1p = 4;
                int hoz1p = 5;

                // Shading here follows the upper half: texel, half vector, repeated squaring,
                // capped diffuse and capped channels.
                while (j <= xDist * horBufDim) {

                    b = 1 / fHorLineBuf1[j];
                    tx = Math.round(fHorLineBuf1[j + 1] * b);
                    ty = Math.round(fHorLineBuf1[j + 2] * b);
                    int k = (ty * tex.width + tx) * 3;

                    ro = tex.rawBuf[k + 2] & 0xFF;
                    gr = (tex.rawBuf[k + 1] & 0xFF);
                    bl = (tex.rawBuf[k + 0] & 0xFF);

                    Vector4Df posi = new Vector4Df(fHorLineBuf1[hox1p] * b, fHorLineBuf1[hoy1p] * b, fHorLineBuf1[hoz1p] * b, 1);

                    Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized();

                    Vector4Df dirToLight = lightPosition.subtract3D(posi).normalized();
                    Vector4Df h = dirToViewer.add3D(dirToLight);
                    h.normalizedInPlace();
                    double spec = Math.max(h.dotProduct3D(normal), 0);

                    for (int p = 0; p < specExp; p++) {
                        spec *= spec;
                    }

                    float angleLightNormal = dirToLight.dotProduct3D(normal);
                    float dist;
                    if (angleLightNormal < 0) {
                        dist = 0;
                    } else {
                        dist = angleLightNormal;
                    }
                    float diffuseIntensity = Math.min(1, dist + environLightIntensity);


                    ro = Math.min((int) (ro * diffuseIntensity + spec * 255), 255);
                    gr = Math.min((int) (gr * diffuseIntensity + spec * 255), 255);
                    bl = Math.min((int) (bl * diffuseIntensity + spec * 255), 255);

                    // x advances after the write, one pixel per span record.
                    setPixFloatZBuf(x++, y, b, ro, gr, bl);

                    j += horBufDim;

                    hox1p += horBufDim;
                    hoy1p += horBufDim;
                    hoz1p += horBufDim;
                }
                y++;
                i += oBufDim;
                xp += oBufDim;
                zp += oBufDim;

                tpx += oBufDim;
                tpy += oBufDim;

                zp0 += oBufDim;
                tpx0 += oBufDim;
                tpy0 += oBufDim;

                ox0p += oBufDim;
                oy0p += oBufDim;
                oz0p += oBufDim;
                ld0p += oBufDim;

                ox1p += oBufDim;
                oy1p += oBufDim;
                oz1p += oBufDim;
                ldp += oBufDim;

            }
        }
    }

    /**
     * Converts the vectors with TypeUtils and new Vector4Df and delegates to the Vector4Df
     * overload, passing posVecOffset on as triCoordsOffset.
     */
    @Override
    public void drawTexturedTriangleBlinn(Vector4D[] coords, Vector4D[] perspectiveCoords, Vector4D normal, Vector4D viewerPos, Vector4D lightPosition, double lightIntensity,
            float environLightIntensity, int specExp, float[] textureCoords, Texture tex, int posVecOffset, int texCoordOffset) {
        drawTexturedTriangleBlinn(TypeUtils.copyFrom4DArrayTo4DfArray(coords), TypeUtils.copyFrom4DArrayTo4DfArray(perspectiveCoords), new Vector4Df(normal), new Vector4Df(viewerPos),
                new Vector4Df(lightPosition), lightIntensity, environLightIntensity, specExp, textureCoords, tex, posVecOffset, texCoordOffset);
    }

    /**
     * Texture-maps and Blinn-shades three Vector4Df starting at triCoordsOffset, with six texture
     * coordinates from texCoordOffset. It uses the same two-pass edge and span scheme as
     * drawTexturedTriangleBlinn_Old.
     */
    @Override
    public void drawTexturedTriangleBlinn(Vector4Df[] triCoords, Vector4Df[] perspectiveCoords, Vector4Df normal, Vector4Df viewerPos, Vector4Df lightPosition, double lightIntensity,
            float environLightIntensity, int specExp, float[] textureCoords, Texture tex, int triCoordsOffset, int texCoordOffset) {
        // The working triples, edge buffers and span buffer are instance state reused by every
        // call. Holding the viewport's monitor keeps any two calls that lock it from interleaving
        // their use of them.
        synchronized (myViewPort) {
            // Position components are copied by value, so the viewerDistance shift below leaves
            // the caller's vectors unchanged.
            workingCoordinateTriple[0].x = triCoords[triCoordsOffset].x;
            workingCoordinateTriple[0].y = triCoords[triCoordsOffset].y;
            workingCoordinateTriple[0].z = triCoords[triCoordsOffset].z;
            workingCoordinateTriple[0].d = triCoords[triCoordsOffset].d;

            workingCoordinateTriple[1].x = triCoords[triCoordsOffset + 1].x;
            workingCoordinateTriple[1].y = triCoords[triCoordsOffset + 1].y;
            workingCoordinateTriple[1].z = triCoords[triCoordsOffset + 1].z;
            workingCoordinateTriple[1].d = triCoords[triCoordsOffset + 1].d;

            workingCoordinateTriple[2].x = triCoords[triCoordsOffset + 2].x;
            workingCoordinateTriple[2].y = triCoords[triCoordsOffset + 2].y;
            workingCoordinateTriple[2].z = triCoords[triCoordsOffset + 2].z;
            workingCoordinateTriple[2].d = triCoords[triCoordsOffset + 2].d;

            // Copies references, not vectors, so the working perspective triple points at the
            // caller's objects. This method only reads their fields and keeps the shifted depths
            // in locals.
            System.arraycopy(perspectiveCoords, triCoordsOffset, workingPerspectiveCoordinateTriple, 0, 3);

            System.arraycopy(textureCoords, texCoordOffset, workingTextureCoordinateList, 0, 6);

            sortYDirection();

            // The light is moved on a clone, so the argument keeps its position.
            lightPosition = (Vector4Df) lightPosition.clone();
            lightPosition.z += viewerDistance;
            lightIntensity *= lightIntensity;

            float y0 = workingPerspectiveCoordinateTriple[0].y;
            float y1 = workingPerspectiveCoordinateTriple[1].y;
            float y2 = workingPerspectiveCoordinateTriple[2].y;

            int iy0 = Math.round(y0);
            int iy1 = Math.round(y1);
            int iy2 = Math.round(y2);

            float x0 = workingPerspectiveCoordinateTriple[0].x;
            float x1 = workingPerspectiveCoordinateTriple[1].x;
            float x2 = workingPerspectiveCoordinateTriple[2].x;

            float z0 = workingPerspectiveCoordinateTriple[0].z + viewerDistance;
            float z1 = workingPerspectiveCoordinateTriple[1].z + viewerDistance;
            float z2 = workingPerspectiveCoordinateTriple[2].z + viewerDistance;

            float tix0 = workingTextureCoordinateList[0];
            float tiy0 = workingTextureCoordinateList[1];
            float tix1 = workingTextureCoordinateList[2];
            float tiy1 = workingTextureCoordinateList[3];
            float tix2 = workingTextureCoordinateList[4];
            float tiy2 = workingTextureCoordinateList[5];

            float distY01 = y1 - y0;
            int idistY01 = iy1 - iy0;
            float distY02 = y2 - y0;
            int idistY02 = iy2 - iy0;
            float distY12 = y2 - y1;
            int idistY12 = iy2 - iy1;

            workingCoordinateTriple[0].z += viewerDistance;
            workingCoordinateTriple[1].z += viewerDistance;
            workingCoordinateTriple[2].z += viewerDistance;

            float orgx0 = workingCoordinateTriple[0].x;
            float orgy0 = workingCoordinateTriple[0].y;
            float orgz0 = workingCoordinateTriple[0].z;

            float orgx1 = workingCoordinateTriple[1].x;
            float orgy1 = workingCoordinateTriple[1].y;
            float orgz1 = workingCoordinateTriple[1].z;

            float orgx2 = workingCoordinateTriple[2].x;
            float orgy2 = workingCoordinateTriple[2].y;
            float orgz2 = workingCoordinateTriple[2].z;

            int javaIsStupid = 255;
            int oBufDim = 8;
            int horBufDim = 7;

            // Per-vertex attenuation, (intensity / distance)² capped at 1, carried as the last
            // column of each edge row.
            Vector4Df dirToLight0 = lightPosition.subtract3D(workingCoordinateTriple[0]);
            float dist0 = dirToLight0.x * dirToLight0.x + dirToLight0.y * dirToLight0.y + dirToLight0.z * dirToLight0.z;
            dist0 = (float) Math.min((lightIntensity / dist0), 1);
            Vector4Df dirToLight1 = lightPosition.subtract3D(workingCoordinateTriple[1]);
            float dist1 = dirToLight1.x * dirToLight1.x + dirToLight1.y * dirToLight1.y + dirToLight1.z * dirToLight1.z;
            dist1 = (float) Math.min((lightIntensity / dist1), 1);

            Vector4Df dirToLight2 = lightPosition.subtract3D(workingCoordinateTriple[2]);
            float dist2 = dirToLight2.x * dirToLight2.x + dirToLight2.y * dirToLight2.y + dirToLight2.z * dirToLight2.z;
            dist2 = (float) Math.min(lightIntensity / dist2, 1);


            // The three edge buffers are filled as in drawTexturedTriangleBlinn_Old: 0–1 into
            // fbuf1, 0–2 into fbuf2 and 1–2 into fbuf3.
            interpolateFloatL(idistY01 + 1, fbuf1, 0, 0, 8, x0, x1, 1 / z0, 1 / z1, tix0 / z0, tix1 / z1, tiy0 / z0, tiy1 / z1, orgx0 / z0, orgx1 / z1, orgy0 / z0, orgy1 / z1, orgz0 / z0,
                    orgz1 / z1, dist0 / z0, dist1 / z1);



            interpolateFloatL(idistY02 + 1, fbuf2, 0, 0, 8, x0, x2, 1 / z0, 1 / z2, tix0 / z0, tix2 / z2, tiy0 / z0, tiy2 / z2, orgx0 / z0, orgx2 / z2, orgy0 / z0, orgy2 / z2, orgz0 / z0,
                    orgz2 / z2, dist0 / z0, dist2 / z2);

            interpolateFloatL(idistY12 + 1, fbuf3, 0, 0, 8, x1, x2, 1 / z1, 1 / z2, tix1 / z1, tix2 / z2, tiy1 / z1, tiy2 / z2, orgx1 / z1, orgx2 / z2, orgy1 / z1, orgy2 / z2, orgz1 / z1,
                    orgz2 / z2, dist1 / z1, dist2 / z2);


            {

                int j;

                int y = iy0;
                int i = 0;

                int zp = 1;

                int tpx = 2;
                int tpy = 3;

                int ox1p = 4;
                int oy1p = 5;
                int oz1p = 6;
                int ldp = 7;

                float b;
                int ro, gr, bl;

                // Upper half, rows iy0 to iy1 inclusive. The left edge is chosen by screen x, and
                // the span widens towards the next row's left edge as in the _Old method.
                while (y <= iy0 + idistY01) {
                    int xDist = 0;
                    int startX = 0;
                    int endX = 0;
                    if (fbuf1[i] < fbuf2[i]) {

                        startX = Math.round(fbuf1[i]);
                        xDist = Math.round(fbuf2[i]) - Math.round(fbuf1[i]);

                        if (y < iy0 + idistY01 && startX + xDist < Math.round(fbuf1[i + oBufDim])) {
                            xDist = Math.round(fbuf1[i + oBufDim]) - Math.round(fbuf1[i]);
                        }

                        interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf1[zp], fbuf2[zp], fbuf1[tpx], fbuf2[tpx], fbuf1[tpy], fbuf2[tpy], fbuf1[ox1p], fbuf2[ox1p], fbuf1[oy1p],
                                fbuf2[oy1p], fbuf1[oz1p], fbuf2[oz1p], fbuf1[ldp], fbuf2[ldp]);

                        endX = Math.round(fbuf2[i]);
                    } else {
                        startX = Math.round(fbuf2[i]);
                        xDist = Math.round(fbuf1[i]) - Math.round(fbuf2[i]);

                        if (y < iy0 + idistY01 && startX + xDist < Math.round(fbuf2[i + oBufDim])) {
                            xDist = Math.round(fbuf2[i + oBufDim]) - Math.round(fbuf2[i]);
                        }

                        interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf2[zp], fbuf1[zp], fbuf2[tpx], fbuf1[tpx], fbuf2[tpy], fbuf1[tpy], fbuf2[ox1p], fbuf1[ox1p], fbuf2[oy1p],
                                fbuf1[oy1p], fbuf2[oz1p], fbuf1[oz1p], fbuf2[ldp], fbuf1[ldp]);

                        endX = Math.round(fbuf1[i]);
                    }


                    b = 0;
                    int tx, ty;
                    ro = 0;
                    gr = 0;
                    bl = 0;

                    int x = startX;
                    j = 0;

                    int hox1p = 3;
                    int hoy1p = 4;
                    int hoz1p = 5;
                    int hold1p = 6;
                    while (j <= (xDist * horBufDim)) {
                        // The depth is recovered from the interpolated 1/z and then scales every
                        // other value in the record back from its division by z.
                        b = 1 / (fHorLineBuf1[j]);
                        tx = Math.round(fHorLineBuf1[j + 1] * b);
                        ty = Math.round(fHorLineBuf1[j + 2] * b);
                        int k = (ty * tex.width + tx) * 3;


                        ro = tex.rawBuf[k + 2] & 0xFF;
                        gr = (tex.rawBuf[k + 1] & 0xFF);
                        bl = (tex.rawBuf[k + 0] & 0xFF);

                        float dist = fHorLineBuf1[hold1p] * b;

                        Vector4Df posi = new Vector4Df(fHorLineBuf1[hox1p] * b, fHorLineBuf1[hoy1p] * b, fHorLineBuf1[hoz1p] * b, 1);

                        Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized();
                        Vector4Df dirToLightVec = lightPosition.subtract3D(posi);
                        Vector4Df dirToLight = dirToLightVec.normalized();
                        Vector4Df h = dirToViewer.add3D(dirToLight);
                        h.normalizedInPlace();
                        // spec is the half vector's cosine with the normal, floored at 0 and
                        // raised to 2^specExp by the loop below.
                        double spec = Math.max(h.dotProduct3D(normal), 0);

                        for (int p = 0; p < specExp; p++) {
                            spec *= spec;
                        }


                        float angleLightNormal = dirToLight.dotProduct3D(normal);
                        if (angleLightNormal < 0) {
                            dist = 0;
                        } else {
                            dist = angleLightNormal;
                        }

                        // The diffuse cosine plus environLightIntensity, capped at 1.
                        float diffuseIntensity = Math.min(1, dist + environLightIntensity);




                        // The texel is scaled by the diffuse term and spec * 255 is added, each
                        // channel capped at 255.
                        ro = Math.min((int) (ro * diffuseIntensity + spec * 255), 255);
                        gr = Math.min((int) (gr * diffuseIntensity + spec * 255), 255);
                        bl = Math.min((int) (bl * diffuseIntensity + spec * 255), 255);



                        setPixFloatZBuf(x, y, b, ro, gr, bl);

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


                // The lower half begins again at row iy1, with fbuf3 from its row 0 and fbuf2 from
                // row idistY01.
                y = iy1;

                i = 0;
                int xp = idistY01 * oBufDim;
                int zp0 = xp + 1;

                int tpx0 = xp + 2;
                int tpy0 = xp + 3;

                int ox0p = xp + 4;
                int oy0p = xp + 5;
                int oz0p = xp + 6;
                int ld0p = xp + 7;

                zp = 1;

                tpx = 2;
                tpy = 3;

                ox1p = 4;
                oy1p = 5;
                oz1p = 6;
                ldp = 7;

                // Rows iy1 to iy2 - 1 between edge 0–2 and edge 1–2.
                while (y < iy1 + idistY12) {

                    int xDist = 0;
                    int startX = 0;
                    int endX = 0;
                    if (fbuf2[xp] < fbuf3[i]) {
                        xDist = Math.round(fbuf3[i]) - Math.round(fbuf2[xp]);
                        interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf2[zp0], fbuf3[zp], fbuf2[tpx0], fbuf3[tpx], fbuf2[tpy0], fbuf3[tpy], fbuf2[ox0p], fbuf3[ox1p],
                                fbuf2[oy0p], fbuf3[oy1p], fbuf2[oz0p], fbuf3[oz1p], fbuf2[ld0p], fbuf3[ldp]);

                        startX = Math.round(fbuf2[xp]);
                        endX = Math.round(fbuf3[i]);
                    } else {
                        xDist = Math.round(fbuf2[xp]) - Math.round(fbuf3[i]);
                        interpolateFloatL(xDist + 1, fHorLineBuf1, 0, 0, horBufDim, fbuf3[zp], fbuf2[zp0], fbuf3[tpx], fbuf2[tpx0], fbuf3[tpy], fbuf2[tpy0], fbuf3[ox1p], fbuf2[ox0p], fbuf3[oy1p],
                                fbuf2[oy0p], fbuf3[oz1p], fbuf2[oz0p], fbuf3[ldp], fbuf2[ld0p]);

                        startX = Math.round(fbuf3[i]);
                        endX = Math.round(fbuf2[i]);
                    }
                    b = 0;
                    int tx, ty;
                    ro = 0;
                    gr = 0;
                    bl = 0;

                    int x = startX;

                    j = 0;
                    int hox1p = 3;
                    int hoy1p = 4;
                    int hoz1p = 5;
                    int hold1p = 6;

                    // xDist + 1 pixels per row, each reading one 7-float span record.
                    while (j <= xDist * horBufDim) {

                        b = 1 / fHorLineBuf1[j];
                        tx = Math.round(fHorLineBuf1[j + 1] * b);
                        ty = Math.round(fHorLineBuf1[j + 2] * b);
                        int k = (ty * tex.width + tx) * 3;

                        ro = tex.rawBuf[k + 2] & 0xFF;
                        gr = (tex.rawBuf[k + 1] & 0xFF);
                        bl = (tex.rawBuf[k + 0] & 0xFF);

                        float dist = fHorLineBuf1[hold1p] * b;

                        Vector4Df posi = new Vector4Df(fHorLineBuf1[hox1p] * b, fHorLineBuf1[hoy1p] * b, fHorLineBuf1[hoz1p] * b, 1);

                        Vector4Df dirToViewer = viewerPos.subtract3D(posi).normalized();

                        Vector4Df dirToLight = lightPosition.subtract3D(posi).normalized();
                        Vector4Df h = dirToViewer.add3D(dirToLight);
                        h.normalizedInPlace();
                        double spec = Math.max(h.dotProduct3D(normal), 0);

                        for (int p = 0; p < specExp; p++) {
                            spec *= spec;
                        }

                        float angleLightNormal = dirToLight.dotProduct3D(normal);
                        if (angleLightNormal < 0) {
                            dist = 0;
                        } else {
                            dist = angleLightNormal;
                        }
                        float diffuseIntensity = Math.min(1, dist + environLightIntensity);


                        ro = Math.min((int) (ro * diffuseIntensity + spec * 255), 255);
                        gr = Math.min((int) (gr * diffuseIntensity + spec * 255), 255);
                        bl = Math.min((int) (bl * diffuseIntensity + spec * 255), 255);

                        // Writes with b as the depth, then x moves to the next pixel.
                        setPixFloatZBuf(x++, y, b, ro, gr, bl);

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

                    zp0 += oBufDim;
                    tpx0 += oBufDim;
                    tpy0 += oBufDim;

                    ox0p += oBufDim;
                    oy0p += oBufDim;
                    oz0p += oBufDim;
                    ld0p += oBufDim;

                    ox1p += oBufDim;
                    oy1p += oBufDim;
                    oz1p += oBufDim;
                    ldp += oBufDim;

                }
            }
        }
    }

}
