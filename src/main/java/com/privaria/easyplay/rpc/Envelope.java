/*
 * Carries one serializable remote call or its reply: a method name plus parameters, a result or an
 * error, each set through a matching constructor.
 */
package com.privaria.easyplay.rpc;

public class Envelope implements java.io.Serializable {

    public String method;

    public Object[] parameters;

    public Object result;

    public Error error;

    public Envelope() {
    }

    public Envelope(String method) {
        this.method = method;
    }

    public Envelope(String method, Object[] parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public Envelope(String method, Object result) {
        this.method = method;
        this.result = result;
    }

    public Envelope(String method, Error error) {
        this.method = method;
        this.error = error;
    }

    /**
     * Starts a reply by copying only the request's method name; parameters, result and error stay
     * null for the caller to fill.
     */
    public static Envelope createResultEnvelope(Envelope request) {
        Envelope result = new Envelope(request.method);
        return result;
    }

}
