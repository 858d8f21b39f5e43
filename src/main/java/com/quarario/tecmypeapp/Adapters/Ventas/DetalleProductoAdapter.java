/*
 * Shows a list of Producto rows for a sale, each with a quantity picker bounded by stock, a
 * per-unit discount field and a delete button, and edits the caller's list in place. A row's
 * subtotal is (sale price − discount) × quantity. Both the picker and the discount field recompute
 * it, store it in preciosubtotal and then call ActualizarCamposPrecios so the host can refresh
 * totals. When a row is bound, the discount is derived back from the stored subtotal and quantity.
 * A discount above the per-unit margin (sale price − purchase price) raises a warning and clears
 * the field, which brings the subtotal back to full price.
 */
package com.quarario.tecmypeapp.Adapters.Ventas;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class DetalleProductoAdapter extends RecyclerView.Adapter<DetalleProductoAdapter.DetalleProductoViewHolder> {

    /**
     * Kept by reference from the constructor or ActualizarItems, so every change made here lands
     * in the caller's list.
     */
    private List<Producto> items;
    Context context;
    IDetalleProductoAdapter iDetalleProductoAdapter;

    /**
     * The position must be in range. The list shrinks before the host recomputes totals.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        iDetalleProductoAdapter.ActualizarCamposPrecios();
    }

    public DetalleProductoAdapter(Context context, List<Producto> items, IDetalleProductoAdapter iDetalleProductoAdapter) {
        this.items = items;
        this.context = context;
        this.iDetalleProductoAdapter = iDetalleProductoAdapter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DetalleProductoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nuevaventatabdetalle_rcydetalleproductos2, viewGroup, false);
        DetalleProductoViewHolder detalleProductoViewHolder = new DetalleProductoViewHolder(v, this);

        return detalleProductoViewHolder;
    }

    @Override
    public void onBindViewHolder(final DetalleProductoViewHolder viewHolder, int i) {

        viewHolder.lblNombre.setText(items.get(i).getPro_nombre());
        viewHolder.lblDescripcion.setText(items.get(i).getPro_descripcion());

        // Resets the picker limits for this product, from 1 up to its stock, before applying its
        // stored quantity, because holders are recycled.
        viewHolder.npCantidad.setMin(1);
        viewHolder.npCantidad.setMax(items.get(i).getPro_stockactual());

        viewHolder.npCantidad.setValue(items.get(i).getCantidad());

        // Shows the row's subtotal, not the unit price. With quantity 3 and a 1.00 discount on a
        // 10.00 price, this is "S/. 27.00".
        viewHolder.lblPrecio.setText("S/. " + String.format(java.util.Locale.US,"%.2f", items.get(i).getPreciosubtotal()));

        // The field shows this product's own per-unit discount, the one its subtotal holds, not
        // what a recycled row was typed with.
        float descuento = items.get(i).getPro_precioventa() - items.get(i).getPreciosubtotal() / items.get(i).getCantidad();
        // For example, 10.00 − 27.00 / 3 gives 1.00, which is shown. A result of 0.005 or less
        // shows an empty field, so float rounding on an undiscounted row does not show "0.00".
        // Calling setText also runs the watcher from IniciarEventos, which rewrites the subtotal
        // from this rounded text.
        viewHolder.txtDescuentoProducto.setText(descuento > 0.005f ? String.format(java.util.Locale.US, "%.2f", descuento) : "");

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
     * New items start at full price with no discount, for example 3 × 4.50 = 13.50.
     */
    public void addItem(Producto item) {

        item.setPreciosubtotal(item.getCantidad()*item.getPro_precioventa());

        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Recomputes the subtotal at full unit price, for example 2 × 10.00 = 20.00. On the next bind,
     * the derived discount is 0 and the field shows empty.
     */
    public void actualizarCantidad(int posicion,int cantidad) {

        items.get(posicion).setCantidad(cantidad);

        items.get(posicion).setPreciosubtotal(items.get(posicion).getPro_precioventa()*items.get(posicion).getCantidad());

        notifyDataSetChanged();
    }

    public List<Producto> getItems() {

        return items;
    }

    public void ActualizarItems(List<Producto> productosdetalle) {
        this.items = productosdetalle;
        notifyDataSetChanged();
    }

    public static class DetalleProductoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,ValueChangedListener,LimitExceededListener {

        DetalleProductoAdapter adapter;
        /**
         * The discount last parsed by the watcher. It is set back to 0 when the discount exceeds
         * the margin.
         */
        float ImporteDescuentoProducto;
        /**
         * The subtotal last computed by the watcher. valueChanged declares its own local of the
         * same name and leaves this field unchanged.
         */
        float nuevoPrecio;
        /**
         * Holds the last quantity reported by the picker and stays 1 until the picker first
         * changes. The discount watcher multiplies by the product's stored cantidad instead.
         */
        float cantidad=1;

        ImageView imgProducto;
        TextView lblNombre;
        TextView lblDescripcion;
        TextView lblPrecio;
        ImageView imgEliminar;
        EditText txtDescuentoProducto;

        NumberPicker npCantidad;

        public DetalleProductoViewHolder(View view, DetalleProductoAdapter adapter) {
            super(view);
            this.adapter = adapter;

            imgProducto = (ImageView) view.findViewById(R.id.itemNuevaVentaTabDetalle_imgProducto);
            lblNombre = (TextView) view.findViewById(R.id.itemNuevaVentaTabDetalle_lblNombre);
            lblDescripcion = (TextView) view.findViewById(R.id.itemNuevaVentaTabDetalle_lblDescripcion);
            lblPrecio = (TextView) view.findViewById(R.id.itemNuevaVentaTabDetalle_lblPrecio);
            imgEliminar = (ImageView) view.findViewById(R.id.itemNuevaVentaTabDetalle_imgEliminar);
            imgEliminar.setOnClickListener(this);

            npCantidad = (NumberPicker) view.findViewById(R.id.itemNuevaVentaTabDetalle_npCantidad);
            npCantidad.setValueChangedListener(this);
            npCantidad.setLimitExceededListener(this);

            txtDescuentoProducto = view.findViewById(R.id.itemNuevaVentaTabDetalle_txtDescuentoPorProducto);
            txtDescuentoProducto.setOnClickListener(this);

            // Adds the discount watcher once for each holder. It reads the holder's current
            // position on every change, so it follows whichever row the holder is showing.
            IniciarEventos();
        }

        /**
         * Only the delete icon has an effect here. A click on the discount field matches no
         * branch.
         */
        @Override
        public void onClick(View v) {
            // A row already being removed has no adapter position (-1), and a second tap on it
            // removes nothing.
            if (v.getId() == imgEliminar.getId() && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.removeItem(this.getAdapterPosition());
                this.adapter.notifyDataSetChanged();
                adapter.iDetalleProductoAdapter.ActualizarCamposPrecios();


            }
        }

        /**
         * Takes the discount from the field's current text. For example, with a 10.00 price,
         * "1.50" typed and i = 3, the subtotal is 8.50 × 3 = 25.50. Both the quantity and the
         * subtotal are stored before the host recomputes.
         */
        @Override
        public void valueChanged(int i, ActionEnum actionEnum) {
            Producto producto = this.adapter.items.get(this.getAdapterPosition());

            float DescuentoProducto = LeerDescuentoProducto();

            this.cantidad = i;

            float nuevoPrecio = ((producto.getPro_precioventa()-DescuentoProducto) * i);

            lblPrecio.setText("S/. " + String.format(java.util.Locale.US,"%.2f", nuevoPrecio));

            adapter.items.get(this.getAdapterPosition()).setCantidad(i);
            adapter.items.get(this.getAdapterPosition()).setPreciosubtotal(nuevoPrecio);

            adapter.iDetalleProductoAdapter.ActualizarCamposPrecios();


        }
        /**
         * The per-unit discount typed in the field. Empty text, or text that is no number yet such
         * as ".", means no discount.
         */
        private float LeerDescuentoProducto() {
            try {
                return Float.parseFloat(txtDescuentoProducto.getText().toString());
            } catch (NumberFormatException ex) {
                return 0;
            }
        }

        private void IniciarEventos(){
            txtDescuentoProducto.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the product's stored cantidad, not the holder's cantidad field. For
                    // example, with cantidad 2, a 10.00 price and "1.5" typed, the subtotal is
                    // 17.00.
                    Producto producto = DetalleProductoViewHolder.this.adapter.items.get(DetalleProductoViewHolder.this.getAdapterPosition());

                    float DescuentoProducto = LeerDescuentoProducto();
                    // The per-unit margin: a sale price of 10.00 and a purchase price of 7.00 give
                    // 3.00.
                    float ImporteUtilidadPorProducto = producto.getPro_precioventa() - producto.getPro_preciocompra();

                    nuevoPrecio = ((producto.getPro_precioventa()-DescuentoProducto) * producto.getCantidad());

                    lblPrecio.setText("S/. " + String.format(java.util.Locale.US,"%.2f", nuevoPrecio));

                    // The subtotal is stored and the totals are refreshed before the margin check,
                    // so a discount that is too large is briefly applied and then undone when the
                    // field is cleared.
                    DetalleProductoViewHolder.this.adapter.items.get(DetalleProductoViewHolder.this.getAdapterPosition()).setPreciosubtotal(nuevoPrecio);

                    adapter.iDetalleProductoAdapter.ActualizarCamposPrecios();

                    // Text that is not a number, including empty text, throws here and skips the
                    // margin check entirely.
                    try {
                        ImporteDescuentoProducto = Float.parseFloat(s.toString().trim());

                    // The comparison is per unit, and a discount equal to the margin is allowed.
                    // With a 3.00 margin, "4" triggers the warning and "3" does not.
                    if(ImporteDescuentoProducto > ImporteUtilidadPorProducto)
                    {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(DetalleProductoViewHolder.this.adapter.context, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Tienda App");
                        sweetAlertDialog.setContentText("No puedes agregar un descuento mayor a la utilidad del producto");
                        // Setting cancelable to false means the back button does not close this
                        // warning.
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.show();

                        final Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                        ImporteDescuentoProducto = 0;
                        // Clearing the field runs this watcher again. Empty text reads as a 0
                        // discount and sets the subtotal back to full price, and parsing the empty
                        // text throws and is caught, so no second dialog appears.
                        txtDescuentoProducto.setText("");
                    }
                }catch ( NumberFormatException ex) {

                    }
                }
            });
        }

        @Override
        public void limitExceeded(int i, int i1) {
            // As in the picker warning elsewhere, only an i above 1 shows the timed warning, and
            // its confirm button is hidden so the user cannot dismiss it from there.
            if(i>1) {
                final SweetAlertDialog automatico = new SweetAlertDialog(adapter.context,
                        SweetAlertDialog.WARNING_TYPE);
                final Handler handler = new Handler();

                automatico.setTitleText("Tienda");
                automatico.setContentText("Usted ha seleccionado el stock máximo del producto");
                automatico.show();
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
