/*
 * A small HTTP client: build it with a base URL, add name and value pairs, call execute, then read
 * getResponse. Only GET is handled; execute with any other value sends nothing and leaves the
 * response as it was. The reply body, success or error, is read line by line into one string.
 */
package mobi.obdalia.worldclock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Sends a request with the added parameters and keeps the answer's body, also when the server
 * answers with an error status.
 */
public class RestClient {
    /**
     * The request method execute takes: parameters go URL-encoded into the query string.
     */
    public static final int GET = 0;

    private String url;
    /**
     * Kept in insertion order, so parameters appear in the query in the order addParam was called,
     * and repeated names are all sent.
     */
    private ArrayList<String[]> params = new ArrayList<>();
    /**
     * Null until execute completes, and null after it when an error status comes with no error
     * body.
     */
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.add(new String[]{name, value});
    }

    public String getResponse() {
        return response;
    }

    public void execute(int method) throws IOException {
        if (method == GET) {
            StringBuilder query = new StringBuilder();
            for (String[] param : params) {
                // The first pair gets "?" and the rest "&": with name=Tokyo and units=metric the
                // query is ?name=Tokyo&units=metric. Names and values are form-encoded, so a space
                // becomes "+".
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param[0], "UTF-8")).append("=")
                        .append(URLEncoder.encode(param[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            try {
                // Status 400 and up reads the error stream so a failing call still yields the
                // server's message; getErrorStream may return null, which is stored as a null
                // response.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                response = in == null ? null : readBody(in);
            } finally {
                connection.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        StringBuilder body = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" back; a non-empty body
                // therefore always ends with a newline, and an empty body gives an empty string.
                body.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return body.toString();
    }
}
