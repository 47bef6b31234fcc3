/*
 * Collects string resource identifiers under Java names. The first block holds literal values
 * behind hex-style names. The second block copies fields from another package's R class, mostly
 * R.string but three from R.menu. The literal fields are compile-time constants that javac inlines
 * into each class that reads them. The copied fields instead take whatever the referenced R fields
 * hold.
 */
package app.resources;

public final class StringIdConstants {
  /**
   * Literal values here are not declared in numeric order, so the position of an entry tells
   * nothing about its number.
   */
  public static final int ID_7F120065 = 2131886181;

  public static final int ID_7F12015A = 2131886426;

  public static final int ID_7F1201CA = 2131886538;

  public static final int ID_7F120066 = 2131886182;

  public static final int ID_7F120164 = 2131886436;

  public static final int ID_7F1201CC = 2131886540;

  public static final int ID_7F120067 = 2131886183;

  public static final int ID_7F120167 = 2131886439;

  public static final int ID_7F1201CD = 2131886541;

  public static final int ID_7F120068 = 2131886184;

  public static final int ID_7F12016C = 2131886444;

  public static final int ID_7F1201CF = 2131886543;

  public static final int ID_7F120069 = 2131886185;

  public static final int ID_7F12016D = 2131886445;

  public static final int ID_7F1201D0 = 2131886544;

  public static final int ID_7F12006A = 2131886186;

  public static final int ID_7F12016F = 2131886447;

  public static final int ID_7F1201D1 = 2131886545;

  public static final int ID_7F12006C = 2131886188;

  public static final int ID_7F120170 = 2131886448;

  public static final int ID_7F1201D2 = 2131886546;

  public static final int ID_7F120072 = 2131886194;

  public static final int ID_7F120177 = 2131886455;

  public static final int ID_7F1201D3 = 2131886547;

  public static final int ID_7F120075 = 2131886197;

  public static final int ID_7F120178 = 2131886456;

  public static final int ID_7F1201D4 = 2131886548;

  public static final int ID_7F120076 = 2131886198;

  public static final int ID_7F12017B = 2131886459;

  public static final int ID_7F120079 = 2131886201;

  public static final int ID_7F12017E = 2131886462;

  public static final int ID_7F12007C = 2131886204;

  public static final int ID_7F12017F = 2131886463;

  public static final int ID_7F12007F = 2131886207;

  public static final int ID_7F120181 = 2131886465;

  public static final int ID_7F120088 = 2131886216;

  public static final int ID_7F120182 = 2131886466;

  public static final int ID_7F1200C2 = 2131886274;

  public static final int ID_7F120189 = 2131886473;

  public static final int ID_7F1200C4 = 2131886276;

  public static final int ID_7F12018C = 2131886476;

  public static final int ID_7F1200C5 = 2131886277;

  public static final int ID_7F12018D = 2131886477;

  public static final int ID_7F1200C6 = 2131886278;

  public static final int ID_7F12018F = 2131886479;

  public static final int ID_7F1200C7 = 2131886279;

  public static final int ID_7F120191 = 2131886481;

  public static final int ID_7F1200C8 = 2131886280;

  public static final int ID_7F120192 = 2131886482;

  public static final int ID_7F1200C9 = 2131886281;

  public static final int ID_7F120193 = 2131886483;

  public static final int ID_7F1200CC = 2131886284;

  public static final int ID_7F12019B = 2131886491;

  public static final int ID_7F1200CD = 2131886285;

  public static final int ID_7F12019D = 2131886493;

  public static final int ID_7F1200CE = 2131886286;

  public static final int ID_7F1201A2 = 2131886498;

  public static final int ID_7F1200D2 = 2131886290;

  public static final int ID_7F1201A3 = 2131886499;

  public static final int ID_7F1200D6 = 2131886294;

  public static final int ID_7F1201A5 = 2131886501;

  /**
   * This field is 2131886107, yet it follows ID_7F1201A5, which is 2131886501. Ordering is
   * irrelevant to the values, so new literals can be placed anywhere.
   */
  public static final int ID_7F12001B = 2131886107;

  public static final int ID_7F1200D7 = 2131886295;

  public static final int ID_7F1201A6 = 2131886502;

  public static final int ID_7F12001C = 2131886108;

  public static final int ID_7F1200D8 = 2131886296;

  public static final int ID_7F1201A7 = 2131886503;

  public static final int ID_7F12001D = 2131886109;

  public static final int ID_7F1200DA = 2131886298;

  public static final int ID_7F1201A8 = 2131886504;

  public static final int ID_7F12001E = 2131886110;

  public static final int ID_7F1200DD = 2131886301;

  public static final int ID_7F1201A9 = 2131886505;

  public static final int ID_7F120021 = 2131886113;

  public static final int ID_7F1200DE = 2131886302;

  public static final int ID_7F1201AB = 2131886507;

  public static final int ID_7F120022 = 2131886114;

  public static final int ID_7F1200DF = 2131886303;

  public static final int ID_7F1201AC = 2131886508;

  public static final int ID_7F120024 = 2131886116;

  public static final int ID_7F1200EB = 2131886315;

  public static final int ID_7F1201AD = 2131886509;

  public static final int ID_7F120025 = 2131886117;

  public static final int ID_7F1200EC = 2131886316;

  public static final int ID_7F1201AE = 2131886510;

  public static final int ID_7F120029 = 2131886121;

  public static final int ID_7F1200ED = 2131886317;

  public static final int ID_7F1201B2 = 2131886514;

  public static final int ID_7F120030 = 2131886128;

  public static final int ID_7F1200EE = 2131886318;

  public static final int ID_7F1201B3 = 2131886515;

  public static final int ID_7F120031 = 2131886129;

  public static final int ID_7F1200F2 = 2131886322;

  public static final int ID_7F1201B4 = 2131886516;

  public static final int ID_7F120033 = 2131886131;

  public static final int ID_7F12010E = 2131886350;

  public static final int ID_7F1201B5 = 2131886517;

  public static final int ID_7F120034 = 2131886132;

  public static final int ID_7F120110 = 2131886352;

  public static final int ID_7F1201B6 = 2131886518;

  public static final int ID_7F120035 = 2131886133;

  public static final int ID_7F120111 = 2131886353;

  public static final int ID_7F1201B7 = 2131886519;

  public static final int ID_7F120037 = 2131886135;

  public static final int ID_7F120128 = 2131886376;

  public static final int ID_7F1201B8 = 2131886520;

  public static final int ID_7F120038 = 2131886136;

  public static final int ID_7F12014E = 2131886414;

  public static final int ID_7F1201B9 = 2131886521;

  public static final int ID_7F12003A = 2131886138;

  public static final int ID_7F12014F = 2131886415;

  public static final int ID_7F1201BB = 2131886523;

  public static final int ID_7F12003C = 2131886140;

  public static final int ID_7F120151 = 2131886417;

  public static final int ID_7F1201BC = 2131886524;

  public static final int ID_7F120040 = 2131886144;

  public static final int ID_7F120152 = 2131886418;

  public static final int ID_7F1201BD = 2131886525;

  public static final int ID_7F120042 = 2131886146;

  public static final int ID_7F120153 = 2131886419;

  public static final int ID_7F1201BF = 2131886527;

  public static final int ID_7F120043 = 2131886147;

  public static final int ID_7F120154 = 2131886420;

  public static final int ID_7F1201C3 = 2131886531;

  public static final int ID_7F120045 = 2131886149;

  public static final int ID_7F120155 = 2131886421;

  public static final int ID_7F1201C4 = 2131886532;

  public static final int ID_7F12004A = 2131886154;

  public static final int ID_7F120156 = 2131886422;

  public static final int ID_7F1201C6 = 2131886534;

  public static final int ID_7F12004B = 2131886155;

  public static final int ID_7F120157 = 2131886423;

  public static final int ID_7F1201C7 = 2131886535;

  public static final int ID_7F120050 = 2131886160;

  public static final int ID_7F120158 = 2131886424;

  public static final int ID_7F1201C8 = 2131886536;

  public static final int ID_7F120051 = 2131886161;

  public static final int ID_7F120159 = 2131886425;

  /**
   * This is the last literal entry; the fields below it copy other classes' fields instead of
   * holding numbers.
   */
  public static final int ID_7F1201C9 = 2131886537;
  /**
   * From here each value is an identifier read from another package's R class, not the text
   * itself. The text has to be resolved through the platform's resources at run time.
   */
  public static final int FEEDBACK_SENT = kr.pelvara.common.R.string.FEEDBACK_SENT;
  public static final int faq = kr.pelvara.common.R.string.faq;
  public static final int account_id_suffix = kr.pelvara.common.R.string.account_id_suffix;
  public static final int billing_unavailable = kr.pelvara.common.R.string.billing_unavailable;
  public static final int exist_pendings = kr.pelvara.common.R.string.exist_pendings;
  public static final int invalid_file = kr.pelvara.common.R.string.invalid_file;
  public static final int network_unavailable = kr.pelvara.common.R.string.network_unavailable;
  public static final int payment_activity = kr.pelvara.common.R.string.payment_activity;
  public static final int payment_title = kr.pelvara.common.R.string.payment_title;
  public static final int purchase_complete = kr.pelvara.common.R.string.purchase_complete;
  public static final int purchase_failed = kr.pelvara.common.R.string.purchase_failed;
  public static final int purchase_pending = kr.pelvara.common.R.string.purchase_pending;
  public static final int subscribe_active_until = kr.pelvara.common.R.string.subscribe_active_until;
  public static final int subscribe_expire_date = kr.pelvara.common.R.string.subscribe_expire_date;
  public static final int subscribe_period = kr.pelvara.common.R.string.subscribe_period;
  /**
   * BLOCK_CONFIRM reads R.menu.block_confirm, not a string, so it names a menu resource. Its Java
   * name also differs in case from the resource it points to.
   */
  public static final int BLOCK_CONFIRM = kr.pelvara.common.R.menu.block_confirm;
  /**
   * CANCEL and the lower-case cancel further down reference separate R.string fields, and so do
   * CONFIRM and confirm. Choosing one of a pair does not pick up the text defined for the other.
   */
  public static final int CANCEL = kr.pelvara.common.R.string.CANCEL;
  public static final int CONFIRM = kr.pelvara.common.R.string.CONFIRM;
  public static final int FRIEND_ADDED = kr.pelvara.common.R.string.FRIEND_ADDED;
  public static final int JOIN_ROOM = kr.pelvara.common.R.string.JOIN_ROOM;
  public static final int MESSAGE = kr.pelvara.common.R.string.MESSAGE;
  public static final int NEED_BULK_MESSAGE_POINT = kr.pelvara.common.R.string.NEED_BULK_MESSAGE_POINT;
  public static final int RECORD_FAILED = kr.pelvara.common.R.string.RECORD_FAILED;
  public static final int RECORD_HINT = kr.pelvara.common.R.string.RECORD_HINT;
  public static final int REPORT_SUBMITTED = kr.pelvara.common.R.string.REPORT_SUBMITTED;
  public static final int REPORT_TEXT_REQUIRED = kr.pelvara.common.R.string.REPORT_TEXT_REQUIRED;
  public static final int ROOM_CONFIRM_MESSAGE = kr.pelvara.common.R.string.ROOM_CONFIRM_MESSAGE;
  public static final int ROOM_ID_MISSING = kr.pelvara.common.R.string.ROOM_ID_MISSING;
  public static final int STR_BULK_MESSAGE = kr.pelvara.common.R.string.STR_BULK_MESSAGE;
  public static final int STR_NOTIFY_EMPTY_MEMO = kr.pelvara.common.R.string.STR_NOTIFY_EMPTY_MEMO;
  public static final int STR_NOTIFY_POINT_MISSING = kr.pelvara.common.R.string.STR_NOTIFY_POINT_MISSING;
  public static final int STR_NOTIFY_RECEIVER_OPTIONS = kr.pelvara.common.R.string.STR_NOTIFY_RECEIVER_OPTIONS;
  public static final int SUCCESS_BULK_MESSAGE = kr.pelvara.common.R.string.SUCCESS_BULK_MESSAGE;
  public static final int TITLE = kr.pelvara.common.R.string.TITLE;
  public static final int TITLE_BLOCKED_USERS = kr.pelvara.common.R.string.TITLE_BLOCKED_USERS;
  public static final int ad_load_error = kr.pelvara.common.R.string.ad_load_error;
  public static final int ad_network_error = kr.pelvara.common.R.string.ad_network_error;
  public static final int ad_no_fill = kr.pelvara.common.R.string.ad_no_fill;
  /**
   * This holds only the R.string identifier, not the ad unit text. Code needing the text must look
   * it up through resources before handing it to an ad library.
   */
  public static final int admob_reward_ad_unit_id = kr.pelvara.common.R.string.admob_reward_ad_unit_id;
  public static final int admob_reward_custom_data = kr.pelvara.common.R.string.admob_reward_custom_data;
  public static final int agreePolicy = kr.pelvara.common.R.string.agreePolicy;
  public static final int alreadyViewed = kr.pelvara.common.R.string.alreadyViewed;
  public static final int audioMessage = kr.pelvara.common.R.string.audioMessage;
  public static final int block = kr.pelvara.common.R.string.block;
  public static final int blockUserConfirm = kr.pelvara.common.R.string.blockUserConfirm;
  public static final int cancel = kr.pelvara.common.R.string.cancel;
  public static final int chatDisconnected = kr.pelvara.common.R.string.chatDisconnected;
  public static final int confirm = kr.pelvara.common.R.string.confirm;
  public static final int connecting = kr.pelvara.common.R.string.connecting;
  /**
   * copyComplete and copy_complete are two separate R.string references, not aliases of one entry.
   */
  public static final int copyComplete = kr.pelvara.common.R.string.copyComplete;
  public static final int copy_complete = kr.pelvara.common.R.string.copy_complete;
  public static final int delete = kr.pelvara.common.R.string.delete;
  public static final int deleteMessageConfirm = kr.pelvara.common.R.string.deleteMessageConfirm;
  public static final int do_not_ask_gender_notice = kr.pelvara.common.R.string.do_not_ask_gender_notice;
  public static final int exit_message = kr.pelvara.common.R.string.exit_message;
  public static final int exit_title = kr.pelvara.common.R.string.exit_title;
  public static final int faceTalkMessage = kr.pelvara.common.R.string.faceTalkMessage;
  public static final int facetalk_description = kr.pelvara.common.R.string.facetalk_description;
  public static final int facetalk_subscribed_description = kr.pelvara.common.R.string.facetalk_subscribed_description;
  public static final int fileNotFound = kr.pelvara.common.R.string.fileNotFound;
  public static final int findOtherUserTitle = kr.pelvara.common.R.string.findOtherUserTitle;
  public static final int gender_select_remain_seconds = kr.pelvara.common.R.string.gender_select_remain_seconds;
  public static final int imageLoadFailed = kr.pelvara.common.R.string.imageLoadFailed;
  public static final int imageMessage = kr.pelvara.common.R.string.imageMessage;
  public static final int image_already_viewed = kr.pelvara.common.R.string.image_already_viewed;
  public static final int image_timeout_description = kr.pelvara.common.R.string.image_timeout_description;
  public static final int mailBox = kr.pelvara.common.R.string.mailBox;
  public static final int mailSent = kr.pelvara.common.R.string.mailSent;
  /**
   * matchingHistoryMenu reads R.menu.matching_history_menu. It is a menu resource for inflating a
   * menu, not a string, despite sitting in this holder.
   */
  public static final int matchingHistoryMenu = kr.pelvara.common.R.menu.matching_history_menu;
  public static final int matchingHistoryTitle = kr.pelvara.common.R.string.matchingHistoryTitle;
  public static final int mediaPickTitle = kr.pelvara.common.R.string.mediaPickTitle;
  public static final int nickname_hint = kr.pelvara.common.R.string.nickname_hint;
  public static final int notConnectedMessage = kr.pelvara.common.R.string.notConnectedMessage;
  public static final int notConnectedTitle = kr.pelvara.common.R.string.notConnectedTitle;
  /**
   * notEnoughPoints and not_enough_point reference different R.string fields, so each one resolves
   * to its own entry.
   */
  public static final int notEnoughPoints = kr.pelvara.common.R.string.notEnoughPoints;
  public static final int not_enough_point = kr.pelvara.common.R.string.not_enough_point;
  public static final int ok = kr.pelvara.common.R.string.ok;
  public static final int participant_left = kr.pelvara.common.R.string.participant_left;
  public static final int permissionDenied = kr.pelvara.common.R.string.permissionDenied;
  public static final int privacyPolicy = kr.pelvara.common.R.string.privacyPolicy;
  public static final int reconnecting = kr.pelvara.common.R.string.reconnecting;
  public static final int record_audio_permission_required = kr.pelvara.common.R.string.record_audio_permission_required;
  /**
   * reportedUserMenu is the third R.menu reference in this holder. It identifies a menu resource
   * named reported_user_menu.
   */
  public static final int reportedUserMenu = kr.pelvara.common.R.menu.reported_user_menu;
  public static final int reportedUsersTitle = kr.pelvara.common.R.string.reportedUsersTitle;
  public static final int searchDescriptionFormat = kr.pelvara.common.R.string.searchDescriptionFormat;
  public static final int seconds = kr.pelvara.common.R.string.seconds;
  public static final int select_your_gender = kr.pelvara.common.R.string.select_your_gender;
  public static final int sendMailMessage = kr.pelvara.common.R.string.sendMailMessage;
  public static final int sendMailTitle = kr.pelvara.common.R.string.sendMailTitle;
  public static final int termsOfService = kr.pelvara.common.R.string.termsOfService;
  public static final int timeoutFormat = kr.pelvara.common.R.string.timeoutFormat;
  public static final int transferSuccess = kr.pelvara.common.R.string.transferSuccess;
  public static final int unknownMessage = kr.pelvara.common.R.string.unknownMessage;
  public static final int video = kr.pelvara.common.R.string.video;
  public static final int videoMessage = kr.pelvara.common.R.string.videoMessage;
  public static final int videoTooLarge = kr.pelvara.common.R.string.videoTooLarge;
  public static final int viewAll = kr.pelvara.common.R.string.viewAll;
  public static final int voiceTalkMessage = kr.pelvara.common.R.string.voiceTalkMessage;
  public static final int voicetalk_description = kr.pelvara.common.R.string.voicetalk_description;
  public static final int voicetalk_subscribed_description = kr.pelvara.common.R.string.voicetalk_subscribed_description;
  /**
   * This is the last reference entry. Adding a field anywhere in this block changes no existing
   * value, since every field reads its own R entry.
   */
  public static final int watch_reward_ad = kr.pelvara.common.R.string.watch_reward_ad;
}
