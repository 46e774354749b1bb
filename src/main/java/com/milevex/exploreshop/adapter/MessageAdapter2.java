/*
 * Adds no behaviour of its own: every row is built, bound and wired by MessageAdapter from the
 * same context, activity and message list passed straight on.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;

import com.milevex.exploreshop.entity.MessageBean;

import java.util.List;

/** The system's messages, in the rows of the user's own (MessageAdapter). */
public class MessageAdapter2 extends MessageAdapter {

    public MessageAdapter2(Context context, Activity activity, List<MessageBean> messages) {
        super(context, activity, messages);
    }
}
