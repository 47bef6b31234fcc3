/*
 * Exposes the common module's countdown animation id to Java code.
 */
package app.resources;

public final class AnimIdConstants {
  public static final int countdown = kr.pelvara.common.R.anim.countdown;
}
