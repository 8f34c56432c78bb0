/*
 * Captures one spoken phrase and hands it back to the calling activity. onCreate inflates the
 * layout, creates a SpeechRecognizer and starts listening at once. Partial results update
 * titleText as the user speaks. The first final match is shown, set as the activity result under
 * "result_intent_extra_voice_search" with code 5556, and the activity then finishes.
 * applyMultiWindowTheme enlarges the right icon with a recording image when listening starts and
 * shrinks it back with the idle image when it stops. Pressing the right icon starts a new session,
 * the left icon closes the screen, and onDestroy releases the recognizer.
 */
package hr.cs.aviion.ui.search;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;

import app.databinding.RecordingBaseBinding;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public class VoiceSearchActivity extends BaseActivity {

    private RecordingBaseBinding binding;
    private SpeechRecognizer speechRecognizer;


    /**
     * Built fresh for each session, so a language change on Customer applies to the next press of
     * the record icon.
     */
    private Intent buildRecognizerIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Given an hint to the recognizer about what the user is going to say
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Request partial results while the user is speaking
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        // With no language code on the customer the extra is left out and the recognizer picks its
        // own language.
        if(Customer.getInstance().getLanguageCode() != null)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Customer.getInstance().getLanguageCode());

        return intent;
    }

    private void setPromptVisible(boolean isVisible){
        // INVISIBLE rather than GONE keeps the prompt's space in the layout, so nearby views do
        // not move when it toggles.
        binding.subtitleText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

    }

    private void applyMultiWindowTheme(boolean start) {

        // Start scales the icon to 1.5x over 600 ms and stop scales it back to 1x. The image swaps
        // as each animation begins, not when it ends.
        if (start)
            binding.rightIcon.animate().scaleX(1.5f).scaleY(1.5f).setDuration(600).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    binding.rightIcon.setImageResource(R.drawable.ic_record);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            binding.rightIcon.animate().scaleX(1f).scaleY(1F).setDuration(600).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    binding.rightIcon.setImageResource(R.drawable.ic_no_record);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

    }

    private void showText(String text) {
        binding.titleText.setText(text);
    }

    private void returnResult(String text) {
        // Once the activity is finishing, no result is set.
        if (!isFinishing()) {
            Intent intent = new Intent();

            intent.putExtra("result_intent_extra_voice_search", text);
            // The caller must match both this result code and the extra key to read the recognized
            // text.
            setResult(5556, intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (RecordingBaseBinding)inflateBinding(R.layout.activity_voice_search);
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);

        binding.subtitleText.setText(TranslationRegistry.translate("speech.label.tap.request"));
        applyMultiWindowTheme(true);
        speechRecognizer.startListening(buildRecognizerIntent());

        // Every callback updates the views, so the listener must stay attached for the
        // recognizer's whole lifetime.
        speechRecognizer.setRecognitionListener(new RecognitionListener()
        {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Hides the tap prompt and shows the active-listening label once the recognizer
                // accepts audio.
                setPromptVisible(false);
                showText(TranslationRegistry.translate("speech.label.active"));
            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {
                // Only the icon returns to idle here; the transcript stays on screen until a
                // result or error arrives.
                applyMultiWindowTheme(false);

            }

            @Override
            public void onError(int error) {

                // A busy recognizer just shows progress and leaves the icon and prompt as they
                // are. Any other error resets to the idle icon, the tap prompt and the inactive
                // label.
                if (error != SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {

                    hideProgress();
                    applyMultiWindowTheme(false);

                    setPromptVisible(true);
                    showText(TranslationRegistry.translate("speech.label.inactive"));

                } else {
                    showProgress();
                }



            }

            @Override
            public void onResults(Bundle results)
            {

                // The first entry of the recognition list is taken as the best match.
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (matches != null && !matches.isEmpty()) {
                    showText(matches.get(0));
                    returnResult(matches.get(0));
                }

                // Finishes even when nothing was recognized; with no setResult call the caller
                // receives RESULT_CANCELED.
                finish();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                // Partial matches only change the displayed text and never become the returned
                // result.
                ArrayList<String> matches = partialResults
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                if (matches != null && !matches.isEmpty())
                    showText(matches.get(0));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        });

        binding.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Acts on ACTION_DOWN only, and returning false leaves the event unconsumed for the view's
        // other handling.
        binding.rightIcon.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                applyMultiWindowTheme(true);
                // Clears the previous transcript before the new session begins.
                showText(" ");
                setPromptVisible(false);
                speechRecognizer.startListening(buildRecognizerIntent());
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer's connection; it must not be used after this.
        speechRecognizer.destroy();
    }

}
