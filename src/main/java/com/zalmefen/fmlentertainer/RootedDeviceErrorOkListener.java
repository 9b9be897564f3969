/*
 * Dialog OK handler that finishes the ActivityLanding instance passed to its constructor, closing
 * that screen when the user confirms.
 */
package com.zalmefen.fmlentertainer;

import com.zalmefen.connect.dialogs.CommonErrorDialog;

final class RootedDeviceErrorOkListener implements CommonErrorDialog.ErrorOkListener {
  RootedDeviceErrorOkListener(ActivityLanding activitylanding) {
    landing = activitylanding;
  }

  @Override
  public final void onOk() {
    landing.finish();
  }

  private ActivityLanding landing;
}
