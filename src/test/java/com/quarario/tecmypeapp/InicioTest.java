/*
 * Checks the home screen the launcher opens: its four buttons show in the Comfortaa font, and two
 * of them answer with a dialog that stays for two seconds.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ImageView;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;

import org.junit.Test;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class InicioTest extends PruebaApp {
    @Test
    public void elLanzadorMuestraElInicioConSusCuatroBotonesEnComfortaa() {
        ActivityPrincipal app = iniciarApp();
        int[] botones = {R.id.cmnFragmentoInicioPrincipal_btnVentas, R.id.cmnFragmentoInicioPrincipal_btnProductos,
                R.id.cmnFragmentoInicioPrincipal_btnReportes, R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker};
        for (int id : botones) {
            Button boton = app.findViewById(id);
            assertTrue(boton.isShown());
            // The font is identified by the family name Robolectric records for the typeface.
            assertEquals("fonts/Comfortaa.ttf", shadowOf(boton.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void productosYReportesMuestranModuloEnDesarrolloConSuIconoDuranteDosSegundos() {
        ActivityPrincipal app = iniciarApp();
        int[][] casos = {{R.id.cmnFragmentoInicioPrincipal_btnProductos, R.drawable.icon_cart48x48},
                {R.id.cmnFragmentoInicioPrincipal_btnReportes, R.drawable.icon_chart_bar48x48}};
        for (int[] caso : casos) {
            long clic = SystemClock.uptimeMillis();
            app.findViewById(caso[0]).performClick();
            SweetAlertDialog dialogo = esperarMensaje("Módulo en desarrollo");
            ImageView icono = dialogo.findViewById(cn.pedant.SweetAlert.R.id.custom_image);
            assertEquals(caso[1], shadowOf(icono.getDrawable()).getCreatedFromResId());
            // Runs the clock to 1900 ms after the uptime read before the click, so the dialog must
            // still show; 200 ms more passes 2000 ms and it must be gone. For example, if 150 ms
            // passed since the click, idleFor gets 1750 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clic + 1900 - SystemClock.uptimeMillis()));
            assertTrue(dialogo.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(dialogo.isShowing());
        }
    }
}
