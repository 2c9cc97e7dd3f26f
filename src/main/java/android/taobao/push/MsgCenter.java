/*
 * Runs one shared push-message hub for the app. init stores the context, server URLs, device id
 * source, version and app key, builds the business, persistent and pull controllers, and registers
 * the hub as a broadcast receiver for its window alarms and for clock changes. Results from the
 * business layer come back through the two observer interfaces the class implements. They are
 * passed on to registered observers, each dispatch working on a snapshot copy. startReceiveMsg
 * runs the persistent controller in push mode or the pull controller in pull mode, but only while
 * enabled and inside an optional daily window set by setInterval. destroy undoes all of this and
 * clears the shared instance.
 */
package android.taobao.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.util.AgooLog;
import android.text.TextUtils;

import com.taobao.statistic.EventTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Implements both observer interfaces so the business layer can report to the hub, which then
 * forwards each callback to its own observer lists.
 */
public class MsgCenter extends BroadcastReceiver implements MessageObserver, MsgCenterObserver {
    public static final String TAG = "push_center";

    /**
     * Values for mMode: in startReceiveMsg, 0 starts the persistent controller and 1 starts the
     * pull controller.
     */
    public static final int PULL_MODE = 1;
    public static final int PUSH_MODE = 0;
    private static final String GSF_PACKAGE = "com.google.android.gsf";
    /**
     * Both action prefixes get the app key appended, so every key has its own start and end alarm
     * actions and receivers.
     */
    private static final String ACTION_PUSH_START = "action_push_start:";
    private static final String ACTION_PUSH_END = "action_push_end:";
    /**
     * Seconds in a day, 86400; the window bounds are seconds since local midnight, checked against
     * this limit.
     */
    private static final int MAX_TIME = 24 * 3600;//最长的时间

    /**
     * Created lazily by getInstance and set back to null by destroy, so the next getInstance after
     * destroy returns a fresh, uninitialised hub.
     */
    private static MsgCenter sInstance = null;
    /**
     * Receives only onMessages; both lists are created on first registration and cleared by init
     * and destroy.
     */
    private Vector<MessageObserver> mMsgList;
    /**
     * Receives register, subscribe, update-subscribe, message-content, bind and unbind results.
     */
    private Vector<MsgCenterObserver> mObsList;
    private boolean mHasDelLVS = false;
    private int mMode = PUSH_MODE;
    /**
     * Guards the public operations that throw before init, and onReceive, which ignores broadcasts
     * once destroy has reset it.
     */
    private boolean mInited = false;

    PushBusiness mPushBusiness;
    String mMessageTypes;
    Application mContext;
    IDeviceID mIDeviceID;
    String mAppKey;
    /**
     * Read only by startReceiveMsg, so turning it off blocks later starts but leaves a running
     * session alone.
     */
    boolean mEnable = true;
    boolean mMsgHeadOnly = true;
    String mVersionName;

    /**
     * Both stay -1 until setInterval runs; while either is -1, inInterval treats every time of day
     * as inside the window.
     */
    private int mStart = -1;//间隔开始时间
    private int mEnd = -1;//间隔结束时间
    private AlarmManager mAM;
    private PendingIntent mPIStart;//设置间隔开始时间的alarm
    private PendingIntent mPIEnd;//设置间隔结束时间的alarm
    /**
     * True from a successful startReceiveMsg until stopReceiveMsg; it blocks double starts and
     * tells setMode whether a restart is needed.
     */
    private volatile boolean mIsStarting;

    public static final int PUSH_CONNECT_EVENT_ID = 20007;
    /**
     * exception
     */
    public static final int AGOO_EXCEPTION_ID = 20006;
    public static final int PUSH_EVENT_ID = 20005;
    public static final String PUSH_EVENT_PAGE = "agoo";

    public static final int PUSH_EVENT_TYPE_NEW = 1;
    public static final int PUSH_EVENT_TYPE_READ = 4;
    public static final int PUSH_EVENT_TYPE_GET = 3;
    public static final int GSM_SUPPORT_EVENT = 28005;
    public static final int PERSISTENT_DATA = 28006;

    private PullControl mPullControl;
    private PersistentControl mPersistControl;
    String mPersistUrl;
    String mPullUrl;

    private MsgCenter() {
    }

    public static MsgCenter getInstance() {
        if (sInstance == null) {
            sInstance = new MsgCenter();
        }
        return sInstance;
    }

    /**
     * Only the first call does any work and returns true; later calls return false and keep the
     * earlier values until destroy resets mInited.
     */
    public boolean init(Application context, String persist, String pull, IDeviceID id, String version, String key) {
        boolean supportGms = false;
        if (!mInited) {
            mInited = true;
            this.mContext = context;
            this.mIDeviceID = id;
            mPersistUrl = persist;
            mPullUrl = pull;
            mAppKey = key;
            mVersionName = version;
            mPushBusiness = new PushBusiness(this);
            mPersistControl = new PersistentControl(this);
            mPullControl = new PullControl(this);
            // Must come after mContext and mAppKey are set, because the receivers and alarm
            // actions are built from both.
            initAlarm();
            // A device below API level 8 or without the services framework package is recorded
            // through EventTracker.trackEvent; init still returns true.
            try {
                checkDevice(context);
                supportGms = true;
            } catch (UnsupportedOperationException e) {
                supportGms = false;
            }
            // The support flag is tracked either way; a device failing the check still finishes
            // init.
            EventTracker.trackEvent(TAG, GSM_SUPPORT_EVENT, supportGms);
            // Observers registered before init are dropped here, so observers have to be
            // registered after init.
            if (mObsList != null) {//确保destroy后没有多余的MsgCenterObserver
                mObsList.clear();
            }

            if (mMsgList != null) {
                mMsgList.clear();
            }
            return true;
        }
        return false;
    }

    /**
     * Stops receiving first, while the controllers still exist, and only then tears them down. It
     * does not reset the mode, the window or the enable flag, but the instance is dropped at the
     * end anyway.
     */
    public void destroy() {
        stopReceiveMsg();
        if (mPersistControl != null) {
            mPersistControl.detroy();
            mPersistControl = null;
        }

        if (mPushBusiness != null) {
            mPushBusiness = null;
        }

        if (mPullControl != null) {
            mPullControl.destroy();
            mPullControl = null;
        }

        if (mContext != null) {
            // One call removes all three filters registered in initAlarm, since they share this
            // receiver. A second destroy skips it because mContext is already null.
            mContext.unregisterReceiver(this);
        }
        if (mAM != null) {
            if (mPIStart != null) {
                mAM.cancel(mPIStart);
            }
            if (mPIEnd != null) {
                mAM.cancel(mPIEnd);
            }
        }
        if (mObsList != null) {
            mObsList.clear();
        }

        if (mMsgList != null) {
            mMsgList.clear();
        }
        mContext = null;
        mIDeviceID = null;
        mPersistUrl = null;
        mPushBusiness = null;
        mInited = false;
        sInstance = null;
    }

    public void registerMsgCenterObserver(MsgCenterObserver observer) {
        if (observer != null) {
            if (mObsList == null) {
                mObsList = new Vector<MsgCenterObserver>();
            }
            if (!mObsList.contains(observer)) {
                mObsList.addElement(observer);
            }
        }
    }

    public void removeMsgCenterObserver(MsgCenterObserver observer) {
        if (mObsList != null) {
            mObsList.removeElement(observer);
        }
    }

    /**
     * Copies the list under the lock, then calls observers outside it, so an observer may register
     * or remove during dispatch. An exception from one observer is printed and the loop carries on
     * with the next.
     */
    private void notifyDeviceRegister(String retCode) {
        AgooLog.Logd(TAG, "notifyDeviceRegisterSuccess");
        Object[] obsersArray = null;
        if (mObsList != null) {
            obsersArray = new Object[mObsList.size()];
            synchronized (this) {
                mObsList.copyInto(obsersArray);
            }
            int length = obsersArray.length;
            for (int i = 0; i < length; i++) {
                try {
                    ((MsgCenterObserver) obsersArray[i]).onRegister(retCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws before init; after init it quietly does nothing if the business object is gone.
     */
    public void registerDevice() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }

        if (mPushBusiness != null) {
            mPushBusiness.register();
        }
    }

    public void bind(String uid) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        mPushBusiness.bind(uid);
    }

    public void unbind() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        mPushBusiness.unbind();
    }

    public boolean isDelLVS() {
        return mHasDelLVS;
    }

    public void setDelLVS(boolean hasDelLVS) {
        this.mHasDelLVS = hasDelLVS;
    }

    /**
     * The hub restarts only when it is running and the mode really changed; otherwise the new mode
     * is used at the next start. The restart goes through startReceiveMsg, so when the hub is
     * disabled or outside the window it ends up stopped.
     */
    public void setMode(int mode) {
        AgooLog.Logd(TAG, "setMode:" + mode);
        int oldMode = mMode;
        mMode = mode;
        if (mIsStarting && mode != oldMode) {
            stopReceiveMsg();
            startReceiveMsg();
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setMessageTypes(String types) {
        mMessageTypes = types;
    }

    /**
     * Returns quietly when disabled, already running or outside the window, and none of these
     * cases changes mIsStarting. A mode value other than the two constants sets mIsStarting but
     * starts no controller.
     */
    public void startReceiveMsg() {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (!mEnable || mIsStarting) {//没有使能或者已经在运行
            return;
        }
        AgooLog.Logi(TAG, "start to recieve msg");
        if (!inInterval()) {
            AgooLog.Logd(TAG, "startReceiveMsg out of Interval");
            return;
        }
        // Set before the controller starts, so a second call during start-up returns at the guard
        // above.
        mIsStarting = true;
        if (mMode == PUSH_MODE) {
            mPersistControl.start();
        } else if (PULL_MODE == mMode) {
            mPullControl.start();
        }
    }

    /**
     * Needs no init: both controllers are null-checked and stopped whatever the mode, which lets
     * setMode switch modes without tracking which one was active.
     */
    public void stopReceiveMsg() {
        AgooLog.Logi(TAG, "stop recieve msg");
        if (mPersistControl != null) {
            mPersistControl.stop();
        }

        if (mPullControl != null) {
            mPullControl.stop();
        }
        mIsStarting = false;
    }

    /**
     * The period is passed to the pull controller unchecked.
     */
    public void setPullInterval(int period) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }

        if (mPullControl == null) {
            AgooLog.Logw(TAG, "pull control is null!");
            return;
        }
        mPullControl.setPullInterval(period);
    }

    /**
     * Each callback from the business layer forwards to the matching notify method and returns 0.
     */
    @Override
    public int onRegister(String retCode) {
        notifyDeviceRegister(retCode);
        return 0;
    }

    public void fetchSubscribe(String token, Subscibe.SUBSCRIBE_TYPE type) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (mPushBusiness != null) {
            mPushBusiness.fetchSubscribe(token, type);
        }
    }

    public void updateSubscribe(String token, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        if (!mInited) {
            throw new RuntimeException("MsgCenter hasn't been inited");
        }
        if (mPushBusiness != null) {
            mPushBusiness.updateSubscribe(token, status, list);
        }
    }

    public void registerMessageObserver(MessageObserver observer) {
        if (observer != null) {
            if (mMsgList == null) {
                mMsgList = new Vector<MessageObserver>();
            }
            if (!mMsgList.contains(observer)) {
                mMsgList.addElement(observer);
            }
        }
    }

    public void removeMessageObserver(MessageObserver observer) {
        if (mMsgList != null) {
            mMsgList.removeElement(observer);
        }
    }

    @Override
    public int onSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        notifySubscribe(retCode, status, list);
        return 0;
    }

    /**
     * Plain message lists go to the message observers; message content in onMessagesContent goes
     * to the centre observers instead.
     */
    @Override
    public int onMessages(String retCode, Message[] msgs) {
        notifyMessages(retCode, msgs);
        return 0;
    }

    @Override
    public int onMessagesContent(String retCode, Message[] msgs) {
        notifyMessagesContent(retCode, msgs);
        return 0;
    }

    @Override
    public int onUpdateSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        notifyUpdateSubscribe(retCode, status, list);
        return 0;
    }

    private void notifySubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        AgooLog.Logd(TAG, "notifySubsribeMessage");
        if (mObsList == null) {
            return;
        }
        Object[] obsersArray = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(obsersArray);
        }
        int length = obsersArray.length;
        for (int i = 0; i < length; i++) {
            try {
                ((MsgCenterObserver) obsersArray[i]).onSubscribe(retCode, status, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies into a typed array, so no cast is needed in the loop, unlike the other notify
     * methods.
     */
    private void notifyMessages(String retCode, Message[] msgs) {
        AgooLog.Logd(TAG, "notifyPushMessage");
        if (mMsgList != null) {
            MessageObserver[] msgArray = new MessageObserver[mMsgList.size()];
            synchronized (this) {
                mMsgList.copyInto(msgArray);
            }

            for (MessageObserver observer : msgArray) {
                try {
                    observer.onMessages(retCode, msgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyMessagesContent(String retCode, Message[] msgs) {
        AgooLog.Logd(TAG, "notifyPushMessage");
        if (mObsList != null) {
            MsgCenterObserver[] msgArray = new MsgCenterObserver[mObsList.size()];
            synchronized (this) {
                mObsList.copyInto(msgArray);
            }

            for (MsgCenterObserver msgObserver : msgArray) {
                try {
                    msgObserver.onMessagesContent(retCode, msgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyUpdateSubscribe(String retCode, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
        AgooLog.Logd(TAG, "notifySubsribeMessage");
        if (mObsList == null) {
            return;
        }
        Object[] obsersArray = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(obsersArray);
        }
        int length = obsersArray.length;
        for (int i = 0; i < length; i++) {
            try {
                ((MsgCenterObserver) obsersArray[i]).onUpdateSubscribe(retCode, status, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reschedules the alarms only; receiving stays as it is until the next alarm or clock change.
     */
    public void setInterval(int start, int end) {
        setInterval(start, end, false);
    }

    /**
     * 设置间隔
     */
    public void setInterval(int start, int end, boolean isNeedCheckNow) {
        // Needs 0 <= start < end <= 86400, so a window cannot wrap past midnight. For example,
        // 3600..7200 is accepted and 7200..3600 is rejected; every failure reports the same
        // message.
        if (start >= end || start < 0 || end < 0 || start > MAX_TIME || end > MAX_TIME) {
            throw new IllegalArgumentException("Interval start >= end");
        }
        // An unchanged pair returns without touching the alarms. Because 86400 is stored as 86399,
        // passing 86400 again counts as a change and reschedules.
        if (start != mStart || end != mEnd) {
            // Keeps the end inside the day, so startAlarm gets hour 23, minute 59, second 59
            // instead of hour 24.
            if (end == MAX_TIME) {//24:00:00转成23:59:59
                end = MAX_TIME - 1;
            }
            AgooLog.Logd(TAG, "setInterval :" + start + "--" + end);
            mStart = start;
            mEnd = end;
            // Relies on the alarm manager and pending intents built by initAlarm during init.
            startAlarm();
            if (isNeedCheckNow) {
                // With the check, a running hub is stopped or a stopped one started right away to
                // match the new window.
                boolean isTimeOk = inInterval();//确认当前的时间是不是在间隔里面,如果是 直接开始
                if (!mIsStarting && isTimeOk) {
                    startReceiveMsg();
                } else if (mIsStarting && !isTimeOk) {
                    stopReceiveMsg();
                }
            }
        }
    }

    private void startAlarm() {
        // intervalStart is the window length and intervalEnd is the gap from the end to the next
        // day's start, both in ms. For a window of 28800..79200 (08:00..22:00) they are 50,400,000
        // ms (14 h) and 36,000,000 ms (10 h). Neither exceeds 86,400,000, so the int product fits
        // before widening.
        long intervalStart = (mEnd - mStart) * 1000;
        long intervalEnd = (MAX_TIME - mEnd + mStart) * 1000;
        long interval;
        Calendar c = Calendar.getInstance();
        // Local time of day in seconds, the same scale as mStart and mEnd.
        int seconds = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        int calculateTime;
        // Strictly inside the window, the next event is the end, with the start one gap later;
        // otherwise the next event is the start. With the window 08:00..22:00 at 12:00, the end
        // alarm is set for 22:00 today and the start for 08:00 the next day. At 06:00 the start
        // alarm is 08:00 and the end 22:00. The calendar keeps today's date, so after the end the
        // target time lies earlier today.
        if (seconds > mStart && seconds < mEnd) {
            calculateTime = mEnd;
            interval = intervalEnd;
        } else {
            calculateTime = mStart;
            interval = intervalStart;
        }

        //找到要执行alarm的时间换算成小时和分钟
        int hour = calculateTime / 3600;
        // Splits the target seconds into clock fields: 79200 gives 22:00:00 and 86399 gives
        // 23:59:59.
        int minute = (calculateTime - hour * 3600) / 60;
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, calculateTime - hour * 3600 - minute * 60);

        // Both alarms are cancelled before re-arming, so a changed window does not leave old
        // alarms firing.
        mAM.cancel(mPIEnd);
        mAM.cancel(mPIStart);
        // Both pending intents repeat daily. The second one is placed after the first by the
        // matching interval, so start and end alternate.
        if (calculateTime == mEnd) {//当前循环的结束时间等于结束时间，下次循环的开始等于实际开始时间
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mPIEnd);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + interval, AlarmManager.INTERVAL_DAY, mPIStart);
        } else if (calculateTime == mStart) {//当前循环的结束时间等于开始时间，下次循环的结束等于实际结束时间
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, mPIStart);
            mAM.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + interval, AlarmManager.INTERVAL_DAY, mPIEnd);
        }
    }

    /**
     * Both pending intents use request code 0 but have different actions, so they stay separate.
     * FLAG_UPDATE_CURRENT reuses an existing one for the same action.
     */
    private void initAlarm() {
        //设置广播接收器，接收器只在这里用到
        IntentFilter startFilter = new IntentFilter(ACTION_PUSH_START + mAppKey);
        mContext.registerReceiver(this, startFilter);
        IntentFilter endFilter = new IntentFilter(ACTION_PUSH_END + mAppKey);
        mContext.registerReceiver(this, endFilter);
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        mContext.registerReceiver(this, timeFilter);
        mAM = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(ACTION_PUSH_START + mAppKey);
        mPIStart = PendingIntent.getBroadcast(mContext, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent endIntent = new Intent(ACTION_PUSH_END + mAppKey);
        mPIEnd = PendingIntent.getBroadcast(mContext, 0, endIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!mInited) {//防止destroy之后发送alarm导致的异常
            return;
        }

        // Matches only the actions carrying this hub's app key.
        if (TextUtils.equals(ACTION_PUSH_START + mAppKey, action)) {//到了开始间隔
            AgooLog.Logd(TAG, "onReceive " + ACTION_PUSH_START + mAppKey);
            startReceiveMsg();
        } else if (TextUtils.equals(ACTION_PUSH_END + mAppKey, action)) {//到了结束间隔
            AgooLog.Logd(TAG, "onReceive " + ACTION_PUSH_END + mAppKey);
            stopReceiveMsg();
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {//时间被修改了。。。
            AgooLog.Logd(TAG, "onReceive " + Intent.ACTION_TIME_CHANGED);
            // After a clock change, any window alarms are rebuilt for the new time and receiving is
            // matched to the window at once.
            if (mStart != -1 && mEnd != -1) {
                // Alarms are rebuilt only when a window has been set; startAlarm needs real
                // bounds.
                startAlarm();
            }
            // With no window, inInterval is true, so a clock change starts receiving whenever the
            // hub is enabled.
            boolean isTimeOk = inInterval();
            if (isTimeOk) {
                startReceiveMsg();
            } else {
                stopReceiveMsg();
            }
        }
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /**
     * 判断当前的时间是否在设置的间隔时间内
     */
    private boolean inInterval() {
        if (mStart == -1 || mEnd == -1) {//没有设置间隔就认为没有超出间隔
            return true;
        }

        boolean result = true;
        Date d = new Date(System.currentTimeMillis());
        int hours = d.getHours();
        int minutes = d.getMinutes();
        int seconds = d.getSeconds();
        int time = hours * 60 * 60 + minutes * 60 + seconds;
        if (time < mStart || time > mEnd) {
            AgooLog.Logd(TAG, "time:" + time + "--mStart:" + mStart + "--mEnd:" + mEnd);
            result = false;
        }
        return result;
    }

    /**
     * Check whether the running environment is valid.
     */
    private static void checkDevice(Context c) {
        int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API Level " + Build.VERSION_CODES.FROYO + " (instead of " + apiLevel + ")");
        }
        PackageManager pm = c.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which is
            // rethrown as the unsupported error.
            pm.getPackageInfo(GSF_PACKAGE, 0);    // if not found a exception will be thrown
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    @Override
    public int onBind(String retCode) {
        notifyBind(retCode);
        return 0;
    }

    @Override
    public int onUnbind(String retCode) {
        notifyUnbind(retCode);
        return 0;
    }

    /**
     * Follows the same snapshot-and-continue pattern as notifyDeviceRegister.
     */
    private void notifyBind(String retCode) {
        AgooLog.Logd(TAG, "notifyBound");
        if (mObsList == null) {
            return;
        }
        Object[] obsersArray = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(obsersArray);
        }
        int length = obsersArray.length;
        for (int i = 0; i < length; i++) {
            try {
                ((MsgCenterObserver) obsersArray[i]).onBind(retCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyUnbind(String retCode) {
        AgooLog.Logd(TAG, "notifyUnbound");
        if (mObsList == null) {
            return;
        }
        Object[] obsersArray = new Object[mObsList.size()];
        synchronized (this) {
            mObsList.copyInto(obsersArray);
        }
        int length = obsersArray.length;
        for (int i = 0; i < length; i++) {
            try {
                ((MsgCenterObserver) obsersArray[i]).onUnbind(retCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMsgHeadOnly(boolean headOnly) {
        mMsgHeadOnly = headOnly;
    }

    /**
     * 拉取消息内容
     */
    public void getMsgContent(String[] mids) {
        if (mids == null || mids.length <= 0) {
            return;
        }

        int len = mids.length;
        String ids = "";
        for (int i = 0; i < len; i++) {
            ids += mids[i] + ",";
        }
        // With at least one id, the string is never empty at this point, so the trailing comma is
        // always removed.
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
            mPushBusiness.getMessageContent(ids);
        }
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Null when there is no device id source, as before init or after destroy; otherwise the
     * source is asked on every call.
     */
    public String getDeviceID() {
        return mIDeviceID != null ? mIDeviceID.getDeviceId() : null;
    }

    public Context getContext() {
        return mContext;
    }

    public String getPersistUrl() {
        return mPersistUrl;
    }

    /**
     * Supplies the device id that MsgCenter's calls send.
     */
    public interface IDeviceID {
        /**
         * Called afresh by each getDeviceID, so the hub holds no copy of the id.
         */
        String getDeviceId();
    }
}
