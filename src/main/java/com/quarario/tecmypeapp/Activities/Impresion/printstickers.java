/*
 * Prints product stickers on a paired Bluetooth printer. imprimir stores five parallel product
 * lists in static fields and runs printData, which finds the printer by name, opens an RFCOMM
 * socket, starts a background reader thread and writes printer command bytes. For each product it
 * downloads a QR image over HTTP and converts it with PrintPicture. It then prints the QR, a
 * description line and a price once per unit of the product's quantity, with font modes taken from
 * two size settings in FragmentoImpresionStickerTabDatos. All state is static and shared, so
 * overlapping jobs would share one socket and one set of lists, and every job ends by closing the
 * connection.
 */
package com.quarario.tecmypeapp.Activities.Impresion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.StrictMode;

import com.quarario.tecmypeapp.Fragment.Impresion.FragmentoImpresionStickerTabDatos;
import com.quarario.tecmypeapp.Utilities.PrinterCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Holds only static state and static methods, apart from EspacioInicio, which needs an instance.
 */
public class printstickers {
    /**
     * Adapter, socket and chosen printer persist between jobs; bluetoothDevice keeps its last
     * value when a later search finds no matching device.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private static BluetoothSocket bluetoothSocket;
    private static BluetoothDevice bluetoothDevice;

    /**
     * Package-visible stream that every write goes through; it is null until openBluetoothPrinter
     * connects and is closed by disconnectBT.
     */
    static OutputStream outputStream;
    private static InputStream inputStream;
    private static Thread thread;

    /**
     * Line assembly state for the reader thread: bytes gather in readBuffer at readBufferPosition
     * until a newline arrives; stopWorker is volatile so that a write from disconnectBT is seen by
     * that thread.
     */
    private static byte[] readBuffer;
    private static int readBufferPosition;
    private static volatile boolean stopWorker;

    /**
     * Parallel lists indexed by product, so entry i of each list describes the same product.
     * printData takes the product count from DescripcionProducto alone, so the other lists need at
     * least as many entries.
     */
    static List<Integer> CantidadProducto = new ArrayList<Integer>();
    static List<String> DescripcionProducto = new ArrayList<String>();
    static List<String> CostoProducto = new ArrayList<String>();
    static List<String> Productoqr = new ArrayList<String>();
    static List<String> Productosku = new ArrayList<String>();
    /**
     * Stores the caller's list references themselves, so those lists are what printing reads;
     * CantidadProducto entries are compared as Integer counts.
     */
    public static void imprimir(List cantidadproducto,List descripcionproducto,List costoproducto,List productoqr, List productosku)
    {
        CantidadProducto = cantidadproducto;
        DescripcionProducto = descripcionproducto;
        CostoProducto = costoproducto;
        Productoqr = productoqr;
        Productosku = productosku;

        // printData handles its own failures and disconnects; anything that still escapes is only
        // logged, and the caller gets no result.
        try{
            printData();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Scans bonded devices, not nearby ones, so the printer must already be paired, and the first
     * device named MPT-II wins. On hardware without Bluetooth, getDefaultAdapter returns null and
     * the resulting exception is logged.
     */
    static void FindBluetoothDevice(){
        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

            if(pairedDevice.size() > 0){
                for(BluetoothDevice pairedDev : pairedDevice){

                    // MPT-II is the bluetooth printer device name

                    if("MPT-II".equals(pairedDev.getName())){
                        bluetoothDevice = pairedDev;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs bluetoothDevice set by FindBluetoothDevice. connect() blocks the calling thread until
     * the link is up or fails. On failure the exception is dropped and outputStream keeps its
     * earlier value, so the first write in printData fails instead.
     */
    static void openBluetoothPrinter() throws IOException{
        try{

            //Standard uuid from string
            UUID uuidSting = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuidSting);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            // The reader is started only after both streams exist, since its thread reads
            // inputStream.
            beginListenData();

        }catch (Exception ex){
        }
    }

    /*
    after opening a connection to the bluetooth printer device,
    listen for data coming back from the printer.
     */
    static void beginListenData(){
        try{

            // new Handler() binds to the calling thread's Looper; on a thread without one it
            // throws, the exception is logged and no reader starts.
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // Reset on each connection so a partial line left from the previous job is not joined
            // to the first line of this one.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable()
            {
                public void run()
                {

                    // Polls available() instead of blocking in read, so setting stopWorker ends
                    // the loop within one pass; any exception, such as reading a stream closed by
                    // disconnectBT, also sets stopWorker.
                    while(!Thread.currentThread().isInterrupted() && !stopWorker)
                    {

                        try
                        {

                            int byteAvailable = inputStream.available();
                            if(byteAvailable > 0)
                            {

                                byte[] packetByte = new byte[byteAvailable];
                                inputStream.read(packetByte);

                                for(int i=0;i<byteAvailable;i++)
                                {

                                    byte b = packetByte[i];
                                    // Example: the bytes 'O', 'K', 10 copy "OK" out, decode it as
                                    // US-ASCII and reset the position; the newline itself is never
                                    // stored. A line longer than 1024 bytes runs past readBuffer,
                                    // and the resulting exception stops the reader.
                                    if(b == delimiter)
                                    {

                                        // Copies only the bytes gathered so far; readBuffer itself
                                        // is reused for the next line.
                                        byte[] encodedByte = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedByte, 0, encodedByte.length);
                                        final String data = new String(encodedByte, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                            }
                                        });

                                    }
                                    else
                                    {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        }
                        catch (Exception ex)
                        {
                            stopWorker = true;
                        }

                    }

                }
            });

            thread.start();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Left-pads a text to seven characters: "12.5" (length 4) gains three spaces, a length-6 text
     * gains one, and "9.5" (length 3) becomes "   09.5" with an added zero. Other lengths come
     * back unchanged.
     */
    static String espacio(String palabra){

        String espacio = "";
        Integer longitud = palabra.length();
        if (longitud == 3){
            espacio = "   0";
        }else if(longitud == 4){
            espacio = "   ";
        }else if(longitud == 5){
            espacio = "  ";
        }else if(longitud == 6){
            espacio = " ";
        }
        return espacio + palabra;
    }



    /**
     * Steps run in a fixed order: find the device, connect, feed blank lines, then for each
     * product print its sticker as many times as its quantity, restore the small font and
     * disconnect. A failure midway ends the job, and it disconnects all the same.
     */
    static void printData() throws IOException{
        try {
            FindBluetoothDevice();
            openBluetoothPrinter();

            // Each array is the ESC ! print-mode command; its third byte picks the mode named
            // beside it, which stays in force for the text written after it.
            byte[] Formato1 = new byte[] { 0x1B, 0x21, 0x01 }; // small font
            byte[] Formato2 = new byte[] { 0x1B, 0x21, 0x10 }; // double height
            byte[] Formato3 = new byte[] { 0x1B, 0x21, 0x20 }; // double width
            byte[] Formato4 = new byte[] { 0x1B, 0x21, 0x30 }; // double height and width


            // Both settings are read once per job, so a change made during printing only applies
            // to the next job.
            String TamañoProducto = FragmentoImpresionStickerTabDatos.TamañoNombreProducto();
            String TamañoPrecio = FragmentoImpresionStickerTabDatos.TamañoPrecioProducto();


            int nMode = 0;

            // Passed with nMode to PrintPicture.POS_PrintBMP, which builds the printer bytes for
            // the QR image.
            int nPaperWidth = 80;

            int total = DescripcionProducto.size();

            // Lead-in before the first sticker: three double-height blank lines, then one
            // small-font line.
            EspacioFinal(2);
            EspacioFinal(2);
            EspacioFinal(2);
            EspacioFinal(1);

            for (int in = 0; in < total; in++){
                // The QR image is downloaded and converted once per product, and the same bytes
                // are reused for every copy; a failed download yields null here.
                String data = "http://qrstore.example/app/" + Productoqr.get(in);
                Bitmap qrBitmap = getBitmapFromURL(data);
                byte[] imageQR = PrintPicture.POS_PrintBMP(qrBitmap, nPaperWidth, nMode);
                // Prints one sticker per unit; a quantity of zero or less prints nothing for that
                // product.
                for (int cantidadproducto = 0; cantidadproducto<CantidadProducto.get(in); cantidadproducto++){
                    String Descripcion;
                    // Padding and then cutting to 25 characters gives every description line the
                    // same width. For example, SKU "A1" and "Pan" make "A1 - Pan" plus 18 spaces
                    // (26 characters), which is cut to 25. If SKU and description together have
                    // fewer than 4 characters, substring throws and the whole job ends.
                    Descripcion = Productosku.get(in) + " - " + DescripcionProducto.get(in) +"                  ";
                    Descripcion =Descripcion.substring(0, 25);

                    // Centering is sent before each sticker, so the QR and both text lines print
                    // centered.
                    outputStream.write(PrinterCommand.ESC_ALIGN_CENTER);


                    // The name size picks the mode for the description line and the price size
                    // picks the mode for the price line. The trailing EspacioFinal calls, which
                    // differ by combination, set the blank space left after each sticker.
                    // FormatoFinalNombre and FormatoFinalPrecio are declared in the first case and
                    // only assigned in later ones, which Java allows because a switch body is one
                    // scope. Reordering cases so an assignment comes before its declaration breaks
                    // compilation.
                    switch (TamañoProducto) {
                        case "Tamaño 01":
                            byte[] FormatoFinalNombre = Formato1;
                            switch (TamañoPrecio) {
                                case "Tamaño 01":
                                    byte[] FormatoFinalPrecio = Formato1;


                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);

                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 02":
                                    FormatoFinalPrecio = Formato2;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 03":
                                    FormatoFinalPrecio = Formato3;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 04":
                                    FormatoFinalPrecio = Formato4;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                // An unrecognised price size falls back to the small font.
                                default:
                                    FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                            }
                            break;
                        case "Tamaño 02":
                            FormatoFinalNombre = Formato2;
                            switch (TamañoPrecio) {
                                case "Tamaño 01":
                                    byte[] FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 02":
                                    FormatoFinalPrecio = Formato2;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 03":
                                    FormatoFinalPrecio = Formato3;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 04":
                                    FormatoFinalPrecio = Formato4;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(1);
                                    break;
                                default:
                                    FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                            }
                            break;
                        case "Tamaño 03":
                            FormatoFinalNombre = Formato3;
                            switch (TamañoPrecio) {
                                case "Tamaño 01":
                                    byte[] FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 02":
                                    FormatoFinalPrecio = Formato2;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 03":
                                    FormatoFinalPrecio = Formato3;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 04":
                                    FormatoFinalPrecio = Formato4;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                default:
                                    FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                            }
                            break;
                        case "Tamaño 04":
                            FormatoFinalNombre = Formato4;
                            switch (TamañoPrecio) {
                                case "Tamaño 01":
                                    byte[] FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 02":
                                    FormatoFinalPrecio = Formato2;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(1);
                                    break;
                                case "Tamaño 03":
                                    FormatoFinalPrecio = Formato3;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    break;
                                case "Tamaño 04":
                                    FormatoFinalPrecio = Formato4;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(1);
                                    break;
                                default:
                                    FormatoFinalPrecio = Formato1;
                                    Imprimir(imageQR, FormatoFinalNombre, FormatoFinalPrecio, Descripcion, in);
                                    EspacioFinal(2);
                                    EspacioFinal(1);
                                    break;
                            }
                            break;
                        // An unrecognised name size prints both lines in the small font, whatever
                        // the price size.
                        default:
                            Imprimir(imageQR, Formato1, Formato1, Descripcion, in);
                            EspacioFinal(2);
                            EspacioFinal(1);
                            break;
                    }



                }

            }

            // Restores the small font so the printer is not left in a large mode after the job.
            outputStream.write(Formato1);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // Closes the connection and stops the listener even when the job failed midway.
            disconnectBT();
        }
    }

    /**
     * Writes one sticker in a fixed order: QR image, name mode, description line, price mode,
     * price line. For example, a cost of "12.50" prints "S/12.50". Text is encoded with the
     * platform default charset. An IOException on any write is logged and the rest of this sticker
     * is skipped, but printData carries on.
     */
    public static void Imprimir(byte[] imageQR, byte[] FormatoFinalNombre, byte[] FormatoFinalPrecio, String Descripcion, int in){
        try {
            outputStream.write(imageQR);
            outputStream.write(FormatoFinalNombre);
            String Data = Descripcion + "\n";
            outputStream.write(Data.getBytes());
            outputStream.write(FormatoFinalPrecio);
            String PrecioProducto = "S/" + CostoProducto.get(in) + "\n";
            outputStream.write(PrecioProducto.getBytes());
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the same bytes as EspacioFinal for the same op.
     */
    public void EspacioInicio(Integer op){
        try {
            byte[] FormatoFinal;
            FormatoFinal = new byte[]{0x1B, 0x21, 0x01};
            switch(op) {
                case 1:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x01};
                    break;
                case 2:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x10};
                    break;
                case 3:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x20};
                    break;
                case 4:
                    FormatoFinal[0] = 0x1B;
                    FormatoFinal[1] = 0x21;
                    FormatoFinal[2] = 0x30;
                    break;
            }
            String EspacioFinal = " ";
            EspacioFinal = EspacioFinal + "\n";
            outputStream.write(FormatoFinal);
            outputStream.write(EspacioFinal.getBytes());
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a print mode from op and prints one blank line (a space and a newline) in it, so the
     * line height follows the mode: 1 is small, 2 double height, 3 double width and 4 double
     * height and width. Any other value uses small. The mode stays active for text written after
     * it.
     */
    public static void EspacioFinal(int op) {
        try {
            byte[] FormatoFinal;
            FormatoFinal = new byte[]{0x1B, 0x21, 0x01};
            switch(op) {
                case 1:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x01};
                    break;
                case 2:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x10};
                    break;
                case 3:
                    FormatoFinal = new byte[]{0x1B, 0x21, 0x20};
                    break;
                case 4:
                    FormatoFinal[0] = 0x1B;
                    FormatoFinal[1] = 0x21;
                    FormatoFinal[2] = 0x30;
                    break;
            }
            String EspacioFinal = " ";
            EspacioFinal = EspacioFinal + "\n";
            outputStream.write(FormatoFinal);
            outputStream.write(EspacioFinal.getBytes());
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an image and decodes it. It returns null on an IOException, and decodeStream also
     * yields null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            // permitAll lets this network request run on whatever thread calls it, including the
            // main thread, where StrictMode would otherwise stop it. The policy stays set on that
            // thread after this method returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);



            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /*
    disconnect bluetooth printer.
    */
    static void disconnectBT() {
        // Setting stopWorker makes the reader loop exit on its next check. The closes run in
        // sequence inside one try, so if one throws (for example, outputStream still null after a
        // failed connect), the closes after it are skipped.
        try{
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


}
