/*
 * Holds the line-item tab of the new-sale form: a RecyclerView of Producto rows plus labels for
 * subtotal, discount, IGV and total. onCreateView seeds the list with the product passed in the
 * activity's intent. AgregarProductoEnDetalle and ActualizarCantidadProductoEnDetalle end in
 * ActualizarCamposPrecios, which re-sums the lines and then recomputes IGV and total in that
 * order. The discount box and IGV checkbox recompute from the stored subtotal, and the Obtener
 * getters return the last computed amounts. The adapter is static, so the static list getter reads
 * whichever instance built its view last.
 */
package com.quarario.tecmypeapp.Fragment.Ventas;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.Adapters.Ventas.DetalleProductoAdapter;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.Interfaces.IDetalleProductoAdapter;
import com.quarario.tecmypeapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentoNuevaVentaTabDetalleVenta extends Fragment implements IDetalleProductoAdapter
{
    Producto primerProducto;
    private RecyclerView recycler;
    private RecyclerView.LayoutManager lManager;
    private static DetalleProductoAdapter adapter;
    List itemsProductos;
    CheckBox chkAplicaIGV;
    EditText txtDescuento;
    TextView txtSubtotal, txtIGV, txtTotal;

    /**
     * Running amounts shared by the listeners and the recompute methods; IGV and total are derived
     * from the stored subtotal and discount, so those two must be updated first.
     */
    float ImporteSubtotal, ImporteDescuento, ImporteIGV, ImporteTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflando el layout en el fragmento.
        View view = inflater.inflate(R.layout.fgt_actvnuevaventa_nuevaventa_tabdetalle, container, false);

        //Instancias a controles del Formulario.
        IniciarControles(view);
        IniciarEventos();


        //Obteniendo el primer Producto Seleccionado desde el Intent de la Activity.
        primerProducto = (Producto)getActivity().getIntent().getSerializableExtra("DetalleProducto");
        // A line's subtotal is quantity times sale price, e.g. 3 units at 2.50 give 7.50; the sums
        // below read this stored value rather than recomputing it.
        primerProducto.setPreciosubtotal(primerProducto.getCantidad() * primerProducto.getPro_precioventa());

        //Inicializando Importes a cero para iniciar los Calculos.
        ImporteSubtotal = 0;
        ImporteDescuento = 0;
        ImporteIGV = 0;
        ImporteTotal = 0;

        // Seeds the stored amounts and the labels from the first line so the tab shows a total
        // before any edit; discount and IGV start at zero.
        if(primerProducto != null)
        {
            ImporteSubtotal = primerProducto.getPreciosubtotal();
            ImporteTotal = primerProducto.getPreciosubtotal();
            txtSubtotal.setText("S/. " + String.format(Locale.US, "%.2f", primerProducto.getPreciosubtotal()));
            txtTotal.setText("S/. " + String.format(Locale.US, "%.2f", primerProducto.getPreciosubtotal()));
        }

        //Lista con los Productos del Detalle.
        itemsProductos = new ArrayList<>();
        // This list is handed to the adapter below, together with this fragment as its
        // IDetalleProductoAdapter callback.
        itemsProductos.add(primerProducto);

        //Para usar Recycler View necesitamos de 2 objetos (Layout Manager y el Adapter)
        //Definimos el RecyclerView
        recycler = (RecyclerView)view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_rcyDetalleProductos);
        recycler.setHasFixedSize(true);

        //Usando un LinearLayoutManager.
        lManager = new LinearLayoutManager(getActivity());

        //Asignando al RecyclerView su LayoutManager.
        recycler.setLayoutManager(lManager);

        //Definimos un Adapter con la lista de Productos.
        adapter = new DetalleProductoAdapter(getActivity(), itemsProductos, this);

        //Asignando el Adapter al RecyclerView.
        recycler.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Adds the line and then re-sums every line; without the recompute, the labels and the Obtener
     * amounts would keep their old values.
     */
    public void AgregarProductoEnDetalle(Producto producto)
    {
        adapter.addItem(producto);
        ActualizarCamposPrecios();
    }

    /**
     * posicion is the row index in the adapter's list; the new quantity is applied before the
     * totals are re-summed.
     */
    public void ActualizarCantidadProductoEnDetalle(int posicion, int cantidad)
    {
        adapter.actualizarCantidad(posicion, cantidad);
        ActualizarCamposPrecios();
    }

    private void IniciarControles(View view)
    {
        //Campos de importes del Detalle.
        txtSubtotal = (TextView)view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_lblSubtotal);
        txtDescuento = (EditText) view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_txtDescuento);
        chkAplicaIGV = (CheckBox)view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_chkIGV);
        txtIGV = (TextView) view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_lblIGV);
        txtTotal = (TextView) view.findViewById(R.id.fragmentNuevaVenta_tabDetalle_lblTotal);
    }

    private void IniciarEventos()
    {
        chkAplicaIGV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // IGV is recomputed before its label is shown or hidden, and the total after, so
                // both reflect the new checkbox state.
                ActualizarCampoIGV();

                if(isChecked == true)
                {
                    txtIGV.setVisibility(View.VISIBLE);
                }
                else
                {
                    txtIGV.setVisibility(View.GONE);
                }

                ActualizarCampoTotal();
            }
        });

        txtDescuento.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                try
                {
                    // An empty or non-numeric entry throws NumberFormatException and counts as a
                    // zero discount.
                    ImporteDescuento = Float.parseFloat(s.toString().trim());

                    // A discount equal to the subtotal is allowed; only a larger one is rejected.
                    if(ImporteDescuento > ImporteSubtotal)
                    {
                        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        pDialog.setTitleText("Tienda Demo");
                        pDialog.setContentText("No puedes agregar un descuento mayor al subtotal de la venta");
                        pDialog.setCancelable(true);
                        pDialog.show();

                        final Handler handler = new Handler();
                        // The warning closes itself after 3000 ms unless the user dismisses it
                        // first.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                pDialog.dismiss();
                            }
                        }, 3000);

                        ImporteDescuento = 0;
                        // Clearing the text fires this watcher again; the empty string then fails
                        // to parse, so the discount stays zero and the amounts are recomputed a
                        // second time.
                        txtDescuento.setText("");
                    }
                }
                catch(NumberFormatException ex)
                {
                    ImporteDescuento = 0;
                }

                // Runs after every edit, valid or not, so IGV and total match the current
                // discount.
                ActualizarCampoIGV();
                ActualizarCampoTotal();
            }
        });
    }

    /**
     * Reads through the static adapter, so it throws NullPointerException if no instance has
     * created its view yet.
     */
    public static List<Producto> ObtenerListaProductosDetalle()
    {
        return adapter.getItems();
    }

    /**
     * Scans the activity's fragments and returns the last visible one whose class name equals
     * fragmentName, or null if none match or the list is null; a match that cannot be cast to
     * FragmentoNuevaVentaTabPreciosVenta is skipped.
     */
    public FragmentoNuevaVentaTabPreciosVenta getFragmentoNuevaVentaTabPreciosVenta(String fragmentName)
    {
        List fragments = getActivity().getSupportFragmentManager().getFragments();
        FragmentoNuevaVentaTabPreciosVenta f = null;

        if(fragments != null)
        {
            for (Fragment frag : (List<Fragment>) fragments)
            {
                if (frag != null && frag.isVisible())
                {
                    try {
                        if (frag.getClass().getName().equals(fragmentName)) {
                            f = (FragmentoNuevaVentaTabPreciosVenta)frag;
                        }
                    }
                    catch (ClassCastException ex)
                    {

                    }
                }
            }
        }

        return f;
    }

    @Override
    public void ActualizarCamposPrecios()
    {
        List<Producto> DetalleVenta = ObtenerListaProductosDetalle();
        // This local sum shadows the field; the overload below stores it.
        float ImporteSubtotal = 0;

        for(int p = 0; p < DetalleVenta.size(); p++)
        {
            ImporteSubtotal = ImporteSubtotal + DetalleVenta.get(p).getPreciosubtotal();
        }

        ActualizarCamposPrecios(ImporteSubtotal);
    }

    /**
     * Stores the subtotal before recomputing, because ActualizarCampoIGV and ActualizarCampoTotal
     * read the field rather than a parameter.
     */
    public void ActualizarCamposPrecios(float ImporteSubtotal)
    {
        this.ImporteSubtotal = ImporteSubtotal;
        txtSubtotal.setText("S/. " + String.format(Locale.US, "%.2f", ImporteSubtotal));
        ActualizarCampoIGV();
        ActualizarCampoTotal();
    }

    public void ActualizarCampoIGV()
    {
        if(chkAplicaIGV.isChecked() == true)
        {
            // IGV is 18% of the discounted subtotal: a subtotal of 100 with a discount of 10 gives
            // 90 * 0.18 = 16.20.
            ImporteIGV = (ImporteSubtotal - ImporteDescuento) * 0.18f;
            txtIGV.setText("S/. " + String.format(Locale.US, "%.2f", ImporteIGV));
        }
        else
        {
            ImporteIGV = 0;
            txtIGV.setText("S/. " + String.format(Locale.US, "%.2f", ImporteIGV));
        }
    }

    public void ActualizarCampoTotal()
    {
        if(chkAplicaIGV.isChecked() == true)
        {
            // Computed from subtotal and discount, not from ImporteIGV: with a subtotal of 100 and
            // a discount of 10, 90 * 1.1800001 is about 106.2000009, shown as "106.20".
            ImporteTotal = ((ImporteSubtotal - ImporteDescuento) * 1.1800001f);
            txtTotal.setText("S/. " + String.format(Locale.US, "%.2f", ImporteTotal));
        }
        else
        {
            // Without IGV, the total is just subtotal minus discount, e.g. 90.00 in the same
            // example.
            ImporteTotal = (ImporteSubtotal - ImporteDescuento);
            txtTotal.setText("S/. " + String.format(Locale.US, "%.2f", ImporteTotal));
        }
    }

    /**
     * These getters return the values from the most recent recompute, not a fresh sum of the rows.
     */
    public float ObtenerImporteSubtotal()
    {
        return ImporteSubtotal;
    }

    public float ObtenerImporteDescuento()
    {
        return ImporteDescuento;
    }

    public float ObtenerImporteIGV()
    {
        return ImporteIGV;
    }

    public float ObtenerImporteTotal()
    {
        return ImporteTotal;
    }

    /**
     * Replaces the adapter's rows without re-summing; call ActualizarCamposPrecios afterwards if
     * the amounts must follow.
     */
    public void ActualizarItems(List<Producto> itemsProductos)
    {
        adapter.ActualizarItems(itemsProductos);
    }
}
