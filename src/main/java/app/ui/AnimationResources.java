/*
 * Holds a flat set of named int constants, one per public static final field, which other code
 * reads as plain values. The class has no methods and no state beyond these fields. Each value is
 * distinct, and the values rise in declaration order with gaps between groups.
 */
package app.ui;

public final class AnimationResources {
  /**
   * Fields initialized with a literal are compile-time constants, so the number is copied into
   * each caller's class file, and changing one means recompiling every user.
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
  
  /**
   * The values jump here from 2130771979 to 2130772008, so a new field cannot take its number by
   * adding one to the field above.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130772008;
  
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130772009;
  
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130772010;
  
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130772011;
  
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130772012;
  
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130772013;
  
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130772014;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130772015;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772016;
  
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772017;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772018;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772019;
  
  public static final int design_bottom_sheet_slide_in = 2130772023;
  
  public static final int design_bottom_sheet_slide_out = 2130772024;
  
  public static final int design_snackbar_in = 2130772025;
  
  public static final int design_snackbar_out = 2130772026;
  
  public static final int fragment_fast_out_extra_slow_in = 2130772044;
  
  public static final int image_dialog_enter = 2130772051;
  
  public static final int image_dialog_exit = 2130772052;
  
  /**
   * Declared blank final and set in the static block, so reading it from another class goes
   * through this class's initialization.
   */
  public static final int image_fade_in;
  
  public static final int image_fade_out;
  
  public static final int mtrl_bottom_sheet_slide_in = 2130772063;
  
  public static final int mtrl_bottom_sheet_slide_out = 2130772064;
  
  public static final int mtrl_card_lowers_interpolator = 2130772065;
  
  public static final int ucrop_loader_circle_path = 2130772102;
  
  public static final int ucrop_loader_circle_scale = 2130772103;
  
  // Assigned at class initialization, so these values are not inlined as compile-time constants
  static {
    // Continues the run after image_dialog_exit (2130772052), giving 2130772053 here and
    // 2130772054 on the next line.
    image_fade_in = 2130772053;
    image_fade_out = 2130772054;
  }
}
