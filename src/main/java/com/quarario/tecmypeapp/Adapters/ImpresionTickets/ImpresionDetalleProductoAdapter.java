/*
 * Shows a list of Producto rows with name, description, unit price, image, a quantity picker
 * bounded by stock and a delete button. The adapter edits the caller's list in place and holds no
 * copy. Each holder keeps a reference back to the adapter, which gives it that list, the Context
 * and the IDetalleProductoAdapter callback. A delete or a quantity change writes to the shared
 * list first and then calls ActualizarCamposPrecios, so the host can recompute totals from the
 * updated items.
 */
package com.quarario.tecmypeapp.Adapters.ImpresionTickets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.Interfaces.IDetalleProductoAdapter;
import com.quarario.tecmypeapp.R;
import com.bumptech.glide.Glide;
import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.LimitExceededListener;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;
import com.travijuu.numberpicker.library.NumberPicker;

import java.util.List;

public class ImpresionDetalleProductoAdapter extends RecyclerView.Adapter<ImpresionDetalleProductoAdapter.ImpresionDetalleProductoViewHolder> {

    /**
     * The constructor and ActualizarItems store the caller's list by reference, so removals and
     * quantity changes made here are visible to whoever passed it in, and getItems returns that
     * same list.
     */
    private List<Producto> items;
    Context context;
    IDetalleProductoAdapter iDetalleProductoAdapter;

    /**
     * The position must be in range. The row is removed from the list before the host recomputes
     * totals, so those totals never include the deleted product.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        iDetalleProductoAdapter.ActualizarCamposPrecios();
    }

    public ImpresionDetalleProductoAdapter(Context context, List<Producto> items, IDetalleProductoAdapter iDetalleProductoAdapter) {
        this.items = items;
        this.context = context;
        this.iDetalleProductoAdapter = iDetalleProductoAdapter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImpresionDetalleProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_impresionstickertabdetalle_rcydetalleproductos2, viewGroup, false);
        ImpresionDetalleProductoViewHolder impresionDetalleProductoViewHolder = new ImpresionDetalleProductoViewHolder(v, this);

        return impresionDetalleProductoViewHolder;
    }

    @Override
    public void onBindViewHolder(final ImpresionDetalleProductoViewHolder viewHolder, int i) {

        viewHolder.lblNombre.setText(items.get(i).getPro_nombre());
        viewHolder.lblDescripcion.setText(items.get(i).getPro_descripcion());

        // A fixed US locale keeps a dot as the decimal separator whatever the device locale, so a
        // price of 12.5 shows as "S/. 12.50".
        viewHolder.lblPrecio.setText("S/. " + String.format(java.util.Locale.US,"%.2f", items.get(i).getPro_precioventa()));

        // Holders are recycled, so the limits are reset for this product before its stored
        // quantity is applied: from 1 up to the current stock.
        viewHolder.npCantidad.setMin(1);
        viewHolder.npCantidad.setMax(items.get(i).getPro_stockactual());

        viewHolder.npCantidad.setValue(items.get(i).getCantidad());

        // A stock flag of 1 gives a white card and any other value a grey one. Both branches set
        // the colour because a recycled card keeps whatever colour it had last.
        if(items.get(i).getStockcorrecto()==1) {
            CardView root = (CardView) viewHolder.lblPrecio.getRootView();
            root.setCardBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            CardView root = (CardView) viewHolder.lblPrecio.getRootView();
            root.setCardBackgroundColor(Color.parseColor("#BDBDBD"));
        }

        Glide.with(context).load("http://tienda.example/app/"+items.get(i).getPro_imagen()).into(viewHolder.imgProducto);
    }

    /**
     * The subtotal is computed before the item is added, so a new row arrives with a consistent
     * total. For example, 3 × 4.50 gives 13.50.
     */
    public void addItem(Producto item) {

        item.setPreciosubtotal(item.getCantidad()*item.getPro_precioventa());

        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Sets the quantity and recomputes the subtotal as unit price times quantity, so 2 × 7.00
     * gives 14.00. The position must be valid, and every row is rebound afterwards.
     */
    public void actualizarCantidad(int posicion,int cantidad) {

        items.get(posicion).setCantidad(cantidad);

        items.get(posicion).setPreciosubtotal(items.get(posicion).getPro_precioventa()*items.get(posicion).getCantidad());

        notifyDataSetChanged();
    }

    public List<Producto> getItems() {

        return items;
    }

    /**
     * Replaces the list reference rather than its contents, so later edits and getItems work on
     * the new list.
     */
    public void ActualizarItems(List<Producto> productosdetalle) {
        this.items = productosdetalle;
        notifyDataSetChanged();
    }

    /**
     * Listens for taps on the delete icon and for picker events. Each one looks up the product by
     * the holder's current adapter position, not the position it was bound at.
     */
    public static class ImpresionDetalleProductoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,LimitExceededListener,ValueChangedListener {

        ImpresionDetalleProductoAdapter adapter;

        ImageView imgProducto;
        TextView lblNombre;
        TextView lblDescripcion;
        TextView lblPrecio;
        ImageView imgEliminar;

        NumberPicker npCantidad;

        public ImpresionDetalleProductoViewHolder(View view, ImpresionDetalleProductoAdapter adapter) {
            super(view);
            this.adapter = adapter;

            imgProducto = (ImageView) view.findViewById(R.id.itemimpresionstickerTabDetalle_imgProducto);
            lblNombre = (TextView) view.findViewById(R.id.itemimpresionstickerTabDetalle_lblNombre);
            lblDescripcion = (TextView) view.findViewById(R.id.itemimpresionstickerTabDetalle_lblDescripcion);
            lblPrecio = (TextView) view.findViewById(R.id.itemimpresionstickerTabDetalle_lblPrecio);
            imgEliminar = (ImageView) view.findViewById(R.id.itemimpresionstickerTabDetalle_imgEliminar);
            imgEliminar.setOnClickListener(this);

            npCantidad = (NumberPicker) view.findViewById(R.id.itemNuevaImpresionTabDetalle_npCantidad);
            npCantidad.setValueChangedListener(this);
            npCantidad.setLimitExceededListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row already being removed has no adapter position (-1), and a second tap on it
            // removes nothing.
            if (v.getId() == imgEliminar.getId() && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.removeItem(this.getAdapterPosition());
                this.adapter.notifyDataSetChanged();


            }
        }

        /**
         * Writes the new quantity into the shared product and asks the host to recompute. The
         * label is set back to the unit price rather than to a quantity total.
         */
        @Override
        public void valueChanged(int i, ActionEnum actionEnum) {
            Producto producto = this.adapter.items.get(this.getAdapterPosition());

            lblPrecio.setText("S/. " + String.format(java.util.Locale.US,"%.2f", producto.getPro_precioventa()));
            adapter.items.get(this.getAdapterPosition()).setCantidad(i);

            adapter.iDetalleProductoAdapter.ActualizarCamposPrecios();
        }

        /**
         * Only an i above 1 shows the warning, so hitting the lower limit of 1 stays silent.
         */
        @Override
        public void limitExceeded(int i, int i1) {
            if(i>1) {
                final SweetAlertDialog automatico = new SweetAlertDialog(adapter.context,
                        SweetAlertDialog.WARNING_TYPE);
                final Handler handler = new Handler();

                automatico.setTitleText("Tienda");
                automatico.setContentText("Usted ha seleccionado el stock máximo del producto");
                automatico.show();
                // Hides the confirm button, so the user cannot dismiss the dialog from it. The
                // Runnable posted to the Handler closes it after 3000 ms.
                automatico.findViewById(R.id.confirm_button).setVisibility(View.GONE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ocultar Diálogo
                        automatico.dismiss();
                    }
                }, 3000);
            }
        }
    }

}
