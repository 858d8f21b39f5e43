/*
 * Drives the main home screen. Its buttons open a chooser dialog where the user either scans a
 * product QR code or types a SKU, and the chosen product then opens in the sale screen or the
 * ticket printing screen. A typed SKU is resolved through the REST service to a product id, while
 * a scan result is used as the id directly. Both paths end in ProcesarResultadoEscaneo, which
 * fetches the product by id, rejects products whose company document differs from the signed-in
 * user's, and routes by the static eleccion code. eleccion must be set before a scan or lookup
 * starts, because the asynchronous callbacks read it only when the response arrives.
 */
package com.quarario.tecmypeapp.Fragment.Comun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.Activities.Comun.DialogoBusquedaSKU;
import com.quarario.tecmypeapp.Activities.Impresion.ActivityImpresionTickets;
import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.quarario.tecmypeapp.Activities.Zxing.ActivityReaderPersonalizado;
import com.quarario.tecmypeapp.Apis.Zxing.FragmentIntentIntegrator;
import com.quarario.tecmypeapp.BE.Comun.ConfiguracionEscaner;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.Fragment.Ventas.Fragmento_Venta_escoger;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.Fonts;
import com.quarario.tecmypeapp.Utilities.RESTApi;
import com.quarario.tecmypeapp.Utilities.SharedPref;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Also receives typed SKUs from DialogoBusquedaSKU through its FinalizoCuadroDialogo callback,
 * handled in ResultadoCuadroDialogo.
 */
public class FragmentoInicioPrincipal3 extends Fragment implements DialogoBusquedaSKU.FinalizoCuadroDialogo {

    Button btnVentas, btnProductos, btnReportes, btnImpresionSticker, btnAceptar;
    Context context;
    /**
     * Retrofit service built in IniciarControles; every product lookup goes through it, so it is
     * null until the view has been created.
     */
    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;
    /**
     * Signed-in user read in onCreateView; its company document is compared with each found
     * product's to decide whether the product may be opened.
     */
    private Usuario objUsuarioAutenticado;
    public final static String EXTRA_MESSAGE = "Mensaje";
    /**
     * Action code read by ProcesarResultadoEscaneo: 1 typed and 2 scanned for sales, 8 typed and 7
     * scanned for sticker printing, 3 and 4 set by the Products and Reports buttons. Being static,
     * it is shared by every instance of this fragment and keeps the last value set.
     */
    static Integer eleccion;
    /**
     * Id of the product last passed to ProcesarResultadoEscaneo.
     */
    String idProducto;
    static String BSkudigitado;
    /**
     * Dismissed and cleared by OcultarProgressDialog; the product lookups in this class use
     * SweetAlertDialog spinners instead.
     */
    ProgressDialog progressDialog =  null;
    TextView pesoingresado;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_inicio_principal, container, false);




        // Controls must be looked up before fonts and listeners are applied to them, and the REST
        // client is built here too, so this call comes first.
        IniciarControles(view);
        IniciarFuentes();
        IniciarEventos();

        // Read after the listeners are attached, which works because the listeners only run on
        // later clicks, after this assignment.
        objUsuarioAutenticado = Autenticacion.getUsuarioAutenticado(getActivity());

        return view;
    }





    /**
     * Applies the Comfortaa typeface to the four menu buttons; the accept button keeps its default
     * font.
     */
    private void IniciarFuentes()
    {
        Fonts fuentes = new Fonts(getActivity());
        btnImpresionSticker.setTypeface(fuentes.Comfortaa);
        btnProductos.setTypeface(fuentes.Comfortaa);
        btnVentas.setTypeface(fuentes.Comfortaa);
        btnReportes.setTypeface(fuentes.Comfortaa);

    }

    /**
     * Binds the buttons from the inflated layout and creates the Retrofit client with a Gson
     * converter against the fixed base URL, from which mRESTApi is generated.
     */
    private void IniciarControles(View view)
    {
        btnImpresionSticker = (Button)view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker);
        btnProductos = (Button)view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnProductos);
        btnReportes = (Button)view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnReportes);
        btnVentas = (Button)view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnVentas);
        btnAceptar = (Button)view.findViewById(R.id.btnaceptar);


        mRestAdapter = new Retrofit.Builder().baseUrl("https://tienda.example/app/tm_webservice/public/").addConverterFactory(GsonConverterFactory.create()).build();
        mRESTApi = mRestAdapter.create(RESTApi.class);
    }

    /**
     * Resolves a SKU typed in DialogoBusquedaSKU: the first product returned gives the id handed
     * to ProcesarResultadoEscaneo, which fetches the product again by id and checks ownership
     * there.
     */
    @Override
    public void ResultadoCuadroDialogo(String skudigitado)
    {


        Call<List<Producto>> callObtenerProductoPorSKU = mRESTApi.ObtenerProductoPorSKU(skudigitado);
        callObtenerProductoPorSKU.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty())
                {
                    // Only the first match is used when several products share the SKU.
                    Producto objProducto = response.body().get(0);
                    String Productoid = objProducto.getPro_id();
                    ProcesarResultadoEscaneo(Productoid);
                }
                else
                {
                    // An unsuccessful response and an empty list both end here; no timer dismisses
                    // this warning, unlike the ones in ResultadoCuadro.
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(),
                            SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Mi Tienda");
                    pDialog.setContentText("Producto no encontrado!");
                    pDialog.setCancelable(false);
                    pDialog.show();

                }
            }

            @Override
            public void onFailure(Call<List<Producto>> call, Throwable t) {
                // Network or conversion failures only show the exception message in a toast.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }





    private void IniciarEventos()
    {

        // Sticker printing: the chooser reports tipo 1 to scan a QR code (eleccion 7) or tipo 2
        // with a typed SKU (eleccion 8); any other tipo does nothing.
        btnImpresionSticker.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Fragmento_Venta_escoger Escoger = Fragmento_Venta_escoger.getInstance(new Fragmento_Venta_escoger.FinalizoCuadroDialogo() {
                    @Override
                    public void ResultadoCuadroDialogo(String skudigitado, int tipo) {
                        switch (tipo)
                        {
                            case 1:
                                eleccion = 7;
                                ActivarQR();
                                break;
                            case 2:
                                eleccion = 8;
                                ResultadoCuadro(skudigitado);
                                break;
                        }
                    }
                });
                Escoger.show(getFragmentManager(), "DialogoBusqueda");
            }
        });

        btnProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded even though this button starts no search.
                eleccion = 3;

                final SweetAlertDialog dialogProductos = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                // Created on the UI thread inside the click, so the delayed dismiss runs on that
                // thread 2000 ms (two seconds) later.
                final Handler handlerProductos = new Handler();
                dialogProductos.setTitleText("Productos");
                dialogProductos.setContentText("Módulo en desarrollo");
                dialogProductos.setCustomImage(R.drawable.icon_cart48x48);
                dialogProductos.setCancelable(false);
                dialogProductos.show();

                handlerProductos.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogProductos.dismiss();
                    }
                }, 2000);

            }
        });

        // Same self-closing two-second notice as Products, with the chart icon and code 4.
        btnReportes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                eleccion = 4;

                final SweetAlertDialog dialogReportes = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                final Handler handlerReportes = new Handler();
                dialogReportes.setTitleText("Reportes");
                dialogReportes.setContentText("Módulo en desarrollo");
                dialogReportes.setCustomImage(R.drawable.icon_chart_bar48x48);
                dialogReportes.setCancelable(false);
                dialogReportes.show();

                handlerReportes.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogReportes.dismiss();
                    }
                }, 2000);

            }
        });

        // Sales: tipo 1 scans a QR code with eleccion 2, tipo 2 looks up the typed SKU with
        // eleccion 1; both open ActivityNuevaVenta once the product is confirmed.
        btnVentas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragmento_Venta_escoger Escoger = Fragmento_Venta_escoger.getInstance(new Fragmento_Venta_escoger.FinalizoCuadroDialogo() {
                    @Override
                    public void ResultadoCuadroDialogo(String skudigitado, int tipo) {
                        switch (tipo)
                        {
                            case 1:
                                eleccion = 2;
                                ActivarQR();
                                break;
                            case 2:
                                eleccion = 1;
                                ResultadoCuadro(skudigitado);
                                break;
                        }
                    }


                });
                Escoger.show(getFragmentManager(), "DialogoBusqueda");


            }
        });



    }

    /**
     * Any RESULT_OK result is treated as a scan: the data URI string is taken as the product id,
     * with no check of requestCode. Cancelled or failed results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            String returnedResult = data.getData().toString();
            ProcesarResultadoEscaneo(returnedResult);
        }
    }


    /**
     * Looks up a SKU typed in the chooser dialog. A null or empty SKU only shows a notice;
     * otherwise the first matching product is checked against the user's company document before
     * its id goes to ProcesarResultadoEscaneo, which repeats the fetch and the check.
     */
    public void ResultadoCuadro(String skudigitado)
    {
        if (skudigitado != null && skudigitado.length() != 0)
        {

            Call<List<Producto>> callObtenerProductoPorSKU = mRESTApi.ObtenerProductoPorSKU(skudigitado);
            callObtenerProductoPorSKU.enqueue(new Callback<List<Producto>>() {
                @Override
                public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty())
                    {
                        Producto objProducto = response.body().get(0);
                        // compareTo returning anything but 0 means the company documents differ,
                        // so the product belongs to another company's inventory.
                        if (objUsuarioAutenticado.getUsu_docempresa().compareTo(objProducto.getPro_docempresa())!=0)
                        {
                            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Mi Tienda");
                            pDialog.setContentText("Lo sentimos, el producto no pertenece a tu inventario");
                            pDialog.setCancelable(false);
                            pDialog.show();

                            // Warnings in this method close themselves after 3000 ms, since
                            // setCancelable(false) blocks the back button.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pDialog.dismiss();
                                }
                            }, 3000);
                        }
                        else
                        {
                            String Productoid = objProducto.getPro_id();
                            ProcesarResultadoEscaneo(Productoid);
                        }
                    }
                    else
                    {

                        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Mi Tienda");
                        pDialog.setContentText("Producto no encontrado");
                        pDialog.setCancelable(false);
                        pDialog.show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pDialog.dismiss();
                            }
                        }, 3000);

                    }
                }
                @Override
                public void onFailure(Call<List<Producto>> call, Throwable t) {
                    // Failures show only the error text; no dialog was opened for this request, so
                    // nothing needs closing.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            // Reached for a null or zero-length SKU, before any request is sent.
            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Mi Tienda");
            pDialog.setContentText("Debe agregar al menos un producto");
            pDialog.setCancelable(false);
            pDialog.show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    pDialog.dismiss();
                }
            }, 3000);

        }
    }


    /**
     * Fetches a product by id and opens the screen selected by eleccion. One dialog is shown at
     * once and reused: it starts as a spinner and is either dismissed before an activity starts or
     * turned into a warning. Whichever path runs, the user's company document must equal the
     * product's for any screen to open.
     */
    public void ProcesarResultadoEscaneo(String returnedResult)
    {

        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Buscando el Producto...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Kept in the field as well as passed to the request.
        idProducto = returnedResult;

        Call<List<Producto>> callObtenerProductoPorId = mRESTApi.ObtenerProductoPorId(idProducto);
        callObtenerProductoPorId.enqueue(new Callback<List<Producto>>() {
            @Override
            public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty())
                {
                    Producto objProducto = response.body().get(0);

                    if (objUsuarioAutenticado.getUsu_docempresa().compareTo(objProducto.getPro_docempresa())!=0)
                    {
                        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Mi Tienda");
                        pDialog.setContentText("Lo sentimos, el producto no pertenece a tu inventario");
                        // The confirm button is hidden, so the three-second timer below is the
                        // only way this non-cancelable warning closes.
                        pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pDialog.dismiss();
                            }
                        }, 3000);
                    }
                    else
                        {
                    // Codes 6, 2 and 1 open the new-sale screen and 7 and 8 the ticket printing
                    // screen, each with the product as the Producto extra, and each branch
                    // dismisses the spinner first. For example, scanning from the Sales chooser
                    // sets eleccion to 2, so a product owned by the user's company opens
                    // ActivityNuevaVenta.
                    if (eleccion == 6)
                    {
                        pDialog.dismiss();

                        Intent myIntent = new Intent(getActivity(), ActivityNuevaVenta.class);
                        myIntent.putExtra("Producto", objProducto);
                        startActivity(myIntent);
                    }
                    else if (eleccion == 2)
                    {
                        pDialog.dismiss();
                        Intent myIntent = new Intent(getActivity(), ActivityNuevaVenta.class);
                        myIntent.putExtra("Producto", objProducto);
                        startActivity(myIntent);
                    }
                    else if (eleccion == 1)
                    {
                        pDialog.dismiss();
                        Intent myIntent = new Intent(getActivity(), ActivityNuevaVenta.class);
                        myIntent.putExtra("Producto", objProducto);
                        startActivity(myIntent);
                    }
                    else if (eleccion == 7)
                    {
                        pDialog.dismiss();
                        Intent myIntent = new Intent(getActivity(), ActivityImpresionTickets.class);
                        myIntent.putExtra("Producto", objProducto);
                        startActivity(myIntent);

                    }
                    else if (eleccion == 8)
                    {
                        pDialog.dismiss();
                        Intent myIntent = new Intent(getActivity(), ActivityImpresionTickets.class);
                        myIntent.putExtra("Producto", objProducto);
                        startActivity(myIntent);

                    }
                }

                }
                else {
                    // Not-found replies reuse the spinner as a warning with the same hidden
                    // confirm button and 3000 ms timer.
                    pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Mi Tienda");
                    pDialog.setContentText("Producto no encontrado");
                    pDialog.findViewById(R.id.confirm_button).setVisibility(View.GONE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pDialog.dismiss();
                        }
                    }, 3000);
                }

            }

            @Override
            public void onFailure(Call<List<Producto>> call, Throwable t) {
                // On failure the spinner simply closes, with no message.
                pDialog.dismiss();
            }
        });
    }


    /**
     * Dismisses progressDialog only if it exists and is showing, then drops the reference so a
     * second call does nothing.
     */
    public void OcultarProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //**********************ACTIVACION DEL ESCANER QR**********************//
    public void ActivarQR()
    {
        // Configures the ZXing integrator for QR codes only, with the custom capture activity,
        // camera id 0, no saved barcode image and free orientation, then starts the scan. Any
        // exception during setup is shown as a toast.
        try
        {
            FragmentIntentIntegrator integrator = new FragmentIntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt("Coloque el código QR del producto en el recuadro");
            integrator.setCameraId(0);
            integrator.setBarcodeImageEnabled(false);
            integrator.setCaptureActivity(ActivityReaderPersonalizado.class);
            integrator.setOrientationLocked(false);
            // Flash, vibration and sound come from the saved scanner settings; when none are
            // saved, all three are passed as false.
            ConfiguracionEscaner objConfiguracion = SharedPref.getConfiguracionEscaner(getActivity());
            if(objConfiguracion != null)
            {
                integrator.addExtra("CAMERA_FLASH_ON", objConfiguracion.isFlashOn());
                integrator.addExtra("CAMERA_VIBRATION_ON", objConfiguracion.isVibrationOn());
                integrator.addExtra("CAMERA_SOUND_ON", objConfiguracion.isSoundOn());
            }
            else
            {
                integrator.addExtra("CAMERA_FLASH_ON", false);
                integrator.addExtra("CAMERA_VIBRATION_ON", false);
                integrator.addExtra("CAMERA_SOUND_ON", false);
            }
            integrator.initiateScan();
        }
        catch(Exception ex)
        {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



}
