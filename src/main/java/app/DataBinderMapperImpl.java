/*
 * Maps Android layout resource ids to the data binding classes that wrap inflated views of those
 * layouts. A static table first turns each of 151 layout ids into a dense local number from 1 to
 * 151. getDataBinder then reads the root view's tag and passes the local number to one of four
 * factory methods, each covering a block of up to 50 numbers. Inside a block, a switch picks the
 * layout and compares the tag with the exact tag strings that layout accepts; several layouts
 * accept a second, qualified tag such as a landscape one, which yields a different binding class.
 * A known layout with an unmatched tag throws, an unknown layout id yields null, and
 * collectDependencies returns three further mappers.
 */
package app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActionButtonBinding;
import app.databinding.ActionControlsBinding3;
import app.databinding.AssetDetailsBinding;
import app.databinding.AssetDetailsBinding2;
import app.databinding.AssetDetailsBinding3;
import app.databinding.ButtonBinding;
import app.databinding.ButtonIconBinding;
import app.databinding.ButtonIconBindingImpl;
import app.databinding.CastDialogBinding;
import app.databinding.CastLiveBinding;
import app.databinding.CatalogListBinding;
import app.databinding.CatalogRowBinding;
import app.databinding.CheckedItemBinding;
import app.databinding.ConsentDialogBinding;
import app.databinding.CoverContentBinding;
import app.databinding.CoverDetailsBinding;
import app.databinding.CoverItemBinding;
import app.databinding.CoverItemBinding2;
import app.databinding.DetailInfoIconBindingImpl;
import app.databinding.DetailsBinding;
import app.databinding.DetailsBinding4;
import app.databinding.DetailsBinding6;
import app.databinding.DetailInfoBinding;
import app.databinding.DetailsInfoBinding2;
import app.databinding.DeviceLoginBinding;
import app.databinding.DownloadItemBinding;
import app.databinding.DualLayoutBinding;
import app.databinding.EpgBinding;
import app.databinding.EpgDetailsBinding;
import app.databinding.EpgDetailsBinding2;
import app.databinding.EpgDetailsBindingImpl;
import app.databinding.EpgDetailsBinding4;
import app.databinding.EpgFragmentBinding;
import app.databinding.EpgGridBinding;
import app.databinding.EpgGridBinding2;
import app.databinding.EpgGridBindingImpl;
import app.databinding.EpgGridChannelBinding;
import app.databinding.EpgGridItemBinding;
import app.databinding.EpgGridItemBinding2;
import app.databinding.EpgGridItemBinding4;
import app.databinding.EpgItemBinding;
import app.databinding.EpgItemBinding2;
import app.databinding.FavoritesChannelItemBinding;
import app.databinding.FavoritesEditBinding;
import app.databinding.FavoritesListDetailsBinding;
import app.databinding.FavoritesListDetailsBinding2;
import app.databinding.FavoritesListItemBinding;
import app.databinding.FavoritesListsBinding;
import app.databinding.GridLayoutBinding;
import app.databinding.FrameLayoutBindingImpl;
import app.databinding.GenericItemBinding;
import app.databinding.GenericItemBindingImpl;
import app.databinding.GridBinding;
import app.databinding.GuidelineButtonBindingImpl;
import app.databinding.HomeBoxBinding;
import app.databinding.HomeBoxBinding2;
import app.databinding.HomeButtonItemBinding;
import app.databinding.HomeDrawerBindingImpl;
import app.databinding.HomeGenericItemBindingImpl;
import app.databinding.HomeItemBinding;
import app.databinding.HomeItemBinding2;
import app.databinding.HomeItemBinding3;
import app.databinding.HomeItemButtonBinding;
import app.databinding.HomeItemIconBinding;
import app.databinding.HomeItemWeatherBinding;
import app.databinding.HomeItemWeatherBinding2;
import app.databinding.HomeTilesBinding;
import app.databinding.HomeWeatherItemBinding;
import app.databinding.IconBinding;
import app.databinding.IconButtonItemBinding;
import app.databinding.LabelBinding;
import app.databinding.LanguageDialogBinding;
import app.databinding.LanguagesBinding;
import app.databinding.LiveChannelItemBinding;
import app.databinding.LiveChannelItemBinding2;
import app.databinding.LiveChannelItemBinding3;
import app.databinding.LiveChannelItemBindingImpl;
import app.databinding.LiveEpgDetailsBinding;
import app.databinding.LiveEpgItemBinding;
import app.databinding.LiveRadioChannelItemBindingImpl;
import app.databinding.LiveTileBinding;
import app.databinding.LiveTvBindingImpl;
import app.databinding.LiveTvPlayerBinding;
import app.databinding.LoginBinding;
import app.databinding.LoginBinding2;
import app.databinding.LoginBinding4;
import app.databinding.LoginBinding6;
import app.databinding.LoginFragmentBinding;
import app.databinding.LoginOpenIdBinding;
import app.databinding.LoginProviderItemBinding;
import app.databinding.MessageItemBinding;
import app.databinding.MessageTileBinding;
import app.databinding.MessageTileBinding2;
import app.databinding.MessagesItemBinding;
import app.databinding.MessagesItemBinding2;
import app.databinding.MiniControllerBinding;
import app.databinding.NotificationBinding;
import app.databinding.NotificationBinding2;
import app.databinding.OpenIdLoginBinding;
import app.databinding.ParentalPasswordBinding;
import app.databinding.PinLoginBinding;
import app.databinding.PinSettingsBinding;
import app.databinding.PlayerBinding;
import app.databinding.PlayerBinding2;
import app.databinding.PlayerBinding3;
import app.databinding.PlayerControlsBinding2;
import app.databinding.PlayerControlsBinding3;
import app.databinding.PlayerControlsBindingImpl;
import app.databinding.PlayerQualityDialogBindingImpl;
import app.databinding.PlayerQualityItemBinding;
import app.databinding.PosterBannerBinding;
import app.databinding.PosterBinding2;
import app.databinding.PosterItemBinding2;
import app.databinding.PosterTileBinding;
import app.databinding.PromoImageBinding;
import app.databinding.RadioButtonBinding2;
import app.databinding.RadioButtonBinding4;
import app.databinding.RadioDetailsBindingImpl;
import app.databinding.RadioEmissionBinding;
import app.databinding.RadioPlayerBinding;
import app.databinding.RateDialogBinding;
import app.databinding.RecordDialogBinding;
import app.databinding.RecordingTileBinding;
import app.databinding.DurationBarBinding;
import app.databinding.EventDurationBinding;
import app.databinding.RecyclerLayoutBinding2;
import app.databinding.RegisterBinding;
import app.databinding.RegisterFormBinding;
import app.databinding.RemindersBinding;
import app.databinding.ResetPassBinding;
import app.databinding.SearchBinding;
import app.databinding.SearchBinding3;
import app.databinding.SearchResultsBinding;
import app.databinding.SectionHeaderBinding;
import app.databinding.SettingsBinding;
import app.databinding.SettingsBinding2;
import app.databinding.SettingsDeviceRowBinding;
import app.databinding.SettingsDevicesBinding;
import app.databinding.SettingsQuestionListBindingImpl;
import app.databinding.SettingsQuestionsBinding;
import app.databinding.SideMenuBinding;
import app.databinding.SingleTextBinding2;
import app.databinding.SplashImageBinding;
import app.databinding.TextItemBinding;
import app.databinding.TextOnlyBinding2;
import app.databinding.TextPairBinding;
import app.databinding.ThumbnailBinding;
import app.databinding.TileLabelBinding;
import app.databinding.TitleBarBinding;
import app.databinding.TitleBinding;
import app.databinding.TitleItemBinding;
import app.databinding.ToolbarLogoBinding;
import app.databinding.TvDetailsBinding;
import app.databinding.TvNotificationBinding;
import app.databinding.UgcBinding;
import app.databinding.VideoStoreDetailsBinding;
import app.databinding.VideoStoreDetailsBinding2;
import app.databinding.VideoStoreDetailsFragmentBinding;
import app.databinding.VideoStoreItemBinding;
import app.databinding.WeatherItemBindingImpl;
import app.databinding.WebViewBinding;
import app.databinding.ProgressOverlayBindingImpl;

import hr.cs.aviion.engine.EngineDataBinderMapper;
import hr.cs.aviion.resources.EpgDataBinderMapper;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper and overrides three hooks: single-root
 * lookup, multi-root lookup and the list of dependent mappers. The class keeps no instance state.
 * The only shared data is the static lookup table, which is filled once when the class is
 * initialized and only read afterwards, so every instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Key is an R.layout id and value is the local number the switches below use. The initial
   * capacity of 151 equals the number of entries put in the static block, so the table never has
   * to grow while it is filled. SparseIntArray.get returns 0 for a missing key, which is why local
   * numbers start at 1: zero is kept free to mean a layout this mapper does not know. Adding a
   * layout needs a new unique number here plus a matching case in the factory method for that
   * number's block.
   */
  private static final SparseIntArray layoutIdLookup = new SparseIntArray(151);

  static {
    // Local numbers follow the alphabetical order of the layout names and run without gaps from 1
    // to 151; the dispatcher relies on that range to pick a factory. For example,
    // action_control_button gets 1, so (1 - 1) / 50 = 0 sends it to createBindingsFirst, where
    // case 1 builds an ActionButtonBinding. A number reused for two layouts would make the second
    // layout produce the first layout's binding class. A number missing from every switch would
    // make getDataBinder return null for a layout the table claims to know.
    layoutIdLookup.put(R.layout.action_control_button, 1);
    layoutIdLookup.put(R.layout.activity_branovex_player, 2);
    layoutIdLookup.put(R.layout.activity_notification, 3);
    layoutIdLookup.put(R.layout.activity_offline_catalogue, 4);
    layoutIdLookup.put(R.layout.activity_send_content, 5);
    layoutIdLookup.put(R.layout.activity_voice_search, 6);
    layoutIdLookup.put(R.layout.activity_web_view, 7);
    layoutIdLookup.put(R.layout.asset_details_layout, 8);
    layoutIdLookup.put(R.layout.cast_controller_dialog, 9);
    layoutIdLookup.put(R.layout.cast_live_fragment, 10);
    layoutIdLookup.put(R.layout.cast_mini_controller, 11);
    layoutIdLookup.put(R.layout.consent_fragment, 12);
    layoutIdLookup.put(R.layout.consent_fragment_detail, 13);
    layoutIdLookup.put(R.layout.content_catalog, 14);
    layoutIdLookup.put(R.layout.content_home_fragment, 15);
    layoutIdLookup.put(R.layout.cover_item, 16);
    layoutIdLookup.put(R.layout.details_credits_layout, 17);
    layoutIdLookup.put(R.layout.details_fragment, 18);
    layoutIdLookup.put(R.layout.details_info_layout, 19);
    layoutIdLookup.put(R.layout.dual_activity, 20);
    layoutIdLookup.put(R.layout.epg_category_item, 21);
    layoutIdLookup.put(R.layout.epg_details, 22);
    layoutIdLookup.put(R.layout.epg_grid_activity, 23);
    layoutIdLookup.put(R.layout.epg_grid_channel_item, 24);
    layoutIdLookup.put(R.layout.epg_grid_epg_item, 25);
    layoutIdLookup.put(R.layout.epg_grid_time_item, 26);
    layoutIdLookup.put(R.layout.epg_mini_details_fragment, 27);
    layoutIdLookup.put(R.layout.epg_mini_radio_details_fragment, 28);
    layoutIdLookup.put(R.layout.epg_radio_details, 29);
    layoutIdLookup.put(R.layout.favorites_channel_item, 30);
    layoutIdLookup.put(R.layout.favorites_list_details_fragment, 31);
    layoutIdLookup.put(R.layout.favorites_lists_fragment, 32);
    layoutIdLookup.put(R.layout.favorites_lists_item, 33);
    layoutIdLookup.put(R.layout.fragment_tv_login_pin, 34);
    layoutIdLookup.put(R.layout.generic_item, 35);
    layoutIdLookup.put(R.layout.grid_items_fragment, 36);
    layoutIdLookup.put(R.layout.home, 37);
    layoutIdLookup.put(R.layout.home_item_button_medium, 38);
    layoutIdLookup.put(R.layout.home_item_button_menu, 39);
    layoutIdLookup.put(R.layout.home_item_button_small, 40);
    layoutIdLookup.put(R.layout.home_item_generic, 41);
    layoutIdLookup.put(R.layout.home_item_generic_small, 42);
    layoutIdLookup.put(R.layout.home_item_marketing, 43);
    layoutIdLookup.put(R.layout.home_item_messages_medium, 44);
    layoutIdLookup.put(R.layout.home_item_messages_small, 45);
    layoutIdLookup.put(R.layout.home_item_promo, 46);
    layoutIdLookup.put(R.layout.home_item_recordings_medium, 47);
    layoutIdLookup.put(R.layout.home_item_recordings_small, 48);
    layoutIdLookup.put(R.layout.home_item_weather_large, 49);
    layoutIdLookup.put(R.layout.home_item_weather_medium, 50);
    layoutIdLookup.put(R.layout.home_item_weather_small, 51);
    layoutIdLookup.put(R.layout.language_dialog, 52);
    layoutIdLookup.put(R.layout.live_item, 53);
    layoutIdLookup.put(R.layout.live_radio_emission_item, 54);
    layoutIdLookup.put(R.layout.live_tv_channel_item, 55);
    layoutIdLookup.put(R.layout.live_tv_epg_item, 56);
    layoutIdLookup.put(R.layout.live_tv_grid_channel_item, 57);
    layoutIdLookup.put(R.layout.login, 58);
    layoutIdLookup.put(R.layout.login_dialog, 59);
    layoutIdLookup.put(R.layout.login_language_item, 60);
    layoutIdLookup.put(R.layout.login_open_id_item, 61);
    layoutIdLookup.put(R.layout.menu_dialog, 62);
    layoutIdLookup.put(R.layout.message_item_fragment, 63);
    layoutIdLookup.put(R.layout.messages_list_item, 64);
    layoutIdLookup.put(R.layout.notification_item, 65);
    layoutIdLookup.put(R.layout.offline_item, 66);
    layoutIdLookup.put(R.layout.password_reset_dialog, 67);
    layoutIdLookup.put(R.layout.player_base, 68);
    layoutIdLookup.put(R.layout.player_controls, 69);
    layoutIdLookup.put(R.layout.player_controls_actions, 70);
    layoutIdLookup.put(R.layout.player_controls_buttons, 71);
    layoutIdLookup.put(R.layout.player_live, 72);
    layoutIdLookup.put(R.layout.player_quality_list_item, 73);
    layoutIdLookup.put(R.layout.player_radio, 74);
    layoutIdLookup.put(R.layout.player_radio_tv_details, 75);
    layoutIdLookup.put(R.layout.rate_dialog, 76);
    layoutIdLookup.put(R.layout.register, 77);
    layoutIdLookup.put(R.layout.reminder_dialog, 78);
    layoutIdLookup.put(R.layout.search_item, 79);
    layoutIdLookup.put(R.layout.series_details_item, 80);
    layoutIdLookup.put(R.layout.series_details_item_fragment, 81);
    layoutIdLookup.put(R.layout.settings_device_fragment, 82);
    layoutIdLookup.put(R.layout.settings_device_row, 83);
    layoutIdLookup.put(R.layout.settings_help_feedback_fragment, 84);
    layoutIdLookup.put(R.layout.settings_pin_dialog_change_fragment, 85);
    layoutIdLookup.put(R.layout.settings_pin_dialog_fragment, 86);
    layoutIdLookup.put(R.layout.settings_question_item, 87);
    layoutIdLookup.put(R.layout.settings_title_fragment, 88);
    layoutIdLookup.put(R.layout.simple_single_choice_item, 89);
    layoutIdLookup.put(R.layout.splash_activity, 90);
    layoutIdLookup.put(R.layout.tabs_activity, 91);
    layoutIdLookup.put(R.layout.terms_and_conditions, 92);
    layoutIdLookup.put(R.layout.tile_home_fragment, 93);
    layoutIdLookup.put(R.layout.tv_autosuggest_list_item, 94);
    layoutIdLookup.put(R.layout.tv_content_catalog, 95);
    layoutIdLookup.put(R.layout.tv_content_fragment, 96);
    layoutIdLookup.put(R.layout.tv_content_item, 97);
    layoutIdLookup.put(R.layout.tv_content_row_item, 98);
    layoutIdLookup.put(R.layout.tv_details_activity, 99);
    layoutIdLookup.put(R.layout.tv_details_info_layout, 100);
    layoutIdLookup.put(R.layout.tv_details_layout, 101);
    layoutIdLookup.put(R.layout.tv_dual_activity, 102);
    layoutIdLookup.put(R.layout.tv_epg_grid_action_control_button, 103);
    layoutIdLookup.put(R.layout.tv_epg_grid_activity, 104);
    layoutIdLookup.put(R.layout.tv_epg_grid_channel_item, 105);
    layoutIdLookup.put(R.layout.tv_epg_grid_details_fragment, 106);
    layoutIdLookup.put(R.layout.tv_epg_grid_epg_item, 107);
    layoutIdLookup.put(R.layout.tv_favorites_action_button, 108);
    layoutIdLookup.put(R.layout.tv_favorites_main_fragment, 109);
    layoutIdLookup.put(R.layout.tv_generic_item, 110);
    layoutIdLookup.put(R.layout.tv_grid_fragment, 111);
    layoutIdLookup.put(R.layout.tv_home_item_button, 112);
    layoutIdLookup.put(R.layout.tv_home_item_generic, 113);
    layoutIdLookup.put(R.layout.tv_home_item_marketing, 114);
    layoutIdLookup.put(R.layout.tv_home_item_messages, 115);
    layoutIdLookup.put(R.layout.tv_home_item_promo, 116);
    layoutIdLookup.put(R.layout.tv_home_item_recordings, 117);
    layoutIdLookup.put(R.layout.tv_home_item_weather, 118);
    layoutIdLookup.put(R.layout.tv_language_dialog, 119);
    layoutIdLookup.put(R.layout.tv_list_item_type_radio, 120);
    layoutIdLookup.put(R.layout.tv_live_action_control_button, 121);
    layoutIdLookup.put(R.layout.tv_live_activity, 122);
    layoutIdLookup.put(R.layout.tv_live_channel_item, 123);
    layoutIdLookup.put(R.layout.tv_live_epg_fragment, 124);
    layoutIdLookup.put(R.layout.tv_live_epg_item, 125);
    layoutIdLookup.put(R.layout.tv_live_radio_channel_item, 126);
    layoutIdLookup.put(R.layout.tv_login_activity, 127);
    layoutIdLookup.put(R.layout.tv_login_dialog, 128);
    layoutIdLookup.put(R.layout.tv_login_language_item, 129);
    layoutIdLookup.put(R.layout.tv_login_open_id_dialog, 130);
    layoutIdLookup.put(R.layout.tv_login_open_id_dialog_fragment, 131);
    layoutIdLookup.put(R.layout.tv_login_open_id_item, 132);
    layoutIdLookup.put(R.layout.tv_message_empty_fragment, 133);
    layoutIdLookup.put(R.layout.tv_message_fragment, 134);
    layoutIdLookup.put(R.layout.tv_notification, 135);
    layoutIdLookup.put(R.layout.tv_player_action_button, 136);
    layoutIdLookup.put(R.layout.tv_player_control_button, 137);
    layoutIdLookup.put(R.layout.tv_player_controls, 138);
    layoutIdLookup.put(R.layout.tv_player_quality_dialog, 139);
    layoutIdLookup.put(R.layout.tv_player_quality_item, 140);
    layoutIdLookup.put(R.layout.tv_radio_indicator, 141);
    layoutIdLookup.put(R.layout.tv_recordings_footer, 142);
    layoutIdLookup.put(R.layout.tv_search_activity, 143);
    layoutIdLookup.put(R.layout.tv_settings_activity, 144);
    layoutIdLookup.put(R.layout.tv_settings_fragment, 145);
    layoutIdLookup.put(R.layout.tv_side_menu_fragment, 146);
    layoutIdLookup.put(R.layout.tv_side_menu_item, 147);
    layoutIdLookup.put(R.layout.tv_simple_list_item, 148);
    layoutIdLookup.put(R.layout.tv_terms_and_condition, 149);
    layoutIdLookup.put(R.layout.tv_thumbnail_item, 150);
    // tv_title_view takes the last number, 151, which is the only entry in the fourth block: (151
    // - 1) / 50 = 3. A new layout given 152 would also land in block 3 and would need its own case
    // in createBindingsFourth. Numbers from 201 upward give block 4 or higher, for example (201 -
    // 1) / 50 = 4, and the dispatcher's switch has no case for those, so getDataBinder would
    // return null for them.
    layoutIdLookup.put(R.layout.tv_title_view, 151);
  }

  /**
   * Builds the binding for local numbers 1 to 50, the first block selected by getDataBinder. Every
   * case has the same shape: if the tag equals one of the layout's expected tag strings, it
   * constructs the matching binding around the view and returns it; otherwise it throws
   * IllegalArgumentException naming the layout and the tag it received. A view whose tag names
   * another layout or folder variant is therefore rejected here rather than wrapped by the wrong
   * class.
   */
  private final ViewDataBinding createBindingsFirst(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    // Cases 1 to 50 are all present and each one either returns or throws, so control leaves this
    // switch only for a number outside the block.
    switch(localizedLayoutId) {
      case 1: {
        // Worked case: a view inflated from action_control_button carries the tag
        // "layout/action_control_button_0". getDataBinder maps R.layout.action_control_button to
        // 1, and (1 - 1) / 50 = 0 picks this method. The equals check then succeeds and a new
        // ActionButtonBinding is returned. The literal sits on the left of equals, so a tag of any
        // type can be compared: a non-String tag, such as an Integer, fails the comparison and
        // reaches the throw below.
        if ("layout/action_control_button_0".equals(tag)) {
          return new ActionButtonBinding(bindingComponent, view);
        }
        // Reached when the tag is a non-null object that is not one of this layout's accepted
        // strings. For instance, a caller passing this layout's id together with a view inflated
        // from another layout ends up here. String concatenation calls the tag's toString, so the
        // message shows the value that was actually found.
        throw new IllegalArgumentException("The tag for action_control_button is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_branovex_player_0".equals(tag)) {
          // The binding class need not share the layout's name: activity_branovex_player yields
          // PlayerBinding2. A caller that casts the returned ViewDataBinding must cast to the
          // class chosen here, or the cast throws ClassCastException. Changing the class in a case
          // changes the type that every inflation of that layout returns.
          return new PlayerBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_branovex_player is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/activity_notification_0".equals(tag)) {
          return new AssetDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/activity_offline_catalogue_0".equals(tag)) {
          return new AssetDetailsBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_offline_catalogue is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/activity_send_content_0".equals(tag)) {
          return new UgcBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_send_content is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/activity_voice_search_0".equals(tag)) {
          return new RecordDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_voice_search is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new WebViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      case 8: {
        // asset_details_layout accepts two tags. The plain "layout/" prefix gives
        // VideoStoreDetailsBinding, and the "layout-land/" prefix, Android's landscape resource
        // qualifier, gives VideoStoreDetailsFragmentBinding. Both variants share one R.layout id
        // and therefore one local number, 8, so at this point the tag is the only thing that tells
        // them apart.
        if ("layout/asset_details_layout_0".equals(tag)) {
          return new VideoStoreDetailsBinding(bindingComponent, view);
        }
        // The two checks are exact matches against different strings, so their order does not
        // change the result. A tag from a folder not listed here, such as one with a layout-port
        // prefix, falls through to the throw.
        if ("layout-land/asset_details_layout_0".equals(tag)) {
          return new VideoStoreDetailsFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for asset_details_layout is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/cast_controller_dialog_0".equals(tag)) {
          return new CastDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cast_controller_dialog is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/cast_live_fragment_0".equals(tag)) {
          return new CastLiveBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cast_live_fragment is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/cast_mini_controller_0".equals(tag)) {
          return new PlayerBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cast_mini_controller is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/consent_fragment_0".equals(tag)) {
          // consent_fragment (12) builds FrameLayoutBindingImpl and consent_fragment_detail (13)
          // builds ConsentDialogBinding. Their tags are different strings, so a detail view passed
          // with the id for number 12 throws instead of returning either class.
          return new FrameLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for consent_fragment is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/consent_fragment_detail_0".equals(tag)) {
          return new ConsentDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for consent_fragment_detail is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/content_catalog_0".equals(tag)) {
          return new CatalogListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for content_catalog is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/content_home_fragment_0".equals(tag)) {
          return new CoverContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for content_home_fragment is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/cover_item_0".equals(tag)) {
          return new CoverItemBinding(bindingComponent, view);
        }
        // cover_item has a landscape variant that returns CoverItemBinding2. Which tag the view
        // carries depends on the resource folder Android picked when it inflated the view, so on
        // one device the same layout id can yield either class as the screen rotates.
        if ("layout-land/cover_item_0".equals(tag)) {
          return new CoverItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for cover_item is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/details_credits_layout_0".equals(tag)) {
          return new TitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for details_credits_layout is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/details_fragment_0".equals(tag)) {
          return new DetailsInfoBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for details_fragment is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/details_info_layout_0".equals(tag)) {
          return new DetailInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for details_info_layout is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/dual_activity_0".equals(tag)) {
          // The second tag accepted for dual_activity uses the layout-w720dp prefix, an
          // available-width qualifier, rather than an orientation one. The default folder yields
          // SearchBinding3 and the wide folder yields SearchResultsBinding. A caller receiving the
          // binding for local number 20 can get either class, depending on the screen width at the
          // moment the view was inflated.
          return new SearchBinding3(bindingComponent, view);
        }
        if ("layout-w720dp/dual_activity_0".equals(tag)) {
          return new SearchResultsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dual_activity is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/epg_category_item_0".equals(tag)) {
          return new EpgItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_category_item is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/epg_details_0".equals(tag)) {
          // epg_details, number 22: the default tag builds EpgDetailsBindingImpl and the landscape
          // tag builds EpgDetailsBinding4.
          return new EpgDetailsBindingImpl(bindingComponent, view);
        }
        if ("layout-land/epg_details_0".equals(tag)) {
          return new EpgDetailsBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_details is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/epg_grid_activity_0".equals(tag)) {
          return new EpgGridBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_grid_activity is invalid. Received: " + tag);
      }
      case 24: {
        // Here the landscape tag is tested before the default one, the reverse of most cases. The
        // two strings differ, so the order has no effect on the class returned: layout-land gives
        // EpgGridBinding and the default gives EpgGridBinding2.
        if ("layout-land/epg_grid_channel_item_0".equals(tag)) {
          return new EpgGridBinding(bindingComponent, view);
        }
        if ("layout/epg_grid_channel_item_0".equals(tag)) {
          return new EpgGridBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_grid_channel_item is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/epg_grid_epg_item_0".equals(tag)) {
          return new EpgGridItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_grid_epg_item is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/epg_grid_time_item_0".equals(tag)) {
          return new EpgGridItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_grid_time_item is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/epg_mini_details_fragment_0".equals(tag)) {
          return new EpgFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_mini_details_fragment is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/epg_mini_radio_details_fragment_0".equals(tag)) {
          return new EpgBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_mini_radio_details_fragment is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/epg_radio_details_0".equals(tag)) {
          // epg_radio_details, number 29, accepts a default tag that builds EpgDetailsBinding and
          // a landscape tag that builds LiveEpgDetailsBinding. The radio and non-radio detail
          // layouts therefore share no binding class.
          return new EpgDetailsBinding(bindingComponent, view);
        }
        if ("layout-land/epg_radio_details_0".equals(tag)) {
          return new LiveEpgDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for epg_radio_details is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/favorites_channel_item_0".equals(tag)) {
          return new FavoritesChannelItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for favorites_channel_item is invalid. Received: " + tag);
      }
      case 31: {
        // favorites_list_details_fragment uses the layout-sw720dp prefix, a smallest-width
        // qualifier. A view from the sw720dp folder gets FavoritesListDetailsBinding2, and one
        // from the default folder gets FavoritesListDetailsBinding. This prefix differs from the
        // w720dp one checked for dual_activity, and each layout accepts only the exact prefixes
        // listed in its own case.
        if ("layout-sw720dp/favorites_list_details_fragment_0".equals(tag)) {
          return new FavoritesListDetailsBinding2(bindingComponent, view);
        }
        if ("layout/favorites_list_details_fragment_0".equals(tag)) {
          return new FavoritesListDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for favorites_list_details_fragment is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/favorites_lists_fragment_0".equals(tag)) {
          return new FavoritesListsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for favorites_lists_fragment is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/favorites_lists_item_0".equals(tag)) {
          return new FavoritesListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for favorites_lists_item is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/fragment_tv_login_pin_0".equals(tag)) {
          return new PinLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tv_login_pin is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/generic_item_0".equals(tag)) {
          return new GenericItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for generic_item is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/grid_items_fragment_0".equals(tag)) {
          return new GridBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for grid_items_fragment is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/home_0".equals(tag)) {
          // The layout named home, number 37, builds HomeDrawerBindingImpl. The home_item_*
          // layouts that follow each build their own class; for example, button_medium (38) and
          // button_small (40) are not interchangeable.
          return new HomeDrawerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/home_item_button_medium_0".equals(tag)) {
          return new HomeItemButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_button_medium is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/home_item_button_menu_0".equals(tag)) {
          return new HomeItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_button_menu is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/home_item_button_small_0".equals(tag)) {
          return new HomeItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_button_small is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/home_item_generic_0".equals(tag)) {
          return new HomeBoxBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_generic is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/home_item_generic_small_0".equals(tag)) {
          return new HomeBoxBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_generic_small is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/home_item_marketing_0".equals(tag)) {
          return new PosterBannerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_marketing is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/home_item_messages_medium_0".equals(tag)) {
          return new MessageTileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_messages_medium is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/home_item_messages_small_0".equals(tag)) {
          return new MessageTileBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_messages_small is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/home_item_promo_0".equals(tag)) {
          return new PromoImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_promo is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/home_item_recordings_medium_0".equals(tag)) {
          return new RecordingTileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_recordings_medium is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/home_item_recordings_small_0".equals(tag)) {
          return new HomeItemBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_recordings_small is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/home_item_weather_large_0".equals(tag)) {
          return new HomeWeatherItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_weather_large is invalid. Received: " + tag);
      }
      // Case 50 is the last in the first block. home_item_weather_small, next in alphabetical
      // order, has number 51 and is handled in createBindingsSecond, because (51 - 1) / 50 = 1.
      case 50: {
        if ("layout/home_item_weather_medium_0".equals(tag)) {
          return new WeatherItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_weather_medium is invalid. Received: " + tag);
      }
    }
    // Returned only when this method is called with a number that has no case. getDataBinder calls
    // it only for numbers 1 to 50, and each of those has a case that returns or throws, so this
    // null is never returned on that path.
    return null;
  }

  /**
   * Builds bindings for local numbers 51 to 100, the second block. Each case keeps the same shape
   * as in createBindingsFirst: check the tag, then construct the binding or throw.
   */
  private final ViewDataBinding createBindingsSecond(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Worked case: home_item_weather_small is number 51, and (51 - 1) / 50 = 1 routes it here.
      // With the tag "layout/home_item_weather_small_0" it yields HomeItemWeatherBinding. A view
      // tagged for the medium variant (number 50) but passed with this layout's id throws instead.
      case 51: {
        if ("layout/home_item_weather_small_0".equals(tag)) {
          return new HomeItemWeatherBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_item_weather_small is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/language_dialog_0".equals(tag)) {
          return new LanguageDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for language_dialog is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/live_item_0".equals(tag)) {
          return new LiveTileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_item is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/live_radio_emission_item_0".equals(tag)) {
          return new RadioEmissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_radio_emission_item is invalid. Received: " + tag);
      }
      case 55: {
        // live_tv_channel_item: the default tag gives LiveChannelItemBinding and the landscape tag
        // gives LiveChannelItemBinding2. The grid version at 57 and the tv_ version at 123 are
        // separate layouts with their own numbers and classes.
        if ("layout/live_tv_channel_item_0".equals(tag)) {
          return new LiveChannelItemBinding(bindingComponent, view);
        }
        if ("layout-land/live_tv_channel_item_0".equals(tag)) {
          return new LiveChannelItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_tv_channel_item is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/live_tv_epg_item_0".equals(tag)) {
          return new LiveEpgItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_tv_epg_item is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/live_tv_grid_channel_item_0".equals(tag)) {
          return new LiveChannelItemBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for live_tv_grid_channel_item is invalid. Received: " + tag);
      }
      case 58: {
        // login checks the landscape tag first, which gives LoginBinding4, then the default tag,
        // which gives LoginFragmentBinding. login_dialog (59) and tv_login_activity (127) are
        // separate layouts and never reach this case.
        if ("layout-land/login_0".equals(tag)) {
          return new LoginBinding4(bindingComponent, view);
        }
        if ("layout/login_0".equals(tag)) {
          return new LoginFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/login_dialog_0".equals(tag)) {
          return new LoginBinding6(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_dialog is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/login_language_item_0".equals(tag)) {
          return new SingleTextBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_language_item is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/login_open_id_item_0".equals(tag)) {
          return new LoginProviderItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_open_id_item is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/menu_dialog_0".equals(tag)) {
          return new GuidelineButtonBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for menu_dialog is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/message_item_fragment_0".equals(tag)) {
          return new MessagesItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_item_fragment is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/messages_list_item_0".equals(tag)) {
          return new MessagesItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for messages_list_item is invalid. Received: " + tag);
      }
      case 65: {
        // notification_item also tests landscape before default: layout-land yields
        // NotificationBinding2 and the plain folder yields NotificationBinding.
        if ("layout-land/notification_item_0".equals(tag)) {
          return new NotificationBinding2(bindingComponent, view);
        }
        if ("layout/notification_item_0".equals(tag)) {
          return new NotificationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for notification_item is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/offline_item_0".equals(tag)) {
          return new DownloadItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for offline_item is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/password_reset_dialog_0".equals(tag)) {
          return new ResetPassBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for password_reset_dialog is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/player_base_0".equals(tag)) {
          // player_base builds PlayerControlsBinding2, player_controls (69) builds
          // PlayerControlsBindingImpl, and player_controls_actions (70) builds
          // PlayerControlsBinding3. The numeric suffixes in the class names do not follow the
          // local numbers, so the case body is the only record of which class a layout gets.
          return new PlayerControlsBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_base is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/player_controls_0".equals(tag)) {
          return new PlayerControlsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_controls is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/player_controls_actions_0".equals(tag)) {
          return new PlayerControlsBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_controls_actions is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/player_controls_buttons_0".equals(tag)) {
          return new ActionControlsBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_controls_buttons is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/player_live_0".equals(tag)) {
          return new LiveTvBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_live is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/player_quality_list_item_0".equals(tag)) {
          return new PlayerQualityItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_quality_list_item is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/player_radio_0".equals(tag)) {
          return new RadioPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_radio is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/player_radio_tv_details_0".equals(tag)) {
          return new RadioDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for player_radio_tv_details is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/rate_dialog_0".equals(tag)) {
          return new RateDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for rate_dialog is invalid. Received: " + tag);
      }
      case 77: {
        // register: the default folder gives RegisterBinding and the landscape folder gives
        // RegisterFormBinding. Callers handling number 77 must allow for both classes.
        if ("layout/register_0".equals(tag)) {
          return new RegisterBinding(bindingComponent, view);
        }
        if ("layout-land/register_0".equals(tag)) {
          return new RegisterFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for register is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/reminder_dialog_0".equals(tag)) {
          return new RemindersBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for reminder_dialog is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/search_item_0".equals(tag)) {
          return new TitleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for search_item is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/series_details_item_0".equals(tag)) {
          return new VideoStoreItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for series_details_item is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/series_details_item_fragment_0".equals(tag)) {
          return new VideoStoreDetailsBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for series_details_item_fragment is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/settings_device_fragment_0".equals(tag)) {
          return new SettingsDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_device_fragment is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/settings_device_row_0".equals(tag)) {
          return new SettingsDeviceRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_device_row is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/settings_help_feedback_fragment_0".equals(tag)) {
          return new SettingsQuestionsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_help_feedback_fragment is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/settings_pin_dialog_change_fragment_0".equals(tag)) {
          return new PinSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_pin_dialog_change_fragment is invalid. Received: " + tag);
      }
      case 86: {
        if ("layout/settings_pin_dialog_fragment_0".equals(tag)) {
          return new ParentalPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_pin_dialog_fragment is invalid. Received: " + tag);
      }
      case 87: {
        if ("layout/settings_question_item_0".equals(tag)) {
          // settings_question_item builds SettingsQuestionListBindingImpl, while
          // settings_help_feedback_fragment (84) builds SettingsQuestionsBinding; the similar
          // class names belong to different layouts.
          return new SettingsQuestionListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_question_item is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/settings_title_fragment_0".equals(tag)) {
          return new SettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for settings_title_fragment is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/simple_single_choice_item_0".equals(tag)) {
          return new CheckedItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for simple_single_choice_item is invalid. Received: " + tag);
      }
      case 90: {
        if ("layout/splash_activity_0".equals(tag)) {
          return new SplashImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for splash_activity is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/tabs_activity_0".equals(tag)) {
          return new AssetDetailsBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tabs_activity is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/terms_and_conditions_0".equals(tag)) {
          return new ToolbarLogoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for terms_and_conditions is invalid. Received: " + tag);
      }
      case 93: {
        if ("layout/tile_home_fragment_0".equals(tag)) {
          return new HomeTilesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tile_home_fragment is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/tv_autosuggest_list_item_0".equals(tag)) {
          return new TileLabelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_autosuggest_list_item is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/tv_content_catalog_0".equals(tag)) {
          return new CatalogRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_content_catalog is invalid. Received: " + tag);
      }
      case 96: {
        if ("layout/tv_content_fragment_0".equals(tag)) {
          return new CoverDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_content_fragment is invalid. Received: " + tag);
      }
      case 97: {
        if ("layout/tv_content_item_0".equals(tag)) {
          return new PosterTileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_content_item is invalid. Received: " + tag);
      }
      case 98: {
        if ("layout/tv_content_row_item_0".equals(tag)) {
          return new RecyclerLayoutBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_content_row_item is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/tv_details_activity_0".equals(tag)) {
          return new TvDetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_details_activity is invalid. Received: " + tag);
      }
      case 100: {
        if ("layout/tv_details_info_layout_0".equals(tag)) {
          // tv_details_info_layout, number 100, closes the second block: (100 - 1) / 50 = 1, while
          // 101 gives 100 / 50 = 2 and moves to createBindingsThird. If a case is moved between
          // methods without keeping this boundary, the chosen method is left with a number it has
          // no case for.
          return new DetailInfoIconBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_details_info_layout is invalid. Received: " + tag);
      }
    }
    // As in the first block, every number from 51 to 100 is handled above, so getDataBinder never
    // receives this null. It is returned only when the method is called directly with some other
    // number.
    return null;
  }

  /**
   * Builds bindings for local numbers 101 to 150. Every layout in this block has exactly one
   * accepted tag, always with the plain layout/ prefix, so a view from a qualified folder variant
   * of any of these layouts reaches the throw in its case.
   */
  private final ViewDataBinding createBindingsThird(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Worked case: tv_details_layout maps to 101, and (101 - 1) / 50 = 2 selects this method.
      // The tag "layout/tv_details_layout_0" then yields DetailsBinding.
      case 101: {
        if ("layout/tv_details_layout_0".equals(tag)) {
          return new DetailsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_details_layout is invalid. Received: " + tag);
      }
      case 102: {
        if ("layout/tv_dual_activity_0".equals(tag)) {
          return new DualLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_dual_activity is invalid. Received: " + tag);
      }
      case 103: {
        if ("layout/tv_epg_grid_action_control_button_0".equals(tag)) {
          return new IconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_epg_grid_action_control_button is invalid. Received: " + tag);
      }
      case 104: {
        if ("layout/tv_epg_grid_activity_0".equals(tag)) {
          // tv_epg_grid_activity builds EpgDetailsBinding2, not a class with Grid in its name, so
          // a caller must cast to the class named here.
          return new EpgDetailsBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_epg_grid_activity is invalid. Received: " + tag);
      }
      case 105: {
        if ("layout/tv_epg_grid_channel_item_0".equals(tag)) {
          return new EpgGridChannelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_epg_grid_channel_item is invalid. Received: " + tag);
      }
      case 106: {
        if ("layout/tv_epg_grid_details_fragment_0".equals(tag)) {
          return new DetailsBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_epg_grid_details_fragment is invalid. Received: " + tag);
      }
      case 107: {
        if ("layout/tv_epg_grid_epg_item_0".equals(tag)) {
          return new EpgGridItemBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_epg_grid_epg_item is invalid. Received: " + tag);
      }
      case 108: {
        if ("layout/tv_favorites_action_button_0".equals(tag)) {
          return new ButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_favorites_action_button is invalid. Received: " + tag);
      }
      case 109: {
        if ("layout/tv_favorites_main_fragment_0".equals(tag)) {
          return new FavoritesEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_favorites_main_fragment is invalid. Received: " + tag);
      }
      case 110: {
        if ("layout/tv_generic_item_0".equals(tag)) {
          return new GenericItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_generic_item is invalid. Received: " + tag);
      }
      case 111: {
        if ("layout/tv_grid_fragment_0".equals(tag)) {
          return new GridLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_grid_fragment is invalid. Received: " + tag);
      }
      case 112: {
        if ("layout/tv_home_item_button_0".equals(tag)) {
          return new HomeButtonItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_button is invalid. Received: " + tag);
      }
      case 113: {
        if ("layout/tv_home_item_generic_0".equals(tag)) {
          return new HomeGenericItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_generic is invalid. Received: " + tag);
      }
      case 114: {
        if ("layout/tv_home_item_marketing_0".equals(tag)) {
          return new PosterItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_marketing is invalid. Received: " + tag);
      }
      case 115: {
        if ("layout/tv_home_item_messages_0".equals(tag)) {
          return new HomeItemIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_messages is invalid. Received: " + tag);
      }
      case 116: {
        if ("layout/tv_home_item_promo_0".equals(tag)) {
          return new PosterBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_promo is invalid. Received: " + tag);
      }
      case 117: {
        if ("layout/tv_home_item_recordings_0".equals(tag)) {
          return new EventDurationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_recordings is invalid. Received: " + tag);
      }
      case 118: {
        if ("layout/tv_home_item_weather_0".equals(tag)) {
          return new HomeItemWeatherBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_home_item_weather is invalid. Received: " + tag);
      }
      case 119: {
        if ("layout/tv_language_dialog_0".equals(tag)) {
          return new LanguagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_language_dialog is invalid. Received: " + tag);
      }
      case 120: {
        if ("layout/tv_list_item_type_radio_0".equals(tag)) {
          return new RadioButtonBinding4(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_list_item_type_radio is invalid. Received: " + tag);
      }
      case 121: {
        if ("layout/tv_live_action_control_button_0".equals(tag)) {
          return new IconButtonItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_action_control_button is invalid. Received: " + tag);
      }
      case 122: {
        if ("layout/tv_live_activity_0".equals(tag)) {
          return new LiveTvPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_activity is invalid. Received: " + tag);
      }
      case 123: {
        if ("layout/tv_live_channel_item_0".equals(tag)) {
          return new LiveChannelItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_channel_item is invalid. Received: " + tag);
      }
      case 124: {
        if ("layout/tv_live_epg_fragment_0".equals(tag)) {
          return new DetailsBinding6(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_epg_fragment is invalid. Received: " + tag);
      }
      case 125: {
        if ("layout/tv_live_epg_item_0".equals(tag)) {
          return new EpgItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_epg_item is invalid. Received: " + tag);
      }
      case 126: {
        if ("layout/tv_live_radio_channel_item_0".equals(tag)) {
          return new LiveRadioChannelItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_live_radio_channel_item is invalid. Received: " + tag);
      }
      case 127: {
        if ("layout/tv_login_activity_0".equals(tag)) {
          return new LoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_activity is invalid. Received: " + tag);
      }
      case 128: {
        if ("layout/tv_login_dialog_0".equals(tag)) {
          return new LoginBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_dialog is invalid. Received: " + tag);
      }
      case 129: {
        if ("layout/tv_login_language_item_0".equals(tag)) {
          return new LabelBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_language_item is invalid. Received: " + tag);
      }
      case 130: {
        if ("layout/tv_login_open_id_dialog_0".equals(tag)) {
          return new OpenIdLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_open_id_dialog is invalid. Received: " + tag);
      }
      case 131: {
        if ("layout/tv_login_open_id_dialog_fragment_0".equals(tag)) {
          return new DeviceLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_open_id_dialog_fragment is invalid. Received: " + tag);
      }
      case 132: {
        if ("layout/tv_login_open_id_item_0".equals(tag)) {
          return new LoginOpenIdBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_login_open_id_item is invalid. Received: " + tag);
      }
      case 133: {
        if ("layout/tv_message_empty_fragment_0".equals(tag)) {
          return new TextPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_message_empty_fragment is invalid. Received: " + tag);
      }
      case 134: {
        if ("layout/tv_message_fragment_0".equals(tag)) {
          return new MessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_message_fragment is invalid. Received: " + tag);
      }
      case 135: {
        if ("layout/tv_notification_0".equals(tag)) {
          return new TvNotificationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_notification is invalid. Received: " + tag);
      }
      case 136: {
        if ("layout/tv_player_action_button_0".equals(tag)) {
          // tv_player_action_button builds ButtonIconBindingImpl and tv_player_control_button
          // (137) builds ButtonIconBinding. The names differ only by the Impl suffix, so casting
          // one layout's binding to the other class throws ClassCastException.
          return new ButtonIconBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_player_action_button is invalid. Received: " + tag);
      }
      case 137: {
        if ("layout/tv_player_control_button_0".equals(tag)) {
          return new ButtonIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_player_control_button is invalid. Received: " + tag);
      }
      case 138: {
        if ("layout/tv_player_controls_0".equals(tag)) {
          return new PlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_player_controls is invalid. Received: " + tag);
      }
      case 139: {
        if ("layout/tv_player_quality_dialog_0".equals(tag)) {
          return new PlayerQualityDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_player_quality_dialog is invalid. Received: " + tag);
      }
      case 140: {
        if ("layout/tv_player_quality_item_0".equals(tag)) {
          return new RadioButtonBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_player_quality_item is invalid. Received: " + tag);
      }
      case 141: {
        if ("layout/tv_radio_indicator_0".equals(tag)) {
          return new MiniControllerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_radio_indicator is invalid. Received: " + tag);
      }
      case 142: {
        if ("layout/tv_recordings_footer_0".equals(tag)) {
          return new DurationBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_recordings_footer is invalid. Received: " + tag);
      }
      case 143: {
        if ("layout/tv_search_activity_0".equals(tag)) {
          return new SearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_search_activity is invalid. Received: " + tag);
      }
      case 144: {
        if ("layout/tv_settings_activity_0".equals(tag)) {
          return new SettingsBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_settings_activity is invalid. Received: " + tag);
      }
      case 145: {
        if ("layout/tv_settings_fragment_0".equals(tag)) {
          return new SectionHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_settings_fragment is invalid. Received: " + tag);
      }
      case 146: {
        if ("layout/tv_side_menu_fragment_0".equals(tag)) {
          return new SideMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_side_menu_fragment is invalid. Received: " + tag);
      }
      case 147: {
        if ("layout/tv_side_menu_item_0".equals(tag)) {
          return new TextItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_side_menu_item is invalid. Received: " + tag);
      }
      case 148: {
        if ("layout/tv_simple_list_item_0".equals(tag)) {
          return new TextOnlyBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_simple_list_item is invalid. Received: " + tag);
      }
      case 149: {
        if ("layout/tv_terms_and_condition_0".equals(tag)) {
          // tv_terms_and_condition (singular) is number 149 and builds ProgressOverlayBindingImpl.
          // The similarly named terms_and_conditions is number 92 in the second block and builds
          // ToolbarLogoBinding, so take care not to mix up the two cases when editing either one.
          return new ProgressOverlayBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_terms_and_condition is invalid. Received: " + tag);
      }
      case 150: {
        // tv_thumbnail_item, number 150, is the last entry of the third block: (150 - 1) / 50 = 2,
        // while 151 gives 150 / 50 = 3.
        if ("layout/tv_thumbnail_item_0".equals(tag)) {
          return new ThumbnailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_thumbnail_item is invalid. Received: " + tag);
      }
    }
    // Numbers 101 to 150 each have a case, so this null is returned only when the method is called
    // directly with a number outside the block.
    return null;
  }

  /**
   * Covers the fourth block, which holds only local number 151. Numbers 152 to 200 would also be
   * routed here, and each would need a case in this switch to produce anything other than null.
   */
  private final ViewDataBinding createBindingsFourth(DataBindingComponent bindingComponent,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case 151: {
        // tv_title_view with its default tag builds TitleBarBinding; as in the third block, any
        // qualified tag reaches the throw.
        if ("layout/tv_title_view_0".equals(tag)) {
          return new TitleBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tv_title_view is invalid. Received: " + tag);
      }
    }
    // getDataBinder can pass only 151 here, since no other table entry falls in block 3, so this
    // null is reached only by a direct call with another number.
    return null;
  }

  /**
   * Entry point for a layout with a single root view. It converts layoutId to a local number,
   * requires the view to carry a tag, and hands off to the factory method for that number's block
   * of 50. It returns null for a layout id not in the table. It throws RuntimeException when a
   * known layout's view has no tag, and a factory method throws IllegalArgumentException when the
   * tag does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For a layout id absent from the table, get returns 0, SparseIntArray's default for a missing
    // key.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    // Every stored value is 1 or more, so this check is what makes 0 mean unknown. Only an unknown
    // id skips the tag read and falls through to the null at the end of the method.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed on to the factory, which compares it with string literals.
      // A view with no tag at all is caught below, before any factory runs.
      final Object tag = view.getTag();
      // For a known layout, a missing tag is raised as an exception rather than returned as null,
      // so the mismatch shows up when the binding is requested instead of as a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Local ids are handled in blocks of 50 per factory method
      switch((localizedLayoutId - 1) / 50) {
        // Numbers 1 to 50 give (n - 1) / 50 = 0. Integer division truncates, so 50 gives 49 / 50 =
        // 0, while 51 gives 50 / 50 = 1.
        case 0: {
          return createBindingsFirst(bindingComponent, view, localizedLayoutId, tag);
        }
        case 1: {
          // Numbers 51 to 100, for example (100 - 1) / 50 = 1.
          return createBindingsSecond(bindingComponent, view, localizedLayoutId, tag);
        }
        case 2: {
          // Numbers 101 to 150, for example (101 - 1) / 50 = 2 and (150 - 1) / 50 = 2.
          return createBindingsThird(bindingComponent, view, localizedLayoutId, tag);
        }
        case 3: {
          // Numbers 151 to 200 would give 3; the table holds only 151 in this range.
          return createBindingsFourth(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layout ids, and also for a block index of 4 or more, which the switch
    // above has no case for. With 151 as the highest stored number, the index never goes above 3.
    return null;
  }

  /**
   * Multi-root lookup, taking an array of root views. It returns null for a null or empty array,
   * and throws when the first view of a known layout has no tag. In every other case it returns
   * null, including a known layout whose first view is tagged, so none of the 151 layouts gets a
   * binding from this method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked before views[0] is read, so an empty array returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view method; for an unknown id it returns 0, which skips the
    // tag check below.
    int localizedLayoutId = layoutIdLookup.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected, and later elements of the array are never read. A
      // null element at index 0 would throw NullPointerException from getTag.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for an unknown layout, or for a known layout whose first view is tagged; here the
    // tag's value is never compared with anything.
    return null;
  }

  /**
   * Returns the other mappers this one declares as dependencies. Each call builds a fresh list
   * holding new mapper instances, so a caller can keep or change the result without affecting
   * later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three add calls below. Adding another dependency needs only another
    // add, because the list grows as needed.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // The base adapters mapper from the androidx data binding library. It is referenced by its
    // full name because its simple name, DataBinderMapperImpl, is the same as this class's name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper imported from the resources package; list order is the order of these add calls.
    result.add(new EpgDataBinderMapper());
    // Mapper imported from the engine package, added last.
    result.add(new EngineDataBinderMapper());
    // The ArrayList is returned as List<DataBinderMapper>, so callers see only the List interface.
    return result;
  }
}
