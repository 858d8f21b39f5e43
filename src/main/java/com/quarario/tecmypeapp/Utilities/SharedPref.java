package com.quarario.tecmypeapp.Utilities;

import android.content.Context;

import com.quarario.tecmypeapp.BE.Comun.ConfiguracionEscaner;
import com.google.gson.Gson;

/**
 * Settings kept in the app's shared preferences as JSON.
 */
public class SharedPref {
    public static final String CONFIGURACION_ESCANER = "ConfiguracionEscaner";

    /**
     * The scanner settings, or null when none are stored.
     */
    public static ConfiguracionEscaner getConfiguracionEscaner(Context context) {
        String json = context.getSharedPreferences(Autenticacion.PREFERENCIAS, Context.MODE_PRIVATE)
                .getString(CONFIGURACION_ESCANER, null);
        return json == null ? null : new Gson().fromJson(json, ConfiguracionEscaner.class);
    }
}
