package com.branovex.android.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branovex.R;
import com.branovex.android.PlayerSDK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link FrameLayout} containing a {@link SurfaceView} or a {@link TextureView} for playing a
 * video on screen.
 */
public class PlayerView extends FrameLayout implements PlayerHost {
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surface = surfaceHolder.getSurface();
            // The video stays hidden until an aspect ratio is known; videoContainer's onMeasure
            // shows it again.
            hideVideoContainerIfUnsized();
            if (playerController != null) {
                playerController.setSurface(surfaceHolder.getSurface());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (playerController != null) {
                playerController.setSurface((Surface) null);
            }
            surface = null;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }
    };
    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // This Surface wraps the texture and belongs to this view, so it is released when the
            // texture is destroyed.
            surface = new Surface(surfaceTexture);
            hideVideoContainerIfUnsized();
            if (playerController != null) {
                playerController.setSurface(surface);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (playerController != null) {
                playerController.setSurface((Surface) null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
    private PlayerViewComponentRegistry pluginRegistry;
    private PlayerLifecycle lifecycleDelegate;

    /**
     * The current player controller. Can be <code>null</code>.
     */
    protected PlayerController playerController;

    protected FrameLayout videoContainer;
    protected View videoView;
    private boolean secureSurface;
    protected Surface surface;
    private List<View> pendingViews;
    private float aspectRatio;
    // 1 zooms the video to fill the view, 2 keeps the view size
    private int scalingMode = 0;
    // 0 for a surface view, 1 for a texture view
    private int surfaceType = 0;
    private boolean surfaceHidden;
    private final AspectRatioListener aspectRatioListener = new AspectRatioListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio) {
            // A height of 0 falls back to ratio 1 instead of dividing by zero. Example: 1440x1080
            // with pixel aspect 4/3 gives 1440 * 1.333 / 1080 = 1.78.
            if (height == 0) {
                setAspectRatio(1);
            } else {
                setAspectRatio(width * pixelWidthAspectRatio / height);
            }
        }
    };

    /**
     * Creates a new player view.
     * @param context the context
     */
    public PlayerView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new player view.
     * @param context the context
     * @param attrs the attributes
     */
    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new player view.
     * @param context the context
     * @param attrs the attributes
     * @param defaultStyle the default style
     */
    public PlayerView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        readAttributes(context, attrs);

        // The container is measured normally first, then measured again with EXACTLY specs when
        // computeScaledSize gives a different size.
        videoContainer = new FrameLayout(context, null, 0) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                Pair<Integer, Integer> scaledSize = computeScaledSize(width, height);
                if (width != scaledSize.first || height != scaledSize.second) {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(scaledSize.first, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(scaledSize.second, MeasureSpec.EXACTLY));
                }
                // Show the surface now, as it is now correctly sized
                if (aspectRatio != 0 && videoContainer.getVisibility() == INVISIBLE) {
                    videoContainer.setVisibility(VISIBLE);
                }
            }
        };
        // Index 0 keeps the video container below every other child of this view.
        addView(videoContainer, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // No plugin views are created in the layout editor.
        if (!isInEditMode()) {
            initPlugins();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerView, 0, 0);
        try {
            surfaceType = typedAttrs.getInt(R.styleable.PlayerView_surface, 0);
        } finally {
            typedAttrs.recycle();
        }
    }

    /**
     * Creates a new player view.
     * @param context the context
     * @param attrs the attributes
     * @param defaultStyle the default style
     * @param secure the inverted value is passed to the player controller's
     *               {@code setAnalyticsDisabled}
     */
    public PlayerView(Context context, AttributeSet attrs, int defaultStyle, boolean secure) {
        this(context, attrs, defaultStyle);
        secureSurface = !secure;
    }

    /**
     * Returns the current player controller, if any.
     */
    @Override
    public PlayerController peekPlayerController() {
        return playerController;
    }

    void ensurePluginRegistry() {
        if (pluginRegistry == null) {
            pluginRegistry = PlayerViewComponentRegistry.create();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (playerController != null && playerController.getAdApi().isActive() && getFocusedChild() == null) {
            // Make sure the player view grabs the focus when an ad is playing.
            requestFocus();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The surface type is read only here. Changing it after a video view exists takes effect only
     * after releaseVideoView() followed by another call.
     */
    protected void ensureVideoView() {
        if (videoView != null) {
            return;
        }
        if (surfaceType == 1) {
            addTextureView();
        } else {
            addSurfaceView();
        }
    }

    private void addSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(surfaceCallback);
        videoContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // setSecure exists from API 17 on; it is also skipped in the layout editor.
        if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            surfaceView.setSecure(!PlayerSDK.isSdkEnabled);
        }
        videoView = surfaceView;
        surface = surfaceView.getHolder().getSurface();
    }

    private void addTextureView() {
        TextureView textureView = new TextureView(getContext(), null);
        textureView.setSurfaceTextureListener(textureListener);
        videoContainer.addView(textureView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView = textureView;
    }

    /**
     * Returns this view.
     */
    @Override
    public ViewGroup getRootView() {
        // This overrides View#getRootView, so it returns this view rather than the top of the view
        // hierarchy.
        return this;
    }

    /**
     * The lifecycle delegate of the player view, created on first use.
     */
    @Override
    public PlayerLifecycle getLifecycleDelegate() {
        if (lifecycleDelegate == null) {
            lifecycleDelegate = new PlayerLifecycle(this);
        }

        return lifecycleDelegate;
    }

    /**
     * Returns the player controller of the player view, creating one if needed.
     */
    @Override
    public PlayerController getPlayerController() {
        if (playerController == null) {
            // The controller is created through setPlayerController so that it receives the
            // listener, the plugin views and the surface.
            setPlayerController(new PlayerController(getContext()));
        }

        return playerController;
    }

    /**
     * Returns current scaling mode.
     */
    public int getScalingMode() {
        return scalingMode;
    }

    /**
     * Returns the container that holds the video view.
     */
    public ViewGroup getVideoView() {
        // This returns the container, not the SurfaceView or TextureView inside it.
        return videoContainer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only a delegate already created by getLifecycleDelegate() is released.
        if (lifecycleDelegate != null) {
            lifecycleDelegate.releaseAll();
        }
    }

    /**
     * Replaces the current player controller with the given player controller.
     */
    @Override
    public void setPlayerController(PlayerController controller) {
        // The old controller is detached but never destroyed here; whoever holds it must destroy
        // it. PlayerService relies on this to keep playing after the host drops it.
        if (this.playerController != null && controller != this.playerController) {
            this.playerController.removeListener(aspectRatioListener);
            this.playerController.setPlayerView(null);
            this.playerController.setSurface(null);
            this.playerController.clearViews();
        }

        this.playerController = controller;
        // Setting the same controller again skips the detach and repeats every attach step.
        if (this.playerController != null) {
            this.playerController.setPlayerView(this);
            this.playerController.addListener(aspectRatioListener);
            this.playerController.setAnalyticsDisabled(secureSurface);
            // Every plugin view collected in initPlugins is added to each controller attached, in
            // sorted view id order.
            for (View view : pendingViews) {
                this.playerController.setView(view.getId(), view);
            }
            // A surface that already exists is handed over at once; otherwise the surface
            // callbacks deliver it later.
            if (surface != null) {
                controller.setSurface(surface);
            }
        }
    }

    /**
     * Sets scaling mode to be used for the video.
     */
    public void setScalingMode(int scalingMode) {
        if (this.scalingMode != scalingMode) {
            this.scalingMode = scalingMode;
            if (videoView != null) {
                // requestLayout on the video view reaches videoContainer's onMeasure, which
                // applies the new mode.
                videoView.requestLayout();
            }
        }
    }

    /**
     * Sets the surface type: 0 for a surface view, 1 for a texture view.
     *
     * @param type surface type
     */
    public void setSurfaceType(int type) {
        if (type != 0 &&
                type != 1) {
            throw new IllegalArgumentException(type + " is not a valid surface type!");
        }
        // The new type is used the next time a video view is created.
        this.surfaceType = type;
    }

    /**
     * Updates surface's visibility.
     * @param visible should surface be visible or not
     */
    public void setSurfaceVisibility(boolean visible) {
        // While hidden, computeScaledSize returns 0x0.
        this.surfaceHidden = !visible;
        if (videoView != null) {
            videoView.requestLayout();
        }
    }

    /**
     * Updates visibility for the whole view.
     *
     * @param visible should the view be visible or not
     */
    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Releases the video view.
     */
    @Override
    public void releaseVideoView() {
        if (videoView != null) {
            if (surface != null) {
                // The controller lets go of the surface before the surface is released.
                if (playerController != null) {
                    playerController.setSurface((Surface)null);
                }
                surface.release();
                surface = null;
            }

            // Removing the callbacks keeps later events from the removed view away from surface
            // and the controller.
            if (videoView instanceof SurfaceView) {
                ((SurfaceView) videoView).getHolder().removeCallback(surfaceCallback);
            } else if (videoView instanceof TextureView) {
                ((TextureView) videoView).setSurfaceTextureListener(null);
            }

            videoContainer.removeView(videoView);
            videoView = null;
        }
    }

    /**
     * Creates the video view if it does not exist yet.
     */
    @Override
    public void refreshVideoView() {
        ensureVideoView();
    }

    private void hideVideoContainerIfUnsized() {
        if (aspectRatio == 0) {
            videoContainer.setVisibility(INVISIBLE);
        }
    }

    private void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            if (videoView != null) {
                // Forces the OnMeasure() method of the videoContainer to be called
                videoView.requestLayout();
            }
        }
    }

    /**
     * Computes the video dimensions, depending on the video aspect ratio and
     * the scaling mode.
     *
     * The method assumes that the video dimensions are larger than 0.
     */
    public Pair<Integer, Integer> computeScaledSize(int originalWidth, int originalHeight) {
        if (surfaceHidden) {
            return new Pair<>(0, 0);
        }

        if (aspectRatio == 0 || scalingMode == 2) {
            // Without an aspect ratio, or in scaling mode 2, the view keeps its actual size.
            return new Pair<>(originalWidth, originalHeight);
        }

        // Ratios within 1% keep the view size. Example: video ratio 2.0 in a 1600x1000 view (1.6)
        // gives diff = 2.0 / 1.6 - 1 = 0.25.
        final float EPS = 0.01f;
        final float viewAspectRatio = (float)originalWidth / (float)originalHeight;
        final float diff = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(diff) <= EPS) {
            return new Pair<>(originalWidth, originalHeight);
        }

        int scaledWidth;
        int scaledHeight;
        float scale;
        // A positive diff means the video is wider than the view, so the width is kept and the
        // height fitted. Example: 1600 / 2.0 = 800, scale = 1000 / 800 - 1 = 0.25. Otherwise the
        // height is kept and the width fitted.
        if (diff > 0) {
            scaledHeight = (int) (originalWidth / aspectRatio);
            scale = (float)originalHeight / (float)scaledHeight - 1;
            scaledWidth = originalWidth;
        } else {
            scaledWidth = (int) (originalHeight * aspectRatio);
            scale = (float)originalWidth / (float)scaledWidth - 1;
            scaledHeight = originalHeight;
        }

        // Scaling mode 1 zooms the fitted size up to fill the view
        if (scalingMode == 1) {
            // The compound assignment truncates to int. In the example, mode 1 gives 2000x1000,
            // larger than the view and centred by the container's gravity; mode 0 stays 1600x800.
            scaledWidth += scaledWidth * scale;
            scaledHeight += scaledHeight * scale;
        }

        return new Pair<>(scaledWidth, scaledHeight);
    }

    private void initPlugins() {
        ensurePluginRegistry();
        pendingViews = new LinkedList<>();
        final List<PlayerViewPlugin.PlayerViewComponent> components = new ArrayList<>(pluginRegistry.getComponents().values());
        // Components are sorted by ascending view id, so their views are created in that order.
        Collections.sort(components, new Comparator<PlayerViewPlugin.PlayerViewComponent>() {
            @Override
            public int compare(PlayerViewPlugin.PlayerViewComponent lhs, PlayerViewPlugin.PlayerViewComponent rhs) {
                return lhs.getViewId() - rhs.getViewId();
            }
        });

        for (PlayerViewPlugin.PlayerViewComponent component : components) {
            // Views are only collected here; they reach a controller in setPlayerController.
            Collection<? extends View> views = component.createViews(this);
            pendingViews.addAll(views);
        }
    }
}
