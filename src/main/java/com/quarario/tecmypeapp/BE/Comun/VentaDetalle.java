/*
 * Holds one sale line: its own id, company document, the sale and product it refers to, a product
 * text, quantity, unit price and line total. Unlike Producto and Venta, it does not declare
 * Serializable.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

public class VentaDetalle extends Entidad
{

private int vendet_id;
private String vendet_docempresa;
/**
 * Sale and product references are Strings here, while Venta.ven_id is an int.
 */
private String vendet_idventa;
private String vendet_idproducto;
private String vendet_producto;
private int vendet_cantidad;
private float vendet_precio;
/**
 * Not derived here. Quantity 2 at price 3.5 gives 7.0 only if a caller stores that value;
 * otherwise the total stays 0.
 */
private float vendet_total;


    public int getVendet_id() { return vendet_id; }

    public void setVendet_id(int vendet_id) { this.vendet_id = vendet_id; }

    public String getVendet_docempresa() { return vendet_docempresa; }

    public void setVendet_docempresa(String vendet_docempresa) { this.vendet_docempresa = vendet_docempresa; }

    public String getVendet_idventa() { return vendet_idventa; }

    public void setVendet_idventa(String vendet_idventa) { this.vendet_idventa = vendet_idventa; }

    public String getVendet_idproducto() { return vendet_idproducto; }

    public void setVendet_idproducto(String vendet_idproducto) { this.vendet_idproducto = vendet_idproducto; }

    public String getVendet_producto() { return vendet_producto; }

    public void setVendet_producto(String vendet_producto) { this.vendet_producto = vendet_producto; }

    public int getVendet_cantidad() { return vendet_cantidad; }

    public void setVendet_cantidad(int vendet_cantidad) { this.vendet_cantidad = vendet_cantidad; }

    public float getVendet_precio() { return vendet_precio; }

    public void setVendet_precio(float vendet_precio) { this.vendet_precio = vendet_precio; }

    public float getVendet_total() { return vendet_total; }

    public void setVendet_total(float vendet_total) { this.vendet_total = vendet_total; }
}
