/*
 * Scanner switches that SharedPref decodes from stored JSON; any switch the JSON omits stays
 * false.
 */
package com.quarario.tecmypeapp.BE.Comun;

import java.io.Serializable;

public class ConfiguracionEscaner implements Serializable
{
    private boolean flashOn;
    private boolean vibrationOn;
    private boolean soundOn;

    public boolean isFlashOn() { return flashOn; }
    public boolean isVibrationOn() { return vibrationOn; }
    public boolean isSoundOn() { return soundOn; }
}
