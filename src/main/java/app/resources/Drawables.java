package app.resources;

public final class Drawables {
  public static final int dialog_background = kr.pelvara.common.R.drawable.dialog_background;
  public static final int q = kr.pelvara.common.R.drawable.q;
  public static final int r = kr.pelvara.common.R.drawable.r;
}
