/*
 * Plays one video inside a black FrameLayout, with an optional bitmap overlay that acts as a skip
 * button. play stores the path and releases any old MediaPlayer. openVideo then builds a new one,
 * either at once if the video surface exists or later from surfaceCreated. onPrepared sizes the
 * surface to fit the video and starts it, and onCompletion or a tap on the skip overlay releases
 * the player, clears the path and fires the Callback. While assetVideoPath is non-null, a
 * recreated surface with no player reopens the video and a skip tap is honoured.
 */
package com.fenvabex.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvabex.utils.ActivityUtils;

import java.io.IOException;
import java.io.InputStream;

import wj.utils.WJLog;

/**
 * 视频播放器, 支持两种视频播放资源源, 一种是在Assets目录下的视频, 路径以"assets/"开始, 另一种是SD卡上的绝对资源路径
 */
public class WJMoviePlayer extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Called after the player has been released and the video path cleared, whether playback
     * finished, failed to open, or the skip overlay was tapped.
     */
    public interface Callback {
        void onPlayCompleted(WJMoviePlayer player);
    }

    private SurfaceView surfaceView;
    /**
     * play opens the video immediately only while this is true; otherwise opening waits for
     * surfaceCreated.
     */
    private boolean surfaceCreated = false;
    private MediaPlayer mediaPlayer = null;
    private Callback onCallback = null;
    /**
     * Video path with any "assets/" prefix removed; non-null means a video is pending or playing,
     * and it is cleared on completion or skip.
     */
    private String assetVideoPath = null;
    /**
     * Created in the constructor and bound to that thread's looper; completion handling and the
     * delayed resume run through it.
     */
    private Handler handler = null;

    /**
     * Set only when pause actually paused a playing player; resume acts only while this is true,
     * and play resets it.
     */
    private boolean isPause;

    // 跳过视频按钮显示相关的变量
    private SurfaceView surfaceViewSkip = null;
    /**
     * Drawing and resizing of the skip overlay do nothing until its surface exists.
     */
    private boolean surfaceViewSkipCreated = false;
    private String assetSkipPath = null;
    /**
     * Button size in pixels taken from the rect given to showSkipButtonOnClick; also the size the
     * skip bitmap is stretched to.
     */
    private int skipButtonWidth = 0;
    private int skipButtonHeight = 0;

    public WJMoviePlayer(Context context) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
        this.handler = new Handler();

        this.surfaceView = new SurfaceView(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // 2.3以及以下的情况下, 需要手工设置surface类型
            this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                WJLog.LOGD("movieplayer surface destroyed.");
                surfaceCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                WJLog.LOGD("movieplayer surface created.");
                surfaceCreated = true;
                if (mediaPlayer != null) {
                    Log.d("wjutils", "reset display.");
                    // A player that outlived the old surface is rebound to the new one so its
                    // video output appears there.
                    mediaPlayer.setDisplay(holder);
                }
                // mediaPlayer为空且已有视频路径时, 重新创建播放器
                if (mediaPlayer == null && assetVideoPath != null) {
                    Log.d("wjutils", " create mediaPlayer");
                    // The deferred half of play: when play ran before the surface existed, the
                    // video is opened here from the stored path.
                    openVideo(assetVideoPath);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                WJLog.LOGD("movieplayer surface changed.");
            }
        });

        // 初始化播放Skip按钮
        this.surfaceViewSkip = new SurfaceView(this.getContext());
        this.surfaceViewSkip.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                WJLog.LOGD("movieplayer surface skip created.");
                surfaceViewSkipCreated = true;
                // Size and drawing are applied now because showSkipButtonOnClick may have run
                // before this surface existed, when both calls did nothing.
                resetSurfaceSkipSize();
                refreshSurfaceSkip();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                WJLog.LOGD("movieplayer surface skip destroyed.");
                surfaceViewSkipCreated = false;
            }
        });
        // Hidden until a tap on the player toggles it.
        this.surfaceViewSkip.setVisibility(INVISIBLE);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WJLog.LOGD("root group click" + (surfaceViewSkip != null) + " " + (assetSkipPath != null));
                // Taps do nothing until showSkipButtonOnClick has set a skip asset.
                if (surfaceViewSkip != null && assetSkipPath != null) {
                    surfaceViewSkip.setVisibility(surfaceViewSkip.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
                    if (surfaceViewSkip.getVisibility() == VISIBLE) {
                        // Redrawn each time it becomes visible so the bitmap is present on the
                        // overlay.
                        refreshSurfaceSkip();
                        surfaceViewSkip.setZOrderMediaOverlay(true);
                    }
                }
            }
        });

        this.addView(this.surfaceViewSkip);
        this.surfaceViewSkip.setZOrderMediaOverlay(true);

        this.addView(this.surfaceView);
        this.surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * 设置全屏显示
     */
    public void setFullScreen() {
        DisplayMetrics metrics = ActivityUtils.getScreenMetrics();
        this.setFrame(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * 设置显示区域, 当前始终填满父布局
     */
    public void setFrame(Rect frame) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }

    /**
     * 播放视频
     *
     * @param assetPath 以"/"开头按文件路径处理, 否则从Assets目录下读取(可带"assets/"前缀)
     * @param callback  播放完成的回调函数
     */
    public void play(String assetPath, Callback callback) {
        isPause = false;
        this.onCallback = callback;
        // Strips the 7-character prefix, so "assets/intro.mp4" becomes "intro.mp4", the form
        // AssetManager takes; paths starting with "/" pass unchanged to openVideo, which treats
        // them as files.
        if (assetPath.startsWith("assets/")) {
            assetPath = assetPath.substring(7);
        }
        this.assetVideoPath = assetPath;
        Log.d("WJUtils", "reset play");
        // Any earlier player is released before a new one is opened, so at most one MediaPlayer is
        // held.
        this.releasePlayer();
        if (this.surfaceCreated) {
            this.openVideo(assetPath);
        } else {
            // Opening is left to surfaceCreated, which reads assetVideoPath.
            WJLog.LOGD("movieplayer wait surface created, " + assetPath);
        }
    }

    public void pause() {
        Log.d("wjutils", "pause play. check null. " + (mediaPlayer != null));
        Log.d("wjutils", "pause play. si playing. " + (mediaPlayer != null && mediaPlayer.isPlaying()));
        // Only a playing player is paused, so isPause stays false if pause comes before
        // preparation finishes and start has run.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPause = true;
        }
    }

    public void resume() {
        // The restart runs after 800 ms and only if pause really paused the player; a play call in
        // between clears isPause, so the new video is left alone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("wjutils", "resume ");
                if(mediaPlayer != null && isPause) {
                    mediaPlayer.start();
                    isPause = false;
                }
            }
        }, 800);
    }

    /**
     * Builds a fresh MediaPlayer wired to this view's listeners and the video surface, sets its
     * data source and starts asynchronous preparation; onPrepared continues from there. It is
     * called only once the video surface exists.
     */
    private void openVideo(String assetPath) {
        WJLog.LOGD("movieplayer play: " + assetPath);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 视频使用媒体用途、音乐类型
            final AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(
                AudioAttributes.CONTENT_TYPE_MUSIC).build();
            mediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        this.mediaPlayer.setScreenOnWhilePlaying(true);
        try {
            // A leading "/" means a file path parsed as a Uri. Anything else is opened from assets
            // by file descriptor with the asset's start offset and length, since an asset can sit
            // inside a larger packaged file.
            if (assetPath.startsWith("/")) {
                this.mediaPlayer.setDataSource(this.getContext(), Uri.parse(assetPath));
            } else {
                try (AssetFileDescriptor fd = this.getContext().getAssets().openFd(assetPath)) {
                    this.mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                }
            }
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            WJLog.LOGE("movieplayer play video error:" + e.getMessage());
            e.printStackTrace();
            // A failure to set the source or start preparing is reported as completion, so the
            // player is still released and the caller's callback still fires.
            onCompletion(this.mediaPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        WJLog.LOGD("movieplayer prepared, startplay.");
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        // Fits the video inside the view and keeps its aspect ratio. The larger ratio is the
        // scale, so the limiting side fills the view and the other side is centred. Example: a
        // 1280x720 video in a 1080x1080 view gives scaleX about 1.185 and scaleY about 0.667, so
        // the scale is 1.185. The display size is about 1080x608, with left 0 and top (1080 - 608)
        // / 2 = 236.
        float scaleX = videoWidth / (float) (this.getWidth());
        float scaleY = videoHeight / (float) (this.getHeight());
        float scale = Math.max(scaleX, scaleY);
        // 逐步计算出当前视频真正显示的width, height
        videoWidth = (int) Math.ceil(videoWidth / scale);
        videoHeight = (int) Math.ceil(videoHeight / scale);
        // 计算左上角起始位置, 默认为两侧扩展出来部分相等
        int left = (this.getWidth() - videoWidth) / 2;
        int top = (this.getHeight() - videoHeight) / 2;

        // The surface buffer and the view layout both take the fitted size, and top-left margins
        // centre it in this FrameLayout.
        this.surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        params.setMargins(left, top, 0, 0);
        this.surfaceView.setLayoutParams(params);

        player.start();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: // 媒体服务中断
                WJLog.LOGE("movieplayer video play error: MEDIA_ERROR_SERVER_DIED, " + what + "," + extra);
                break;

            case MediaPlayer.MEDIA_ERROR_UNKNOWN: // 出现未知错误
                WJLog.LOGE("movieplayer video play error: MEDIA_ERROR_UNKNOWN, " + what + "," + extra);
                break;
            default:
                WJLog.LOGE("movieplayer video play error: Other, " + what + "," + extra);
                break;
        }
        // Returning false lets MediaPlayer go on to call onCompletion, which releases the player
        // and fires the callback.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        WJLog.LOGD("movieplayer video play completion.");
        // Release and callback run later through the handler rather than inside the call that
        // reported completion; openVideo also reaches this path on failure.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                // Clearing the path stops surfaceCreated from reopening this video and makes later
                // skip taps do nothing.
                assetVideoPath = null;
                if (onCallback != null) {
                    onCallback.onPlayCompleted(WJMoviePlayer.this);
                }
            }
        });
    }

    public void releasePlayer() {
        if (this.mediaPlayer != null) {
            // The player is reset before it is released, and the field is nulled so later pause,
            // resume and surface callbacks see no player.
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * 设置一个跳过按钮, 点击这个按钮, 会停止视频的播放
     */
    public void showSkipButtonOnClick(String asset, final Rect rect) {
        // Same prefix stripping as play, but skip images are always read from assets by
        // refreshSurfaceSkip.
        if (asset.startsWith("assets/")) {
            this.assetSkipPath = asset.substring(7);
        } else {
            this.assetSkipPath = asset;
        }
        this.skipButtonWidth = rect.width();
        this.skipButtonHeight = rect.height();
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(this.skipButtonWidth, this.skipButtonHeight);
        newParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        this.surfaceViewSkip.setLayoutParams(newParams);
        // Both calls do nothing until the skip surface exists; its surfaceCreated repeats them
        // then.
        this.resetSurfaceSkipSize();
        this.refreshSurfaceSkip();

        this.surfaceViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WJLog.LOGD("skip view is clicked.");
                // A tap after the video ended or was already skipped is ignored, so the callback
                // does not fire again for it.
                if (assetVideoPath == null) return;
                // Unlike onCompletion, this releases and calls back at once, on the thread
                // handling the tap.
                releasePlayer();
                assetVideoPath = null;
                if (onCallback != null) {
                    onCallback.onPlayCompleted(WJMoviePlayer.this);
                }
            }
        });
    }

    /**
     * Sets the skip surface buffer to the button size so the drawn bitmap maps one-to-one onto the
     * view.
     */
    private void resetSurfaceSkipSize() {
        if (this.surfaceViewSkipCreated && this.assetSkipPath != null) {
            // 设置跳过按钮surface的大小
            this.surfaceViewSkip.getHolder().setFixedSize(this.skipButtonWidth, this.skipButtonHeight);
        }
    }

    /**
     * Decodes the skip image from assets on every call and draws it over the whole button area; if
     * the asset cannot be read, the error is logged and nothing is drawn.
     */
    private void refreshSurfaceSkip() {
        if (this.surfaceViewSkipCreated && this.assetSkipPath != null) {
            AssetManager assetManager = this.getContext().getAssets();
            Bitmap bmp = null;
            try (InputStream inputStream = assetManager.open(this.assetSkipPath)) {
                bmp = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
                WJLog.LOGE("surfaceViewSkip assetsError: " + e.getMessage());
                return;
            }

            this.surfaceViewSkip.setBackgroundColor(Color.TRANSPARENT);
            // 对surfaceView的内容进行绘制
            SurfaceHolder holder = this.surfaceViewSkip.getHolder();
            // A transparent format lets transparent pixels of the bitmap show what lies beneath
            // the overlay.
            holder.setFormat(PixelFormat.TRANSPARENT);
            Canvas canvas = holder.lockCanvas();
            // The source is the whole bitmap and the destination is the whole button, so the image
            // is stretched; for example, a 200x100 image drawn into a 100x50 button is halved.
            canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, this.skipButtonWidth, this.skipButtonHeight), null);
            holder.unlockCanvasAndPost(canvas);
            // The bitmap is decoded fresh on each call, so it is recycled once the canvas has been
            // posted.
            bmp.recycle();
            WJLog.LOGE("surfaceViewSkip draw finish");
        }
    }
}
