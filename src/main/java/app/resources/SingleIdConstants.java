/*
 * Gives one literal integer a second name, ring, that holds the same value.
 */
package app.resources;

public final class SingleIdConstants {
  public static final int ID_7F110000 = 2131820544;

  public static final int ring = ID_7F110000;
}
