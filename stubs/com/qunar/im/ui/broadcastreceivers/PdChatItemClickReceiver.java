// Stand-in for the Qunar IM SDK's PdChatItemClickReceiver: the SDK's chat screen broadcasts a click on a
// card message with extras "type" (notice, work or file) and "body" (the message body).
package com.qunar.im.ui.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qunar.im.base.module.IMMessage;

public class PdChatItemClickReceiver extends BroadcastReceiver {
    private OnPdChatTextItemClick listener;

    public void setOnPdChatTextItemClick(OnPdChatTextItemClick listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        IMMessage message = new IMMessage();
        message.setBody(intent.getStringExtra("body"));
        String type = intent.getStringExtra("type");
        if ("work".equals(type)) {
            listener.onPdChatWorkItemClick(message);
        } else if ("file".equals(type)) {
            listener.onPdChatFileItemClick(message);
        } else {
            listener.onPdChatNoticeItemClick(message);
        }
    }

    public interface OnPdChatTextItemClick {
        void onPdChatNoticeItemClick(IMMessage message);

        void onPdChatWorkItemClick(IMMessage message);

        void onPdChatFileItemClick(IMMessage message);
    }
}
