package com.bravavex.dinestat;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A list load from the server: a POST whose body carries the operator's credentials, so they
 * stay out of the URL.
 */
public class OperatorRequest extends StringRequest {

    public OperatorRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("operator_login_id", Config.OPERATOR_LOGIN_ID);
        params.put("operator_password", Config.OPERATOR_LOGIN_PASSWORD);
        return params;
    }
}
