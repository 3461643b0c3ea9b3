package priratia.com.latlong;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeoidTest {

    @Test
    public void eachGridLayoutGivesItsCellsOffset() {
        // The 30° wide cells north of 60°
        assertEquals(-5, Geoid.getOffset(75, 100), 0);
        // The 20° cells, in the north, on the equator's band and in the south
        assertEquals(35, Geoid.getOffset(45, 10), 0);
        assertEquals(-75, Geoid.getOffset(10, 70), 0);
        assertEquals(5, Geoid.getOffset(-50, 170), 0);
    }

    @Test
    public void cellEdgesAndPointsOutsideTheGridGiveZero() {
        // Latitudes 40 and 60 and longitude 0 are edges; latitudes -70 and 95 and longitude 190
        // fall outside the grid.
        assertEquals(0, Geoid.getOffset(40, 10), 0);
        assertEquals(0, Geoid.getOffset(45, 0), 0);
        assertEquals(0, Geoid.getOffset(60, 10), 0);
        assertEquals(0, Geoid.getOffset(-70, 10), 0);
        assertEquals(0, Geoid.getOffset(95, 10), 0);
        assertEquals(0, Geoid.getOffset(45, 190), 0);
    }
}
