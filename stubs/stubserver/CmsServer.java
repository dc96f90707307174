// Stand-in for the CMS server and the contact-form server, which cannot be had here: a small
// working replacement that answers the app's calls from stubs/server/data.json and its files,
// and keeps what clients send (devices, clients, notices, choices, contact requests) in memory.
// Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.CmsServer [-Dexec.args=PORT]
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CmsServer {

    public static final int PORT = 8089;

    private final File folder;
    private final JsonObject data;
    private HttpServer server;

    /** Kept from what clients sent: */
    public final Map<String, JsonObject> dispositivos = new HashMap<>();
    public final List<JsonObject> clientes = new ArrayList<>();
    public final Map<String, JsonArray> categoriasDispositivo = new HashMap<>();
    public final List<JsonObject> avisos = new ArrayList<>();
    public final List<Map<String, String>> contactos = new ArrayList<>();
    public final List<String> logouts = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public CmsServer(File folder) throws IOException {
        this.folder = folder;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement cliente : data.getAsJsonArray("Clientes")) {
            clientes.add(cliente.getAsJsonObject());
        }
    }

    public CmsServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), null);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new CmsServer(new File("stubs/server")).start(port);
        System.out.println("CMS stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = path.substring(path.lastIndexOf('/') + 1);
        calls.add(method + " " + name);

        if (name.equals("iCatalogoArchivo")) {
            archivo(exchange, query.get("ArchivoId"));
            return;
        }
        String user = exchange.getRequestHeaders().getFirst("ServiceUser");
        String password = exchange.getRequestHeaders().getFirst("ServicePassword");
        if (!data.get("ServiceUser").getAsString().equals(user) || !data.get("ServicePassword").getAsString().equals(password)) {
            json(exchange, answer(1, "Credenciales del servicio incorrectas"));
            return;
        }
        String guid = exchange.getRequestHeaders().getFirst("DispositivoGuid");
        String username = exchange.getRequestHeaders().getFirst("Username");
        String clave = exchange.getRequestHeaders().getFirst("Password");
        JsonObject out = answer(0, "");
        switch (method + " " + name) {
            case "GET FormsContacto":
                contactos.add(query);
                break;
            case "GET iCatalogoRegistro": {
                JsonObject dispositivo = new JsonObject();
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    dispositivo.addProperty(entry.getKey(), entry.getValue());
                }
                dispositivos.put(guid, dispositivo);
                break;
            }
            case "GET iCatalogoTipoAviso":
                out.add("TiposAviso", data.get("TiposAviso"));
                break;
            case "GET iCatalogoProducto":
                out.add("Categorias", data.get("Categorias"));
                out.add("SubCategorias", data.get("SubCategorias"));
                out.add("Productos", data.get("Productos"));
                break;
            case "GET iCatalogoCategoriaNovedad":
                out.add("Categorias", data.get("CategoriasNovedad"));
                break;
            case "POST iCatalogoCategoriaNovedad":
                categoriasDispositivo.put(guid, JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Categorias"));
                break;
            case "GET iCatalogoNovedad":
                out.add("Novedades", pagina(data.getAsJsonArray("Novedades"), query, "yyyy/MM/dd HH:mm"));
                break;
            case "GET iCatalogoNotificacion":
                out.add("Notificaciones", pagina(data.getAsJsonArray("Notificaciones"), query, "dd/MM/yyyy HH:mm"));
                break;
            case "GET iCatalogoRegistroCliente": {
                JsonObject cliente = cliente(username);
                if (cliente == null || !cliente.get("Contrasena").getAsString().equals(clave)) {
                    out = answer(2, "Usuario o contraseña incorrectos");
                } else {
                    JsonObject sinClave = cliente.deepCopy();
                    sinClave.remove("Contrasena");
                    out.add("Cliente", sinClave);
                }
                break;
            }
            case "POST iCatalogoRegistroCliente":
                out = registro(JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("Cliente"), username, clave);
                break;
            case "PUT iCatalogoRegistroCliente":
                logouts.add(guid);
                break;
            case "GET iCatalogoRestaurarPassword":
                if (cliente(username) == null) {
                    out = answer(3, "El usuario no está registrado");
                }
                break;
            case "POST iCatalogoAviso":
                for (JsonElement aviso : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("Avisos")) {
                    if (!existe(data.getAsJsonArray("TiposAviso"), aviso.getAsJsonObject().get("TipoAvisoId").getAsInt())) {
                        out = answer(6, "El tipo de aviso no existe");
                    } else {
                        avisos.add(aviso.getAsJsonObject());
                    }
                }
                break;
            default:
                send(exchange, 404, "text/plain", ("No existe " + method + " " + path).getBytes(StandardCharsets.UTF_8), null);
                return;
        }
        json(exchange, out);
    }

    /**
     * A new client gets the next id; a client with an id updates itself, when the headers name it
     * with its password.
     */
    private JsonObject registro(JsonObject enviado, String username, String clave) {
        long id = enviado.has("Id") ? enviado.get("Id").getAsLong() : 0;
        String email = enviado.has("Email") ? enviado.get("Email").getAsString() : "";
        JsonObject out = answer(0, "");
        if (id == 0) {
            if (cliente(email) != null) {
                return answer(4, "El email ya está registrado");
            }
            id = 1;
            for (JsonObject cliente : clientes) {
                id = Math.max(id, cliente.get("Id").getAsLong() + 1);
            }
            enviado.addProperty("Id", id);
            clientes.add(enviado);
        } else {
            JsonObject cliente = cliente(username);
            if (cliente == null || cliente.get("Id").getAsLong() != id || !cliente.get("Contrasena").getAsString().equals(clave)) {
                return answer(5, "No se pudo actualizar el cliente");
            }
            for (Map.Entry<String, JsonElement> entry : enviado.entrySet()) {
                if (!entry.getKey().equals("Contrasena") || entry.getValue().getAsString().length() > 0) {
                    cliente.add(entry.getKey(), entry.getValue());
                }
            }
        }
        out.addProperty("ClienteId", id);
        return out;
    }

    private static boolean existe(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("Id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private JsonObject cliente(String email) {
        for (JsonObject cliente : clientes) {
            if (cliente.get("Email").getAsString().equalsIgnoreCase(email == null ? "" : email.trim())) {
                return cliente;
            }
        }
        return null;
    }

    /**
     * Page Pagina (from 1) of CantidadRegistros items, newest Fecha first.
     */
    private static JsonArray pagina(JsonArray items, Map<String, String> query, String formatoFecha) {
        List<JsonElement> lista = new ArrayList<>();
        items.forEach(lista::add);
        SimpleDateFormat formato = new SimpleDateFormat(formatoFecha, Locale.US);
        lista.sort((a, b) -> fecha(b, formato).compareTo(fecha(a, formato)));
        int cantidad = Integer.parseInt(query.getOrDefault("CantidadRegistros", "10"));
        int pagina = Integer.parseInt(query.getOrDefault("Pagina", "1"));
        JsonArray out = new JsonArray();
        for (int i = (pagina - 1) * cantidad; i >= 0 && i < lista.size() && i < pagina * cantidad; i++) {
            out.add(lista.get(i));
        }
        return out;
    }

    private static Date fecha(JsonElement item, SimpleDateFormat formato) {
        try {
            return formato.parse(item.getAsJsonObject().get("Fecha").getAsString());
        } catch (Exception e) {
            return new Date(0);
        }
    }

    private void archivo(HttpExchange exchange, String archivoId) throws IOException {
        File[] files = new File(folder, "archivos").listFiles((dir, n) -> n.startsWith(archivoId + "."));
        if (archivoId == null || files == null || files.length == 0) {
            send(exchange, 404, "text/plain", "Archivo inexistente".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        File file = files[0];
        String extension = file.getName().substring(file.getName().indexOf('.') + 1);
        JsonObject tipos = data.getAsJsonObject("ContentTypes");
        String contentType = tipos.has(extension) ? tipos.get(extension).getAsString() : "application/octet-stream";
        String disposition = contentType.startsWith("image/") ? null : "attachment; filename=\"" + nombreArchivo(archivoId, extension) + "\"";
        send(exchange, 200, contentType, Files.readAllBytes(file.toPath()), disposition);
    }

    private String nombreArchivo(String archivoId, String extension) {
        for (JsonElement producto : data.getAsJsonArray("Productos")) {
            for (JsonElement archivo : producto.getAsJsonObject().getAsJsonArray("ProductoArchivos")) {
                if (archivo.getAsJsonObject().get("ArchivoId").getAsString().equals(archivoId)) {
                    return archivo.getAsJsonObject().get("Titulo").getAsString() + "." + extension;
                }
            }
        }
        return archivoId + "." + extension;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Code", code);
        out.addProperty("Message", message);
        return out;
    }

    private static void json(HttpExchange exchange, JsonObject out) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(out).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes, String disposition) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (disposition != null) {
            exchange.getResponseHeaders().set("Content-Disposition", disposition);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
