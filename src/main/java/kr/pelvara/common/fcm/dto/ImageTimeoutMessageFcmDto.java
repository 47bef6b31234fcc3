/*
 * Works like the plain image push, but the Message is typed OTHER_IMAGE_TIME_OUT and also carries
 * the payload's timeout value. The notification text is the same localized string that plain image
 * messages use.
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
public final class ImageTimeoutMessageFcmDto extends AbstractFcmDto {
    /**
     * Passed unchanged into the Message as its timeout argument, so it is null when the payload
     * omits it.
     */
    private Long timeout;
    private String imageFullUrl;
    private Integer width;
    private Integer height;

    @Override
    public Message getChatMessage() {
        Message.MessageType messageType = Message.MessageType.OTHER_IMAGE_TIME_OUT;

        String url = imageFullUrl;
        // Throws when the payload has no image URL, so the MediaEntity always holds a parsed Uri.
        Intrinsics.checkNotNull(url);
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
        MediaEntity.MediaType mediaType = MediaEntity.MediaType.IMAGE;
        MediaEntity mediaEntity = new MediaEntity(null, uri, null, null, null, null, null, null, mediaType, null, width, height, 765, null);
        return new Message(null, messageType, mediaEntity, new Date(), false, false, false, timeout, 0L, null);
    }

    @Override
    protected String getNotificationMessage() {
        return Common.INSTANCE.getContext().getString(StringIdConstants.imageMessage);
    }
}
