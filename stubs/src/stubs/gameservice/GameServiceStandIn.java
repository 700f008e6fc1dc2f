/*
 * Stand-in for the remote game service (the XMPP server behind EasyPlayService.SERVER_ADDRESS), which
 * cannot be had here. It speaks the small part of XMPP that com.privaria.xmpp.XMPPTransportSE uses:
 * stream, SASL ANONYMOUS, resource bind, and IQs in namespace urn:privaria:easyplay:rpc carrying a
 * Java-serialized, base64-encoded Envelope. GameService computes the answers from the files in
 * stubs/data. Run: java -Djdk.net.hosts.file=hosts -cp <classes> stubs.gameservice.GameServiceStandIn
 * [port] [data dir]
 */
package stubs.gameservice;

import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServiceStandIn {

    private static final String DOMAIN = EasyPlayService.SERVER_ADDRESS;

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(['\"])(.*?)\\2", Pattern.DOTALL);

    private static ServerSocket server;

    private static Thread acceptor;

    private static final Set<Socket> sessions = new HashSet<>();

    public static void main(String[] args) throws IOException, InterruptedException {
        start(new File(args.length > 1 ? args[1] : "stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 5222);
        System.out.println("game service stand-in listening on 127.0.0.1:" + server.getLocalPort());
        Thread.currentThread().join();
    }

    /** Reads the data in dataDir and serves it on 127.0.0.1:port until stop(); returns once it listens. */
    public static synchronized void start(File dataDir, int port) throws IOException {
        stop();
        GameService service = new GameService(dataDir);
        ServerSocket listening = new ServerSocket();
        listening.setReuseAddress(true);
        listening.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server = listening;
        acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    synchronized (sessions) {
                        sessions.add(socket);
                    }
                    Thread session = new Thread(() -> serve(socket, service), "game-service-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "game-service-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and ends every open session; the port is free when it returns. */
    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
            // a close during accept() releases the port only when the accepting thread has left it
            try {
                acceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (sessions) {
            for (Socket socket : sessions) {
                socket.close();
            }
            sessions.clear();
        }
    }

    private static void serve(Socket socket, GameService service) {
        try (Socket s = socket) {
            PushbackReader in = new PushbackReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            boolean loggedIn = false;
            String jid = null;
            for (Map<String, String> stanza; (stanza = readStanza(in)) != null; ) {
                String name = stanza.get("");
                String id = stanza.get("@id");
                if (name.equals("stream:stream")) {
                    out.write("<?xml version='1.0'?><stream:stream from='" + DOMAIN + "' id='" + UUID.randomUUID()
                            + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>"
                            + "<stream:features>" + (loggedIn ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                            : "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>ANONYMOUS</mechanism>"
                            + "</mechanisms>") + "</stream:features>");
                } else if (name.equals("/stream:stream")) {
                    out.write("</stream:stream>");
                    out.flush();
                    break;
                } else if (name.equals("auth")) {
                    loggedIn = "ANONYMOUS".equals(stanza.get("@mechanism"));
                    out.write(loggedIn ? "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"
                            : "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><invalid-mechanism/></failure>");
                } else if (name.equals("iq") && loggedIn && stanza.containsKey("bind")) {
                    String resource = stanza.get("resource");
                    jid = UUID.randomUUID().toString().substring(0, 8) + "@" + DOMAIN + "/"
                            + (resource == null || resource.isEmpty() ? "default" : resource);
                    out.write("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                            + jid + "</jid></bind></iq>");
                } else if (name.equals("iq") && jid != null && stanza.containsKey("query")) {
                    out.write("<iq type='result' id='" + id + "' from='" + DOMAIN + "' to='" + jid
                            + "'><query xmlns='urn:privaria:easyplay:rpc'>" + answer(service, stanza.get("query"), jid)
                            + "</query></iq>");
                } else if (name.equals("iq")) {
                    out.write("<iq type='error' id='" + id + "'><error type='cancel'><service-unavailable "
                            + "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away or stop() closed the session
        } finally {
            synchronized (sessions) {
                sessions.remove(socket);
            }
        }
    }

    /** Decodes the request Envelope, lets the service answer it and encodes the result Envelope. */
    private static String answer(GameService service, String query, String jid) throws IOException {
        Envelope reply;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(query)))) {
            Envelope request = (Envelope) in.readObject();
            reply = Envelope.createResultEnvelope(request);
            try {
                reply.result = service.answer(request.method, request.parameters);
            } catch (Exception e) {
                reply.error = new Error(request.method + ": " + e, e);
            }
        } catch (ClassNotFoundException e) {
            reply = new Envelope(null, new Error("unreadable request: " + e));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(reply);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Reads the next element of the client's stream: its name under "", its attributes under "@name"
     * and the text of each element inside it under that element's name. The stream's opening tag is
     * returned on its own as "stream:stream", its closing tag as "/stream:stream"; null at the end.
     */
    private static Map<String, String> readStanza(PushbackReader in) throws IOException {
        String tag;
        do {
            tag = nextToken(in);
            if (tag == null) {
                return null;
            }
        } while (!tag.startsWith("<") || tag.startsWith("<?"));
        Map<String, String> stanza = new HashMap<>();
        String element = tagName(tag);
        if (tag.startsWith("</")) {
            stanza.put("", "/" + element);
            return stanza;
        }
        stanza.put("", element);
        Matcher attribute = ATTRIBUTE.matcher(tag.substring(element.length() + 1));
        while (attribute.find()) {
            stanza.put("@" + attribute.group(1), unescape(attribute.group(3)));
        }
        if (element.equals("stream:stream") || tag.endsWith("/>")) {
            return stanza;
        }
        for (int depth = 1; depth > 0; ) {
            String token = nextToken(in);
            if (token == null) {
                return null;
            } else if (token.startsWith("</")) {
                depth--;
            } else if (token.startsWith("<")) {
                element = tagName(token);
                stanza.putIfAbsent(element, "");
                if (!token.endsWith("/>")) {
                    depth++;
                }
            } else {
                stanza.put(element, stanza.get(element) + unescape(token));
            }
        }
        return stanza;
    }

    /** One tag "<...>" or the text up to the next tag; null at the end of the stream. */
    private static String nextToken(PushbackReader in) throws IOException {
        int c = in.read();
        if (c < 0) {
            return null;
        }
        StringBuilder token = new StringBuilder();
        if (c == '<') {
            int quote = 0;
            while (c >= 0) {
                token.append((char) c);
                if (quote == 0 && (c == '\'' || c == '"')) {
                    quote = c;
                } else if (c == quote) {
                    quote = 0;
                } else if (quote == 0 && c == '>') {
                    return token.toString();
                }
                c = in.read();
            }
            return null;
        }
        while (c >= 0 && c != '<') {
            token.append((char) c);
            c = in.read();
        }
        if (c == '<') {
            in.unread(c);
        }
        return token.toString();
    }

    private static String tagName(String tag) {
        Matcher name = Pattern.compile("</?([^\\s/>]+)").matcher(tag);
        name.find();
        return name.group(1);
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }
}
