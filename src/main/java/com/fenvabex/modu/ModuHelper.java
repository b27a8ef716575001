/*
 * Static bridge between the game engine and native services; results go back through
 * LBLibraryAndroidUnity.UnitySendMessage. init must come first: it stores the Context the other
 * methods use, sets up WeChat from manifest metadata and starts the privacy request that
 * AntiAddictService waits on. doIdAuth runs identity verification and, for a minor, sets the
 * persisted need_antiaddict flag and starts play limits. The lifecycle methods forward to
 * AntiAddictService, clearData wipes that state and the cached files, and the report methods parse
 * a JSON string and pass its fields to EmbedSDK.
 */
package com.fenvabex.modu;

import android.content.Context;

import com.fenvabex.api.PrivacyApi;
import com.fenvabex.sdkm.wechat2.WeChatApiImp;
import com.fenvabex.sdkm.wechat2.auth.WeChatAuthRequest;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.fenvitro.unified.sdk.api.FenviTro;

import java.io.File;
import java.util.Calendar;

import kotlinx.coroutines.GlobalScope;

import org.json.JSONException;
import org.json.JSONObject;

import we.studio.embed.EmbedSDK;

import wj.utils.LBLibraryAndroidUnity;

public class ModuHelper {
    /**
     * Set by init; any method that runs before init would pass null here.
     */
    private static Context sContext;
    private static String sAppLabel;
    private static String sWeChatAppId;

    public static void init(Context context) {
        // Stored before initWeChat because that call passes sContext on.
        sContext = context;
        //初始化微信
        initWeChat();
        // 隐私弹窗
        PrivacyApi.getInstance().requestPrivacyInfo();
    }

    private static void initWeChat() {
        sAppLabel = MetaDataUtils.getStringValue("app_label");
        sWeChatAppId = MetaDataUtils.getStringValue("wechat_app_id");
        // Only the app id is checked here; doWeChatLogin also requires sAppLabel.
        if (sWeChatAppId != null) {
            WeChatApiImp.INSTANCE.initialize(sContext, sWeChatAppId);
        } else {
            LogUtils.D("WeChat init failed, params is null.");
        }
    }

    /**
     * The limit check waits for the privacy request started in init, so init must be called before
     * onCreate.
     */
    public static void onCreate() {
        //防沉迷
        AntiAddictService.getInstance().startAntiAddict();
    }

    public static void onResume() {
        AntiAddictService.getInstance().onResume();
    }

    public static void onPause() {
        AntiAddictService.getInstance().onPause();
    }

    public static void onDestroy() {
        AntiAddictService.getInstance().onDestroy();
    }

    public static void doWeChatLogin() {
        if (sAppLabel != null && sWeChatAppId != null) {
            WeChatAuthRequest request = new WeChatAuthRequest(sAppLabel, sContext, GlobalScope.INSTANCE);
            // A String result is the auth payload and is forwarded to the "FissionSystem" object;
            // any other result is only logged.
            request.setCallback(result -> {
                if (result instanceof String) {
                    LBLibraryAndroidUnity.UnitySendMessage("FissionSystem", "WeChatAuthCallback", (String) result);
                    LogUtils.D("WeChat auth success.");
                } else {
                    LogUtils.W("WeChat auth failed. " + result);
                }
            });
            WeChatApiImp.INSTANCE.sendRequest(request);
        } else {
            LogUtils.D("Do weChat login failed, params is null.");
        }
    }

    public static void doIdAuth(String jsonData) {
        // A missing "name" or "idNum" throws JSONException, which is printed, and no Unity message
        // is sent.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Authenticator.IdentityInformation info = new Authenticator.IdentityInformation();
            info.setName(jsonObject.getString("name"));
            info.setIdNum(jsonObject.getString("idNum"));
            Authenticator fcmFenvabexApi = new Authenticator();
            fcmFenvabexApi.verification(info, new Authenticator.verificationCallback() {
                @Override
                public void onVerified(String idNum) {
                    // Success is reported to the game before the age check, which then decides
                    // whether limits start.
                    LBLibraryAndroidUnity.UnitySendMessage("AntiAddictSystem", "IdAuthSuccess", null);
                    doAntiAddict(idNum);
                }

                @Override
                public void onVerificationFailed() {
                    LBLibraryAndroidUnity.UnitySendMessage("AntiAddictSystem", "IdAuthFailed", null);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearData() {
        LogUtils.D("Clear data start.");
        // TopZS数据清理
        FenviTro.clearCache(sContext);
        // 清楚防沉迷数据
        SPUtils.getInstance().put("fist_time_play", true);
        // Removes all anti-addict preferences, including the need_antiaddict flag and the stored
        // daily play time.
        SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG).clear(true);
        //清除应用缓存数据
        deleteDirectory(sContext.getCacheDir());
        LogUtils.D("Delete internal cache dir finish.");
        // getExternalCacheDir returns null when shared storage is unavailable, and that directory
        // is then skipped.
        File externalCacheDir = sContext.getExternalCacheDir();
        if (externalCacheDir != null) {
            deleteDirectory(externalCacheDir);
            LogUtils.D("Delete external cache dir finish.");
        }
        // 回调
        LBLibraryAndroidUnity.UnitySendMessage("AntiAddictSystem", "ClearDataFinish", null);
    }

    public static boolean isAllowWriteOff() {
        return PrivacyApi.getInstance().isWriteOffSwitch();
    }

    public static boolean isAllowIdAuth() {
        return PrivacyApi.getInstance().isAuthSwitch();
    }

    /**
     * Set to true only by doAntiAddict(idNum) for a minor; clearData removes it.
     */
    public static boolean isAllowAntiAddict() {
        return SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG).getBoolean("need_antiaddict");
    }

    /**
     * 防沉迷逻辑（需要authenticator 代码）
     */
    private static void doAntiAddict(String idNum) {
        // Adults return before the flag is written, so they never get limits.
        boolean isFinishAntiaddict = isAdult(idNum);
        if (isFinishAntiaddict) {
            LogUtils.D("Player is adult.");
            return;
        }

        // 记录防沉迷
        SPUtils.getInstance(AntiAddictService.ANTIADDICT_TAG).put("need_antiaddict", true);

        // The stored flag makes later startups enforce limits through startAntiAddict; the call
        // below starts them for this session.
        LogUtils.D("Start anti addict logic.");

        //防沉迷
        AntiAddictService.getInstance().doAntiAddict();
        juvenilesAntiAddictNotify();
    }

    private static void juvenilesAntiAddictNotify() {
        LBLibraryAndroidUnity.UnitySendMessage("AntiAddictSystem", "JuvenilesAntiAddictNotify", null);
    }

    public static void playRestricted() {
        LBLibraryAndroidUnity.UnitySendMessage("AntiAddictSystem", "PlayRestricted", null);
    }

    private static boolean isAdult(String idNum) {
        //根据身份证号获取出生日期
        if (idNum.length() == 18) {
            // Positions 6–9 hold the birth year, 10–11 the month and 12–13 the day; the month is
            // made zero-based for Calendar.
            String year = idNum.substring(6, 10);
            String month = idNum.substring(10, 12);
            String day = idNum.substring(12, 14);
            //根据出生日期计算出18岁的日期
            Calendar calendar18 = Calendar.getInstance();
            calendar18.set(Calendar.YEAR, Integer.parseInt(year));
            calendar18.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar18.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            // Birth date plus 18 years, keeping the current time of day; the player counts as
            // adult only once now is after that instant.
            calendar18.add(Calendar.YEAR, 18);
            //当前时间
            Calendar calendarNow = Calendar.getInstance();
            if (calendarNow.after(calendar18)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works depth-first: children are deleted before their directory, because File.delete cannot
     * remove a non-empty directory. Failed deletes are ignored, and if listFiles returns null the
     * directory's contents stay in place.
     */
    public static void deleteDirectory(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isDirectory()) { // 判断是否是目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null) {
                    for (File f : files) { // 遍历目录下所有的文件
                        deleteDirectory(f); // 把每个文件用这个方法进行迭代
                    }
                }
            }
            file.delete(); // 删除文件
        }
    }

    /**
     * 开始玩游戏的埋点接口
     */
    public static void reportStartPlay(String action) {
        try {
            // Malformed JSON or a missing "name" is printed and nothing is reported.
            JSONObject jsonObject = new JSONObject(action);
            String name = jsonObject.getString("name");
            LogUtils.D("reportStartPlay action,name is:" + name);
            EmbedSDK.reportStartPlay(sContext, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束玩游戏埋点接口
     */
    public static void reportEndPlay(String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String name = jsonObject.getString("name");
            String result = jsonObject.getString("result");
            // timeS is read as a string and parsed as an int: "95" gives 95, while "9.5" throws
            // NumberFormatException, which is caught below.
            String timeS = jsonObject.getString("timeS");
            int realTimeS = Integer.parseInt(timeS);
            LogUtils.D("reportEndPlay action,name is:" + name + "result is : " + result + "timeS is :" + realTimeS);
            EmbedSDK.reportEndPlay(sContext, name, result, realTimeS);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void reportAdSceneShow(String action) {
        try{
            JSONObject jsonObject = new JSONObject(action);
            // A missing "scene" throws JSONException, and the event is dropped.
            String scene = jsonObject.getString("scene");
            LogUtils.D("reportAdSceneShow action,scene is:" + scene);
            EmbedSDK.reportAdSceneShow(sContext, scene);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void reportAdRewardShow(String action) {
        try{
            JSONObject jsonObject = new JSONObject(action);
            String scene = jsonObject.getString("scene");
            LogUtils.D("reportAdRewardShow action,scene is:" + scene);
            EmbedSDK.reportAdRewardShow(sContext, scene);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 资源流失事件
     */
    public static void reportResourceRequired(String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String resourceType = jsonObject.getString("resourceType");
            String value = jsonObject.getString("value");
            String source = jsonObject.getString("source");

            // e.g. "2.5" gives 2.5; a non-numeric value throws NumberFormatException, and the
            // event is dropped.
            double realValue = Double.parseDouble(value);
            LogUtils.D("reportResourceRequired action,resourceType is:" + resourceType + "value is :" + realValue + "source is :" + source);
            EmbedSDK.reportResourceRequired(sContext, resourceType, realValue, source);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源消耗事件
     */
    public static void reportResourceUsed(String action) {
        try {
            JSONObject jsonObject = new JSONObject(action);
            String resourceType = jsonObject.getString("resourceType");
            String value = jsonObject.getString("value");
            double realValue = Double.parseDouble(value);
            LogUtils.D("reportResourceUsed action,resourceType is:" + resourceType + "value is :" + realValue);
            EmbedSDK.reportResourceUsed(sContext, resourceType, realValue);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void reportWithDraw(String action) {
        try{
            JSONObject jsonObject = new JSONObject(action);
            String taskId = jsonObject.getString("taskId");
            String value = jsonObject.getString("value");

            // Same parsing as the resource events: the value is sent as a double, and a bad number
            // drops the event.
            double realValue = Double.parseDouble(value);
            LogUtils.D("reportWithDraw action,taskId is:" + taskId + "value is :" + realValue);
            EmbedSDK.reportWithDraw(sContext, taskId, realValue);
        }catch (JSONException | NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * 匹配游戏上报
     */
    public static void wGameMatchEvent() {
        try {
            LogUtils.D("send action w_game_match..");
            // Sends no extra parameters; any exception from the SDK call is caught and printed.
            EmbedSDK.reportCustomEvent(sContext,"w_game_match", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
