/*
 * onCreate sets up the list view and adapter, then starts DebugInfoTask on a new thread with this
 * activity. collectInfoItems builds the rows as an ordered list in which each section header is
 * followed by that SDK's info rows. Each SDK probe has its own catch of Exception and Error. A
 * library left out of the build therefore yields fallback text for its row, and the rest of the
 * list is still built.
 */
package com.fenvitro.unified.sdk.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.tornerel.ads.core.api.TorneRelAds;
import com.fenvitro.unified.antiaddiction.api.AntiAddiction;
import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.fenvitro.unified.sdk.c.SdkConfig;
import com.fenvitro.unified.sdk.d.model.InfoItem;
import com.fenvitro.unified.sdk.d.model.SectionItem;
import com.fenvitro.unified.sdk.h.WeChatHelper;
import com.fenvitro.unified.sdk.u.ApkSignature;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import udesk.core.UdeskConst;

/**
 * Debug screen that lists each bundled SDK's version and the keys from the fenviTro_config
 * resource.
 */
public class DebugActivity extends Activity {

    /**
     * Both fields are assigned in onCreate and are null before it runs.
     */
    public RecyclerView recyclerView;
    public DebugAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fenvitro_activity_debug);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DebugAdapter(this);

        // DebugInfoTask runs on a plain background thread and holds a reference to this activity.
        new Thread(new DebugInfoTask(this)).start();

    }

    /**
     * The app must define a string resource named fenviTro_config. If it is missing, getIdentifier
     * returns 0 and getString throws Resources.NotFoundException, which is not caught here.
     * FenviTro must also be initialised, because the result of getInitConfig() is used directly.
     */
    public static List<Object> collectInfoItems(DebugActivity activity) {
        List<Object> items = new ArrayList<>();

        Context mainContext = activity.getApplicationContext();
        Resources res = mainContext.getResources();

        // The name is looked up at runtime in the host app's package rather than through this
        // library's R class.
        int resId = res.getIdentifier("fenviTro_config", "string", mainContext.getPackageName());
        String fenviTroConfig = res.getString(resId);
        SdkConfig config = SdkConfig.parse(fenviTroConfig);

        items.add(new SectionItem("FenviTro"));

        items.add(new InfoItem("Sdk Version", FenviTro.getSdkVersion()));
        items.add(new InfoItem("Debug Mode", String.valueOf(FenviTro.getInitConfig().isDebugMode())));
        items.add(new InfoItem("Channel", String.valueOf(FenviTro.getInitConfig().getChannel())));

        items.add(new SectionItem("Umeng"));

        String umengSdkVersion;
        // The Umeng version shown is a fixed string. The isDebugLog call fails with
        // NoClassDefFoundError if the Umeng classes are absent at runtime, and the catch then
        // replaces the version with the fallback text.
        try {
            umengSdkVersion = "9.3.0";
            UMConfigure.isDebugLog();
        } catch (Exception | Error e) {
            e.printStackTrace();
            umengSdkVersion = "Get version failed, do you add Sdk?";
        }
        items.add(new InfoItem("Sdk Version", umengSdkVersion));
        items.add(new InfoItem("AppKey", config.umengAppKey));

        items.add(new SectionItem("AppsFlyer"));

        String appsFlyerSdkVersion;
        try {
            appsFlyerSdkVersion = AppsFlyerLib.getInstance().getSdkVersion();
        } catch (Exception | Error e) {
            e.printStackTrace();
            appsFlyerSdkVersion = "Get version failed, do you add Sdk?";
        }
        items.add(new InfoItem("Sdk Version", appsFlyerSdkVersion));
        items.add(new InfoItem("DevKey", config.appsFlyerDevKey));

        // The CHANNEL entry comes from the manifest meta-data. A missing bundle or any failure
        // gives an empty string, while a bundle without a string CHANNEL gives null.
        String manifestChannel;
        try {
            PackageManager pkgMgr = activity.getPackageManager();
            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;
            if (data != null) {
                manifestChannel = data.getString("CHANNEL");
            } else {
                manifestChannel = "";
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            manifestChannel = "";
        }
        items.add(new InfoItem("AndroidManifest CHANNEL", manifestChannel));

        items.add(new SectionItem("RangersAppLog"));

        String rangersSdkVersion;
        // A successful call only shows that AppLog is present, so a fixed message is shown and no
        // version is read.
        try {
            AppLog.getAbSdkVersion();
            rangersSdkVersion = "Sdk added, but can't get version";
        } catch (Exception | Error e) {
            e.printStackTrace();
            rangersSdkVersion = "Get version failed, do you add Sdk?";
        }
        items.add(new InfoItem("Sdk Version", rangersSdkVersion));
        items.add(new InfoItem("AppId", config.rangersAppId));
        items.add(new InfoItem("AppName", config.rangersAppName));

        // 游戏防沉迷
        items.add(new SectionItem("GameAntiAddiction"));

        String gaSdkVersion;
        try {

            gaSdkVersion = AntiAddiction.getSdkVersion();
        } catch (Exception | Error e) {
            e.printStackTrace();

            gaSdkVersion = "Get version failed, do you add Sdk?";
        }
        items.add(new InfoItem("Sdk Version", gaSdkVersion));
        items.add(new InfoItem("AppId", config.torneRelAppId)); // 采用 TorneRel 的 AppId

        items.add(new SectionItem("WeChat"));

        // One Sdk Version row is added on either path, from the try or from the catch.
        try {
            String weChatSdkVersion = WeChatHelper.getSdkVersion();
            items.add(new InfoItem("Sdk Version", weChatSdkVersion));
        } catch (Exception | Error e) {
            e.printStackTrace();
            items.add(new InfoItem("Sdk Version", "Get version failed, do you add Sdk?"));
        }

        items.add(new InfoItem("AppId", config.weChatAppId));

        items.add(new SectionItem("Udesk"));

        String udesk;
        try {
            // Reading a static field of a missing class throws NoClassDefFoundError, an Error,
            // which this catch handles.
            udesk =  UdeskConst.sdkversion;
        } catch (Exception | Error e) {
            e.printStackTrace();
            udesk = "Get version failed, do you add Sdk?";
        }
        items.add(new InfoItem("Sdk Version", udesk));
        items.add(new InfoItem("Domain", config.udeskDomain));
        items.add(new InfoItem("AppKey", config.udeskAppKey));
        items.add(new InfoItem("AppId", config.udeskAppId));

        items.add(new SectionItem("TorneRel"));

        String torneRelSdkVersion;
        try {
            torneRelSdkVersion = TorneRelAds.getSdkVersion();
        } catch (Exception | Error e) {
            e.printStackTrace();
            torneRelSdkVersion = "Get version failed, do you add Sdk?";
        }

        items.add(new InfoItem("Sdk Version", torneRelSdkVersion));
        items.add(new InfoItem("AppId", config.torneRelAppId));
        // These two rows pass a third argument, Check and Copy, which the other InfoItem rows
        // omit.
        items.add(new InfoItem("Mediation", "Click to check mediation", "Check"));
        items.add(new InfoItem("Apk KeyStore SHA1", ApkSignature.getSha1(activity), "Copy"));

        return items;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-activity context such as the
     * application context, which Android rejects without it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
