#!/usr/bin/env bash
# Builds the app's resource APK (target/app.ap_) and the R classes of the AndroidX libraries with
# Debian's aapt, and puts the libraries' classes into target/classes (those of the test AARs into
# target/test-classes). Maven runs it in generate-sources, after it has copied the AARs to target/aar.
set -euo pipefail
cd "$(dirname "$0")"
out=target
gen=$out/generated-sources/r
rm -rf "$out/aar/x" "$gen"
mkdir -p "$out/aar/x" "$gen" "$out/classes" "$out/test-classes"
for aar in "$out"/aar/test/*.aar; do
  unzip -q -o -j "$aar" classes.jar -d "$out/aar/x"
  unzip -q -o "$out/aar/x/classes.jar" -d "$out/test-classes"
done
libres=()
for aar in "$out"/aar/*.aar; do
  dir=$out/aar/x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$out/classes"
  if [ -f "$dir/res/values/values.xml" ]; then
    # aapt1 knows the framework up to API 29, takes no <id name=".."/> shorthand and no android:lStar.
    rm -rf "$dir"/res/*-v3[0-9]*
    sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"/d' "$dir"/res/values/values.xml
    libres+=(-S "$dir/res")
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/app.ap_" -m -J "$gen" \
  --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.core.splashscreen:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup
# The app's own R is the checked-in one, whose ids res/values/public.xml keeps.
rm "$gen/com/esri/bao/baomobile/R.java"
