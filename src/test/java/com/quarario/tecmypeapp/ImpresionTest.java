/*
 * Checks what the app sends to a Bluetooth printer when it prints stickers and sale receipts.
 * Robolectric's socket writes into a pipe, and the test reads the bytes back from it. Each test
 * pairs a device with emparejar, drives the screens through PruebaApp's helpers, reads the piped
 * bytes with leer and searches them with posiciones; leerQR turns each sticker's raster image back
 * into text. The @Before step clears two static fields of printstickers through reflection and
 * grants the Bluetooth connect permission. Tests also check the sales and stock held by the web
 * service.
 */
package com.quarario.tecmypeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarario.tecmypeapp.Activities.Comun.ActivityPrincipal;
import com.quarario.tecmypeapp.Activities.Impresion.ActivityImpresionTickets;
import com.quarario.tecmypeapp.Activities.Impresion.printstickers;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The printer is Robolectric's Bluetooth: a bonded device whose socket's output the test reads.
 */
public class ImpresionTest extends PruebaApp {
    /**
     * Header of an ESC/POS raster image command: each match in the sent bytes marks one printed
     * image, and leerQR reads that image's size from the bytes after it.
     */
    static final byte[] RASTER = {0x1D, 0x76, 0x30};

    @Before
    public void sinImpresoraRecordada() throws Exception {
        // The app's process starts with no printer found nor opened yet.
        for (String campo : new String[]{"bluetoothDevice", "outputStream"}) {
            // Static fields outlive a single test, so a device or stream set by an earlier test
            // would otherwise still be there.
            Field estatico = printstickers.class.getDeclaredField(campo);
            estatico.setAccessible(true);
            // The null receiver works because the fields are static.
            estatico.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** A bonded device of that name, ready for one connection; what it receives is read from the stream. */
    static PipedInputStream emparejar(String nombre) throws IOException {
        // Clears earlier shadow devices so this call builds a fresh device; one test pairs twice
        // to get a new stream for a second connection.
        ShadowBluetoothDevice.reset();
        BluetoothDevice dispositivo = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dispositivo).setName(nombre);
        // The bonded set holds only this device, so a name other than the printer's leaves the app
        // with no printer to find.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dispositivo));
        BluetoothSocket socket = dispositivo.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        PipedOutputStream salida = new PipedOutputStream();
        // The 4 MiB buffer (1 << 22) must hold a whole print job, because the bytes are read only
        // after the job ends and a full pipe blocks its writer.
        PipedInputStream recibido = new PipedInputStream(salida, 1 << 22);
        // Writes to this socket go into the pipe, so the app's output can be read back from
        // recibido.
        shadowOf(socket).setOutputStream(salida);
        return recibido;
    }

    static byte[] leer(PipedInputStream recibido) throws IOException {
        // available counts only the bytes already buffered; when nothing was sent it is 0 and an
        // empty array comes back, which the tests that expect no output compare against.
        byte[] bytes = new byte[recibido.available()];
        recibido.read(bytes);
        return bytes;
    }

    /**
     * Tries every start offset and keeps overlapping matches, in ascending order; for example,
     * data {1,2,1,2,1} searched for {1,2,1} gives [0, 2].
     */
    static List<Integer> posiciones(byte[] datos, byte[] buscado) {
        List<Integer> lista = new ArrayList<>();
        // The bound keeps i + j inside datos; an empty pattern would match at every index up to
        // datos.length.
        for (int i = 0; i + buscado.length <= datos.length; i++) {
            boolean igual = true;
            for (int j = 0; j < buscado.length && igual; j++) {
                igual = datos[i + j] == buscado[j];
            }
            if (igual) {
                lista.add(i);
            }
        }
        return lista;
    }

    static List<Integer> posiciones(byte[] datos, String texto) {
        // Text is compared as UTF-8 bytes, so an accented line matches only if the app sent it in
        // UTF-8.
        return posiciones(datos, texto.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads back the QR code of the ESC/POS raster image at that place. */
    static String leerQR(byte[] datos, int inicio) throws Exception {
        // After the three header bytes and a mode byte come the width in bytes and the height in
        // dots, each low byte first; for example, 0x0C then 0x00 means 12 bytes per row, or 96
        // pixels.
        int bytesFila = (datos[inicio + 4] & 0xFF) + (datos[inicio + 5] & 0xFF) * 256;
        int alto = (datos[inicio + 6] & 0xFF) + (datos[inicio + 7] & 0xFF) * 256;
        int ancho = bytesFila * 8;
        int[] pixeles = new int[ancho * alto];
        for (int y = 0; y < alto; y++) {
            for (int x = 0; x < ancho; x++) {
                // Pixel data starts 8 bytes after the header, and the highest bit is the leftmost
                // dot; for x = 10 that is byte 1 of the row with mask 0x80 >> 2 = 0x20.
                boolean negro = (datos[inicio + 8 + y * bytesFila + x / 8] & (0x80 >> (x % 8))) != 0;
                pixeles[y * ancho + x] = negro ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        LuminanceSource fuente = new RGBLuminanceSource(ancho, alto, pixeles);
        // decode throws when no QR code is found, which fails the test instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fuente))).getText();
    }

    /**
     * SKU-001 comes in from the product detail and SKU-002 from the toolbar prompt. The increment
     * raises the first row to two units, so three stickers go out: two for P001 and one for P002.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, so that the printed QR can be read back
    public void imprimirEnStickersMandaCadaProductoSuCantidadDeVecesEnLosTamanosElegidosYCierra() throws Exception {
        PipedInputStream impresora = emparejar("MPT-II");
        ActivityPrincipal app = iniciarApp();
        elegirPorSku(app, R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker, "SKU-001");
        ActivityImpresionTickets tickets = siguiente(app, ActivityImpresionTickets.class);
        agregar(tickets);
        skuDesdeBarra(tickets, "SKU-002");
        RecyclerView lista = tickets.findViewById(R.id.fragmentimpresionsticker_tabDetalle_rcyDetalleProductos);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        // The increment gives SKU-001 two copies, which is why three raster images and two SKU-001
        // text blocks are expected.
        fila(lista, 0).findViewById(R.id.increment).performClick();
        ((Spinner) tickets.findViewById(R.id.fragmentimpresionsticker_tabDatos_spnTipoDocumento1)).setSelection(2);
        ((Spinner) tickets.findViewById(R.id.fragmentimpresionsticker_tabDatos_spnTipoDocumento3)).setSelection(4);
        // Lets the spinners' selection callbacks run before printing starts.
        shadowOf(Looper.getMainLooper()).idle();

        tickets.findViewById(R.id.fragmentimpresionsticker_tabDatos_btnFinalizarVenta).performClick();
        SweetAlertDialog pregunta = esperarMensaje("¿ Desea imprimir todos los productos seleccionados?");
        pregunta.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        byte[] enviado = leer(impresora);
        List<Integer> imagenes = posiciones(enviado, RASTER);
        assertEquals(3, imagenes.size());
        assertEquals("P001", leerQR(enviado, imagenes.get(0)));
        // Index 2 is P002's single sticker, because both SKU-001 copies are printed before it.
        assertEquals("P002", leerQR(enviado, imagenes.get(2)));
        // The product name is padded to 15 characters, the length of "Cargador rapido", and each
        // line begins with the print-mode bytes the app sends.
        assertEquals(2, posiciones(enviado, "\u001b\u0021\u0010SKU-001 - Cable USB      \n\u001b\u0021\u0030S/12.50\n").size());
        assertEquals(1, posiciones(enviado, "\u001b\u0021\u0010SKU-002 - Cargador rapido\n\u001b\u0021\u0030S/30.00\n").size());

        // Moves the main looper's clock 1600 ms ahead so that a delayed close can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(tickets.isFinishing());
    }

    /** The sale form for two Cable USB with a discount of 5 and IGV, its client filled, and its data tab. */
    static View ventaLista(ActivityNuevaVenta venta, int copias) {
        // agregar adds one unit, and the increment makes it two: at 12.50 each that is 25.00
        // before the discount of 5.
        agregar(venta);
        View detalle = venta.getFragmentoNuevaVentaTabDetalleVenta().getView();
        filaDeVenta(venta, 0).findViewById(R.id.increment).performClick();
        ((EditText) detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_txtDescuento)).setText("5");
        detalle.findViewById(R.id.fragmentNuevaVenta_tabDetalle_chkIGV).performClick();
        View datos = venta.getFragmentoNuevaVentaTabDatosVenta().getView();
        llenarCliente(datos);
        ((Spinner) datos.findViewById(R.id.fragmentNuevaVenta_tabDatos_spnCantidadImpresiones)).setSelection(copias - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return datos;
    }

    static void verificarBoleta(byte[] boleta) {
        String texto = new String(boleta, StandardCharsets.UTF_8);
        // Total check: 25.00 - 5.00 = 20.00, IGV 3.60 is 18% of 20.00, and 20.00 + 3.60 = 23.60.
        String[] esperado = {"Bodega Central\n", "RUC: 20123456789\n", "Av. Lima 123\n", "Nro: B001-0001\n",
                "Cliente: Juan Perez\n", "Vendedor: Ana Torres\n", "2   Cable USB             25.00\n",
                "Descuento:      S/   5.00\n", "IGV:            S/   3.60\n", "Total:          S/  23.60\n"};
        int desde = 0;
        for (String linea : esperado) {
            // Each line must start at or after the end of the previous match, so order is checked
            // too; a missing line gives -1 and fails with that line as the message.
            int en = texto.indexOf(linea, desde);
            assertTrue(linea, en >= desde);
            desde = en + linea.length();
        }
    }

    @Test
    public void finalizarConSiYDosCopiasRegistraLaVentaEImprimeLaBoletaOtraVezTrasLaPregunta() throws Exception {
        PipedInputStream impresora = emparejar("MPT-II");
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        View datos = ventaLista(venta, 2);
        finalizarCon(datos, "Si");
        SweetAlertDialog otraCopia = esperarMensaje("¿ Desea imprimir la siguiente copia ?");
        // The first copy is read before the question is confirmed, so it holds only one receipt.
        verificarBoleta(leer(impresora));
        assertEquals(1, servicio.ventas.size());
        assertEquals(3, servicio.producto("P001").get("pro_stockactual").getAsInt());

        // Pairs again so the second copy's connection writes into a fresh pipe rather than the one
        // already read.
        PipedInputStream segundaConexion = emparejar("MPT-II");
        otraCopia.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        verificarBoleta(leer(segundaConexion));
        assertTrue(venta.isFinishing());
    }

    @Test
    public void sinLaImpresoraEmparejadaNoSeEnviaNadaYLaVentaSigue() throws Exception {
        // The only bonded device has another name, so no job should reach it while the sale still
        // goes through.
        PipedInputStream otroDispositivo = emparejar("Parlante");
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        View datos = ventaLista(venta, 1);
        finalizarCon(datos, "Si");
        esperar(venta::isFinishing);
        assertEquals(0, leer(otroDispositivo).length);
        assertEquals(1, servicio.ventas.size());
    }

    @Test
    public void unaVentaQueElServicioNoRegistraNoSeImprimeNiCierraLaPantalla() throws Exception {
        PipedInputStream impresora = emparejar("MPT-II");
        ActivityNuevaVenta venta = abrirVenta("SKU-001");
        View datos = ventaLista(venta, 1);
        // The service's stock drops to 1 after the form asks for two units, so the service refuses
        // the sale.
        servicio.producto("P001").addProperty("pro_stockactual", 1);
        finalizarCon(datos, "Si");
        esperarMensaje("No se pudo registrar la venta, uno o más productos no tienen suficiente stock.");
        assertEquals(0, leer(impresora).length);
        assertFalse(venta.isFinishing());
    }

    @Test
    public void enStickersSeRechazaLoDesconocidoUnProductoSeQuitaUnaVezYUnTrabajoFallidoCierraLaConexion() throws Exception {
        emparejar("MPT-II");
        // An empty QR code for P002 is the case whose print job this test expects to fail.
        servicio.producto("P002").addProperty("pro_codigoqr", "");
        ActivityPrincipal app = iniciarApp();
        elegirPorSku(app, R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker, "SKU-001");
        ActivityImpresionTickets tickets = siguiente(app, ActivityImpresionTickets.class);
        agregar(tickets);
        skuDesdeBarra(tickets, "SKU-999");
        esperarMensaje("Producto no encontrado!");
        // Menu item 1 starts a scan, which is answered with an unknown code.
        shadowOf(tickets).clickMenuItem(1);
        EscanerTest.escanear(tickets, "P999");
        esperarMensaje("Producto no encontrado");

        skuDesdeBarra(tickets, "SKU-002");
        RecyclerView lista = tickets.findViewById(R.id.fragmentimpresionsticker_tabDetalle_rcyDetalleProductos);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        View quitar = fila(lista, 0).findViewById(R.id.itemimpresionstickerTabDetalle_imgEliminar);
        quitar.performClick();
        // A second click on the row that is already removed must not remove another product.
        quitar.performClick();
        assertEquals(1, lista.getAdapter().getItemCount());

        tickets.findViewById(R.id.fragmentimpresionsticker_tabDatos_btnFinalizarVenta).performClick();
        esperarMensaje("¿ Desea imprimir todos los productos seleccionados?").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // After the failed job, the socket for the same device and UUID must no longer be
        // connected.
        assertFalse(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")).isConnected());
    }
}
