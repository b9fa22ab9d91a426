/*
 * Posts a status-bar notification for a message only when the app is judged to be out of sight.
 * showNotification asks isBackgroundRunning2, which first honours a stored preference flag.
 * Otherwise it uses getProcessName's pid match to find this app among the running processes, then
 * checks that entry's importance and the keyguard state. The counter and send flag are static, so
 * every instance shares them. notifyCount grows by one per posted notification until
 * resetNotifyCount clears it.
 */
package com.torlero.xmpp.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlero.songdate.R;
import com.torlero.util.PreferencesUtils;
import com.torlero.xmpp.util.ExpressionUtil;

import java.util.List;

public class SendYuegeNotifyInfo {
    /**
     * Shared across instances and incremented only when a notification is actually posted, not on
     * every call.
     */
    static int notifyCount = 0;

    static boolean sendEnabled = true;

    void resetNotifyCount() {
        notifyCount = 0;
    }

    void enableSend() {
        sendEnabled = true;
    }

    void disableSend() {
        sendEnabled = false;
    }

    boolean isSendEnabled() {
        return sendEnabled;
    }

    public void showNotification(Context context, Intent intent,
                                 int notifyId, String title, String content) {
        Log.e("SendNotifyNewMessage", "bIsEnabledSend =" + isSendEnabled());
        Log.e("SendNotifyNewMessage", "isBackgroundRunning(context) =" + isBackgroundRunning2(context));
        // Nothing is posted, and the counter stays unchanged, when the app is in the foreground
        // and the screen is unlocked.
        if (isBackgroundRunning2(context)) {
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService("notification");
            ++notifyCount;

            try {
                // The pattern matches expression keys f000 through f199, such as f012 in the text
                // hi f012; if the rewrite throws, the trace is printed and the raw text is kept.
                content = ExpressionUtil.replaceExpressionKeys(context,content, "f0[0-9]{2}|f1[0-9]{2}");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Notification notification = new Notification(
                    R.drawable.app_icon, content, System
                    .currentTimeMillis());
            // notifyId doubles as the request code, and FLAG_CANCEL_CURRENT cancels any earlier
            // pending intent with that code, so a tap delivers this intent and its extras.
            PendingIntent pendingintent = PendingIntent.getActivity(context,
                    notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Log.e("SendNotifyNewMessage", "content =" + content);
            notification.setLatestEventInfo(context,
                    title, content, pendingintent);
            notification.flags = 0x00000010;
            // Posting with the same notifyId replaces the earlier notification under that id
            // instead of adding another.
            notificationmanager.notify(notifyId, notification);
        }

    }

    /**
     * Returns the name of the running process whose pid equals this process's pid, or null when
     * none is listed.
     */
    String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private boolean isBackgroundRunning2(Context context) {
        // A true preference short-circuits the check, so the app counts as background whatever its
        // process state.
        if(PreferencesUtils.getBooleanOrDefault(context, PreferencesUtils.isAppBackgroundRunningKey, false)) {
            return true;
        }

        boolean isInBackground = false;
        String processName = getProcessName(context);
        Log.e("SendNotifyNewMessage", "processName =" + processName );
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (activityManager != null) {
            Log.e("SendNotifyNewMessage", "1111111 =");
            List<RunningAppProcessInfo> processes = activityManager
                    .getRunningAppProcesses();
            for (RunningAppProcessInfo process : processes) {
                Log.e("SendNotifyNewMessage", "process.processName =" + process.processName);
                // A prefix match, so a process named pkg:push also matches when this process is
                // pkg; only the first match in the list is judged.
                if (process.processName.startsWith(processName)) {
                    Log.e("SendNotifyNewMessage", "process.importance =" + process.importance);
                    // Foreground and visible both count as shown, and any other importance counts
                    // as background; a locked screen also returns true, so a notification appears
                    // even when the app is on screen behind the lock.
                    isInBackground = (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) &&
                            (process.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                    boolean lockedState = km.inKeyguardRestrictedInputMode();
                    Log.e("SendNotifyNewMessage", "isLockedState =" + lockedState);
                    if(isInBackground || lockedState) {

                        return true;
                    }
                    // only the first matching process is checked
                    return false;
                }
            }
        }
        // Reached only when no listed process matches or the ActivityManager is null, leaving the
        // initial false.
        return isInBackground;
    }
}
