package stubs;

import android.content.Context;

import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop's web service (tm_webservice), its product images and its QR store, which
 * are outside this app. It keeps products, clients, card kinds (productos variables) and sales in
 * memory, loaded from stubs/datos.json, and serves them on 127.0.0.1. The app keeps its fixed host
 * names: the JVM's http.proxyHost and http.proxyPort, set by iniciar(), send its requests here,
 * and the Host header tells the QR store from the rest. The https addresses are served too: https.proxyHost
 * and https.proxyPort point at a tunnel to an HTTPS server with the same handler, whose self-signed
 * certificate for the web service's host names, in stubs/servicio.p12, is made the JVM's trust store.
 * Sign-in is not rebuilt either: iniciarSesion stores the data file's user where sign-in would.
 */
public class ServicioWeb {
    static final String API = "/app/tm_webservice/public/";
    static final Path CARPETA = Paths.get(System.getProperty("stubs.dir", "stubs"));
    static final Path CLAVES = CARPETA.resolve("servicio.p12").toAbsolutePath();
    static final String CLAVE = "servicio";

    private final HttpServer server;
    private final HttpsServer https;
    private final ServerSocket tunel;
    private final JsonObject datos;
    private int ultimaVenta = 0;
    public final JsonArray ventas = new JsonArray();

    private ServicioWeb() throws IOException {
        datos = new JsonParser().parse(new String(Files.readAllBytes(CARPETA.resolve("datos.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::atender);
        server.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(contextoTls()));
        https.createContext("/", this::atender);
        https.start();
        tunel = new ServerSocket(0, 50, https.getAddress().getAddress());
        Thread aceptar = new Thread(this::aceptarTunel);
        aceptar.setDaemon(true);
        aceptar.start();
    }

    /**
     * TLS from the JVM's default provider (Conscrypt under Robolectric, as the app's client uses),
     * with the key file's key.
     */
    private static SSLContext contextoTls() throws IOException {
        try (InputStream entrada = Files.newInputStream(CLAVES)) {
            KeyStore claves = KeyStore.getInstance("PKCS12");
            claves.load(entrada, CLAVE.toCharArray());
            KeyManagerFactory gestores = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            gestores.init(claves, CLAVE.toCharArray());
            SSLContext contexto = SSLContext.getInstance("TLS");
            contexto.init(gestores.getKeyManagers(), null, null);
            return contexto;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The https proxy: each client's CONNECT is answered and its bytes are joined to the HTTPS server.
     */
    private void aceptarTunel() {
        while (!tunel.isClosed()) {
            try {
                final Socket cliente = tunel.accept();
                InputStream entrada = cliente.getInputStream();
                int fin = 0;
                while (fin < 4) {
                    int b = entrada.read();
                    if (b < 0) {
                        break;
                    }
                    fin = (b == (fin % 2 == 0 ? '\r' : '\n')) ? fin + 1 : (b == '\r' ? 1 : 0);
                }
                cliente.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                final Socket destino = new Socket(https.getAddress().getAddress(), https.getAddress().getPort());
                copiar(entrada, destino);
                copiar(destino.getInputStream(), cliente);
            } catch (IOException e) {
                // A closed tunnel ends the loop; a broken connection only ends itself.
            }
        }
    }

    /** Copies the bytes to the socket on its own thread, and closes it when they end. */
    private static void copiar(final InputStream desde, final Socket hacia) {
        Thread hilo = new Thread(() -> {
            try (Socket s = hacia) {
                desde.transferTo(s.getOutputStream());
            } catch (IOException e) {
                // The other side closed.
            }
        });
        hilo.setDaemon(true);
        hilo.start();
    }

    /**
     * Starts a new stand-in with the data file's contents and points the JVM's HTTP and HTTPS
     * proxies and its trust store at it.
     */
    public static ServicioWeb iniciar() throws IOException {
        ServicioWeb servicio = new ServicioWeb();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servicio.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(servicio.tunel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", CLAVES.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", CLAVE);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return servicio;
    }

    public void detener() {
        server.stop(0);
        https.stop(0);
        try {
            tunel.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /**
     * Stores the data file's user in the app's shared preferences, as sign-in does.
     */
    public void iniciarSesion(Context context) {
        context.getSharedPreferences(Autenticacion.PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(Autenticacion.USUARIO_AUTENTICADO, datos.get("usuario").toString()).commit();
    }

    public synchronized JsonObject producto(String id) {
        return buscar("productos", "pro_id", id);
    }

    private JsonObject buscar(String lista, String campo, String valor) {
        for (JsonElement e : datos.getAsJsonArray(lista)) {
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String ruta = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            Map<String, String> query = parametros(ex.getRequestURI().getRawQuery());
            if (host != null && host.startsWith("qrstore.")) {
                responder(ex, 200, "image/png", imagenQR(ruta.substring("/app/".length())));
            } else if (ruta.startsWith(API)) {
                String recurso = ruta.substring(API.length());
                Object respuesta;
                synchronized (this) {
                    respuesta = api(ex.getRequestMethod(), recurso, query, ex);
                }
                if (respuesta == null) {
                    responder(ex, 404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
                } else {
                    responder(ex, 200, "application/json", respuesta.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (ruta.startsWith("/app/") && buscar("productos", "pro_imagen", ruta.substring(5)) != null) {
                responder(ex, 200, "image/png", Files.readAllBytes(CARPETA.resolve("producto.png")));
            } else {
                responder(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            responder(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The REST calls of the app's RESTApi; a product lookup answers a list, empty when none
     * matches; null answers 404.
     */
    private JsonElement api(String metodo, String recurso, Map<String, String> query, HttpExchange ex) throws IOException {
        if (metodo.equals("POST") && recurso.equals("ventas")) {
            JsonObject venta = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            return registrarVenta(venta);
        }
        if (recurso.startsWith("productos/")) {
            String[] partes = recurso.split("/");
            JsonObject producto = partes.length == 3 && partes[1].equals("sku")
                    ? buscar("productos", "pro_codinterno", partes[2])
                    : buscar("productos", "pro_id", recurso.substring("productos/".length()));
            JsonArray lista = new JsonArray();
            if (producto != null) {
                lista.add(producto);
            }
            return lista;
        }
        if (recurso.equals("clientes") || recurso.equals("productosvariables")) {
            boolean clientes = recurso.equals("clientes");
            String texto = query.getOrDefault("textodoc", "");
            JsonArray lista = new JsonArray();
            for (JsonElement e : datos.getAsJsonArray(recurso)) {
                JsonObject o = e.getAsJsonObject();
                boolean coincide = clientes
                        ? o.get("cli_nrodocumento").getAsString().startsWith(texto)
                        : o.get("provar_detalle").getAsString().toLowerCase().contains(texto.toLowerCase());
                if (coincide && o.get("emp_nrodocumento").getAsString().equals(query.get("empresa"))) {
                    lista.add(o);
                }
            }
            return lista;
        }
        return null;
    }

    /**
     * Stores the sale and lowers each stock when every item is within its product's stock.
     * Otherwise stores nothing: ven_id 0 and stockcorrecto 0 with each item marked (stockcorrecto 1
     * enough, 0 short) and its current stock; any other refusal gives ven_id 0, stockcorrecto 1.
     */
    private JsonObject registrarVenta(JsonObject venta) {
        JsonArray detalle = venta.has("DetalleVenta") && venta.get("DetalleVenta").isJsonArray() ? venta.getAsJsonArray("DetalleVenta") : new JsonArray();
        JsonObject respuesta = venta.deepCopy();
        respuesta.addProperty("ven_id", 0);
        respuesta.addProperty("stockcorrecto", 1);
        if (detalle.size() == 0) {
            return respuesta;
        }
        boolean falta = false;
        for (JsonElement e : detalle) {
            JsonObject item = e.getAsJsonObject();
            JsonObject producto = producto(item.get("pro_id").getAsString());
            if (producto == null || !producto.get("pro_docempresa").getAsString().equals(venta.get("emp_nrodocumento").getAsString())) {
                return respuesta;
            }
            int stock = producto.get("pro_stockactual").getAsInt();
            boolean alcanza = item.get("cantidad").getAsInt() <= stock;
            falta |= !alcanza;
            item.addProperty("stockcorrecto", alcanza ? 1 : 0);
            item.addProperty("pro_stockactual", stock);
        }
        if (falta) {
            respuesta.add("DetalleVenta", detalle);
            respuesta.addProperty("stockcorrecto", 0);
            return respuesta;
        }
        for (JsonElement e : detalle) {
            JsonObject producto = producto(e.getAsJsonObject().get("pro_id").getAsString());
            producto.addProperty("pro_stockactual", producto.get("pro_stockactual").getAsInt() - e.getAsJsonObject().get("cantidad").getAsInt());
        }
        respuesta.addProperty("ven_id", ++ultimaVenta);
        ventas.add(respuesta);
        return respuesta;
    }

    /**
     * A PNG of the QR code of the text, with its quiet zone.
     */
    static byte[] imagenQR(String texto) throws Exception {
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage imagen = new BufferedImage(matriz.getWidth(), matriz.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matriz.getHeight(); y++) {
            for (int x = 0; x < matriz.getWidth(); x++) {
                imagen.setRGB(x, y, matriz.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", salida);
        return salida.toByteArray();
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> mapa = new HashMap<>();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    mapa.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                }
            }
        }
        return mapa;
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }
}
