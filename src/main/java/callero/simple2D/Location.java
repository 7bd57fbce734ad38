package callero.simple2D;

/**
 * A point in the unit space of a box, (0,0) being its top left and (1,1) its bottom right
 * corner.
 */
public class Location {

    public double x, y;

    public Location(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Like the shifts below, this returns a new Location and leaves this one unchanged.
     */
    public Location getMidBetween(Location o) {
        return new Location((x + o.x) / 2, (y + o.y) / 2);
    }

    public Location shiftX(double d) {
        return new Location(x + d, y);
    }

    public Location shiftY(double d) {
        return new Location(x, y + d);
    }

    /**
     * Rotates about the point around by angle in radians; e.g. (1,0) around (0,0) by pi/2 gives
     * about (0,1).
     */
    public Location rotate(Location around, double angle) {
        // Moves around to the origin, rotates, then moves back.
        double tx = x - around.x;
        double ty = y - around.y;
        double rx = Math.cos(angle) * tx - Math.sin(angle) * ty;
        double ry = Math.sin(angle) * tx + Math.cos(angle) * ty;
        return new Location(rx + around.x, ry + around.y);
    }

    /**
     * Takes this point as given in the space of father (null for the unit space) and returns its x
     * relative to surrounding (null for the unit box), the way Box.getWestRelativeTo does for a
     * box without father.
     */
    public double resolveXinBoxRelativeTo(Box father, Box surrounding) {
        // The father maps the point into the unit space first.
        double ux = father == null ? x : father.getXCoordinateIfPlacedIntoMe(x);
        if (surrounding == null) {
            surrounding = Box.UNIT_BOX;
        }
        // E.g. a surrounding box with west 0.25 and width 0.5 maps unit x 0.5 to (0.5 - 0.25) /
        // 0.5 = 0.5.
        return (ux - surrounding.getWestRelativeTo(Box.UNIT_BOX)) / surrounding.getRelativeWidth(Box.UNIT_BOX);
    }

    public double resolveYinBoxRelativeTo(Box father, Box surrounding) {
        double uy = father == null ? y : father.getYCoordinateIfPlacedIntoMe(y);
        if (surrounding == null) {
            surrounding = Box.UNIT_BOX;
        }
        return (uy - surrounding.getNorthRelativeTo(Box.UNIT_BOX)) / surrounding.getRelativeHeight(Box.UNIT_BOX);
    }
}
