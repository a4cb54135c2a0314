package com.galvanor.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galvanor.analytics.UsageMonitor;
import com.galvanor.search.lib.R;
import com.galvanor.util.WPLog;

public class NotificationHelper {
	private static final String TAG = "NotificationHelper";
	
	/**
	 * Send a notification using the given settings and when the notification is acted on, the proper activity
	 * given by the intent will be opened
	 * @param context The context
	 * @param intentDestination The intent with the destination as the Activity class that will be opened as a result of the notification action
	 * @param tickerText Ticker text displayed in the notification/task bar
	 * @param notificationTitle The title of the notification to be posted in the task bar
	 * @param notificationText The main text of the notification posted in the bar
	 * @param notificationId Identifier for the notification
	 */
	public static void sendNotificationForIntent(Context context,  Intent intentDestination, String tickerText,
			String notificationTitle, String notificationText, int notificationId){
		// Passes a null delete intent, so clearing the notification sends nothing.
		sendNotificationForIntent(context, intentDestination, tickerText, notificationTitle, notificationText, notificationId, null);
	}

	/**
	 * 	Send a notification using the given settings and when the notification is acted on, the proper activity
	 * given by the intent will be opened
	 * @param context The context
	 * @param intentDestination The intent with the destination as the Activity class that will be opened as a result of the notification action
	 * @param tickerText Ticker text displayed in the notification/task bar
	 * @param notificationTitle The title of the notification to be posted in the task bar
	 * @param notificationText The main text of the notification posted in the bar
	 * @param notificationId Identifier for the notification
	 * @param deleteIntent The intent to send when the item is cleared
	 */
	public static void sendNotificationForIntent(Context context, Intent intentDestination, String tickerText,
			String notificationTitle, String notificationText, int notificationId, PendingIntent deleteIntent){
		// Uses R.drawable.ic_status_bar as the status bar icon whenever the caller gives none.
		sendNotificationForIntent(context, intentDestination, tickerText, notificationTitle, notificationText, notificationId, R.drawable.ic_status_bar, deleteIntent);
	}

	/**
	 * 	Send a notification using the given settings and when the notification is acted on, the proper activity
	 * given by the intent will be opened
	 * @param context The context
	 * @param intentDestination The intent with the destination as the Activity class that will be opened as a result of the notification action
	 * @param tickerText Ticker text displayed in the notification/task bar
	 * @param notificationTitle The title of the notification to be posted in the task bar
	 * @param notificationText The main text of the notification posted in the bar
	 * @param notificationId Identifier for the notification
	 * @param statusIcon The icon to use in the status bar for this notification
	 * @param deleteIntent The intent to send when the item is cleared
	 */
	public static void sendNotificationForIntent(Context context, Intent intentDestination, String tickerText,
			String notificationTitle, String notificationText, int notificationId, int statusIcon, PendingIntent deleteIntent){
		// A null tag makes the posting step use the id-only notify call.
		sendNotificationForIntent(context, intentDestination, tickerText, notificationTitle, notificationText, notificationId, null, statusIcon, deleteIntent);
	}
	
	/**
	 * Posts an auto-cancelling notification that opens intentDestination once when tapped. A
	 * notification with the same id, and the same tag if one is given, replaces the earlier one.
	 */
	public static void sendNotificationForIntent(Context context, Intent intentDestination, String tickerText,
			String notificationTitle, String notificationText, int notificationId, String tag, int statusIcon, PendingIntent deleteIntent){
		// Every overload that ends here records one "st_ns" usage event.
		UsageMonitor.registerUsage(context, "st_ns");
		
		WPLog.d(TAG, "Sending notification for an intent: ticker="+tickerText+" title="+notificationTitle+"text="+notificationText);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// notificationId also serves as the PendingIntent request code, so notifications with
		// different ids get separate intents. FLAG_ONE_SHOT means the intent can be sent only
		// once.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
			notificationId, intentDestination, PendingIntent.FLAG_ONE_SHOT );
		Notification notif = new Notification.Builder(context).setSmallIcon(statusIcon).setTicker(tickerText)
			.setWhen(System.currentTimeMillis()).setContentTitle(notificationTitle)
			.setContentText(notificationText).setContentIntent(contentIntent).build();
		notif.deleteIntent = deleteIntent;

		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;

		// An id paired with a tag is a separate key from the bare id, so a tagged notification
		// never replaces an untagged one with the same id.
		if ( tag == null )
			nm.notify(notificationId, notif);
		else
			nm.notify(tag, notificationId, notif);
	}


	
	/**
	 * Send a notification using the given settings and when the notification is acted on, the proper activity
	 * given by notificationDest will be opened
	 * @param context The context
	 * @param notificationDest Class type representing the activity that will be opened as a result of the notification action
	 * @param tickerText Ticker text displayed in the notification/task bar
	 * @param notificationTitle The title of the notification to be posted in the task bar
	 * @param notificationText The main text of the notification posted in the bar
	 * @param notificationId Identifier for the notification
	 * @param deleteIntent The intent to send when a notification is cleared by the user
	 */
	public static void sendNotificationForClass(Context context, Class<?> notificationDest,String tickerText, String notificationTitle, String notificationText, int notificationId, PendingIntent deleteIntent){

		// This records "st_ns" here and again in the intent overload, so one call from this method
		// logs the event twice.
		UsageMonitor.registerUsage(context, "st_ns");
		
		Intent intent = new Intent(context, notificationDest);
		sendNotificationForIntent(context, intent, tickerText, notificationTitle, notificationText, notificationId, deleteIntent);
	}
	
}
