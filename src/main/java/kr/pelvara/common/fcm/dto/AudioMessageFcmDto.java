/*
 * Turns an audio-message push payload into an incoming chat Message of type OTHER_AUDIO and
 * supplies its localized notification text. The Message wraps a MediaEntity built from
 * audioFullUrl, so that field must be filled in before getChatMessage runs.
 */
package kr.pelvara.common.fcm.dto;

import android.net.Uri;

import androidx.annotation.Keep;

import app.media.MediaEntity;

import java.util.Date;

import app.resources.StringIdConstants;

import kr.pelvara.common.chatting.Message;

import common.Common;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AudioMessageFcmDto extends AbstractFcmDto {
    private String audioFullUrl;

    @Override
    public Message getChatMessage() {
        Date newTime = new Date();
        Message.MessageType messageType = Message.MessageType.OTHER_AUDIO;
        String url = audioFullUrl;
        // Throws when the payload carried no audio URL, so Uri.parse never sees null.
        Intrinsics.checkNotNull(url);
        MediaEntity mediaEntity = new MediaEntity(null, Uri.parse(url), null, null, null, null, null, null,
                null, null, null, null, 4093, null);
        return new Message(null, messageType, mediaEntity, newTime, false, false, false,
                null, 0L, null);
    }

    @Override
    protected String getNotificationMessage() {
        return Common.INSTANCE.getContext().getString(StringIdConstants.audioMessage);
    }
}
