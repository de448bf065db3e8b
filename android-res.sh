#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied to target/aars: classes -> target/classes,
# res/ -> aapt 1 (with the app's res) -> R.java for app + library packages and the resource APK
# that Robolectric's binary resource mode loads (announced in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=target FW=/usr/share/android-framework-res/framework-res.apk
trap 'rm -rf $T/aars' EXIT   # copy-dependencies refills it each build; no stale versions linger
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res) P=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  # aapt2-isms that aapt 1 rejects: format on a framework attr in declare-styleable, <id name=../>,
  # forward references "@id/x" to ids that a later @+id creates
  [ ! -d "$d/res" ] || { find "$d/res" -name '*.xml' -exec sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g; s/<id (name="[^"]*")/<item type="id" \1/g; s/"@id\//"@+id\//g' {} +; S+=(-S "$d/res"); }
  [ ! -s "$d/R.txt" ] || P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I $FW \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sytedor.shiftcalendar
P
