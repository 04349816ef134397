#!/usr/bin/env bash
# Unpacks the AARs onto the class path and makes the R classes and Robolectric's resource APK with Debian's aapt.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r target/res target/classes/com/android/tools
S=""
P="com.jaltenia.sdk.mobilecert:com.zalmevel.app.businesskit:com.zalmevel.app.web:com.zalmevel.app.thirdlogin:com.alipay.mobile.antui"
for f in target/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    rm -rf "target/aar/$n"; mkdir -p "target/aar/$n"
    unzip -q -o "$f" -d "target/aar/$n"
    [ -f "target/aar/$n/classes.jar" ] && unzip -q -o "target/aar/$n/classes.jar" -d target/classes -x 'META-INF/*'
    # support-compat's resources clash with androidx core's and no job uses them: its classes stay
    [ -d "target/aar/$n/res" ] && [ "$n" != support-compat ] && S="$S -S target/aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar/$n/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && P="$P:$p"
done
A=""
[ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $S $A \
    --auto-add-overlay --extra-packages "$P" -F target/res/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dortatra.ccpm\n' \
    "$PWD/target/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
