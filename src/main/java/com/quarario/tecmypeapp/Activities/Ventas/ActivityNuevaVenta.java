/*
 * Runs the new-sale screen. It first shows a product detail fragment, then swaps in a tabbed sale
 * fragment where the user adds products by QR scan or typed SKU. It registers the sale through a
 * Retrofit REST service and can print receipts. Scan results and typed SKUs both end in
 * ProcesarResultadoEscaneo, which fetches the product by id and hands it to the detail tab, or
 * raises its quantity there. The detail and data tabs are found on demand through the visible
 * FragmentoNuevaVenta's pager adapter, so any method reading sale data needs that fragment on
 * screen. In ClickGuardarVenta, printing runs only after the server returns a positive sale id.
 */
package com.quarario.tecmypeapp.Activities.Ventas;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.Activities.Comun.DialogoBusquedaSKUVenta;
import com.quarario.tecmypeapp.Activities.Impresion.print;
import com.quarario.tecmypeapp.Activities.Zxing.ActivityReaderPersonalizado;
import com.quarario.tecmypeapp.Adapters.SectionsPagerAdapter;
import com.quarario.tecmypeapp.BE.Comun.ConfiguracionEscaner;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.BE.Comun.Venta;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerDetalleProducto2;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVenta;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDatosVenta;
import com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVentaTabDetalleVenta;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.RESTApi;
import com.quarario.tecmypeapp.Utilities.SharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the listener for DialogoBusquedaSKUVenta, so a typed SKU arrives in
 * ResultadoCuadroDialogoVenta. Most feedback uses SweetAlertDialog instances whose type is changed
 * in place, from progress to success, warning or error, rather than opening new dialogs.
 */
public class ActivityNuevaVenta extends AppCompatActivity implements DialogoBusquedaSKUVenta.FinalizoCuadroDialogoVenta {
    private static final String FRAGMENT_DETALLE_TAG = "FRAGMENT_DETALLE_TAG";
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    ProgressDialog progressDialog = null;
    /**
     * Retrofit proxy created in onCreate. Every product lookup and the sale registration go
     * through it, so it must exist before any click handler runs.
     */
    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;
    /**
     * Signed-in user loaded in onCreate. It supplies the company document, username and receipt
     * header data, and its company document decides which scanned products are accepted.
     */
    private Usuario objUsuarioAutenticado;
    /**
     * Running sum of sale prices added by ProcesarVenta, one unit per call. The registered and
     * printed totals come from the detail tab instead of this field.
     */
    private float Subtotal = 0;
    /**
     * Becomes true once the server returns a positive sale id and is not reset in this class. The
     * delayed finish in RealizarVenta reads it to decide whether to close.
     */
    private boolean ventaRegistrada = false;
    /**
     * Product passed in by the launching intent under the key Producto. ProcesarVenta dereferences
     * it, so the extra must be present.
     */
    Producto producto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevaventa);

        // Storing the same object again under DetalleProducto makes it reachable on this
        // activity's intent under that key as well.
        producto = (Producto) getIntent().getSerializableExtra("Producto");
        getIntent().putExtra("DetalleProducto", producto);
        FragmentoImpresionStickerDetalleProducto2 fragmentoDetalleProducto = new FragmentoImpresionStickerDetalleProducto2();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentoDetalleProducto != null){
            // The container first shows the product detail fragment. ProcesarVenta later replaces
            // it with the sale fragment in the same container.
            fragmentManager.beginTransaction().replace(R.id.actvNuevaVenta_contenedorPrincipal,fragmentoDetalleProducto).commit();
        }

        //Preparar el servicio REST
        Gson gson = new GsonBuilder().setLenient().create();
        // Lenient Gson accepts slightly malformed JSON from the service, and the same converter
        // serializes the Venta sent by RealizarVenta.
        mRestAdapter = new Retrofit.Builder().baseUrl("https://ventas.example/app/tm_webservice/public/").addConverterFactory(GsonConverterFactory.create(gson)).build();
        mRESTApi = mRestAdapter.create(RESTApi.class);

        //Traer los datos del objeto usuario desde las preferencias compartidas.
        objUsuarioAutenticado = Autenticacion.getUsuarioAutenticado(this);

    }
    /**
     * Its View parameter matches the signature of a layout click handler. Only a stock of exactly
     * zero shows the warning; any other value, negative included, moves on to the sale fragment.
     */
    public void ProcesarVenta(View view) {
        if (producto.getPro_stockactual() == 0){
            final SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            final Handler handler = new Handler();

            dialog.setTitleText("BEE");
            dialog.setContentText("El producto no tiene stock");
            dialog.show();
            // With the confirm button hidden, the warning closes only through the 3000 ms handler
            // below.
            dialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            },3000);
        }
        else {
            // The sale fragment replaces the product detail in the same container. The tab lookups
            // find it only once this transaction has been applied.
            FragmentoNuevaVenta fragmentoNuevaVenta = new FragmentoNuevaVenta();
            FragmentManager fragmentManager2 = getSupportFragmentManager();
            if (fragmentoNuevaVenta != null){
                fragmentManager2.beginTransaction().replace(R.id.actvNuevaVenta_contenedorPrincipal,fragmentoNuevaVenta).commit();
            }
        }
        // Runs after both branches and adds one unit's sale price per call. For example, a price
        // of 12.5 called twice leaves Subtotal at 25.
        Subtotal = Subtotal + 1 * producto.getPro_precioventa();

    }
    /**
     * Resolves a typed SKU to a product id and then reuses the scan path. The product is therefore
     * fetched twice: once by SKU here, and once by id in ProcesarResultadoEscaneo, where the
     * company, stock and duplicate checks run.
     */
    @Override
    public void ResultadoCuadroDialogoVenta(String skudigitado) {
        //Creando la instancia del objeto Call, el cual es el encargado de contener el metodo que realizara la peticion REST.
        //Estamos pasandole como parametro la interfaz del Cliente REST.
        final Call<List<Producto>> callObtenerProductoPorSKU = mRESTApi.ObtenerProductoPorSKU(skudigitado);
        //Realizar y manejar la respuesta con encole, la misma que especificara como se muestran las respuesta
        callObtenerProductoPorSKU.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                // Only the first element of a non-empty list is used. An unsuccessful status, a
                // null body and an empty list all count as not found.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    //Traer el producto.
                    Producto objProducto = response.body().get(0);
                    String Productoid = objProducto.getPro_id();
                    ProcesarResultadoEscaneo(Productoid);
                }
                else{
                    // Unlike the timed warnings elsewhere, this dialog has no timer and cannot be
                    // cancelled by back or an outside touch.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("BEE Tech");
                    pDialog.setContentText("Producto no encontrado!");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

            }
            @Override
            public void onFailure(Call<List<Producto>> call, Throwable t) {
                // Network or conversion failures show only the throwable's message, and no product
                // lookup follows.
                Toast.makeText(ActivityNuevaVenta.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a ZXing scan limited to QR formats in the custom capture activity. The decoded text
     * comes back through onActivityResult. Any exception while configuring or launching is shown
     * as a toast instead of propagating.
     */
    public void ClickFabEscanearQR(){
        try {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt("Coloque el código QR del producto en el recuadro");
            integrator.setCameraId(0);  // Use a specific camera of the device
            integrator.setBarcodeImageEnabled(false);
            integrator.setCaptureActivity(ActivityReaderPersonalizado.class);
            integrator.setOrientationLocked(false);

            ConfiguracionEscaner objConfiguracion = SharedPref.getConfiguracionEscaner(this);

            // Without saved scanner settings, flash, vibration and sound are all passed as false,
            // so the capture activity receives all three extras either way.
            if(objConfiguracion != null){
                integrator.addExtra("CAMERA_FLASH_ON", objConfiguracion.isFlashOn());
                integrator.addExtra("CAMERA_VIBRATION_ON", objConfiguracion.isVibrationOn());
                integrator.addExtra("CAMERA_SOUND_ON", objConfiguracion.isSoundOn());
            }else{
                integrator.addExtra("CAMERA_FLASH_ON", false);
                integrator.addExtra("CAMERA_VIBRATION_ON", false);
                integrator.addExtra("CAMERA_SOUND_ON", false);
            }

            integrator.initiateScan();
        }catch (Exception ex){
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes this activity for both constructor arguments, which lets the dialog reach it as a
     * FinalizoCuadroDialogoVenta. The instance is not kept; the typed value returns through
     * ResultadoCuadroDialogoVenta.
     */
    public void ClickFabEscanearSKU(){
        //Mostramos un cuadro de dialogo personalizado
        DialogoBusquedaSKUVenta alertDialog = new DialogoBusquedaSKUVenta(this,this);
    }

    /**
     * Rebuilds a Venta from the two tabs, then flattens it into strings and four parallel lists
     * for print.imprimir. Both tab fragments are dereferenced directly, so the sale fragment must
     * be visible when this runs. In this class it is reached from the registration callback set up
     * in ClickGuardarVenta.
     */
    public void ImprimirBoleta(){
        FragmentoNuevaVentaTabDatosVenta fgTabDatosVenta = getFragmentoNuevaVentaTabDatosVenta();
        FragmentoNuevaVentaTabDetalleVenta fgTabDetalleVenta = getFragmentoNuevaVentaTabDetalleVenta();
        Venta objVenta = new Venta();

        //Datos de la venta
        objVenta.setEmp_nrodocumento(objUsuarioAutenticado.getUsu_docempresa());
        objVenta.setVen_detalle("");
        objVenta.setVen_nomusuario(objUsuarioAutenticado.getUsu_username());
        objVenta.setVen_idcliente(fgTabDatosVenta.ObtenerNroDocumentoCliente());
        objVenta.setVen_nomcliente(fgTabDatosVenta.ObtenerCliente());
        // These setters mirror RealizarVenta, except that the date is not reformatted and no card
        // or transaction data is set.
        objVenta.setVen_fecha(fgTabDatosVenta.ObtenerFecha());
        objVenta.setVen_tipodocumento(fgTabDatosVenta.ObtenerTipoDocumento());
        objVenta.setVen_formapago(fgTabDatosVenta.ObtenerFormaPago());
        objVenta.setVen_nrodocumento(fgTabDatosVenta.ObtenerNroDocumento());
        objVenta.setVen_subtotal(fgTabDetalleVenta.ObtenerImporteSubtotal());
        objVenta.setVen_descuento(fgTabDetalleVenta.ObtenerImporteDescuento());
        objVenta.setVen_igv(fgTabDetalleVenta.ObtenerImporteIGV());
        objVenta.setVen_total(fgTabDetalleVenta.ObtenerImporteTotal());
        objVenta.setDetalleVenta(FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle());

        //Decimal format
        DecimalFormat formato = new DecimalFormat("#.00");

        //Datos de la boleta
        String importe = formato.format(objVenta.getVen_total());
        String desc = formato.format(objVenta.getVen_descuento());
        String igv = formato.format(objVenta.getVen_igv());
        String cliente = objVenta.getVen_nomcliente();
        // The printed seller is the user's full name, while the Venta itself carries the username.
        String vendedor = objUsuarioAutenticado.getUsu_nombre();
        String ruc = objUsuarioAutenticado.getUsu_docempresa();
        String empresa = objUsuarioAutenticado.getUsu_nomempresa();
        String documento = objVenta.getVen_nrodocumento();
        String direccion = objUsuarioAutenticado.getUsu_dirempresa();
        // The four lists are filled in step, so index n in each describes the same detail line.
        List<Integer> cantidadproducto = new ArrayList<>();
        List<String> descripcionproducto = new ArrayList<>();
        List<String> costoproducto = new ArrayList<>();
        List<String> productoqr = new ArrayList<>();

        // The size is taken once before the loop, so the loop assumes the detail list does not
        // change while the receipt is built.
        int i = FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size();
        int in;

        for (in = 0; in < i; in++) {

            Integer cantidad = FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getCantidad();
            String descripcion =  FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_nombre();
            // Line cost is quantity times unit sale price, computed before formatting. For
            // example, 3 units at 2.5 give 7.5, printed as 7.50.
            Float TotalUnitario = cantidad * FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_precioventa();
            String costo = formato.format(TotalUnitario);
            String codigoqr = FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_codigoqr();

            cantidadproducto.add(cantidad);
            descripcionproducto.add(descripcion);
            costoproducto.add(costo);
            productoqr.add(codigoqr);

        }

        int tipo1 = 2;
        // Everything the printer needs is passed as arguments, already formatted; no Venta object
        // or fragment is handed over.
        print.imprimir(tipo1, importe, desc, cliente, vendedor, ruc, empresa, documento, direccion, cantidadproducto, descripcionproducto, costoproducto, igv,productoqr);

    }

    /**
     * Asks whether to print before registering. Both answers call RealizarVenta. Only Yes passes a
     * callback; it runs after the server accepts the sale and prints according to the number of
     * copies chosen in the data tab.
     */
    public void ClickGuardarVenta(View view) {
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            pDialog.setTitleText("Completar Venta");
            pDialog.setContentText("¿ Desea imprimir una boleta ?");
            pDialog.setConfirmText("Si");
            pDialog.setCancelText("No");
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // The question closes before registration starts, so RealizarVenta's progress
                    // dialog is the one shown while the request is pending.
                    pDialog.dismiss();
                    // The receipt is printed only once the web service has registered the sale.
                    RealizarVenta(new Runnable() { @Override public void run() {

                    // The copies setting is read statically from the data tab when the callback
                    // runs, not when Yes was pressed. A value other than the four texts below
                    // prints nothing.
                    String cantidadimpresiones = FragmentoNuevaVentaTabDatosVenta.ObtenerCantidadImpresiones();

                    // One copy prints and closes the activity at once, without waiting for the
                    // success dialog.
                    if (cantidadimpresiones.equals("1 copia")) {
                        ImprimirBoleta();
                        pDialog.dismiss();
                        finish();
                    } else if (cantidadimpresiones.equals(("2 copias"))) {
                        // With two copies, the first prints right away and a follow-up dialog asks
                        // for the second. Yes prints it and finishes; No only dismisses the dialog
                        // and leaves the activity open.
                        ImprimirBoleta();
                        pDialog.dismiss();
                        // This local pDialog shadows the outer question dialog inside the branch,
                        // so the listeners below act on the follow-up dialog.
                        final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        pDialog.setTitleText("Completar Venta");
                        pDialog.setContentText("¿ Desea imprimir la siguiente copia ?");
                        pDialog.setConfirmText("Si");
                        pDialog.setCancelText("No");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                ImprimirBoleta();
                                pDialog.dismiss();
                                finish();
                            }
                        });
                        pDialog.showCancelButton(true);
                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog.dismiss();
                            }
                        });
                        pDialog.show();
                    } else if (cantidadimpresiones.equals(("3 copias"))) {
                        // Three copies chain two follow-up dialogs. Each Yes prints one more copy
                        // and opens the next dialog, and the last Yes finishes. A No at any step
                        // stops further copies without closing the activity, for one to three
                        // prints in all.
                        ImprimirBoleta();
                        pDialog.dismiss();
                        final SweetAlertDialog pDialog2 = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        pDialog2.setTitleText("Completar Venta");
                        pDialog2.setContentText("¿ Desea imprimir la siguiente copia ?");
                        pDialog2.setConfirmText("Si");
                        pDialog2.setCancelText("No");
                        pDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                ImprimirBoleta();
                                pDialog2.dismiss();

                                final SweetAlertDialog pDialog3 = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                pDialog3.setTitleText("Completar Venta");
                                pDialog3.setContentText("¿ Desea imprimir la siguiente copia ?");
                                pDialog3.setConfirmText("Si");
                                pDialog3.setCancelText("No");
                                pDialog3.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        ImprimirBoleta();
                                        pDialog3.dismiss();
                                        finish();
                                    }
                                });
                                pDialog3.showCancelButton(true);
                                pDialog3.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        pDialog3.dismiss();
                                    }
                                });
                                pDialog3.show();
                            }
                        });
                        pDialog2.showCancelButton(true);
                        pDialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog2.dismiss();
                            }
                        });
                        pDialog2.show();
                    } else if (cantidadimpresiones.equals(("4 copias"))) {
                        // Four copies extend the same chain to three follow-up dialogs, for up to
                        // four prints. The fourth Yes is the one that calls finish.
                        ImprimirBoleta();
                        pDialog.dismiss();
                        final SweetAlertDialog pDialog2 = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        pDialog2.setTitleText("Completar Venta");
                        pDialog2.setContentText("¿ Desea imprimir la siguiente copia ?");
                        pDialog2.setConfirmText("Si");
                        pDialog2.setCancelText("No");
                        pDialog2.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                ImprimirBoleta();
                                pDialog2.dismiss();

                                final SweetAlertDialog pDialog3 = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                pDialog3.setTitleText("Completar Venta");
                                pDialog3.setContentText("¿ Desea imprimir la siguiente copia ?");
                                pDialog3.setConfirmText("Si");
                                pDialog3.setCancelText("No");
                                pDialog3.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        ImprimirBoleta();
                                        pDialog3.dismiss();

                                        final SweetAlertDialog pDialog4 = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                        pDialog4.setTitleText("Completar Venta");
                                        pDialog4.setContentText("¿ Desea imprimir la siguiente copia ?");
                                        pDialog4.setConfirmText("Si");
                                        pDialog4.setCancelText("No");
                                        pDialog4.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                ImprimirBoleta();
                                                pDialog4.dismiss();
                                                finish();
                                            }
                                        });
                                        pDialog4.showCancelButton(true);
                                        pDialog4.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                pDialog4.dismiss();
                                            }
                                        });
                                        pDialog4.show();

                                    }
                                });
                                pDialog3.showCancelButton(true);
                                pDialog3.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        pDialog3.dismiss();
                                    }
                                });
                                pDialog3.show();
                            }
                        });
                        pDialog2.showCancelButton(true);
                        pDialog2.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog2.dismiss();
                            }
                        });
                        pDialog2.show();
                    }
                    }});
                }
            });
            pDialog.showCancelButton(true);
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // No still registers the sale but passes no callback, so nothing is printed.
                    // The activity then closes through the success dialog's confirm button or,
                    // when only the client document is missing, through RealizarVenta's delayed
                    // finish.
                    RealizarVenta(null);
                    pDialog.dismiss();
                }
            });
            pDialog.show();
    }
    /**
     * Shows a success dialog, then after 2000 ms dismisses it and closes the activity, whatever
     * the user does.
     */
    public void MensajeConfirmacionVenta(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("BEE Tech");
        pDialog.setContentText("La venta ha sido registrada correctamente");
        pDialog.show();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                finish();
            }
        }, 2000);
    }

    /**
     * Registers the sale; alRegistrar, when given, runs once the web service has registered it.
     */
    public void RealizarVenta(final Runnable alRegistrar){
        //Primer paso ubicar los fragment internos.
        FragmentoNuevaVentaTabDetalleVenta fgTabDetalleVenta = getFragmentoNuevaVentaTabDetalleVenta();
        FragmentoNuevaVentaTabDatosVenta fgTabDatosVenta = getFragmentoNuevaVentaTabDatosVenta();

        // Both tabs are looked up through the visible sale fragment. If either is missing, the
        // method returns without feedback and alRegistrar does not run.
        if (fgTabDetalleVenta != null && fgTabDatosVenta != null) {
            // An empty detail list blocks registration: a non-cancelable warning shows for 3000 ms
            // and no request is sent.
            if (FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle().size() == 0) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("BEE Tech");
                pDialog.setContentText("Debe agregar al menos un producto");
                pDialog.setCancelable(false);
                pDialog.show();

                //Ocultar el progress dialog utilizando un handler
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                    }
                }, 3000);

            } else {

                AutoCompleteTextView actvNumeroCliente = fgTabDatosVenta.ObtenerActvNroCliente();
                EditText txtCliente =  fgTabDatosVenta.ObtenerEdittextNombreCliente();
                String txtNroDocumento = fgTabDatosVenta.ObtenerNroDocumento();
                String NombreCliente = txtCliente.getText().toString();


                Integer sinDocumentoCliente = 0;
                Integer sinNombreCliente = 0;
                Integer sinNroDocumento = 0;

                // The document flag is set exactly when the client-document field is empty. Empty
                // text has length 0, which is neither 8 nor 11, so the inner test passes. A filled
                // field of any length leaves the flag at 0.
                if (actvNumeroCliente.getText().toString().compareTo("") == 0) {
                    if (actvNumeroCliente.getText().toString().length() != 8 && actvNumeroCliente.getText().toString().length() != 11) {
                        sinDocumentoCliente = 1;
                    }
                }
                if (NombreCliente.compareTo("") == 0) {
                    sinNombreCliente = 1;
                }

                if (txtNroDocumento.compareTo("") == 0) {
                    sinNroDocumento = 1;
                }

                // The seven toasts below cover every combination with at least one field missing,
                // one message each; with nothing missing, no toast shows. Missing data does not
                // stop registration.
                if (sinDocumentoCliente == 1 && sinNombreCliente == 0 && sinNroDocumento == 0) {
                    Toast.makeText(this, "Se guardó sin el DNI o RUC del Cliente", Toast.LENGTH_SHORT).show();

                    //Finalizar el activity luego de un tiempo utilizando un handler, si la venta se registró
                    final Handler handler = new Handler();
                    // Only the document-only case schedules a finish. After 3000 ms it closes the
                    // activity if ventaRegistrada is already true, so a reply slower than that
                    // leaves the activity open.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ventaRegistrada) {
                                //Finalizando el activity actual.
                                finish();
                            }
                        }
                    }, 3000);
                }

                if (sinDocumentoCliente == 0 && sinNombreCliente == 1 && sinNroDocumento == 0) {
                    Toast.makeText(this, "Se guardó sin el nombre del Cliente", Toast.LENGTH_SHORT).show();
                }
                if (sinDocumentoCliente == 0 && sinNombreCliente == 0 && sinNroDocumento == 1) {
                    Toast.makeText(this, "Se guardó sin el Nro de Documento", Toast.LENGTH_SHORT).show();
                }

                if (sinDocumentoCliente == 1 && sinNombreCliente == 1 && sinNroDocumento == 0) {
                    Toast.makeText(this, "Se guardó sin el DNI o RUC del Cliente y sin el nombre del cliente", Toast.LENGTH_LONG).show();
                }

                if (sinDocumentoCliente == 0 && sinNombreCliente == 1 && sinNroDocumento == 1) {
                    Toast.makeText(this, "Se guardó sin el nombre del cliente y sin el Nro de Documento", Toast.LENGTH_LONG).show();
                }

                if (sinDocumentoCliente == 1 && sinNombreCliente == 0 && sinNroDocumento == 1) {
                    Toast.makeText(this, "Se guardó sin el DNI o RUC del Cliente y sin el Nro de Documento", Toast.LENGTH_LONG).show();
                }

                if (sinDocumentoCliente == 1 && sinNombreCliente == 1 && sinNroDocumento == 1) {
                    Toast.makeText(this, "Se guardó sin el nombre del cliente, el DNI o RUC del Cliente y sin el Nro de Documento", Toast.LENGTH_LONG).show();
                }

                // Clears any error indicator left on the client-name field.
                txtCliente.setError(null);

                final Button btnFinalizarVenta = fgTabDatosVenta.ObtenerBotonGuardarVenta();
                // Disabling the button blocks a second submission while the request is pending.
                // Both callbacks turn it back on.
                btnFinalizarVenta.setEnabled(false);

                //Mostrar el mensaje de registro de la venta.
                final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                pDialog.setTitleText("BEE Tech");
                pDialog.setContentText("Registrando la Venta...");
                pDialog.show();
                pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                //Ocultar el mensaje de error utilizando un handler; el progreso sigue hasta la respuesta
                final Handler handler = new Handler();
                // This timer closes the dialog only if it has become an error by then. A
                // still-pending progress dialog or a success dialog is left as is, and the later
                // error branches set their own timers.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pDialog.getAlerType() == SweetAlertDialog.ERROR_TYPE) {
                            pDialog.dismiss();
                        }
                    }
                }, 3000);

                // ImprimirBoleta repeats this mapping, apart from payment details and date
                // reformatting.
                Venta objVenta = new Venta();

                objVenta.setEmp_nrodocumento(objUsuarioAutenticado.getUsu_docempresa());
                objVenta.setVen_detalle("");
                objVenta.setVen_nomusuario(objUsuarioAutenticado.getUsu_username());
                objVenta.setVen_idcliente(fgTabDatosVenta.ObtenerNroDocumentoCliente());
                objVenta.setVen_nomcliente(fgTabDatosVenta.ObtenerCliente());

                // Cash sales store the text Efectivo in both the observation and transaction
                // fields. Any other payment form takes the card and transaction number from the
                // data tab.
                if (fgTabDatosVenta.ObtenerFormaPago().equals("Efectivo")) {
                    objVenta.setVen_observacion("Efectivo");
                    objVenta.setVen_nrotrans("Efectivo");
                } else {
                    objVenta.setVen_observacion(fgTabDatosVenta.ObtenerTarjeta());
                    objVenta.setVen_nrotrans(fgTabDatosVenta.ObtenerTransaccion());
                }

                objVenta.setVen_fecha(fgTabDatosVenta.ObtenerFecha());
                objVenta.setVen_tipodocumento(fgTabDatosVenta.ObtenerTipoDocumento());
                objVenta.setVen_formapago(fgTabDatosVenta.ObtenerFormaPago());
                objVenta.setVen_nrodocumento(fgTabDatosVenta.ObtenerNroDocumento());
                objVenta.setVen_subtotal(fgTabDetalleVenta.ObtenerImporteSubtotal());
                objVenta.setVen_descuento(fgTabDetalleVenta.ObtenerImporteDescuento());
                objVenta.setVen_igv(fgTabDetalleVenta.ObtenerImporteIGV());
                objVenta.setVen_total(fgTabDetalleVenta.ObtenerImporteTotal());
                objVenta.setDetalleVenta(FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle());

                Log.i("Documento: ", fgTabDatosVenta.ObtenerNroDocumentoCliente());
                Log.i("Cliente ", fgTabDatosVenta.ObtenerCliente());
                Log.i("Fecha ", fgTabDatosVenta.ObtenerFecha());

                String fecha1 = fgTabDatosVenta.ObtenerFecha();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                // The tab's date is read as day/month/year and rewritten as year/month/day,
                // replacing the value set a few lines earlier. ParseFecha returns null for text it
                // cannot parse.
                String date = sdf.format(ParseFecha(fecha1));
                Log.i("Fecha3",date);

                objVenta.setVen_fecha(date);
                Log.i("Tipo de Documento ", fgTabDatosVenta.ObtenerTipoDocumento());
                Log.i("Nro deDocumento ", fgTabDatosVenta.ObtenerNroDocumento());

                // The request is asynchronous. Both callbacks run later and capture the button,
                // the dialog and the tab fragments found above.
                Call<Venta> callRegistrarVenta = mRESTApi.RegistrarVenta(objVenta);
                callRegistrarVenta.enqueue(new Callback<Venta>() {
                    @Override
                    public void onResponse(Call<Venta> call, Response<Venta> response) {
                        btnFinalizarVenta.setEnabled(true);
                        Venta result = response.body();
                        // A null body changes nothing except the re-enabled button, so the
                        // progress dialog keeps its type and the error timer does not close it.
                        if (result != null) {
                            // A positive sale id means success. Otherwise stockcorrecto decides: 1
                            // shows a generic retry message, and any other value is treated as a
                            // stock shortage.
                            if (result.getVen_id() > 0) {
                                ventaRegistrada = true;
                                pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("BEE Tech");
                                pDialog.setContentText("La venta ha sido registrada correctamente");
                                // Confirm on the success dialog closes the activity, and cancel
                                // only dismisses it. alRegistrar runs right after, so the printing
                                // dialogs can appear while this one is still showing.
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        //Finalizando el activity actual.
                                        finish();
                                    }
                                });
                                pDialog.showCancelButton(true);
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        pDialog.dismiss();
                                    }
                                });
                                if (alRegistrar != null) {
                                    alRegistrar.run();
                                }
                            }
                            else if (result.getStockcorrecto() == 1){
                                // With the confirm button hidden, this error closes only through
                                // the 3000 ms timer here or the earlier error-type timer.
                                pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("BEE Tech");
                                pDialog.setContentText("No se pudo registrar la Venta, vuelva a intentarlo");
                                pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 3000);
                            }
                            else {

                                // The detail list returned by the server replaces the items in the
                                // detail tab, so the user sees the lines as the server reports
                                // them before retrying.
                                fgTabDetalleVenta.ActualizarItems(result.getDetalleVenta());
                                pDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("BEE Tech");
                                pDialog.setContentText("No se pudo registrar la venta, uno o más productos no tienen suficiente stock.");

                                //Ocultar el progress dialog utilizando un handler
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        pDialog.dismiss();
                                    }
                                }, 3000);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<Venta> call, Throwable t) {
                        // On failure the button is re-enabled and the dialog closed with no
                        // message. alRegistrar does not run, so nothing is printed.
                        btnFinalizarVenta.setEnabled(true);
                        pDialog.dismiss();
                    }
                });
            }
        }
    }
    /**
     * Parses dd/MM/yyyy text with a new, lenient-by-default formatter on each call, so
     * out-of-range fields roll over: day 32 of month 1 becomes day 1 of month 2. On a
     * ParseException it prints the exception and returns null.
     */
    public static Date ParseFecha(String fecha)
    {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Date fechaDate = null;
        try {
            fechaDate = formato.parse(fecha);
        }
        catch (ParseException ex)
        {
            System.out.println(ex);
        }
        return fechaDate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Adds no handling of its own; every item goes to the default behaviour.
        return super.onOptionsItemSelected(item);
    }
    //Procesando los resultados del escaneo
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any requestCode with RESULT_OK is treated as a scan. The scanned text is read from the
        // intent's data URI, so the capture activity has to return it there.
        if (resultCode == RESULT_OK) {

            //Obtener el resultado y compartirlo a traves de los fragments
            String returnedResult = data.getData().toString();

            ProcesarResultadoEscaneo(returnedResult);

        }
    }
    /**
     * Looks up a product by id and, if it passes the checks, adds it to the detail tab or raises
     * its quantity by one. Checks run in this order: found, company match, stock above zero, then
     * already in the detail and within stock. For each rejection, the non-cancelable progress
     * dialog turns into the warning.
     */
    public void ProcesarResultadoEscaneo(String returnedResult){

        //Creando un mensaje de carga con el progress dialog
        final SweetAlertDialog pDialog = new SweetAlertDialog(ActivityNuevaVenta.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Buscando el Producto...");
        pDialog.setCancelable(false);
        pDialog.show();

        String idProducto = returnedResult;

        //Creando la instancia del objeto Call, el cual es el encargado de contener el metodo que realizara la peticion REST.
        //Estamos pasandole como parametro la interfaz del Cliente REST.
        final Call<List<Producto>> callObtenerProductoPorId = mRESTApi.ObtenerProductoPorId(idProducto);
        //Realizar y manejar la respuesta con encole, la misma que especificara como se muestran las respuesta
        callObtenerProductoPorId.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {

                // As with the SKU lookup, a failed status, a null body or an empty list is shown
                // as not found and closed after 3000 ms.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {

                    //Traer el producto.
                    Producto objProductoEscaneado = response.body().get(0);

                    FragmentoNuevaVentaTabDetalleVenta fgTabDetalleVenta = getFragmentoNuevaVentaTabDetalleVenta();
                    // If the detail tab is not visible, nothing is added and the progress dialog
                    // is not changed.
                    if (fgTabDetalleVenta != null) {
                        //Buscar si existe el producto en el detalle venta
                        Producto productoExistente = ObtenerProductoSiExiste(FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle(), objProductoEscaneado.getPro_id());

                        //Verificar si el producto pertenece a la empresa
                        if (objUsuarioAutenticado.getUsu_docempresa().compareTo(objProductoEscaneado.getPro_docempresa()) != 0) {
                            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("BEE Tech");
                            pDialog.setContentText("Lo sentimos, el producto no pertenece a tu inventario");
                            pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                            //Ocultar el progress dialog utilizando un handler
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 3000);
                            //Validar el stock actual del producto.
                        } else if (objProductoEscaneado.getPro_stockactual() <= 0) {
                            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("BEE Tech");
                            pDialog.setContentText("El producto no tiene stock");
                            pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                            //Ocultar el progress dialog utilizando un handler
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 3000);
                        }
                        //Si existe el producto en el detalle
                        else if (productoExistente != null) {

                            //Verificar que no haya superado el máximo.
                            if (productoExistente.getCantidad() + 1 > productoExistente.getPro_stockactual()) {
                                pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("BEE Tech");
                                pDialog.setContentText("No se puede agregar el producto al detalle porque ha superado el stock");
                                pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                                //Ocultar el progress dialog utilizando un handler
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 3000);
                            } else {
                                pDialog.dismiss();
                                //Incrementar la cantiad + 1 y actualizar los totales
                                fgTabDetalleVenta.ActualizarCantidadProductoEnDetalle(ObtenerPosicionProductoSiExiste(FragmentoNuevaVentaTabDetalleVenta.ObtenerListaProductosDetalle(), objProductoEscaneado.getPro_id()), productoExistente.getCantidad() + 1);
                            }
                        }
                        //No existe el producto agregarlo al detalle de la venta
                        else {
                            //Agregar el producto al detalle de venta
                            pDialog.dismiss();
                            // A product not yet in the detail is handed to the tab as a new line.
                            fgTabDetalleVenta.AgregarProductoEnDetalle(objProductoEscaneado);
                        }
                    }
                } else
                {
                    //Mostrar que no se encontro el producto
                    pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("BEE Tech");
                    pDialog.setContentText("Producto no encontrado");
                    pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                    //Ocultar el progress dialog utilizando un handler
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    }, 3000);
                }



            }

            @Override
            public void onFailure(Call<List<Producto>> call, Throwable t) {
                // A failed request only closes the progress dialog, with no message.
                pDialog.dismiss();
            }
        });
    }
    /**
     * Linear search by exact pro_id match. Returns the first match, or null when there is no match
     * or the list is empty.
     */
    public Producto ObtenerProductoSiExiste(List<Producto> DetalleVenta, String idProducto) {
        Producto producto = null;
        for (int i = 0; i < DetalleVenta.size(); i++) {
            if (DetalleVenta.get(i).getPro_id().compareTo(idProducto) == 0) {
                producto = DetalleVenta.get(i);
                return producto;
            }
        }
        return producto;
    }

    /**
     * Uses the same comparison as ObtenerProductoSiExiste and returns the index of the first match
     * or -1, so both methods point to the same entry.
     */
    public int ObtenerPosicionProductoSiExiste(List<Producto> DetalleVenta, String idProducto) {
        for (int i = 0; i < DetalleVenta.size(); i++) {
            if (DetalleVenta.get(i).getPro_id().compareTo(idProducto) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Dismisses and clears the shared progressDialog. After the first call the field is null, so
     * repeat calls do nothing.
     */
    public void OcultarProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Finds the tabbed sale fragment among the visible fragments by its exact class name, so a
     * subclass would not match, and the last match wins. Position 0 of its pager adapter is taken
     * as the detail tab. Returns null while the sale fragment is not visible, for example before
     * ProcesarVenta has swapped it in.
     */
    public FragmentoNuevaVentaTabDetalleVenta getFragmentoNuevaVentaTabDetalleVenta() {
        FragmentoNuevaVentaTabDetalleVenta ultimoFragment = null;
        FragmentoNuevaVenta ultimoFragmentNuevaVenta = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments is guarded against null, and null entries and hidden fragments are skipped.
        if (fragments != null) {
            for (Fragment fragment : fragments) {

                if (fragment != null && fragment.isVisible()) {
                    try {


                        if(fragment.getClass().getName().equals("com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVenta")){
                            ultimoFragmentNuevaVenta = (FragmentoNuevaVenta) fragment;
                        }

                    } catch (ClassCastException ex) {
                    }
                }
            }
        }

        if(ultimoFragmentNuevaVenta!=null){
            // The casts assume a SectionsPagerAdapter with the detail tab at index 0 and the data
            // tab at index 1. A different order would throw ClassCastException here, outside the
            // try block.
            SectionsPagerAdapter pagerAdapter = (SectionsPagerAdapter)ultimoFragmentNuevaVenta.getViewPager().getAdapter();
            ultimoFragment = (FragmentoNuevaVentaTabDetalleVenta)pagerAdapter.getItem(0);
        }

        return ultimoFragment;
    }

    /**
     * Mirrors getFragmentoNuevaVentaTabDetalleVenta but returns the pager item at index 1, the
     * data tab, or null when the sale fragment is not visible.
     */
    public FragmentoNuevaVentaTabDatosVenta getFragmentoNuevaVentaTabDatosVenta() {
        FragmentoNuevaVentaTabDatosVenta ultimoFragment = null;
        FragmentoNuevaVenta ultimoFragmentNuevaVenta = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {

                if (fragment != null && fragment.isVisible()) {
                    try {


                        if(fragment.getClass().getName().equals("com.quarario.tecmypeapp.Fragment.Ventas.FragmentoNuevaVenta")){
                            ultimoFragmentNuevaVenta = (FragmentoNuevaVenta) fragment;
                        }

                    } catch (ClassCastException ex) {
                    }
                }
            }
        }

        if(ultimoFragmentNuevaVenta!=null){
            SectionsPagerAdapter pagerAdapter = (SectionsPagerAdapter)ultimoFragmentNuevaVenta.getViewPager().getAdapter();
            ultimoFragment = (FragmentoNuevaVentaTabDatosVenta)pagerAdapter.getItem(1);
        }

        return ultimoFragment;
    }

}
