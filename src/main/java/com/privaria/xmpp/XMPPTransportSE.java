package com.privaria.xmpp;

import android.util.Base64;

import com.privaria.easyplay.rpc.Envelope;
import com.privaria.easyplay.service.EasyPlayService;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * XMPP client session with the game service at EasyPlayService.SERVER_ADDRESS, port 5222.
 * The constructor opens the stream, logs in anonymously (SASL ANONYMOUS) and binds a resource,
 * which gives the session's jid. Each call is an IQ to the service carrying the request Envelope,
 * Java-serialized and base64-encoded; the reply IQ carries the result Envelope the same way.
 * A reader thread takes in the replies and notices at once when the server closes the stream.
 */
public class XMPPTransportSE {

    private static final int PORT = 5222;

    private static final int TIMEOUT = 30 * 1000;

    private static final String RPC_NAMESPACE = "urn:privaria:easyplay:rpc";

    private final Socket socket;

    private final Writer writer;

    private XmlPullParser parser;

    private String jid;

    private volatile boolean connected;

    private int lastId;

    /** Reply stanzas by IQ id, filled by the reader thread. */
    private final Map<String, Map<String, String>> replies = new HashMap<String, Map<String, String>>();

    public XMPPTransportSE() throws Exception {
        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(EasyPlayService.SERVER_ADDRESS, PORT), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            Map<String, String> features = openStream();
            if (features.containsKey("mechanisms")) {
                if (!String.valueOf(features.get("mechanism")).contains("ANONYMOUS")) {
                    throw new IOException("the server offers no anonymous login");
                }
                send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='ANONYMOUS'/>");
                if (!"success".equals(readStanza().get(""))) {
                    throw new IOException("anonymous login refused");
                }
                openStream();
            }
            send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                    + "<resource>easyplay</resource></bind></iq>");
            jid = readStanza().get("jid");
            if (jid == null) {
                throw new IOException("no jid bound");
            }
        } catch (Exception e) {
            socket.close();
            throw e;
        }
        socket.setSoTimeout(0);
        connected = true;
        Thread reader = new Thread("xmpp-reader") {
            @Override
            public void run() {
                readReplies();
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        return connected;
    }

    public String getJid() {
        return jid;
    }

    /**
     * Sends one call and waits for its reply. Returns the reply's result, or null when the service
     * answered with an error, no reply came within the timeout or the connection failed (callers
     * treat null as a failed call).
     */
    public synchronized Object call(String method, Object[] parameters) {
        try {
            String id = "rpc" + (++lastId);
            send("<iq type='get' id='" + id + "' to='" + EasyPlayService.SERVER_ADDRESS + "'><query xmlns='"
                    + RPC_NAMESPACE + "'>" + encode(new Envelope(method, parameters)) + "</query></iq>");
            Map<String, String> reply;
            long end = System.currentTimeMillis() + TIMEOUT;
            synchronized (replies) {
                while ((reply = replies.remove(id)) == null && connected && System.currentTimeMillis() < end) {
                    replies.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
            if (reply == null || !"result".equals(reply.get("@type")) || reply.get("query") == null) {
                return null;
            }
            Envelope result = decode(reply.get("query"));
            if (result.error != null) {
                result.error.printStackTrace();
                return null;
            }
            return result.result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void readReplies() {
        try {
            while (true) {
                Map<String, String> stanza = readStanza();
                if ("iq".equals(stanza.get("")) && stanza.get("@id") != null) {
                    synchronized (replies) {
                        replies.put(stanza.get("@id"), stanza);
                        replies.notifyAll();
                    }
                }
            }
        } catch (Exception e) {
            // the stream ended or broke
        } finally {
            connected = false;
            try {
                socket.close();
            } catch (IOException e) {
            }
            synchronized (replies) {
                replies.notifyAll();
            }
        }
    }

    /** Opens the XML stream (again after login) and returns the server's stream features. */
    private Map<String, String> openStream() throws IOException, XmlPullParserException {
        send("<?xml version='1.0'?><stream:stream to='" + EasyPlayService.SERVER_ADDRESS
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(socket.getInputStream(), "UTF-8");
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new EOFException("stream closed");
            }
        }
        return readStanza();
    }

    /**
     * Reads the next element of the stream: its name under "", its attributes under "@name" and the
     * text of each element inside it under that element's name.
     */
    private Map<String, String> readStanza() throws IOException, XmlPullParserException {
        Map<String, String> stanza = new HashMap<String, String>();
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG) {
            if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
                throw new EOFException("stream closed");
            }
        }
        String element = parser.getName();
        int depth = parser.getDepth();
        stanza.put("", element);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            stanza.put("@" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        while ((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new EOFException("stream closed");
            } else if (type == XmlPullParser.START_TAG) {
                element = parser.getName();
                if (!stanza.containsKey(element)) {
                    stanza.put(element, "");
                }
            } else if (type == XmlPullParser.TEXT) {
                stanza.put(element, stanza.get(element) + parser.getText());
            }
        }
        return stanza;
    }

    private void send(String xml) throws IOException {
        synchronized (writer) {
            writer.write(xml);
            writer.flush();
        }
    }

    private static String encode(Envelope envelope) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(envelope);
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Envelope decode(String text) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text.trim(),
                Base64.DEFAULT)));
        try {
            return (Envelope) in.readObject();
        } finally {
            in.close();
        }
    }
}
