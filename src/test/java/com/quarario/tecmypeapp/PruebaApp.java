package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Fragment.Ventas.Fragmento_Venta_escoger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import stubs.ServicioWeb;

/**
 * Runs the app from its launcher against the stand-in web service, signed in as its user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    protected ServicioWeb servicio;

    @Before
    public void iniciarServicio() throws IOException {
        servicio = ServicioWeb.iniciar();
        servicio.iniciarSesion(RuntimeEnvironment.getApplication());
    }

    @After
    public void detenerServicio() {
        servicio.detener();
    }

    /** Runs the main looper, where the web service's answers arrive, until the condition holds. */
    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("the condition never held");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static SweetAlertDialog dialogo() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the shown dialog with that message. */
    protected static SweetAlertDialog esperarMensaje(final String mensaje) {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && dialogo().isShowing() && mensaje.equals(dialogo().getContentText()));
        return dialogo();
    }

    protected static ActivityPrincipal iniciarApp() {
        return Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
    }

    /** The activity that desde started, started in turn. */
    protected static <T extends Activity> T siguiente(final Activity desde, Class<T> clase) {
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** From the home screen, "Ventas" and the typed SKU open the new sale. */
    protected static ActivityNuevaVenta abrirVenta(String sku) {
        ActivityPrincipal app = iniciarApp();
        elegirPorSku(app, R.id.cmnFragmentoInicioPrincipal_btnVentas, sku);
        return siguiente(app, ActivityNuevaVenta.class);
    }

    /** The product detail's add button, and the sale form it opens laid out. */
    protected static void agregar(Activity pantalla) {
        pantalla.findViewById(R.id.impresionfragmentDetalleProducto2_btnAgregarDetalle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown row of the list at that place. */
    protected static View fila(final RecyclerView lista, final int posicion) {
        esperar(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** The shown row of the sale's product list at that place. */
    protected static View filaDeVenta(ActivityNuevaVenta venta, int posicion) {
        View detalle = venta.getFragmentoNuevaVentaTabDetalleVenta().getView();
        return fila((RecyclerView) detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_rcyDetalleProductos), posicion);
    }

    /** A toolbar item's SKU prompt, answered. */
    protected static void skuDesdeBarra(Activity pantalla, String sku) {
        shadowOf(pantalla).clickMenuItem(2);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.skuingresado_venta)).setText(sku);
        prompt.findViewById(R.id.btnaceptar_venta).performClick();
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Types into a completing field and picks its first suggestion. */
    protected static void completar(final AutoCompleteTextView campo, String texto) {
        campo.requestFocus();
        campo.setText(texto);
        esperar(() -> {
            if (campo.getAdapter().getCount() > 0 && !campo.isPopupShowing()) {
                campo.showDropDown();
            }
            return campo.isPopupShowing();
        });
        shadowOf(Looper.getMainLooper()).idle();
        campo.setListSelection(0);
        campo.performCompletion();
    }

    /** The sale's finish button, and the answer to its receipt question. */
    protected static void finalizarCon(View datos, String respuesta) {
        datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_btnFinalizarVenta).performClick();
        SweetAlertDialog pregunta = esperarMensaje("¿ Desea imprimir una boleta ?");
        pregunta.findViewById(respuesta.equals("Si") ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
    }

    /** The client picked by its document, and the document number. */
    protected static void llenarCliente(final View datos) {
        completar((AutoCompleteTextView) datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_actvNroDocumentoCliente), "4567");
        esperar(() -> texto(datos, R.id.fragmentNuevaVenta_tabDatos_txtCliente).equals("Juan Perez"));
        ((EditText) datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtNroDocumento)).setText("B001-0001");
    }

    /** On the home screen: the button, then the chooser's typed SKU. */
    protected static void elegirPorSku(ActivityPrincipal app, int boton, String sku) {
        app.findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View escoger = ((Fragmento_Venta_escoger) app.getSupportFragmentManager().findFragmentByTag("DialogoBusqueda")).getView();
        ((EditText) escoger.findViewById(R.id.ventaEscoger_txtSku)).setText(sku);
        escoger.findViewById(R.id.ventaEscoger_btnAceptar).performClick();
    }
}
