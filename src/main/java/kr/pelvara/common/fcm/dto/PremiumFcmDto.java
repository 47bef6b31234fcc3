/*
 * When handled, posts a PremiumEvent on the bus and never calls the base handle.
 */
package kr.pelvara.common.fcm.dto;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import bus.RxBus;

import events.PremiumEvent;

@Keep
public final class PremiumFcmDto extends AbstractFcmDto {
    @Override
    public void handle(Context context, Intent intent) {
        RxBus.getInstance().post(new PremiumEvent());
    }
}
