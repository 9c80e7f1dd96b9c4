#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (their classes into
# target/classes), then runs Debian's aapt to write R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
for a in "$t"/aar/*.aar; do
  x="$t/aar-x/$(basename "$a" .aar)"
  rm -rf "$x"; mkdir -p "$x"
  unzip -q -o "$a" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$t/classes"; fi
  done
done
res=""
for r in com.android.support.support-compat com.android.support.recyclerview-v7 \
         com.tencent.bugly.crashreport_upgrade com.davemorrissey.labs.subsampling-scale-image-view; do
  if [ -d "$t/aar-x/$r/res" ]; then res="$res -S $t/aar-x/$r/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages android.support.compat:android.support.v7.recyclerview:com.tencent.bugly.beta:com.davemorrissey.labs.subscaleview
