package com.quarario.tecmypeapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.google.gson.Gson;

/**
 * The signed-in user, as sign-in keeps it in the app's shared preferences (JSON under
 * USUARIO_AUTENTICADO). Sign-in itself is outside this app; null when nobody signed in.
 */
public class Autenticacion {
    public static final String PREFERENCIAS = "tecmypeapp";
    public static final String USUARIO_AUTENTICADO = "UsuarioAutenticado";

    public static Usuario getUsuarioAutenticado(Context context) {
        SharedPreferences preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        String json = preferencias.getString(USUARIO_AUTENTICADO, null);
        return json == null ? null : new Gson().fromJson(json, Usuario.class);
    }
}
