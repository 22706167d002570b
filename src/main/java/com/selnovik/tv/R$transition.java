/*
 * Holds transition resource ids as compile-time int constants, which code passes to APIs that
 * inflate a transition from a resource id, such as TransitionInflater.inflateTransition.
 */
package com.selnovik.tv;

public final class R$transition {
  /**
   * The eighteen values run without a gap from 2132082688 to 2132082705, rising by one per line in
   * sorted name order.
   */
  public static final int lb_browse_enter_transition = 2132082688;
  public static final int lb_browse_entrance_transition = 2132082689;
  public static final int lb_browse_headers_in = 2132082690;
  public static final int lb_browse_headers_out = 2132082691;
  public static final int lb_browse_return_transition = 2132082692;
  public static final int lb_details_enter_transition = 2132082693;
  public static final int lb_details_return_transition = 2132082694;
  public static final int lb_enter_transition = 2132082695;
  public static final int lb_guidedstep_activity_enter = 2132082696;
  public static final int lb_guidedstep_activity_enter_bottom = 2132082697;
  public static final int lb_return_transition = 2132082698;
  public static final int lb_shared_element_enter_transition = 2132082699;
  public static final int lb_shared_element_return_transition = 2132082700;
  public static final int lb_title_in = 2132082701;
  public static final int lb_title_out = 2132082702;
  public static final int lb_vertical_grid_enter_transition = 2132082703;
  public static final int lb_vertical_grid_entrance_transition = 2132082704;
  public static final int lb_vertical_grid_return_transition = 2132082705;
}
