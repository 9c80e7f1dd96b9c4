/*
 * A Handler that hands each message to a listener it holds only weakly, so it does not keep the
 * listener reachable; once the listener is collected, messages are dropped.
 */
package org.ralvatix.directionplatemaker.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄露的弱引用 Handler
 */

public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listener;

    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // The reference is read once into a local, so the null check and the call use the same
        // object.
        MessageListener listener = this.listener.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        public void onMessage(Message msg);
    }
}
