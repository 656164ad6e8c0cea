/*
 * Keeps one toast at a time: each call posts work through getHandler() that destroys the previous
 * ToastBase in the static field, creates a new one and shows the text with show(3000L).
 */
package me.garvanor.foundation.io;

import com.seltanex.street.TimeHutApplication;

import velvenor.freedom.controller.ToastBase;

public class ViewHelper {
  private static ToastBase toast = null;

  synchronized public static void showToast(final CharSequence text) {
    TimeHutApplication.getHandler().post(new Runnable() {
      @Override
      public void run() {
        if (toast != null) {
          toast.onDestroy();
        }

        try {
          toast = new ToastBase();
        } catch (Exception e) {
          toast = null;
        }

        if (toast != null) {
          toast.setText(text);
          toast.show(3000L);
        }
      }
    });
  }

}
