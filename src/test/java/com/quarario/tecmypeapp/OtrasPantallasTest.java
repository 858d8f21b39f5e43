/*
 * Shows fragments and dialogs that the app's own flow never displays, placing each one in the
 * launcher activity's container. Tests check their toasts, dialogs, scan handling and the detail
 * view. The SKU prompts are checked to hand back typed text, and one must keep working after the
 * activity is recreated.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;
import com.quarario.tecmypeapp.Activities.Comun.DialogoBusquedaProductoTicket;
import com.quarario.tecmypeapp.Activities.Comun.DialogoBusquedaSKU;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.Fragment.Comun.FragmentoInicioPrincipal;
import com.quarario.tecmypeapp.Fragment.Comun.FragmentoInicioPrincipal2;
import com.quarario.tecmypeapp.Fragment.Comun.FragmentoInicioPrincipal3;
import com.quarario.tecmypeapp.Fragment.Comun.FragmentoProductosPrincipal;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerDetalleProducto;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The screens that nothing in the app shows yet, each shown in the app's own launcher activity.
 */
public class OtrasPantallasTest extends PruebaApp {

    /**
     * commitNow puts the fragment in place at once, and idling lets its view finish being created
     * before the test touches it.
     */
    static void mostrar(ActivityPrincipal app, Fragment pantalla) {
        app.getSupportFragmentManager().beginTransaction().replace(R.id.actvPrincipal_contenedorPrincipal, pantalla).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inicioUnoMuestraToastsYUnResultadoDeEscaneoAbreLaNuevaVenta() {
        ActivityPrincipal app = iniciarApp();
        FragmentoInicioPrincipal inicio = new FragmentoInicioPrincipal();
        mostrar(app, inicio);
        app.findViewById(R.id.cmnFragmentoInicioPrincipal_btnReportes).performClick();
        assertEquals("Reportes", ShadowToast.getTextOfLatestToast());
        app.findViewById(R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker).performClick();
        assertEquals("Impresión de Stickers", ShadowToast.getTextOfLatestToast());
        // The result is passed in with the request code and the SCAN_RESULT extra, the form the
        // zxing integration uses for scan answers.
        inicio.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "P001"));
        assertEquals("El codigo escaneado es: P001", ShadowToast.getTextOfLatestToast());
        // The scanned code leads to the new-sale screen being started.
        assertEquals(ActivityNuevaVenta.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inicioDosMuestraSusDialogosConIconoYSuBotonQrEmpiezaUnEscaneoYBuscaLoLeido() {
        ActivityPrincipal app = iniciarApp();
        FragmentoInicioPrincipal2 inicio = new FragmentoInicioPrincipal2();
        mostrar(app, inicio);
        int[][] casos = {{R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker, R.drawable.ic_account_settings},
                {R.id.cmnFragmentoInicioPrincipal_btnVentas, R.drawable.icon_currency_usd48x48}};
        for (int[] caso : casos) {
            app.findViewById(caso[0]).performClick();
            SweetAlertDialog dialogo = dialogo();
            ImageView icono = dialogo.findViewById(cn.pedant.SweetAlert.R.id.custom_image);
            assertEquals(caso[1], shadowOf(icono.getDrawable()).getCreatedFromResId());
            dialogo.dismiss();
        }
        app.findViewById(R.id.cmnFragmentoInicioPrincipal_ibtnEscanearQR).performClick();
        // The QR button must start the scanner for a result, not as a plain activity.
        Intent escaneo = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), escaneo.getComponent().getClassName());

        final View escanear = app.findViewById(R.id.cmnFragmentoInicioPrincipal_ibtnEscanearQR);
        inicio.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "X999"));
        // The button is disabled while the lookup runs and enabled again once the answer arrives,
        // which is what esperar waits for.
        assertFalse(escanear.isEnabled());
        esperar(escanear::isEnabled);
        assertEquals("Producto no encontrado", ShadowToast.getTextOfLatestToast());
        // Clears the toast count so the next check sees only toasts from the lookup for P002.
        ShadowToast.reset();
        inicio.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "P002"));
        assertFalse(escanear.isEnabled());
        esperar(escanear::isEnabled);
        // A known code shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void productosYDetalleDelProductoSeMuestran() {
        Producto producto = new Producto();
        producto.setPro_nombre("Cable USB");
        producto.setPro_stockactual(5);
        producto.setPro_precioventa(12.5f);
        producto.setPro_imagen("imagenes/P001.png");
        // The product goes into the launch intent under DetalleProducto, and the detail checked
        // below shows its values.
        ActivityPrincipal app = Robolectric.buildActivity(ActivityPrincipal.class,
                new Intent().putExtra("DetalleProducto", producto)).setup().get();
        mostrar(app, new FragmentoProductosPrincipal());
        mostrar(app, new FragmentoImpresionStickerDetalleProducto());
        assertEquals("Detalle del Producto", ((CollapsingToolbarLayout) app.findViewById(R.id.impresionfragmentDetalleProducto_collapser)).getTitle());
        assertEquals("Cable USB", texto(app.getWindow().getDecorView(), R.id.impresionfragmentDetalleProducto_lblNombre));
        assertEquals("5", texto(app.getWindow().getDecorView(), R.id.impresionfragmentDetalleProducto_lblStock));
        // 12.5f appears as "S/. 12.5", with one decimal and not two.
        assertEquals("S/. 12.5", texto(app.getWindow().getDecorView(), R.id.impresionfragmentDetalleProducto_lblPrecio));
    }

    @Test
    public void losPedidosDeSkuEntreganLoEscritoYCancelarNoEntregaNada() {
        ActivityPrincipal app = iniciarApp();
        final List<String> recibidos = new ArrayList<>();
        // Each prompt hands its text to recibidos::add, so the list records what was delivered and
        // in what order.
        DialogoBusquedaSKU.getInstance(recibidos::add).show(app.getSupportFragmentManager(), "sku");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.skuingresado)).setText("SKU-001");
        dialogo.findViewById(R.id.btnaceptar).performClick();

        // Building the dialog is enough to show it: getLatestDialog finds it without a show call.
        new DialogoBusquedaProductoTicket(app, recibidos::add);
        dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.skuIngresado)).setText("SKU-002");
        dialogo.findViewById(R.id.btnBuscar).performClick();
        new DialogoBusquedaProductoTicket(app, recibidos::add);
        // Cancelling must deliver nothing, which leaves exactly two entries.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).performClick();

        assertEquals(2, recibidos.size());
        assertEquals("SKU-001", recibidos.get(0));
        assertEquals("SKU-002", recibidos.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trasRotarElPedidoDeSkuDelInicioSigueBuscandoYElSelectorSeCierra() {
        ActivityController<ActivityPrincipal> controlador = Robolectric.buildActivity(ActivityPrincipal.class).setup();
        FragmentManager fragmentos = controlador.get().getSupportFragmentManager();
        // The fragment in the container serves as the prompt's receiver; the Ventas click then
        // opens the chooser tagged "DialogoBusqueda".
        DialogoBusquedaSKU.getInstance((FragmentoInicioPrincipal3) fragmentos.findFragmentById(R.id.actvPrincipal_contenedorPrincipal)).show(fragmentos, "sku");
        controlador.get().findViewById(R.id.cmnFragmentoInicioPrincipal_btnVentas).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        fragmentos = controlador.recreate().get().getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the chooser must be gone, while the prompt tagged "sku" is restored.
        assertNull(fragmentos.findFragmentByTag("DialogoBusqueda"));
        View pedido = ((DialogoBusquedaSKU) fragmentos.findFragmentByTag("sku")).getView();
        ((EditText) pedido.findViewById(R.id.skuingresado)).setText("SKU-999");
        pedido.findViewById(R.id.btnaceptar).performClick();
        // The restored prompt still searches, because an unknown SKU still brings up the not-found
        // message.
        esperarMensaje("Producto no encontrado!");
    }
}
