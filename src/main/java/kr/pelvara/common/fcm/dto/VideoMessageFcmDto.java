/*
 * Builds an incoming OTHER_VIDEO chat Message from a video push payload. The video URL, optional
 * thumbnail URL and size go into a VIDEO MediaEntity, and the localized video notification text is
 * provided alongside.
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
public final class VideoMessageFcmDto extends AbstractFcmDto {
    private String videoFullUrl;
    private String videoThumbFullUrl;
    private Integer width;
    private Integer height;
    @Override
    public Message getChatMessage() {
        Message.MessageType type = Message.MessageType.OTHER_VIDEO;
        String url = videoFullUrl;
        // The video URL is required, and a missing one throws here. The thumbnail URL below is not
        // checked.
        Intrinsics.checkNotNull(url);
        Uri uri = Uri.parse(url);
        // May be null; it is handed to MediaEntity as a plain string, not parsed into a Uri.
        String videoThumbUrl = videoThumbFullUrl;
        MediaEntity.MediaType mediaType = MediaEntity.MediaType.VIDEO;
        MediaEntity mediaEntity = new MediaEntity(null, uri, videoThumbUrl, null, null, null, null, null,
                mediaType, null, width, height, 761, null);
        return new Message(null, type, mediaEntity, new Date(), false, false, false,
                null, 0L, null);
    }

    @Override
    protected String getNotificationMessage() {
        return Common.INSTANCE.getContext().getString(StringIdConstants.videoMessage);
    }
}
