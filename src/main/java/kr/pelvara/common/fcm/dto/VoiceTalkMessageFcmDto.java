/*
 * Maps a voice-talk push into an incoming Message of type OTHER_VOICE_TALK, with twilioRoomName as
 * its last argument, and supplies the localized voice-talk notification text.
 */
package kr.pelvara.common.fcm.dto;

import androidx.annotation.Keep;

import java.util.Date;

import app.resources.StringIdConstants;

import kr.pelvara.common.chatting.Message;

import common.Common;

@Keep
public final class VoiceTalkMessageFcmDto extends AbstractFcmDto {

    private String twilioRoomName;

    @Override
    public Message getChatMessage() {
        return new Message(null, Message.MessageType.OTHER_VOICE_TALK,
                null, new Date(), false, false, false, null, 0L,
                twilioRoomName);
    }

    @Override
    protected String getNotificationMessage() {
        return Common.INSTANCE.getContext().getString(StringIdConstants.voiceTalkMessage);
    }
}
