// Stand-in for Google Play services' signed-in account (Play services cannot run here):
// SignInAccountStore turns the JSON stored under "googleSignInAccount:<id>" into an account with
// GoogleSignInAccount.H(json), which throws JSONException when the JSON does not parse.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    public static GoogleSignInAccount H(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }
}
