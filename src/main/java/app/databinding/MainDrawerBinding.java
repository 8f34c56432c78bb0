/*
 * Base binding for the main drawer screen. It exposes the drawer layout, the content and
 * navigation layouts, the scroll view, the header with avatar, settings and close icons and a
 * title, the menu list and the toolbar as public final fields. Callers use these fields to wire
 * drawer behaviour and menu content without view lookups.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MainDrawerBinding extends ViewDataBinding {
  // views
  public final android.widget.LinearLayout contentLayout;
  public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
  public final android.widget.LinearLayout navigationLayout;
  public final android.widget.ScrollView scrollView;
  public final android.widget.RelativeLayout headerLayout;
  public final android.widget.ImageView avatarImage;
  public final android.widget.ImageView settingsIcon;
  public final android.widget.ImageView closeIcon;
  public final androidx.recyclerview.widget.RecyclerView menuList;
  public final android.widget.TextView headerTitle;
  public final androidx.appcompat.widget.Toolbar toolbar;

  /**
   * Views must be passed in this exact positional order, which interleaves LinearLayouts,
   * ImageViews and FrameLayouts. A subclass that swaps two arguments of the same type compiles but
   * binds the wrong views.
   */
  protected MainDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount
    , android.widget.ImageView privacyPolicyIcon, android.widget.LinearLayout contentLayout
    , androidx.drawerlayout.widget.DrawerLayout drawerLayout, android.widget.LinearLayout drawerFragment
    , android.widget.LinearLayout navigationLayout, android.widget.ScrollView scrollView
    , android.widget.RelativeLayout headerLayout, android.widget.ImageView avatarImage
    , android.widget.ImageView settingsIcon, android.widget.ImageView closeIcon, android.widget.FrameLayout notificationDrawable
    , androidx.recyclerview.widget.RecyclerView menuList, android.widget.FrameLayout searchNotificationDrawable
    , android.widget.TextView headerTitle, androidx.appcompat.widget.Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.drawerLayout = drawerLayout;
    this.navigationLayout = navigationLayout;
    this.scrollView = scrollView;
    this.headerLayout = headerLayout;
    this.avatarImage = avatarImage;
    this.settingsIcon = settingsIcon;
    this.closeIcon = closeIcon;
    this.menuList = menuList;
    this.headerTitle = headerTitle;
    this.toolbar = toolbar;
  }
}
