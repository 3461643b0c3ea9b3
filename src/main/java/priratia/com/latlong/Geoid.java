/*
 * Maps a latitude/longitude pair to a fixed offset from a hard-coded table of rectangular cells.
 * There is one stateless static method and no setup, so it can be called from anywhere at any
 * time. The table is a chain of else-if tests run top to bottom. The first cell whose open bounds
 * contain the point supplies the value. Because the cells do not overlap, at most one branch can
 * match. No interpolation is done, so the result jumps in steps when a point crosses from one cell
 * into its neighbour.
 */
package priratia.com.latlong;

/**
 * Holds no fields and is used only through its static method. The table has seven latitude bands
 * ordered north to south. The band from 60 to 90 is split into twelve 30-degree longitude cells.
 * Each band from 40..60 down to -60..-40 is split into eighteen 20-degree cells, from -180
 * eastward. That makes 120 cells in total.
 */
public class Geoid{
    // Coarse geoid offset looked up from a latitude/longitude grid; points outside the grid or on a cell border give 0
    public static double getOffset(double latitude,double longitude){
        // The starting 0 is also what is returned when no branch matches. That happens for
        // latitude 90 or below -60, longitude exactly ±180, any point exactly on a cell border,
        // and NaN input, since every comparison with NaN is false. For example, latitude 40 with
        // longitude 10 returns 0, even though the cells on either side hold 35 and 30.
        double offset=0;
        // All four bounds are strict, and longitudes outside -180..180 are not wrapped, so 190
        // also yields 0. Cells that store 0 explicitly give the same result as the fallback.
        // Worked examples follow. At latitude 45, longitude 10, all twelve polar tests fail on
        // latitude, and the 40..60 band's 0..20 cell gives 35. At latitude 70, longitude -100, the
        // polar cell -120..-90 gives -10. At latitude -30, longitude 150, the -40..-20 band's
        // 140..160 cell gives 15.
        if (longitude>-180&&longitude<-150&&latitude<90&&latitude>60) {offset=0;}
        else if(longitude>-150&&longitude<-120&&latitude<90&&latitude>60) {offset=0;}
        else if(longitude>-120&&longitude<-90&&latitude<90&&latitude>60) {offset=-10;}
        else if(longitude>-90&&longitude<-60&&latitude<90&&latitude>60) {offset=-5;}
        else if(longitude>-60&&longitude<-30&&latitude<90&&latitude>60) {offset=35;}
        else if(longitude>-30&&longitude<0&&latitude<90&&latitude>60) {offset=40;}
        else if(longitude>0&&longitude<30&&latitude<90&&latitude>60) {offset=30;}
        else if(longitude>30&&longitude<60&&latitude<90&&latitude>60) {offset=5;}
        else if(longitude>60&&longitude<90&&latitude<90&&latitude>60) {offset=-5;}
        else if(longitude>90&&longitude<120&&latitude<90&&latitude>60) {offset=-5;}
        else if(longitude>120&&longitude<150&&latitude<90&&latitude>60) {offset=0;}
        else if(longitude>150&&longitude<180&&latitude<90&&latitude>60) {offset=5;}
        else if(longitude>-180&&longitude<-160&&latitude<60&&latitude>40) {offset=-5;}
        else if(longitude>-160&&longitude<-140&&latitude<60&&latitude>40){offset=-10;}
        else if(longitude>-140&&longitude<-120&&latitude<60&&latitude>40){offset=-15;}
        else if(longitude>-120&&longitude<-100&&latitude<60&&latitude>40) {offset=-25;}
        else if(longitude>-100&&longitude<-80&&latitude<60&&latitude>40) {offset=-35;}
        else if(longitude>-80&&longitude<-60&&latitude<60&&latitude>40) {offset=-30;}
        else if(longitude>-60&&longitude<-40&&latitude<60&&latitude>40) {offset=15;}
        else if(longitude>-40&&longitude<-20&&latitude<60&&latitude>40) {offset=50;}
        else if(longitude>-20&&longitude<0&&latitude<60&&latitude>40) {offset=40;}
        else if(longitude>0&&longitude<20&&latitude<60&&latitude>40) {offset=35;}
        else if(longitude>20&&longitude<40&&latitude<60&&latitude>40) {offset=25;}
        else if(longitude>40&&longitude<60&&latitude<60&&latitude>40) {offset=-5;}
        else if(longitude>60&&longitude<80&&latitude<60&&latitude>40) {offset=-30;}
        else if(longitude>80&&longitude<100&&latitude<60&&latitude>40) {offset=-30;}
        else if(longitude>100&&longitude<120&&latitude<60&&latitude>40) {offset=-25;}
        else if(longitude>120&&longitude<140&&latitude<60&&latitude>40) {offset=10;}
        else if(longitude>140&&longitude<160&&latitude<60&&latitude>40) {offset=20;}
        else if(longitude>160&&longitude<180&&latitude<60&&latitude>40) {offset=0;}
        else if(longitude>-180&&longitude<-160&&latitude<40&&latitude>20) {offset=0;}
        else if(longitude>-160&&longitude<-140&&latitude<40&&latitude>20) {offset=-10;}
        else if(longitude>-140&&longitude<-120&&latitude<40&&latitude>20) {offset=-35;}
        else if(longitude>-120&&longitude<-100&&latitude<40&&latitude>20) {offset=-25;}
        else if(longitude>-100&&longitude<-80&&latitude<40&&latitude>20) {offset=-20;}
        else if(longitude>-80&&longitude<-60&&latitude<40&&latitude>20) {offset=-40;}
        else if(longitude>-60&&longitude<-40&&latitude<40&&latitude>20) {offset=-5;}
        else if(longitude>-40&&longitude<-20&&latitude<40&&latitude>20) {offset=30;}
        else if(longitude>-20&&longitude<0&&latitude<40&&latitude>20) {offset=35;}
        else if(longitude>0&&longitude<20&&latitude<40&&latitude>20) {offset=30;}
        else if(longitude>20&&longitude<40&&latitude<40&&latitude>20) {offset=15;}
        else if(longitude>40&&longitude<60&&latitude<40&&latitude>20) {offset=-20;}
        else if(longitude>60&&longitude<80&&latitude<40&&latitude>20) {offset=-35;}
        else if(longitude>80&&longitude<100&&latitude<40&&latitude>20) {offset=-45;}
        else if(longitude>100&&longitude<120&&latitude<40&&latitude>20) {offset=-15;}
        else if(longitude>120&&longitude<140&&latitude<40&&latitude>20) {offset=30;}
        else if(longitude>140&&longitude<160&&latitude<40&&latitude>20) {offset=25;}
        else if(longitude>160&&longitude<180&&latitude<40&&latitude>20) {offset=5;}
        else if(longitude>-180&&longitude<-160&&latitude<20&&latitude>0) {offset=15;}
        else if(longitude>-160&&longitude<-140&&latitude<20&&latitude>0) {offset=5;}
        else if(longitude>-140&&longitude<-120&&latitude<20&&latitude>0) {offset=-30;}
        else if(longitude>-120&&longitude<-100&&latitude<20&&latitude>0) {offset=-25;}
        else if(longitude>-100&&longitude<-80&&latitude<20&&latitude>0) {offset=-5;}
        else if(longitude>-80&&longitude<-60&&latitude<20&&latitude>0) {offset=0;}
        else if(longitude>-60&&longitude<-40&&latitude<20&&latitude>0) {offset=-30;}
        else if(longitude>-40&&longitude<-20&&latitude<20&&latitude>0) {offset=5;}
        else if(longitude>-20&&longitude<0&&latitude<20&&latitude>0) {offset=20;}
        else if(longitude>0&&longitude<20&&latitude<20&&latitude>0) {offset=10;}
        else if(longitude>20&&longitude<40&&latitude<20&&latitude>0) {offset=-5;}
        else if(longitude>40&&longitude<60&&latitude<20&&latitude>0) {offset=-40;}
        else if(longitude>60&&longitude<80&&latitude<20&&latitude>0) {offset=-75;}
        else if(longitude>80&&longitude<100&&latitude<20&&latitude>0) {offset=-35;}
        else if(longitude>100&&longitude<120&&latitude<20&&latitude>0) {offset=10;}
        else if(longitude>120&&longitude<140&&latitude<20&&latitude>0) {offset=40;}
        else if(longitude>140&&longitude<160&&latitude<20&&latitude>0) {offset=35;}
        else if(longitude>160&&longitude<180&&latitude<20&&latitude>0) {offset=20;}
        else if(longitude>-180&&longitude<-160&&latitude<0&&latitude>-20) {offset=35;}
        else if(longitude>-160&&longitude<-140&&latitude<0&&latitude>-20) {offset=5;}
        else if(longitude>-140&&longitude<-120&&latitude<0&&latitude>-20) {offset=-5;}
        else if(longitude>-120&&longitude<-100&&latitude<0&&latitude>-20) {offset=-5;}
        else if(longitude>-100&&longitude<-80&&latitude<0&&latitude>-20) {offset=0;}
        else if(longitude>-80&&longitude<-60&&latitude<0&&latitude>-20) {offset=10;}
        else if(longitude>-60&&longitude<-40&&latitude<0&&latitude>-20) {offset=0;}
        else if(longitude>-40&&longitude<-20&&latitude<0&&latitude>-20) {offset=5;}
        else if(longitude>-20&&longitude<0&&latitude<0&&latitude>-20) {offset=10;}
        else if(longitude>0&&longitude<20&&latitude<0&&latitude>-20) {offset=5;}
        else if(longitude>20&&longitude<40&&latitude<0&&latitude>-20) {offset=-10;}
        else if(longitude>40&&longitude<60&&latitude<0&&latitude>-20) {offset=-15;}
        else if(longitude>60&&longitude<80&&latitude<0&&latitude>-20) {offset=-60;}
        else if(longitude>80&&longitude<100&&latitude<0&&latitude>-20) {offset=-10;}
        else if(longitude>100&&longitude<120&&latitude<0&&latitude>-20) {offset=10;}
        else if(longitude>120&&longitude<140&&latitude<0&&latitude>-20) {offset=45;}
        else if(longitude>140&&longitude<160&&latitude<0&&latitude>-20) {offset=45;}
        else if(longitude>160&&longitude<180&&latitude<0&&latitude>-20) {offset=40;}
        else if(longitude>-180&&longitude<-160&&latitude<-20&&latitude>-40) {offset=15;}
        else if(longitude>-160&&longitude<-140&&latitude<-20&&latitude>-40) {offset=0;}
        else if(longitude>-140&&longitude<-120&&latitude<-20&&latitude>-40) {offset=-5;}
        else if(longitude>-120&&longitude<-100&&latitude<-20&&latitude>-40) {offset=-5;}
        else if(longitude>-100&&longitude<-80&&latitude<-20&&latitude>-40) {offset=5;}
        else if(longitude>-80&&longitude<-60&&latitude<-20&&latitude>-40) {offset=15;}
        else if(longitude>-60&&longitude<-40&&latitude<-20&&latitude>-40) {offset=10;}
        else if(longitude>-40&&longitude<-20&&latitude<-20&&latitude>-40) {offset=5;}
        else if(longitude>-20&&longitude<0&&latitude<-20&&latitude>-40) {offset=15;}
        else if(longitude>0&&longitude<20&&latitude<-20&&latitude>-40) {offset=20;}
        else if(longitude>20&&longitude<40&&latitude<-20&&latitude>-40) {offset=25;}
        else if(longitude>40&&longitude<60&&latitude<-20&&latitude>-40) {offset=15;}
        else if(longitude>60&&longitude<80&&latitude<-20&&latitude>-40) {offset=10;}
        else if(longitude>80&&longitude<100&&latitude<-20&&latitude>-40) {offset=-20;}
        else if(longitude>100&&longitude<120&&latitude<-20&&latitude>-40) {offset=-20;}
        else if(longitude>120&&longitude<140&&latitude<-20&&latitude>-40) {offset=0;}
        else if(longitude>140&&longitude<160&&latitude<-20&&latitude>-40) {offset=15;}
        else if(longitude>160&&longitude<180&&latitude<-20&&latitude>-40) {offset=25;}
        else if(longitude>-180&&longitude<-160&&latitude<-40&&latitude>-60) {offset=-20;}
        else if(longitude>-160&&longitude<-140&&latitude<-40&&latitude>-60) {offset=-15;}
        else if(longitude>-140&&longitude<-120&&latitude<-40&&latitude>-60) {offset=-10;}
        else if(longitude>-120&&longitude<-100&&latitude<-40&&latitude>-60) {offset=-5;}
        else if(longitude>-100&&longitude<-80&&latitude<-40&&latitude>-60) {offset=5;}
        else if(longitude>-80&&longitude<-60&&latitude<-40&&latitude>-60) {offset=10;}
        else if(longitude>-60&&longitude<-40&&latitude<-40&&latitude>-60) {offset=10;}
        else if(longitude>-40&&longitude<-20&&latitude<-40&&latitude>-60) {offset=15;}
        else if(longitude>-20&&longitude<0&&latitude<-40&&latitude>-60) {offset=20;}
        else if(longitude>0&&longitude<20&&latitude<-40&&latitude>-60) {offset=25;}
        else if(longitude>20&&longitude<40&&latitude<-40&&latitude>-60) {offset=35;}
        else if(longitude>40&&longitude<60&&latitude<-40&&latitude>-60) {offset=35;}
        else if(longitude>60&&longitude<80&&latitude<-40&&latitude>-60) {offset=30;}
        else if(longitude>80&&longitude<100&&latitude<-40&&latitude>-60) {offset=5;}
        else if(longitude>100&&longitude<120&&latitude<-40&&latitude>-60) {offset=-10;}
        else if(longitude>120&&longitude<140&&latitude<-40&&latitude>-60) {offset=-20;}
        else if(longitude>140&&longitude<160&&latitude<-40&&latitude>-60) {offset=-10;}
        else if(longitude>160&&longitude<180&&latitude<-40&&latitude>-60) {offset=5;}
        // Every value is 0 or a multiple of 5, stored in a double. They range from -75, in the
        // cell at latitude 0..20 and longitude 60..80, to 50, in the cell at latitude 40..60 and
        // longitude -40..-20. Callers that add this to a height receive whole-number steps rather
        // than a smooth surface. Moving a point by a tiny amount across a border can change the
        // result by tens of units, or drop it to 0 exactly on the border.
        return offset;
    }
}
