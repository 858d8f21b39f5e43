/*
 * Runs a screen that looks up products by scanned QR code or typed SKU, collects them in a detail
 * list with company and stock checks, and sends that list to sticker printing. onCreate must run
 * first, because it creates the Retrofit client in mRESTApi and loads the signed-in user used by
 * every lookup. ProcesarVenta swaps in FragmentoImpresionSticker, and both tab getters return null
 * until that fragment is visible. Scans arrive through onActivityResult and typed SKUs through
 * ResultadoCuadroDialogoVenta, and both paths end in ProcesarResultadoEscaneo.
 * ClickImprimirStickers reads the detail tab's rows, prints them, then closes the activity after a
 * short success message.
 */
package com.quarario.tecmypeapp.Activities.Impresion;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.Activities.Comun.DialogoBusquedaSKUVenta;
import com.quarario.tecmypeapp.Activities.Zxing.ActivityReaderPersonalizado;
import com.quarario.tecmypeapp.Adapters.SectionsPagerAdapter;
import com.quarario.tecmypeapp.BE.Comun.ConfiguracionEscaner;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionSticker;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerDetalleProducto2;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerTabDatos;
import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerTabDetalle;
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
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivityImpresionTickets extends AppCompatActivity
        implements DialogoBusquedaSKUVenta.FinalizoCuadroDialogoVenta{

    private static final String FRAGMENT_DETALLE_TAG =  "FRAGMENT_DETALLE_TAG";

    ProgressDialog progressDialog = null;
    /**
     * Product passed in the launching intent under "Producto"; ProcesarVenta reads its stock and
     * sale price, so it must be set before that handler runs.
     */
    Producto producto;

    /**
     * Running total that grows by the stored product's sale price on every ProcesarVenta call.
     */
    private float Subtotal = 0;

    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;
    /**
     * Loaded once in onCreate; its company document is compared with each scanned product's in
     * ProcesarResultadoEscaneo.
     */
    private Usuario objUsuarioAutenticado;

    //Variables globales para la impresión
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impresion_tickets);

        producto = (Producto) getIntent().getSerializableExtra("Producto");
        // Copies the same product into the activity's own intent under a second key, so code
        // reading getIntent() with "DetalleProducto" finds it.
        getIntent().putExtra("DetalleProducto", producto);

        // The detail fragment first fills the main container; replace leaves a single fragment in
        // that container at a time.
        FragmentoImpresionStickerDetalleProducto2 fragmentoImpresionStickerDetalleProducto = new FragmentoImpresionStickerDetalleProducto2();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentoImpresionStickerDetalleProducto != null)
            fragmentManager.beginTransaction().replace(R.id.actvImpresionTickets_contenedorPrincipal, fragmentoImpresionStickerDetalleProducto).commit();

        // A lenient Gson accepts slightly malformed JSON from the web service that strict parsing
        // would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Built once per activity creation; both the SKU lookup and the id lookup go through the
        // mRESTApi made from it.
        mRestAdapter = new Retrofit.Builder()
                .baseUrl("https://webservice.example/app/tm_webservice/public/") /*retrofit siempre te pide una base url*/
                .addConverterFactory(GsonConverterFactory.create(gson)) /*aqui le decimos que nos devuelva objetos*/
                .build();
        mRESTApi = mRestAdapter.create(RESTApi.class);

        objUsuarioAutenticado = Autenticacion.getUsuarioAutenticado(this);
    }

    /**
     * Click handler: when stock is exactly zero it shows a warning that closes itself after 3000
     * ms; otherwise it swaps in FragmentoImpresionSticker, which the detail and data tab getters
     * need to be visible.
     */
    public void ProcesarVenta(View view) {
        if (producto.getPro_stockactual() == 0) {
            final SweetAlertDialog dialog = new SweetAlertDialog(ActivityImpresionTickets.this, SweetAlertDialog.WARNING_TYPE);
            final Handler handler = new Handler();

            dialog.setTitleText("Nexo");
            dialog.setContentText("El producto no tiene stock");
            dialog.show();
            // The confirm button is hidden after show(), once the dialog's layout is in place, so
            // the warning can only close through the timer below.
            dialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 3000);
        }
        else {
            FragmentoImpresionSticker fragmentoImpresionSticker = new FragmentoImpresionSticker();
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentoImpresionSticker != null)
                fragmentManager.beginTransaction().replace(R.id.actvImpresionTickets_contenedorPrincipal, fragmentoImpresionSticker).commit();
        }
        // Runs in both branches, so the subtotal grows even when the stock warning was shown; for
        // example a price of 12.5 added twice gives 25.0.
        Subtotal = Subtotal + producto.getPro_precioventa() * 1f;
    }

    @Override
    public void ResultadoCuadroDialogoVenta(String skudigitado) {
        Call<List<Producto>> callObtenerProductoPorSKU = mRESTApi.ObtenerProductoPorSKU(skudigitado);
        callObtenerProductoPorSKU.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    Producto objProducto = response.body().get(0);
                    String Productoid = objProducto.getPro_id();
                    ProcesarResultadoEscaneo(Productoid);
                } else {
                    // A failed HTTP status, a null body or an empty list all end here with a
                    // warning that cannot be dismissed by tapping outside.
                    SweetAlertDialog pDialog = new SweetAlertDialog(ActivityImpresionTickets.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Nexo Labs");
                    pDialog.setContentText("Producto no encontrado!");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    return;
                }
            }

            @Override
            public void onFailure(Call<List<Producto>> call, Throwable t) {
                // Network or parsing failure shows only the throwable's message.
                Toast.makeText(ActivityImpresionTickets.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts a ZXing scan limited to QR codes on camera 0 with the custom capture activity; the
     * scanned text comes back through onActivityResult.
     */
    public void ClickFabEscanearQR() {
        try {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt("Coloque el código QR del producto en el recuadro");
            integrator.setCameraId(0);
            integrator.setBarcodeImageEnabled(false);
            integrator.setCaptureActivity(ActivityReaderPersonalizado.class);
            integrator.setOrientationLocked(false);

            // Flash, vibration and sound come from the stored scanner settings and default to
            // false when none are saved.
            ConfiguracionEscaner objConfiguracion = SharedPref.getConfiguracionEscaner(this);
            if (objConfiguracion != null) {
                integrator.addExtra("CAMERA_FLASH_ON", objConfiguracion.isFlashOn());
                integrator.addExtra("CAMERA_VIBRATION_ON", objConfiguracion.isVibrationOn());
                integrator.addExtra("CAMERA_SOUND_ON", objConfiguracion.isSoundOn());
            }
            else {
                integrator.addExtra("CAMERA_FLASH_ON", false);
                integrator.addExtra("CAMERA_VIBRATION_ON", false);
                integrator.addExtra("CAMERA_SOUND_ON", false);
            }

            integrator.initiateScan();
        }
        catch (Exception ex) {
            // Any failure while setting up or launching the scan shows as a toast instead of
            // crashing the screen.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    public void ClickFabEscanearSKU() {
        // This activity is passed as the listener, so the dialog's result comes back through
        // ResultadoCuadroDialogoVenta.
        new DialogoBusquedaSKUVenta(ActivityImpresionTickets.this, this);
    }

    /**
     * Asks for confirmation before printing every product in the detail tab; "No" only dismisses
     * the dialog.
     */
    public void ClickImprimirStickers(View view){
        final  SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText("Imprimir");
        pDialog.setContentText("¿ Desea imprimir todos los productos seleccionados?");
        pDialog.setConfirmText("Si");
        pDialog.setCancelText("No");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // MensajeConfirmacionImprimir is called before ImprimirStickers, so the success
                // dialog and its 1500 ms finish timer start before the print call is made.
                MensajeConfirmacionImprimir();
                Integer op = 2;
                //Funcion para imprimir las etiquetas de los productos
                ImprimirStickers(op);
                pDialog.dismiss();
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
    }



    /**
     * Turns the detail tab's rows into five parallel lists in which index i of each list describes
     * the same row. The detail tab getter returns null unless FragmentoImpresionSticker is
     * visible.
     */
    public void ImprimirStickers(Integer op) {

                FragmentoImpresionStickerTabDetalle fgTabDetalleVenta  = getFragmentoImpresionStickerTabDetalle();
                Integer cantidad;
                String descripcion, codigoqr, sku;
                String costo;
                // The "#.00" pattern always keeps two decimals but drops a zero integer part: 12.5
                // becomes "12.50" and 0.5 becomes ".50".
                DecimalFormat formato = new DecimalFormat("#.00");
                final List<Integer> cantidadproducto = new ArrayList<Integer>();
                final List<String> descripcionproducto = new ArrayList<String>();
                final List<String> costoproducto = new ArrayList<String>();
                final List<String> productoqr = new ArrayList<String>();
                final List<String> productosku = new ArrayList<String>();


                // The row count is read once, while the list itself is fetched again from the
                // fragment for each field.
                int i = fgTabDetalleVenta.ObtenerListaProductosDetalle().size();
                for (int in=0; in < i;in ++) {
                    cantidad = fgTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getCantidad();
                    descripcion = fgTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_nombre();
                    costo = formato.format(fgTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_precioventa());
                    codigoqr = fgTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_codigoqr();
                    sku = fgTabDetalleVenta.ObtenerListaProductosDetalle().get(in).getPro_codinterno();
                    cantidadproducto.add(cantidad);
                    descripcionproducto.add(descripcion);
                    costoproducto.add(costo);
                    productoqr.add(codigoqr);
                    productosku.add(sku);

                }

                // Hands the lists over in the order quantity, description, price, QR code, SKU.
                printstickers.imprimir(cantidadproducto, descripcionproducto, costoproducto, productoqr, productosku);

    }
    /**
     * Shows a success dialog that cannot be cancelled, then dismisses it and finishes the activity
     * after 1500 ms.
     */
    public void MensajeConfirmacionImprimir(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText("Nexo Labs");
        pDialog.setContentText("Se Imprimieron los productos Correctamente");
        pDialog.setCancelable(false);
        pDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                ActivityImpresionTickets.this.finish();
            }
        }, 1500);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled and requestCode is not checked. The returned intent's data
        // URI, as text, is used directly as the product id.
        if(resultCode == RESULT_OK) {
            String returnedResult = data.getData().toString();
            ProcesarResultadoEscaneo(returnedResult);

        }
    }

    /**
     * Looks up a product by id behind a progress dialog, then checks in order: the company matches
     * the user's, the scanned stock is above zero, and a row for the product is not already at its
     * stock limit. It then either adds one to that row or adds a new row. Each rejection turns the
     * same dialog into a warning that closes after 3000 ms.
     */
    public void ProcesarResultadoEscaneo(String returnedResult) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Buscando el Producto...");
        pDialog.setCancelable(false);
        pDialog.show();

        String idProducto = returnedResult;
        Call<List<Producto>> callObtenerProductoPorId = mRESTApi.ObtenerProductoPorId(idProducto);
        callObtenerProductoPorId.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    Producto objProductoEscaneado = response.body().get(0);
                    FragmentoImpresionStickerTabDetalle fgTabDetalleVenta = getFragmentoImpresionStickerTabDetalle();
                    if (fgTabDetalleVenta != null) {
                        //Verificamos si el producto ya se encuentra en la lista de productos del detalle
                        Producto productoExistente = ObtenerProductoSiExiste(fgTabDetalleVenta.ObtenerListaProductosDetalle(),
                                objProductoEscaneado.getPro_id());

                        // Any difference between the user's and the product's company document
                        // rejects the scan, before stock is checked.
                        if (objUsuarioAutenticado.getUsu_docempresa().compareTo(objProductoEscaneado.getPro_docempresa()) != 0) {
                            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Nexo Labs");
                            pDialog.setContentText("Lo sentimos, el producto no pertenece a tu inventario");
                            pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 3000);
                        }

                        //Validación de cantidad de stock actual mayor a cero
                        else if (objProductoEscaneado.getPro_stockactual() <= 0) {
                            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Nexo Labs");
                            pDialog.setContentText("El producto no tiene stock");
                            pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 3000);
                        }
                        //Validación para saber si el producto que se encuentra en el detalle exite
                        else if (productoExistente != null) {

                            // Verificamos si la nueva cantidad del producto en detalle supera el stock máximo
                            if ((productoExistente.getCantidad() + 1) > productoExistente.getPro_stockactual()) {
                                //NO se puede agregar la cantidad porque supera el stock actual
                                pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                pDialog.setTitleText("Nexo Labs");
                                pDialog.setContentText("No se puede agregar el producto al detalle porque ha superado el stock");
                                pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                }, 3000);
                            } else {
                                pDialog.dismiss();
                                // The position is found with the same id match as
                                // productoExistente, so it points to that row and is not -1 here.
                                fgTabDetalleVenta.ActualizarCantidadProductoEnDetalle(
                                        ObtenerPosicionProductoSiExiste(fgTabDetalleVenta.ObtenerListaProductosDetalle(), objProductoEscaneado.getPro_id()),
                                        productoExistente.getCantidad() + 1);
                            }
                        } else {
                            // Product not yet in the list, so it is added as a new row.
                            pDialog.dismiss();
                            fgTabDetalleVenta.AgregarProductoEnDetalle(objProductoEscaneado);
                        }
                    }
                } else {
                    // A failed HTTP status or an empty result ends here with a self-closing "not
                    // found" warning.
                    pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Nexo Labs");
                    pDialog.setContentText("Producto no encontrado");
                    pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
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
                // Network failure only closes the progress dialog without telling the user why.
                pDialog.dismiss();
            }
        });
    }

    /**
     * Linear search by exact pro_id match that returns the first matching row, or null when none
     * matches or the list is empty.
     */
    public Producto ObtenerProductoSiExiste(List<Producto> DetalleVenta, String idProducto) {
        for (int i = 0; i < DetalleVenta.size(); i++) {
            if (DetalleVenta.get(i).getPro_id().compareTo(idProducto) == 0) {
                return DetalleVenta.get(i);
            }
        }
        return null;
    }

    /**
     * Same match as ObtenerProductoSiExiste but returns the index, or -1, so both methods find the
     * same row.
     */
    public int ObtenerPosicionProductoSiExiste(List<Producto> DetalleVenta,  String idProducto) {
        for (int i = 0; i < DetalleVenta.size(); i++) {
            if (DetalleVenta.get(i).getPro_id().compareTo(idProducto) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Dismisses and clears progressDialog only while it is showing, so repeated calls do nothing.
     */
    public void OcultarProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Scans the visible fragments for one whose class name is exactly FragmentoImpresionSticker,
     * with the last visible match winning. It then returns item 0 of that fragment's pager
     * adapter, cast to the detail tab, or null when no such fragment is visible.
     */
    public FragmentoImpresionStickerTabDetalle getFragmentoImpresionStickerTabDetalle() {
        FragmentoImpresionStickerTabDetalle result = null;
        FragmentoImpresionSticker fragmentoImpresionSticker = null;
        List<Fragment> fragments =  getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    try {
                        if(fragment.getClass().getName().equals("com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionSticker"))
                            fragmentoImpresionSticker = (FragmentoImpresionSticker) fragment;
                    } catch (ClassCastException e) {
                    }
                }
            }
        }

        if (fragmentoImpresionSticker != null )
            result = (FragmentoImpresionStickerTabDetalle) ((SectionsPagerAdapter) fragmentoImpresionSticker.getViewPager().getAdapter()).getItem(0);
        return  result;
    }

    /**
     * Same search as the detail getter, but returns item 1 of the pager adapter, cast to the data
     * tab.
     */
    public FragmentoImpresionStickerTabDatos getFragmentoImpresionStickerTabDatos() {
        FragmentoImpresionStickerTabDatos result = null;
        FragmentoImpresionSticker fragmentoImpresionSticker = null;
        List<Fragment> fragments =  getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    try {
                        if(fragment.getClass().getName().equals("com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionSticker"))
                            fragmentoImpresionSticker = (FragmentoImpresionSticker) fragment;
                    } catch (ClassCastException e) {
                    }
                }
            }
        }

        if (fragmentoImpresionSticker != null )
            result = (FragmentoImpresionStickerTabDatos) ((SectionsPagerAdapter) fragmentoImpresionSticker.getViewPager().getAdapter()).getItem(1);
        return  result;
    }

}
