/*
 * Keeps the list of products to print and shows it in a RecyclerView. The list starts with the
 * product passed in the activity's Intent. ImpresionDetalleProductoAdapter then owns it, and
 * public methods let other classes add a product, change a quantity, replace or read the list.
 * Each add or quantity change is followed by a call to ActualizarCamposPrecios, the
 * IDetalleProductoAdapter hook, whose body here is empty. All of these need onCreateView to have
 * run, because adapter is null before then.
 */
package com.quarario.tecmypeapp.Fragment.Impresion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarario.tecmypeapp.Adapters.ImpresionTickets.ImpresionDetalleProductoAdapter;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.Interfaces.IDetalleProductoAdapter;
import com.quarario.tecmypeapp.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentoImpresionStickerTabDetalle extends Fragment implements IDetalleProductoAdapter {
    Producto primerProducto;
    List<Producto> itemsProductos;

    private RecyclerView recycler;
    private ImpresionDetalleProductoAdapter adapter;
    private RecyclerView.LayoutManager lManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvimpresionsticker_impresionsticker_tabdetalle, container, false);
        IniciarControles(view);
        IniciarEventos();

        // The list always starts with exactly one entry; if the Intent lacks the "DetalleProducto"
        // extra, that entry is null.
        primerProducto = (Producto) getActivity().getIntent().getSerializableExtra("DetalleProducto");
        itemsProductos = new ArrayList<>();
        itemsProductos.add(primerProducto);

        recycler = (RecyclerView) view.findViewById(R.id.fragmentimpresionsticker_tabDetalle_rcyDetalleProductos);
        // Tells RecyclerView that item changes do not change its own size, so it skips a full
        // relayout of itself on each update.
        recycler.setHasFixedSize(true);
        lManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(lManager);

        // Passing this gives the adapter the IDetalleProductoAdapter callback, so it can call
        // ActualizarCamposPrecios.
        adapter = new ImpresionDetalleProductoAdapter(getActivity(), itemsProductos, this);
        recycler.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void AgregarProductoEnDetalle(Producto producto){
        adapter.addItem(producto);
        // Runs after the adapter has the new item, so any price totals would see it.
        ActualizarCamposPrecios();
    }

    public void ActualizarCantidadProductoEnDetalle(int posicion, int cantidad){
        adapter.actualizarCantidad(posicion, cantidad);
        ActualizarCamposPrecios();
    }

    private void IniciarControles(View view) {
    }

    private void IniciarEventos() {

    }

    public List<Producto> ObtenerListaProductosDetalle(){
        return adapter.getItems();
    }

    public FragmentoImpresionStickerTabPrecios getFragmentoImpresionStickerTabPrecios(String fragmentName) { // se obtiene el fragment visible de la actividad cuya clase coincide con el nombre dado
        FragmentoImpresionStickerTabPrecios MyFragment = null;
        // This searches the activity's fragment manager, so it finds only fragments that manager
        // holds.
        List<Fragment> allFragments = getActivity().getSupportFragmentManager().getFragments();
        if (allFragments == null || allFragments.isEmpty()) {
            return null;
        }

        for (Fragment fragment: allFragments) {
            if (fragment == null) {
                continue;
            }

            // Only visible fragments count, and the name must be the fully qualified class name
            // from getName. The loop does not stop at a match, so if several match, the last one
            // wins; with no match the result is null.
            if (fragment != null && fragment.isVisible()) {
                try {
                    if (fragment.getClass().getName().equals(fragmentName)) {
                        MyFragment = (FragmentoImpresionStickerTabPrecios)fragment;
                    }
                } catch (ClassCastException e) {
                    continue;
                }
            }
        }
        return MyFragment;
    }

    public void ActualizarItems(List<Producto> items){
        adapter.ActualizarItems(items);
    }

    @Override
    public void ActualizarCamposPrecios() {
    }
}
