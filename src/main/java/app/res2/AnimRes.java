/*
 * Holds int identifiers for animation resources as named constants, so code can refer to each
 * animation by these names. The first group are literal values; the last four take their values
 * from another anim resource class, so they follow whatever that class assigns.
 */
package app.res2;

public final class AnimRes {
  /**
   * Literal values rise by one per entry from here to dialog_exit, except for a step of two before
   * bottom_dialog_close and a step of three before the first btn_checkbox entry, so no two literal
   * constants share a value.
   */
  public static final int abc_fade_in = 2130771968;
  public static final int abc_fade_out = 2130771969;
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  public static final int abc_popup_enter = 2130771971;
  public static final int abc_popup_exit = 2130771972;
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  public static final int abc_slide_in_bottom = 2130771974;
  public static final int abc_slide_in_top = 2130771975;
  public static final int abc_slide_out_bottom = 2130771976;
  public static final int abc_slide_out_top = 2130771977;
  public static final int abc_tooltip_enter = 2130771978;
  public static final int abc_tooltip_exit = 2130771979;
  public static final int bottom_dialog_close = 2130771981;
  public static final int bottom_dialog_open = 2130771982;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771985;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771986;
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771987;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771988;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771989;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771990;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771991;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771992;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771993;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771994;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771995;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771996;
  public static final int decelerate_factor_interpolator = 2130771997;
  public static final int decelerate_low_factor_interpolator = 2130771998;
  public static final int design_bottom_sheet_slide_in = 2130771999;
  public static final int design_bottom_sheet_slide_out = 2130772000;
  public static final int design_snackbar_in = 2130772001;
  public static final int design_snackbar_out = 2130772002;
  public static final int dialog_enter = 2130772003;
  public static final int dialog_exit = 2130772004;
  /**
   * These four are not literals: each copies the matching field of another anim class, so if that
   * field's value changes, this alias follows it on the next build.
   */
  public static final int slide_in_left = com.tencent.ioa.R.anim.slide_in_left;
  public static final int slide_in_right = com.tencent.ioa.R.anim.slide_in_right;
  public static final int slide_out_left = com.tencent.ioa.R.anim.slide_out_left;
  public static final int slide_out_right = com.tencent.ioa.R.anim.slide_out_right;
}
