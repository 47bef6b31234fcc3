/*
 * Holds four fixed resource ids in one array, with named constants for reading each element by
 * position.
 */
package res;

public final class ResourceIds {
    public final static int resourceIds[] = new int[] {
            2130968782,
            2130968783,
            2130968784,
            2130968785
    };

    // indices into resourceIds
    public final static int FIRST_INDEX = 0;
    public final static int SECOND_INDEX = 1;
    public final static int THIRD_INDEX = 2;
    public final static int FOURTH_INDEX = 3;
}
