/*
 * Represents a chat-disconnected push. getChatMessage yields a SYSTEM Message holding the
 * localized disconnect text, and handle posts a FinishEvent on the bus before the base handling
 * runs.
 */
package kr.pelvara.common.fcm.dto;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import java.util.Date;

import app.resources.StringIdConstants;

import kr.pelvara.common.chatting.Message;

import common.Common;

import bus.RxBus;

import event.FinishEvent;

@Keep
public final class DisconnectFcmDto extends AbstractFcmDto {

    @Override
    public Message getChatMessage() {
        return new Message(Common.INSTANCE.getContext().getString(StringIdConstants.chatDisconnected), Message.MessageType.SYSTEM,
                null, new Date(),
                false, false, false, null, 0L,null);
    }

    @Override
    public void handle(Context context, Intent intent) {
        // Posted ahead of super.handle, so bus subscribers get the event first.
        RxBus.getInstance().post(new FinishEvent());
        super.handle(context, intent);
    }
}
