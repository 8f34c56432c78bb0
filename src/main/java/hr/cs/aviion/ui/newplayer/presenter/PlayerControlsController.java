/*
 * Drives the player's on-screen controls and the live-TV panels, mostly by playing YoYo view
 * animations and switching view visibility when they start or end. A touch listener on the content
 * frame records where each gesture began. On release it uses the overlay frame's visibility, its
 * alpha (0 or 1) and the distance moved to pick one of four handlers: fade the overlay in, hide it
 * at once, change list bottom margins, or enter picture-in-picture. Showing the overlay starts a
 * five-second java.util.Timer whose task moves to the UI thread and fades the overlay out again,
 * unless playback is paused, seeking, erroring, casting or in picture-in-picture. The list and
 * secondary bindings arrive later through setters, and the margin code skips whichever is still
 * null. The live-TV panel methods take their binding as an argument and keep running hide or
 * bounce animations in fields, so a later show can stop them.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.core.common.SelectableListAdapter.BindingViewHolder;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.tv.animation.AnimationListenerAdapter;
import hr.cs.aviion.tv.animation.AnimatorListenerAdapter2;
import hr.cs.aviion.tv.animation.CardAnimations;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.ui.newplayer.EpgFragment;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.cs.aviion.ui.newplayer.adapters.LiveEpgAdapter;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.databinding.BottomItemBinding;
import app.databinding.FrameLayoutsBinding;
import app.databinding.ItemBinding;
import app.databinding.LiveChannelBaseBinding;
import app.databinding.LiveTvBinding;
import app.databinding.PlayerControlsBinding4;
import app.databinding.ToolbarListBinding;
import app.databinding.TvPlayerBinding;

public class PlayerControlsController {
    private final PlayerActivity activity;
    private final ToolbarListBinding binding;
    private TvPlayerBinding secondaryBinding;
    private PlayerControlsBinding4 listBinding;
    /**
     * Null until the first scheduleAutoHide. After that it always holds the latest timer, even
     * once cancelled, so a non-null value only means an auto-hide was scheduled at some point.
     */
    private Timer hideTimer;
    /**
     * Holds the coordinates of the latest ACTION_DOWN on contentFrame. isTouchMoved, isSwipeUp and
     * handleSwipe compare the release point against them, so an UP without a preceding DOWN is
     * compared with stale values.
     */
    private float touchDownY = 0f;
    private float touchDownX = 0f;
    /**
     * Set and read only by hideZPanel, which stops a still-running slide-out before starting
     * another; zPanelBounceAnimator plays the same role for showZPanel.
     */
    private YoYo.YoYoString zPanelAnimator;
    private YoYo.YoYoString zPanelBounceAnimator;
    /**
     * Set only by hideLeftPanel and cleared only by showLeftPanel. While it is non-null
     * hideLeftPanel does nothing, so the left panel is hidden at most once between two
     * showLeftPanel calls; rightPanelAnimator follows the same rule for the right panel.
     */
    private YoYo.YoYoString leftPanelAnimator;
    private YoYo.YoYoString rightPanelAnimator;
    /**
     * Optional; when it is set, hideControls asks it to dismiss its popup before the overlay
     * fades.
     */
    private PlayerListPresenter callback;
    /**
     * Touch handling is wired at once, so the binding's content and overlay frames must already
     * exist; the list and secondary bindings stay null until their setters run.
     */
    public PlayerControlsController(PlayerActivity activity, ToolbarListBinding binding) {
        this.activity = activity;
        this.binding = binding;
        setupTouchListener();
    }

    /**
     * Matches a release that moved no more than 5 px while the overlay is fully hidden (GONE and
     * alpha 0). hideControlsIfNeeded then reaches its last branch and fades the overlay in over
     * 300 ms, unless the controls are locked or picture-in-picture is active.
     */
    private boolean handleTapToShow(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP &&
                binding.overlayFrame.getVisibility() == View.GONE &&
                !isTouchMoved(event) &&
                binding.overlayFrame.getAlpha() == 0) {

            hideControlsIfNeeded();
            return true;
        }
        return false;
    }
    /**
     * Needs a hidden overlay and a release more than 200 px below the press (see isSwipeUp).
     * Picture-in-picture is entered only for a PlayerActivityWithPip on a device the helper
     * reports as capable; otherwise false is returned and the event is still consumed by the
     * listener.
     */
    private boolean handleSwipeUpToPip(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP &&
                binding.overlayFrame.getVisibility() == View.GONE &&
                isTouchMoved(event) &&
                binding.overlayFrame.getAlpha() == 0 &&
                isSwipeUp(event)) {

            if (activity instanceof PlayerActivityWithPip &&
                    PictureInPictureHelper.supportsPictureInPicture(activity)) {
                activity.enterPictureInPictureMode(PictureInPictureHelper.buildPipParams());
                return true;
            }
        }
        return false;
    }
    /**
     * Runs for a gesture that moved more than 5 px while the overlay is fully shown. With playback
     * running, hideControlsIfNeeded only restarts the five-second timer. handleSwipe then resizes
     * the lists by the vertical direction, and hideOnScroll makes later scrolls of the episode
     * list restart the timer the same way.
     */
    private boolean handleTapToHide(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP &&
                binding.overlayFrame.getVisibility() == View.VISIBLE &&
                isTouchMoved(event) &&
                binding.overlayFrame.getAlpha() == 1.0F) {

            hideControlsIfNeeded();
            handleSwipe(event);
            hideOnScroll();

            return true;
        }
        return false;
    }
    /**
     * Every scroll listener on the episode list is cleared before one is added, so repeated drags
     * keep exactly one such listener instead of stacking them; listeners added elsewhere are
     * removed too. Each scroll callback calls hideControlsIfNeeded, which restarts the auto-hide
     * timer when the overlay is visible and playback is running.
     */
    private void hideOnScroll() {
        if (listBinding != null) {
            PlayerControlsBinding4 currentListBinding = this.listBinding;
            currentListBinding.episodesList.clearOnScrollListeners();
            listBinding.episodesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    hideControlsIfNeeded();
                }
            });
        }
    }
    /**
     * On TV the dimension resource is already in pixels; off TV the value is treated as dp. Off TV,
     * -100 dp at density 2.0 gives -200 px, and at density 1.5
     * it gives -150 px. The cast truncates toward zero.
     */
    private void applyDimenMargins() {
        // Both targets get the same value. The casts assume the list and grid have layout params
        // that extend MarginLayoutParams; other params throw ClassCastException.
        int bottomMargin = DeviceUtils.isTvDevice(activity) ? (int) activity.getResources().getDimension(R.dimen.tv_details_bottom_list_bottom_margin) : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -100f,
                activity.getResources().getDisplayMetrics()
        );

        if (listBinding != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listBinding.episodesList.getLayoutParams();
            // setMargins only changes the params object; setLayoutParams is what makes the view
            // request a new layout.
            params.setMargins(0, 0, 0, bottomMargin);
            listBinding.episodesList.setLayoutParams(params);
        }
        
        if(secondaryBinding != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) secondaryBinding.thumbnailGrid.getLayoutParams();
            params.setMargins(0, 0, 0, bottomMargin); 
            secondaryBinding.thumbnailGrid.setLayoutParams(params);
        }
    }
    private void applyDefaultMargins() {
        // This is raw pixels, not dp, because setMargins takes px, so the margin is 5 px at any
        // density.
        int bottomMarginDefault = 5;

        if (listBinding != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listBinding.episodesList.getLayoutParams();
            params.setMargins(0, 0, 0, bottomMarginDefault);
            listBinding.episodesList.setLayoutParams(params);
        }
        
        if (secondaryBinding != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) secondaryBinding.thumbnailGrid.getLayoutParams();

            params.setMargins(0, 0, 0, bottomMarginDefault);
            secondaryBinding.thumbnailGrid.setLayoutParams(params);
        }
    }
    /**
     * A cancelled java.util.Timer cannot schedule again, so a new Timer, with its own background
     * thread, is created each time. The only caller, restartAutoHide, cancels the previous timer
     * first.
     */
    private void scheduleAutoHide() {
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's thread, so the view work is posted to the UI
                // thread. The finishing check skips that work once the activity is closing.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(PlayerControlsController.this::showControlsIfAllowed);
                }
            }
        }, 5000L);
    }
    private void setupTouchListener() {
        // Returning true in every case consumes each event that reaches this listener. Claiming
        // the DOWN is what keeps the following MOVE and UP events coming here, and contentFrame's
        // own onTouchEvent never runs.
        binding.contentFrame.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownY = event.getY();
                touchDownX = event.getX();
            }
            // Any event that reaches the listener, including DOWN and MOVE, resets the binge
            // counter.
            BingeManager.getInstance().resetCounter();

            // The first handler that returns true ends the chain. All four need ACTION_UP, and
            // their conditions on overlay state and movement exclude each other. While a fade is
            // partway through, the alpha is neither 0 nor 1, so none of them matches.
            if (handleTapToShow(event)) return true;
            if (handleTapToHideIfVisible(event)) return true;
            if (handleTapToHide(event)) return true;
            if (handleSwipeUpToPip(event)) return true;

            return true;
        });
    }

    private void setupFocusListener(){
        // Requires secondaryBinding, which setSecondaryBinding assigns first. On any focus change
        // in the tree, a focused child in the thumbnail grid forces full opacity; otherwise the
        // activity's controls-focus flag decides. The second check runs afterwards and, when the
        // controls list has a focused row, overrides the first result with that flag.
        secondaryBinding.dualLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                if(secondaryBinding.thumbnailGrid.getLayoutManager() != null){
                    if(secondaryBinding.thumbnailGrid.getLayoutManager().getFocusedChild() != null) {
                        setControlsAlpha(true);
                    } else {
                        if (activity != null) {
                            setControlsAlpha(activity.isControlsFocused());
                        }
                    }
                }
                if(activity != null && activity.getControlsFragment() != null){
                    if(activity.getControlsFragment().getListFragment().getRecyclerView() != null &&
                            activity.getControlsFragment().getListFragment().getRecyclerView().getLayoutManager() != null &&
                            activity.getControlsFragment().getListFragment().getRecyclerView().getFocusedChild() != null) {
                        setControlsAlpha(activity.isControlsFocused());
                    }
                }
            }
        });
        // Applies the current state once, since the listener only reacts to later focus changes.
        if(activity != null) {
            setControlsAlpha(activity.isControlsFocused());
        }
    }
    /**
     * Always cancels first, so this path leaves at most one pending hide. isInPictureInPictureMode
     * exists only from API 24 (N), hence the version split. Below N the timer is scheduled without
     * the finishing or PiP checks, though the task itself still checks isFinishing.
     */
    public void restartAutoHide() {
        cancelHideTimer();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (activity != null && !activity.isFinishing() && !activity.isInPictureInPictureMode()) {
                scheduleAutoHide();
            }
        } else {
            scheduleAutoHide();
        }
    }
    /**
     * A still tap on the fully shown overlay hides it now instead of waiting for the timer. The
     * pending task is cancelled, and showControlsIfAllowed runs the same checks the timer would
     * before fading out over 300 ms. Nothing happens until some auto-hide has been scheduled,
     * because hideTimer starts null.
     */
    private boolean handleTapToHideIfVisible(MotionEvent event) {
        if (hideTimer != null &&
                event.getAction() == MotionEvent.ACTION_UP &&
                binding.overlayFrame.getVisibility() == View.VISIBLE &&
                !isTouchMoved(event) &&
                binding.overlayFrame.getAlpha() == 1.0f) {

            cancelHideTimer();
            showControlsIfAllowed();

            return true;
        }
        return false;
    }

    /**
     * True when the release is more than 5 px from the press on either axis. For example, press
     * (100,100) and release (103,108) give dy = -8 < -5, so the touch counts as moved; exactly 5
     * px counts as still.
     */
    private boolean isTouchMoved(MotionEvent event) {
        return (touchDownY - event.getY() > 5 || touchDownY - event.getY() < -5) ||
                touchDownX - event.getX() > 5 || touchDownX - event.getX() < -5;
    }

    public void resetLayout() {
        this.applyDefaultMargins();
    }

    /**
     * View Y grows downward, so this is true when the release lies more than 200 px below the
     * press. Press y=300 and release y=520 give 220 > 200, which is true; a release at y=500
     * (exactly 200) gives false.
     */
    private boolean isSwipeUp(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP &&
                touchDownY < event.getY() && event.getY() - touchDownY > 200f;
    }

    /**
     * Only stores the binding. The scroll listener is attached by hideOnScroll on the next moved
     * gesture, and the margin methods skip the list while this is null.
     */
    public void setListBinding(PlayerControlsBinding4 binding) {
        this.listBinding = binding;
    }
    

    
    /**
     * Stopping and clearing leftPanelAnimator re-enables hideLeftPanel. The bounce-in plays only
     * when the panel is not VISIBLE, and the panel is made VISIBLE as the animation starts so the
     * slide from the left can be seen.
     */
    public void showLeftPanel(LiveTvBinding liveBinding) {
        if (leftPanelAnimator != null) {
            leftPanelAnimator.stop(false);
            leftPanelAnimator = null;
        }

        if (liveBinding.bottomPanel.getVisibility() != View.VISIBLE) {
            YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInLeft);
            animationBuilder.duration(WcagHelper.getAdjustedDuration(250L));
            animationBuilder.withListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationStart(Animator animation) {
                    liveBinding.bottomPanel.setVisibility(View.VISIBLE);
                }
            });
            animationBuilder.playOn(liveBinding.bottomPanel);
        }
    }

    /**
     * The result depends on overlay state. With the overlay VISIBLE, it restarts the timer when
     * playing and does nothing when paused. Otherwise it fades the overlay in over 300 ms unless
     * the controls are locked or either picture-in-picture check is true. Example: paused, overlay
     * GONE, not locked gives showControlsDelayed(300).
     */
    public void hideControlsIfNeeded() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && activity.isInPictureInPictureMode()) {
            return;
        }

        if (activity.isPlaying() && binding.overlayFrame.getVisibility() == View.VISIBLE &&
                !PictureInPictureHelper.isInPipMode()) {
            restartAutoHide();
            return;
        }
        if (!activity.isPlaying() && binding.overlayFrame.getVisibility() == View.VISIBLE &&
                !PictureInPictureHelper.isInPipMode()) {
            return;
        }

        if (activity.isControlsLocked()) {
            return;
        }
        
        if (PictureInPictureHelper.isInPipMode()) {
            return;
        }

        int delay = 300;
        showControlsDelayed(delay);
    }

    /**
     * Order matters: the field is assigned before setupFocusListener, which dereferences it. Each
     * call adds another global focus listener, and earlier ones stay registered; since they read
     * the field, they act on the newest binding.
     */
    public void setSecondaryBinding(TvPlayerBinding binding) {
        this.secondaryBinding = binding;
        this.setupFocusListener();
    }
    
    /**
     * The argument becomes the fade duration in milliseconds, and the fade starts at once. Passing
     * true makes the auto-hide timer restart when the fade ends.
     */
    public void showControlsDelayed(int delay) {
        showControls(delay, true);
    }
    
    /**
     * Uses a fixed 300 ms, unlike the panel animations that go through WcagHelper. The toolbar
     * becomes GONE only when the fade ends.
     */
    private void hideHeader() {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.FadeOut);
        animationBuilder.duration(300L);
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.toolbar.setVisibility(View.GONE);
            }
        });
        animationBuilder.playOn(binding.toolbar);
    }
    /**
     * Public entry for the density-based margins. handleSwipe calls it on a downward drag, and
     * setControlsAlpha calls it when the controls lose focus.
     */
    public void applyBottomMargins() {
        applyDimenMargins();
    }
    /**
     * Run by the auto-hide timer and by a still tap on the shown overlay. It fades the overlay and
     * toolbar out over 300 ms unless an error is shown, a cast session is connected, playback is
     * paused or seeking, or the helper reports picture-in-picture.
     */
    public void showControlsIfAllowed() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.isErrorShown() || CastManager.getInstance().isCastConnected()) {
            return;
        }
        if ((!activity.isPlaying() || activity.isSeeking()) && !PictureInPictureHelper.isInPipMode()) { 
            return;
        }
        
        if (PictureInPictureHelper.isInPipMode()) {
            return;
        }

        hideControls(300);
    }

    /**
     * A vertical distance above 200 px picks the layout. A release below the press applies the
     * density-based margins, and a release above it restores the 5 px default. For example, press
     * 400 and release 150 (250 up) calls resetLayout; smaller drags change nothing.
     */
    private void handleSwipe(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP &&
                touchDownY < event.getY() && event.getY() - touchDownY > 200f) {
            applyBottomMargins();
        } else if (event.getAction() == MotionEvent.ACTION_UP &&
                touchDownY > event.getY() && touchDownY - event.getY() > 200f) {
            resetLayout();
        }
    }

    /**
     * Cancelling drops the pending task and ends the timer's thread. The field keeps the cancelled
     * timer until restartAutoHide replaces it.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }
    /**
     * Walks only the rows currently attached to channelList, so off-screen rows are untouched.
     * Each row whose arrow is activated, or that is bound to the given position, flips and then
     * toggles its activated state using the value read before the flip. Example: arrow 3 is active
     * and position is 5, so both flip, 3 ends off and 5 ends on; passing 3 instead just turns 3
     * off.
     */
    public void animateItemActivation(LiveTvBinding liveTvBinding, int position) {
        for (int i = 0; i < liveTvBinding.channelList.getChildCount(); i++) {
            View child = liveTvBinding.channelList.getChildAt(i);
            if (child != null) {
                int childPosition = liveTvBinding.channelList.getChildAdapterPosition(child);
                // Both casts assume every channel row is a BindingViewHolder whose binding is a
                // LiveChannelBaseBinding.
                BindingViewHolder holder = (BindingViewHolder)liveTvBinding.channelList.getChildViewHolder(child);
                boolean isActivated = ((LiveChannelBaseBinding) holder.binding).arrowButton.isActivated();
                
                // The NO_POSITION check means a position of -1 never matches a row that is being
                // removed or is not yet bound.
                if (isActivated || (position == childPosition && childPosition != RecyclerView.NO_POSITION)) {
                    CardAnimations.flipVertical(((LiveChannelBaseBinding) holder.binding).arrowButton, new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {
                            ((LiveChannelBaseBinding) holder.binding).arrowButton.setActivated(!isActivated);
                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {}

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {}

                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {}
                    });
                }
            }
        }
    }

    /**
     * The steps run at once: the popup is dismissed, the activity is notified, the toolbar fade
     * starts, and the overlay fades over the given milliseconds. The overlay becomes GONE only at
     * the end, so until then handleTapToShow's GONE check fails.
     */
    public void hideControls(int duration) {
        if(activity == null) return;
        if(callback != null){
            callback.dismissPopup();
        }
        activity.onControlsHidden();
        hideHeader();
        
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.FadeOut);
        animationBuilder.duration(duration);
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.overlayFrame.setVisibility(View.GONE);
            }
        });

        animationBuilder.playOn(binding.overlayFrame);
    }
    /**
     * Notifies the activity and fades the toolbar and overlay in together. At the end, a locked
     * state leaves the overlay's visibility and the timer untouched. Otherwise the overlay becomes
     * VISIBLE, and restartTimer chooses between a fresh five-second auto-hide and cancelling it,
     * which keeps the controls up.
     */
    public void showControls(int duration, boolean restartTimer) {
        if (activity == null) return;

        activity.onControlsShown();

        fadeInFooter(duration);

        YoYo.AnimationComposer showAnimation = YoYo.with(Techniques.FadeIn);
        showAnimation.duration(duration);
        showAnimation.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (activity.isControlsLocked()) {
                    return;
                }

                binding.overlayFrame.setVisibility(View.VISIBLE);

                if (restartTimer) {
                    restartAutoHide();
                } else {
                    cancelHideTimer();
                }
            }
        });
        showAnimation.playOn(binding.overlayFrame);
    }
    
    /**
     * 0 dp is 0 px at any density, so the item's bottom margin is cleared; its details become
     * visible and the item is marked activated.
     */
    private void showBottomItem(BottomItemBinding item) {
        int pixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0,
                activity.getResources().getDisplayMetrics()
        );
        if (item != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.itemView.getLayoutParams();
            params.setMargins(0, 0, 0, pixels);
            item.details.setVisibility(View.VISIBLE);
            item.itemView.setLayoutParams(params);
            item.itemView.setActivated(true);
        }
    }
    
    /**
     * -130 dp makes the bottom margin negative: -260 px at density 2.0, or -195 px at 1.5. The
     * details are hidden and the activated state is cleared.
     */
    private void hideBottomItem(BottomItemBinding item) {
        int pixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                -130f,
                activity.getResources().getDisplayMetrics()
        );
        if (item != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.itemView.getLayoutParams();
            params.setMargins(0, 0, 0, pixels);
            item.details.setVisibility(View.GONE);
            item.itemView.setLayoutParams(params);
            item.itemView.setActivated(false);
        }
    }
    /**
     * The toolbar is faded in but made VISIBLE at the end only on non-TV devices, so on TV a
     * toolbar that hideHeader left GONE stays GONE.
     */
    private void fadeInFooter(int duration) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.FadeIn);
        animationBuilder.duration(duration);
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!DeviceUtils.isTvDevice(activity)) {
                    binding.toolbar.setVisibility(View.VISIBLE);
                }

            }
        });
        animationBuilder.playOn(binding.toolbar);
    }
    /**
     * stop(false) cancels a running slide-out without restoring the view's original state. The EPG
     * list then slides out only if it is VISIBLE, and epgList and emptyGroup become GONE when the
     * slide ends.
     */
    public void hideZPanel(LiveTvBinding liveBinding) {
        if (zPanelAnimator != null && zPanelAnimator.isRunning()) {
            zPanelAnimator.stop(false);
        }

        if (liveBinding.epgList.getVisibility() == View.VISIBLE) {
            YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideOutLeft);
            animationBuilder.duration(WcagHelper.getAdjustedDuration(1000L));
            animationBuilder.withListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    liveBinding.epgList.setVisibility(View.GONE);
                    liveBinding.emptyGroup.setVisibility(View.GONE);
                }
            });
            zPanelAnimator = animationBuilder.playOn(liveBinding.epgList);
        }
    }

    /**
     * Slides out over the adjusted 250 ms and sets the panel GONE at the end. It is skipped when
     * the panel is not VISIBLE, or when a hide has already started since the last showLeftPanel.
     */
    public void hideLeftPanel(LiveTvBinding liveBinding) {
        if (liveBinding.bottomPanel.getVisibility() == View.VISIBLE && leftPanelAnimator == null) {
            YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideOutLeft);
            animationBuilder.duration(WcagHelper.getAdjustedDuration(250L));
            animationBuilder.withListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    liveBinding.bottomPanel.setVisibility(View.GONE);
                }
            });
            leftPanelAnimator = animationBuilder.playOn(liveBinding.bottomPanel);
        }
    }

    /**
     * Follows the same rules as hideLeftPanel, and the side panel must also still be attached to a
     * parent.
     */
    public void hideRightPanel(LiveTvBinding liveBinding) {
        if (liveBinding.sidePanel.getVisibility() == View.VISIBLE && rightPanelAnimator == null && liveBinding.sidePanel.getParent() != null) {
            YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideOutRight);
            animationBuilder.duration(WcagHelper.getAdjustedDuration(250L));
            animationBuilder.withListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    liveBinding.sidePanel.setVisibility(View.GONE);
                }
            });
            rightPanelAnimator = animationBuilder.playOn(liveBinding.sidePanel);
        }
    }

    /**
     * Unlike showLeftPanel, this bounces in whatever the current visibility, so an already visible
     * panel replays the bounce. Clearing the handle re-enables hideRightPanel.
     */
    public void showRightPanel(LiveTvBinding liveBinding) {
        if (rightPanelAnimator != null) {
            rightPanelAnimator.stop(false);
            rightPanelAnimator = null;
        }

        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInRight);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(250L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator animation) {
                liveBinding.sidePanel.setVisibility(View.VISIBLE);
            }
        });
        animationBuilder.playOn(liveBinding.sidePanel);
    }

    /**
     * Fades channelList over the adjusted 400 ms; its visibility follows hideFlag only when the
     * fade ends.
     */
    private void fadeSPanel(LiveTvBinding liveBinding,boolean hideFlag) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(hideFlag ? Techniques.FadeOut : Techniques.FadeIn);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveBinding.channelList.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
            }
        });
        animationBuilder.playOn(liveBinding.channelList);
    }

    /**
     * Only epgList is animated; sidePanel and emptyGroup switch visibility at the end without a
     * fade. When showing, emptyGroup appears only if navigation instructions are enabled.
     */
    private void fadeZAndWPanels(LiveTvBinding liveBinding,boolean hideFlag) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(hideFlag ? Techniques.FadeOut : Techniques.FadeIn);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveBinding.epgList.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
                liveBinding.sidePanel.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
                liveBinding.emptyGroup.setVisibility(hideFlag ? View.GONE : 
                    (WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE));
            }
        });
        animationBuilder.playOn(liveBinding.epgList);
    }

    /**
     * When showing, the grid requests focus only after it is VISIBLE at the end, because a GONE
     * view cannot take focus.
     */
    private void fadeHPanel(LiveTvBinding liveBinding,boolean hideFlag) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(hideFlag ? Techniques.FadeOut : Techniques.FadeIn);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                liveBinding.gridList.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
                if (!hideFlag) {
                    liveBinding.gridList.requestFocus(); 
                }
            }
        });
        animationBuilder.playOn(liveBinding.gridList);
    }

    /**
     * Uses the same adjusted 400 ms fade for infoPanel, with visibility set when the fade ends.
     */
    private void fadeInfoPanel(LiveTvBinding liveBinding,boolean hideFlag) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(hideFlag ? Techniques.FadeOut : Techniques.FadeIn);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                liveBinding.infoPanel.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
            }
        });
        animationBuilder.playOn(liveBinding.infoPanel);
    }

    /**
     * EPG adapter selections are cleared at once, while the controls bar is set GONE and the
     * auto-hide timer restarted only when the zoom-out ends. The cast assumes epgList uses a
     * LiveEpgAdapter.
     */
    public void hideAdapterPanel(LiveTvBinding liveBinding) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.ZoomOutDown);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveBinding.controlsBar.setVisibility(View.GONE);
                restartAutoHide();
            }
        });
        animationBuilder.playOn(liveBinding.controlsBar);
        if(liveBinding.epgList.getAdapter() != null)
            ((LiveEpgAdapter) liveBinding.epgList.getAdapter()).deselectAll();
    }
    
    /**
     * Starts both fades at the same moment with the same 400 ms base duration.
     */
    public void fadeAllPanels(LiveTvBinding liveBinding,boolean hideFlag) {
        fadeSPanel(liveBinding,hideFlag);
        fadeZAndWPanels(liveBinding,hideFlag);

    }

    /**
     * Fades the grid and the info panel together; when showing, the grid then takes focus.
     */
    public void fadeGridAndInfoPanels(LiveTvBinding liveBinding,boolean hideFlag) {
        fadeHPanel(liveBinding,hideFlag);
        fadeInfoPanel(liveBinding,hideFlag);
    }
    
    /**
     * A running bounce-in is stopped before a new one starts. Visibility is set at both start and
     * end, so the end pass undoes a GONE written in between, for example by hideZPanel's end
     * listener. The end then focuses the current channel's row; findViewHolderForAdapterPosition
     * returns null for a row not laid out, and focus is then left as it is.
     */
    public void showZPanel(LiveTvBinding liveBinding,int currentChannel) {
        if (zPanelBounceAnimator != null && zPanelBounceAnimator.isRunning()) {
            zPanelBounceAnimator.stop(false);
        }
        
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInLeft);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(1000L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator animation) {

                liveBinding.epgList.setVisibility(View.VISIBLE);
                liveBinding.emptyGroup.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                liveBinding.epgList.setVisibility(View.VISIBLE);
                liveBinding.emptyGroup.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
                BindingViewHolder holder = (BindingViewHolder) liveBinding.epgList.findViewHolderForAdapterPosition(currentChannel);
                if (holder != null) {
                    ((ItemBinding) holder.binding).container.requestFocus();
                }

            }
        });
        zPanelBounceAnimator = animationBuilder.playOn(liveBinding.epgList);
    }

    /**
     * The controls bar is made VISIBLE and the caller's transaction committed as the bounce
     * starts, so the fragment appears together with the bar. No duration is set, so the library
     * default applies.
     */
    public void showAfterFragment(LiveTvBinding liveBinding,FragmentTransaction ft) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInUp);
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationStart(Animator animation) {
                liveBinding.controlsBar.setVisibility(View.VISIBLE);
                ft.commit();

            }
        });
        animationBuilder.playOn(liveBinding.controlsBar);
    }

    /**
     * Uses the same pattern for bottomFrame: an adjusted 400 ms fade, then visibility set from
     * hideFlag at the end.
     */
    public void fadeFrame(FrameLayoutsBinding frameBinding, boolean hideFlag) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(hideFlag ? Techniques.FadeOut : Techniques.FadeIn);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(400L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frameBinding.bottomFrame.setVisibility(hideFlag ? View.GONE : View.VISIBLE);
            }
        });
        animationBuilder.playOn(frameBinding.bottomFrame);
    }

    /**
     * position must be a valid index of list. If the container is already VISIBLE it stays put,
     * and the fragment is kept when the tagged one shows an emission with the same reference ID.
     * Otherwise the container slides down while the replacement commits right away. Both paths
     * cancel the auto-hide timer, and hideEpgDetails restarts it.
     */
    public void showEpgDetails(FrameLayout container, ArrayList<Emission> list, int position) {
        boolean replaceFragment = true;
        if (activity != null && container.getVisibility() == View.VISIBLE) {
            EpgFragment fragment = (EpgFragment) activity.getSupportFragmentManager().findFragmentByTag("EPGDetailsFragment");
            // the same emission is already shown, no need to replace the fragment
            if (fragment != null && fragment.getEmission() != null && list.get(position) != null
                    && fragment.getEmission().getReferenceID().equals(list.get(position).getReferenceID())) {
                replaceFragment = false;
            }
            cancelHideTimer();
        } else {
            YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideInDown);
            animationBuilder.duration(WcagHelper.getAdjustedDuration(450L));
            animationBuilder.withListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    container.setVisibility(View.VISIBLE);
                    cancelHideTimer();
                }
            });
            animationBuilder.playOn(container);
        }
        // A null emission at position skips the transaction and leaves any earlier fragment in
        // place.
        if (replaceFragment) {
            Emission emission = list.get(position);
            if (activity != null && emission != null) {
                EpgFragment fragment = EpgFragment.newInstance(emission.getChannelReferenceID(), emission.getReferenceID());
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The tag lets the next call find this fragment and compare its emission.
                transaction.replace(container.getId(), fragment, "EPGDetailsFragment");
                transaction.commit();
            }
        }
    }

    /**
     * The container becomes GONE only when the slide-up ends, and only then is the five-second
     * auto-hide restarted.
     */
    public void hideEpgDetails(FrameLayout container) {
        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.SlideOutUp);
        animationBuilder.duration(WcagHelper.getAdjustedDuration(450L));
        animationBuilder.withListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.setVisibility(View.GONE);
                restartAutoHide();
            }
        });
        animationBuilder.playOn(container);
    }

    /**
     * Focused sets opacity 1 and the 5 px default margins; unfocused sets 0.5 and the
     * density-based margins. The margins change even without a secondary binding. The fade starts
     * from the container's current alpha, for example 0.7 mid-fade to 1.0, so a call during a fade
     * does not jump, and it uses ObjectAnimator's default duration.
     */
    public void setControlsAlpha(boolean focused) {
        float alpha = focused ? 1.0F : 0.5F;
        if (focused) {
            resetLayout();
        } else {
            applyBottomMargins();
        }
        if (secondaryBinding != null) {
            PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(View.ALPHA, secondaryBinding.controlsContainer.getAlpha(), alpha);
            ObjectAnimator.ofPropertyValuesHolder(secondaryBinding.controlsContainer, holder).start();
        }
    }

    public void setCallback(PlayerListPresenter callback) {
        this.callback = callback;
    }

    /**
     * No child animations are added to the set, so the visible change comes from the listener.
     * With isDetailsView true, the item is collapsed at start and expanded at end, so it finishes
     * shown; with false it is expanded at start and finishes collapsed. item must be non-null here
     * because itemView is read directly.
     */
    public void animateBottomItem(BottomItemBinding item,boolean isDetailsView) {
        AnimationSet animation = new AnimationSet(true);
        animation.setDuration(WcagHelper.getAdjustedDuration(300L));

        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(isDetailsView)
                    hideBottomItem(item);
                else
                    showBottomItem(item);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isDetailsView)
                    showBottomItem(item);
                else
                    hideBottomItem(item);
            }
        });

        item.itemView.startAnimation(animation);
    }
}
