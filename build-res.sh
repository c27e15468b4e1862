# Unpacks the support library AARs into target/classes, runs Debian's aapt over the app's and the
# AARs' resources (R.java and the resource APK), and writes the config Robolectric reads.
set -e
T=target; rm -rf $T/aar-x; mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-config/com/android/tools
S=""; P=""
for f in $T/aar/*.aar; do n=$(basename $f .aar); d=$T/aar-x/$n; mkdir -p $d; (cd $d && unzip -q -o ../../../$f)
  o=classes; case $n in androidx.test*) o=test-classes; mkdir -p $T/$o;; esac
  [ -f $d/classes.jar ] && (cd $T/$o && unzip -q -o ../aar-x/$n/classes.jar -x 'META-INF/*' || [ $? = 11 ])
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; fi
done
for f in $T/aar/*.jar; do (cd $T/classes && unzip -q -o ../aar/$(basename $f) -x 'META-INF/*' || [ $? = 11 ]); done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets --auto-add-overlay --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ixlerel.dev886095.app979808
P
