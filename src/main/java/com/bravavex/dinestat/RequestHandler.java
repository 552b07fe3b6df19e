/*
 * Opens one HttpURLConnection per call. It sends form-encoded POST data built by
 * getPostDataString, or appends a raw suffix to the URL for a GET. Both public methods read the
 * body through the shared readReply, and they turn any exception into the empty string.
 */
package com.bravavex.dinestat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls to the server. Each method blocks, so callers run it in doInBackground, and
 * returns the reply's text (an empty string when the server could not be reached).
 */
public class RequestHandler {

    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // These are 15-second limits on connecting and reading, so a stalled server ends in
            // the empty-string catch rather than holding the background task indefinitely.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // getOutputStream opens the request body, and the form must be written and closed
            // before readReply asks for the response code.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String sendGetRequestParam(String requestURL, String param) {
        try {
            // param is appended as is, so the caller has to supply any ? or & and encode its
            // values.
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL + param).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            return readReply(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String readReply(HttpURLConnection conn) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Any status other than 200 yields an empty string rather than the server's error text,
        // and the connection is disconnected either way.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks, so a reply of "a\nb" comes back as "ab"; JSON
                // parses the same without them.
                sb.append(line);
            }
            br.close();
        }
        conn.disconnect();
        return sb.toString();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // Keys and values are URL-encoded in UTF-8, so "a b&c" becomes a+b%26c, and a null
            // value is sent as empty; the pair order follows HashMap iteration.
            result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
