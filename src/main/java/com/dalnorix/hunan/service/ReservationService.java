package com.dalnorix.hunan.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.domain.Reservation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目预约
 *
 * Keeps the reservations of live programmes in a small SQLite database and reminds the user of
 * them: an alarm fires at the earliest reservation time still to come, and the service then sends
 * the broadcast "com.dalnorix.hunan.service.reservation_action" with the extra "Time" (that
 * reservation time, ms), on which the front DialogActivity shows its reservation dialog for the
 * reservations of that time. A reservation stays stored until it is removed (by its list or the
 * replay guide) or, once its time has passed, by checkExpiredReservation(). Times are server
 * times (SystemTimeManager.getCurrentServerTime()).
 */
public class ReservationService {
	private static final String TAG = "ReservationService";
	public static final String RESERVATION_ACTION = "com.dalnorix.hunan.service.reservation_action";
	/** Action of the alarm that the service sets for itself. */
	private static final String NOTIFY_ACTION = "com.dalnorix.hunan.service.reservation_notify";

	private static final String DB_NAME = "reservation.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "reservation";

	private static ReservationService instance = null;

	private final Context context;
	private final DBHelper dbHelper;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ReservationRefrshListener> listeners = new ArrayList<ReservationRefrshListener>();
	private NotifyReceiver notifyReceiver = null;
	/** The list last handed out by getAllReservation(); removeReservation() removes from it too. */
	private List<Reservation> reservations = new ArrayList<Reservation>();

	public interface ReservationRefrshListener {
		void onReservationRefrsh();
	}

	private ReservationService(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context);
	}

	public static synchronized ReservationService getinstance() {
		if (instance == null) {
			instance = new ReservationService(App.getAppContext());
			instance.registerNotifyReceiver();
			instance.scheduleNextNotify();
		}
		return instance;
	}

	/**
	 * "yyyyMMddHHmmss" (local time) to ms; 0 when it cannot be read.
	 */
	public static long time2Reservation(String time) {
		if (time == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime();
		} catch (ParseException e) {
			Logger.e(TAG, "time2Reservation " + time + " " + e);
			return 0;
		}
	}

	/**
	 * The time of time2Reservation(time) plus seconds.
	 */
	public static long time2Reservation(String time, int seconds) {
		long t = time2Reservation(time);
		if (t == 0) {
			return 0;
		}
		return t + seconds * 1000L;
	}

	public synchronized void addReservation(Reservation reservation) {
		if (reservation == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(TABLE, null, toValues(reservation));
		if (id >= 0) {
			reservation.set_id(id);
		}
		Logger.i(TAG, "addReservation " + reservation);
		dataChanged();
	}

	public synchronized void removeReservation(Long id) {
		if (id == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int n = db.delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
		Logger.i(TAG, "removeReservation " + id + " rows:" + n);
		for (int i = reservations.size() - 1; i >= 0; i--) {
			if (id.equals(reservations.get(i).get_id())) {
				reservations.remove(i);
			}
		}
		dataChanged();
	}

	/** Removes every reservation. */
	public synchronized void clearnReservation() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, null, null);
		dataChanged();
	}

	/**
	 * The reservation of the channel videoId at the given time, or null.
	 */
	public synchronized Reservation findReservation(long time, String videoId) {
		List<Reservation> list = query("reservation_time=? AND video_id=?",
				new String[]{String.valueOf(time), videoId == null ? "" : videoId});
		return list.isEmpty() ? null : list.get(0);
	}

	/** All reservations, earliest first; the service keeps this list and removes from it. */
	public synchronized List<Reservation> getAllReservation() {
		reservations = query(null, null);
		return reservations;
	}

	/**
	 * How many stored reservations are due at the given time (reminder time not later than it).
	 */
	public synchronized int checkReservationCount(long time) {
		return query("reservation_time<=?", new String[]{String.valueOf(time)}).size();
	}

	/**
	 * Removes the reservations whose reminder time has passed, and sets the alarm for the next
	 * one.
	 */
	public void checkExpiredReservation() {
		long now = SystemTimeManager.getCurrentServerTime();
		int n;
		synchronized (this) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			n = db.delete(TABLE, "reservation_time<?", new String[]{String.valueOf(now)});
		}
		Logger.i(TAG, "checkExpiredReservation removed:" + n);
		if (n > 0) {
			dataChanged();
		} else {
			scheduleNextNotify();
		}
	}

	public void regisiteRefrshListener(ReservationRefrshListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisiteRefrshListener(ReservationRefrshListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private void dataChanged() {
		scheduleNextNotify();
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<ReservationRefrshListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<ReservationRefrshListener>(listeners);
				}
				for (ReservationRefrshListener l : copy) {
					l.onReservationRefrsh();
				}
			}
		});
	}

	private void sendReservationBroadcast(long time) {
		Logger.i(TAG, "sendReservationBroadcast time:" + time);
		Intent intent = new Intent(RESERVATION_ACTION);
		intent.putExtra("Time", time);
		context.sendBroadcast(intent);
	}

	private void registerNotifyReceiver() {
		notifyReceiver = new NotifyReceiver();
		notifyReceiver.setNotifyListerner(new NotifyReceiver.ReceiveListerner() {
			@Override
			public void onReceive(long targetTime) {
				sendReservationBroadcast(targetTime);
				scheduleNextNotify();
			}
		});
		context.registerReceiver(notifyReceiver, new IntentFilter(NOTIFY_ACTION));
	}

	/**
	 * Sets the alarm to the earliest reservation that is still to come, or cancels it when there
	 * is none.
	 */
	private synchronized void scheduleNextNotify() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(NOTIFY_ACTION);
		intent.setPackage(context.getPackageName());
		long now = SystemTimeManager.getCurrentServerTime();
		List<Reservation> next = query("reservation_time>?", new String[]{String.valueOf(now)});
		if (next.isEmpty()) {
			PendingIntent old = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_NO_CREATE);
			if (am != null && old != null) {
				am.cancel(old);
			}
			return;
		}
		long time = next.get(0).getReservation_time();
		intent.putExtra("Time", time);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (am != null) {
			// the alarm runs on the local clock
			am.set(AlarmManager.RTC_WAKEUP, time - now + System.currentTimeMillis(), pi);
		}
	}

	private List<Reservation> query(String selection, String[] args) {
		List<Reservation> list = new ArrayList<Reservation>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(TABLE, null, selection, args, null, null, "reservation_time ASC, _id ASC");
		try {
			while (c.moveToNext()) {
				list.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(Reservation r) {
		ContentValues v = new ContentValues();
		v.put("video_id", r.getVideoId());
		v.put("name", r.getName());
		v.put("channel", r.getChannel());
		v.put("day", r.getDay());
		v.put("begin_time", r.getBeginTime());
		v.put("time_len", r.getTimeLen());
		v.put("film_type", r.getFilm_type());
		v.put("nns_index", r.getNns_index());
		v.put("category_id", r.getCategoryId());
		v.put("package_id", r.getPackageId());
		v.put("huawei_cid", r.getHuawei_cid());
		v.put("real_max_back_time_len", r.getReal_max_back_time_len());
		v.put("real_min_back_time_len", r.getReal_min_back_time_len());
		v.put("real_default_back_pos", r.getReal_default_back_pos());
		v.put("reservation_time", r.getReservation_time());
		return v;
	}

	private static Reservation fromCursor(Cursor c) {
		Reservation r = new Reservation();
		r.set_id(c.getLong(c.getColumnIndexOrThrow("_id")));
		r.setVideoId(c.getString(c.getColumnIndexOrThrow("video_id")));
		r.setName(c.getString(c.getColumnIndexOrThrow("name")));
		r.setChannel(c.getString(c.getColumnIndexOrThrow("channel")));
		r.setDay(c.getString(c.getColumnIndexOrThrow("day")));
		r.setBeginTime(c.getString(c.getColumnIndexOrThrow("begin_time")));
		r.setTimeLen(c.getString(c.getColumnIndexOrThrow("time_len")));
		r.setFilm_type(c.getInt(c.getColumnIndexOrThrow("film_type")));
		r.setNns_index(c.getInt(c.getColumnIndexOrThrow("nns_index")));
		r.setCategoryId(c.getString(c.getColumnIndexOrThrow("category_id")));
		r.setPackageId(c.getString(c.getColumnIndexOrThrow("package_id")));
		r.setHuawei_cid(c.getString(c.getColumnIndexOrThrow("huawei_cid")));
		r.setReal_max_back_time_len(c.getInt(c.getColumnIndexOrThrow("real_max_back_time_len")));
		r.setReal_min_back_time_len(c.getInt(c.getColumnIndexOrThrow("real_min_back_time_len")));
		r.setReal_default_back_pos(c.getInt(c.getColumnIndexOrThrow("real_default_back_pos")));
		r.setReservation_time(c.getLong(c.getColumnIndexOrThrow("reservation_time")));
		return r;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT, name TEXT,"
					+ " channel TEXT, day TEXT, begin_time TEXT, time_len TEXT, film_type INTEGER, nns_index INTEGER,"
					+ " category_id TEXT, package_id TEXT, huawei_cid TEXT, real_max_back_time_len INTEGER,"
					+ " real_min_back_time_len INTEGER, real_default_back_pos INTEGER, reservation_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
