/*
 * Holds one integer value under two names, so callers may use either field and get the same
 * number.
 */
package app.resources;

public final class FlagIdConstants {
  public static final int ID_7F13000A = 2131951626;

  public static final int themeResId = ID_7F13000A;
}
