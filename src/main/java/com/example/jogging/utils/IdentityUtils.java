/*
 * Defines the identity codes 0 to 3 that are stored through ConfigUtils. toggle sends the user to
 * the login screen when no token or no identity is saved.
 */
package com.example.jogging.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.jogging.LoginActivity;

public class IdentityUtils {
    public static final int IDENTITY_VISITOR=0;
    public static final int IDENTITY_USER=1;
    public static final int IDENTITY_RIDER_VERIFY=2;
    public static final int IDENTITY_RIDER=3;
    private IdentityUtils() {
    }

    public static void toggle(Context context,int method){
        // An absent or empty token or identity starts LoginActivity in a new task that replaces
        // the current one, so Back cannot return to the previous screens.
        if(TextUtils.isEmpty(ConfigUtils.getUserToken(context))|| TextUtils.isEmpty(ConfigUtils.getIdentity(context))){
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }else{
            Integer.parseInt(ConfigUtils.getIdentity(context));
        }
    }
}
