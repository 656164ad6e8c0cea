package blurbehind;

/**
 * Listener for when the blurring would be complete
 */
public interface OnBlurCompleteListener {

    /**
     * Will get notified when blurring would be complete
     */
    void onBlurComplete();
}
