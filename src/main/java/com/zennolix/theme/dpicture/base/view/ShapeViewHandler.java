/*
 * Handler on the creating thread's looper that calls its view's rebuildDigitBitmaps on message 1,
 * giving the delayed retry after a failed rebuild.
 */
package com.zennolix.theme.dpicture.base.view;

import android.os.Handler;
import android.os.Message;

class ShapeViewHandler extends Handler {

    final LockStylePictureShapeView view;

    ShapeViewHandler(LockStylePictureShapeView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                super.handleMessage(message);
                break;

            case 1:
            view.rebuildDigitBitmaps();
            break;
        }

    }
}
