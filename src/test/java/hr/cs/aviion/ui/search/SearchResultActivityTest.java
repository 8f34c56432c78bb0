/*
 * Drives the toolbar search of the video store and of the favourites screen, and the voice search.
 * On the store, a submitted query with no hits must raise the no-results toast. Typed text must
 * fill a SuggestionAdapter list, and a tapped suggestion must put a GenericItemFragment holding
 * the hit into main_content. On favourites, the same kind of submit starts SearchResultActivity
 * instead. The voice test checks that the heard word and the prompt lie clear of the record
 * button, then feeds the store the phrase as VoiceSearchActivity's result.
 */
package hr.cs.aviion.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.grid.GenericItemFragment;
import hr.cs.aviion.ui.favorites.FavoritesActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;
import hr.hajduk.tv.R;

/**
 * Job 23: the search in the store's toolbar. A query with no hits says so; typing offers the server's suggestions,
 * a tapped suggestion runs the catalogue search, its hits are shown and a hit opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @Test
    public void aTypedQueryShowsItsSuggestionsAndHitsAndAHitOpensItsDetails() throws Exception {
        VideoStoreActivity store = VideoStoreActivityTest.openStore();
        assertTrue(Finger.tap(store, store.findViewById(R.id.action_search)));
        // The text field inside the appcompat SearchView that the search action opened.
        EditText field = store.findViewById(androidx.appcompat.R.id.search_src_text);

        field.setText("nigdje");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LoggedIn.settle();
        // For a query with no hits, the store shows its translated no-results text as the latest
        // toast rather than a list.
        assertEquals(TranslationRegistry.translate("videostoresearch.noresults.message"), ShadowToast.getTextOfLatestToast());

        // The text is set but not submitted, so only the suggestions path runs; the suggestion
        // list is found by its adapter type.
        field.setText("ljet");
        LoggedIn.settle();
        VideoStoreActivityTest.tap(store, suggestionList(store.getWindow().getDecorView()), "Ljeto na Marjanu");

        View results = store.findViewById(R.id.main_content);
        // The tapped suggestion must have replaced the store's main content with the results
        // fragment.
        assertTrue(store.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof GenericItemFragment);
        assertNotNull(LoggedIn.withText(results, "Ljeto na Marjanu"));
        VideoStoreActivityTest.tap(store, results, "Ljeto na Marjanu");
        // Swiping up on the opened details must bring the "Pokreni" label into view.
        assertNotNull(LoggedIn.withText(VideoStoreActivityTest.swipeUp(store), "Pokreni"));
    }

    @Test
    public void aSearchOnAScreenWithoutTabsOpensTheResultsScreen() throws Exception {
        ActivityHome home = LoggedIn.home();
        VideoStoreActivityTest.tap(home, home.getWindow().getDecorView(), TranslationRegistry.translate("favorites.title"));
        FavoritesActivity favourites = LoggedIn.start(FavoritesActivity.class, LoggedIn.next());
        // The favourites screen has no tabs for results, so the submit below is expected to start
        // SearchResultActivity.
        assertTrue(Finger.tap(favourites, favourites.findViewById(R.id.action_search)));
        EditText field = favourites.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText("ljeto");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LoggedIn.settle();

        Intent intent = LoggedIn.next();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        SearchResultActivity results = LoggedIn.start(SearchResultActivity.class, intent);
        VideoStoreActivityTest.tap(results, results.findViewById(R.id.main_content), "Ljeto na Marjanu");
        assertNotNull(LoggedIn.withText(VideoStoreActivityTest.swipeUp(results), "Pokreni"));
    }

    @Test
    public void theVoiceItemOpensVoiceSearchAndItsPhraseIsSearched() throws Exception {
        VideoStoreActivity store = VideoStoreActivityTest.openStore();
        assertTrue(Finger.tap(store, store.findViewById(R.id.action_voice_search)));
        // The store starts voice search for a result, so the intent is read from the for-result
        // queue.
        Intent voice = shadowOf(store).getNextStartedActivityForResult().intent;
        assertEquals(VoiceSearchActivity.class.getName(), voice.getComponent().getClassName());
        VoiceSearchActivity listening = LoggedIn.start(VoiceSearchActivity.class, voice);
        View prompt = LoggedIn.withText(listening.getWindow().getDecorView(), TranslationRegistry.translate("speech.label.tap.request"));
        // The recogniser hears a word: it is drawn clear of the listening circle (grown 1.5x), as is the prompt.
        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(java.util.Arrays.asList("ljeto")));
        // The partial results carry the heard words and go to the latest recogniser the screen
        // created.
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(heard);
        LoggedIn.settle();
        android.graphics.Rect circle = new android.graphics.Rect(), word = new android.graphics.Rect(), below = new android.graphics.Rect();
        listening.findViewById(R.id.button_record).getHitRect(circle);
        LoggedIn.withText(listening.getWindow().getDecorView(), "ljeto").getHitRect(word);
        prompt.getHitRect(below);
        // Hit rectangles are in each view's parent coordinates; the word must have a height and
        // must not overlap the record button, and neither may the prompt.
        assertTrue(circle.toShortString() + " " + word.toShortString(), word.height() > 0 && !android.graphics.Rect.intersects(circle, word));
        assertTrue(!android.graphics.Rect.intersects(circle, below));

        // What VoiceSearchActivity hands back once the recogniser has heard the phrase.
        shadowOf(store).receiveResult(voice, 5556, new Intent().putExtra("result_intent_extra_voice_search", "ljeto"));
        // The phrase handed back under "result_intent_extra_voice_search" must run the catalogue
        // search, filling main_content with its hits.
        LoggedIn.settle();
        assertTrue(store.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof GenericItemFragment);
        assertNotNull(LoggedIn.withText(store.findViewById(R.id.main_content), "Ljeto na Marjanu"));
    }

    private static View suggestionList(View view) {
        // Returns the first RecyclerView whose adapter is a SuggestionAdapter, searching
        // depth-first; the instanceof test in the loop condition keeps plain views out of the
        // cast, and null means none was found.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SuggestionAdapter) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = suggestionList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
