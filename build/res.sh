#!/bin/bash
# Puts the AARs' classes on the class path and links all resources with aapt.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && unzip -qo "$j"); done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ -n "$p" ] && pkgs+=("$p")
done
# test-only AARs (androidx.test's monitor, which Robolectric needs): classes only, for the tests
for a in $t/aar-test/*.aar; do
  [ -f "$t/aar/${a##*/}" ] && continue
  mkdir -p $t/test-classes && unzip -p "$a" classes.jar > $t/aar-test/classes.tmp && (cd $t/test-classes && unzip -qo ../aar-test/classes.tmp)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $([ -d src/main/assets ] && echo -A src/main/assets) "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=cn.mellavan.scbiz.app.ui
P
