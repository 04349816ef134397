/*
 * Builds a fixed, in-code registry of framework descriptions (services, broadcast receivers,
 * pipeline valves, applications and packages) grouped under string keys, and serves it through the
 * configuration base class. The two synchronized query methods each call initDescriptions first,
 * which fills the shared map once through insertDescription. Because the map is private and
 * insertDescription is only called from that single pass, no entries are added afterwards.
 * getDescriptions hands back a new map with a new list per key, so callers can change what they
 * receive without touching the stored groups. Callers need no set call order, since whichever
 * query comes first performs the fill.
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
 * Region-specific subclass of MetaInfoCfg. Its description set is written out in initDescriptions
 * rather than read at runtime, and getRegion returns a constant that no field affects.
 */
public class MetaInfoConfig_CN extends MetaInfoCfg {
	/**
	 * Guards the one-time fill. It is read and written only inside initDescriptions, which runs
	 * only from the two synchronized methods, so the object's monitor serialises every access to
	 * it.
	 */
	private boolean mInited = false;
	
    /**
     * Maps a group key to its descriptions in insertion order. The map is final and never
     * replaced, and insertDescription creates its lists on first use. ConcurrentHashMap rejects
     * null keys and values, which is why insertDescription filters out a null id before any
     * lookup.
     */
    private final Map<String, List<MicroDescription<?>>> mDescriptionMap = new ConcurrentHashMap<String, List<MicroDescription<?>>>();

    /**
     * Loads nothing. The map stays empty until the first call to hasDescriptions or
     * getDescriptions, so building an instance does no registration work.
     */
    public MetaInfoConfig_CN() {
    }

    /**
     * Runs the one-time fill before measuring, so even the first call on a new instance sees the
     * populated map. The fill inserts entries under non-null keys with non-null descriptions, so
     * after it the size is above zero and the result is true.
     */
    @Override
    public synchronized boolean hasDescriptions() {
    	initDescriptions();
        return mDescriptionMap.size() > 0;
    }

    @Override
    public synchronized Map<String, List<MicroDescription<?>>> getDescriptions() {
    	// The fill is triggered here as well because a caller may ask for the map without ever
    	// calling hasDescriptions; on later calls initDescriptions returns at once.
    	initDescriptions();
        // Hand out a copy of the description map
        Map<String, List<MicroDescription<?>>> ret = new ConcurrentHashMap<String, List<MicroDescription<?>>>();
        // Each key's list is copied into a fresh ArrayList via addAll, so adding to or removing
        // from a returned list leaves mDescriptionMap unchanged. The description objects
        // themselves are shared, so changing one through the copy is seen by later callers.
        for(Map.Entry<String, List<MicroDescription<?>>> entry : mDescriptionMap.entrySet()) {
            String k = entry.getKey();
            List<MicroDescription<?>> v = entry.getValue();
            if (k == null || k.length() < 0) {
                continue;
            }
            if (v == null || v.size() < 0) {
                continue;
            }
            // Keys in the source map are distinct, so for each entry this lookup finds nothing and
            // a new list is built. The get-or-create shape would merge lists only if one key
            // arrived twice.
            List<MicroDescription<?>> l = ret.get(k);
            if (l == null) {
                l = new ArrayList<MicroDescription<?>>();
            }
            l.addAll(v);
            // Example: a key holding seven descriptions yields a seven-element list under the same
            // key in the returned map, in the same order.
            ret.put(k, l);
        }
        // A new map is returned on every call: two calls give equal contents but distinct map and
        // list objects.
        return ret;
    }

    /**
     * Returns the same constant every time. It does not depend on the fill state, so it can be
     * called before any description is loaded.
     */
    @NonNull
    @Region
    public String getRegion() {
        return "CN";
    }

    /**
     * Appends one description to the list for its group key, creating that list on first use. It
     * uses a get followed by a put, not an atomic put-if-absent, and the list is an unsynchronised
     * ArrayList. It relies on being called only from initDescriptions, which runs under the
     * monitor of a synchronized caller, so no two threads add at once.
     */
    private void insertDescription(String classLoaderId, MicroDescription<?> des) {
        // A null key is dropped before the lookup, since ConcurrentHashMap.get throws
        // NullPointerException for a null key.
        if (classLoaderId == null || classLoaderId.length() < 0) {
            return;
        }
        // A null description is ignored without error, so no group list gains a null element
        // through this method.
        if (des == null) {
            return;
        }
        // Example: the first call for a key finds nothing, creates an empty list, stores it and
        // adds one element. A second call with the same key finds that stored list and appends,
        // giving two elements in call order.
        List<MicroDescription<?>> v = mDescriptionMap.get(classLoaderId);
        if (v == null) {
            v = new ArrayList<MicroDescription<?>>();
            mDescriptionMap.put(classLoaderId, v); //put if not exist
        }
        // There is no duplicate check, so inserting the same description twice lists it twice.
        v.add(des);
    }

    /**
     * Populates mDescriptionMap once per instance. Each block creates one description object, sets
     * its fields and passes it to insertDescription with a group key. Consecutive blocks that
     * share a key end up in one list, in source order.
     */
    private void initDescriptions() {
    if(!mInited){
    	// The flag is set before any entry is added. If a constructor or setter below throws,
    	// later calls skip the fill and the map keeps only the entries inserted before the
    	// failure.
    	mInited = true;
    	
		// A service entry records an implementation class, the interface it is registered against,
		// a lazy flag, a survive-region-change flag and a destroy weight. This class only stores
		// these values and never acts on them. Lazy is false for this one.
		ServiceDescription sd0 = new ServiceDescription();
		sd0.setClassName("com.alipay.mobile.nebulauc.impl.UcServiceImpl");
		sd0.setInterfaceClass("com.alipay.mobile.h5container.service.UcService");
		sd0.setLazy(false);
		sd0.setSurviveRegionChange(false);
		sd0.setDestroyWeight(0);
		insertDescription("android-phone-wallet-nebulauc", sd0);
		// The entries from sd1 through vd7 all use one group key, so they form a single
		// seven-element list in this order: four services, two receivers, then a valve.
		ServiceDescription sd1 = new ServiceDescription();
		sd1.setClassName("com.alipay.mobile.upgrade.service.mpaas.impl.MPaaSCheckVersionServiceImpl");
		sd1.setInterfaceClass("com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService");
		// Lazy is true here, as it is for most services in this method. Each block sets it
		// explicitly rather than relying on a default.
		sd1.setLazy(true);
		sd1.setSurviveRegionChange(false);
		sd1.setDestroyWeight(0);
		insertDescription("android-phone-securitycommon-aliupgrade", sd1);
		ServiceDescription sd2 = new ServiceDescription();
		sd2.setClassName("com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl");
		sd2.setInterfaceClass("com.alipay.mobile.android.security.upgrade.service.UpdateServices");
		sd2.setLazy(true);
		sd2.setSurviveRegionChange(false);
		sd2.setDestroyWeight(0);
		insertDescription("android-phone-securitycommon-aliupgrade", sd2);
		ServiceDescription sd3 = new ServiceDescription();
		sd3.setClassName("com.alipay.mobile.android.security.upgrade.download.normal.impl.UpgradeExternalDownloadManagerImpl");
		sd3.setInterfaceClass("com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadManager");
		sd3.setLazy(true);
		sd3.setSurviveRegionChange(false);
		sd3.setDestroyWeight(0);
		insertDescription("android-phone-securitycommon-aliupgrade", sd3);
		ServiceDescription sd4 = new ServiceDescription();
		sd4.setClassName("com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadServiceImpl");
		sd4.setInterfaceClass("com.alipay.mobile.android.security.upgrade.download.silent.UpgradeSilentDownloadService");
		sd4.setLazy(true);
		sd4.setSurviveRegionChange(false);
		sd4.setDestroyWeight(0);
		insertDescription("android-phone-securitycommon-aliupgrade", sd4);
		// A receiver entry carries the receiver class, a run-in-sub-thread flag and an array of
		// message codes. A receiver may list one code or several; the next block lists five.
		BroadcastReceiverDescription bd5 = new BroadcastReceiverDescription();
		bd5.setClassName("com.alipay.mobile.android.security.upgrade.download.normal.UpgradeExternalDownloadStatusReceiver");
		bd5.setRunInSubThread(false);
		bd5.setMsgCode(new String[] { "com.alipay.android.EXT_DOWNLOAD_EVENT_FILTER" });
		insertDescription("android-phone-securitycommon-aliupgrade", bd5);
		BroadcastReceiverDescription bd6 = new BroadcastReceiverDescription();
		bd6.setClassName("com.alipay.mobile.android.security.upgrade.receiver.UpgradeBroadcastReceiver");
		bd6.setRunInSubThread(false);
		bd6.setMsgCode(new String[] { "com.alipay.mobile.about.UPDATE_CLIENT", "com.alipay.security.login", "com.alipay.mobile.LAUNCHER_STATUS_CHANGED", "com.alipay.mobile.framework.ACTIVITY_DESTROY", "com.alipay.mobile.framework.ACTIVITY_RESUME" });
		insertDescription("android-phone-securitycommon-aliupgrade", bd6);
		// A valve entry names a class, the pipeline it joins, a thread name and an integer weight.
		// The pipeline is identified only by the string given here.
		ValveDescription vd7 = new ValveDescription();
		vd7.setClassName("com.alipay.mobile.android.security.upgrade.valve.DeletePackageValve");
		vd7.setPipelineName("com.alipay.mobile.framework.SECOND");
		vd7.setThreadName("DeletePackageValve");
		vd7.setWeight(0);
		insertDescription("android-phone-securitycommon-aliupgrade", vd7);
		ServiceDescription sd8 = new ServiceDescription();
		sd8.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceImpl");
		sd8.setInterfaceClass("com.alipay.mobile.base.config.ConfigService");
		sd8.setLazy(true);
		sd8.setSurviveRegionChange(false);
		sd8.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd8);
		ServiceDescription sd9 = new ServiceDescription();
		sd9.setClassName("com.alipay.mobile.base.config.impl.ConfigRegisterServiceImpl");
		sd9.setInterfaceClass("com.alipay.mobile.base.config.ConfigRegisterService");
		sd9.setLazy(true);
		sd9.setSurviveRegionChange(false);
		sd9.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd9);
		ServiceDescription sd10 = new ServiceDescription();
		sd10.setClassName("com.alipay.mobile.base.stepdetect.impl.StepDetectServiceImpl");
		sd10.setInterfaceClass("com.alipay.mobile.framework.service.StepDetectService");
		sd10.setLazy(true);
		sd10.setSurviveRegionChange(false);
		sd10.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd10);
		ServiceDescription sd11 = new ServiceDescription();
		sd11.setClassName("com.alipay.mobile.common.cleancache.impl.CacheCleanerServiceImpl");
		sd11.setInterfaceClass("com.alipay.mobile.common.cleancache.CacheCleanerService");
		sd11.setLazy(true);
		sd11.setSurviveRegionChange(false);
		sd11.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd11);
		ServiceDescription sd12 = new ServiceDescription();
		sd12.setClassName("com.alipay.mobile.base.notify.NotifyBellServiceImpl");
		sd12.setInterfaceClass("com.alipay.mobile.framework.service.notify.NotifyBellService");
		sd12.setLazy(true);
		sd12.setSurviveRegionChange(false);
		sd12.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd12);
		ServiceDescription sd13 = new ServiceDescription();
		sd13.setClassName("com.alipay.mobile.base.textsize.TextSizeServiceImpl");
		sd13.setInterfaceClass("com.alipay.mobile.framework.service.textsize.TextSizeService");
		sd13.setLazy(true);
		sd13.setSurviveRegionChange(false);
		sd13.setDestroyWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", sd13);
		ValveDescription vd14 = new ValveDescription();
		vd14.setClassName("com.alipay.mobile.base.config.impl.ConfigServiceValve");
		vd14.setPipelineName("com.alipay.mobile.client.STARTED");
		vd14.setThreadName("ConfigServiceValve");
		vd14.setWeight(0);
		insertDescription("android-phone-mobilesdk-commonbizservice", vd14);
		ServiceDescription sd15 = new ServiceDescription();
		sd15.setClassName("com.alipay.mobile.nebulaappcenter.H5AppCenterServiceImpl");
		sd15.setInterfaceClass("com.alipay.mobile.h5container.service.H5AppCenterService");
		sd15.setLazy(false);
		sd15.setSurviveRegionChange(false);
		sd15.setDestroyWeight(0);
		insertDescription("android-phone-wallet-nebulaappcenter", sd15);
		// An application entry holds only a class name and an app id. The id is stored as text and
		// is never parsed as a number in this class.
		ApplicationDescription ad16 = new ApplicationDescription();
		ad16.setClassName("com.mpaas.nebula.application.MiniOpenCardApp");
		ad16.setAppId("20000021");
		// ad16 and sd17 share a key, so one group list can hold an application and a service side
		// by side; the list's element type is MicroDescription, not one subclass.
		insertDescription("com-mpaas-nebula-adapter-mpaasnebulaadapter", ad16);
		ServiceDescription sd17 = new ServiceDescription();
		sd17.setClassName("com.mpaas.nebula.service.NebulaAdapterInitServiceImpl");
		sd17.setInterfaceClass("com.mpaas.nebula.service.NebulaAdapterInitService");
		sd17.setLazy(false);
		sd17.setSurviveRegionChange(false);
		sd17.setDestroyWeight(0);
		insertDescription("com-mpaas-nebula-adapter-mpaasnebulaadapter", sd17);
		ApplicationDescription ad18 = new ApplicationDescription();
		ad18.setClassName("com.dortatra.ccpm.nebula.MicroAppEntry");
		ad18.setAppId("33330006");
		insertDescription("com-wit-ccpm-nebula-nebula", ad18);
		ServiceDescription sd19 = new ServiceDescription();
		sd19.setClassName("com.dortatra.ccpm.nebula.H5NebulaInitServiceImpl");
		sd19.setInterfaceClass("com.dortatra.ccpm.nebula.H5NebulaInitService");
		sd19.setLazy(false);
		sd19.setSurviveRegionChange(false);
		sd19.setDestroyWeight(0);
		insertDescription("com-wit-ccpm-nebula-nebula", sd19);
		ValveDescription vd20 = new ValveDescription();
		vd20.setClassName("com.dortatra.ccpm.nebula.pipeline.H5JSApiPipeLine");
		vd20.setPipelineName("com.alipay.mobile.client.STARTED");
		vd20.setThreadName("H5JSApiPipeline");
		// The weight is 10 here, while most valves in this method use 0. Weights are stored as
		// given, and this class never sorts or compares them.
		vd20.setWeight(10);
		insertDescription("com-wit-ccpm-nebula-nebula", vd20);
		// vd21 shares its group key with vd20 but names a different pipeline string, so one group
		// can contribute valves to more than one pipeline.
		ValveDescription vd21 = new ValveDescription();
		vd21.setClassName("com.dortatra.ccpm.nebula.pipeline.PresetAmrPipeline");
		vd21.setPipelineName("com.alipay.mobile.framework.INITED");
		vd21.setThreadName("PresetH5AmrPipeline");
		vd21.setWeight(0);
		insertDescription("com-wit-ccpm-nebula-nebula", vd21);
		ApplicationDescription ad22 = new ApplicationDescription();
		ad22.setClassName("com.alipay.android.shareassist.ShareAssistApp");
		ad22.setAppId("10000012");
		insertDescription("android-phone-mobilecommon-share", ad22);
		ServiceDescription sd23 = new ServiceDescription();
		sd23.setClassName("com.alipay.mobile.framework.service.impl.ShareServiceImpl");
		sd23.setInterfaceClass("com.alipay.mobile.framework.service.ShareService");
		sd23.setLazy(false);
		sd23.setSurviveRegionChange(false);
		sd23.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-share", sd23);
		BroadcastReceiverDescription bd24 = new BroadcastReceiverDescription();
		bd24.setClassName("com.mpaas.configservice.adapter.ConfigUpdateBroadCastReceiver");
		bd24.setRunInSubThread(false);
		bd24.setMsgCode(new String[] { "com.alipay.mobile.framework.ACTIVITY_RESUME" });
		insertDescription("com-mpaas-configservice-adapter-mpaasconfigserviceadapter", bd24);
		ServiceDescription sd25 = new ServiceDescription();
		sd25.setClassName("com.alipay.mobile.beehive.global.impl.BeehiveServiceImpl");
		sd25.setInterfaceClass("com.alipay.mobile.beehive.api.BeehiveService");
		sd25.setLazy(true);
		sd25.setSurviveRegionChange(false);
		sd25.setDestroyWeight(0);
		// sd25 opens a run of five services followed by one valve (sd25 to vd30), all under one
		// key, giving a six-element list.
		insertDescription("android-phone-wallet-beehive", sd25);
		ServiceDescription sd26 = new ServiceDescription();
		sd26.setClassName("com.alipay.mobile.beehive.service.impl.BeehiveTransformServiceImpl");
		sd26.setInterfaceClass("com.alipay.mobile.beehive.service.BeehiveTransformService");
		sd26.setLazy(true);
		sd26.setSurviveRegionChange(false);
		sd26.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beehive", sd26);
		ServiceDescription sd27 = new ServiceDescription();
		sd27.setClassName("com.alipay.mobile.beehive.service.impl.FinChannelIconServiceImpl");
		sd27.setInterfaceClass("com.alipay.mobile.beehive.service.FinChannelIconService");
		sd27.setLazy(true);
		sd27.setSurviveRegionChange(false);
		sd27.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beehive", sd27);
		ServiceDescription sd28 = new ServiceDescription();
		sd28.setClassName("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogServiceImpl");
		sd28.setInterfaceClass("com.alipay.mobile.beehive.service.beedialog.service.BeehiveDialogService");
		sd28.setLazy(true);
		sd28.setSurviveRegionChange(false);
		sd28.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beehive", sd28);
		ServiceDescription sd29 = new ServiceDescription();
		sd29.setClassName("com.alipay.mobile.beehive.imagebase.service.impl.BeeImageServiceImpl");
		sd29.setInterfaceClass("com.alipay.mobile.beehive.imagebase.service.BeeImageService");
		sd29.setLazy(true);
		sd29.setSurviveRegionChange(false);
		sd29.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beehive", sd29);
		ValveDescription vd30 = new ValveDescription();
		vd30.setClassName("com.alipay.mobile.beehive.compositeui.app.InitTask");
		vd30.setPipelineName("com.alipay.mobile.client.STARTED");
		// The thread name here is the full dotted class name, whereas most valves use a short
		// label. The string is passed through unchanged either way.
		vd30.setThreadName("com.alipay.mobile.beehive.compositeui.app.InitTask");
		vd30.setWeight(0);
		insertDescription("android-phone-wallet-beehive", vd30);
		ApplicationDescription ad31 = new ApplicationDescription();
		ad31.setClassName("com.alipay.mobile.beehive.capture.CaptureApp");
		ad31.setAppId("20000911");
		insertDescription("android-phone-wallet-beecapture", ad31);
		ServiceDescription sd32 = new ServiceDescription();
		sd32.setClassName("com.alipay.mobile.beehive.capture.service.impl.CaptureServiceImpl");
		sd32.setInterfaceClass("com.alipay.mobile.beehive.capture.service.CaptureService");
		sd32.setLazy(true);
		sd32.setSurviveRegionChange(false);
		sd32.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beecapture", sd32);
		// A package entry puts a fixed literal in the class-name field and a dotted package name
		// in the info array. Only one info element is set here.
		PackageDescription pd33 = new PackageDescription();
		pd33.setClassName("package_name");
		pd33.setInfo(new String[] { "com.alipay.android.phone.mobilecommon.dynamicrelease" });
		insertDescription("android-phone-mobilecommon-dynamicrelease", pd33);
		ApplicationDescription ad34 = new ApplicationDescription();
		ad34.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.barcode.DynamicReleaseApp");
		ad34.setAppId("21000001");
		insertDescription("android-phone-mobilecommon-dynamicrelease", ad34);
		ApplicationDescription ad35 = new ApplicationDescription();
		ad35.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.bundledownload.BundleDownloadApp");
		ad35.setAppId("21000002");
		insertDescription("android-phone-mobilecommon-dynamicrelease", ad35);
		BroadcastReceiverDescription bd36 = new BroadcastReceiverDescription();
		bd36.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.RealTimeReceiver");
		bd36.setRunInSubThread(false);
		// This receiver lists four message codes. The first of them, the config-change code, is
		// also listed by a different receiver class under another key (bd63), so the same code
		// appears in more than one description.
		bd36.setMsgCode(new String[] { "com.alipay.mobile.client.CONFIG_CHANGE", "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "mpaas.perf.judge.event.enterIdle" });
		insertDescription("android-phone-mobilecommon-dynamicrelease", bd36);
		ValveDescription vd37 = new ValveDescription();
		vd37.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.InitTask");
		vd37.setPipelineName("com.alipay.mobile.framework.INITED");
		vd37.setThreadName("dynamicrelease.InitTask");
		vd37.setWeight(0);
		insertDescription("android-phone-mobilecommon-dynamicrelease", vd37);
		ServiceDescription sd38 = new ServiceDescription();
		sd38.setClassName("com.alipay.mobile.nebulaconfig.service.H5ConfigServiceImpl");
		sd38.setInterfaceClass("com.alipay.mobile.h5container.service.H5ConfigService");
		sd38.setLazy(true);
		sd38.setSurviveRegionChange(false);
		sd38.setDestroyWeight(0);
		insertDescription("android-phone-wallet-nebulaconfig", sd38);
		// The six entries ad39 to ad44 use one class name with six different app ids. Each is a
		// separate object, so this key's list gets six application entries for one class, followed
		// by two more applications and a service.
		ApplicationDescription ad39 = new ApplicationDescription();
		ad39.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad39.setAppId("20000067");
		insertDescription("android-phone-wallet-nebula", ad39);
		ApplicationDescription ad40 = new ApplicationDescription();
		ad40.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad40.setAppId("20000095");
		insertDescription("android-phone-wallet-nebula", ad40);
		ApplicationDescription ad41 = new ApplicationDescription();
		ad41.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad41.setAppId("20000096");
		insertDescription("android-phone-wallet-nebula", ad41);
		ApplicationDescription ad42 = new ApplicationDescription();
		ad42.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad42.setAppId("20000097");
		insertDescription("android-phone-wallet-nebula", ad42);
		ApplicationDescription ad43 = new ApplicationDescription();
		ad43.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad43.setAppId("20000098");
		insertDescription("android-phone-wallet-nebula", ad43);
		ApplicationDescription ad44 = new ApplicationDescription();
		ad44.setClassName("com.alipay.mobile.nebulacore.wallet.H5Application");
		ad44.setAppId("20000099");
		insertDescription("android-phone-wallet-nebula", ad44);
		ApplicationDescription ad45 = new ApplicationDescription();
		ad45.setClassName("com.alipay.mobile.nebulacore.wallet.H5BugMeDevApp");
		ad45.setAppId("20001101");
		insertDescription("android-phone-wallet-nebula", ad45);
		ApplicationDescription ad46 = new ApplicationDescription();
		ad46.setClassName("com.alipay.mobile.nebulacore.pushbiz.H5PushBizApp");
		ad46.setAppId("20001111");
		insertDescription("android-phone-wallet-nebula", ad46);
		// This service shares its key with the applications above, so the list for this group
		// mixes application and service descriptions.
		ServiceDescription sd47 = new ServiceDescription();
		sd47.setClassName("com.alipay.mobile.nebulacore.wallet.H5ServiceImpl");
		sd47.setInterfaceClass("com.alipay.mobile.h5container.service.H5Service");
		sd47.setLazy(false);
		sd47.setSurviveRegionChange(false);
		sd47.setDestroyWeight(0);
		insertDescription("android-phone-wallet-nebula", sd47);
		ServiceDescription sd48 = new ServiceDescription();
		sd48.setClassName("com.alipay.mobile.bqcscanservice.impl.BQCScanServiceImpl");
		sd48.setInterfaceClass("com.alipay.mobile.bqcscanservice.BQCScanService");
		sd48.setLazy(true);
		sd48.setSurviveRegionChange(false);
		sd48.setDestroyWeight(0);
		insertDescription("android-phone-scancode-bqcscanservice", sd48);
		ServiceDescription sd49 = new ServiceDescription();
		sd49.setClassName("com.alipay.mobile.scan.arplatform.service.ScanBridgeImpl");
		sd49.setInterfaceClass("com.alipay.mobile.scan.arplatform.service.ScanBridge");
		sd49.setLazy(true);
		sd49.setSurviveRegionChange(false);
		sd49.setDestroyWeight(0);
		insertDescription("android-phone-scancode-bqcscanservice", sd49);
		ServiceDescription sd50 = new ServiceDescription();
		sd50.setClassName("com.alipay.mobile.mascanengine.impl.MaScanEngineServiceImpl");
		sd50.setInterfaceClass("com.alipay.mobile.mascanengine.MaScanEngineService");
		sd50.setLazy(true);
		sd50.setSurviveRegionChange(false);
		sd50.setDestroyWeight(0);
		insertDescription("android-phone-scancode-mascanengine", sd50);
		ValveDescription vd51 = new ValveDescription();
		vd51.setClassName("com.mpaas.mas.adapter.ClientLaunchValve");
		vd51.setPipelineName("com.alipay.mobile.client.STARTED");
		vd51.setThreadName("ReportClientLaunchValve");
		// Integer.MAX_VALUE is the top of the int range; vd64 and vd89 use the same weight, so
		// several valves can share the maximum.
		vd51.setWeight(Integer.MAX_VALUE);
		insertDescription("com-mpaas-mas-adapter-mpaasmasadapter", vd51);
		BroadcastReceiverDescription bd52 = new BroadcastReceiverDescription();
		bd52.setClassName("com.mpaas.mas.adapter.AppLifecycleReceiver");
		bd52.setRunInSubThread(false);
		bd52.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND" });
		insertDescription("com-mpaas-mas-adapter-mpaasmasadapter", bd52);
		BroadcastReceiverDescription bd53 = new BroadcastReceiverDescription();
		bd53.setClassName("com.mpaas.certification.CertificationReceiver");
		bd53.setRunInSubThread(false);
		bd53.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT" });
		// The group key here does not match the receiver's package, so keys cannot be derived from
		// class names and must be kept as written.
		insertDescription("android-phone-mobilesdk-logging", bd53);
		ServiceDescription sd54 = new ServiceDescription();
		sd54.setClassName("com.alipay.mobile.nebulaappproxy.ipc.H5EventHandlerServiceImpl");
		sd54.setInterfaceClass("com.alipay.mobile.h5container.service.H5EventHandlerService");
		sd54.setLazy(false);
		sd54.setSurviveRegionChange(false);
		sd54.setDestroyWeight(0);
		insertDescription("android-phone-wallet-nebulaappproxy", sd54);
		ValveDescription vd55 = new ValveDescription();
		vd55.setClassName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
		vd55.setPipelineName("com.alipay.mobile.client.STARTED");
		vd55.setThreadName("com.alipay.mobile.nebulaappproxy.api.pipeline.H5ClientStartedPipeline");
		vd55.setWeight(10);
		insertDescription("android-phone-wallet-nebulaappproxy", vd55);
		ServiceDescription sd56 = new ServiceDescription();
		sd56.setClassName("com.alipay.mobile.beehive.service.impl.PhotoServiceImpl");
		sd56.setInterfaceClass("com.alipay.mobile.beehive.service.PhotoService");
		sd56.setLazy(true);
		sd56.setSurviveRegionChange(false);
		sd56.setDestroyWeight(0);
		insertDescription("android-phone-wallet-beephoto", sd56);
		ServiceDescription sd57 = new ServiceDescription();
		sd57.setClassName("com.alipay.mobilelbs.biz.impl.GeocodeServiceImpl");
		sd57.setInterfaceClass("com.alipay.mobile.framework.service.GeocodeService");
		sd57.setLazy(false);
		sd57.setSurviveRegionChange(false);
		sd57.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-lbs", sd57);
		ServiceDescription sd58 = new ServiceDescription();
		sd58.setClassName("com.alipay.mobilelbs.biz.impl.GeofenceServiceImpl");
		sd58.setInterfaceClass("com.alipay.mobile.framework.service.GeofenceService");
		sd58.setLazy(false);
		sd58.setSurviveRegionChange(false);
		sd58.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-lbs", sd58);
		ServiceDescription sd59 = new ServiceDescription();
		sd59.setClassName("com.alipay.mobilelbs.biz.impl.IndoorLocationServiceImpl");
		sd59.setInterfaceClass("com.alipay.mobile.framework.service.IndoorLocationService");
		sd59.setLazy(false);
		sd59.setSurviveRegionChange(false);
		sd59.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-lbs", sd59);
		ServiceDescription sd60 = new ServiceDescription();
		sd60.setClassName("com.alipay.mobilelbs.biz.impl.LBSInfoServiceImpl");
		sd60.setInterfaceClass("com.alipay.mobile.framework.service.LBSInfoService");
		// Within this group, lazy is set per entry rather than per group: sd60 is true while sd57,
		// sd58, sd59 and sd61 are false.
		sd60.setLazy(true);
		sd60.setSurviveRegionChange(false);
		sd60.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-lbs", sd60);
		ServiceDescription sd61 = new ServiceDescription();
		sd61.setClassName("com.alipay.mobilelbs.biz.impl.LBSLocationManagerServiceImpl");
		sd61.setInterfaceClass("com.alipay.mobile.framework.service.LBSLocationManagerService");
		sd61.setLazy(false);
		sd61.setSurviveRegionChange(false);
		sd61.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-lbs", sd61);
		BroadcastReceiverDescription bd62 = new BroadcastReceiverDescription();
		bd62.setClassName("com.alipay.mobilelbs.biz.core.LBSLocalReceiver");
		bd62.setRunInSubThread(false);
		bd62.setMsgCode(new String[] { "com.alipay.mobile.framework.USERLEAVEHINT" });
		insertDescription("android-phone-mobilecommon-lbs", bd62);
		BroadcastReceiverDescription bd63 = new BroadcastReceiverDescription();
		bd63.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.hotpatch.RealTimeReceiver");
		bd63.setRunInSubThread(false);
		bd63.setMsgCode(new String[] { "com.alipay.mobile.client.CONFIG_CHANGE" });
		// This receiver's simple class name matches bd36's, but its package and group key differ,
		// so the two are distinct entries.
		insertDescription("android-phone-mobilecommon-cloudfix", bd63);
		ValveDescription vd64 = new ValveDescription();
		vd64.setClassName("com.alipay.android.phone.mobilecommon.dynamicrelease.ExceptionFilterValve");
		vd64.setPipelineName("com.alipay.mobile.framework.INITED");
		vd64.setThreadName("register_cloudfix_exception_filter");
		vd64.setWeight(Integer.MAX_VALUE);
		insertDescription("android-phone-mobilecommon-cloudfix", vd64);
		ServiceDescription sd65 = new ServiceDescription();
		sd65.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaImageServiceImpl");
		sd65.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService");
		sd65.setLazy(true);
		// The survive-region-change flag is true here, as it is for sd70 and sd72 in the same
		// group; the other six services in this group set it to false.
		sd65.setSurviveRegionChange(true);
		sd65.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd65);
		ServiceDescription sd66 = new ServiceDescription();
		sd66.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.AudioServiceImpl");
		sd66.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaAudioService");
		sd66.setLazy(true);
		sd66.setSurviveRegionChange(false);
		sd66.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd66);
		ServiceDescription sd67 = new ServiceDescription();
		sd67.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVideoServiceImpl");
		sd67.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService");
		sd67.setLazy(true);
		sd67.setSurviveRegionChange(false);
		sd67.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd67);
		ServiceDescription sd68 = new ServiceDescription();
		sd68.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.FileServiceImpl");
		sd68.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService");
		sd68.setLazy(true);
		sd68.setSurviveRegionChange(false);
		sd68.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd68);
		ServiceDescription sd69 = new ServiceDescription();
		sd69.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaMaterialServiceImpl");
		sd69.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaMaterialService");
		sd69.setLazy(true);
		sd69.setSurviveRegionChange(false);
		sd69.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd69);
		ServiceDescription sd70 = new ServiceDescription();
		sd70.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.ImageProcessorImpl");
		sd70.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor");
		sd70.setLazy(true);
		sd70.setSurviveRegionChange(true);
		sd70.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd70);
		ServiceDescription sd71 = new ServiceDescription();
		sd71.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.CacheServiceImpl");
		sd71.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaCacheService");
		sd71.setLazy(true);
		sd71.setSurviveRegionChange(false);
		sd71.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd71);
		ServiceDescription sd72 = new ServiceDescription();
		sd72.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.APMToolServiceImpl");
		sd72.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService");
		sd72.setLazy(true);
		sd72.setSurviveRegionChange(true);
		sd72.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd72);
		ServiceDescription sd73 = new ServiceDescription();
		sd73.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.MultimediaVoiceServiceImpl");
		sd73.setInterfaceClass("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVoiceService");
		sd73.setLazy(true);
		sd73.setSurviveRegionChange(false);
		sd73.setDestroyWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", sd73);
		// After nine services, this group also gets an application and then a valve, giving eleven
		// entries under one key.
		ApplicationDescription ad74 = new ApplicationDescription();
		ad74.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.live.LiveLaunchApp");
		ad74.setAppId("20001072");
		insertDescription("android-phone-mobilecommon-multimediabiz", ad74);
		ValveDescription vd75 = new ValveDescription();
		vd75.setClassName("com.alipay.android.phone.mobilecommon.multimediabiz.biz.pipeline.APMPipelineTask");
		vd75.setPipelineName("com.alipay.mobile.client.STARTED");
		vd75.setThreadName("apm-init-pipeline");
		vd75.setWeight(0);
		insertDescription("android-phone-mobilecommon-multimediabiz", vd75);
		ServiceDescription sd76 = new ServiceDescription();
		sd76.setClassName("com.alipay.mobile.scansdk.service.ScanServiceImpl");
		sd76.setInterfaceClass("com.alipay.android.phone.scancode.export.ScanService");
		sd76.setLazy(true);
		sd76.setSurviveRegionChange(false);
		sd76.setDestroyWeight(0);
		insertDescription("android-phone-wallet-scanexport", sd76);
		ServiceDescription sd77 = new ServiceDescription();
		sd77.setClassName("com.alipay.mobile.mpaasadapter.MPaaSAuthAdapter");
		sd77.setInterfaceClass("com.alipay.mobile.framework.service.common.IAuthService");
		sd77.setLazy(true);
		sd77.setSurviveRegionChange(false);
		sd77.setDestroyWeight(0);
		insertDescription("com-mpaas-mpaasadapter-commonbiz", sd77);
		ServiceDescription sd78 = new ServiceDescription();
		sd78.setClassName("com.alipay.mobile.mpaasadapter.SchemeServiceImpl");
		sd78.setInterfaceClass("com.alipay.mobile.framework.service.common.SchemeService");
		sd78.setLazy(true);
		sd78.setSurviveRegionChange(false);
		sd78.setDestroyWeight(0);
		insertDescription("com-mpaas-mpaasadapter-commonbiz", sd78);
		ServiceDescription sd79 = new ServiceDescription();
		sd79.setClassName("com.alipay.android.launcher.TaskDispatchServiceImpl");
		sd79.setInterfaceClass("com.alipay.android.launcher.TaskDispatchService");
		sd79.setLazy(true);
		sd79.setSurviveRegionChange(false);
		sd79.setDestroyWeight(0);
		insertDescription("com-mpaas-mpaasadapter-commonbiz", sd79);
		ValveDescription vd80 = new ValveDescription();
		vd80.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline");
		vd80.setPipelineName("com.alipay.mobile.framework.INITED");
		vd80.setThreadName("LiteProcessStarter");
		vd80.setWeight(0);
		insertDescription("android-phone-mobilesdk-liteprocess", vd80);
		ValveDescription vd81 = new ValveDescription();
		vd81.setClassName("com.alipay.mobile.liteprocess.LiteProcessPipeline2");
		vd81.setPipelineName("com.alipay.mobile.client.STARTED");
		vd81.setThreadName("LiteProcessStarter2");
		vd81.setWeight(0);
		insertDescription("android-phone-mobilesdk-liteprocess", vd81);
		BroadcastReceiverDescription bd82 = new BroadcastReceiverDescription();
		// Unlike every other receiver in this method, no run-in-sub-thread value is set, so this
		// object keeps whatever value its constructor assigns. It also lists seven message codes,
		// the most of any receiver here.
		bd82.setClassName("com.alipay.mobile.liteprocess.HostInfoReceiver");
		bd82.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED", "com.alipay.mobile.framework.ACTIVITY_RESUME", "com.alipay.security.logout", "com.alipay.security.login", "com.alipay.android.broadcast.FORCE_LOGOUT_ACTION" });
		insertDescription("android-phone-mobilesdk-liteprocess", bd82);
		ServiceDescription sd83 = new ServiceDescription();
		sd83.setClassName("com.alipay.android.phone.bluetoothsdk.BleServiceImpl");
		sd83.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.BleService");
		sd83.setLazy(true);
		sd83.setSurviveRegionChange(false);
		sd83.setDestroyWeight(0);
		insertDescription("android-phone-wallet-apble", sd83);
		ServiceDescription sd84 = new ServiceDescription();
		sd84.setClassName("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleServiceImpl");
		sd84.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.better.ble.BetterBleService");
		sd84.setLazy(true);
		sd84.setSurviveRegionChange(false);
		sd84.setDestroyWeight(0);
		insertDescription("android-phone-wallet-apble", sd84);
		ServiceDescription sd85 = new ServiceDescription();
		sd85.setClassName("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconServiceImpl");
		sd85.setInterfaceClass("com.alipay.android.phone.bluetoothsdk.beacon.MyBeaconService");
		sd85.setLazy(true);
		sd85.setSurviveRegionChange(false);
		sd85.setDestroyWeight(0);
		insertDescription("android-phone-wallet-apble", sd85);
		// The second package entry follows the same pattern as pd33: a fixed literal as class name
		// and a one-element info array.
		PackageDescription pd86 = new PackageDescription();
		pd86.setClassName("package_name");
		pd86.setInfo(new String[] { "com.alipay.android.phone.mobilesdk.tianyanadapter" });
		insertDescription("android-phone-mobilesdk-tianyanadapter", pd86);
		BroadcastReceiverDescription bd87 = new BroadcastReceiverDescription();
		bd87.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorLocalReceiver");
		bd87.setRunInSubThread(false);
		bd87.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.mobile.framework.ACTIVITY_RESUME", "com.alipay.mobile.framework.ACTIVITY_ALL_STOPPED" });
		insertDescription("android-phone-mobilesdk-tianyanadapter", bd87);
		BroadcastReceiverDescription bd88 = new BroadcastReceiverDescription();
		bd88.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingLocalReceiver");
		bd88.setRunInSubThread(false);
		bd88.setMsgCode(new String[] { "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND", "com.alipay.mobile.framework.USERLEAVEHINT", "com.alipay.android.broadcast.SEND_FEEDBACK" });
		insertDescription("android-phone-mobilesdk-tianyanadapter", bd88);
		ValveDescription vd89 = new ValveDescription();
		vd89.setClassName("com.alipay.mobile.tianyanadapter.monitor.MonitorPipelineValve");
		vd89.setPipelineName("com.alipay.mobile.client.STARTED");
		vd89.setThreadName("MonitorPipelineValve");
		vd89.setWeight(Integer.MAX_VALUE);
		insertDescription("android-phone-mobilesdk-tianyanadapter", vd89);
		ValveDescription vd90 = new ValveDescription();
		vd90.setClassName("com.alipay.mobile.tianyanadapter.logging.LoggingPipelineValve");
		vd90.setPipelineName("com.alipay.mobile.client.STARTED");
		vd90.setThreadName("LoggingPipelineValve");
		// 2147483646 is Integer.MAX_VALUE minus one, so this valve's weight sits one below vd89's,
		// in the same pipeline string and group. This is the last block; after it returns, mInited
		// stays true for the life of the instance.
		vd90.setWeight(2147483646);
		insertDescription("android-phone-mobilesdk-tianyanadapter", vd90);
    }
    }

}
