#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven lists, puts their classes on
# the class path (test-only ones on the test class path) and links their resources with the app's
# into R and target/resources.ap_, which Robolectric reads through test_config.properties.
set -euo pipefail
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/tmp
res=(-S src/main/res)
pkgs=com.github.shadowsocks.core:com.paymentwall.pwunifiedsdk:app.ui.dialog:com.selnovik.tv.paymentwall

unpack() {
  d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$1" -d "$d"
    # aapt v1 does not take the aapt2 shorthand <id name="x"/>.
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}

main=$(tr ':' '\n' < $t/aar-main.txt)
for a in $main; do
  unpack "$a" $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
for a in $(tr ':' '\n' < $t/aar-test.txt); do
  grep -qxF "$a" <<< "$main" || unpack "$a" $t/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --custom-package com.selnovik.tv --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
