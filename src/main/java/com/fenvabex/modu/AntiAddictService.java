/*
 * Enforces play limits for a player flagged as a minor: a daily cap of 90 minutes and a play
 * window from 08:00 to 22:00. doAntiAddict adds the time already used, stored per day in the
 * "antiaddict" preferences, to the live span since activeOriginTime. It then schedules delayed
 * messages on this Handler that fire when either limit runs out, and handleMessage banks the time
 * and tells the game through ModuHelper.playRestricted. The onPause, onResume and onDestroy hooks
 * bank time, cancel or reschedule those messages, and do nothing until doAntiAddict has run once.
 */
package com.fenvabex.modu;

import android.os.Handler;
import android.os.Message;

import com.fenvabex.api.PrivacyApi;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

import java.util.Calendar;

public class AntiAddictService extends Handler {
    private static final int WHAT_PLAY_TIME = 1;
    private static final int WHAT_PLAY_PERIOD = 2;

    /**
     * The single instance is built with Handler's no-argument constructor, so it is bound to the
     * Looper of the thread that first loads this class.
     */
    private static final AntiAddictService SERVICE = new AntiAddictService();

    /**
     * 90 × 60 × 1000 = 5,400,000 ms.
     */
    private static final long TIME_LIMIT_90 = 90 * 60 * 1000;

    static final String ANTIADDICT_TAG = "antiaddict";

    /**
     * Start of the play span not yet added to the stored daily total; 0 means no span has begun,
     * and getTodayPlayTime and refreshTodayPlayTime then count zero elapsed time.
     */
    private static long activeOriginTime = 0;

    private boolean serviceStarted = false;
    private boolean taskPaused = false;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both messages lead to the same restriction; only the log line differs.
        switch (msg.what) {
            case WHAT_PLAY_TIME:
                LogUtils.D("Juveniles day duration limited.");
                //禁玩
                playRestricted();
                break;
            case WHAT_PLAY_PERIOD:
                LogUtils.D("Juveniles 8-22 limited.");
                //22点到8点禁玩
                playRestricted();
                break;

            default:
                break;
        }
    }

    private void playRestricted() {
        LogUtils.D("Juveniles play restricted.");
        // Banks the current span first, so the stored total includes play up to the moment of
        // restriction.
        refreshTodayPlayTime();
        ModuHelper.playRestricted();
    }

    private AntiAddictService() {
    }

    public static AntiAddictService getInstance() {
        return SERVICE;
    }

    /**
     * Checks once immediately; if the control request is still pending, a Handler on the calling
     * thread polls every 300 ms.
     */
    void startAntiAddict() {
        if (PrivacyApi.getInstance().isRequestFinish()) {
            startAntiAddictOnRequestFinish();
        } else {
            //每300ms检查一次控制参数
            final long requestTime = System.currentTimeMillis();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //等待下载控制参数最多1800ms
                    if (PrivacyApi.getInstance().isRequestFinish()) {
                        startAntiAddictOnRequestFinish();
                    } else {
                        // 200 * 9 = 1800 ms from the call: checks at about 300 through 1500 ms
                        // repost themselves, and the one near 1800 ms takes the timeout branch,
                        // which proceeds anyway with whatever flag is stored.
                        if (System.currentTimeMillis() - requestTime < 200 * 9) {
                            //继续延时等待
                            LogUtils.D("Anti addict control params null, wait 300ms...");
                            handler.postDelayed(this, 300);
                        } else {
                            LogUtils.D("Anti addict control params timeout.");
                            startAntiAddictOnRequestFinish();
                        }
                    }
                }
            }, 300);
        }
    }

    private void startAntiAddictOnRequestFinish() {
        // Only the persisted need_antiaddict flag decides this, so a player not flagged by an
        // earlier minor verification gets no limits.
        if (ModuHelper.isAllowAntiAddict()) {
            doAntiAddict();
        } else {
            LogUtils.D("AntiAddict service is disabled.");
        }
    }

    void doAntiAddict() {
        // Lets the lifecycle hooks act from now on.
        serviceStarted = true;

        // Keeps an existing span start, so a second call does not drop time already being counted.
        if (activeOriginTime == 0) {
            activeOriginTime = System.currentTimeMillis();
        }

        long todayPlayTime = getTodayPlayTime();
        LogUtils.D("Today play time is " + todayPlayTime);

        // e.g. 60 minutes played today leaves 5,400,000 − 3,600,000 = 1,800,000 ms, so the
        // restriction message fires in 30 minutes; an exhausted cap fires it after 5 s.
        long surplusTime = TIME_LIMIT_90 - todayPlayTime;
        if (surplusTime <= 0) {
            LogUtils.D("Juveniles day duration limited.");
            sendEmptyMessageDelayed(WHAT_PLAY_TIME, 5000);
        } else {
            LogUtils.D("Juveniles day duration surplusTime " + surplusTime / 1000 / 60);
            sendEmptyMessageDelayed(WHAT_PLAY_TIME, surplusTime);
        }

        // inTimeScope returns the milliseconds left until 22:00 while inside the window and -1
        // otherwise, so outside the window play is restricted after 5 s. Whichever queued message
        // is due first restricts play; nothing here removes earlier messages, so rescheduling
        // relies on onPause having cleared them.
        surplusTime = inTimeScope(8, 0, 22, 0);
        if (surplusTime <= 0) {
            LogUtils.D("Juveniles 8-22 limited.");
            sendEmptyMessageDelayed(WHAT_PLAY_TIME, 5000);
        } else {
            LogUtils.D("Juveniles 8-22 surplusTime " + surplusTime / 1000 / 60);
            sendEmptyMessageDelayed(WHAT_PLAY_PERIOD, surplusTime);
        }

    }

    void onResume() {
        //onResume生命周期比生成服务的时机早，需要避免异常
        if (!serviceStarted)
            return;

        // Starting a fresh span here leaves time spent in the background uncounted.
        activeOriginTime = System.currentTimeMillis();
        // A pause removed both limit messages, so they must be rebuilt against the current total
        // and window.
        if (taskPaused) {
            //需要重新计算22点-8点时间
            doAntiAddict();
        }
    }

    void onPause() {
        if (!serviceStarted)
            return;
        //onPause生命周期比生成服务的时机早，需要避免异常
        refreshTodayPlayTime();
        // These timers were computed from the old total; removing them stops a restriction from
        // firing while paused, and onResume rebuilds them.
        removeMessages(WHAT_PLAY_TIME);
        removeMessages(WHAT_PLAY_PERIOD);

        taskPaused = true;
    }

    /**
     * Drops every pending message and posted callback on this Handler (a null token matches all)
     * without banking the current span.
     */
    void onDestroy() {
        if (!serviceStarted)
            return;
        //onDestroy生命周期比生成服务的时机早，需要避免异常
        removeCallbacksAndMessages(null);
    }

    private static long getTodayPlayTime() {
        // Read-only: the stored total counts only if its day is today; otherwise the old total is
        // ignored and just the live span is returned.
        long tempPlayTime = (activeOriginTime == 0) ? 0 : (System.currentTimeMillis() - activeOriginTime);
        long playDay = SPUtils.getInstance(ANTIADDICT_TAG).getLong("play_day");
        long todayPlayTime = SPUtils.getInstance(ANTIADDICT_TAG).getLong("today_play_time");
        if (isSameDate(System.currentTimeMillis(), playDay)) {
            return todayPlayTime + tempPlayTime;
        }
        return tempPlayTime;
    }

    private static void refreshTodayPlayTime() {
        LogUtils.D("Refresh today play time.");
        // e.g. 40 minutes stored for today plus a 10-minute span writes 50 minutes; on a new day
        // the stored day is restamped and the total restarts at the span alone.
        long tempPlayTime = (activeOriginTime == 0) ? 0 : (System.currentTimeMillis() - activeOriginTime);
        long playDay = SPUtils.getInstance(ANTIADDICT_TAG).getLong("play_day");
        if (isSameDate(System.currentTimeMillis(), playDay)) {
            long todayPlayTime = SPUtils.getInstance(ANTIADDICT_TAG).getLong("today_play_time");
            SPUtils.getInstance(ANTIADDICT_TAG).put("today_play_time", todayPlayTime + tempPlayTime);
        } else {
            LogUtils.D("Play day is not today.");
            SPUtils.getInstance(ANTIADDICT_TAG).put("play_day", System.currentTimeMillis());
            SPUtils.getInstance(ANTIADDICT_TAG).put("today_play_time", tempPlayTime);
        }
        // The span just stored is not counted again.
        activeOriginTime += tempPlayTime;
    }

    /**
     * 判断两个毫秒时间是否是同一天
     */
    private static boolean isSameDate(long attackTimeMillis, long recordTimeMillis) {
        // Compares year and day of year in the default time zone, so two instants on the same
        // local calendar day match whatever their time of day.
        Calendar attackCa = Calendar.getInstance();
        attackCa.setTimeInMillis(attackTimeMillis);
        Calendar recordCa = Calendar.getInstance();
        recordCa.setTimeInMillis(recordTimeMillis);

        if (attackCa.get(Calendar.YEAR) == recordCa.get(Calendar.YEAR)) {
            if (attackCa.get(Calendar.DAY_OF_YEAR) == recordCa.get(Calendar.DAY_OF_YEAR))
                return true;
        }
        return false;
    }

    /**
     * 获取现在的时间距离设定的时间的长度
     */
    private long inTimeScope(int scopeStartHour, int scopeStartMinute, int scopeEndHour, int scopeEndMinute) {
        // -1 means outside the window; the caller treats any value ≤ 0 as already restricted.
        long surplusMilliSeconds = -1;

        // 获取当前的时间
        Calendar now = Calendar.getInstance();

        // 开始时间
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, scopeStartMinute);
        // Fields not set here keep the current instant's values, so this is the start time on
        // today's date.
        startCalendar.set(Calendar.HOUR_OF_DAY, scopeStartHour);

        // 在开始时间之后
        if (now.after(startCalendar)) {
            // 结束时间
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, scopeEndMinute);
            endCalendar.set(Calendar.HOUR_OF_DAY, scopeEndHour);
            // 又在结束时间之前
            if (now.before(endCalendar)) {
                // e.g. at 20:00, inside the 8–22 window, this is 2 h = 7,200,000 ms.
                surplusMilliSeconds = endCalendar.getTimeInMillis() - now.getTimeInMillis();
            }
        }

        return surplusMilliSeconds;
    }
}
