/*
 * Declares the single entry point, start2, which is given a Context to begin the service.
 */
package com.tencent.temm.defender.api;

import android.content.Context;

/**
 * The official-signature check service (DefenderService), started by DefenderModule.
 */
public interface IDefender {
    void start2(Context context);
}
