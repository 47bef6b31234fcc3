/*
 * Collects color resource ids from the common module's R as Java constants. Each holds an R.color
 * id, which must be resolved through a Context's resources before it can be used as a color value.
 */
package app.resources;

public final class Colors {
  /**
   * Female and male background and border ids appear under upper-case names and under camel-case
   * names, with and without a Color suffix.
   */
  public static final int FEMALE_BACKGROUND = kr.pelvara.common.R.color.FEMALE_BACKGROUND;
  public static final int FEMALE_BORDER = kr.pelvara.common.R.color.FEMALE_BORDER;
  public static final int MALE_BACKGROUND = kr.pelvara.common.R.color.MALE_BACKGROUND;
  public static final int MALE_BORDER = kr.pelvara.common.R.color.MALE_BORDER;
  public static final int femaleBackground = kr.pelvara.common.R.color.femaleBackground;
  public static final int femaleBackgroundColor = kr.pelvara.common.R.color.femaleBackgroundColor;
  public static final int femaleBorder = kr.pelvara.common.R.color.femaleBorder;
  public static final int femaleBorderColor = kr.pelvara.common.R.color.femaleBorderColor;
  public static final int maleBackground = kr.pelvara.common.R.color.maleBackground;
  public static final int maleBackgroundColor = kr.pelvara.common.R.color.maleBackgroundColor;
  public static final int maleBorder = kr.pelvara.common.R.color.maleBorder;
  public static final int maleBorderColor = kr.pelvara.common.R.color.maleBorderColor;
  public static final int refreshColor = kr.pelvara.common.R.color.refreshColor;
  public static final int reward_ad_ready = kr.pelvara.common.R.color.reward_ad_ready;
}
