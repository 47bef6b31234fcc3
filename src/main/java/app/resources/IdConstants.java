/*
 * Collects integer identifiers for views, along with a few layout references, under Java field
 * names in one holder. The first block assigns literal values to hex-style names. The second
 * block, from benefit_description on, copies fields of the R class in another package. Most of
 * those come from R.id, but a handful come from R.layout, and a few use a different spelling from
 * the field they read. No field depends on another, so where an entry is placed never changes any
 * value.
 */
package app.resources;

public final class IdConstants {
  /**
   * The literal fields are compile-time constants, so javac copies each value into every class
   * that reads it. Editing a number here reaches those classes only after they are recompiled as
   * well.
   */
  public static final int ID_7F0A009A = 2131361946;

  public static final int ID_7F0A018C = 2131362188;

  public static final int ID_7F0A01DB = 2131362267;

  public static final int ID_7F0A0284 = 2131362436;

  public static final int ID_7F0A0322 = 2131362594;

  public static final int ID_7F0A0361 = 2131362657;

  public static final int ID_7F0A009C = 2131361948;

  public static final int ID_7F0A018D = 2131362189;

  public static final int ID_7F0A01DC = 2131362268;

  public static final int ID_7F0A0285 = 2131362437;

  public static final int ID_7F0A0323 = 2131362595;

  public static final int ID_7F0A0362 = 2131362658;

  public static final int ID_7F0A009D = 2131361949;

  public static final int ID_7F0A018E = 2131362190;

  public static final int ID_7F0A01DD = 2131362269;

  public static final int ID_7F0A0286 = 2131362438;

  public static final int ID_7F0A0324 = 2131362596;

  public static final int ID_7F0A0363 = 2131362659;

  public static final int ID_7F0A009E = 2131361950;

  public static final int ID_7F0A018F = 2131362191;

  public static final int ID_7F0A01DE = 2131362270;

  public static final int ID_7F0A0287 = 2131362439;

  public static final int ID_7F0A0325 = 2131362597;

  public static final int ID_7F0A0364 = 2131362660;

  /**
   * The literal block is not sorted by value because entries are interleaved column by column. To
   * find whether a given number already has a name here, search the whole block rather than
   * looking near where it would fall in order.
   */
  public static final int ID_7F0A009F = 2131361951;

  public static final int ID_7F0A0190 = 2131362192;

  public static final int ID_7F0A01DF = 2131362271;

  public static final int ID_7F0A0288 = 2131362440;

  public static final int ID_7F0A0327 = 2131362599;

  public static final int ID_7F0A0365 = 2131362661;

  public static final int ID_7F0A00A0 = 2131361952;

  public static final int ID_7F0A0191 = 2131362193;

  public static final int ID_7F0A01E0 = 2131362272;

  public static final int ID_7F0A0289 = 2131362441;

  public static final int ID_7F0A0328 = 2131362600;

  public static final int ID_7F0A0366 = 2131362662;

  public static final int ID_7F0A00A1 = 2131361953;

  public static final int ID_7F0A0192 = 2131362194;

  public static final int ID_7F0A01E1 = 2131362273;

  public static final int ID_7F0A028F = 2131362447;

  public static final int ID_7F0A0329 = 2131362601;

  public static final int ID_7F0A0367 = 2131362663;

  public static final int ID_7F0A00A2 = 2131361954;

  public static final int ID_7F0A0193 = 2131362195;

  public static final int ID_7F0A01E2 = 2131362274;

  public static final int ID_7F0A0290 = 2131362448;

  public static final int ID_7F0A032B = 2131362603;

  public static final int ID_7F0A0368 = 2131362664;

  public static final int ID_7F0A00A3 = 2131361955;

  public static final int ID_7F0A0194 = 2131362196;

  public static final int ID_7F0A01E3 = 2131362275;

  public static final int ID_7F0A0291 = 2131362449;

  public static final int ID_7F0A032C = 2131362604;

  public static final int ID_7F0A0374 = 2131362676;

  public static final int ID_7F0A00A4 = 2131361956;

  public static final int ID_7F0A0195 = 2131362197;

  public static final int ID_7F0A01E4 = 2131362276;

  public static final int ID_7F0A029A = 2131362458;

  public static final int ID_7F0A032D = 2131362605;

  public static final int ID_7F0A038D = 2131362701;

  public static final int ID_7F0A00B2 = 2131361970;

  public static final int ID_7F0A0196 = 2131362198;

  public static final int ID_7F0A01E5 = 2131362277;

  public static final int ID_7F0A029C = 2131362460;

  public static final int ID_7F0A032E = 2131362606;

  public static final int ID_7F0A00B5 = 2131361973;

  public static final int ID_7F0A0197 = 2131362199;

  public static final int ID_7F0A01E6 = 2131362278;

  public static final int ID_7F0A02B2 = 2131362482;

  public static final int ID_7F0A032F = 2131362607;

  public static final int ID_7F0A00B6 = 2131361974;

  public static final int ID_7F0A0198 = 2131362200;

  public static final int ID_7F0A01E7 = 2131362279;

  public static final int ID_7F0A02B3 = 2131362483;

  public static final int ID_7F0A0331 = 2131362609;

  public static final int ID_7F0A00B7 = 2131361975;

  public static final int ID_7F0A0199 = 2131362201;

  public static final int ID_7F0A01E8 = 2131362280;

  public static final int ID_7F0A02B4 = 2131362484;

  public static final int ID_7F0A0332 = 2131362610;

  public static final int ID_7F0A00B8 = 2131361976;

  public static final int ID_7F0A019A = 2131362202;

  public static final int ID_7F0A01E9 = 2131362281;

  public static final int ID_7F0A02E2 = 2131362530;

  public static final int ID_7F0A0333 = 2131362611;

  public static final int ID_7F0A00B9 = 2131361977;

  public static final int ID_7F0A019B = 2131362203;

  public static final int ID_7F0A01EA = 2131362282;

  public static final int ID_7F0A02E3 = 2131362531;

  public static final int ID_7F0A0335 = 2131362613;

  public static final int ID_7F0A00BA = 2131361978;

  public static final int ID_7F0A019C = 2131362204;

  public static final int ID_7F0A01EB = 2131362283;

  public static final int ID_7F0A02E4 = 2131362532;

  public static final int ID_7F0A0336 = 2131362614;

  public static final int ID_7F0A00BB = 2131361979;

  public static final int ID_7F0A019D = 2131362205;

  public static final int ID_7F0A01EC = 2131362284;

  public static final int ID_7F0A02E5 = 2131362533;

  public static final int ID_7F0A0337 = 2131362615;

  public static final int ID_7F0A00FC = 2131362044;

  public static final int ID_7F0A019E = 2131362206;

  public static final int ID_7F0A01ED = 2131362285;

  public static final int ID_7F0A02E6 = 2131362534;

  public static final int ID_7F0A0338 = 2131362616;

  public static final int ID_7F0A0103 = 2131362051;

  public static final int ID_7F0A019F = 2131362207;

  public static final int ID_7F0A01EE = 2131362286;

  public static final int ID_7F0A0300 = 2131362560;

  public static final int ID_7F0A0339 = 2131362617;

  public static final int ID_7F0A0104 = 2131362052;

  public static final int ID_7F0A01A0 = 2131362208;

  public static final int ID_7F0A01F0 = 2131362288;

  public static final int ID_7F0A0301 = 2131362561;

  public static final int ID_7F0A033A = 2131362618;

  public static final int ID_7F0A0105 = 2131362053;

  public static final int ID_7F0A01A1 = 2131362209;

  public static final int ID_7F0A01F1 = 2131362289;

  public static final int ID_7F0A0302 = 2131362562;

  public static final int ID_7F0A033D = 2131362621;

  public static final int ID_7F0A0106 = 2131362054;

  public static final int ID_7F0A01A2 = 2131362210;

  public static final int ID_7F0A01F2 = 2131362290;

  public static final int ID_7F0A0303 = 2131362563;

  public static final int ID_7F0A033E = 2131362622;

  public static final int ID_7F0A0107 = 2131362055;

  public static final int ID_7F0A01A3 = 2131362211;

  public static final int ID_7F0A01F3 = 2131362291;

  public static final int ID_7F0A0304 = 2131362564;

  public static final int ID_7F0A0340 = 2131362624;

  public static final int ID_7F0A0108 = 2131362056;

  public static final int ID_7F0A01A4 = 2131362212;

  public static final int ID_7F0A01F4 = 2131362292;

  public static final int ID_7F0A0305 = 2131362565;

  public static final int ID_7F0A0341 = 2131362625;

  public static final int ID_7F0A0109 = 2131362057;

  public static final int ID_7F0A01A5 = 2131362213;

  public static final int ID_7F0A01F6 = 2131362294;

  public static final int ID_7F0A0307 = 2131362567;

  public static final int ID_7F0A0342 = 2131362626;

  /**
   * Position carries no meaning for the value. This field, 2131361862, comes after ID_7F0A0342,
   * which is 2131362626, yet it is smaller. That is harmless because every value is written out
   * literally.
   */
  public static final int ID_7F0A0046 = 2131361862;

  public static final int ID_7F0A010A = 2131362058;

  public static final int ID_7F0A01A6 = 2131362214;

  public static final int ID_7F0A01F7 = 2131362295;

  public static final int ID_7F0A0308 = 2131362568;

  public static final int ID_7F0A0343 = 2131362627;

  public static final int ID_7F0A0047 = 2131361863;

  public static final int ID_7F0A010B = 2131362059;

  public static final int ID_7F0A01A7 = 2131362215;

  public static final int ID_7F0A01F9 = 2131362297;

  public static final int ID_7F0A0309 = 2131362569;

  public static final int ID_7F0A0344 = 2131362628;

  public static final int ID_7F0A0051 = 2131361873;

  public static final int ID_7F0A010C = 2131362060;

  public static final int ID_7F0A01A8 = 2131362216;

  public static final int ID_7F0A01FA = 2131362298;

  public static final int ID_7F0A030A = 2131362570;

  public static final int ID_7F0A0345 = 2131362629;

  public static final int ID_7F0A0052 = 2131361874;

  public static final int ID_7F0A010D = 2131362061;

  public static final int ID_7F0A01B9 = 2131362233;

  public static final int ID_7F0A01FC = 2131362300;

  public static final int ID_7F0A030B = 2131362571;

  public static final int ID_7F0A0346 = 2131362630;

  public static final int ID_7F0A005A = 2131361882;

  public static final int ID_7F0A0149 = 2131362121;

  public static final int ID_7F0A01BA = 2131362234;

  public static final int ID_7F0A0205 = 2131362309;

  public static final int ID_7F0A030C = 2131362572;

  public static final int ID_7F0A0347 = 2131362631;

  public static final int ID_7F0A005B = 2131361883;

  public static final int ID_7F0A014A = 2131362122;

  public static final int ID_7F0A01BC = 2131362236;

  public static final int ID_7F0A0206 = 2131362310;

  public static final int ID_7F0A030D = 2131362573;

  public static final int ID_7F0A0348 = 2131362632;

  public static final int ID_7F0A005C = 2131361884;

  public static final int ID_7F0A0161 = 2131362145;

  public static final int ID_7F0A01BD = 2131362237;

  public static final int ID_7F0A0207 = 2131362311;

  public static final int ID_7F0A030E = 2131362574;

  public static final int ID_7F0A0349 = 2131362633;

  public static final int ID_7F0A005D = 2131361885;

  public static final int ID_7F0A0162 = 2131362146;

  public static final int ID_7F0A01BE = 2131362238;

  public static final int ID_7F0A0208 = 2131362312;

  public static final int ID_7F0A030F = 2131362575;

  public static final int ID_7F0A034A = 2131362634;

  public static final int ID_7F0A005E = 2131361886;

  public static final int ID_7F0A017A = 2131362170;

  public static final int ID_7F0A01BF = 2131362239;

  public static final int ID_7F0A0209 = 2131362313;

  public static final int ID_7F0A0310 = 2131362576;

  public static final int ID_7F0A034B = 2131362635;

  public static final int ID_7F0A0060 = 2131361888;

  public static final int ID_7F0A017B = 2131362171;

  public static final int ID_7F0A01C0 = 2131362240;

  public static final int ID_7F0A020A = 2131362314;

  public static final int ID_7F0A0311 = 2131362577;

  public static final int ID_7F0A034C = 2131362636;

  public static final int ID_7F0A0061 = 2131361889;

  public static final int ID_7F0A017C = 2131362172;

  public static final int ID_7F0A01C2 = 2131362242;

  public static final int ID_7F0A020B = 2131362315;

  public static final int ID_7F0A0312 = 2131362578;

  public static final int ID_7F0A034D = 2131362637;

  public static final int ID_7F0A0064 = 2131361892;

  public static final int ID_7F0A017D = 2131362173;

  public static final int ID_7F0A01C4 = 2131362244;

  public static final int ID_7F0A020C = 2131362316;

  public static final int ID_7F0A0313 = 2131362579;

  public static final int ID_7F0A034E = 2131362638;

  public static final int ID_7F0A0065 = 2131361893;

  public static final int ID_7F0A017E = 2131362174;

  public static final int ID_7F0A01C9 = 2131362249;

  public static final int ID_7F0A020D = 2131362317;

  public static final int ID_7F0A0314 = 2131362580;

  public static final int ID_7F0A034F = 2131362639;

  public static final int ID_7F0A0077 = 2131361911;

  public static final int ID_7F0A017F = 2131362175;

  public static final int ID_7F0A01CA = 2131362250;

  public static final int ID_7F0A020F = 2131362319;

  public static final int ID_7F0A0315 = 2131362581;

  public static final int ID_7F0A0350 = 2131362640;

  public static final int ID_7F0A008E = 2131361934;

  public static final int ID_7F0A0180 = 2131362176;

  public static final int ID_7F0A01CB = 2131362251;

  public static final int ID_7F0A0227 = 2131362343;

  public static final int ID_7F0A0316 = 2131362582;

  public static final int ID_7F0A0351 = 2131362641;

  public static final int ID_7F0A008F = 2131361935;

  public static final int ID_7F0A0181 = 2131362177;

  public static final int ID_7F0A01CC = 2131362252;

  public static final int ID_7F0A0264 = 2131362404;

  public static final int ID_7F0A0317 = 2131362583;

  public static final int ID_7F0A0353 = 2131362643;

  public static final int ID_7F0A0090 = 2131361936;

  public static final int ID_7F0A0182 = 2131362178;

  public static final int ID_7F0A01CD = 2131362253;

  public static final int ID_7F0A0275 = 2131362421;

  public static final int ID_7F0A0318 = 2131362584;

  public static final int ID_7F0A0354 = 2131362644;

  public static final int ID_7F0A0091 = 2131361937;

  public static final int ID_7F0A0183 = 2131362179;

  public static final int ID_7F0A01CE = 2131362254;

  public static final int ID_7F0A0278 = 2131362424;

  public static final int ID_7F0A0319 = 2131362585;

  public static final int ID_7F0A0356 = 2131362646;

  public static final int ID_7F0A0092 = 2131361938;

  public static final int ID_7F0A0184 = 2131362180;

  public static final int ID_7F0A01CF = 2131362255;

  public static final int ID_7F0A0279 = 2131362425;

  public static final int ID_7F0A031A = 2131362586;

  public static final int ID_7F0A0357 = 2131362647;

  public static final int ID_7F0A0093 = 2131361939;

  public static final int ID_7F0A0185 = 2131362181;

  public static final int ID_7F0A01D0 = 2131362256;

  public static final int ID_7F0A027D = 2131362429;

  public static final int ID_7F0A031B = 2131362587;

  public static final int ID_7F0A0358 = 2131362648;

  public static final int ID_7F0A0094 = 2131361940;

  public static final int ID_7F0A0186 = 2131362182;

  public static final int ID_7F0A01D2 = 2131362258;

  public static final int ID_7F0A027E = 2131362430;

  public static final int ID_7F0A031C = 2131362588;

  public static final int ID_7F0A0359 = 2131362649;

  public static final int ID_7F0A0095 = 2131361941;

  public static final int ID_7F0A0187 = 2131362183;

  public static final int ID_7F0A01D5 = 2131362261;

  public static final int ID_7F0A027F = 2131362431;

  public static final int ID_7F0A031D = 2131362589;

  public static final int ID_7F0A035A = 2131362650;

  public static final int ID_7F0A0096 = 2131361942;

  public static final int ID_7F0A0188 = 2131362184;

  public static final int ID_7F0A01D7 = 2131362263;

  public static final int ID_7F0A0280 = 2131362432;

  public static final int ID_7F0A031E = 2131362590;

  public static final int ID_7F0A035B = 2131362651;

  public static final int ID_7F0A0097 = 2131361943;

  public static final int ID_7F0A0189 = 2131362185;

  public static final int ID_7F0A01D8 = 2131362264;

  public static final int ID_7F0A0281 = 2131362433;

  public static final int ID_7F0A031F = 2131362591;

  public static final int ID_7F0A035C = 2131362652;

  public static final int ID_7F0A0098 = 2131361944;

  public static final int ID_7F0A018A = 2131362186;

  public static final int ID_7F0A01D9 = 2131362265;

  public static final int ID_7F0A0282 = 2131362434;

  public static final int ID_7F0A0320 = 2131362592;

  public static final int ID_7F0A035E = 2131362654;

  public static final int ID_7F0A0099 = 2131361945;

  public static final int ID_7F0A018B = 2131362187;

  public static final int ID_7F0A01DA = 2131362266;

  public static final int ID_7F0A0283 = 2131362435;

  public static final int ID_7F0A0321 = 2131362593;

  /**
   * This is the last literal entry; the fields after it take their values from another class
   * instead of from numbers written here.
   */
  public static final int ID_7F0A0360 = 2131362656;
  /**
   * From here on, each value is read from a static field of the R class in another package, so
   * these entries follow that class rather than the literal block above. Unless a comment below
   * says otherwise, each field reads the R.id field of the same name.
   */
  public static final int benefit_description = kr.pelvara.common.R.id.benefit_description;
  public static final int buttonCancel = kr.pelvara.common.R.id.buttonCancel;
  public static final int buttonSend = kr.pelvara.common.R.id.buttonSend;
  public static final int editTextFeedback = kr.pelvara.common.R.id.editTextFeedback;
  public static final int expired_at = kr.pelvara.common.R.id.expired_at;
  public static final int faqList = kr.pelvara.common.R.id.faqList;
  public static final int itemList = kr.pelvara.common.R.id.itemList;
  public static final int faqArrow = kr.pelvara.common.R.id.faqArrow;
  public static final int messageView = kr.pelvara.common.R.id.messageView;
  public static final int pending_notice = kr.pelvara.common.R.id.pending_notice;
  public static final int point_ticker = kr.pelvara.common.R.id.point_ticker;
  public static final int premium_layout = kr.pelvara.common.R.id.premium_layout;
  public static final int faqHeader = kr.pelvara.common.R.id.faqHeader;
  public static final int faqContent = kr.pelvara.common.R.id.faqContent;
  public static final int faqTitle = kr.pelvara.common.R.id.faqTitle;
  public static final int sku_amount = kr.pelvara.common.R.id.sku_amount;
  public static final int sku_list = kr.pelvara.common.R.id.sku_list;
  public static final int sku_point_icon = kr.pelvara.common.R.id.sku_point_icon;
  public static final int sku_price = kr.pelvara.common.R.id.sku_price;
  public static final int sku_time_type = kr.pelvara.common.R.id.sku_time_type;
  public static final int subscribe_button = kr.pelvara.common.R.id.subscribe_button;
  public static final int subscribe_price = kr.pelvara.common.R.id.subscribe_price;
  public static final int feedbackEntry = kr.pelvara.common.R.id.feedbackEntry;
  public static final int titleView = kr.pelvara.common.R.id.titleView;
  /**
   * Upper-case names mirror the referenced R.id field spelling exactly. Renaming the resource
   * without updating this line stops this class from compiling.
   */
  public static final int ADD_BUTTON = kr.pelvara.common.R.id.ADD_BUTTON;
  public static final int ATTACH_CHECKED_FLAG = kr.pelvara.common.R.id.ATTACH_CHECKED_FLAG;
  public static final int ATTACH_FLAG_SELECTION = kr.pelvara.common.R.id.ATTACH_FLAG_SELECTION;
  public static final int ATTACH_UNCHECKED_FLAG = kr.pelvara.common.R.id.ATTACH_UNCHECKED_FLAG;
  public static final int AUTO_GREETING_SWITCH = kr.pelvara.common.R.id.AUTO_GREETING_SWITCH;
  public static final int AVATAR = kr.pelvara.common.R.id.AVATAR;
  public static final int BLOCK_OPTION = kr.pelvara.common.R.id.BLOCK_OPTION;
  public static final int BT_CLOSE = kr.pelvara.common.R.id.BT_CLOSE;
  public static final int BT_DONE = kr.pelvara.common.R.id.BT_DONE;
  public static final int COUNTRY = kr.pelvara.common.R.id.COUNTRY;
  public static final int COUNT_10 = kr.pelvara.common.R.id.COUNT_10;
  public static final int COUNT_30 = kr.pelvara.common.R.id.COUNT_30;
  public static final int COUNT_50 = kr.pelvara.common.R.id.COUNT_50;
  public static final int COUNT_SELECTION = kr.pelvara.common.R.id.COUNT_SELECTION;
  public static final int FEMALE = kr.pelvara.common.R.id.FEMALE;
  public static final int GENDER_SELECTION_SELECTION = kr.pelvara.common.R.id.GENDER_SELECTION_SELECTION;
  public static final int GREETING_TEXT = kr.pelvara.common.R.id.GREETING_TEXT;
  public static final int IB_PLAY = kr.pelvara.common.R.id.IB_PLAY;
  public static final int MALE = kr.pelvara.common.R.id.MALE;
  public static final int MESSAGE_TEXT_INPUT = kr.pelvara.common.R.id.MESSAGE_TEXT_INPUT;
  public static final int NICKNAME = kr.pelvara.common.R.id.NICKNAME;
  public static final int PLAYER_VIEW = kr.pelvara.common.R.id.PLAYER_VIEW;
  public static final int RECYCLER_VIEW = kr.pelvara.common.R.id.RECYCLER_VIEW;
  public static final int REQUIRED_POINT = kr.pelvara.common.R.id.REQUIRED_POINT;
  public static final int SEND_MESSAGE_BUTTON = kr.pelvara.common.R.id.SEND_MESSAGE_BUTTON;
  public static final int TV_TIME = kr.pelvara.common.R.id.TV_TIME;
  public static final int actionBlock = kr.pelvara.common.R.id.actionBlock;
  public static final int actionDelete = kr.pelvara.common.R.id.actionDelete;
  public static final int addFriendAction = kr.pelvara.common.R.id.addFriendAction;
  public static final int addRoomMenuItem = kr.pelvara.common.R.id.addRoomMenuItem;
  public static final int agreeButton = kr.pelvara.common.R.id.agreeButton;
  public static final int albumCount = kr.pelvara.common.R.id.albumCount;
  public static final int albumList = kr.pelvara.common.R.id.albumList;
  public static final int albumName = kr.pelvara.common.R.id.albumName;
  public static final int albumThumbnail = kr.pelvara.common.R.id.albumThumbnail;
  public static final int audio_switch = kr.pelvara.common.R.id.audio_switch;
  public static final int avatarImage = kr.pelvara.common.R.id.avatarImage;
  public static final int avatarImageView = kr.pelvara.common.R.id.avatarImageView;
  /**
   * This field and the next three reference R.layout rather than R.id. They name layout resources,
   * not view identifiers, even though they sit in this holder.
   */
  public static final int balloon_me_image_timeout = kr.pelvara.common.R.layout.balloon_me_image_timeout;
  public static final int balloon_me_text = kr.pelvara.common.R.layout.balloon_me_text;
  public static final int balloon_me_video = kr.pelvara.common.R.layout.balloon_me_video;
  public static final int balloon_other_voice_talk = kr.pelvara.common.R.layout.balloon_other_voice_talk;
  public static final int buttonCharge = kr.pelvara.common.R.id.buttonCharge;
  public static final int buttonConfirm = kr.pelvara.common.R.id.buttonConfirm;
  public static final int buttonReport = kr.pelvara.common.R.id.buttonReport;
  public static final int buttonSave = kr.pelvara.common.R.id.buttonSave;
  public static final int buttonSendCode = kr.pelvara.common.R.id.buttonSendCode;
  public static final int buttonTransfer = kr.pelvara.common.R.id.buttonTransfer;
  public static final int buttonVerify = kr.pelvara.common.R.id.buttonVerify;
  public static final int cancel_button = kr.pelvara.common.R.id.cancel_button;
  public static final int checkBoxDoNotAsk = kr.pelvara.common.R.id.checkBoxDoNotAsk;
  public static final int copyMenuItem = kr.pelvara.common.R.id.copyMenuItem;
  public static final int countryText = kr.pelvara.common.R.id.countryText;
  /**
   * countryText and countryTextView read two separate R.id fields rather than aliasing one, so a
   * lookup by one does not find a view declared only with the other.
   */
  public static final int countryTextView = kr.pelvara.common.R.id.countryTextView;
  public static final int createdAtTextView = kr.pelvara.common.R.id.createdAtTextView;
  public static final int editContent = kr.pelvara.common.R.id.editContent;
  public static final int editTextNickname = kr.pelvara.common.R.id.editTextNickname;
  public static final int editTextOther = kr.pelvara.common.R.id.editTextOther;
  public static final int editTextPhoneNumber = kr.pelvara.common.R.id.editTextPhoneNumber;
  public static final int editTextPointAmount = kr.pelvara.common.R.id.editTextPointAmount;
  public static final int editTextVerifyCode = kr.pelvara.common.R.id.editTextVerifyCode;
  public static final int emptyTextView = kr.pelvara.common.R.id.emptyTextView;
  public static final int exit_button = kr.pelvara.common.R.id.exit_button;
  public static final int fabBulkMessage = kr.pelvara.common.R.id.fabBulkMessage;
  public static final int facetalk_description_text = kr.pelvara.common.R.id.facetalk_description_text;
  public static final int imageView = kr.pelvara.common.R.id.imageView;
  public static final int imageViewAvatar = kr.pelvara.common.R.id.imageViewAvatar;
  public static final int imageViewError = kr.pelvara.common.R.id.imageViewError;
  public static final int imageViewFaceTalkError = kr.pelvara.common.R.id.imageViewFaceTalkError;
  public static final int imageViewFaceTalkReadCheck = kr.pelvara.common.R.id.imageViewFaceTalkReadCheck;
  public static final int imageViewImageError = kr.pelvara.common.R.id.imageViewImageError;
  public static final int imageViewImageReadCheck = kr.pelvara.common.R.id.imageViewImageReadCheck;
  public static final int imageViewImageTimeoutError = kr.pelvara.common.R.id.imageViewImageTimeoutError;
  public static final int imageViewImageTimeoutReadCheck = kr.pelvara.common.R.id.imageViewImageTimeoutReadCheck;
  public static final int imageViewMessageMe = kr.pelvara.common.R.id.imageViewMessageMe;
  public static final int imageViewMessageOtherTimeout = kr.pelvara.common.R.id.imageViewMessageOtherTimeout;
  public static final int imageViewMessageTimeoutMe = kr.pelvara.common.R.id.imageViewMessageTimeoutMe;
  public static final int imageViewMore = kr.pelvara.common.R.id.imageViewMore;
  public static final int imageViewReadCheck = kr.pelvara.common.R.id.imageViewReadCheck;
  public static final int imageViewReportOtherImageTimeout = kr.pelvara.common.R.id.imageViewReportOtherImageTimeout;
  public static final int imageViewReportOtherVideo = kr.pelvara.common.R.id.imageViewReportOtherVideo;
  public static final int imageViewThumbnailMessageMe = kr.pelvara.common.R.id.imageViewThumbnailMessageMe;
  public static final int imageViewVideoError = kr.pelvara.common.R.id.imageViewVideoError;
  public static final int imageViewVideoMessageOther = kr.pelvara.common.R.id.imageViewVideoMessageOther;
  public static final int imageViewVideoReadCheck = kr.pelvara.common.R.id.imageViewVideoReadCheck;
  public static final int insufficient_point_text = kr.pelvara.common.R.id.insufficient_point_text;
  /**
   * These five fields use camel-case Java names for R.layout entries written in snake case. For
   * example, layoutMeFaceTalk reads R.layout.layout_me_face_talk, so searching for the Java name
   * will not turn up the resource's own name.
   */
  public static final int layoutMeFaceTalk = kr.pelvara.common.R.layout.layout_me_face_talk;
  public static final int layoutMeImage = kr.pelvara.common.R.layout.layout_me_image;
  public static final int layoutOtherImageTimeout = kr.pelvara.common.R.layout.layout_other_image_timeout;
  public static final int layoutOtherText = kr.pelvara.common.R.layout.layout_other_text;
  public static final int layoutOtherVideo = kr.pelvara.common.R.layout.layout_other_video;
  /**
   * Despite its "layout" prefix, layoutPoint reads R.id, not R.layout, so it identifies a view.
   */
  public static final int layoutPoint = kr.pelvara.common.R.id.layoutPoint;
  public static final int loadingProgress = kr.pelvara.common.R.id.loadingProgress;
  public static final int matchingHistoryRecyclerView = kr.pelvara.common.R.id.matchingHistoryRecyclerView;
  /**
   * menuItemCopy and copyMenuItem, declared above, reference distinct R.id fields and are not
   * interchangeable.
   */
  public static final int menuItemCopy = kr.pelvara.common.R.id.menuItemCopy;
  public static final int mic_button = kr.pelvara.common.R.id.mic_button;
  public static final int nicknameTextView = kr.pelvara.common.R.id.nicknameTextView;
  public static final int point_layout = kr.pelvara.common.R.id.point_layout;
  public static final int point_text = kr.pelvara.common.R.id.point_text;
  public static final int policyText = kr.pelvara.common.R.id.policyText;
  public static final int proximity_cover = kr.pelvara.common.R.id.proximity_cover;
  public static final int radioButtonMyFemale = kr.pelvara.common.R.id.radioButtonMyFemale;
  public static final int radioButtonMyMale = kr.pelvara.common.R.id.radioButtonMyMale;
  public static final int radioButtonPreferAny = kr.pelvara.common.R.id.radioButtonPreferAny;
  public static final int radioButtonPreferFemale = kr.pelvara.common.R.id.radioButtonPreferFemale;
  public static final int radioButtonPreferMale = kr.pelvara.common.R.id.radioButtonPreferMale;
  public static final int radioFifthOption = kr.pelvara.common.R.id.radioFifthOption;
  public static final int radioFirstOption = kr.pelvara.common.R.id.radioFirstOption;
  public static final int radioFourthOption = kr.pelvara.common.R.id.radioFourthOption;
  public static final int radioGroupMyGender = kr.pelvara.common.R.id.radioGroupMyGender;
  public static final int radioGroupPreferGender = kr.pelvara.common.R.id.radioGroupPreferGender;
  public static final int radioSecondOption = kr.pelvara.common.R.id.radioSecondOption;
  public static final int radioThirdOption = kr.pelvara.common.R.id.radioThirdOption;
  public static final int reasonGroup = kr.pelvara.common.R.id.reasonGroup;
  /**
   * recyclerView and the upper-case RECYCLER_VIEW above are separate R.id references. Code must
   * use whichever one the layout actually declares.
   */
  public static final int recyclerView = kr.pelvara.common.R.id.recyclerView;
  public static final int reportMenuItem = kr.pelvara.common.R.id.reportMenuItem;
  public static final int reportedUserRecyclerView = kr.pelvara.common.R.id.reportedUserRecyclerView;
  public static final int searchDescriptionLayout = kr.pelvara.common.R.id.searchDescriptionLayout;
  public static final int searchDescriptionText = kr.pelvara.common.R.id.searchDescriptionText;
  public static final int sendMailAction = kr.pelvara.common.R.id.sendMailAction;
  public static final int sendMailMenuItem = kr.pelvara.common.R.id.sendMailMenuItem;
  public static final int signedAtText = kr.pelvara.common.R.id.signedAtText;
  public static final int speaker_button = kr.pelvara.common.R.id.speaker_button;
  public static final int start_button = kr.pelvara.common.R.id.start_button;
  public static final int status_text = kr.pelvara.common.R.id.status_text;
  public static final int swipeRefreshLayout = kr.pelvara.common.R.id.swipeRefreshLayout;
  public static final int textMotion = kr.pelvara.common.R.id.textMotion;
  public static final int textPoint = kr.pelvara.common.R.id.textPoint;
  public static final int textTimeout = kr.pelvara.common.R.id.textTimeout;
  public static final int textTitle = kr.pelvara.common.R.id.textTitle;
  public static final int textVideo = kr.pelvara.common.R.id.textVideo;
  public static final int textViewContent = kr.pelvara.common.R.id.textViewContent;
  public static final int textViewCurrentPoint = kr.pelvara.common.R.id.textViewCurrentPoint;
  public static final int textViewDate = kr.pelvara.common.R.id.textViewDate;
  public static final int textViewFaceTalkMe = kr.pelvara.common.R.id.textViewFaceTalkMe;
  public static final int textViewFaceTalkSentAt = kr.pelvara.common.R.id.textViewFaceTalkSentAt;
  public static final int textViewFreeRemain = kr.pelvara.common.R.id.textViewFreeRemain;
  public static final int textViewGifMark = kr.pelvara.common.R.id.textViewGifMark;
  public static final int textViewImageSentAt = kr.pelvara.common.R.id.textViewImageSentAt;
  public static final int textViewImageTimeoutReceivedAt = kr.pelvara.common.R.id.textViewImageTimeoutReceivedAt;
  public static final int textViewImageTimeoutSentAt = kr.pelvara.common.R.id.textViewImageTimeoutSentAt;
  public static final int textViewMeTimeoutGifMark = kr.pelvara.common.R.id.textViewMeTimeoutGifMark;
  public static final int textViewMeTimeoutImageDescription = kr.pelvara.common.R.id.textViewMeTimeoutImageDescription;
  public static final int textViewMessageMe = kr.pelvara.common.R.id.textViewMessageMe;
  public static final int textViewMessageOther = kr.pelvara.common.R.id.textViewMessageOther;
  public static final int textViewMyGenderDescription = kr.pelvara.common.R.id.textViewMyGenderDescription;
  public static final int textViewMyGenderTitle = kr.pelvara.common.R.id.textViewMyGenderTitle;
  public static final int textViewNickname = kr.pelvara.common.R.id.textViewNickname;
  public static final int textViewOtherImageTimeoutGifMark = kr.pelvara.common.R.id.textViewOtherImageTimeoutGifMark;
  public static final int textViewOtherTextReceivedAt = kr.pelvara.common.R.id.textViewOtherTextReceivedAt;
  public static final int textViewOtherVideoReceivedAt = kr.pelvara.common.R.id.textViewOtherVideoReceivedAt;
  public static final int textViewPoint = kr.pelvara.common.R.id.textViewPoint;
  public static final int textViewPointInfo = kr.pelvara.common.R.id.textViewPointInfo;
  public static final int textViewRewardAd = kr.pelvara.common.R.id.textViewRewardAd;
  public static final int textViewSentAt = kr.pelvara.common.R.id.textViewSentAt;
  public static final int textViewSystem = kr.pelvara.common.R.id.textViewSystem;
  public static final int textViewTimeoutImageDescription = kr.pelvara.common.R.id.textViewTimeoutImageDescription;
  public static final int textViewTimer = kr.pelvara.common.R.id.textViewTimer;
  public static final int textViewVideoSentAt = kr.pelvara.common.R.id.textViewVideoSentAt;
  public static final int textViewVoiceTalkOther = kr.pelvara.common.R.id.textViewVoiceTalkOther;
  public static final int title_text = kr.pelvara.common.R.id.title_text;
  public static final int video_switch = kr.pelvara.common.R.id.video_switch;
  public static final int voicetalk_description_text = kr.pelvara.common.R.id.voicetalk_description_text;
  /**
   * This entry sits after the other reference fields rather than next to editTextFeedback or
   * editTextNickname. Placement has no effect on its value.
   */
  public static final int editTextGreeting = kr.pelvara.common.R.id.editTextGreeting;
}
