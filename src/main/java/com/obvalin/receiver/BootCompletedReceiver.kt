package com.obvalin.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.obvalin.appdata.AppManager
import com.obvalin.appdata.Dependencies
import com.obvalin.utility.Log

/**
 * Restarts location updates through AppManager when a stored access token is present and not
 * blank.
 */
class BootCompletedReceiver : BroadcastReceiver(){
    internal val TAG=BootCompletedReceiver::class.java.name
    override fun onReceive(context: Context, intent: Intent) {
        Log.w(TAG,"====starting service...")
        try {
            // A token made only of whitespace counts as missing, because it is trimmed before the
            // emptiness check.
            val token = Dependencies.getAccessToken(context)
            // Only restart location updates when a user is logged in
            if(token.trim().isNotEmpty() ) {
                Log.w(TAG,"==== service started")
                AppManager.getInstance().restartLocationUpdateService(context)
            }
        } catch(e:Exception){
            // Any exception from the token lookup or the restart is printed and swallowed, so
            // onReceive still returns normally.
            e.printStackTrace()
        }
    }
}
