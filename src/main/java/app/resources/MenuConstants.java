/*
 * Exposes the common module's copy, message and other-user menu resource ids to Java code.
 */
package app.resources;

public final class MenuConstants {
  public static final int copyMenu = kr.pelvara.common.R.menu.copy_menu;
  public static final int messageMenu = kr.pelvara.common.R.menu.message_menu;
  public static final int otherUserMenu = kr.pelvara.common.R.menu.other_user_menu;
}
