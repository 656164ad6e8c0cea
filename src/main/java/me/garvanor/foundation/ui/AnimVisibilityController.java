/*
 * Shows and hides one View with optional enter and exit Animations. show and hide start the
 * matching animation, or change visibility at once when it is null. One listener, bound to both
 * animations, makes the view VISIBLE when the in-animation starts and applies visibilityWhenHide
 * when the out-animation ends. It then forwards events to up to three caller listeners. The
 * visible field is this controller's own record and is not read back from the view.
 */
package me.garvanor.foundation.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimVisibilityController {
  private View view;
  /**
   * Becomes INVISIBLE as soon as an out-animation starts and VISIBLE when an in-animation ends,
   * whatever visibilityWhenHide is.
   */
  private int visible;
  private Animation animationIn, animationOut;
  private Animation.AnimationListener onAnimationedAdded;
  private OnTimeHutAnimationListener onAnimationedIn, onAnimationedOut;

  private int visibilityWhenHide = View.GONE;
  private boolean stopAnimation = true;

  /**
   * A resource id of 0 or less leaves that direction without animation, so show or hide then
   * switches visibility instantly.
   */
  public AnimVisibilityController(View view, int animationRsIdIn, int animationRsIdOut) {
    this.view = view;
    if (animationRsIdIn > 0)
      animationIn = AnimationUtils.loadAnimation(view.getContext(), animationRsIdIn);
    if (animationRsIdOut > 0)
      animationOut = AnimationUtils.loadAnimation(view.getContext(), animationRsIdOut);
    stopAnimation = true;
    bindListener();
  }

  public AnimVisibilityController(View view, Animation animationIn, Animation animationOut) {
    this.view = view;
    this.animationIn = animationIn;
    this.animationOut = animationOut;
    stopAnimation = true;
    bindListener();
  }

  public void setStopAnimation(boolean stopAnimation) {
    this.stopAnimation = stopAnimation;
  }

  /**
   * Callbacks read this field when they fire, so an animation already running applies its
   * visibility to the new view.
   */
  public AnimVisibilityController setView(View view) {
    this.view = view;
    return this;
  }

  /**
   * Each add method keeps a single listener and replaces the previous one.
   */
  public void addAnimationListener(Animation.AnimationListener o) {
    this.onAnimationedAdded = o;
  }

  public void addAnimationInListener(OnTimeHutAnimationListener o) {
    this.onAnimationedIn = o;
  }

  public void addAnimationOutListener(OnTimeHutAnimationListener o) {
    this.onAnimationedOut = o;
  }

  private Animation.AnimationListener onAnimationed = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {
      if (animation == animationIn)
        view.setVisibility(View.VISIBLE);
      else
        visible = View.INVISIBLE;

      if (onAnimationedAdded != null)
        onAnimationedAdded.onAnimationStart(animation);
      if (animation == animationIn && onAnimationedIn != null)
        onAnimationedIn.onAnimationStart();
      if (animation == animationOut && onAnimationedOut != null)
        onAnimationedOut.onAnimationStart();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
      if (onAnimationedAdded != null)
        onAnimationedAdded.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      if (animation == animationOut)
        view.setVisibility(visibilityWhenHide);
      else
        visible = View.VISIBLE;

      if (onAnimationedAdded != null)
        onAnimationedAdded.onAnimationEnd(animation);

      if (animation == animationIn && onAnimationedIn != null)
        onAnimationedIn.onAnimationEnd();
      if (animation == animationOut && onAnimationedOut != null)
        onAnimationedOut.onAnimationEnd();

      // With stopAnimation true, the default, the finished animation is detached from the view.
      if (stopAnimation) {
        view.clearAnimation();
      }
    }
  };

  public int getVisible() {
    return visible;
  }

  public void setVisible(int visible) {
    this.visible = visible;
  }

  public void show() {
    if (animationIn != null)
      view.startAnimation(animationIn);
    else {
      view.setVisibility(View.VISIBLE);
      visible = View.VISIBLE;
    }
  }

  public void hide() {
    if (animationOut != null)
      view.startAnimation(animationOut);
    else {
      view.setVisibility(visibilityWhenHide);
      visible = View.INVISIBLE;
    }
  }

  /**
   * cancel can report an end to the shared listener for a running animation, so the visibility set
   * afterwards has the last word.
   */
  public void hideImmediately() {
    if (animationIn != null) {
      animationIn.cancel();
      animationIn.reset();
    }

    if (animationOut != null) {
      animationOut.cancel();
      animationOut.reset();
    }

    view.setVisibility(visibilityWhenHide);
    visible = View.INVISIBLE;
  }

  /**
   * 设置隐藏时的样式
   * View.GONE 或者 View.INVISIBLE
   */
  public void setVisibilityWhenHide(int visibility) {
    this.visibilityWhenHide = visibility;
  }

  /**
   * setAnimationListener replaces any listener already on a passed-in Animation, so outside code
   * receives callbacks through the add methods.
   */
  private void bindListener() {
    if (null != animationIn) {
      animationIn.setAnimationListener(onAnimationed);
    }
    if (null != animationOut) {
      animationOut.setAnimationListener(onAnimationed);
    }
  }

  public interface OnTimeHutAnimationListener {
    public void onAnimationStart();

    public void onAnimationEnd();
  }
}
