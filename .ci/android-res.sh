#!/bin/bash
# Brings the aar dependencies onto the classpath and runs Debian's aapt over the app's and the
# libraries' resources: R classes for every package, and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res_args=() pkgs=()
unpack() { # aar-list-file destination
  local n=0
  for aar in $(tr ':' ' ' < "$1"); do
    n=$((n+1)); d=$T/aars/$(basename "$2")-$n-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; }  # 11: only META-INF
    done
    if [ "$2" = "$T/classes" ]; then
      [ -d "$d/res" ] && res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack $T/aars-main.txt $T/classes
unpack $T/aars-test.txt $T/test-classes
rm -rf $T/pulltorefresh && unzip -qo $T/pulltorefresh.apklib -d $T/pulltorefresh
res_args+=(-S $T/pulltorefresh/res); pkgs+=(com.handmark.pulltorefresh.library com.bravafen.library)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --custom-package com.valribex.mobile --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valribex.mobile
P
