/*
 * Runs a TV search screen where an on-screen keyboard types into the leanback search bar, and each
 * query change starts both an autocomplete request and a full search. Suggestion strings fill
 * resultsList through SuggestionAdapter, and choosing one submits it again. Search results fill
 * suggestionsList as posters that open details when clicked, or play through openItem on media
 * keys or from a menu dialog. Voice search uses an in-app SpeechRecognizer when the microphone
 * permission is granted, and otherwise a callback that launches the system recognizer activity and
 * submits its first result. onPause destroys the recognizer and marks the screen paused, so voice
 * requests made meanwhile wait in pendingSpeech until onResume recreates the recognizer and starts
 * them.
 */
package hr.cs.aviion.tv.search;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.SpeechOrbView;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.databinding.SearchKeyboardBinding;

import hr.cs.aviion.livetv.ContentLaunchActivity;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.AutocompleteTask;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.reflect.ReflectionUtils;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.download.adapter.GenericItemPosterAdapter;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.List;

public class TvSearchActivity extends ContentLaunchActivity implements SearchBar.SearchBarListener {

  /**
   * Request code that routes the system recognizer's activity result to handleSpeechResults in
   * onActivityResult.
   */
  private static final int REQUEST_SPEECH = 487;

  /**
   * Request code checked in onRequestPermissionsResult, so only the microphone request this screen
   * sent can start voice recognition.
   */
  private static final int REQUEST_PERMISSION_SPEECH = 888;

  private SearchKeyboardBinding binding;

  private SuggestionAdapter suggestionAdapter;

  /**
   * True from onPause until onResume; while it is set, startVoiceRecognition defers instead of
   * starting the search bar's recognizer.
   */
  private boolean isPaused;

  /**
   * Set when voice search is asked for while paused; onResume clears it and starts recognition
   * once.
   */
  private boolean pendingSpeech;

  /**
   * In-app recognizer handed to the search bar; it exists only while resumed with no
   * speechCallback set, and releaseSpeechRecognizer destroys it and clears the field.
   */
  private SpeechRecognizer speechRecognizer;

  /**
   * Builds the intent for the system speech recognizer.
   */
  public Intent buildRecognizerIntent() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    // The search bar's hint doubles as the recognizer prompt, and the extra is left out when there
    // is no hint.
    if (binding.searchBar.getHint() != null) {
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT, binding.searchBar.getHint());
    }
    return intent;
  }

  public void startVoiceRecognition() {
    // While paused, the recognizer has already been released, so the request is parked in
    // pendingSpeech for onResume.
    if (isPaused) {
      pendingSpeech = true;
      return;
    }
    binding.searchBar.startRecognition();
  }

  /**
   * Each change of the query text fires an autocomplete request for suggestion strings and also a
   * full search, so results refresh as the user types.
   */
  @Override public void onSearchQueryChange(String query) {
    new AutocompleteTask(new SuggestionsListener(), this, query, false).execute();
    submitQuery(query);
  }

  @Override public void onSearchQuerySubmit(String query) {
    submitQuery(query);
  }

  @Override public void onKeyboardDismiss(String query) {
    String message = "onKeyboardDismiss() called with: query = [" + query + "]";
  }

  /**
   * Invoked by the search bar when it needs the microphone; the answer arrives in
   * onRequestPermissionsResult under REQUEST_PERMISSION_SPEECH.
   */
  private final SearchBar.SearchBarPermissionListener permissionListener = () -> {
    final String[] PERMISSIONS_SPEECH = {
        Manifest.permission.RECORD_AUDIO
    };
    final int requestCode = REQUEST_PERMISSION_SPEECH;
    ActivityCompat.requestPermissions(this, PERMISSIONS_SPEECH, requestCode);
  };

  @Override protected void onResume() {
    super.onResume();
    // Clear the flag before any deferred voice search so startVoiceRecognition does not defer it
    // again.
    isPaused = false;
    // A recognizer is created only when none exists and no speech callback is installed; with a
    // callback, voice search goes through the system recognizer activity instead.
    if (speechCallback == null && speechRecognizer == null) {
      speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
      binding.searchBar.setSpeechRecognizer(speechRecognizer);
    }
    // A voice request deferred while paused runs now; otherwise any recognition still running is
    // stopped and focus is requested for the text editor.
    if (pendingSpeech) {
      pendingSpeech = false;
      binding.searchBar.startRecognition();
    } else {
      binding.searchBar.stopRecognition();
      findViewById(R.id.lb_search_text_editor).requestFocus();
    }
  }

  @Override public void onPause() {
    // The recognizer is destroyed on every pause, so each resume that needs one builds a fresh
    // recognizer.
    releaseSpeechRecognizer();
    isPaused = true;
    super.onPause();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = (SearchKeyboardBinding) inflateBinding(R.layout.tv_search_activity);
    // Layout animations follow the accessibility setting; with animations disabled the root gets
    // no LayoutTransition, so list visibility changes apply instantly.
    if (WcagHelper.isAnimationsDisabled()) {
      binding.rootLayout.setLayoutTransition(null);
    } else {
      binding.rootLayout.setLayoutTransition(new LayoutTransition());
    }
    binding.searchBar.setSearchBarListener(this);
    binding.searchBar.setPermissionListener(permissionListener);

    // FLAG_ALT_FOCUSABLE_IM keeps the system input method off this window, leaving text entry to
    // the in-layout keyboard.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    //Disable Keyboard.
    final SearchEditText editor = (SearchEditText) findViewById(R.id.lb_search_text_editor);
    editor.setRawInputType(InputType.TYPE_CLASS_TEXT);
    editor.setTextIsSelectable(true);
    editor.setShowSoftInputOnFocus(false);

    //Remove cursor.
    editor.setCursorVisible(false);
    editor.setFocusable(false);
    // Keeps the selection one character past the last edit so the next insert lands after it.
    // Typing a then b gives start 0 then 1, and selections 1 then 2. Deleting b from ab gives
    // start 1, then lastStart drops to 0 because previousLength 2 exceeds 1, and the selection
    // becomes min(1, 1) = 1.
    editor.addTextChangedListener(new TextWatcher() {

      // Last non-zero edit start; an edit at position 0 leaves it unchanged.
      int lastStart = 0;

      // Length after the previous change; a shorter new length marks a deletion.
      int previousLength = 0;

      @Override public void beforeTextChanged(final CharSequence s, final int start,
          final int count, final int after) {
      }

      @Override public void onTextChanged(final CharSequence s, final int start, final int before,
          final int count) {
        if (start > 0) {
          lastStart = start;
        }
        // Move the selection back when text was removed
        if (previousLength > s.length()) {
          if (lastStart > 0) {
            lastStart--;
          } else {
            lastStart = 0;
          }
        }
        // Math.min keeps the selection inside the text, because lastStart + 1 can point past the
        // end.
        editor.setSelection(Math.min(s.length(), lastStart + 1));
      }

      @Override public void afterTextChanged(final Editable s) {
        previousLength = Math.max(s.length(), 0);
      }
    });

    // The keyboard writes into the editor through an InputConnection built from a blank
    // EditorInfo, so no system input method is involved.
    final InputConnection connection = editor.onCreateInputConnection(new EditorInfo());
    binding.keyboard.setInputConnection(connection);

    // Without the microphone permission, fall back to the system speech recognizer.
    boolean RECORD_AUDIO_hasPermission = hasPermission(Manifest.permission.RECORD_AUDIO);
    if (!RECORD_AUDIO_hasPermission) {
      // The callback makes the search bar launch the recognizer activity instead of listening
      // in-app, and setting it also releases any in-app recognizer; a device without such an
      // activity throws ActivityNotFoundException and voice search does nothing.
      setSpeechCallback(() -> {
        try {
          startActivityForResult(buildRecognizerIntent(), REQUEST_SPEECH);
        } catch (ActivityNotFoundException ignored) {
        }
      });
    }
    binding.hintText.setText(TranslationRegistry.translate("search.breadcrumb.suggestions_found"));

    // resultsList holds the suggestion strings and suggestionsList holds the poster results, so
    // each list is used for the other role than its name reads.
    binding.resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    suggestionAdapter = new SuggestionAdapter();

    ItemClickHelper itemClickHelper = ItemClickHelper.of(binding.suggestionsList);
    // Clicking a poster opens the item with the DETAILS PIN action, passing the poster and title
    // views to the rating check; with no adapter yet the click is ignored.
    itemClickHelper.setOnItemClickListener((recyclerView, position, view) -> {
      if (recyclerView.getAdapter() == null) {
        return;
      }
      GenericItem genericItem = ((GenericItemPosterAdapter) recyclerView.getAdapter()).getItems().get(position);
      PlaybackRules.playWithRatingCheckAndViews(genericItem.getContentRating(), genericItem,
          PinDialogFragment.PinAction.DETAILS, this, view.findViewById(R.id.generic_item_poster),
          view.findViewById(R.id.generic_item_title));
    });
    itemClickHelper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
      @Override public void onItemKey(RecyclerView recyclerView, int position, View v, KeyEvent event) {
        // Only key releases act, so one press triggers one action.
        if (event.getAction() != KeyEvent.ACTION_UP) {
          return;
        }
        switch (event.getKeyCode()) {
          case KeyEvent.KEYCODE_MENU:
          case KeyEvent.KEYCODE_BUTTON_Y:
            // Menu keys open a play menu on Fire TV devices
            if (!DeviceUtils.isFireTv(TvSearchActivity.this)) {
              return;
            }
            // A fullscreen transparent dialog offers a translated Play button; pressing it shows
            // progress, reads the item at the same position, opens it through openItem and then
            // dismisses the dialog.
            View menuView = getLayoutInflater().inflate(R.layout.menu_dialog, null);
            Dialog dialog = new Dialog(TvSearchActivity.this,
                android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
            dialog.setContentView(menuView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button playButton = (Button) dialog.findViewById(R.id.play_menu_button);
            TextView optionsText = (TextView) dialog.findViewById(R.id.menu_options);
            dialog.create();
            playButton.setText(TranslationRegistry.translate("vod.buttons.play"));
            optionsText.setText(TranslationRegistry.translate("player.more_options"));
            playButton.setOnClickListener(clicked -> {
              showProgress();
              if (recyclerView.getAdapter() == null) {
                return;
              }
              GenericItem menuItem = ((GenericItemPosterAdapter) recyclerView.getAdapter()).getItems()
                  .get(position);
              TvSearchActivity.this.openItem(menuItem, clicked, position, recyclerView);
              dialog.dismiss();
            });
            dialog.show();
            break;
          // Play keys skip the dialog and open the focused item directly, passing the focused row
          // view.
          case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
          case KeyEvent.KEYCODE_MEDIA_PLAY:
            showProgress();
            if (recyclerView.getAdapter() == null) {
              return;
            }
            GenericItem genericItem = ((GenericItemPosterAdapter) recyclerView.getAdapter()).getItems()
                .get(position);
            TvSearchActivity.this.openItem(genericItem, v, position, recyclerView);
            break;
          default:
            break;
        }
      }
    });
    binding.resultsList.setAdapter(suggestionAdapter);
    // Choosing a suggestion submits it as the query and moves the cursor to the end of the editor
    // text.
    ItemClickHelper.of(binding.resultsList).setOnItemClickListener((recyclerView, position, view) -> {
      submitQuery(((TextView) view).getText());
      editor.setSelection(editor.getText().length());
    });
    // Results are laid out three posters per row, with GridSpacingDecoration adding the gaps.
    final GridLayoutManager gm = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
    binding.suggestionsList.setLayoutManager(gm);
    binding.suggestionsList.addItemDecoration(new GridSpacingDecoration(20));
    applySearchBarStyle();
  }

  /**
   * Recolours the leanback SearchBar from theme colours; text, hint and idle orb colours sit in
   * private library fields, so they are written by field name through ReflectionUtils.
   */
  private void applySearchBarStyle() {
    ReflectionUtils.setFieldValue(binding.searchBar, "mTextColorSpeechMode",
        ThemeDrawables.getColor2("text_primary"), int.class);
    ReflectionUtils.setFieldValue(binding.searchBar, "mTextColor",
        ThemeDrawables.getColor2("text_primary"), int.class);
    ReflectionUtils.setFieldValue(binding.searchBar, "mTextHintColorSpeechMode",
        ThemeDrawables.getColor2("text_secondary"), int.class);
    ReflectionUtils.setFieldValue(binding.searchBar, "mTextHintColor",
        ThemeDrawables.getColor2("text_secondary"), int.class);

    RelativeLayout r = findViewById(R.id.lb_search_bar_items);
    Drawable sidebarBackground = r.getBackground();
    // SRC_ATOP tints the existing background drawable while keeping its shape and transparency.
    sidebarBackground.setColorFilter(ThemeDrawables.getColor2("background_quaternary"),
        PorterDuff.Mode.SRC_ATOP);

    SearchOrbView.Colors orbColors = new SearchOrbView.Colors(ThemeDrawables.getColor2("text_primary"),
        ThemeDrawables.getColor2("text_primary"),
        ThemeDrawables.getColor2("background_secondary"));
    SpeechOrbView speechOrb = findViewById(R.id.lb_search_bar_speech_orb);

    ReflectionUtils.setFieldValue(speechOrb, "mNotListeningOrbColors", orbColors, SearchOrbView.Colors.class);
    // Redraws the orb in its idle state so the replaced colours show at once.
    speechOrb.showNotListening();
  }

  /**
   * Asks the PackageManager about this app's own package; onCreate uses the answer to choose
   * between the in-app recognizer and the system activity.
   */
  private boolean hasPermission(final String permission) {
    final int permissionCheck = getPackageManager().checkPermission(permission, getPackageName());
    return permissionCheck == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Key releases go to the on-screen keyboard before normal handling, so remote keys can drive it.
   */
  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    binding.keyboard.onKeyUp(keyCode, event);
    return super.onKeyUp(keyCode, event);
  }

  @Override public void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful result for the speech request is handled; cancellations and other request
    // codes fall through.
    if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
      handleSpeechResults(data);
    }
  }

  private void handleSpeechResults(final Intent data) {
    final List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    // Only the first candidate is submitted, and a missing or empty list is ignored.
    if (results != null && results.size() > 0) {
      submitQuery(results.get(0));
    }
  }

  @Subscribe @Override public void onOkPin(PinDialogFragment.PinRequest<? extends Parcelable> item) {
    super.onOkPin(item);
  }

  @Override public void onRequestPermissionsResult(final int requestCode,
      final String[] permissions, final int[] grantResults) {
    // Voice search starts only when this screen's microphone request is granted; a denial leaves
    // it idle.
    if (requestCode == REQUEST_PERMISSION_SPEECH && permissions.length > 0 && permissions[0].equals(
        Manifest.permission.RECORD_AUDIO)) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startVoiceRecognition();
      }
    }
  }

  /**
   * The search key starts voice search instead of the default search UI, and returning true marks
   * the request as handled.
   */
  @Override public boolean onSearchRequested() {
    startVoiceRecognition();
    return true;
  }

  /**
   * Non-null when voice search goes through the external recognizer; onResume then skips creating
   * the in-app SpeechRecognizer.
   */
  private SpeechRecognitionCallback speechCallback;

  /**
   * Sets the {@link SpeechRecognitionCallback} for speech.
   */
  public void setSpeechCallback(SpeechRecognitionCallback callback) {
    speechCallback = callback;
    binding.searchBar.setSpeechRecognitionCallback(speechCallback);
    // A callback and an in-app recognizer are not kept together: installing a callback releases
    // any existing recognizer.
    if (callback != null) {
      releaseSpeechRecognizer();
    }
  }

  private void releaseSpeechRecognizer() {
    if (speechRecognizer != null) {
      // The search bar is detached first so it holds no destroyed recognizer; exceptions from
      // destroy are swallowed, and the field is cleared either way.
      binding.searchBar.setSpeechRecognizer(null);
      try {
        speechRecognizer.destroy();
      } catch (Exception e) {
        // ignored
      }
      speechRecognizer = null;
    }
  }

  /**
   * Chooses the playback path by item kind. VOD items play with a rating check. Series and
   * episodes load the result list into BingeManager without the chosen item and open details. EPG
   * items fetch the emission and play it as a historic emission.
   */
  private void openItem(final GenericItem item, final View v, final int position,
                        final RecyclerView recyclerView) {

    if (item.isVod()) {
      PlaybackRules.playWithRatingCheckAndViews(item.getContentRating(), item,
          PinDialogFragment.PinAction.PLAY, TvSearchActivity.this, v.findViewById(R.id.generic_item_poster),
          v.findViewById(R.id.generic_item_title));
    } else if (item.isSeries() || item.isEpisode()) {
      if (recyclerView.getAdapter() == null) {
        return;
      }
      // The item is read again from the adapter at position, and BingeManager receives the full
      // result list with that item then removed by reference id.
      GenericItem genericItem = ((GenericItemPosterAdapter) recyclerView.getAdapter()).getItems()
          .get(position);
      BingeManager.getInstance()
          .setGenericItems(((GenericItemPosterAdapter) recyclerView.getAdapter()).getItems());
      BingeManager.getInstance().removeItemById(genericItem.getReferenceId());
      PlaybackRules.playWithRatingCheck(genericItem.getContentRating(), genericItem, PinDialogFragment.PinAction.DETAILS,
          TvSearchActivity.this);
    } else if (item.isEpg()) {
      // The emission request is asynchronous; both callbacks hide progress, and a null emission
      // only hides it without playing.
      getApi().getEmission(item.getEpgData().getChannelReferenceId(),
          item.getReferenceId()).enqueue(new ServiceListener<Emission>() {
        @Override public void onSuccess(Emission em) {
          if (em != null) {
            PlaybackGuard.playHistoricEmission(TvSearchActivity.this, em);
          }
          hideProgress();
        }
        @Override public void onError(CloudServiceException e) {
          hideProgress();
        }
      }
      );
    }
    // Runs for every item kind, including EPG items before their request has answered.
    hideProgress();
  }

  /**
   * A null query is ignored; otherwise the search bar shows the text, progress appears, and
   * ResultsListener receives the search answer.
   */
  public void submitQuery(CharSequence res) {
    if (res == null) {
      return;
    }
    binding.searchBar.setSearchQuery(res.toString());
    showProgress();

    getApi().search(res.toString()).enqueue(new ResultsListener());
  }

  /**
   * Shows the hint and suggestion rows only when at least one string arrives. Beside visible
   * suggestions the poster grid turns INVISIBLE and keeps its space; otherwise it becomes GONE.
   * Errors leave every list as it was.
   */
  private class SuggestionsListener implements ServiceListener<ArrayList<String>> {

    @Override public void onSuccess(ArrayList<String> strings) {
      if (strings.size() > 0) {
        binding.hintText.setVisibility(View.VISIBLE);
        binding.resultsList.setVisibility(View.VISIBLE);
      } else {
        binding.hintText.setVisibility(View.INVISIBLE);
        binding.resultsList.setVisibility(View.INVISIBLE);
      }

      if (binding.resultsList.getVisibility() == View.VISIBLE) {
        binding.suggestionsList.setVisibility(View.INVISIBLE);
      } else {
        binding.suggestionsList.setVisibility(View.GONE);
      }

      suggestionAdapter.resetItems(strings, true);
    }

    @Override public void onError(CloudServiceException e) {

    }
  }

  private class ResultsListener implements ServiceListener<ArrayList<GenericItem>> {

    @Override public void onSuccess(ArrayList<GenericItem> items) {
      hideProgress();

      // An empty or missing result hides the poster grid by the same rule as the suggestions and
      // shows a toast by message key; otherwise a new GenericItemPosterAdapter replaces the grid's
      // adapter.
      if (items == null || items.isEmpty()) {
        if (binding.resultsList.getVisibility() == View.VISIBLE) {
          binding.suggestionsList.setVisibility(View.INVISIBLE);
        } else {
          binding.suggestionsList.setVisibility(View.GONE);
        }

        showToast("videostoresearch.noresults.message");
      } else {
        binding.suggestionsList.setVisibility(View.VISIBLE);
        binding.suggestionsList.setAdapter(new GenericItemPosterAdapter(items));
      }
    }

    /**
     * Errors clear progress and hand over to the base activity's error display.
     */
    @Override public void onError(final CloudServiceException exception) {
      hideProgress();
      showError();
    }
  }
}
