/*
 * Shows an animated GIF decoded into an android.graphics.Movie, scaled to the width it is given
 * and centred. Frames are driven by onDraw: while not paused, each draw works out the current time
 * from the uptime clock, draws that frame and posts the next invalidate. This loop runs only while
 * mVisible is true, and the visibility and screen-state callbacks update mVisible and start the
 * loop again. The GIF comes from the gif attribute, a raw resource id or a ready Movie, and the
 * paused attribute or setPaused can freeze it on the current frame.
 */
package com.jaltenia.sdk.mobilecert.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jaltenia.sdk.mobilecert.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QGifView extends View {

  /**
   * Fallback loop length in milliseconds, used when the Movie reports a duration of 0.
   */
  private static final int DEFAULT_MOVIE_DURATION = 1000;
  private int mGifId;
  /**
   * Playback position in milliseconds within one loop. setMovieTime sets it directly, and
   * updateAnimationTime overwrites it while playing.
   */
  private int mCurrentAnimationTime = 0;

  private float mLeft;
  private float mTop;
  @SuppressWarnings("FieldCanBeLocal")
  private float mScale;
  private int mMeasuredMovieWidth;
  private int mMeasuredMovieHeight;

  private boolean mVisible = true;
  private volatile boolean mPaused = false;
  private Movie mMovie;
  /**
   * Uptime at which playback counts as starting. A value of 0 means no frame has been timed yet.
   */
  private long mMovieStart;

  public QGifView(Context context) {
    this(context, null);
  }

  public QGifView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QGifView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setViewAttributes(context, attrs, defStyleAttr);
  }

  private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {
    // Forces software rendering for this view so the Movie draws onto a software canvas.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qys_gifView);
    // A value of -1 means the attribute is absent, and then no Movie is decoded here.
    mGifId = a.getResourceId(R.styleable.qys_gifView_gif, -1);
    mPaused = a.getBoolean(R.styleable.qys_gifView_paused, false);
    a.recycle();
    if (mGifId != -1) {
      byte[] gifBytes = getGiftBytes();
      mMovie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
    }
  }

  public void setMovieResource(int movieResId) {
    this.mGifId = movieResId;
    byte[] gifBytes = getGiftBytes();
    mMovie = Movie.decodeByteArray(gifBytes, 0, gifBytes.length);
    requestLayout();
  }

  public void setMovie(Movie movie) {
    this.mMovie = movie;
    requestLayout();
  }

  public Movie getMovie() {
    return mMovie;
  }

  public void setMovieTime(int time) {
    mCurrentAnimationTime = time;
    invalidate();
  }

  /**
   * On resume, the start time is moved back by the frozen position so playback goes on from the
   * same frame. For example, paused at 300 ms and resumed at uptime 10,000 gives a start of 9,700.
   */
  public void setPaused(boolean paused) {
    this.mPaused = paused;
    if (!paused) {
      mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
    }
    invalidate();
  }

  public boolean isPaused() {
    return this.mPaused;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Uses the full width from the measure spec and scales the height to match. A 200x100 GIF
    // given 400 px gets scale 2 and a measured size of 400x200. The spec mode is not checked.
    if (mMovie != null) {
      int movieWidth = mMovie.width();
      int movieHeight = mMovie.height();
      int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
      float scaleH = 1f / ((float) movieWidth / maximumWidth);
      mScale = scaleH;
      mMeasuredMovieWidth = maximumWidth;
      mMeasuredMovieHeight = (int) (movieHeight * scaleH);
      setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
    } else {
      setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Centres the scaled movie in the final bounds. mTop stays 0 when the layout height equals the
    // measured height.
    mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
    mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
    mVisible = getVisibility() == VISIBLE;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (mMovie != null) {
      // When paused, the frame at mCurrentAnimationTime is drawn once and no further redraw is
      // scheduled.
      if (!mPaused) {
        updateAnimationTime();
        drawMovieFrame(canvas);
        invalidateView();
      } else {
        drawMovieFrame(canvas);
      }
    }
  }

  private void invalidateView() {
    if (mVisible) {
      // Asks for a redraw on the next animation frame, which keeps the animation going while the
      // view is visible.
      postInvalidateOnAnimation();
    }
  }

  private void updateAnimationTime() {
    long now = SystemClock.uptimeMillis();
    if (mMovieStart == 0L) { // first time
      mMovieStart = now;
    }
    int dur = mMovie.duration();
    if (dur == 0) {
      dur = DEFAULT_MOVIE_DURATION;
    }
    // Wraps elapsed time into one loop. With 2,500 ms elapsed and a 1,000 ms duration, the frame
    // shown is at 500 ms.
    mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
  }

  private void drawMovieFrame(Canvas canvas) {
    mMovie.setTime(mCurrentAnimationTime);
    canvas.save();
    // The canvas is scaled, so the layout offsets are divided by the scale to land at mLeft and
    // mTop in view pixels.
    canvas.scale(mScale, mScale);
    mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
    canvas.restore();
  }

  @Override
  public void onScreenStateChanged(int screenState) {
    super.onScreenStateChanged(screenState);
    mVisible = screenState == SCREEN_STATE_ON;
    invalidateView();
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    mVisible = visibility == VISIBLE;
    invalidateView();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    mVisible = visibility == VISIBLE;
    invalidateView();
  }

  /**
   * Copies the raw resource mGifId into memory in 1 KB chunks. If a read fails, the error is
   * printed and only the bytes read so far are returned.
   */
  private byte[] getGiftBytes() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    InputStream is = getResources().openRawResource(mGifId);
    byte[] buffer = new byte[1024];
    int len;
    try {
      while ((len = is.read(buffer, 0, buffer.length)) != -1) {
        bos.write(buffer, 0, len);
      }
      bos.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bos.toByteArray();
  }

}
