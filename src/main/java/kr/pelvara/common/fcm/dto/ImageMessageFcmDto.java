/*
 * Builds an incoming OTHER_IMAGE chat Message from an image push payload, wrapping the image URL
 * and size in an IMAGE MediaEntity stamped with the current time. It also provides the localized
 * image notification text.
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
public final class ImageMessageFcmDto extends AbstractFcmDto {
    private String imageFullUrl;
    /**
     * May be null when the payload omits it; it is passed to MediaEntity unchanged, like height.
     */
    private Integer width;
    private Integer height;

    @Override
    public Message getChatMessage() {
        Message.MessageType type = Message.MessageType.OTHER_IMAGE;
        String url = imageFullUrl;
        // Throws when the payload has no image URL, before any parsing happens.
        Intrinsics.checkNotNull(url);
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(this)");
        MediaEntity.MediaType mediaType = MediaEntity.MediaType.IMAGE;
        MediaEntity mediaEntity = new MediaEntity(null, uri, null, null, null, null, null, null, mediaType, null, width, height, 765, null);

        return new Message(null, type, mediaEntity, new Date(), false, false, false, null, 0L,  null);
    }

    @Override
    protected String getNotificationMessage() {
        return Common.INSTANCE.getContext().getString(StringIdConstants.imageMessage);
    }
}
