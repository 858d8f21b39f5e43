/*
 * Builds the same home screen in a variant that adds QR scanning and a product lookup over REST.
 * IniciarControles binds the views and builds the Retrofit service that IniciarEventos and
 * onActivityResult later use, so it must run first. The four module buttons only open
 * informational SweetAlert dialogs, while the image button starts a QR-only ZXing scan. When a
 * scan returns contents, onActivityResult disables the scan button, shows a progress dialog and
 * queues an asynchronous lookup whose callbacks both dismiss the dialog through
 * OcultarProgressDialog and re-enable the button.
 */
package com.quarario.tecmypeapp.Fragment.Comun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.Apis.Zxing.FragmentIntentIntegrator;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.RESTApi;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentoInicioPrincipal2 extends Fragment {

    Button btnImpresionSticker;
    Button btnProductos;
    Button btnReportes;
    Button btnVentas;

    ImageButton ibtnEscanearQR;
    /**
     * Rebuilt on each onCreateView; mRESTApi is the RESTApi proxy it generates and the one the
     * lookups use.
     */
    private Retrofit mRestAdapter;
    private RESTApi mRESTApi;

    /**
     * Non-null only while a lookup is in progress; OcultarProgressDialog dismisses it and clears
     * it back to null.
     */
    ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_inicio_principal, container, false);

        IniciarControles(view);
        IniciarEventos();

        return view;
    }

    private void IniciarControles(View view) {
        btnImpresionSticker = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker);
        btnProductos = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnProductos);
        btnReportes = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnReportes);
        btnVentas = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnVentas);
        ibtnEscanearQR = (ImageButton) view.findViewById(R.id.cmnFragmentoInicioPrincipal_ibtnEscanearQR);

        // The Gson converter turns response bodies into List<Producto>; Retrofit requires the base
        // URL to end with a slash and throws otherwise.
        mRestAdapter = new Retrofit.Builder()
                .baseUrl("https://api-ventas.example/app/tm_webservice/public/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Crear conexion a la Api
        mRESTApi = mRestAdapter.create(RESTApi.class);
    }

    private void IniciarEventos() {
        // Each module button only shows a custom-image dialog with a title and a text; no
        // navigation or data access happens.
        btnImpresionSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Usuarios");
                pDialog.setContentText("Módulo en desarrollo jeje");
                pDialog.setCustomImage(R.drawable.ic_account_settings);
                pDialog.show();
            }
        });

        btnProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Productos");
                pDialog.setContentText("Módulo en desarrollo");
                pDialog.setCustomImage(R.drawable.icon_cart48x48);
                pDialog.show();
            }
        });

        btnReportes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Reportes");
                pDialog.setContentText("Módulo en desarrollo");
                pDialog.setCustomImage(R.drawable.icon_chart_bar48x48);
                pDialog.show();
            }
        });

        btnVentas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Ventas");
                pDialog.setContentText("Módulo en desarrollo");
                pDialog.setCustomImage(R.drawable.icon_currency_usd48x48);
                pDialog.show();
            }
        });

        ibtnEscanearQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integrator receives this fragment, and the scan outcome is handled in this
                // class's onActivityResult.
                FragmentIntentIntegrator integrator = new FragmentIntentIntegrator(FragmentoInicioPrincipal2.this);
                // Restricting formats to QR codes leaves other barcode types undecoded; camera 0
                // is selected, with a beep on success and no saved barcode image.
                integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.QR_CODE_TYPES);
                integrator.setPrompt("Escanear Producto");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(false);
                integrator.initiateScan();
            }
        });

    }

    /**
     * Resultado del escaneo QR: busca el producto escaneado.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes that are not the scanner's, which
        // sends them to the base class below.
        IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result != null) {
                // ZXing reports a cancelled scan, such as pressing back, as a result with null
                // contents.
                if(result.getContents() == null) {
                    Toast.makeText(getActivity(), "Usted ha cancelado el escaneado", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabling the button blocks a second scan, and so a second request, while
                    // one lookup is in flight; both callbacks enable it again.
                    ibtnEscanearQR.setEnabled(false);

                    //Creando ProgressDialog
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Buscando el Producto...");
                    progressDialog.setIndeterminate(true);
                    // Touches outside the dialog do not close it, so the spinner stays until a
                    // callback calls OcultarProgressDialog.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMax(100);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();

                    // The scanned text is sent unchanged as the product id; a QR code holding
                    // "123" queries product 123.
                    String idProducto = result.getContents();

                    Call<List<Producto>> callObtenerProductoPorId  = mRESTApi.ObtenerProductoPorId(idProducto);
                    // enqueue returns at once and runs the request in the background; on Android,
                    // Retrofit delivers onResponse or onFailure on the main thread, so the UI
                    // calls inside them are allowed.
                    callObtenerProductoPorId.enqueue(new Callback<List<Producto>>() {
                        @Override
                        public void onResponse(Call<List<Producto>> call, Response<List<Producto>> response) {
                            OcultarProgressDialog();
                            ibtnEscanearQR.setEnabled(true);

                            // Three cases count as not found: a non-2xx status such as 404, a null
                            // body, or an empty list.
                            if(!response.isSuccessful() || response.body() == null || response.body().isEmpty()) {
                                Toast.makeText(getActivity(), "Producto no encontrado", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first element is taken when the service returns several
                                // matches.
                                Producto producto = response.body().get(0);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Producto>> call, Throwable t) {
                            // A network failure restores the UI and shows the error.
                            OcultarProgressDialog();
                            ibtnEscanearQR.setEnabled(true);
                            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            // Results that are not from the scanner are left to the default Fragment handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--Metodos para ocultar ProgressDialog
    public void OcultarProgressDialog() {
        // The null check makes repeated calls harmless, and clearing the field lets the next scan
        // build a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
