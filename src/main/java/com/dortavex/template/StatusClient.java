package com.dortavex.template;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppProperties;

/**
 * Asks the status server named by the JAD's STATUS-URL whether ads are approved for this SMID.
 */
public final class StatusClient {

    private static StatusClient instance;

    private StatusClient() {
    }

    public static StatusClient getInstance() {
        if (instance == null) {
            instance = new StatusClient();
        }
        return instance;
    }

    /**
     * Returns the answer's text, "Yes" when ads are approved.
     */
    public String fetchStatus() throws IOException {
        // The SMID is the only query parameter, e.g. the STATUS-URL followed by ?smid=1001.
        String url = TemplateMidlet.midlet.getAppProperty("STATUS-URL") + "?smid=" + AppProperties.smid;
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            InputStream in = connection.openInputStream();
            StringBuffer text = new StringBuffer();
            // Each byte becomes one char, so only single-byte text reads back as sent.
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            // trim drops surrounding whitespace, so an answer of "Yes" followed by a newline still
            // reads "Yes".
            return text.toString().trim();
        } finally {
            connection.close();
        }
    }
}
