/*
 * Volley JSON POST request that queues itself when it is constructed. It posts params to
 * WebServices.SlinderBaseUrl plus apiCommand and hands itself to AppController's queue along with
 * apiCommand and the context. A response is logged and then passed to the caller's listener. An
 * error goes to the caller's error listener, then to an optional toast and a log line.
 */
package com.welreno.app.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.welreno.app.utils.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SLWSPost extends JsonObjectRequest {

    public SLWSPost(final Context appContext,String apiCommand, final String toastmsg, JSONObject params, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {

        super(Request.Method.POST, WebServices.SlinderBaseUrl + apiCommand, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Profile Deep after del","response: " + response);

                try {

                    // A missing status key only prints a stack trace; the caller's listener is
                    // called either way.
                    response.getString("status").equalsIgnoreCase("success");

                } catch (JSONException e) {

                    e.printStackTrace();

                }

                if (listener != null) listener.onResponse(response);

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (errorListener != null) errorListener.onErrorResponse(error);

                if (toastmsg != null)
                    Toast.makeText(appContext, toastmsg + error.getMessage(), Toast.LENGTH_LONG).show();

                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });


        // A 59-second timeout with zero retries means each POST is attempted once and never resent
        // by Volley.
        super.setRetryPolicy(new DefaultRetryPolicy(59000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(this,apiCommand,appContext);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        return headers;
    }

}
