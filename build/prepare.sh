#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files, puts their classes on the compile and
# test class paths, and runs Debian's aapt to make R.java (the app's and the libraries') and the
# compiled resources that Robolectric loads (target/resources.ap_).
set -euo pipefail
T=target
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
extra=()
res=()
for kind in main test; do
  for f in $T/aar-files/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aars/$(basename "$f" .aar)
    dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
    if [ ! -e "$d/.done" ]; then
      mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/*'; fi
      done
      touch "$d/.done"
    fi
    if [ $kind = main ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ $kind = main ] && [ -s "$d/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
pk=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ ${pk:+--extra-packages "$pk"}
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
