package app.resources;

public final class DialogType {
  public static final int FEEDBACK = kr.pelvara.common.R.layout.feedback;
  public static final int U = kr.pelvara.common.R.layout.u;
  public static final int activity_payment = kr.pelvara.common.R.layout.activity_payment;
  public static final int f = kr.pelvara.common.R.layout.f;
  public static final int itemListLayout = kr.pelvara.common.R.layout.item_list_layout;
  public static final int item_sku = kr.pelvara.common.R.layout.item_sku;
  public static final int listItemLayout = kr.pelvara.common.R.layout.list_item_layout;
}
