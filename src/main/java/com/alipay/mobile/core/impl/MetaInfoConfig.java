/*
 * Supplies a fixed catalogue of framework component descriptions, keyed by module package string,
 * plus a constant region value. The descriptions cover services, applications, broadcast
 * receivers, pipeline valves and package entries. Both public query methods are synchronized and
 * first call initDescriptions, which fills mDescriptionMap once through insertDescription; after
 * that the map is only read. getDescriptions returns a new map with new lists that hold the same
 * description objects, so callers can rearrange results without changing the shared catalogue.
 * Nothing is loaded from outside, so changing the catalogue means editing the insert sequence in
 * initDescriptions.
 */
package com.alipay.mobile.core.impl;

import android.support.annotation.NonNull;

import com.alipay.mobile.common.region.api.Region;
import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.PackageDescription;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.msg.BroadcastReceiverDescription;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Overrides hasDescriptions and getDescriptions from MetaInfoCfg and adds getRegion. The lazily
 * built catalogue lives in the two fields below, and both are read and written only while the
 * synchronized overrides hold this instance's lock.
 */
public class MetaInfoConfig extends MetaInfoCfg {
    /**
     * Becomes true at the start of the first initDescriptions run and never returns to false. It
     * is touched only inside methods synchronized on this instance, so every caller sees the value
     * written by an earlier caller.
     */
    private boolean mInited = false;
    /**
     * Maps a module package string to its descriptions in insertion order. The map type allows
     * concurrent reads, but its ArrayList values are plain lists that are changed only during
     * initialization under the instance lock and are never handed out directly.
     */
    private final Map<String, List<MicroDescription<?>>> mDescriptionMap = new ConcurrentHashMap<>();
    /**
     * Builds the catalogue on first use, then reports whether any module key exists. Every insert
     * in initDescriptions passes a non-null string literal and a newly constructed description, so
     * once initialization has run this returns true.
     */
    @Override
    public synchronized boolean hasDescriptions() {
        initDescriptions();
        // A key is added only together with its first description, so the key count here is also
        // the number of modules with at least one entry.
        return mDescriptionMap.size() > 0;
    }
    /**
     * Returns a snapshot: a new map whose lists are new ArrayLists holding the same description
     * objects as the catalogue. For example, the module that receives desc8 through desc14 maps to
     * a seven-element list; the returned map holds a separate seven-element list with those same
     * objects in the same order, so removing one from it leaves mDescriptionMap unchanged.
     */
    @Override
    public synchronized Map<String, List<MicroDescription<?>>> getDescriptions() {
        // This call must come before the loop; without it the first caller would copy a map that
        // is still empty.
        initDescriptions();
        // A new map is built on each call, so two callers never share one result. Its key
        // iteration order follows the hash table, not the order in which modules were inserted.
        Map<String, List<MicroDescription<?>>> tmp = new ConcurrentHashMap<>();
        // The loop runs while the lock is held, so no insert can change a list partway through the
        // copy.
        for (Map.Entry<String, List<MicroDescription<?>>> entry : mDescriptionMap.entrySet()) {
            String modulePkg = entry.getKey();
            List<MicroDescription<?>> list = entry.getValue();

            if (modulePkg == null || modulePkg.length() < 0 || list == null || list.size() < 0) {
                continue;
            }

            // tmp starts empty and the source keys are distinct, so each key arrives here with no
            // list yet and gets a new ArrayList of its own.
            List<MicroDescription<?>> val = tmp.get(modulePkg);
            if (val == null) {
                val = new ArrayList<>();
            }

            // addAll copies references, not descriptions. A caller that changes a description
            // object through the returned list also changes the one held by the catalogue.
            val.addAll(list);
            tmp.put(modulePkg, val);
        }
        return tmp;
    }
    /**
     * Returns a fixed region string that does not depend on the catalogue. Unlike the two
     * overrides, it is not synchronized and never triggers initDescriptions. The NonNull
     * annotation states that callers get a non-null String, which the literal satisfies.
     */
    @Region
    @NonNull
    public String getRegion() {
        return "CN";
    }
    /**
     * Appends desc to the list for modulePkg, creating and registering that list the first time
     * the key is used. Entries are not de-duplicated, so inserting the same class twice yields two
     * entries. A null module string or null description returns without adding anything.
     */
    private void insertDescription(String modulePkg, MicroDescription<?> desc) {
        if (modulePkg == null || modulePkg.length() < 0 || desc == null) {
            return;
        }
        // The separate get and put are not atomic. They cannot race because every call comes from
        // initDescriptions, which runs only while the synchronized public methods hold the lock.
        List<MicroDescription<?>> list = mDescriptionMap.get(modulePkg);
        if (list == null) {
            list = new ArrayList<>();
            mDescriptionMap.put(modulePkg, list);
        }
        // ArrayList keeps insertion order, so each module's list matches the order of the insert
        // calls below.
        list.add(desc);
    }
    // Registers the built-in descriptions once, grouped by module package.
    private void initDescriptions() {
        // Both hasDescriptions and getDescriptions call this every time, so the early return is
        // what keeps later calls from rebuilding anything.
        if (mInited)
            return;
        // The flag is set before the first insert, so any later call stops at the check above and
        // never appends a second copy of each entry.
        mInited = true;
        // modulePkg is reassigned before each module's group. Each insert uses the value current
        // at that point, so a description belongs to whichever assignment last preceded it.
        String modulePkg = "android-phone-wallet-nebulauc";
        // A ServiceDescription pairs an implementation class name with the interface name it is
        // listed under, plus a lazy flag. The names are plain strings, and nothing in this class
        // checks that those classes exist.
        ServiceDescription desc0 = new ServiceDescription();
        desc0.setClassName("com.alipay.mobile.nebulauc.impl.UcServiceImpl");
        desc0.setInterfaceClass("com.alipay.mobile.h5container.service.UcService");
        // The lazy flag is only stored here; what it changes is decided by whatever reads the
        // description.
        desc0.setLazy(false);
        insertDescription(modulePkg, desc0);
        // This is a new module key. The four services, two receivers and one valve up to the next
        // reassignment all go into this key's list, in this order.
        modulePkg = "android-phone-securitycommon-aliupgrade";
        ServiceDescription desc1 = new ServiceDescription();
        desc1.setClassName("com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl");
        desc1.setInterfaceClass("com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService");
        desc1.setLazy(true);
        insertDescription(modulePkg, desc1);
        ServiceDescription desc2 = new ServiceDescription();
        desc2.setClassName("com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl");
        desc2.setInterfaceClass("com.alipay.mobile.android.security.upgrade.service.UpdateServices");
        desc2.setLazy(true);
        insertDescription(modulePkg, desc2);
        ServiceDescription desc3 = new ServiceDescription();
        desc3.setClassName("com.alipay.mobile.android.security.upgrade.download.normal.impl.UpgradeExternalDownloadManagerImpl");
        desc3.setInterfaceClass("com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager");
        desc3.setLazy(true);
        insertDescription(modulePkg, desc3);
        ServiceDescription desc4 = new ServiceDescription();
        desc4.setClassName("com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadServiceImpl");
        desc4.setInterfaceClass("com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService");
        desc4.setLazy(true);
        insertDescription(modulePkg, desc4);
        // A BroadcastReceiverDescription holds a receiver class name and the message codes it
        // listens for, as a String array.
        BroadcastReceiverDescription desc5 = new BroadcastReceiverDescription();
        desc5.setClassName("com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadStatusReceiver");
        // The trailing comma in the array initializer is legal Java and adds no element, so this
        // array has length one.
        desc5.setMsgCode(new String[]{"com.alipay.android.EXT_DOWNLOAD_EVENT_FILTER",});
        insertDescription(modulePkg, desc5);
        BroadcastReceiverDescription desc6 = new BroadcastReceiverDescription();
        desc6.setClassName("com.alipay.mobile.android.security.upgrade.receiver.UpgradeBroadcastReceiver");
        // This receiver has five message codes. Several of them are also listed by receivers in
        // other modules, and each registration stays a separate entry in its own module's list.
        desc6.setMsgCode(new String[]{"com.alipay.mobile.about.UPDATE_CLIENT","com.alipay.security.login","com.alipay.mobile.LAUNCHER_STATUS_CHANGED","com.alipay.mobile.framework.ACTIVITY_DESTROY","com.alipay.mobile.framework.ACTIVITY_RESUME",});
        insertDescription(modulePkg, desc6);
        // A ValveDescription names a class, the pipeline it joins, a thread name and an integer
        // weight. Valves from different modules can name the same pipeline string.
        ValveDescription desc7 = new ValveDescription();
        desc7.setClassName("com.alipay.mobile.android.security.upgrade.valve.DeletePackageValve");
        // No other valve in the catalogue uses this pipeline string.
        desc7.setPipelineName("com.alipay.mobile.framework.SECOND");
        desc7.setThreadName("DeletePackageValve");
        desc7.setWeight(0);
        insertDescription(modulePkg, desc7);
        // The next module holds six lazy services followed by one valve.
        modulePkg = "android-phone-mobilesdk-commonbizservice";
        ServiceDescription desc8 = new ServiceDescription();
        desc8.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceImpl");
        desc8.setInterfaceClass("com.alipay.mobile.base.config.ConfigService");
        desc8.setLazy(true);
        insertDescription(modulePkg, desc8);
        ServiceDescription desc9 = new ServiceDescription();
        desc9.setClassName("com.alipay.mobile.base.config.impl.ConfigRegisterServiceImpl");
        desc9.setInterfaceClass("com.alipay.mobile.base.config.ConfigRegisterService");
        desc9.setLazy(true);
        insertDescription(modulePkg, desc9);
        ServiceDescription desc10 = new ServiceDescription();
        desc10.setClassName("com.alipay.mobile.base.stepdetect.impl.StepDetectServiceImpl");
        desc10.setInterfaceClass("com.alipay.mobile.framework.service.StepDetectService");
        desc10.setLazy(true);
        insertDescription(modulePkg, desc10);
        ServiceDescription desc11 = new ServiceDescription();
        desc11.setClassName("com.alipay.mobile.common.cleancache.impl.CacheCleanerServiceImpl");
        desc11.setInterfaceClass("com.alipay.mobile.common.cleancache.CacheCleanerService");
        desc11.setLazy(true);
        insertDescription(modulePkg, desc11);
        ServiceDescription desc12 = new ServiceDescription();
        desc12.setClassName("com.alipay.mobile.base.notify.NotifyBellServiceImpl");
        desc12.setInterfaceClass("com.alipay.mobile.framework.service.notify.NotifyBellService");
        desc12.setLazy(true);
        insertDescription(modulePkg, desc12);
        ServiceDescription desc13 = new ServiceDescription();
        desc13.setClassName("com.alipay.mobile.base.textsize.TextSizeServiceImpl");
        desc13.setInterfaceClass("com.alipay.mobile.framework.service.textsize.TextSizeService");
        desc13.setLazy(true);
        insertDescription(modulePkg, desc13);
        ValveDescription desc14 = new ValveDescription();
        desc14.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceValve");
        // Valves desc14, desc20, desc30, desc51, desc55, desc75, desc81, desc89 and desc90 share
        // this pipeline string. Their weights range from 0 up to Integer.MAX_VALUE.
        desc14.setPipelineName("com.alipay.mobile.client.STARTED");
        desc14.setThreadName("ConfigServiceValve");
        desc14.setWeight(0);
        insertDescription(modulePkg, desc14);
        // This module holds a single service with lazy set to false.
        modulePkg = "android-phone-wallet-nebulaappcenter";
        ServiceDescription desc15 = new ServiceDescription();
        desc15.setClassName("com.alipay.mobile.nebulaappcenter.H5AppCenterServiceImpl");
        desc15.setInterfaceClass("com.alipay.mobile.h5container.service.H5AppCenterService");
        desc15.setLazy(false);
        insertDescription(modulePkg, desc15);
        modulePkg = "com-mpaas-nebula-adapter-mpaasnebulaadapter";
        // An ApplicationDescription ties an app id string to an application class name. The id is
        // stored as given and is not parsed or checked for uniqueness here.
        ApplicationDescription desc16 = new ApplicationDescription();
        desc16.setClassName("com.mpaas.nebula.application.MiniOpenCardApp");
        desc16.setAppId("20000021");
        insertDescription(modulePkg, desc16);
        ServiceDescription desc17 = new ServiceDescription();
        desc17.setClassName("com.mpaas.nebula.service.NebulaAdapterInitServiceImpl");
        desc17.setInterfaceClass("com.mpaas.nebula.service.NebulaAdapterInitService");
        desc17.setLazy(false);
        insertDescription(modulePkg, desc17);
        // This module mixes an application, a non-lazy service and two valves on two different
        // pipeline strings.
        modulePkg = "com-wit-ccpm-nebula-nebula";
        ApplicationDescription desc18 = new ApplicationDescription();
        desc18.setClassName("com.dortatra.ccpm.nebula.MicroAppEntry");
        desc18.setAppId("33330006");
        insertDescription(modulePkg, desc18);
        ServiceDescription desc19 = new ServiceDescription();
        desc19.setClassName("com.dortatra.ccpm.nebula.H5NebulaInitServiceImpl");
        desc19.setInterfaceClass("com.dortatra.ccpm.nebula.H5NebulaInitService");
        desc19.setLazy(false);
        insertDescription(modulePkg, desc19);
        ValveDescription desc20 = new ValveDescription();
        desc20.setClassName("com.dortatra.ccpm.nebula.pipeline.H5JSApiPipeLine");
        desc20.setPipelineName("com.alipay.mobile.client.STARTED");
        desc20.setThreadName("H5JSApiPipeline");
        // desc55 has the same weight of 10 on the same pipeline string. Equal weights are stored
        // side by side, and nothing here breaks the tie.
        desc20.setWeight(10);
        insertDescription(modulePkg, desc20);
        ValveDescription desc21 = new ValveDescription();
        desc21.setClassName("com.dortatra.ccpm.nebula.pipeline.PresetAmrPipeline");
        // Valves desc21, desc37, desc64 and desc80 share the pipeline string ending in INITED.
        desc21.setPipelineName("com.alipay.mobile.framework.INITED");
        desc21.setThreadName("PresetH5AmrPipeline");
        desc21.setWeight(0);
        insertDescription(modulePkg, desc21);
        // This module holds one application and one non-lazy service.
        modulePkg = "android-phone-mobilecommon-share";
        ApplicationDescription desc22 = new ApplicationDescription();
        desc22.setClassName("com.alipay.android.shareassist.ShareAssistApp");
        desc22.setAppId("10000012");
        insertDescription(modulePkg, desc22);
        ServiceDescription desc23 = new ServiceDescription();
        desc23.setClassName("com.alipay.mobile.framework.service.impl.ShareServiceImpl");
        desc23.setInterfaceClass("com.alipay.mobile.framework.service.ShareService");
        desc23.setLazy(false);
        insertDescription(modulePkg, desc23);
        // This module holds only a receiver, with one code that also appears in the arrays of
        // desc6, desc82 and desc87.
        modulePkg = "com-mpaas-configservice-adapter-mpaasconfigserviceadapter";
        BroadcastReceiverDescription desc24 = new BroadcastReceiverDescription();
        desc24.setClassName("com.mpaas.configservice.adapter.ConfigUpdateBroadCastReceiver");
        desc24.setMsgCode(new String[]{"com.alipay.mobile.framework.ACTIVITY_RESUME",});
        insertDescription(modulePkg, desc24);
        // This module holds five lazy services plus one valve whose thread name is the same string
        // as its class name.
        modulePkg = "android-phone-wallet-beehive";
        ServiceDescription desc25 = new ServiceDescription();
        desc25.setClassName("com.alipay.mobile.beehive.global.impl.BeehiveServiceImpl");
        desc25.setInterfaceClass("com.alipay.mobile.beehive.api.BeehiveService");
        desc25.setLazy(true);
        insertDescription(modulePkg, desc25);
        ServiceDescription desc26 = new ServiceDescription();
        desc26.setClassName("com.alipay.mobile.beehive.service.impl.BeehiveTransformServiceImpl");
        desc26.setInterfaceClass("com.alipay.mobile.beehive.service.BeehiveTransformService");
        desc26.setLazy(true);
        insertDescription(modulePkg, desc26);
        ServiceDescription desc27 = new ServiceDescription();
        desc27.setClassName("com.alipay.mobile.beehive.service.impl.FinChannelIconServiceImpl");
        desc27.setInterfaceClass("com.alipay.mobile.beehive.service.FinChannelIconService");
        desc27.setLazy(true);
        insertDescription(modulePkg, desc27);
        ServiceDescription desc28 = new ServiceDescription();
        desc28.setClassName("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogServiceImpl");
        desc28.setInterfaceClass("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogService");
        desc28.setLazy(true);
        insertDescription(modulePkg, desc28);
        ServiceDescription desc29 = new ServiceDescription();
        desc29.setClassName("com.alipay.mobile.beehive.imagebase.service.impl.BeeImageServiceImpl");
        desc29.setInterfaceClass("com.alipay.mobile.beehive.imagebase.service.BeeImageService");
        desc29.setLazy(true);
        insertDescription(modulePkg, desc29);
        ValveDescription desc30 = new ValveDescription();
        desc30.setClassName("com.alipay.mobile.beehive.compositeui.app.InitTask");
        desc30.setPipelineName("com.alipay.mobile.client.STARTED");
        desc30.setThreadName("com.alipay.mobile.beehive.compositeui.app.InitTask");
        desc30.setWeight(0);
        insertDescription(modulePkg, desc30);
        // This module holds one application and one lazy service.
        modulePkg = "android-phone-wallet-beecapture";
        ApplicationDescription desc31 = new ApplicationDescription();
        desc31.setClassName("com.alipay.mobile.beehive.capture.CaptureApp");
        desc31.setAppId("20000911");
        insertDescription(modulePkg, desc31);
        ServiceDescription desc32 = new ServiceDescription();
        desc32.setClassName("com.alipay.mobile.beehive.capture.service.impl.CaptureServiceImpl");
        desc32.setInterfaceClass("com.alipay.mobile.beehive.capture.service.CaptureService");
        desc32.setLazy(true);
        insertDescription(modulePkg, desc32);
        // This module holds a package entry, two applications, a receiver and a valve, inserted in
        // that order.
        modulePkg = "android-phone-mobilecommon-dynamicrelease";
        // A PackageDescription stores a literal class-name value and carries its data in the info
        // array; desc86 repeats the same pattern for another module.
        PackageDescription desc33 = new PackageDescription();
        desc33.setClassName("package_name");
        desc33.setInfo(new String[]{"com.alipay.android.phone.mobilecommon.dynamicrelease",});
        insertDescription(modulePkg, desc33);
        ApplicationDescription desc34 = new ApplicationDescription();
        desc34.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.barcode.DynamicReleaseApp");
        desc34.setAppId("21000001");
        insertDescription(modulePkg, desc34);
        ApplicationDescription desc35 = new ApplicationDescription();
        desc35.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.bundledownload.BundleDownloadApp");
        desc35.setAppId("21000002");
        insertDescription(modulePkg, desc35);
        BroadcastReceiverDescription desc36 = new BroadcastReceiverDescription();
        desc36.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.RealTimeReceiver");
        // This array has four codes. Two of them, the ones ending in USERLEAVEHINT and
        // BROUGHT_TO_FOREGROUND, also appear in desc52's array.
        desc36.setMsgCode(new String[]{"com.alipay.mobile.client.CONFIG_CHANGE","com.alipay.mobile.framework.USERLEAVEHINT","com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND","mpaas.perf.judge.event.enterIdle",});
        insertDescription(modulePkg, desc36);
        ValveDescription desc37 = new ValveDescription();
        desc37.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.InitTask");
        desc37.setPipelineName("com.alipay.mobile.framework.INITED");
        desc37.setThreadName("dynamicrelease.InitTask");
        desc37.setWeight(0);
        insertDescription(modulePkg, desc37);
        // This module holds a single lazy service.
        modulePkg = "android-phone-wallet-nebulaconfig";
        ServiceDescription desc38 = new ServiceDescription();
        desc38.setClassName("com.alipay.mobile.nebulaconfig.service.H5ConfigServiceImpl");
        desc38.setInterfaceClass("com.alipay.mobile.h5container.service.H5ConfigService");
        desc38.setLazy(true);
        insertDescription(modulePkg, desc38);
        // desc39 through desc44 reuse one application class with six different app ids.
        // insertDescription keeps all six as separate entries, so this module's list ends with
        // nine entries after the two other applications and the service.
        modulePkg = "android-phone-wallet-nebula";
        ApplicationDescription desc39 = new ApplicationDescription();
        desc39.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc39.setAppId("20000067");
        insertDescription(modulePkg, desc39);
        ApplicationDescription desc40 = new ApplicationDescription();
        desc40.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc40.setAppId("20000095");
        insertDescription(modulePkg, desc40);
        ApplicationDescription desc41 = new ApplicationDescription();
        desc41.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc41.setAppId("20000096");
        insertDescription(modulePkg, desc41);
        ApplicationDescription desc42 = new ApplicationDescription();
        desc42.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc42.setAppId("20000097");
        insertDescription(modulePkg, desc42);
        ApplicationDescription desc43 = new ApplicationDescription();
        desc43.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc43.setAppId("20000098");
        insertDescription(modulePkg, desc43);
        ApplicationDescription desc44 = new ApplicationDescription();
        desc44.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
        desc44.setAppId("20000099");
        insertDescription(modulePkg, desc44);
        ApplicationDescription desc45 = new ApplicationDescription();
        desc45.setClassName("com.alipay.mobile.nebulacore.wallet.H5BugMeDevApp");
        desc45.setAppId("20001101");
        insertDescription(modulePkg, desc45);
        ApplicationDescription desc46 = new ApplicationDescription();
        desc46.setClassName("com.alipay.mobile.nebulacore.pushbiz.H5PushBizApp");
        desc46.setAppId("20001111");
        insertDescription(modulePkg, desc46);
        // The only service in this module, with lazy set to false.
        ServiceDescription desc47 = new ServiceDescription();
        desc47.setClassName("com.alipay.mobile.nebulacore.wallet.H5ServiceImpl");
        desc47.setInterfaceClass("com.alipay.mobile.h5container.service.H5Service");
        desc47.setLazy(false);
        insertDescription(modulePkg, desc47);
        // This module holds two lazy services.
        modulePkg = "android-phone-scancode-bqcscanservice";
        ServiceDescription desc48 = new ServiceDescription();
        desc48.setClassName("com.alipay.mobile.bqcscanservice.impl.BQCScanServiceImpl");
        desc48.setInterfaceClass("com.alipay.mobile.bqcscanservice.BQCScanService");
        desc48.setLazy(true);
        insertDescription(modulePkg, desc48);
        ServiceDescription desc49 = new ServiceDescription();
        desc49.setClassName("com.alipay.mobile.scan.arplatform.service.ScanBridgeImpl");
        desc49.setInterfaceClass("com.alipay.mobile.scan.arplatform.service.ScanBridge");
        desc49.setLazy(true);
        insertDescription(modulePkg, desc49);
        // This module holds a single lazy service.
        modulePkg = "android-phone-scancode-mascanengine";
        ServiceDescription desc50 = new ServiceDescription();
        desc50.setClassName("com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl");
        desc50.setInterfaceClass("com.alipay.mobile.mascanengine.MaScanEngineService");
        desc50.setLazy(true);
        insertDescription(modulePkg, desc50);
        // This module holds one valve and one receiver.
        modulePkg = "com-mpaas-mas-adapter-mpaasmasadapter";
        ValveDescription desc51 = new ValveDescription();
        desc51.setClassName("com.mpaas.mas.adapter.ClientLaunchValve");
        desc51.setPipelineName("com.alipay.mobile.client.STARTED");
        desc51.setThreadName("ReportClientLaunchValve");
        // Integer.MAX_VALUE is the largest int. desc89 has the same weight on the same pipeline
        // string.
        desc51.setWeight(Integer.MAX_VALUE);
        insertDescription(modulePkg, desc51);
        BroadcastReceiverDescription desc52 = new BroadcastReceiverDescription();
        desc52.setClassName("com.mpaas.mas.adapter.AppLifecycleReceiver");
        desc52.setMsgCode(new String[]{"com.alipay.mobile.framework.USERLEAVEHINT","com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND",});
        insertDescription(modulePkg, desc52);
        // Grouping follows modulePkg alone, so this receiver belongs to this key whatever package
        // its class name shows.
        modulePkg = "android-phone-mobilesdk-logging";
        BroadcastReceiverDescription desc53 = new BroadcastReceiverDescription();
        desc53.setClassName("com.mpaas.certification.CertificationReceiver");
        desc53.setMsgCode(new String[]{"com.alipay.mobile.framework.USERLEAVEHINT",});
        insertDescription(modulePkg, desc53);
        // This module holds a non-lazy service and a valve.
        modulePkg = "android-phone-wallet-nebulaappproxy";
        ServiceDescription desc54 = new ServiceDescription();
        desc54.setClassName("com.alipay.mobile.nebulaappproxy.ipc.H5EventHandlerServiceImpl");
        desc54.setInterfaceClass("com.alipay.mobile.h5container.service.H5EventHandlerService");
        desc54.setLazy(false);
        insertDescription(modulePkg, desc54);
        ValveDescription desc55 = new ValveDescription();
        desc55.setClassName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
        desc55.setPipelineName("com.alipay.mobile.client.STARTED");
        desc55.setThreadName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
        // This matches desc20's weight of 10 on the same pipeline string.
        desc55.setWeight(10);
        insertDescription(modulePkg, desc55);
        // This module holds a single lazy service.
        modulePkg = "android-phone-wallet-beephoto";
        ServiceDescription desc56 = new ServiceDescription();
        desc56.setClassName("com.alipay.mobile.beehive.service.impl.PhotoServiceImpl");
        desc56.setInterfaceClass("com.alipay.mobile.beehive.service.PhotoService");
        desc56.setLazy(true);
        insertDescription(modulePkg, desc56);
        // This module holds five services, four with lazy false and one with lazy true, followed
        // by one receiver.
        modulePkg = "android-phone-mobilecommon-lbs";
        ServiceDescription desc57 = new ServiceDescription();
        desc57.setClassName("com.alipay.mobilelbs.biz.impl.GeocodeServiceImpl");
        desc57.setInterfaceClass("com.alipay.mobile.framework.service.GeocodeService");
        desc57.setLazy(false);
        insertDescription(modulePkg, desc57);
        ServiceDescription desc58 = new ServiceDescription();
        desc58.setClassName("com.alipay.mobilelbs.biz.impl.GeofenceServiceImpl");
        desc58.setInterfaceClass("com.alipay.mobile.framework.service.GeofenceService");
        desc58.setLazy(false);
        insertDescription(modulePkg, desc58);
        ServiceDescription desc59 = new ServiceDescription();
        desc59.setClassName("com.alipay.mobilelbs.biz.impl.IndoorLocationServiceImpl");
        desc59.setInterfaceClass("com.alipay.mobile.framework.service.IndoorLocationService");
        desc59.setLazy(false);
        insertDescription(modulePkg, desc59);
        ServiceDescription desc60 = new ServiceDescription();
        desc60.setClassName("com.alipay.mobilelbs.biz.impl.LBSInfoServiceImpl");
        desc60.setInterfaceClass("com.alipay.mobile.framework.service.LBSInfoService");
        desc60.setLazy(true);
        insertDescription(modulePkg, desc60);
        ServiceDescription desc61 = new ServiceDescription();
        desc61.setClassName("com.alipay.mobilelbs.biz.impl.LBSLocationManagerServiceImpl");
        desc61.setInterfaceClass("com.alipay.mobile.framework.service.LBSLocationManagerService");
        desc61.setLazy(false);
        insertDescription(modulePkg, desc61);
        BroadcastReceiverDescription desc62 = new BroadcastReceiverDescription();
        desc62.setClassName("com.alipay.mobilelbs.biz.core.LBSLocalReceiver");
        desc62.setMsgCode(new String[]{"com.alipay.mobile.framework.USERLEAVEHINT",});
        insertDescription(modulePkg, desc62);
        // This module holds a receiver whose code also appears in desc36's array, and a valve of
        // maximum weight on the INITED pipeline string.
        modulePkg = "android-phone-mobilecommon-cloudfix";
        BroadcastReceiverDescription desc63 = new BroadcastReceiverDescription();
        // Its simple class name matches desc36's, but the package differs, so the two are separate
        // entries under separate keys.
        desc63.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch.RealTimeReceiver");
        desc63.setMsgCode(new String[]{"com.alipay.mobile.client.CONFIG_CHANGE",});
        insertDescription(modulePkg, desc63);
        ValveDescription desc64 = new ValveDescription();
        desc64.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.ExceptionFilterValve");
        desc64.setPipelineName("com.alipay.mobile.framework.INITED");
        desc64.setThreadName("register_cloudfix_exception_filter");
        desc64.setWeight(Integer.MAX_VALUE);
        insertDescription(modulePkg, desc64);
        // This module holds nine lazy services, then one application and one valve, in that order.
        modulePkg = "android-phone-mobilecommon-multimediabiz";
        ServiceDescription desc65 = new ServiceDescription();
        desc65.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaImageServiceImpl");
        desc65.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService");
        desc65.setLazy(true);
        insertDescription(modulePkg, desc65);
        ServiceDescription desc66 = new ServiceDescription();
        desc66.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.AudioServiceImpl");
        desc66.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaAudioService");
        desc66.setLazy(true);
        insertDescription(modulePkg, desc66);
        ServiceDescription desc67 = new ServiceDescription();
        desc67.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVideoServiceImpl");
        desc67.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService");
        desc67.setLazy(true);
        insertDescription(modulePkg, desc67);
        ServiceDescription desc68 = new ServiceDescription();
        desc68.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.FileServiceImpl");
        desc68.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService");
        desc68.setLazy(true);
        insertDescription(modulePkg, desc68);
        ServiceDescription desc69 = new ServiceDescription();
        desc69.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaMaterialServiceImpl");
        desc69.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaMaterialService");
        desc69.setLazy(true);
        insertDescription(modulePkg, desc69);
        ServiceDescription desc70 = new ServiceDescription();
        desc70.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.ImageProcessorImpl");
        desc70.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor");
        desc70.setLazy(true);
        insertDescription(modulePkg, desc70);
        ServiceDescription desc71 = new ServiceDescription();
        desc71.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.CacheServiceImpl");
        desc71.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService");
        desc71.setLazy(true);
        insertDescription(modulePkg, desc71);
        ServiceDescription desc72 = new ServiceDescription();
        desc72.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.APMToolServiceImpl");
        desc72.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService");
        desc72.setLazy(true);
        insertDescription(modulePkg, desc72);
        ServiceDescription desc73 = new ServiceDescription();
        desc73.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVoiceServiceImpl");
        desc73.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVoiceService");
        desc73.setLazy(true);
        insertDescription(modulePkg, desc73);
        ApplicationDescription desc74 = new ApplicationDescription();
        desc74.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.live.LiveLaunchApp");
        desc74.setAppId("20001072");
        insertDescription(modulePkg, desc74);
        ValveDescription desc75 = new ValveDescription();
        desc75.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.pipeline.APMPipelineTask");
        desc75.setPipelineName("com.alipay.mobile.client.STARTED");
        desc75.setThreadName("apm-init-pipeline");
        desc75.setWeight(0);
        insertDescription(modulePkg, desc75);
        // This module holds a single lazy service.
        modulePkg = "android-phone-wallet-scanexport";
        ServiceDescription desc76 = new ServiceDescription();
        desc76.setClassName("com.alipay.mobile.scansdk.service.ScanServiceImpl");
        desc76.setInterfaceClass("com.alipay.android.phone.scancode.export.ScanService");
        desc76.setLazy(true);
        insertDescription(modulePkg, desc76);
        // This module holds three lazy services. The third one's class sits in a different package
        // from the first two, but grouping still follows modulePkg only.
        modulePkg = "com-mpaas-mpaasadapter-commonbiz";
        ServiceDescription desc77 = new ServiceDescription();
        desc77.setClassName("com.alipay.mobile.mpaasadapter.MPaaSAuthAdapter");
        desc77.setInterfaceClass("com.alipay.mobile.framework.service.common.IAuthService");
        desc77.setLazy(true);
        insertDescription(modulePkg, desc77);
        ServiceDescription desc78 = new ServiceDescription();
        desc78.setClassName("com.alipay.mobile.mpaasadapter.SchemeServiceImpl");
        desc78.setInterfaceClass("com.alipay.mobile.framework.service.common.SchemeService");
        desc78.setLazy(true);
        insertDescription(modulePkg, desc78);
        ServiceDescription desc79 = new ServiceDescription();
        desc79.setClassName("com.alipay.android.launcher.TaskDispatchServiceImpl");
        desc79.setInterfaceClass("com.alipay.android.launcher.TaskDispatchService");
        desc79.setLazy(true);
        insertDescription(modulePkg, desc79);
        // This module holds two weight-0 valves, one on the INITED pipeline string and one on the
        // STARTED string, then a receiver with seven codes.
        modulePkg = "android-phone-mobilesdk-liteprocess";
        ValveDescription desc80 = new ValveDescription();
        desc80.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline");
        desc80.setPipelineName("com.alipay.mobile.framework.INITED");
        desc80.setThreadName("LiteProcessStarter");
        desc80.setWeight(0);
        insertDescription(modulePkg, desc80);
        ValveDescription desc81 = new ValveDescription();
        desc81.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline2");
        desc81.setPipelineName("com.alipay.mobile.client.STARTED");
        desc81.setThreadName("LiteProcessStarter2");
        desc81.setWeight(0);
        insertDescription(modulePkg, desc81);
        BroadcastReceiverDescription desc82 = new BroadcastReceiverDescription();
        desc82.setClassName("com.alipay.mobile.liteprocess.HostInfoReceiver");
        // The trailing comma adds no element, so this array holds seven codes. That is the largest
        // receiver array in the catalogue.
        desc82.setMsgCode(new String[]{"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND","com.alipay.mobile.framework.USERLEAVEHINT","com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED","com.alipay.mobile.framework.ACTIVITY_RESUME","com.alipay.security.logout","com.alipay.security.login","com.alipay.android.broadcast.FORCE_LOGOUT_ACTION",});
        insertDescription(modulePkg, desc82);
        // This module holds three lazy services.
        modulePkg = "android-phone-wallet-apble";
        ServiceDescription desc83 = new ServiceDescription();
        desc83.setClassName("com.alipay.android.phone.bluetoothsdk.BleServiceImpl");
        desc83.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.BleService");
        desc83.setLazy(true);
        insertDescription(modulePkg, desc83);
        ServiceDescription desc84 = new ServiceDescription();
        desc84.setClassName("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleServiceImpl");
        desc84.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleService");
        desc84.setLazy(true);
        insertDescription(modulePkg, desc84);
        ServiceDescription desc85 = new ServiceDescription();
        desc85.setClassName("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconServiceImpl");
        desc85.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconService");
        desc85.setLazy(true);
        insertDescription(modulePkg, desc85);
        // This is the last module: a package entry, two receivers and two valves, all on one key.
        modulePkg = "android-phone-mobilesdk-tianyanadapter";
        PackageDescription desc86 = new PackageDescription();
        desc86.setClassName("package_name");
        desc86.setInfo(new String[]{"com.alipay.android.phone.mobilesdk.tianyanadapter",});
        insertDescription(modulePkg, desc86);
        BroadcastReceiverDescription desc87 = new BroadcastReceiverDescription();
        desc87.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorLocalReceiver");
        desc87.setMsgCode(new String[]{"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND","com.alipay.mobile.framework.USERLEAVEHINT","com.alipay.mobile.framework.ACTIVITY_RESUME","com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED",});
        insertDescription(modulePkg, desc87);
        BroadcastReceiverDescription desc88 = new BroadcastReceiverDescription();
        desc88.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingLocalReceiver");
        desc88.setMsgCode(new String[]{"com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND","com.alipay.mobile.framework.USERLEAVEHINT","com.alipay.android.broadcast.SEND_FEEDBACK",});
        insertDescription(modulePkg, desc88);
        ValveDescription desc89 = new ValveDescription();
        desc89.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorPipelineValve");
        desc89.setPipelineName("com.alipay.mobile.client.STARTED");
        desc89.setThreadName("MonitorPipelineValve");
        // desc51 has the same maximum weight on the same pipeline string.
        desc89.setWeight(Integer.MAX_VALUE);
        insertDescription(modulePkg, desc89);
        ValveDescription desc90 = new ValveDescription();
        desc90.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingPipelineValve");
        desc90.setPipelineName("com.alipay.mobile.client.STARTED");
        desc90.setThreadName("LoggingPipelineValve");
        // 2147483646 equals Integer.MAX_VALUE minus one, so among valves on this pipeline string
        // only desc51 and desc89 have a higher weight value. Which weight runs first is decided by
        // whatever reads the descriptions.
        desc90.setWeight(2147483646);
        insertDescription(modulePkg, desc90);
    }
}
