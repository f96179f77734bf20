/*
 * Handles the response to a report call. On a successful response it sets "reported" to true in
 * the app's private "com.vungle.sdk" shared preferences. Failures and unsuccessful responses leave
 * the stored state unchanged.
 */
package com.vungle.warren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import unnamed.ReportResponse;
import unnamed.Call;
import unnamed.Response;
import unnamed.ResponseCallback;

class ReportCallback implements ResponseCallback<ReportResponse> {

    final VungleContext owner;

    ReportCallback(VungleContext owner){
        this.owner = owner;
    }

    @Override
    public void onFailure(Call<ReportResponse> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
        if (response.isSuccessful()) {
            SharedPreferences prefs = owner.context.appContext
                .getSharedPreferences("com.vungle.sdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("reported", true);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so this callback does not block on storage.
            editor.apply();
            Log.d(AdManager.TAG, "Saving reported state to shared preferences");
        }
    }
}
