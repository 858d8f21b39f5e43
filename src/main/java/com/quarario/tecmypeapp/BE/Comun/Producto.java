/*
 * Holds one product as a Java-serializable bean. The pro_* fields carry catalogue data: identity,
 * company document, category, naming, stock levels, prices, location and codes. Three more fields
 * hold per-sale state: cantidad, preciosubtotal and stockcorrecto. The no-argument constructor
 * presets cantidad and stockcorrecto to 1. Venta keeps a list of these as its line items, so a
 * product travels inside a sale.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

import java.io.Serializable;

public class Producto  extends Entidad implements Serializable
{
    private  String pro_id;
    private  String pro_docempresa;
    private  String pro_categoria;
    private  String pro_nombre;
    private  String pro_descripcion;
    private  String pro_marca;
    /**
     * The stock counts are plain ints, and nothing here checks that stockmin is at most
     * stockactual or that stockactual is at most stockmax.
     */
    private  int pro_stockactual;
    private  int pro_stockmin;
    private  int pro_stockmax;
    /**
     * Prices are floats, so sums over many lines can drift by small rounding amounts.
     */
    private  float pro_precioventa;
    private  float pro_preciocompra;
    private  String pro_ubicacion;
    private  String pro_codigoqr;
    private  String pro_codinterno;
    private  String pro_imagen;
    private  String pro_observacion;
    private  String pro_estado;

    /**
     * Quantity of this product within a sale. The constructor starts it at 1, and no check stops
     * zero or negative values.
     */
    private int cantidad;
    /**
     * Not computed from cantidad and a price. The class never turns cantidad 2 at precioventa 3.5
     * into 7.0, so it stays 0 until a caller sets it.
     */
    private float preciosubtotal;
    /**
     * An int flag that starts at 1. The class gives no other value any meaning, and Venta carries
     * a field with the same name.
     */
    private int stockcorrecto;

    /**
     * Any creator that calls this constructor starts with cantidad 1 and stockcorrecto 1. Gson,
     * for example, calls a no-argument constructor when one exists, and these values survive
     * unless the JSON sets the fields.
     */
    public Producto()
    {
        this.setCantidad(1);
        this.setStockcorrecto(1);
    }

    public String getPro_codinterno() { return pro_codinterno; }
    public void setPro_codinterno(String pro_codinterno) { this.pro_codinterno = pro_codinterno; }
    public String getPro_id() { return pro_id; }
    public void setPro_id(String pro_id) { this.pro_id = pro_id; }
    public String getPro_docempresa() { return pro_docempresa; }
    public void setPro_docempresa(String pro_docempresa) { this.pro_docempresa = pro_docempresa; }
    public String getPro_categoria() { return pro_categoria; }
    public void setPro_categoria(String pro_categoria) { this.pro_categoria = pro_categoria; }
    public String getPro_nombre() { return pro_nombre; }
    public void setPro_nombre(String pro_nombre) { this.pro_nombre = pro_nombre; }
    public String getPro_descripcion() { return pro_descripcion; }
    public void setPro_descripcion(String pro_descripcion) { this.pro_descripcion = pro_descripcion; }
    public String getPro_marca() { return pro_marca; }
    public void setPro_marca(String pro_marca) { this.pro_marca = pro_marca; }
    public int getPro_stockactual() { return pro_stockactual; }
    public void setPro_stockactual(int pro_stockactual) { this.pro_stockactual = pro_stockactual; }
    public int getPro_stockmin() { return pro_stockmin; }
    public void setPro_stockmin(int pro_stockmin) { this.pro_stockmin = pro_stockmin; }
    public int getPro_stockmax() { return pro_stockmax; }
    public void setPro_stockmax(int pro_stockmax) { this.pro_stockmax = pro_stockmax; }
    public float getPro_precioventa() { return pro_precioventa; }
    public void setPro_precioventa(float pro_precioventa) { this.pro_precioventa = pro_precioventa; }
    public float getPro_preciocompra() { return pro_preciocompra; }
    public void setPro_preciocompra(float pro_preciocompra) { this.pro_preciocompra = pro_preciocompra; }
    public String getPro_ubicacion() { return pro_ubicacion; }
    public void setPro_ubicacion(String pro_ubicacion) { this.pro_ubicacion = pro_ubicacion; }
    public String getPro_codigoqr() { return pro_codigoqr; }
    public void setPro_codigoqr(String pro_codigoqr) { this.pro_codigoqr = pro_codigoqr; }
    public String getPro_imagen() { return pro_imagen; }
    public void setPro_imagen(String pro_imagen) { this.pro_imagen = pro_imagen; }
    public String getPro_observacion() { return pro_observacion; }
    public void setPro_observacion(String pro_observacion) { this.pro_observacion = pro_observacion; }
    public String getPro_estado() { return pro_estado; }
    public void setPro_estado(String pro_estado) { this.pro_estado = pro_estado; }
    public int getCantidad() { return cantidad; }
    public void setCantidad(int cantidad) { this.cantidad = cantidad; }
    public float getPreciosubtotal() { return preciosubtotal; }
    public void setPreciosubtotal(float preciosubtotal) { this.preciosubtotal = preciosubtotal; }
    public int getStockcorrecto() { return stockcorrecto; }
    public void setStockcorrecto(int stockcorrecto) { this.stockcorrecto = stockcorrecto; }

}
