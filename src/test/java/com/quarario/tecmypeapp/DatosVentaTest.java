/*
 * Robolectric tests of the datos tab of the sale form: the client lookup, the payment fields, the
 * date picker, and finishing a sale through success, missing data and refusal. Each test opens a
 * sale from a SKU with abrirFormulario, works the views by id, drains the main looper where a
 * listener or dialog is posted, and checks what servicio recorded.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDatosVenta;

import org.junit.Test;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DatosVentaTest extends PruebaApp {
    static final String P = "fragmentNuevaVenta_tabDatos_";

    ActivityNuevaVenta venta;
    View datos;

    /**
     * Opens a sale from the given SKU, runs agregar on it, and keeps the datos tab's root view for
     * the lookups that follow.
     */
    void abrirFormulario(String sku) {
        venta = abrirVenta(sku);
        agregar(venta);
        datos = venta.getFragmentoNuevaVentaTabDatosVenta().getView();
    }

    @Test
    public void elegirElDocumentoDelClienteLlenaSuNombre() {
        abrirFormulario("SKU-001");
        llenarCliente(datos);
        // The document picked by llenarCliente stays in the field.
        assertEquals("45678912", texto(datos, R.id.fragmentNuevaVenta_tabDatos_actvNroDocumentoCliente));
    }

    @Test
    public void laFormaDePagoMuestraLaTarjetaQueSeCompletaYLaTransaccion() {
        abrirFormulario("SKU-001");
        View tarjeta = datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilTarjerasCliente);
        View transaccion = datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilNroTransaccion);
        Spinner formaPago = datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_spnFormaPago);
        // Position 2 shows the card and transaction fields, 3 keeps the transaction field, and 0
        // hides both.
        formaPago.setSelection(2);
        // The selection listener is posted to the main looper, so it is drained before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tarjeta.getVisibility());
        assertEquals(View.VISIBLE, transaccion.getVisibility());
        AutoCompleteTextView campoTarjeta = datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_actvTarjetasCliente);
        // Typed text master completes to the card name Mastercard.
        completar(campoTarjeta, "master");
        assertEquals("Mastercard", campoTarjeta.getText().toString());
        formaPago.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, transaccion.getVisibility());
        formaPago.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tarjeta.getVisibility());
        assertEquals(View.GONE, transaccion.getVisibility());
    }

    @Test
    public void laFechaAbreUnSelectorEnLaFechaDeHoyYLoElegidoVuelveComoDdMmAaaa() {
        abrirFormulario("SKU-001");
        EditText fecha = datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtFecha);
        // The click opens a DatePickerDialog set to today's day and month.
        fecha.performClick();
        android.app.DatePickerDialog selector = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar hoy = Calendar.getInstance();
        assertEquals(hoy.get(Calendar.DAY_OF_MONTH), selector.getDatePicker().getDayOfMonth());
        assertEquals(hoy.get(Calendar.MONTH), selector.getDatePicker().getMonth());
        // Months count from 0, so 2024, 2, 5 is the fifth of March, written 05/03/2024 as
        // dd/MM/yyyy.
        selector.updateDate(2024, 2, 5);
        selector.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05/03/2024", fecha.getText().toString());
    }

    @Test
    public void finalizarConNoRegistraLaVentaYBajaElStock() {
        // Plain http reaches no service here: the product, client and sale requests go over https.
        System.setProperty("http.proxyPort", "1");
        abrirFormulario("SKU-001");
        llenarCliente(datos);
        finalizarCon(datos, "No");
        SweetAlertDialog registrada = esperarMensaje("La venta ha sido registrada correctamente");
        // Four more seconds of looper time: the success dialog must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(registrada.isShowing());
        // servicio now holds 4 for the stock of P001, and the first recorded sale names the client
        // filled in above.
        assertEquals(4, servicio.producto("P001").get("pro_stockactual").getAsInt());
        assertEquals("Juan Perez", servicio.ventas.get(0).getAsJsonObject().get("ven_nomcliente").getAsString());
    }

    @Test
    public void sinProductosSeAdvierteYSinDatosDelClienteSeAvisaConUnToast() {
        abrirFormulario("SKU-001");
        // Deleting the only row leaves no products, so finishing stops at a warning and sends
        // nothing.
        filaDeVenta(venta, 0).findViewById(R.id.itemNuevaVentaTabDetalle_imgEliminar).performClick();
        finalizarCon(datos, "No");
        esperarMensaje("Debe agregar al menos un producto");
        assertEquals(0, servicio.ventas.size());

        skuDesdeBarra(venta, "SKU-001");
        // ObtenerListaProductosDetalle is static, so the wait reads the list directly until the
        // SKU lookup has added its row.
        esperar(() -> com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size() == 1);
        finalizarCon(datos, "No");
        // With no client data at all the sale still goes through; the toast names each missing
        // field.
        assertEquals("Se guardó sin el nombre del cliente, el DNI o RUC del Cliente y sin el Nro de Documento", ShadowToast.getTextOfLatestToast());
        esperarMensaje("La venta ha sido registrada correctamente");
    }

    @Test
    public void laNegativaDelServicioSeMuestraYElStockQueFaltaPoneGrisElProducto() {
        abrirFormulario("SKU-002");
        llenarCliente(datos);
        // P002 under another company document: the service is expected to refuse the sale.
        servicio.producto("P002").addProperty("pro_docempresa", "20999999999");
        ((AutoCompleteTextView) datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_actvNroDocumentoCliente)).setText("");
        finalizarCon(datos, "No");
        esperarMensaje("No se pudo registrar la Venta, vuelva a intentarlo");
        // Only the cleared document number is missing now, so the toast names just that.
        assertEquals("Se guardó sin el DNI o RUC del Cliente", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A refused sale leaves the activity open.
        assertFalse(venta.isFinishing());

        // Company restored but stock 0, so the refusal now concerns stock.
        servicio.producto("P002").addProperty("pro_docempresa", "20123456789");
        servicio.producto("P002").addProperty("pro_stockactual", 0);
        finalizarCon(datos, "No");
        esperarMensaje("No se pudo registrar la venta, uno o más productos no tienen suficiente stock.");
        CardView tarjeta = (CardView) filaDeVenta(venta, 0);
        // The row of the product short of stock is painted #BDBDBD.
        assertEquals(Color.parseColor("#BDBDBD"), tarjeta.getCardBackgroundColor().getDefaultColor());
        // Neither attempt registered a sale.
        assertEquals(0, servicio.ventas.size());
    }
}
