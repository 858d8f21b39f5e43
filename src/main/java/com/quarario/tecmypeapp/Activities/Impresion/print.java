package com.quarario.tecmypeapp.Activities.Impresion;

import com.quarario.tecmypeapp.Utilities.PrinterCommand;

import java.util.List;

/**
 * The sale receipt, in ESC/POS, on the paired printer named "MPT-II". The printer is found,
 * opened and closed by printstickers' pieces, so one job runs at a time here too.
 */
public class print {
    static final byte[] LETRA_NORMAL = new byte[]{0x1B, 0x21, 0x01};
    static final byte[] LETRA_GRANDE = new byte[]{0x1B, 0x21, 0x30};
    static final byte[] ALINEAR_IZQUIERDA = new byte[]{0x1B, 0x61, 0x00};
    static final String LINEA = "--------------------------------\n";

    /**
     * The lists are parallel, one entry per item. tipo is the kind of document the caller prints
     * (2, the receipt, is the only one). Any failure, no printer included, ends the job quietly,
     * and the connection is closed all the same.
     */
    public static void imprimir(int tipo, String importe, String desc, String cliente, String vendedor, String ruc,
                                String empresa, String documento, String direccion, List<Integer> cantidadproducto,
                                List<String> descripcionproducto, List<String> costoproducto, String igv,
                                List<String> productoqr) {
        try {
            printstickers.FindBluetoothDevice();
            printstickers.openBluetoothPrinter();

            StringBuilder cabecera = new StringBuilder();
            cabecera.append("RUC: ").append(ruc).append("\n");
            cabecera.append(direccion).append("\n");
            cabecera.append("Nro: ").append(documento).append("\n");

            StringBuilder cuerpo = new StringBuilder();
            cuerpo.append("Cliente: ").append(cliente).append("\n");
            cuerpo.append("Vendedor: ").append(vendedor).append("\n");
            cuerpo.append(LINEA);
            for (int in = 0; in < descripcionproducto.size(); in++) {
                cuerpo.append(String.format("%-4d%-20.20s", cantidadproducto.get(in), descripcionproducto.get(in)))
                        .append(printstickers.espacio(costoproducto.get(in))).append("\n");
            }
            cuerpo.append(LINEA);
            cuerpo.append("Descuento:      S/").append(printstickers.espacio(desc)).append("\n");
            cuerpo.append("IGV:            S/").append(printstickers.espacio(igv)).append("\n");
            cuerpo.append("Total:          S/").append(printstickers.espacio(importe)).append("\n");

            printstickers.outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);
            printstickers.outputStream.write(LETRA_GRANDE);
            printstickers.outputStream.write((empresa + "\n").getBytes());
            printstickers.outputStream.write(LETRA_NORMAL);
            printstickers.outputStream.write(cabecera.toString().getBytes());
            printstickers.outputStream.write(ALINEAR_IZQUIERDA);
            printstickers.outputStream.write(cuerpo.toString().getBytes());
            printstickers.EspacioFinal(2);
            printstickers.EspacioFinal(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            printstickers.disconnectBT();
        }
    }
}
