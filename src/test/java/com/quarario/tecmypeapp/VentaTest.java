/*
 * Robolectric tests of the sales flow: a product chosen by SKU from the main screen opens a
 * new-sale screen, "agregar" opens its two-tab form, and edits to quantity, discounts and the IGV
 * box must show the expected money labels. Each test starts from abrirVenta or iniciarApp,
 * inherited from PruebaApp, and checks text and toast-like messages through its helpers. Line
 * items are read through the static
 * FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle, so list state is checked
 * without a fragment instance. Scans from the form's bar are waited on with esperar, as their
 * result arrives later.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Adapters.SectionsPagerAdapter;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDatosVenta;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDetalleVenta;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;

import java.util.List;

public class VentaTest extends PruebaApp {
    /**
     * Id of the sales button on the main start fragment; elegirPorSku presses it before typing the
     * SKU.
     */
    static final int VENTAS = R.id.cmnFragmentoInicioPrincipal_btnVentas;

    @Test
    public void unSkuEscritoTrasVentasAbreLaNuevaVentaConEseProducto() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        View raiz = venta.getWindow().getDecorView();
        // Price shows one decimal here ("12.5") while the sale form formats two ("12.50").
        assertEquals("Cable USB", texto(raiz, R.id.impresionfragmentDetalleProducto2_lblNombre));
        assertEquals("5", texto(raiz, R.id.impresionfragmentDetalleProducto2_lblStock));
        assertEquals("S/. 12.5", texto(raiz, R.id.impresionfragmentDetalleProducto2_lblPrecio));
        assertEquals("Estante A1", texto(raiz, R.id.impresionfragmentDetalleProducto2_lblUbicacion));
    }

    @Test
    public void unSkuVacioDesconocidoODeOtraEmpresaSeRechaza() {
        ActivityPrincipal app = iniciarApp();
        elegirPorSku(app, VENTAS, "");
        esperarMensaje("Debe agregar al menos un producto");
        elegirPorSku(app, VENTAS, "SKU-999");
        esperarMensaje("Producto no encontrado");
        elegirPorSku(app, VENTAS, "SKU-101");
        esperarMensaje("Lo sentimos, el producto no pertenece a tu inventario");
        // Delivers a scanner result straight to the fragment in the main container, with the
        // scanner's request code and RESULT_OK, as a scan would.
        app.getSupportFragmentManager().findFragmentById(R.id.actvPrincipal_contenedorPrincipal)
                .onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("P999")));
        esperarMensaje("Producto no encontrado");
        // None of the four rejections may open the new-sale screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agregarAbreElFormularioConSusPestanasDetalleYDatos() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        FragmentoNuevaVentaTabDetalleVenta detalle = venta.getFragmentoNuevaVentaTabDetalleVenta();
        FragmentoNuevaVentaTabDatosVenta datos = venta.getFragmentoNuevaVentaTabDatosVenta();
        // Tab titles come from the pager's adapter, so it is cast to SectionsPagerAdapter to read
        // them by position.
        SectionsPagerAdapter pestanas = (SectionsPagerAdapter) ((android.support.v4.view.ViewPager) venta.findViewById(R.id.fragmentNuevaVenta_pager)).getAdapter();
        assertEquals("detalle", pestanas.getPageTitle(0));
        assertEquals("datos", pestanas.getPageTitle(1));
        assertTrue(detalle.isAdded() && datos.isAdded());
        // One unit at 12.50, so the total equals the unit price.
        assertEquals("S/. 12.50", texto(detalle.getView(), R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
    }

    @Test
    public void unProductoSinStockSeAdvierteAlAgregar() {
        ActivityNuevaVenta venta = abrirVenta("SKU-003");
        agregar(venta);
        esperarMensaje("El producto no tiene stock");
        // The form fragment stays null: with no stock the form is never opened.
        assertNull(venta.getFragmentoNuevaVentaTabDetalleVenta());
    }

    @Test
    public void cantidadDescuentosEIgvDanSubtotalIgvYTotal() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        View detalle = venta.getFragmentoNuevaVentaTabDetalleVenta().getView();
        View fila = filaDeVenta(venta, 0);
        // Two clicks raise the quantity from 1 to 3, so the subtotal is 3 × 12.50 = 37.50.
        fila.findViewById(R.id.increment).performClick();
        fila.findViewById(R.id.increment).performClick();
        assertEquals("S/. 37.50", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblSubtotal));
        ((EditText) fila.findViewById(R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto)).setText("1.5");
        // The item discount applies per unit: 37.50 − 3 × 1.5 = 33.00.
        assertEquals("S/. 33.00", texto(fila, R.id.itemNuevaVentaTabDetalle_lblPrecio));
        ((EditText) detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_txtDescuento)).setText("3");
        // The sale-wide discount comes off after item discounts: 33.00 − 3 = 30.00.
        assertEquals("S/. 30.00", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
        detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_chkIGV).performClick();
        // With IGV checked the subtotal shows the item-discounted 33.00, while IGV is 18% of the
        // 30.00 left after both discounts, 5.40, and the total is 30.00 + 5.40 = 35.40.
        assertEquals("S/. 33.00", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblSubtotal));
        assertEquals("S/. 5.40", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblIGV));
        assertEquals("S/. 35.40", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
    }

    @Test
    public void elDescuentoPorProductoValeParaLaCantidadDeLaListaYAunSinNumeroNoFalla() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        // Scanning the same SKU raises its quantity to 2 rather than adding a row.
        skuDesdeBarra(venta, "SKU-001");
        esperar(() -> FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(0).getCantidad() == 2);
        View fila = filaDeVenta(venta, 0);
        EditText descuento = fila.findViewById(R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto);
        descuento.setText("1.5");
        // The discount follows the list quantity: 2 × 12.50 − 2 × 1.5 = 22.00.
        assertEquals("S/. 22.00", texto(fila, R.id.itemNuevaVentaTabDetalle_lblPrecio));
        // A lone "." is not a number; it must count as no discount, not throw, giving back 25.00.
        descuento.setText(".");
        assertEquals("S/. 25.00", texto(fila, R.id.itemNuevaVentaTabDetalle_lblPrecio));
        fila.findViewById(R.id.increment).performClick();
        // The unparsable field stays ignored after the quantity changes: 3 × 12.50.
        assertEquals("S/. 37.50", texto(fila, R.id.itemNuevaVentaTabDetalle_lblPrecio));
    }

    @Test
    public void alQuitarUnProductoElQueQuedaNoMuestraSuDescuento() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        skuDesdeBarra(venta, "SKU-002");
        esperar(() -> FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size() == 2);
        ((EditText) filaDeVenta(venta, 0).findViewById(R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto)).setText("1.5");
        // Removes the first row, which holds the 1.5 discount; the second product then takes row
        // 0.
        filaDeVenta(venta, 0).findViewById(R.id.itemNuevaVentaTabDetalle_imgEliminar).performClick();
        View fila = filaDeVenta(venta, 0);
        assertEquals("Cargador rapido de pared", texto(fila, R.id.itemNuevaVentaTabDetalle_lblNombre));
        // The remaining row must not show the removed row's discount.
        assertEquals("", texto(fila, R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto));
        fila.findViewById(R.id.increment).performClick();
        // Total is 2 × 30.00 with no discount, proving the removed row's discount was not carried
        // over.
        assertEquals("S/. 60.00", texto(venta.getFragmentoNuevaVentaTabDetalleVenta().getView(), R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
    }

    @Test
    public void seRechazanUnDescuentoSobreElMargenOElSubtotalYUnaCantidadSobreElStock() {
        ActivityNuevaVenta venta = abrirVenta("SKU-002");
        agregar(venta);
        View detalle = venta.getFragmentoNuevaVentaTabDetalleVenta().getView();
        View fila = filaDeVenta(venta, 0);
        EditText descuentoItem = fila.findViewById(R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto);
        // 8.5 per unit exceeds the product's margin, so it is refused and the field cleared.
        descuentoItem.setText("8.5");
        esperarMensaje("No puedes agregar un descuento mayor a la utilidad del producto");
        assertEquals("", descuentoItem.getText().toString());
        assertEquals("S/. 30.00", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblTotal));

        EditText descuento = detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_txtDescuento);
        // 31 exceeds the 30.00 subtotal, so it is refused and cleared.
        descuento.setText("31");
        esperarMensaje("No puedes agregar un descuento mayor al subtotal de la venta");
        assertEquals("", descuento.getText().toString());
        assertEquals("S/. 30.00", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblTotal));

        fila.findViewById(R.id.increment).performClick();
        // The second click passes this product's stock of 2: it is refused and the quantity stays
        // at 2, total 60.00.
        fila.findViewById(R.id.increment).performClick();
        esperarMensaje("Usted ha seleccionado el stock máximo del producto");
        assertEquals("S/. 60.00", texto(detalle, R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
    }

    @Test
    public void unSkuDesdeLaBarraSeSumaALaListaOSubeSuCantidadSiYaEsta() {
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        agregar(venta);
        // This reference is read by the wait below, so it passes only when the scan adds to the
        // same list object rather than replacing it.
        List<?> items = FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle();
        skuDesdeBarra(venta, "SKU-002");
        esperar(() -> items.size() == 2);
        skuDesdeBarra(venta, "SKU-002");
        esperar(() -> FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(1).getCantidad() == 2);
        // 12.50 + 2 × 30.00 = 72.50.
        assertEquals("S/. 72.50", texto(venta.getFragmentoNuevaVentaTabDetalleVenta().getView(), R.id.fragmentNuevaVenta_tabDetalle_lblTotal));
    }

    @Test
    public void desdeLaBarraSeRechazanOtraEmpresaSinStockYSobreStock() {
        ActivityNuevaVenta venta = abrirVenta("SKU-002");
        agregar(venta);
        skuDesdeBarra(venta, "SKU-101");
        esperarMensaje("Lo sentimos, el producto no pertenece a tu inventario");
        skuDesdeBarra(venta, "SKU-003");
        esperarMensaje("El producto no tiene stock");
        skuDesdeBarra(venta, "SKU-002");
        esperar(() -> FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(0).getCantidad() == 2);
        // A third unit would pass the stock of 2; the scan is refused and no second row appears.
        skuDesdeBarra(venta, "SKU-002");
        esperarMensaje("No se puede agregar el producto al detalle porque ha superado el stock");
        assertEquals(1, FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size());
    }
}
