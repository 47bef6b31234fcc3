/*
 * Posts the pushed point value on the bus as a PointUpdateEvent and never calls the base handle.
 */
package kr.pelvara.common.fcm.dto;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import bus.RxBus;

import events.PointUpdateEvent;

@Keep
public final class PointUpdateFcmDto extends AbstractFcmDto {
    private int point;

    @Override
    public void handle(Context context, Intent intent) {
        RxBus.getInstance().post(new PointUpdateEvent(point));
    }
}
