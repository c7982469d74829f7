# Unpacks the AAR dependencies into the class path and makes R.java and the resource package with aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
RES=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && jar xf ../../$d/classes.jar)
  for j in $d/libs/*.jar; do [ -f $j ] && (cd $T/classes && jar xf ../../$j); done
  [ -d $d/res ] && RES="$RES -S $d/res"
done
mkdir -p $T/test-classes
for a in $T/aar-test/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && jar xf ../$(basename $a)); (cd $T/test-classes && jar xf ../../$d/classes.jar); done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $RES $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.eldavik.gmp.xsm.commonlib:net.drarara.pay.lib:android.support.v7.appcompat:android.support.compat:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.graphics.drawable:android.support.mediacompat \
  -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.eldavik.gmp.xsm
P
