/*
 * Action callback that opens the handler's loading dialog for its link whatever the outcome, since
 * success and close both call showLoadingDialog.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.common.ActionCallback;

final class WebDialogCallback implements ActionCallback {
    final DeepLinkHandler handler;
    final String link;

    WebDialogCallback(DeepLinkHandler handler, String link) {
        this.handler = handler;
        this.link = link;
    }

    @Override
    public final void onSuccess() {
        handler.showLoadingDialog(link);
    }

    @Override
    public final void onClose() {
        handler.showLoadingDialog(link);
    }
}
