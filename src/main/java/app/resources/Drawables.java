/*
 * Collects drawable resource ids from the common module's R as Java constants, to be loaded
 * through a Context's resources. The names mix upper-case and lower-case styles.
 */
package app.resources;

public final class Drawables {
  public static final int dialog_background = kr.pelvara.common.R.drawable.dialog_background;
  /**
   * The down and up arrows form a pair.
   */
  public static final int IC_ARROW_DOWN = kr.pelvara.common.R.drawable.ic_arrow_down;
  public static final int IC_ARROW_UP = kr.pelvara.common.R.drawable.ic_arrow_up;
  public static final int IC_PLAY = kr.pelvara.common.R.drawable.ic_play;
  public static final int IC_RECORD = kr.pelvara.common.R.drawable.ic_record;
  public static final int IC_STOP = kr.pelvara.common.R.drawable.ic_stop;
  /**
   * The microphone and the speaker each have an on id and an off id.
   */
  public static final int mic_off = kr.pelvara.common.R.drawable.mic_off;
  public static final int mic_on = kr.pelvara.common.R.drawable.mic_on;
  /**
   * Gender selectors come as female and male, and the preference selectors add an any choice.
   */
  public static final int selector_female = kr.pelvara.common.R.drawable.selector_female;
  public static final int selector_male = kr.pelvara.common.R.drawable.selector_male;
  public static final int selector_prefer_any = kr.pelvara.common.R.drawable.selector_prefer_any;
  public static final int selector_prefer_female = kr.pelvara.common.R.drawable.selector_prefer_female;
  public static final int selector_prefer_male = kr.pelvara.common.R.drawable.selector_prefer_male;
  public static final int speaker_off = kr.pelvara.common.R.drawable.speaker_off;
  public static final int speaker_on = kr.pelvara.common.R.drawable.speaker_on;
}
