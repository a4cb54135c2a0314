package com.galvanor.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here: it does what Android does for the app on a phone, under Robolectric.
 * It sends the launcher intent, runs the main looper while the app's threads, timers and HTTP
 * calls finish, opens each activity and service the app starts (explicit intents, and implicit
 * ones through the manifest's filters), hands results back to startActivityForResult callers,
 * and finishes what the app finishes. After each step it prints the foreground screen and writes
 * a screenshot.
 *
 * Settings (system properties): galvanor.server (the stub server's URL), launcher.location
 * ("lat,lon": the device's location fix), launcher.address (the address the phone's geocoder
 * gives for it, its lines separated by '|', as "1426 E Pine St|Seattle, WA 98122|USA"; none by
 * default), launcher.steps (steps separated by ';': tap:ID, tap:ID=N (the view's Nth child, from 0; a disabled view takes no tap), type:ID=TEXT, keys:ID=TEXT (typed
 * key by key into the focused field), row:ID=N, hold:ID=N (long-press a row), scroll:ID=N (a list scrolled to its Nth row),
 * menu:ID, dialog:TEXT (a button or list item of the dialog, or a row of the drop menu shown),
 * drag:ID=DX,DY (a finger moved DX,DY pixels from the view's centre; 0,0 touches it), back,
 * wait:SECONDS, launch (the launcher icon again), location:LAT,LON (a new fix; none: location
 * off), search:QUERY (the system search box), intent:CLASS=ARG|ARG (an outside app's
 * com.galvanor.ui.intent.CLASS; empty args are null, enums by name), broadcast:ACTION,
 * call:NUMBER=KIND[,NAME], notification, start:CLASS.METHOD), launcher.out (the folder for
 * screenshots, target/launcher by default).
 *
 * Run: mvn test -Dtest=AppLauncher -Dgalvanor.server=... (surefire passes -D values on).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Without launcher.out, screenshots go to target/launcher.
		Host host = new Host(new File(System.getProperty("launcher.out", "target/launcher")), System.out);
		// Location and address are set before the launch, so the app's first request already sees
		// them.
		host.giveLocation(System.getProperty("launcher.location"));
		host.giveAddress(System.getProperty("launcher.address"));
		host.launch();
		String steps = System.getProperty("launcher.steps", "");
		// Steps are split on ';'. Blank ones are skipped, so a trailing ';' is harmless.
		for (String step : steps.split(";")) {
			if (step.trim().length() > 0) {
				host.step(step.trim());
			}
		}
	}

	/** The host's part: a stack of activities and what the app asked for. */
	public static class Host {
		/**
		 * After 1.5 s with no work the app counts as quiet. The 30 s cap keeps an app that never
		 * rests from holding the run.
		 */
		private static final long SETTLE_MILLIS = 1500;
		private static final long MAX_WAIT_MILLIS = 30000;

		/**
		 * Only these two providers get fixes; others are touched only when location is turned off.
		 */
		private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

		private final Application mApp = RuntimeEnvironment.getApplication();
		private final LocationManager mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		/**
		 * Each listener object gets one simulated fix for the host's life, even if it registers
		 * again.
		 */
		private final java.util.Set<LocationListener> mServed = new java.util.HashSet<>();
		private double[] mLatLon;
		private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
		/**
		 * Index for index with mStack. -1 marks an activity nobody expects a result from.
		 */
		private final List<Integer> mRequestCodes = new ArrayList<>();
		private final List<Service> mServices = new ArrayList<>();
		private final File mOut;
		private final PrintStream mLog;
		private int mShot;
		/**
		 * The number of toasts already printed.
		 */
		private int mToasts;
		/** The notifications printed: one posted under the id of another replaces it. */
		private final List<Notification> mNotifications = new ArrayList<>();

		/** out: the folder for screenshots, or null for none. */
		public Host(File out, PrintStream log) {
			mOut = out;
			mLog = log;
		}

		/** A location fix, as a phone's GPS and network providers would give it; none: location off. */
		public void giveLocation(String latLon) {
			if (latLon == null || latLon.trim().length() == 0) {
				mLatLon = null;
				// Turning location off disables every provider the manager knows, not only GPS and
				// network.
				for (String provider : mLocationManager.getAllProviders()) {
					shadowOf(mLocationManager).setLastKnownLocation(provider, null);
					shadowOf(mLocationManager).setProviderEnabled(provider, false);
				}
				return;
			}
			String[] parts = latLon.split(",");
			// "47.6,-122.3" gives {47.6, -122.3}. A value with no comma throws.
			mLatLon = new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
			for (String provider : PROVIDERS) {
				shadowOf(mLocationManager).setProviderEnabled(provider, true);
				// The provider is enabled before its last known fix is set.
				shadowOf(mLocationManager).setLastKnownLocation(provider, fix(provider));
			}
		}

		/** The address the phone's geocoder finds for any place: its lines separated by '|'. */
		public void giveAddress(String lines) {
			// Cleared first, so an empty value leaves the geocoder with no answer.
			PhoneGeocoder.sAddress = null;
			if (lines == null || lines.trim().length() == 0) {
				return;
			}
			Address a = new Address(Locale.US);
			String[] parts = lines.split("\\|");
			for (int i = 0; i < parts.length; i++) {
				a.setAddressLine(i, parts[i].trim());
			}
			for (String line : parts) {
				// "City, ST 12345"
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*), *(\\w\\w) *(\\d{5})?").matcher(line.trim());
				if (m.matches()) {
					a.setLocality(m.group(1));
					a.setAdminArea(m.group(2));
					a.setPostalCode(m.group(3));
				}
			}
			a.setCountryCode("US");
			PhoneGeocoder.sAddress = a;
		}

		private Location fix(String provider) {
			Location l = new Location(provider);
			l.setLatitude(mLatLon[0]);
			l.setLongitude(mLatLon[1]);
			l.setAccuracy(20);
			// The wall time and elapsed time are both now, so the app sees a fresh fix.
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			return l;
		}

		/** A listener that asks for updates gets a fresh fix, as from a phone's GPS. */
		private boolean deliverFixes() {
			boolean delivered = false;
			// When location is off, no fixes are delivered.
			for (String provider : mLatLon == null ? new String[0] : PROVIDERS) {
				for (LocationListener l : shadowOf(mLocationManager).getLocationUpdateListeners(provider)) {
					if (mServed.add(l)) {
						shadowOf(mLocationManager).simulateLocation(provider, fix(provider));
						delivered = true;
					}
				}
			}
			return delivered;
		}

		public void launch() {
			start(launcherIntent());
		}

		private Intent launcherIntent() {
			return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
		}

		/** Starts an intent as a user or the system would, then runs until the app is quiet. */
		public void start(Intent intent) {
			open(intent, -1);
			settle();
			print();
		}

		public Activity current() {
			return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
		}

		public void step(String step) {
			mLog.println("> " + step);
			// "type:name=a=b" gives verb type, arg name and value "a=b". Only the first ':' and
			// the first '=' split, so typed text may hold both. "back" gives an empty arg.
			String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
			String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			String value = null;
			if (arg.contains("=")) {
				value = arg.substring(arg.indexOf('=') + 1);
				arg = arg.substring(0, arg.indexOf('='));
			}
			if (verb.equals("tap")) {
				// as a touch does, the tap goes to the view or the nearest parent that takes clicks
				View v = value == null ? find(arg) : ((ViewGroup) find(arg)).getChildAt(Integer.parseInt(value));
				// The climb stops at the root. If nothing on the way takes clicks, the root gets
				// the click.
				while (!v.isClickable() && v.getParent() instanceof View) {
					v = (View) v.getParent();
				}
				if (v.isEnabled()) {
					v.performClick();
				} else {
					// A disabled view only logs, so the script goes on.
					mLog.println(arg + " is disabled: the tap does nothing");
				}
			} else if (verb.equals("type")) {
				((TextView) find(arg)).setText(value);
			} else if (verb.equals("keys")) {
				TextView field = (TextView) find(arg);
				field.requestFocus();
				// The field is cleared, then grows one character at a time, so text watchers see
				// each keystroke.
				field.setText("");
				for (int i = 0; i < value.length(); i++) {
					field.append(value.substring(i, i + 1));
				}
			} else if (verb.equals("drag")) {
				drag(find(arg), Integer.parseInt(value.split(",")[0].trim()), Integer.parseInt(value.split(",")[1].trim()));
			} else if (verb.equals("scroll")) {
				((android.widget.AbsListView) find(arg)).setSelection(Integer.parseInt(value));
			} else if (verb.equals("row") || verb.equals("hold")) {
				AdapterView<?> list = (AdapterView<?>) find(arg);
				int position = Integer.parseInt(value);
				if (list instanceof ListView) {
					// N counts data rows. Header views come first in the list's positions, so
					// row:ID=0 is the first data row.
					position += ((ListView) list).getHeaderViewsCount();
				}
				// The row is a fresh view from the adapter, not the one on the screen.
				View row = list.getAdapter().getView(position, null, list);
				if (verb.equals("row")) {
					list.performItemClick(row, position, list.getAdapter().getItemId(position));
				} else {
					list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
				}
			} else if (verb.equals("location")) {
				giveLocation(arg);
			} else if (verb.equals("launch")) {
				open(launcherIntent(), -1);
			} else if (verb.equals("search")) {
				open(new Intent(Intent.ACTION_SEARCH).setPackage(mApp.getPackageName()).putExtra(android.app.SearchManager.QUERY, arg), -1);
			} else if (verb.equals("intent")) {
				// The -1 limit keeps trailing empty args: "a|" gives two, and the second is passed
				// as null.
				open(outsideIntent(arg, value == null ? new String[0] : value.split("\\|", -1)), -1);
			} else if (verb.equals("broadcast")) {
				mApp.sendBroadcast(new Intent(arg));
			} else if (verb.equals("menu")) {
				shadowOf(current()).clickMenuItem(id(arg));
			} else if (verb.equals("dialog")) {
				pressDialogButton(arg);
			} else if (verb.equals("back")) {
				// If the activity finishes, the settle below pops it and hands its result back.
				current().onBackPressed();
			} else if (verb.equals("wait")) {
				// Real seconds pass, whether or not the app is quiet.
				runFor(Long.parseLong(arg) * 1000);
			} else if (verb.equals("call")) {
				call(arg, value);
			} else if (verb.equals("notification") || verb.equals("start")) {
				outside(verb, arg);
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			settle();
			print();
		}

		/** An intent as an outside app builds it with a com.galvanor.ui.intent class. */
		@SuppressWarnings({"unchecked", "rawtypes"})
		private static Intent outsideIntent(String name, String[] args) {
			// The first public constructor whose count and types fit wins. Only String, enum and
			// ArrayList parameters fit, and "x,y" gives the list [x, y]. An empty arg is null for
			// every type.
			for (java.lang.reflect.Constructor<?> c : load("com.galvanor.ui.intent." + name).getConstructors()) {
				Class<?>[] types = c.getParameterTypes();
				Object[] values = new Object[types.length];
				boolean fits = types.length == args.length;
				for (int i = 0; fits && i < types.length; i++) {
					String a = args[i].length() == 0 ? null : args[i];
					if (types[i] == String.class) {
						values[i] = a;
					} else if (types[i].isEnum()) {
						values[i] = a == null ? null : Enum.valueOf((Class) types[i], a);
					} else if (types[i] == ArrayList.class) {
						values[i] = a == null ? null : new ArrayList<String>(java.util.Arrays.asList(a.split(",")));
					} else {
						fits = false;
					}
				}
				if (fits) {
					try {
						return (Intent) c.newInstance(values);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
			throw new IllegalArgumentException("no constructor " + name + " for " + args.length + " arguments");
		}

		/** Whether the phone's call log has its first call. */
		private boolean mCallLog;

		/**
		 * A call as a phone has it: kind "missed" rings and stops, "answered" rings and is taken,
		 * "outgoing" is dialled; listeners see the call states, then the call goes into the call
		 * log, with the contact name the phone knows for the number, if any.
		 */
		public void call(String number, String kind) {
			// "answered,NAME" gives the kind and the contact name. Any kind other than outgoing or
			// answered counts as missed.
			String[] parts = kind.split(",", 2);
			int type = CallLog.Calls.OUTGOING_TYPE;
			if (!parts[0].equals("outgoing")) {
				callState(TelephonyManager.CALL_STATE_RINGING, number);
				type = parts[0].equals("answered") ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE;
			}
			// A missed call rings and goes idle without going off hook.
			if (type != CallLog.Calls.MISSED_TYPE) {
				callState(TelephonyManager.CALL_STATE_OFFHOOK, "");
			}
			callState(TelephonyManager.CALL_STATE_IDLE, "");
			// The call log provider is registered only on the first call, and its in-memory table
			// keeps every later call.
			if (!mCallLog) {
				Robolectric.setupContentProvider(PhoneCallLog.class, CallLog.AUTHORITY);
				mCallLog = true;
			}
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, number);
			call.put(CallLog.Calls.DATE, System.currentTimeMillis());
			call.put(CallLog.Calls.TYPE, type);
			call.put(CallLog.Calls.CACHED_NAME, parts.length > 1 ? parts[1] : null);
			mApp.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}

		/**
		 * What starts the app from outside it: the user taps the latest notification, or another
		 * part of the phone starts the intent that the app's static builder CLASS.METHOD(Context) makes.
		 */
		private void outside(String verb, String builder) {
			try {
				if (verb.equals("notification")) {
					List<Notification> notes = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
					// The most recently posted notification is the last one. Having none throws.
					notes.get(notes.size() - 1).contentIntent.send();
				} else {
					int dot = builder.lastIndexOf('.');
					// "pkg.Cls.method" splits at the last '.'. The method must be static and take
					// a Context.
					open((Intent) load(builder.substring(0, dot)).getMethod(builder.substring(dot + 1), Context.class).invoke(null, mApp), -1);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/** The phone's listener gets the state; as on a phone, the number is given only while it rings. */
		private void callState(int state, String number) {
			PhoneStateListener listener = shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
			if (listener != null) {
				listener.onCallStateChanged(state, number);
			}
		}

		private int id(String name) {
			String pkg = mApp.getPackageName();
			// "android:id/list" looks up a framework id instead of the app's.
			if (name.startsWith("android:id/")) {
				pkg = "android";
				name = name.substring("android:id/".length());
			}
			int id = mApp.getResources().getIdentifier(name, "id", pkg);
			// getIdentifier gives 0 for an unknown name.
			if (id == 0) {
				throw new IllegalArgumentException("no id " + name);
			}
			return id;
		}

		public View find(String name) {
			int id = id(name);
			Dialog d = ShadowDialog.getLatestDialog();
			// A showing dialog that holds the id wins over the activity.
			if (d != null && d.isShowing() && d.findViewById(id) != null) {
				return d.findViewById(id);
			}
			View v = onScreen(current().getWindow().getDecorView(), id);
			// A view that is hidden or off the screen is still found when no visible one has the
			// id.
			v = v != null ? v : current().findViewById(id);
			if (v == null) {
				throw new IllegalArgumentException("no view " + name + " on " + current().getClass().getSimpleName());
			}
			return v;
		}

		/** The view with the id that is on the screen (pages of a pager share ids), or null. */
		private static View onScreen(View v, int id) {
			// A view with width 0 has not been laid out and counts as visible. A laid-out view
			// with no visible rect is skipped.
			if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
				return null;
			}
			if (v.getId() == id) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = onScreen(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** A drop menu (a popup window) on the screen, or null. */
		private android.widget.PopupWindow popup() {
			android.widget.PopupWindow p = shadowOf(mApp).getLatestPopupWindow();
			return p != null && p.isShowing() ? p : null;
		}

		private void pressDialogButton(String text) {
			Dialog d = ShadowDialog.getLatestDialog();
			List<TextView> texts = new ArrayList<>();
			// Popup texts come first, so a drop menu entry wins over a dialog text of the same
			// wording.
			if (popup() != null) {
				collect(popup().getContentView(), texts);
			}
			if (d != null) {
				collect(d.getWindow().getDecorView(), texts);
			}
			for (TextView t : texts) {
				// The first text matching without regard to case wins.
				if (t.getText().toString().equalsIgnoreCase(text)) {
					View row = t;
					// The climb stops at the direct child of an AdapterView, because list rows are
					// clicked through the list, not the text.
					while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
						row = (View) row.getParent();
					}
					if (row.getParent() instanceof AdapterView) {
						// the row of the dialog's list that holds the text
						AdapterView<?> list = (AdapterView<?>) row.getParent();
						int position = list.getPositionForView(row);
						list.performItemClick(row, position, list.getItemIdAtPosition(position));
					} else {
						t.performClick();
					}
					return;
				}
			}
			throw new IllegalArgumentException("no button " + text);
		}

		/** A finger put on the view's centre, moved by dx,dy in a few steps over 300 ms, and lifted. */
		private void drag(View v, int dx, int dy) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Window coordinates: the touch goes through the activity's window.
			float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
			long down = SystemClock.uptimeMillis();
			Activity a = current();
			a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 3; i++) {
				// For dx=90 the moves land at +30, +60 and +90, stamped 100, 200 and 300 ms after
				// the down. These are event times only, with no real wait.
				a.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 3f, y + dy * i / 3f, 0));
			}
			a.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		}

		/** Opens the activity or service an intent names or resolves to. */
		private void open(Intent intent, int requestCode) {
			ComponentName cn = intent.getComponent();
			ResolveInfo ri = null;
			if (cn == null) {
				ri = mApp.getPackageManager().resolveActivity(intent, 0);
				// An implicit intent that resolves to nothing, or to another package, is only
				// logged.
				if (ri == null || !mApp.getPackageName().equals(ri.activityInfo.packageName)) {
					mLog.println("  (outside the app) " + intent);
					return;
				}
				cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
			if (!mApp.getPackageName().equals(cn.getPackageName())) {
				mLog.println("  (outside the app) " + intent);
				return;
			}
			ActivityInfo info;
			try {
				// A service or unknown component has no activity info and is only logged.
				info = mApp.getPackageManager().getActivityInfo(cn, 0);
			} catch (Exception e) {
				mLog.println("  (not an activity of the app) " + intent);
				return;
			}
			Class<? extends Activity> cls = load(info.name);
			mLog.println("  (opens " + cls.getSimpleName() + ")");
			int flags = intent.getFlags();
			// CLEAR_TOP finds the topmost instance of the class and pops everything above it
			// without results. A single-top target then takes the new intent; otherwise it is
			// popped too and built anew.
			if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = mStack.size() - 1; i >= 0; i--) {
					if (mStack.get(i).get().getClass() == cls) {
						while (mStack.size() > i + 1) {
							pop(false);
						}
						ActivityController<? extends Activity> top = mStack.get(i);
						if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
							top.newIntent(intent);
							top.restart().resume();
							return;
						}
						pop(false);
						break;
					}
				}
			}
			Activity previous = current();
			if (previous != null) {
				// As on a phone, the old activity pauses before the new one is set up and stops
				// after. One that is finishing is left for step() to pop.
				mStack.get(mStack.size() - 1).pause();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			mStack.add(c);
			// Kept index for index with mStack.
			mRequestCodes.add(requestCode);
			c.setup();
			if (previous != null && !previous.isFinishing()) {
				mStack.get(mStack.size() - 2).stop();
			}
		}

		@SuppressWarnings("unchecked")
		private static <T> Class<T> load(String name) {
			try {
				return (Class<T>) Class.forName(name);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

		/** Removes the top activity; its result goes to the one below if that asked for one. */
		private void pop(boolean deliverResult) {
			ActivityController<? extends Activity> top = mStack.remove(mStack.size() - 1);
			int requestCode = mRequestCodes.remove(mRequestCodes.size() - 1);
			// The shadow is taken before destroy, so the result the activity set can still be
			// read.
			ShadowActivity shadow = shadowOf(top.get());
			top.pause().stop().destroy();
			if (!mStack.isEmpty()) {
				ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
				// -1 means no result is expected. The activity below is resumed either way.
				if (deliverResult && requestCode >= 0) {
					mLog.println("  (" + top.get().getClass().getSimpleName() + " gives result " + shadow.getResultCode() + ")");
					shadowOf(below.get()).receiveResult(top.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				}
				if (deliverResult) {
					below.restart().resume();
				}
			}
		}

		private void startService(Intent intent) {
			ResolveInfo ri = mApp.getPackageManager().resolveService(intent, 0);
			// An explicit component wins over resolution.
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: ri == null ? null : ri.serviceInfo.name;
			if (name == null) {
				mLog.println("  (no such service) " + intent);
				return;
			}
			for (Service s : mServices) {
				if (s.getClass().getName().equals(name)) {
					// A running service gets another onStartCommand, not a new instance.
					s.onStartCommand(intent, 0, mServices.size());
					return;
				}
			}
			Class<? extends Service> cls = load(name);
			Service s = Robolectric.buildService(cls, intent).create().startCommand(0, mServices.size() + 1).get();
			mServices.add(s);
			mLog.println("  [service started] " + name);
		}

		/** Runs the looper, timers and threads until the app has been quiet for a while. */
		public void settle() {
			long start = System.currentTimeMillis();
			long quietSince = start;
			// Any busy turn, or any busy app thread, restarts the quiet period.
			while (System.currentTimeMillis() - start < MAX_WAIT_MILLIS) {
				boolean busy = step();
				long now = System.currentTimeMillis();
				if (busy || appThreadsBusy()) {
					quietSince = now;
				} else if (now - quietSince > SETTLE_MILLIS) {
					return;
				}
			}
			// The run goes on after the cap; the screen is printed as it is.
			mLog.println("  (still busy after " + MAX_WAIT_MILLIS / 1000 + " s)");
		}

		/** Runs the app for a while, whatever it does. */
		public void runFor(long millis) {
			long end = System.currentTimeMillis() + millis;
			// Unlike settle, this does not stop early when the app goes quiet.
			while (System.currentTimeMillis() < end) {
				step();
			}
		}

		/**
		 * Set when the host is built, so the first turn advances the looper by the time since
		 * then.
		 */
		private long mLastTick = System.currentTimeMillis();

		/** One turn: the main looper's due messages, then what the app started or finished. */
		private boolean step() {
			long now = System.currentTimeMillis();
			// the looper's clock follows the real one, so delayed messages fall due as on a phone
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - mLastTick)));
			mLastTick = now;
			boolean busy = deliverFixes();
			Intent service;
			while ((service = shadowOf(mApp).getNextStartedService()) != null) {
				startService(service);
				busy = true;
			}
			while ((service = shadowOf(mApp).getNextStoppedService()) != null) {
				for (Service s : new ArrayList<>(mServices)) {
					// Every running instance of the stopped class is destroyed.
					if (s.getClass().getName().equals(service.getComponent().getClassName())) {
						s.onDestroy();
						mServices.remove(s);
						mLog.println("  [service stopped] " + service.getComponent().getClassName());
					}
				}
			}
			ShadowActivity.IntentForResult started;
			// Each started activity opens with its request code.
			while ((started = shadowOf(mApp).getNextStartedActivityForResult()) != null) {
				open(started.intent, started.requestCode);
				busy = true;
			}
			// Finished activities are popped from the top down, each handing its result to the one
			// below.
			while (!mStack.isEmpty() && current().isFinishing()) {
				pop(true);
				busy = true;
			}
			if (!mStack.isEmpty()) {
				// Robolectric's activity knows no focus of its own: it is its window's focused view
				shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
			}
			if (!busy) {
				try {
					// An idle turn sleeps 50 ms, so the loop leaves the app's threads time to run.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return busy;
		}

		/** True while a thread of the app runs its own code, or a timer of its has a task due. */
		private static boolean appThreadsBusy() {
			for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				Thread t = e.getKey();
				// The host's own thread runs com.galvanor code (this class), so it would always
				// count as busy.
				if (t == Thread.currentThread()) {
					continue;
				}
				// A timer thread waits inside java.util code, so its queue is checked instead of
				// its frames.
				if (t.getClass().getName().equals("java.util.TimerThread") && timerHasTaskDue(t)) {
					return true;
				}
				for (StackTraceElement frame : e.getValue()) {
					// Any frame of the app counts, even in a thread that is blocked or waiting.
					// Such a thread keeps the host busy up to the cap.
					if (frame.getClassName().startsWith("com.galvanor.")) {
						return true;
					}
				}
			}
			return false;
		}

		/** True if an app's timer (a java.util.Timer, thread Timer-N) holds a task not yet run or cancelled. */
		private static boolean timerHasTaskDue(Thread timerThread) {
			// Only timers with the default names Timer-N are checked; a named timer is never seen
			// as due.
			if (!timerThread.getName().startsWith("Timer-")) {
				return false;
			}
			try {
				Object queue = field(timerThread, "queue");
				// The queue is read under its own lock, as Timer itself does.
				synchronized (queue) {
					Object[] tasks = (Object[]) field(queue, "queue");
					for (Object task : tasks) {
						// TimerTask.SCHEDULED
						if (task != null && ((Integer) field(task, "state")) == 1) {
							return true;
						}
					}
				}
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			return false;
		}

		private static Object field(Object o, String name) throws ReflectiveOperationException {
			Class<?> c = o.getClass();
			// The field may be declared in a superclass.
			while (c != null) {
				try {
					java.lang.reflect.Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
				}
			}
			throw new NoSuchFieldException(name);
		}

		/** Prints the foreground screen and writes its screenshot. */
		public void print() {
			Activity a = current();
			mLog.println("== " + (a == null ? "(no activity)" : a.getClass().getName()));
			if (a != null) {
				printTexts(a.getWindow().getDecorView(), "  ");
			}
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				mLog.println("  [dialog]");
				printTexts(d.getWindow().getDecorView(), "    ");
			}
			if (popup() != null) {
				mLog.println("  [drop menu]");
				printTexts(popup().getContentView(), "    ");
			}
			List<Toast> toasts = shadowOf(mApp).getShownToasts();
			// Only toasts shown since the last print are printed.
			for (; mToasts < toasts.size(); mToasts++) {
				mLog.println("  [toast] " + ShadowToast.getTextOfLatestToast());
			}
			NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> notes = shadowOf(nm).getAllNotifications();
			for (Notification n : notes) {
				// Each notification is printed once.
				if (mNotifications.contains(n)) {
					continue;
				}
				mNotifications.add(n);
				mLog.println("  [notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			if (a != null && mOut != null) {
				screenshot(a, d != null && d.isShowing() ? d : null);
			}
		}

		private void printTexts(View root, String indent) {
			List<TextView> texts = new ArrayList<>();
			collect(root, texts);
			for (TextView t : texts) {
				CharSequence text = t.getText();
				if (text == null || text.length() == 0) {
					// An empty field shows its hint in parentheses. One with neither text nor hint
					// is skipped.
					text = t.getHint() == null ? null : "(" + t.getHint() + ")";
				}
				if (text != null) {
					// Views without an id print no name.
					String name = t.getId() > 0 ? entryName(t.getId()) : "";
					mLog.println(indent + (name.length() > 0 ? name + ": " : "") + text.toString().replace('\n', ' '));
				}
			}
		}

		private String entryName(int id) {
			try {
				return mApp.getResources().getResourceEntryName(id);
			} catch (Exception e) {
				return "";
			}
		}

		private static void collect(View v, List<TextView> out) {
			// what is hidden or off the screen (another page of a pager) is not seen
			if (v.getVisibility() != View.VISIBLE || (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect()))) {
				return;
			}
			if (v instanceof TextView) {
				out.add((TextView) v);
			}
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					collect(g.getChildAt(i), out);
				}
			}
		}

		private void screenshot(Activity a, Dialog d) {
			View root = a.getWindow().getDecorView();
			// Before layout the decor view has no size, so 480x800 is used.
			int w = root.getWidth() > 0 ? root.getWidth() : 480;
			int h = root.getHeight() > 0 ? root.getHeight() : 800;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			if (d != null) {
				View dv = d.getWindow().getDecorView();
				canvas.save();
				// The dialog is drawn centred over the activity, as a dialog window sits.
				canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
				dv.draw(canvas);
				canvas.restore();
			}
			mOut.mkdirs();
			// For example "03-StartupView.png". Past 99 the number grows to three digits.
			File f = new File(mOut, String.format("%02d-%s.png", ++mShot, a.getClass().getSimpleName()));
			try (FileOutputStream os = new FileOutputStream(f)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} catch (Exception e) {
				// A screenshot that cannot be written is logged, and the run goes on.
				mLog.println("  (no screenshot: " + e + ")");
				return;
			}
			mLog.println("  [screenshot] " + f.getPath());
		}
	}

	/**
	 * The phone's geocoder: it finds the address the host was given (Host.giveAddress) for any
	 * location, none otherwise. Registered for every test in robolectric.properties.
	 */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		static Address sAddress;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<>();
			// The one Address object is returned for every query, with its coordinates set to the
			// query's. maxResults 0 gives an empty list.
			if (sAddress != null && maxResults > 0) {
				sAddress.setLatitude(latitude);
				sAddress.setLongitude(longitude);
				found.add(sAddress);
			}
			return found;
		}

		@Resetter
		public static void reset() {
			sAddress = null;
		}
	}

	/** The phone's call log (content://call_log/calls): one table of the calls the host makes. */
	public static class PhoneCallLog extends ContentProvider {
		private SQLiteDatabase mDb;

		@Override
		public boolean onCreate() {
			// An in-memory database: the calls last only as long as this provider.
			mDb = SQLiteDatabase.create(null);
			// The column names are those of CallLog.Calls NUMBER, DATE, TYPE and CACHED_NAME.
			mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, name TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored; every call log uri reads the one table.
			return mDb.query("calls", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, mDb.insert("calls", null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return mDb.update("calls", values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return mDb.delete("calls", selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
