/*
 * Robolectric tests of the QR scan path from the home screen and from the sale toolbar, with the
 * saved scanner settings applied. escanear starts the reader from the caller's request, calls
 * barcodeResult directly and hands the result back; linterna reads the torch state by reflection.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Activities.Zxing.ActivityReaderPersonalizado;
import com.quarario.tecmypeapp.Fragment.Ventas.Fragmento_Venta_escoger;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDetalleVenta;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.SharedPref;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * The camera is a device: the reader's scanning callback is handed a read code in its place.
 */
public class EscanerTest extends PruebaApp {

    /** The scan that desde started, read as that code by the reader, and its result handed back. */
    static ActivityReaderPersonalizado escanear(Activity desde, String codigo) {
        // Takes the start request the caller made, so the reader is built from the very intent and
        // extras the app sent.
        ShadowActivity.IntentForResult pedido = shadowOf(desde).getNextStartedActivityForResult();
        assertEquals(ActivityReaderPersonalizado.class.getName(), pedido.intent.getComponent().getClassName());
        // Robolectric lists it among the started activities too, where siguiente would take it.
        shadowOf(desde).getNextStartedActivity();
        // setup runs create, start and resume, so onCreate applies torch, beep and vibration from
        // that intent.
        ActivityReaderPersonalizado lector = Robolectric.buildActivity(ActivityReaderPersonalizado.class, pedido.intent).setup().get();
        // barcodeResult uses the text; the raw bytes, points and source data are left null.
        lector.barcodeResult(new BarcodeResult(new Result(codigo, null, null, BarcodeFormat.QR_CODE), null));
        // A read finishes the reader at once.
        assertTrue(lector.isFinishing());
        // Delivers the reader's result code and intent to the caller's onActivityResult, as the
        // system would.
        shadowOf(desde).receiveResult(pedido.intent, shadowOf(lector).getResultCode(), shadowOf(lector).getResultIntent());
        return lector;
    }

    static boolean linterna(ActivityReaderPersonalizado lector) throws Exception {
        // torchOn is a private field of CameraPreview, which the BarcodeView returned by
        // getBarcodeView extends.
        Field encendida = CameraPreview.class.getDeclaredField("torchOn");
        encendida.setAccessible(true);
        return encendida.getBoolean(((DecoratedBarcodeView) lector.findViewById(R.id.actvReaderPersonalizado_barcodeView)).getBarcodeView());
    }

    @Test
    public void ventasYQrEnElInicioAbrenElLectorConLaLinternaElSonidoYLaVibracionGuardadosYSuLecturaAbreLaNuevaVenta() throws Exception {
        // All three switches on, stored under the key SharedPref reads, before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(Autenticacion.PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(SharedPref.CONFIGURACION_ESCANER, "{\"flashOn\":true,\"vibrationOn\":true,\"soundOn\":true}").commit();
        // The speaker is a device: the media player is told what the beep is, and that it was asked for.
        final boolean[] pitido = {false};
        // The array lets the lambda set a flag the test reads afterwards.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> {
            pitido[0] = true;
            return new ShadowMediaPlayer.MediaInfo();
        });
        ActivityPrincipal app = iniciarApp();
        // The Ventas button shows the Fragmento_Venta_escoger dialog tagged DialogoBusqueda.
        app.findViewById(R.id.cmnFragmentoInicioPrincipal_btnVentas).performClick();
        // Drains the looper so the dialog's view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((Fragmento_Venta_escoger) app.getSupportFragmentManager().findFragmentByTag("DialogoBusqueda")).getView()
                .findViewById(R.id.ventaEscoger_btnEscanearQR).performClick();
        ActivityReaderPersonalizado lector = escanear(app, "P002");
        assertTrue(linterna(lector));
        assertTrue(pitido[0]);
        assertTrue(shadowOf((Vibrator) lector.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The read code comes back as the result data, unchanged.
        assertEquals("P002", shadowOf(lector).getResultIntent().getData().toString());
        // The read opens a new sale, taken from the home screen's started activities.
        ActivityNuevaVenta venta = siguiente(app, ActivityNuevaVenta.class);
        assertEquals("Cargador rapido de pared", texto(venta.getWindow().getDecorView(), R.id.impresionfragmentDetalleProducto2_lblNombre));
    }

    @Test
    public void elQrDeLaBarraDeLaVentaAbreElLectorSinLinternaYSuLecturaAgregaElProducto() throws Exception {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        // Item 1 is the QR action of the toolbar FragmentoNuevaVenta builds.
        shadowOf(venta).clickMenuItem(1);
        // peek leaves the request in place for escanear to take.
        Intent pedido = shadowOf(venta).peekNextStartedActivityForResult().intent;
        // With true as the default, false proves the extra was sent and set to false.
        assertFalse(pedido.getBooleanExtra("CAMERA_FLASH_ON", true));
        assertFalse(linterna(escanear(venta, "P002")));
        // The product lookup answers later; wait for the second row.
        esperar(() -> FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size() == 2);
        // The scanned product is appended after the SKU-001 row.
        assertEquals("P002", FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(1).getPro_id());
    }
}
