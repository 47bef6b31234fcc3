package app;

/** Menus of the mailbox. */
public final class MenuType {
  /**
   * This is the mailbox's menu. It is a different resource from MenuConstants.messageMenu.
   */
  public static final int messageMenu = kr.pelvara.common.R.menu.mail_message_menu;
}
